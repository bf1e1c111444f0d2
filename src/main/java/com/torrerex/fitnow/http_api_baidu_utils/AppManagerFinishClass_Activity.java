/*
 * Single instance made at class load; exit on it finishes only activities added here.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerFinishClass_Activity extends AppManager {

	private static final AppManagerFinishClass_Activity instance = new AppManagerFinishClass_Activity();

	public static AppManagerFinishClass_Activity getInstance() {
		return instance;
	}

}
