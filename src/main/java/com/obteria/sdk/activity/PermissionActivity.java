/*
 * Gates SDK initialization on three runtime permissions: phone state, read storage and write
 * storage. If all are already held, init runs at once. Otherwise the system prompt is shown, and
 * its result arrives in onRequestPermissionsResult. Any denial opens a dialog that offers the
 * app's settings page. Every path ends in doBackup, which runs SdkInitPresent and closes the
 * activity, so this screen never stays open after a decision.
 */
package com.obteria.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.present.SdkInitPresent;
import com.obteria.sdk.tools.ScreenUtils;

/**
 * description：申请权限Ac
 */
public class PermissionActivity extends Activity {
    /**
     * Lets onRequestPermissionsResult ignore results from requests this activity did not make.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据屏幕的方向设置Activity的样式
        int screenOrientation = ScreenUtils.getScreenOrientation();
        // Only the value 4 from ScreenUtils gives landscape. Any other value gives portrait.
        if (screenOrientation == 4) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // When every permission is already granted, no prompt is shown and init runs straight
        // away.
        if (checkPermissionAllGranted(permissions)) {
            doBackup();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, MY_PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // If grantResults is empty, as Android reports for an interrupted request, the loop
            // never runs and init proceeds.
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                doBackup();
            } else {
                // The dialog is shown in place of init, and a button press then triggers init.
                openAppDetails();
            }
        }
    }

    /**
     * Init is always followed by finish(). A LorvalioException is only printed, so the activity still
     * closes. Both dialog buttons call this, so init runs whether or not permission is granted.
     */
    private void doBackup() {
        try {
            new SdkInitPresent(this).doInit();
        } catch (LorvalioException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("警告！");
        builder.setMessage("游戏需要获取设备信息\n请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Opens the system app-details screen for this package, where the user can grant
                // the permissions by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NO_HISTORY removes the settings screen from the back stack once the user leaves
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                doBackup();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doBackup();
            }
        });

        builder.show();
    }
}
