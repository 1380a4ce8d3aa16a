/*
 * Dialog that lets a user bind a phone number. It validates the phone and SMS code fields, asks
 * one presenter for a code and another to submit the binding, and receives their results through
 * the view callbacks updateCode and bindPhoneCallback. The static mode set by setType decides what
 * happens on close: in login mode, closing continues the login through LoginDialog.loginForNotice;
 * in bind mode, a successful binding reports its coupon value to the listener. Both back and a
 * successful bind go through onBackClick, so both paths cancel the dialog and end any code task.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.BindPhonePresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener, BindPhoneView, UpdateCodeView {


    private Context mContext;
    private UserBean.UserData mUserData;

    private EditText edit_phone;
    private EditText edit_code;
    private Button getCode;
    /**
     * This field is static, so the mode is shared by every instance and the most recent setType
     * call applies to all of them.
     */
    private static int current_type;
    public static int LOGIN_CALLBACK_TYPE=1;
    public static int BINDPHONE_CALLBACK_TYPE=2;
    private BindPhoneCallBackListener mBindPhoneListener;
    private GetCodePresent getCodePresent;

    /*绑定回调、用于显示、提示绑定成功*/
    public BindPhoneDialog(Context context, BindPhoneCallBackListener bindPhoneListener) {
        super(context);
        this.mContext=context;
        this.mBindPhoneListener = bindPhoneListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initUI(mContext);
        // With stored orientation 4 the width is 90% of the screen height, otherwise 90% of the
        // screen width; a 1080-pixel-wide screen in the second case gives 972 pixels.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth()*0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initUI(Context context) {

        setContentView(Helper.getLayoutId(context,"wan3456_bindphone_dialog"));
        LoginTitleView titleView = findViewById(Helper.getResId("wan3456_bindphone_title"));
        titleView.setTitle("绑定手机");

        Button btnBack=findViewById(Helper.getResId(context,"wan3456_bindphone_back"));
        Button btnSubmit=findViewById(Helper.getResId(context,"wan3456_bindphone_submit"));
        getCode = findViewById(Helper.getResId(context,"wan3456_bindphone_getcode"));
        edit_code = findViewById(Helper.getResId(context,"wan3456_bindphone_code"));
        edit_phone = findViewById(Helper.getResId(context,"wan3456_bindphone_phone"));
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        getCode.setOnClickListener(this);
    }

    public void setType(int current_type){
        BindPhoneDialog.current_type = current_type;
    }

    /*登录回调绑定手机所需的user_data*/
    public void setUserData(UserBean.UserData mUserData){
        this.mUserData = mUserData;
    }

    /**
     * Re-runs initUI, which sets the content view again and rebinds the listeners, so the field
     * and button references now point at the newly inflated views.
     */
    public void showDialog(){
        initUI(mContext);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_bindphone_back")) {
            onBackClick();
        }else if (v.getId() == Helper.getResId(mContext, "wan3456_bindphone_submit")){
            //提交
            onSubmitClick();
        }else if (v.getId() == Helper.getResId(mContext, "wan3456_bindphone_getcode")){
            onGetCodeClick();
        }
    }

    private void onBackClick() {
        // Cancels first, then ends the task held by the code presenter, if one was started by
        // onGetCodeClick.
        this.cancel();
        if (getCodePresent!=null){
            getCodePresent.endTask();
        }
        // In login mode this is where the login flow resumes, whether the user pressed back or the
        // binding succeeded.
        if (current_type == LOGIN_CALLBACK_TYPE){
            LoginDialog.loginForNotice(mUserData,mContext);
        }
    }

    private void onSubmitClick() {

        String phone = edit_phone.getText().toString();
        String code = edit_code.getText().toString();

        // Checks run in order and stop at the first failure with a 2-second toast: empty phone,
        // phone format, empty code, code format.
        if(TextUtils.isEmpty(phone)){
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_EMPTY,2000);
            return;
        }
        if (!LoginCheckVild.isMobileNO(phone)){
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_ERROR,2000);
            return;
        }
        if (TextUtils.isEmpty(code)){
            ToastTool.showToast(mContext, StaticString.PHONE_SMS_ERROR,2000);
            return;
        }
        if (!LoginCheckVild.isCheckNO(code)){
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_SME_ERROR,2000);
            return;
        }
        // Hides the keyboard attached to the code field before the binding request is sent with
        // the stored user data and this dialog as the callback view.
        InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //强制隐藏键盘
        inputMgr.hideSoftInputFromWindow(edit_code.getWindowToken(), 0);
        new BindPhonePresent(mContext).postPhone(mUserData,phone,code,this);
    }

    private void onGetCodeClick() {
        String phone = edit_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_EMPTY,2000);
            return;
        }
        if (!LoginCheckVild.isMobileNO(phone)){
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_ERROR,2000);
            return;
        }
        // Each tap creates a new presenter that replaces the field, so onBackClick ends only the
        // most recent one.
        getCodePresent = new GetCodePresent(mContext,this);
        getCodePresent.getLoginCode(mUserData,edit_phone.getText().toString(), GetCodePresent.PHONE_BIND);
    }

    @Override
    public void updateCode(boolean isEnable,String text) {
        getCode.setEnabled(isEnable);
        getCode.setText(text);
    }

    @Override
    public void bindPhoneCallback(String couponPrompt) {

        /*判断绑定赠送优惠券*/
        if (current_type == BINDPHONE_CALLBACK_TYPE){
            if (mBindPhoneListener != null){
                // couponPrompt must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException for anything else, such as "abc".
                mBindPhoneListener.onBindPhoneSuccess(Integer.parseInt(couponPrompt));
            }
        }
        onBackClick();
    }


    @Override
    public void unBindPhoneCallback() {

    }

}
