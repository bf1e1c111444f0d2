/*
 * Starts FitServer, then launches whatever activity the package manager reports as the launcher
 * for this package, instead of naming one. That activity is created, started, resumed and made
 * visible. Its whole window is then drawn into a bitmap and saved as a PNG.
 */
package com.torrerex.fitnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.FitServer;

/**
 * The start (README): the stand-in server, then the app as its manifest declares it — the
 * application class, then the launcher activity — and a PNG of the screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		FitServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName loads the launch component's class by name, and asSubclass throws
		// ClassCastException if that class is not an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// FileOutputStream throws FileNotFoundException when the target directory does not exist,
		// so target/ must already be there.
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(app.getClass().getName() + " started " + activity.getClass().getName()
				+ "; screen written to target/start.png");
	}
}
