/*
 * Drives the booking confirmation and PayToVip screens under Robolectric against the in-process
 * FitServer and OrderApi, and checks toasts, started intents and server records. book opens
 * AdvanceActivity for a class today and taps confirm. When payment is needed, the test builds
 * PayToVip from the intent the confirmation started and taps pay, and payment waits for the
 * for-result start that carries the charge. answer plays a payment result back into PayToVip,
 * first marking the charge paid on the server when the answer is success, and Payisok is built
 * from the next intent PayToVip started. Static HttpForNetData fields such as isTeam and
 * whoIsToPay are set before each flow, and in these tests isTeam equals the vips key the server
 * extends.
 */
package com.torrerex.fitnow.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.pingplusplus.android.PaymentActivity;
import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.FitServer;
import server.OrderApi;

/** Jobs 14 and 15: booking confirmation, and paying for a membership or a class. */
public class PayTest extends AppTest {

	/**
	 * Read once when the class loads; it is both the "day" extra that book sends and the day the
	 * order checks look for.
	 */
	static final String TODAY = LocalDate.now().toString();

	/** Opens the confirmation of class cid today, as the class detail does, and taps confirm. */
	static AdvanceActivity book(String cid, String classname) {
		AdvanceActivity advance = Robolectric.buildActivity(AdvanceActivity.class, new Intent()
				.putExtra("classname", classname).putExtra("gymname", "国贸力健身").putExtra("time", "10:00-11:00")
				.putExtra("cid", cid).putExtra("day", TODAY).putExtra("month_day_week", "今天")).setup().get();
		// Cleared right before the tap so toast() afterwards sees only what this booking raised.
		ShadowToast.reset();
		// Returns without waiting because the reply is asynchronous, so callers wait for finishing
		// or a started activity themselves.
		advance.findViewById(R.id.advance_ok).performClick();
		return advance;
	}

