/*
 * Single instance built at class load, keeping a separate activity list for exit.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerPayisokback extends AppManager {

	private static final AppManagerPayisokback instance = new AppManagerPayisokback();

	public static AppManagerPayisokback getInstance() {
		return instance;
	}

}
