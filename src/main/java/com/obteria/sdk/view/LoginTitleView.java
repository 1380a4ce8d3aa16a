/*
 * TextView used as a centered 18 sp title on SDK pages and inflated from XML through the
 * two-argument constructor; setTitle only sets the text.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * SDK 页面的标题
 */
public class LoginTitleView extends TextView {

    public LoginTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(18);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
