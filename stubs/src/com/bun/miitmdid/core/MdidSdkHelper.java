/* Stand-in for the device's OAID service (there is no such device here): it answers with an id made
 * from the device's ANDROID_ID. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MdidSdkHelper {

    public interface IIdentifierListener {
        void OnSupport(boolean isSupport, String oaid);
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(androidId != null, androidId == null ? null : UUID.nameUUIDFromBytes(androidId.getBytes()).toString());
        return 0;
    }
}
