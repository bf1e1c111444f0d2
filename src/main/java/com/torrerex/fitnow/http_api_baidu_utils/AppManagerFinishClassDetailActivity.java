/*
 * Eager single instance, so each caller adds to and exits one shared list of its own activities.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerFinishClassDetailActivity extends AppManager {

	private static final AppManagerFinishClassDetailActivity instance = new AppManagerFinishClassDetailActivity();

	public static AppManagerFinishClassDetailActivity getInstance() {
		return instance;
	}

}
