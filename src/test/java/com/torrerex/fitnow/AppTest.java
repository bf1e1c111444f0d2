package com.torrerex.fitnow;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.FitServer;

/** Runs the app in Robolectric against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		// Started before every test, so each test's requests have a server to reach.
		FitServer.start();
		// HttpForNetData keeps its preferences object across tests: start each test with this one's.
		Field current = HttpForNetData.class.getDeclaredField("spSave_current");
		current.setAccessible(true);
		// The field is static, so it is set with a null receiver.
		current.set(null, null);
	}

	/** Runs the main looper until cond holds, while the app's background requests finish. */
	protected static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		// Ten-second deadline; the 20 ms sleep gives the background request threads time to finish
		// between polls.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs main-thread work that Robolectric's paused looper would otherwise hold, such as
			// request result callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}

	/** Takes a user's steps before any request the app sends is answered, then lets the answers come. */
	protected static void beforeAnyReply(Runnable steps) {
		List<Runnable> held = new ArrayList<Runnable>();
		// While the override stands, every AsyncTask started is queued in held instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		steps.run();
		// Restored before releasing, so tasks started by the replies run at once.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Held tasks are released in the order they were started.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
	}

	/** Signs phone in as LoginActivity does, with a user record holding vips (level -> expiry). */
	protected static JSONObject login(String phone, JSONObject vips) throws Exception {
		JSONObject user = new JSONObject().put("phone", phone).put("psword", "pw").put("vips", vips);
		FitServer.users.put(phone, user);
		// The token is "token" + phone; removing it from tokens makes the server reject it, as the
		// expired-token test does.
		FitServer.tokens.put("token" + phone, phone);
		HttpForNetData.access_token = "token" + phone;
		HttpForNetData.mobile = phone;
		// Every test starts in province 110000; choosing a city changes it.
		HttpForNetData.provinceId = "110000";
		HttpForNetData.isTokenOverPhone = "no";
		HttpForNetData.getSPSave_Current(RuntimeEnvironment.getApplication()).setSP("mobile", phone);
		// Step "2" is the signed-in step, so the app opens as a logged-in user.
		HttpForNetData.getSPSave_Current(RuntimeEnvironment.getApplication()).setSP("step", "2");
		new SPSave(RuntimeEnvironment.getApplication(), phone).setSP("access_token", "token" + phone);
		return user;
	}

	/** Opens the main screen as a signed-in user sees it first, its monthly-class tab loaded. */
	protected static ActivityController<MainActivity> openMain() throws InterruptedException {
		// These statics carry over between tests; the main screen reads them, so they are reset
		// before building it.
		HttpForNetData.isTeam = 10;
		HttpForNetData.iscollect = false;
		HttpForNetData.main_where = 0;
		// Empty coordinates mean no location fix, so distances are measured from the city centre.
		HttpForNetData.latitude = HttpForNetData.lontitude = "";
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> HttpForNetData.isSucMainTeam);
		return main;
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static void text(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	protected static String toast() {
		// Reads only the success layout's text view; on a failure toast that view is missing and
		// findViewById returns null.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_success_text)).getText()
				.toString();
	}
}
