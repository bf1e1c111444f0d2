/*
 * One eagerly built instance whose list is separate from those of the other AppManager subclasses.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

public class AppManagerFinishClassLookActivity extends AppManager {

	private static final AppManagerFinishClassLookActivity instance = new AppManagerFinishClassLookActivity();

	public static AppManagerFinishClassLookActivity getInstance() {
		return instance;
	}

}
