/*
 * Tests the screens of the mine section against the in-process FitServer and OrderApi: the class
 * list with QR check-in, the favourite gyms list, the promotion code form, and the settings page.
 * Data is seeded over HTTP through post before the screen under test is built. Lists are read
 * through label, which unwraps the header adapter and renders a row by its position among the
 * rows. Two tests use beforeAnyReply to pause, stop and resume a screen before its first request
 * is answered, then check that the data still loads after the return.
 */
package com.torrerex.fitnow.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.allclass.ClassDetailActivity;
import com.torrerex.fitnow.allclass.ClassLookActivity;
import com.torrerex.fitnow.guide_login_sign.GuideActivity;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import server.FitServer;
import server.OrderApi;

/** Jobs 16 to 19: my classes, favourite gyms, promotion code, settings. */
public class MineTest extends AppTest {

	private static void post(String url, JSONObject body) throws Exception {
		// Fails the test unless the reply string from postRequestForNetData starts with "200".
		assertTrue(HttpForNetData.postRequestForNetData(body, url).startsWith("200"));
	}

	private static String label(ListView list, int position) {
		// The ListView wraps its rows in a HeaderViewListAdapter; position counts rows only,
		// without the header.
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return ((TextView) rows.getView(position, null, list).findViewById(R.id.allclass_item_nameClass)).getText()
				.toString();
	}

