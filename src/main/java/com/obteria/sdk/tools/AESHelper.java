/*
 * Wraps AESCrypt in a signed, Base64-encoded JSON envelope keyed from the stored client key.
 * encrypt draws a random IV, encrypts, signs iv + ciphertext + key with Tool.Md5 and serialises
 * value, IV and sign. decrypt undoes the Base64 and JSON steps and checks the signature before
 * decrypting.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obteria.sdk.bean.EncryptObj;

import java.security.SecureRandom;

public class AESHelper {
	
	private static final int IV_SIZE = 16;
	
	public static String decrypt(Context mContext, String json) throws Exception{	
		EncryptObj mEncryptObj = new Gson().fromJson(new String(getBaseDecode(json)), EncryptObj.class);
		if(!isValidSign(mContext,mEncryptObj)){
			// Thrown when the recomputed signature differs, so data that was altered or made with
			// another key is never passed to AESCrypt.
			throw new Exception("isvalid sign");
		}
		return AESCrypt.decrypt(mEncryptObj.getValue(), getKey(mContext), mEncryptObj.getIv());
	}
	
	public static String encrypt(String value,Context mContext) throws Exception{

		String iv = getIV();
		String mEncryptValue = AESCrypt.encrypt(value, getKey(mContext), iv);
		String mSign = Tool.Md5(iv + mEncryptValue + getKey(mContext));

		EncryptObj mEncryptObj = new EncryptObj(mEncryptValue, iv, mSign);
		
		return getBaseEncode(
				new GsonBuilder().disableHtmlEscaping().create().toJson(mEncryptObj).getBytes());
	}

	/**
	 * Builds a 16-character IV by drawing each character uniformly from 36 lowercase letters and
	 * digits with SecureRandom.
	 */
	private static String getIV() {
		SecureRandom number = new SecureRandom();
		StringBuffer ivValue = new StringBuffer();
		for (int i = 0; i < IV_SIZE; i++) {
			ivValue.append("abcdefghijklmnopqrstuvwxyz0123456789"
					.charAt(number.nextInt("abcdefghijklmnopqrstuvwxyz0123456789"
							.length())));
		}
		return ivValue.toString();
	}
	
	/**
	 * The key is the first 16 characters of Tool.Md5 of the client key, recomputed on every call.
	 */
	private static String getKey(Context mContext){
		return Tool.Md5(SharedPreferencesManage.getInstance().getClientKey())
				.substring(0,16);
	}
	
	private static String getBaseEncode(byte[] mValue){
		return Base64.encodeToString(mValue, Base64.DEFAULT);
	}
	
	private static byte[] getBaseDecode(String mString){
		return Base64.decode(mString, Base64.DEFAULT);
	}
	
	private static Boolean isValidSign(Context mContext, EncryptObj mEncryptObj){
		String v = mEncryptObj.getIv() + mEncryptObj.getValue() + getKey(mContext);
		return Tool.Md5(v).equals(mEncryptObj.getSign());
	}
}
