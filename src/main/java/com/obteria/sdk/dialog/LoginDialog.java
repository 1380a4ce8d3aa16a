/*
 * A single dialog hosts the login-related screens and swaps its content view among login, JiYan
 * login, phone login, auto login, registration, SMS, account recovery and real-name verification
 * views, each built with a reference back to this dialog. showLogin picks the first screen from
 * the saved token and the init data. After a login, loginForBindPhone may detour through
 * BindPhoneDialog. loginForNotice then finishes the login by storing the user, saving the token,
 * firing the login callback and starting follow-up requests.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.login.AutoLoginView;
import com.obteria.sdk.login.CertificationView;
import com.obteria.sdk.login.FindAccountView;
import com.obteria.sdk.login.JiYanLoginView;
import com.obteria.sdk.login.LoginCertificationView;
import com.obteria.sdk.login.LoginView;
import com.obteria.sdk.login.PhoneLoginView;
import com.obteria.sdk.login.PhoneRegisterSmsView;
import com.obteria.sdk.login.PhoneRegisterSureView;
import com.obteria.sdk.login.PhoneRegisterView;
import com.obteria.sdk.login.RegisterView;
import com.obteria.sdk.login.SendMessageView;
import com.obteria.sdk.present.GetHidePhonePresent;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

import java.util.HashMap;
import java.util.List;

public class LoginDialog extends BaseDialog {



    public LoginDialog(Context context) {
        super(context);
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
    }

    public void showLogin() {
        // An empty saved token leads to a manual login screen, and any saved token leads to auto
        // login. The JiYan screen is used only when its params exist, their status is 1 and the
        // JiYan setup flag is true; otherwise the plain login view is used.
        if (TextUtils.isEmpty(SharedPreferencesManage
                .getInstance().getToken())) {
            if (YSApplication.initData.getJyParams()!=null && YSApplication.initData.getJyParams().getStatus() == 1&&YSApplication.jiYanSuccess){
                initJiyanLoginView();
            }else {
                initLoginView();
            }

        } else {
            initAutoLoginView();
        }
    }

    /**
     * 登陆页
     */
    public void initLoginView() {
        // With stored orientation 4 the width is 90% of the screen height, otherwise 90% of the
        // screen width. The layout is reset here because this method can run on a dialog that is
        // already showing, and show is called only if it is not.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setContentView(new LoginView(mContext, this).initView());
        if (!isShowing()) {
            this.show();
        }
    }

    /**
     * 极验登陆页
     */
    public void initJiyanLoginView() {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setContentView(new JiYanLoginView(this).initView());
        if (!isShowing()) {
            this.show();
        }
    }



    public void initPhoneLoginView(String title) {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
        PhoneLoginView phoneLoginView = new PhoneLoginView(mContext,this);
        phoneLoginView.setTitle(title);
        setContentView(phoneLoginView.initView());
        if (!isShowing()) {
            this.show();
        }
    }

    /**
     * 自动登陆
     */
    public void initAutoLoginView() {
        // Unlike the other screens, orientation 4 uses 65% of the screen width here. This method
        // never calls show, so the view appears only if the dialog is already showing or the
        // caller shows it.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.65), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setContentView(new AutoLoginView(mContext, this).initView());
    }

    /***
     * 注册页面
     */
    public void initRegistView() {

        InitBean.InitData initData = Wan3456.getInstance().getInitData();


         // 注册方式 1 普通注册  2 手机号直接注册   3 短信验证码注册
        if(initData.getRegister_type()==1){
            setContentView(new RegisterView(mContext, this).initView());
        }
        else if(initData.getRegister_type()==2){
            setContentView(new PhoneRegisterView(mContext, this).initView());
        }
        else if(initData.getRegister_type()==3){
            setContentView(new PhoneRegisterSmsView(mContext, this).initView());
        }

    }

    /**
     * 发送验证码界面
     */
    public void initSendMessageView(PhoneSMSBean.PhoneSMSData smsData) {
        setContentView(new SendMessageView(mContext, this).initView(smsData));
    }

    /**
     * 手机号直接注册
     * @param smsData
     */
    public void initPhoneRegistSureView(PhoneSMSBean.PhoneSMSData smsData){

        setContentView(new PhoneRegisterSureView(mContext, this).initView(smsData));
    }



    /**
     * 账号找回页面
     */
    public void initFindAccountView() {
        setContentView(new FindAccountView(mContext, this).initView());
    }

    /**
     * 用户实名认证界面
     */
    public void initCerView(UserBean.UserData userData) {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setContentView(new CertificationView(mContext, this).initView(userData));
        if (!isShowing()){
            show();
        }
    }

    /**
     * 特殊用户实名认证界面
     */
    public void initLoginCerView() {
        setContentView(new LoginCertificationView(mContext, this).initView());
        }


    /*登录界面增加、封装登陆前是否需要手机号绑定和公告提示*/
    public void loginForBindPhone(UserBean.UserData userData){
        // This dialog is closed first in both branches.
        this.cancel();
        // Only a paying user (flag 1) whose phone is an empty string is sent to bind a phone. That
        // dialog's back or success path later calls loginForNotice, so the login completes there
        // instead of here.
        if (userData.getIsPayUser() == 1){
            if(userData.getPhone().equals("")){
                BindPhoneDialog dialog = new BindPhoneDialog(mContext,null);
                dialog.setType(BindPhoneDialog.LOGIN_CALLBACK_TYPE);
                dialog.setUserData(userData);
                dialog.show();
                return;
            }
        }
        loginForNotice(userData,mContext);
    }

    /**
     * Static, so BindPhoneDialog can finish a login without a LoginDialog instance.
     */
    public static void loginForNotice(UserBean.UserData userData,Context context){

        // The notice dialog is shown but does not stop the steps below; they run right after it.
        if (userData.getShowMsgModal() == 1) {
            /*显示公告*/
            NoticeDialog noticeDialog = new NoticeDialog(context);
            noticeDialog.setUserData(userData);
            noticeDialog.showDialog();
        }
        // The token is saved further down, so the next showLogin takes the auto-login path. The
        // login listener then receives the timestamp cast to int.
        Wan3456.getInstance().setUserData(userData);
       /* 显示浮标 */
        Wan3456.getInstance().showFloatView();
        /* 记录token */
        SharedPreferencesManage.getInstance().setToken(userData.getToken());
        //添加listner,记录登录成功
        Wan3456.getInstance().getUserCallBackListener()
                .onLoginSuccess(userData.getUserid(),
                        (int) userData.getTstamp(), userData.getSign(),
                        userData.getIdentifyStatus());


        new GetHidePhonePresent().getHidePhoneStatus(userData.getToken());

        // Online time is reported only when the push status is 1.
        if (userData.getOnLinePushStatus() == 1){
            OnLinePresent.getInstance().sendOnLineTime(context,userData.getToken(),"","login");
        }

    }

    public List<HashMap<String, String>> list;
}
