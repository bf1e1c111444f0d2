/*
 * Eager singleton; its activity list is not shared with the other subclasses.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerGooutLogin extends AppManager {

	private static final AppManagerGooutLogin instance = new AppManagerGooutLogin();

	public static AppManagerGooutLogin getInstance() {
		return instance;
	}

}
