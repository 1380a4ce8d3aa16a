/*
 * Builds login requests and hands them to PresentManager. Each login method gathers the device
 * identifiers held by the SharedPreferencesManage singleton, then adds its own credentials and the
 * fixed sdk_version. It passes the JSON to PresentManager with a callback that wraps this
 * presenter, so the callback can reach back into it. Account and certification logins record the
 * user name and plain password in inherited fields, and send the password only in
 * AESHelper-encrypted form. Three of the four methods open a loading dialog kept in one field,
 * which closeDialog cancels later.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.impl.AutoLoginCallback;
import com.obteria.sdk.impl.JYLoginCallback;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.json.JSONException;

public class UserPresent extends BasePresent {

	/**
	 * Loading dialog of the latest request; each new login overwrites it, so closeDialog only
	 * reaches the most recent one.
	 */
	private Dialog dialog;

	public UserPresent(Context mContext, LoginDialog mLoginDialog) {
		this.mContext = mContext;
		this.mLoginDialog = mLoginDialog;
	}

	/**
	 * Account and password login; the plain password is stored in mPassword before encryption, and
	 * any failure while building or sending is printed and swallowed.
	 */
	public void accountLogin(String userName, String password) {
		this.mUserName = userName;
		this.mPassword = password;

		try {
			dialog = Helper.loadingDialog(mContext, "正在登录...");
			MyJSONObject json = new MyJSONObject();
			json.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
			json.put("random_id",SharedPreferencesManage.getInstance().getRandomId());
			json.put("imei",SharedPreferencesManage.getInstance().getIMEI());
			json.put("mac",SharedPreferencesManage.getInstance().getMAC());
			json.put("username", userName);
			// AESHelper.encrypt returns a Base64 JSON envelope of ciphertext, IV and signature, so
			// the request carries that envelope rather than the raw password.
			json.put("password", AESHelper.encrypt(password, mContext));
			json.put("sdk_version", "4.9.0");
			json.put("oaid", SharedPreferencesManage.getInstance().getOaid());
			json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
			PresentManager.getInstance().accountLogin(json,
					new LoginCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in again with the token saved earlier; it shows no loading dialog and catches only JSON
	 * and Lorvalio exceptions, so other runtime errors reach the caller.
	 */
	public void doAutoLoginToken() {
		try {
			MyJSONObject json = new MyJSONObject();
			json.put("channel_ad_id", SharedPreferencesManage.getInstance()
					.getClientId());
			json.put("random_id",SharedPreferencesManage.getInstance()
					.getRandomId());
			json.put("imei", SharedPreferencesManage.getInstance()
					.getIMEI());
			json.put("mac", SharedPreferencesManage.getInstance()
					.getMAC());
			json.put("token", SharedPreferencesManage.getInstance().getToken());
			json.put("sdk_version", "4.9.0");
			json.put("oaid", SharedPreferencesManage.getInstance().getOaid());
			json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
			PresentManager.getInstance().doAutoLoginToken(json,
					new AutoLoginCallback(this));
		} catch (JSONException | LorvalioException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same request as accountLogin plus true_name, id_card and type "login", sent through
	 * PresentManager.certificationLogin instead.
	 */
	public void certificationLogin(String username, String password, String truename,
			String idcard) {
		this.mUserName = username;
		this.mPassword = password;

		try {
			dialog = Helper.loadingDialog(mContext, "正在登录...");
			MyJSONObject json = new MyJSONObject();
			json.put("channel_ad_id", SharedPreferencesManage.getInstance()
					.getClientId());
			json.put("random_id",SharedPreferencesManage.getInstance()
					.getRandomId());
			json.put("imei", SharedPreferencesManage.getInstance()
					.getIMEI());
			json.put("mac", SharedPreferencesManage.getInstance()
					.getMAC());
			json.put("username", username);
			json.put("password", AESHelper.encrypt(password, mContext));
			json.put("sdk_version", "4.9.0");
			json.put("true_name", truename);
			json.put("id_card", idcard);
			json.put("type", "login");
			json.put("oaid", SharedPreferencesManage.getInstance().getOaid());
			json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
			PresentManager.getInstance().certificationLogin(json,
					new LoginCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void jiyanLogin(String mJyToken, String mJyCarrier, String mJyAuthCode)
	{
		try {
			// The dialog is shown on the LoginDialog's own context rather than mContext; the cast
			// requires mLoginDialog to be a LoginDialog.
			dialog = Helper.loadingDialog(((LoginDialog)mLoginDialog).mContext, "正在登录...");
			MyJSONObject json = new MyJSONObject();
			json.put("channel_ad_id", SharedPreferencesManage.getInstance()
					.getClientId());
			json.put("random_id",SharedPreferencesManage.getInstance()
					.getRandomId());
			json.put("imei", SharedPreferencesManage.getInstance()
					.getIMEI());
			json.put("mac", SharedPreferencesManage.getInstance()
					.getMAC());
			json.put("sdk_version", "4.9.0");
			json.put("oaid", SharedPreferencesManage.getInstance().getOaid());
			json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
			json.put("jy_token", mJyToken);
			json.put("jy_carrier", mJyCarrier);
			json.put("jy_auth_code", mJyAuthCode);

			PresentManager.getInstance().jiyanLogin(json, new JYLoginCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeDialog() {
		// The null check covers a presenter that has only run doAutoLoginToken, which never
		// creates a dialog.
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	@Override
	public void updataRegistNum() {
		super.updataRegistNum();
	}
}
