/*
 * One instance for the whole process, holding its own list of activities.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerMineOver extends AppManager {

	private static final AppManagerMineOver instance = new AppManagerMineOver();

	public static AppManagerMineOver getInstance() {
		return instance;
	}

}
