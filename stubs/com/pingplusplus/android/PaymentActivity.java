/*
 * Stand-in for the Ping++ payment SDK's PaymentActivity (billing; no payment can be taken here).
 * The manifest's <package>.wxapi.WXPayEntryActivity is an alias of it. It shows nothing and takes
 * no money: it answers at once with RESULT_OK and pay_result "fail", which the app treats as not
 * paid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	/**
	 * For tests only: the pay_result of the next answer. A test may set "success"; it is used for
	 * one answer and then goes back to "fail". The app never sets it.
	 */
	public static String answer = "fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", answer);
		answer = "fail";
		setResult(RESULT_OK, data);
		finish();
	}
}
