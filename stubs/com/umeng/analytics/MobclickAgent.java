/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (an outside analytics service).
 * Plain no-op stand-in: it records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
