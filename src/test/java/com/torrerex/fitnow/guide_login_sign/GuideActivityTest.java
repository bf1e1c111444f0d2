/*
 * Checks where GuideActivity sends the user from the saved mobile and step values, and what its
 * guide pages, buttons and back key do. startWith writes both values into the shared preferences
 * before launching, so each launch reads the state the test chose.
 */
package com.torrerex.fitnow.guide_login_sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave_Current;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideActivityTest extends AppTest {

	private GuideActivity startWith(String mobile, String step) {
		SPSave_Current sp = HttpForNetData.getSPSave_Current(RuntimeEnvironment.getApplication());
		sp.setSP("mobile", mobile);
		sp.setSP("step", step);
		return Robolectric.setupActivity(GuideActivity.class);
	}

	@Test
	public void startRoutesBySavedPhoneAndStep() {
		// "no" as mobile with an empty step keeps the guide itself: nothing is started and the
		// pager holds 3 pages.
		GuideActivity guide = startWith("no", "");
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_viewpager1)).getAdapter().getCount());

		// A saved phone with step "1" goes on to SignActivity and step "2" goes to MainActivity;
		// the guide finishes in both cases.
		GuideActivity toProfile = startWith("13800000000", "1");
		assertEquals(SignActivity.class.getName(),
				shadowOf(toProfile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toProfile.isFinishing());

		GuideActivity toMain = startWith("13800000000", "2");
		assertEquals(MainActivity.class.getName(),
				shadowOf(toMain).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toMain.isFinishing());
	}

	@Test
	public void guidePagesOpenSignUpAndLoginAndDoubleBackExits() {
		GuideActivity guide = startWith("no", "");
		ViewPager pager = guide.findViewById(R.id.guide_viewpager1);
		// Page 1 is made current before its title is read from child 1 of the pager.
		pager.setCurrentItem(1);
		assertEquals("每月99/299,不限次中高端健身",
				((TextView) pager.getChildAt(1).findViewById(R.id.guide_title)).getText().toString());

		guide.findViewById(R.id.guide_sign).performClick();
		assertEquals(SignActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		guide.findViewById(R.id.guide_login).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The source extra tells LoginActivity that it was opened from the guide.
		assertEquals("GuideActivity", login.getStringExtra("source"));

		// A single back press does not finish the screen; the second press in a row does.
		guide.onBackPressed();
		assertTrue(!guide.isFinishing());
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}
}