	/** The payment intent PayToVip starts once it holds the charge of its channel. */
	static Intent payment(PayToVip pay) throws Exception {
		// Plain starts are logged with request code -1: wait for the start for a result.
		waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null
				&& shadowOf(pay).peekNextStartedActivityForResult().requestCode >= 0);
		// Consumes the start, so a later call to payment waits for the next charge, which the
		// channel switch test relies on.
		Intent intent = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(pay.getPackageName() + ".wxapi.WXPayEntryActivity", intent.getComponent().getClassName());
		return intent;
	}

	/** The payment stand-in answers the intent; with "success" Ping++ also tells the server. */
	static void answer(PayToVip pay, Intent intent, String answer) throws Exception {
		// Set before the activity is built, since setup runs its creation with whatever answer is
		// current at that moment.
		PaymentActivity.answer = answer;
		if ("success".equals(answer)) {
			// Only a success answer updates the server, which is why a "fail" answer leaves the
			// vips untouched; it runs before the result is delivered, so the server is already
			// updated when PayToVip gets it.
			OrderApi.paid(intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		}
		Activity stand = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		// Hands the built activity's result code and intent to PayToVip as the result of its own
		// start, as the system would on return.
		shadowOf(pay).receiveResult(intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
	}

	/**
	 * Parses the charge extra afresh on every call; the tests read only its channel and amount.
	 */
	static JSONObject charge(Intent intent) throws Exception {
		return new JSONObject(intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
	}

	@Test
	public void bookingAClassTheMembershipCoversCreatesTheOrder() throws Exception {
		String phone = "13900001401";
		// The vips entry is keyed "30" and ends five days ahead, so it still runs today.
		login(phone, new JSONObject().put("30", LocalDate.now().plusDays(5).toString()));
		HttpForNetData.isTeam = 30;
		AdvanceActivity advance = book("1", "流瑜伽");
		assertEquals("流瑜伽", text(advance, R.id.advance_classname));
		waitUntil(advance::isFinishing);
		assertEquals("已预约", toast());
		// The contains check depends on the stored order serializing its keys in the order phone,
		// cid, day.
		assertTrue(OrderApi.orders.toString().contains("\"phone\":\"" + phone + "\",\"cid\":\"1\",\"day\":\"" + TODAY));

		// The same class on the same day, booked again from a fresh screen.
		AdvanceActivity again = book("1", "流瑜伽");
		waitUntil(again::isFinishing);
		assertEquals("您已预约过该课程", toast());

		// The membership is ended yesterday directly on the server; the next booking uses cid 7,
		// so the already-booked answer for cid 1 cannot be the one shown.
		FitServer.users.get(phone).getJSONObject("vips").put("30", LocalDate.now().minusDays(1).toString());
		AdvanceActivity expired = book("7", "晨间瑜伽");
		waitUntil(expired::isFinishing);
		assertEquals("会员已过期，请续费", toast());
	}

	@Test
	public void withoutMembershipBookingPaysForItThenBooks() throws Exception {
		String phone = "13900001402";
		login(phone, new JSONObject());
		HttpForNetData.isTeam = 30;
		AdvanceActivity advance = book("1", "流瑜伽");
		// Without a membership, confirm starts the payment page instead of booking, and the
		// confirmation stays open.
		waitUntil(() -> shadowOf(advance).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(advance).getNextStartedActivity();
		assertEquals(PayToVip.class.getName(), toPay.getComponent().getClassName());
		assertEquals("39.00", toPay.getStringExtra("price"));
		assertFalse(advance.isFinishing());

		// The payment page is built from the exact intent the confirmation started, so it carries
		// that price extra.
		PayToVip pay = Robolectric.buildActivity(PayToVip.class, toPay).setup().get();
		assertEquals("体验课会员支付页", text(pay, R.id.title));
		assertEquals("去支付（39.00元）", text(pay, R.id.pay_ok));
		pay.findViewById(R.id.pay_ok).performClick();
		Intent intent = payment(pay);
		// No channel button was tapped, and the charge still comes back with channel wx.
		assertEquals("wx", charge(intent).getString("channel"));
		// Amounts are in cents: 39.00 becomes 3900.
		assertEquals(3900, charge(intent).getInt("amount"));
		answer(pay, intent, "success");
		assertTrue(pay.isFinishing());
		Intent ok = shadowOf(pay).getNextStartedActivity();
		assertEquals(Payisok.class.getName(), ok.getComponent().getClassName());

		Payisok done = Robolectric.buildActivity(Payisok.class, ok).setup().get();
		assertEquals("恭喜您加入健行", text(done, R.id.payisok_succontent));
		assertEquals("继续预约当前课程", text(done, R.id.payisok_goon));
		done.findViewById(R.id.payisok_goon).performClick();
		assertTrue(done.isFinishing());
		// The membership now ends 30 days from today under key "30", the value isTeam was set to.
		assertEquals(LocalDate.now().plusDays(30).toString(), FitServer.users.get(phone).getJSONObject("vips").get("30"));

		// The same confirmation object is tapped again, now that the server holds a membership.
		ShadowToast.reset();
		advance.findViewById(R.id.advance_ok).performClick();
		waitUntil(advance::isFinishing);
		assertEquals("已预约", toast());
	}

	@Test
	public void payingForAPremiumClassBooksIt() throws Exception {
		String phone = "13900001403";
		login(phone, new JSONObject());
		HttpForNetData.isTeam = 50;
		AdvanceActivity advance = book("18", "私教减脂");
		waitUntil(() -> shadowOf(advance).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(advance).getNextStartedActivity();
		// The intent carries 299.00 as origin while the page shows and charges 199.00, hence 19900
		// cents below.
		assertEquals("299.00", toPay.getStringExtra("origin"));
		PayToVip pay = Robolectric.buildActivity(PayToVip.class, toPay).setup().get();
		assertEquals("私教减脂（199.00元）", text(pay, R.id.pay_business));
		pay.findViewById(R.id.pay_ok).performClick();
		Intent intent = payment(pay);
		assertEquals(19900, charge(intent).getInt("amount"));
		answer(pay, intent, "success");

		Payisok done = Robolectric.buildActivity(Payisok.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("支付及预约成功", text(done, R.id.payisok_suc));
		done.findViewById(R.id.payisok_goon).performClick();
		// Tapping continue on the success page also ends the original confirmation, and the order
		// is on the server.
		assertTrue(advance.isFinishing());
		assertTrue(OrderApi.orders.toString().contains("\"phone\":\"" + phone + "\",\"cid\":\"18\",\"day\":\"" + TODAY));
	}

	@Test
	public void topUpFromMineChargesTheMembershipPriceAndReturnsToItsTab() throws Exception {
		login("13900001501", new JSONObject());
		// Opened as from the mine tab: whoIsToPay "mine" with source "MainActivity" gives the
		// monthly page texts, and isTeam 10 is the vips key extended.
		HttpForNetData.whoIsToPay = "mine";
		HttpForNetData.isTeam = 10;
		// Reset to 0 so that the later check for 2 shows the continue button set it.
		HttpForNetData.main_where = 0;
		PayToVip pay = Robolectric.buildActivity(PayToVip.class,
				new Intent().putExtra("price", "199.00").putExtra("source", "MainActivity")).setup().get();
		assertEquals("包月课会员支付页", text(pay, R.id.title));
		assertEquals("30天不限次数健身包月课会员（199.00元）", text(pay, R.id.pay_business));
		pay.findViewById(R.id.pay_ok).performClick();
		Intent intent = payment(pay);
		assertEquals(19900, charge(intent).getInt("amount"));
		answer(pay, intent, "success");

		Payisok done = Robolectric.buildActivity(Payisok.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("您可以预约课程啦", text(done, R.id.payisok_succontent));
		assertEquals("去选课", text(done, R.id.payisok_goon));
		done.findViewById(R.id.payisok_goon).performClick();
		assertEquals(2, HttpForNetData.main_where);
		assertEquals(LocalDate.now().plusDays(30).toString(),
				FitServer.users.get("13900001501").getJSONObject("vips").get("10"));
	}

	@Test
	public void noChargeYetUnpaidAnswerAndChannelSwitch() throws Exception {
		String phone = "13900001502";
		login(phone, new JSONObject());
		HttpForNetData.whoIsToPay = "mine";
		HttpForNetData.isTeam = 30;
		// Charge requests wait here until the test lets them run.
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, every AsyncTask is only added to held, so no charge can arrive before the
		// pay tap.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<PayToVip> controller = Robolectric.buildActivity(PayToVip.class,
				new Intent().putExtra("price", "39.00").putExtra("source", "MainActivity")).setup();
		PayToVip pay = controller.get();
		// Alipay is chosen while its charge request is still held.
		pay.findViewById(R.id.pay_alibaba).performClick();
		ShadowToast.reset();
		pay.findViewById(R.id.pay_ok).performClick();
		// Read straight after the tap: the refusal is synchronous because no charge exists yet.
		assertEquals("正在获取Chager,请稍候重试...", toast());
		// Restored first, so the held runnables run on the real pool and any task they start is
		// not held again.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Each held task now runs, and the charge for the chosen channel can come back.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		Intent intent = payment(pay);
		assertEquals("alipay", charge(intent).getString("channel"));
		assertEquals(3900, charge(intent).getInt("amount"));

		ShadowToast.reset();
		answer(pay, intent, "fail");
		assertEquals("支付失败", toast());
		assertFalse(pay.isFinishing());
		// The failed answer never called OrderApi.paid, so no membership was added.
		assertFalse(FitServer.users.get(phone).getJSONObject("vips").has("30"));

		// After switching to weixin and paying again, a new charge arrives with channel wx.
		pay.findViewById(R.id.pay_weixin).performClick();
		pay.findViewById(R.id.pay_ok).performClick();
		assertEquals("wx", charge(payment(pay)).getString("channel"));
		controller.destroy();
	}
}
