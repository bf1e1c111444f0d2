/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (an outside analytics service).
 * Plain no-op stand-in.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
