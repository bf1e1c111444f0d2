/*
 * Drives the class detail screen against FitServer and checks its texts, its dial intent, the
 * rating flow and the reserve button in each state. Each test logs in with its own phone number,
 * so ratings and orders kept per user on the server do not spill between tests. page returns the
 * controller so a test can take the activity through pause, stop and resume, and open is for tests
 * that need only the activity.
 */
package com.torrerex.fitnow.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.OrderApi;

/** Job 12: a class's detail, its rating, the gym's phone and reserving it. */
public class ClassDetailTest extends AppTest {

	/**
	 * Builds the screen from the extras it reads: cid, the day as an ISO date, teacher, class name
	 * and source. It runs setup and returns only once the loading layout is GONE, so assertions
	 * see loaded data.
	 */
	static ActivityController<ClassDetailActivity> page(String cid, LocalDate day) throws Exception {
		ActivityController<ClassDetailActivity> page = Robolectric.buildActivity(ClassDetailActivity.class, new Intent()
				.putExtra("cid", cid).putExtra("day", day.toString()).putExtra("teacher", "周琳").putExtra("className", "空中瑜伽")
				.putExtra("source", "Class_Activity")).setup();
		waitUntil(() -> page.get().findViewById(R.id.main_loadinglayout).getVisibility() == View.GONE);
		return page;
	}

	static ClassDetailActivity open(String cid, LocalDate day) throws Exception {
		return page(cid, day).get();
	}

	@Test
	public void detailRatingPhoneAndReserve() throws Exception {
		login("13900001201", new JSONObject());
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		ClassDetailActivity a = open("9", tomorrow);
		assertEquals("空中瑜伽", text(a.findViewById(R.id.classdetail_name)));
		assertEquals("中关村活力馆", text(a.findViewById(R.id.class_stadium)));
		assertEquals("海淀区中关村大街27号", text(a.findViewById(R.id.class_addr)));
		assertEquals("类型：体验课 中级", text(a.findViewById(R.id.class_times)));
		// getValue runs from Monday 1 to Sunday 7, so subtracting one indexes the seven weekday
		// characters; a Wednesday gives 3 - 1 = 2 and the character 三.
		char week = "一二三四五六日".charAt(tomorrow.getDayOfWeek().getValue() - 1);
		assertEquals("时间：" + tomorrow.getMonthValue() + "月" + tomorrow.getDayOfMonth() + "日 (周" + week + ") 15:00-16:00",
				text(a.findViewById(R.id.class_time)));
		assertEquals("4.8", text(a.findViewById(R.id.classdetail_rate)));
		assertEquals("请于14:50前到中关村活力馆签到", text(a.findViewById(R.id.class_hint)));

		a.findViewById(R.id.class_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled is the gym's own, the same one GymDetailTest expects from the page of
		// 中关村活力馆.
		assertEquals("tel:01065001003", dial.getDataString());

		// Two stars: the server keeps them and the average drops to (10 x 4.8 + 2) / 11.
		a.findViewById(R.id.classdetail_startLayout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.classdetail_startLayout2).getVisibility());
		a.findViewById(R.id.classdetail_start22).performClick();
		// Clearing earlier toasts makes the following toast() read the one this rating produces.
		ShadowToast.reset();
		a.findViewById(R.id.classdetail_read52).performClick();
		// 50 / 11 is about 4.545, which shows as 4.5 with one decimal.
		waitUntil(() -> "4.5".equals(text(a.findViewById(R.id.classdetail_rate))));
		assertEquals("评价成功", toast());
		a.findViewById(R.id.classdetail_startLayout).performClick();
		assertEquals("您已评价过", toast());
		// A fresh page for the same user still shows 4.5 and keeps the star panel shut. Both the
		// average and the fact that this user has rated therefore come from the server, not from
		// the first activity.
		ClassDetailActivity again = open("9", tomorrow);
		assertEquals("4.5", text(again.findViewById(R.id.classdetail_rate)));
		again.findViewById(R.id.classdetail_startLayout).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.classdetail_startLayout2).getVisibility());

		// Reserving starts AdvanceActivity at once, with no server round trip, so the next started
		// intent can be read straight away.
		a.findViewById(R.id.classdetail_ok).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(AdvanceActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("9", book.getStringExtra("cid"));
		assertEquals(tomorrow.toString(), book.getStringExtra("day"));
		assertEquals("中关村活力馆", book.getStringExtra("gymname"));
		assertEquals("15:00-16:00", book.getStringExtra("time"));
	}

	@Test
	public void pastOrBookedClassesCannotBeReserved() throws Exception {
		String phone = "13900001202";
		login(phone, new JSONObject());
		// With yesterday's date the button reads 已过期, and clicking it starts nothing.
		ClassDetailActivity past = open("9", LocalDate.now().minusDays(1));
		assertEquals("已过期", text(past.findViewById(R.id.classdetail_ok)));
		past.findViewById(R.id.classdetail_ok).performClick();
		assertNull(shadowOf(past).getNextStartedActivity());

		// The order goes straight into OrderApi's list before the page opens, matched on phone,
		// cid and day, so the page sees it on its first load.
		OrderApi.orders.add(new JSONObject().put("phone", phone).put("cid", "9")
				.put("day", LocalDate.now().plusDays(2).toString()));
		ClassDetailActivity booked = open("9", LocalDate.now().plusDays(2));
		assertEquals("已预约", text(booked.findViewById(R.id.classdetail_ok)));
		booked.findViewById(R.id.classdetail_ok).performClick();
		assertNull(shadowOf(booked).getNextStartedActivity());

		// Booked while the page was away: back on it, the button reads 已预约 and opens nothing.
		ActivityController<ClassDetailActivity> away = page("9", LocalDate.now().plusDays(3));
		assertEquals("立即预约", text(away.get().findViewById(R.id.classdetail_ok)));
		away.pause().stop();
		OrderApi.orders.add(new JSONObject().put("phone", phone).put("cid", "9")
				.put("day", LocalDate.now().plusDays(3).toString()));
		// Coming back must make the page ask the server again, and waitUntil covers a reply that
		// arrives after resume.
		away.restart().start().resume();
		waitUntil(() -> "已预约".equals(text(away.get().findViewById(R.id.classdetail_ok))));
		away.get().findViewById(R.id.classdetail_ok).performClick();
		assertNull(shadowOf(away.get()).getNextStartedActivity());
	}
}
