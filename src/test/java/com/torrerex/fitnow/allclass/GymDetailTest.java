/*
 * Tests ClassLookActivity, a gym's page, against FitServer. It covers the texts, the photo pager,
 * the dial intent, likes kept on the user's FitServer record, rating, and the Class_Activity
 * intent the page starts. The page writes HttpForNetData statics, and @After resets iscollect and
 * ClickStart after each test. The last test ties the main screen's service filter to the service
 * icons shown on both the gym page and a class detail.
 */
package com.torrerex.fitnow.allclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.FitServer;

/** Job 13: a gym's page: photos, rating, like, phone and its classes. */
public class GymDetailTest extends AppTest {

	/**
	 * The page reads the gym id, today's date and the source "main".
	 */
	static Intent page(String gid) {
		return new Intent().putExtra("gymId", gid).putExtra("day", LocalDate.now().toString()).putExtra("source", "main");
	}

	static ClassLookActivity open(String gid) throws Exception {
		ClassLookActivity a = Robolectric.buildActivity(ClassLookActivity.class, page(gid)).setup().get();
		waitUntil(() -> a.findViewById(R.id.main_loadinglayout).getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Clears earlier toasts, clicks, then waits for a new toast, so the caller's toast() reads the
	 * one this click produced. A click that never shows a toast leaves waitUntil waiting.
	 */
	static void tap(ClassLookActivity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	/** The page leaves its result for the venues list (HttpForNetData statics): leave none behind. */
	@After
	public void noResultForTheVenuesList() {
		HttpForNetData.iscollect = false;
		HttpForNetData.ClickStart = 0.0;
	}

	@Test
	public void gymPageRatingLikePhoneAndClasses() throws Exception {
		String phone = "13900001301";
		login(phone, new JSONObject());
		ClassLookActivity a = open("3");
		assertEquals("中关村活力馆", text(a.findViewById(R.id.classlook_name)));
		assertEquals("海淀区中关村大街27号", text(a.findViewById(R.id.classlook_addr)));
		assertEquals("4.0", text(a.findViewById(R.id.classlook_rate)));
		// No photos: one page showing the placeholder.
		assertEquals("1", text(a.findViewById(R.id.classlook_sum)));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.classlook_viewPager)).getAdapter().getCount());
		// Topic slots fill in order from the gym's topics. This gym has three, 普拉提, 瑜伽 and 私教 as
		// gymClasses lists them, so the fourth slot is GONE.
		assertEquals("普拉提", text(a.findViewById(R.id.classlool_class1)));
		assertEquals("私教", text(a.findViewById(R.id.classlool_class3)));
		assertEquals(View.GONE, a.findViewById(R.id.classlool_class4).getVisibility());

		a.findViewById(R.id.class_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065001003", dial.getDataString());

		// Like: kept for the user, so the page opened again shows it liked and the tap unlikes.
		tap(a, R.id.classlook_collect);
		assertEquals("收藏成功", toast());
		// Likes live on the user's FitServer record as a JSON array of gym ids.
		assertEquals("[\"3\"]", FitServer.users.get(phone).getJSONArray("likes").toString());
		// This page opens after the like was stored, so its collect tap unlikes.
		ClassLookActivity again = open("3");
		tap(again, R.id.classlook_collect);
		assertEquals("取消收藏成功", toast());
		assertEquals("[]", FitServer.users.get(phone).getJSONArray("likes").toString());
		// Back to the venues list with the state it shows.
		HttpForNetData.collect = 1;
		again.findViewById(R.id.classlook_goback).performClick();
		assertEquals(0, HttpForNetData.collect);

		// Five stars: (10 x 4.0 + 5) / 11 = 4.1, and rating again is refused.
		a.findViewById(R.id.classlook_startLayout).performClick();
		// start52 picks five stars and read52 submits them.
		a.findViewById(R.id.classdetail_start52).performClick();
		tap(a, R.id.classdetail_read52);
		assertEquals("评价成功", toast());
		// 45 / 11 is about 4.09 and shows as 4.1, so the average is rounded to one decimal rather
		// than cut. ClickStart holds the same 4.1.
		waitUntil(() -> "4.1".equals(text(a.findViewById(R.id.classlook_rate))));
		assertEquals(4.1, HttpForNetData.ClickStart, 0);
		a.findViewById(R.id.classlook_startLayout).performClick();
		assertEquals("您已评价过", toast());

		// The started intent carries the same extras that gymClasses builds in ClassListTest, and
		// the page has set isTeam to 10 by then.
		a.findViewById(R.id.classlook_allclass).performClick();
		Intent classes = shadowOf(a).getNextStartedActivity();
		assertEquals(Class_Activity.class.getName(), classes.getComponent().getClassName());
		assertEquals("3", classes.getStringExtra("gid"));
		assertEquals("ClassLooKActivity", classes.getStringExtra("source"));
		assertArrayEquals(new String[] {"全部课程", "普拉提", "瑜伽", "私教"}, classes.getStringArrayExtra("names"));
		assertArrayEquals(new String[] {"80", "3", "1", "5"}, classes.getStringArrayExtra("namesId"));
		assertEquals(10, HttpForNetData.isTeam);
	}

	/** A page left before its details arrive loads them on return, and a like tapped just before back is kept. */
	@Test
	public void leftWhileLoadingLoadsOnReturnAndKeepsTheLike() throws Exception {
		String phone = "13900001303";
		login(phone, new JSONObject());
		ActivityController<ClassLookActivity> away = Robolectric.buildActivity(ClassLookActivity.class, page("3"));
		// The whole lifecycle runs before any reply, so the name appears only if the page loads
		// again on return.
		beforeAnyReply(() -> away.setup().pause().stop().restart().start().resume());
		waitUntil(() -> "中关村活力馆".equals(text(away.get().findViewById(R.id.classlook_name))));

		ActivityController<ClassLookActivity> left = Robolectric.buildActivity(ClassLookActivity.class, page("5"));
		// The like, back press and destroy all run before any reply. collect reads 1 at once, and
		// the server still records the like after the page is gone.
		beforeAnyReply(() -> {
			left.setup().get().findViewById(R.id.classlook_collect).performClick();
			left.get().onBackPressed();
			left.pause().stop().destroy();
		});
		assertEquals(1, HttpForNetData.collect);
		// optJSONArray gives null while the user has no likes, and String.valueOf turns that into
		// "null", so the poll keeps waiting instead of throwing.
		waitUntil(() -> "[\"5\"]".equals(String.valueOf(FitServer.users.get(phone).optJSONArray("likes"))));
	}

	/** The venue tab's 游泳池 filter finds the gym whose pages then show its pool, as the filter read it. */
	@Test
	public void servicesReadAlikeInTheFilterAndOnTheGymsPages() throws Exception {
		login("13900001302", new JSONObject());
		MainActivity main = openMain().get();
		main.findViewById(R.id.main_myfitness_normal).performClick();
		waitUntil(() -> HttpForNetData.isSucFitness);
		ListView venues = (ListView) main.findViewById(R.id.main_listviewfitness);
		main.findViewById(R.id.main_selectservicelayout).performClick();
		main.findViewById(R.id.main_fitnessswimminglayout).performClick();
		main.findViewById(R.id.main_layoutserviceok).performClick();
		// Swimming selected and confirmed narrows the venues list to three rows.
		waitUntil(() -> venues.getAdapter().getCount() == 3);
		View row = venues.getAdapter().getView(1, null, venues);
		assertEquals("五道口游泳健身", text(row.findViewById(R.id.main_classname)));
		venues.performItemClick(row, 1, 1);
		// The intent that the row click started is reused to build the gym page.
		ClassLookActivity gym = Robolectric.buildActivity(ClassLookActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitUntil(() -> gym.findViewById(R.id.main_loadinglayout).getVisibility() == View.GONE);
		ClassDetailActivity detail = ClassDetailTest.open("10", LocalDate.now().plusDays(1));
		// Both screens must show the same three service icons and hide the same two.
		for (Activity a : new Activity[] {gym, detail}) {
			assertEquals(View.VISIBLE, a.findViewById(R.id.main_fitnessranin).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.main_fitnesschest).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.main_fitnessswimming).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.main_fitnessinstrument).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.main_fitnesssuper).getVisibility());
		}
	}
}
