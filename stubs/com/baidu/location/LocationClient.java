/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's location service).
 * Plain inert stand-in: start and stop do nothing and no fix is ever reported, so the app keeps
 * the coordinates it already holds in HttpForNetData.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void start() {
	}

	public void stop() {
	}
}
