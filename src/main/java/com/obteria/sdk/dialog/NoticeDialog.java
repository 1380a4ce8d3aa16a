/*
 * Shows a notice after login. showDialog sets the notice layout by resource name and fills the
 * title and content from the stored user data. It then makes the close button dismiss the dialog
 * and shows it. setUserData must be called first, because showDialog reads the title and content
 * from mUserData.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.tools.Helper;

/**
 * 登录后的公告
 */
public class NoticeDialog extends BaseDialog {
    private UserBean.UserData mUserData;

    public NoticeDialog(Context context) {
        super(context);
    }

    public void setUserData(UserBean.UserData userData) {
        this.mUserData = userData;
    }

    public void showDialog() {
        // Views are found by resource name through Helper, so the content view must be set before
        // any findViewById below.
        setContentView(Helper.getLayoutId(mContext, "wan3456_notice_dialog"));
        ((TextView) findViewById(Helper.getResId(mContext, "wan3456_notice_title"))).setText(mUserData.getMsgTitle());
        ((TextView) findViewById(Helper.getResId(mContext, "wan3456_notice_content"))).setText(mUserData.getMsgContent());
        findViewById(Helper.getResId(mContext, "wan3456_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
