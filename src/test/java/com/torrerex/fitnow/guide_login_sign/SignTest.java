/*
 * Tests SignActivity for sign-up with an SMS code, the profile step that follows, and the checks
 * on phone, code and password. A static initializer tees System.out into a buffer, so sendCode can
 * read back the code the server printed once the countdown view has appeared. open resets the
 * saved step to "0" before each launch, and LoginTest reuses open and sendCode for the
 * forgot-password form.
 */
package com.torrerex.fitnow.guide_login_sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.Dialog_Activity;
import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import server.FitServer;

/** Jobs 5 and 6: sign up with the SMS code the server printed, then the profile. */
public class SignTest extends AppTest {

	/** What the server prints (its SMS codes), still passed on to the console. */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	static {
		// Replaced once, when the class loads; output still reaches the console, and everything
		// printed afterwards also collects in printed.
		PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				printed.write(b);
			}

			// Also overridden so bulk writes go to both targets at once, instead of the
			// OutputStream default that loops over write(int).
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				printed.write(b, off, len);
			}
		}, true));
	}

	/** SignActivity at its first step (no profile left half done); source "LoginActivity" makes it forgot-password. */
	static SignActivity open(Intent intent) {
		// The step lives in the application's shared preferences, so it is written before the
		// activity is built and reads it.
		HttpForNetData.getSPSave_Current(RuntimeEnvironment.getApplication()).setSP("step", "0");
		return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
	}

	/** Types phone, taps send code, and returns the code the server printed for it. */
	static String sendCode(SignActivity a, String phone) throws Exception {
		text(a, R.id.sign_phone, phone);
		a.findViewById(R.id.sign_sendCode).performClick();
		// The countdown view becoming visible marks the send request's return, so the code has
		// been printed by then.
		waitUntil(() -> a.findViewById(R.id.sign_second).getVisibility() == View.VISIBLE);
		String out = printed.toString("UTF-8");
		// Skips past "phone: " to the code; if "13900000005: " starts at index 100, at is 100 + 11
		// + 2 = 113, and the four characters from there are the code. lastIndexOf takes the latest
		// code when the same phone asked more than once.
		int at = out.lastIndexOf(phone + ": ") + phone.length() + 2;
		return out.substring(at, at + 4);
	}

	/**
	 * Taps the child at index inside one of the dialog's list containers.
	 */
	private static void click(SignActivity a, int list, int index) {
		((ViewGroup) a.findViewById(list)).getChildAt(index).performClick();
	}

	@Test
	public void signUpWithPrintedCodeThenProfileOpensMain() throws Exception {
		HttpForNetData.isTokenOverPhone = "no";
		String phone = "13900000005";
		SignActivity sign = open(new Intent());
		text(sign, R.id.sign_getCode, sendCode(sign, phone));
		text(sign, R.id.sign_password, "pw5");
		sign.findViewById(R.id.sign_ok).performClick();
		// Registration is done once the server maps the client's new token to this phone; the
		// profile part is then visible.
		waitUntil(() -> phone.equals(FitServer.tokens.get(HttpForNetData.access_token)));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_linearLayout2).getVisibility());

		// sign_man is what gives sex "1" in the stored record.
		sign.findViewById(R.id.sign_man).performClick();
		sign.findViewById(R.id.sign_birthday).performClick();
		// The birthday field starts Dialog_Activity for a result; the test builds it from that
		// intent and plays its result back.
		Intent pick = shadowOf(sign).getNextStartedActivityForResult().intent;
		Dialog_Activity dialog = Robolectric.buildActivity(Dialog_Activity.class, pick).setup().get();
		((DatePicker) dialog.findViewById(R.id.dialog_datePicker1)).updateDate(1992, 4, 20);
		// DatePicker months count from 0, so month 4 is May and the field reads 1992-05-20.
		dialog.findViewById(R.id.dialog_birthdayok).performClick();
		ShadowActivity shadowDialog = shadowOf(dialog);
		shadowOf(sign).receiveResult(pick, shadowDialog.getResultCode(), shadowDialog.getResultIntent());
		assertEquals("1992-05-20", text(sign, R.id.sign_birthday));

		sign.findViewById(R.id.sign_next).performClick();
		sign.findViewById(R.id.sign_city).performClick();
		// A city with no districts says so, and its area label opens nothing.
		click(sign, R.id.dialog_layoutProvince, 3);
		// Province 3, city 2 is a city without districts.
		click(sign, R.id.dialog_layoutCity, 2);
		assertEquals("广东 东莞市", text(sign, R.id.sign_city));
		assertEquals("没有区", text(sign, R.id.sign_are));
		sign.findViewById(R.id.sign_are).performClick();
		assertEquals(View.GONE, sign.findViewById(R.id.sign_layoutdialogarea).getVisibility());
		// The city dialog is reopened to pick a city that has districts.
		sign.findViewById(R.id.sign_city).performClick();
		click(sign, R.id.dialog_layoutProvince, 2);
		click(sign, R.id.dialog_layoutCity, 1);
		assertEquals("四川 绵阳市", text(sign, R.id.sign_city));
		sign.findViewById(R.id.sign_are).performClick();
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_layoutdialogarea).getVisibility());
		// The area list opens only for this city; row 1 is the district asserted below.
		click(sign, R.id.dialog_layoutarea, 1);
		assertEquals("游仙区", text(sign, R.id.sign_are));
		sign.findViewById(R.id.sign_nextOk).performClick();
		waitUntil(sign::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
		JSONObject user = FitServer.users.get(phone);
		// The fields are joined into one string so a mismatch shows all five stored fields at
		// once.
		assertEquals("1 1992-05-20 510000 510700 510704", user.getString("sex") + " " + user.getString("birthday") + " "
				+ user.getString("province") + " " + user.getString("city") + " " + user.getString("area"));
		assertEquals("2", HttpForNetData.getSPSave_Current(sign).getSP("step"));
	}

	@Test
	public void phoneAndCodeChecksAndAWrongOrMissingCodeIsRefused() throws Exception {
		String phone = "13900000006";
		SignActivity sign = open(new Intent());
		// Each local check answers with a synchronous toast and sends no request.
		sign.findViewById(R.id.sign_sendCode).performClick();
		assertEquals("电话号不能为空", toast());
		text(sign, R.id.sign_phone, "1390000000");
		sign.findViewById(R.id.sign_sendCode).performClick();
		assertEquals("电话号位数不对", toast());
		text(sign, R.id.sign_phone, phone);
		sign.findViewById(R.id.sign_ok).performClick();
		assertEquals("验证码不能为空", toast());
		// A two-digit code is refused for its length before any request.
		text(sign, R.id.sign_getCode, "12");
		sign.findViewById(R.id.sign_ok).performClick();
		assertEquals("验证码位数不对", toast());

		// No code sent yet, then a wrong one: the server refuses both.
		text(sign, R.id.sign_getCode, "0000");
		// With a password filled in, the 0000 code goes to the server before any code was sent,
		// and the test waits for the asynchronous refusal.
		text(sign, R.id.sign_password, "pw6");
		sign.findViewById(R.id.sign_ok).performClick();
		waitUntil(() -> "验证码错误".equals(toast()));
		// A real code is now sent, but the field still holds "0000", so the server refuses it too.
		sendCode(sign, phone);
		ShadowToast.reset();
		sign.findViewById(R.id.sign_ok).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("验证码错误", toast());
		// No account was created, and the profile step never showed.
		assertFalse(FitServer.users.containsKey(phone));
		assertTrue(sign.findViewById(R.id.sign_linearLayout2).getVisibility() != View.VISIBLE);
	}
}
