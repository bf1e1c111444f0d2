/*
 * Tests LoginActivity against the in-process FitServer: a good login, the local input checks, the
 * server's error message, and a password reset through the forgot-password form of SignActivity.
 * The login helper builds a fresh screen for every attempt, fills in phone and password, and taps
 * login. It clears toasts first so that toast() reads only this attempt's message.
 */
package com.torrerex.fitnow.guide_login_sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.FitServer;

/** Jobs 3 and 4: log in, and forgot password from the login screen. */
public class LoginTest extends AppTest {

	private static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		text(login, R.id.sign_phone, phone);
		text(login, R.id.sign_password, password);
		ShadowToast.reset();
		login.findViewById(R.id.sign_ok).performClick();
		return login;
	}

	@Test
	public void loginOpensMainWithAToken() throws Exception {
		HttpForNetData.isTokenOverPhone = "no";
		// The user record goes straight into the server, with the password under "psword" and a
		// province code that login copies into HttpForNetData.provinceId.
		FitServer.users.put("13900000003", new JSONObject().put("psword", "pw3").put("sex", "1").put("province", "500000"));
		LoginActivity login = login("13900000003", "pw3");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The token the client now holds maps back to this phone on the server.
		assertEquals("13900000003", FitServer.tokens.get(HttpForNetData.access_token));
		assertEquals("500000", HttpForNetData.provinceId);
		// Step "2" is saved after login, the same value that sends GuideActivity straight to
		// MainActivity.
		assertEquals("2", HttpForNetData.getSPSave_Current(login).getSP("step"));
	}

	@Test
	public void emptyOrShortPhoneEmptyPasswordAndTheServersMsg() throws Exception {
		FitServer.users.put("13900000004", new JSONObject().put("psword", "pw4"));
		// The first three checks run before any request, so their toasts are read without waiting;
		// 1390000000 has only 10 digits.
		login("", "pw4");
		assertEquals("电话号不能为空", toast());
		login("1390000000", "pw4");
		assertEquals("电话号位数不对", toast());
		login("13900000004", "");
		assertEquals("密码不能为空", toast());
		// A wrong password only fails on the server, so the test waits for the toast and expects
		// no screen to be started.
		LoginActivity login = login("13900000004", "wrong");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		HttpForNetData.isTokenOverPhone = "no";
		String phone = "13900000007";
		FitServer.users.put(phone, new JSONObject().put("psword", "old7"));
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.sign_forgetPassword).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("LoginActivity", intent.getStringExtra("source"));
		// Opened with the login's own intent, whose source extra turns SignActivity into the
		// forgot-password form.
		SignActivity forgot = SignTest.open(intent);
		assertEquals("忘记密码", text(forgot, R.id.title));
		// The code typed in is the one the server printed for this phone.
		text(forgot, R.id.sign_getCode, SignTest.sendCode(forgot, phone));
		text(forgot, R.id.sign_password, "new7");
		forgot.findViewById(R.id.sign_ok).performClick();
		waitUntil(forgot::isFinishing);

		// After the reset, the old password is refused.
		login(phone, "old7");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", toast());
		LoginActivity renewed = login(phone, "new7");
		waitUntil(() -> shadowOf(renewed).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(renewed).getNextStartedActivity().getComponent().getClassName());
	}
}
