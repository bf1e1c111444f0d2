/*
 * Created once when the class loads; every getInstance call returns that same list owner.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerAll extends AppManager {

	private static final AppManagerAll instance = new AppManagerAll();

	public static AppManagerAll getInstance() {
		return instance;
	}

}
