/*
 * Package-private holder pairing an image view with a name text view.
 */
package com.obteria.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyView {
    ImageView img;
    TextView name;
}
