/*
 * Wraps a preferences file named after the phone number, so each number gets its own store. Every
 * write uses commit, which writes synchronously before returning.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按手机号分开保存的用户数据（token、性别、城市、搜索记录）
 */
public class SPSave {

	private SharedPreferences sp;

	public SPSave(Context context, String phone) {
		sp = context.getSharedPreferences("user_" + phone, Context.MODE_PRIVATE);
	}

	/**
	 * 没有该项时返回""
	 */
	public String getSP(String key) {
		return sp.getString(key, "");
	}

	/**
	 * A missing int key reads as 0.
	 */
	public int getIntSP(String key) {
		return sp.getInt(key, 0);
	}

	public void setSP(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setSP(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void removeSP(String key) {
		sp.edit().remove(key).commit();
	}

}
