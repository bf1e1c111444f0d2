package com.torrerex.fitnow;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.FitServer;

/** Runs the app in Robolectric against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		FitServer.start();
		// HttpForNetData keeps its preferences object across tests: start each test with this one's.
		Field current = HttpForNetData.class.getDeclaredField("spSave_current");
		current.setAccessible(true);
		current.set(null, null);
	}

	/** Runs the main looper until cond holds, while the app's background requests finish. */
	protected static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}
}