	@Test
	public void myClassesListsCurrentAndPastAndChecksIn() throws Exception {
		String phone = "13900001601";
		LocalDate today = LocalDate.now();
		login(phone, new JSONObject().put("30", today.plusDays(10).toString()));
		// Three bookings are seeded: one two days ahead and one today, which are current, and one
		// three days ago, which is past.
		post(HttpForNetData.URL_ORDER, new JSONObject().put("cid", "2").put("day", today.plusDays(2).toString()));
		post(HttpForNetData.URL_ORDER, new JSONObject().put("cid", "1").put("day", today.toString()));
		post(HttpForNetData.URL_ORDER, new JSONObject().put("cid", "1").put("day", today.minusDays(3).toString()));

		Mine_order order = Robolectric.setupActivity(Mine_order.class);
		ListView now = (ListView) order.findViewById(R.id.mine_ordernow);
		// The count includes one header and one footer: list position 1 opens today's booking,
		// which is row 0, so the two current rows make 1 + 2 + 1 = 4.
		waitUntil(() -> now.getAdapter().getCount() == 4);
		assertEquals("点击签到", label(now, 0));
		assertEquals("签到仅限当日", label(now, 1));
		// Position 1 in the ListView is row 0 after the header, which is today's booking.
		now.performItemClick(null, 1, 1);
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(today.toString(), detail.getStringExtra("day"));

		// Check-in: the QR code shows, and each reply to the check redraws the list.
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) now.getAdapter()).getWrappedAdapter();
		// Counts each notifyDataSetChanged on the rows adapter; every check reply triggers one.
		AtomicInteger replies = new AtomicInteger();
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replies.incrementAndGet();
			}
		});
		// The row view is kept so the same check-in target can be tapped again later.
		View checkIn = rows.getView(0, null, now).findViewById(R.id.allclass_item_nameClasslayout);
		checkIn.performClick();
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_layout).getVisibility());
		assertNotNull(((ImageView) order.findViewById(R.id.order_tails_qrcode_img)).getDrawable());
		// Not scanned yet: the poll leaves the code up and says nothing.
		ShadowToast.reset();
		// Advances the main looper by 10 ms so the scheduled check runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		waitUntil(() -> replies.get() == 1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_layout).getVisibility());
		assertNull(ShadowToast.getLatestToast());
		// A tap on the blank area closes it, and the last check's reply leaves it closed.
		order.findViewById(R.id.order_layout).performClick();
		waitUntil(() -> replies.get() == 2);
		assertEquals(View.GONE, order.findViewById(R.id.order_layout).getVisibility());
		assertEquals("点击签到", label(now, 0));
		// Once the gym has scanned it, the next poll marks the row checked in.
		for (JSONObject o : OrderApi.orders) {
			// Every stored order of this phone for today gets checked set to true.
			if (o.getString("phone").equals(phone) && o.getString("day").equals(today.toString())) {
				o.put("checked", true);
			}
		}
		checkIn.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		waitUntil(() -> order.findViewById(R.id.order_layout).getVisibility() == View.GONE);
		assertEquals("已签到", label(now, 0));

		order.findViewById(R.id.mine_order_overClassnormal).performClick();
		ListView over = (ListView) order.findViewById(R.id.mine_orderorver);
		// One past booking plus the header and footer makes 3.
		waitUntil(() -> over.getAdapter().getCount() == 3);
		assertEquals("签到仅限当日", label(over, 0));
		ShadowToast.reset();
		// Position 2 is the footer; tapping it asks for more and gets the no-more toast.
		over.getAdapter().getView(2, null, over).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多课程", toast());
	}

	@Test
	public void favouritesListTheLikedGymsOpenAndUnlike() throws Exception {
		String phone = "13900001701";
		login(phone, new JSONObject());
		post(HttpForNetData.URL_ALLCLASSFAV, new JSONObject().put("gid", "1"));
		post(HttpForNetData.URL_ALLCLASSFAV, new JSONObject().put("gid", "3"));

		MineCollect collect = Robolectric.setupActivity(MineCollect.class);
		ListView list = (ListView) collect.findViewById(R.id.minecollect_listview);
		// This list has no header, so its count is just the two gyms.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, collect.findViewById(R.id.mine_search_nothing).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("国贸力健身", ((TextView) row.findViewById(R.id.main_classname)).getText().toString());
		// Only the shape of the position text is checked: the area name, a comma, a number with
		// one decimal, and km.
		assertTrue(((TextView) row.findViewById(R.id.main_position)).getText().toString().matches("国贸,\\d+\\.\\dkm"));
		list.performItemClick(null, 0, 0);
		Intent look = shadowOf(collect).getNextStartedActivity();
		assertEquals(ClassLookActivity.class.getName(), look.getComponent().getClassName());
		assertEquals("1", look.getStringExtra("gymId"));

		ShadowToast.reset();
		// The count drops to 1 right after the tap, before the server's reply toast arrives.
		row.findViewById(R.id.main_collect).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, collect.findViewById(R.id.mine_search_nothing).getVisibility());
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("取消收藏成功", toast());
		// Only gym 3 remains in the user's likes on the server.
		assertEquals("[\"3\"]", FitServer.users.get(phone).getJSONArray("likes").toString());
		// Unliking the last gym shows the empty view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.main_collect).performClick();
		assertEquals(View.VISIBLE, collect.findViewById(R.id.mine_search_nothing).getVisibility());
	}

	/** My classes left while loading load on return. */
	@Test
	public void myClassesLeftWhileLoadingLoadOnReturn() throws Exception {
		login("13900001602", new JSONObject().put("30", LocalDate.now().plusDays(10).toString()));
		post(HttpForNetData.URL_ORDER, new JSONObject().put("cid", "2").put("day", LocalDate.now().plusDays(2).toString()));
		ActivityController<Mine_order> order = Robolectric.buildActivity(Mine_order.class);
		// The whole round trip happens before any request is answered, so the list must load after
		// the return; 3 is the header, the single booking and the footer.
		beforeAnyReply(() -> order.setup().pause().stop().restart().start().resume());
		ListView now = (ListView) order.get().findViewById(R.id.mine_ordernow);
		waitUntil(() -> now.getAdapter().getCount() == 3);
	}

	/** Favourites left while loading load on return; after logging in again they show once. */
	@Test
	public void favouritesReloadOnReturnAndAfterLoggingInAgain() throws Exception {
		String phone = "13900001702";
		login(phone, new JSONObject());
		post(HttpForNetData.URL_ALLCLASSFAV, new JSONObject().put("gid", "1"));
		post(HttpForNetData.URL_ALLCLASSFAV, new JSONObject().put("gid", "3"));
		ActivityController<MineCollect> collect = Robolectric.buildActivity(MineCollect.class);
		// The same round trip for favourites; once they are loaded, the loading layout is hidden.
		beforeAnyReply(() -> collect.setup().pause().stop().restart().start().resume());
		ListView list = (ListView) collect.get().findViewById(R.id.minecollect_listview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, collect.get().findViewById(R.id.main_loadinglayout).getVisibility());

		// The token ran out: the unlike sends to login, and coming back lists the server's likes.
		FitServer.tokens.remove("token" + phone);
		ShadowToast.reset();
		list.getAdapter().getView(0, null, list).findViewById(R.id.main_collect).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请重新登录", toast());
		// The screen is left and the token restored before the return, so the reload is accepted.
		collect.pause().stop();
		FitServer.tokens.put("token" + phone, phone);
		collect.restart().start().resume();
		waitUntil(() -> collect.get().findViewById(R.id.main_loadinglayout).getVisibility() == View.GONE);
		// Both likes remain because the unlike was refused, and they are listed once, not added to
		// the two already shown.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void promotionCodeIsTakenOnce() throws Exception {
		String phone = "13900001801";
		login(phone, new JSONObject());
		MinePromotionCode promo = Robolectric.setupActivity(MinePromotionCode.class);
		View result = promo.findViewById(R.id.mine_promotioncode_result);
		// Tapping with nothing typed shows no result, even after the looper has run.
		promo.findViewById(R.id.mine_promotioncode_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, result.getVisibility());

		((TextView) promo.findViewById(R.id.mine_promotioncode_input)).setText("FITNOW7");
		// FITNOW7 adds seven days to the "30" vips entry of a user who had none.
		promo.findViewById(R.id.mine_promotioncode_up).performClick();
		waitUntil(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("兑换成功，体验课会员增加7天", text(promo, R.id.mine_promotioncode_text));
		assertEquals(View.VISIBLE, promo.findViewById(R.id.mine_promotioncode_right).getVisibility());
		assertEquals(LocalDate.now().plusDays(7).toString(), FitServer.users.get(phone).getJSONObject("vips").get("30"));

		promo.findViewById(R.id.mine_promotioncode_close).performClick();
		// The input still holds FITNOW7, so this is a second use of the same code.
		promo.findViewById(R.id.mine_promotioncode_up).performClick();
		waitUntil(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("该优惠码已被使用", text(promo, R.id.mine_promotioncode_text));
		assertEquals(View.VISIBLE, promo.findViewById(R.id.mine_promotioncode_wrong).getVisibility());

		promo.findViewById(R.id.mine_promotioncode_close).performClick();
		((TextView) promo.findViewById(R.id.mine_promotioncode_input)).setText("NOSUCHCODE");
		promo.findViewById(R.id.mine_promotioncode_up).performClick();
		waitUntil(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("优惠码不存在", text(promo, R.id.mine_promotioncode_text));
	}

	@Test
	public void settingsShowPhoneOpenPagesAndLogOut() throws Exception {
		login("13900001901", new JSONObject());
		// Set before the page is built; the page shows it in its phone line.
		HttpForNetData.servicePhone = "4006001100";
		MineSetting setting = Robolectric.setupActivity(MineSetting.class);
		assertEquals("客服电话：4006001100", text(setting, R.id.mine_settingphone));
		setting.findViewById(R.id.mine_settingservice).performClick();
		assertEquals("service", shadowOf(setting).getNextStartedActivity().getStringExtra("source"));
		setting.findViewById(R.id.mine_settingabout).performClick();
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals(MineHtmlActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("about", about.getStringExtra("source"));

		// Logging out finishes settings, opens GuideActivity, and resets mobile to "no" and step
		// to "0", the values that keep GuideActivity on its own pages.
		setting.findViewById(R.id.mine_settinggoout).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(GuideActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals("no", HttpForNetData.getSPSave_Current(setting).getSP("mobile"));
		assertEquals("0", HttpForNetData.getSPSave_Current(setting).getSP("step"));
		// The service and about intents were already taken, so an empty queue confirms that
		// logging out started only the guide.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
