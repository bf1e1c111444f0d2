/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (an outside update service).
 * Plain no-op stand-in: it never checks for or offers an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
