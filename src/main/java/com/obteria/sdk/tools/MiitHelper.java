/*
 * Requests the OAID through MdidSdkHelper and forwards it to the AppIdsUpdater when the device
 * reports support; the InitSdk result code is only logged.
 */
package com.obteria.sdk.tools;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 向设备的 OAID 服务获取 oaid
 */
public class MiitHelper implements MdidSdkHelper.IIdentifierListener {
    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        LogUtils.d("oaid InitSdk:" + code);
    }

    @Override
    public void OnSupport(boolean isSupport, String oaid) {
        // If the device is unsupported or the listener is null, no callback comes at all, so
        // callers cannot wait on it.
        if (isSupport && listener != null) {
            listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
