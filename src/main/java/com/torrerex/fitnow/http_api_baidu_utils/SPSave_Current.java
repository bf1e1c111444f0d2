/*
 * Reads and writes one preferences file that is the same for every phone number and holds string
 * values only. Each write commits at once instead of applying in the background.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户：mobile（手机号，未登录为"no"）和step（1设置资料，2已登录）
 */
public class SPSave_Current {

	private SharedPreferences sp;

	public SPSave_Current(Context context) {
		sp = context.getSharedPreferences("current", Context.MODE_PRIVATE);
	}

	/**
	 * 没有该项时返回""
	 */
	public String getSP(String key) {
		return sp.getString(key, "");
	}

	public void setSP(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

}
