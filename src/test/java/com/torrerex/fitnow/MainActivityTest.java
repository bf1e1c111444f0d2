/*
 * Drives MainActivity in Robolectric against FitServer. Each test signs in a fresh phone number
 * through login and opens the main screen, then clicks views and taps list rows. It then checks
 * what the lists, toasts, started intents, saved preferences and the server's records show. The
 * helpers read list contents by item type, so header, footer and label rows drop out, and
 * waitUntil spins the main looper until the background replies land.
 */
package com.torrerex.fitnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerex.fitnow.allclass.Class_Activity;
import com.torrerex.fitnow.allclass.PayToVip;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave;
import com.torrerex.fitnow.mine.MineCollect;
import com.torrerex.fitnow.mine.MinePromotionCode;
import com.torrerex.fitnow.mine.MineSetting;
import com.torrerex.fitnow.mine.Mine_order;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.FitServer;

/** Jobs 7 to 10 and 20: the main screen's class, city, venue and mine tabs, and an expired token. */
public class MainActivityTest extends AppTest {

	/**
	 * The topic names every class tab is expected to list, in order; assertions compare whole
	 * lists, so the order matters.
	 */
	private static final List<String> TOPICS = Arrays.asList("全部课程", "瑜伽", "单车", "普拉提", "搏击", "私教", "游泳");

	/**
	 * Kept so that tests can run lifecycle steps such as pause and restart on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Signs phone in and opens the main screen, its monthly-class tab loaded. */
	private void open(String phone, JSONObject vips) throws Exception {
		// Sets the static token and phone that the main screen's first request reads, so it has to
		// run before openMain.
		login(phone, vips);
		controller = openMain();
		main = controller.get();
	}

	private void venues() throws Exception {
		// Switching to the venue tab sends its first page request; waiting on isSucFitness holds
		// the test until that reply is applied.
		click(R.id.main_myfitness_normal);
		waitUntil(() -> HttpForNetData.isSucFitness);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * launches.
	 */
	private String next() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** What a list shows of type (a pull list's header and footer left out). */
	private static <T> List<T> items(ListView lv, Class<T> type) {
		List<T> items = new ArrayList<T>();
		// Walks the adapter rather than the child views, so rows that were never laid out still
		// count; items of other types, such as the header and footer, are filtered out.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (type.isInstance(lv.getAdapter().getItem(i))) {
				items.add(type.cast(lv.getAdapter().getItem(i)));
			}
		}
		return items;
	}

	private List<String> topics(int id, boolean stat) {
		List<String> topics = new ArrayList<String>();
		for (BeansMain b : items(list(id), BeansMain.class)) {
			topics.add(stat ? b.getStat() : b.getTxt());
		}
		return topics;
	}

	private List<String> gyms() {
		List<String> gyms = new ArrayList<String>();
		for (Beansfitness b : items(list(R.id.main_listviewfitness), Beansfitness.class)) {
			gyms.add(b.getGymname());
		}
		return gyms;
	}

	private static void tap(ListView lv, int position) {
		// Builds the row view itself and passes the position as the id, so the item listener gets
		// the same arguments a real tap would, with no layout needed.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The first venue row's heart. */
	private View heart() {
		ListView lv = list(R.id.main_listviewfitness);
		// Position 1, because the pull list's header takes position 0.
		return lv.getAdapter().getView(1, null, lv).findViewById(R.id.main_collect);
	}

	@Test
	public void classTabsFillRefreshAndOpenATopic() throws Exception {
		open("13700000071", new JSONObject());
		// Every tab lists the same topics; each counts the city's classes of its level.
		assertEquals(TOPICS, topics(R.id.main_listViewTeam, false));
		// One count per topic, in TOPICS order; the first entry is the count for all topics
		// together.
		assertEquals(Arrays.asList("6", "1", "1", "2", "2", "0", "0"), topics(R.id.main_listViewTeam, true));
		click(R.id.main_once);
		waitUntil(() -> HttpForNetData.isSucMainTi);
		assertEquals(TOPICS, topics(R.id.main_listViewTi, false));
		// Position 2 skips the header at 0 and "全部课程" at 1, landing on the second topic, "瑜伽".
		View row = list(R.id.main_listViewTi).getAdapter().getView(2, null, list(R.id.main_listViewTi));
		assertEquals("瑜伽", rowText(row, R.id.main_title1));
		assertEquals("YOGA", rowText(row, R.id.main_englishTitle1));
		assertTrue(rowText(row, R.id.main_num1).matches("\\d+次课"));
		tap(list(R.id.main_listViewTi), 2);
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(Class_Activity.class.getName(), topic.getComponent().getClassName());
		// The intent carries the topic id and name and the current province, which the topic
		// screen uses.
		assertEquals("1", topic.getStringExtra("dataId"));
		assertEquals("瑜伽", topic.getStringExtra("dataName"));
		assertEquals("110000", topic.getStringExtra("provinceId"));

		click(R.id.main_high);
		waitUntil(() -> HttpForNetData.isSucMainHigh);
		assertEquals(TOPICS, topics(R.id.main_listViewHigh, false));
		// A pull refresh replaces the tab's topics instead of adding to them.
		ListView high = list(R.id.main_listViewHigh);
		// A down at y 0 and a move to y 600 expose 300px of header, half the move and past the
		// header's height, so the up starts a refresh.
		high.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		high.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		high.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		// The flag drops to false at once, which shows that the refresh request went out before
		// any reply.
		assertFalse(HttpForNetData.isSucMainHigh);
		waitUntil(() -> HttpForNetData.isSucMainHigh);
		// After the reply the list holds each topic once, not twice.
		assertEquals(TOPICS, topics(R.id.main_listViewHigh, false));
	}

	@Test
	public void choosingChongqingReloadsForIt() throws Exception {
		String phone = "13700000072";
		open(phone, new JSONObject());
		List<String> beijing = topics(R.id.main_listViewTeam, true);
		click(R.id.main_addrLayout);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_cityselect).getVisibility());
		ViewGroup cities = (ViewGroup) main.findViewById(R.id.main_cityseLinearLayout);
		// Only two cities are offered, and row 1 is "重庆".
		assertEquals(2, cities.getChildCount());
		assertEquals("重庆", rowText(cities.getChildAt(1), R.id.textview2_text));
		cities.getChildAt(1).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.main_cityselect).getVisibility());
		// The chosen row shows its check mark while the panel closes.
		assertEquals(View.VISIBLE, cities.getChildAt(1).findViewById(R.id.textview2_imageView).getVisibility());
		waitUntil(() -> HttpForNetData.isSucMainTeam);
		assertEquals("重庆", text(main, R.id.main_addr));
		// The province id is saved under this phone, which lets a later start restore the city.
		assertEquals("500000", new SPSave(main, phone).getSP("provinceId"));
		assertEquals(TOPICS, topics(R.id.main_listViewTeam, false));
		// The counts differ from Beijing's, which proves the tab was reloaded for the new city.
		assertNotEquals(beijing, topics(R.id.main_listViewTeam, true));
		venues();
		assertEquals(Arrays.asList("观音桥运动馆", "解放碑健身中心"), gyms());
		// Started again, the app keeps the city chosen.
		HttpForNetData.isSucMainTeam = false;
		main = openMain().get();
		assertEquals("重庆", text(main, R.id.main_addr));
		assertEquals("500000", HttpForNetData.provinceId);
	}

	@Test
	public void venuesPageToTheLastAndSort() throws Exception {
		open("13700000073", new JSONObject());
		venues();
		// Nearest first, measured from the city centre while the app has no fix.
		assertEquals(Arrays.asList("王府井瑜伽会所", "国贸力健身", "三里屯动感健身"), gyms());
		ListView lv = list(R.id.main_listviewfitness);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("王府井瑜伽会所", rowText(row, R.id.main_classname));
		// The position text is the area, a comma, then the distance in km.
		assertEquals("王府井,1.1km", rowText(row, R.id.main_position));
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// Each footer click asks for the next page; the second page brings the list from 3 to 5.
		footer.performClick();
		waitUntil(() -> gyms().size() == 5);
		assertEquals(Arrays.asList("五道口游泳健身", "中关村活力馆"), gyms().subList(3, 5));
		ShadowToast.reset();
		// A third page comes back empty: a toast says so and the count stays 5. The no-venue view
		// stays hidden because earlier pages exist.
		footer.performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多场馆", toast());
		assertEquals(5, gyms().size());
		assertEquals(View.GONE, main.findViewById(R.id.main_search_nothing).getVisibility());

		click(R.id.main_selectsortlayout);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_layoutsort).getVisibility());
		click(R.id.main_sorttime);
		// A new sort restarts from page one, so the list drops back to 3 rows.
		waitUntil(() -> gyms().size() == 3);
		assertEquals(Arrays.asList("五道口游泳健身", "三里屯动感健身", "王府井瑜伽会所"), gyms());
		// The new order pages again.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitUntil(() -> gyms().size() == 5);
		click(R.id.main_selectsortlayout);
		click(R.id.main_sortgood);
		waitUntil(() -> gyms().size() == 3);
		List<Beansfitness> best = items(lv, Beansfitness.class);
		// Checked pairwise as ratings in descending order, not by name.
		assertTrue(best.get(0).getRate() >= best.get(1).getRate() && best.get(1).getRate() >= best.get(2).getRate());
	}

	@Test
	public void areaAndServicesNarrowTheVenues() throws Exception {
		open("13700000074", new JSONObject());
		venues();
		click(R.id.main_selectarealayout);
		ListView areas = list(R.id.main_listviewbusinessP), districts = list(R.id.main_listviewbusinessD);
		// Four rows, the first being the whole-province entry.
		assertEquals(4, areas.getAdapter().getCount());
		tap(areas, 1);
		// District slot 0 is the "全部朝阳区" entry.
		assertEquals(Arrays.asList("全部朝阳区", "国贸", "三里屯"), items(districts, String.class));
		tap(districts, 2);
		assertEquals(View.GONE, main.findViewById(R.id.main_layoutbusiness).getVisibility());
		assertEquals("三里屯", text(main, R.id.main_selectarea));
		waitUntil(() -> !gyms().isEmpty());
		assertEquals(Arrays.asList("三里屯动感健身"), gyms());
		click(R.id.main_selectarealayout);
		// Slot 0 widens the filter back to the whole district, so both of its gyms return.
		tap(districts, 0);
		waitUntil(() -> !gyms().isEmpty());
		assertEquals(Arrays.asList("国贸力健身", "三里屯动感健身"), gyms());

		click(R.id.main_selectservicelayout);
		// Ticking one service and confirming narrows the area's two gyms to one.
		click(R.id.main_fitnesssuperlayout);
		click(R.id.main_layoutserviceok);
		waitUntil(() -> !gyms().isEmpty());
		assertEquals(Arrays.asList("三里屯动感健身"), gyms());
		// A tick cancelled is gone when the panel opens again, and neither OK there nor a new sort sends it.
		for (int[] then : new int[][] {{R.id.main_selectservicelayout, R.id.main_layoutserviceok},
				{R.id.main_selectsortlayout, R.id.main_sorttime}}) {
			// Each round ticks swimming and cancels the panel, then reopens the panel or sorts
			// anew; the list must still show only the one gym.
			click(R.id.main_selectservicelayout);
			click(R.id.main_fitnessswimminglayout);
			click(R.id.main_no3);
			click(then[0]);
			click(then[1]);
			waitUntil(() -> !gyms().isEmpty());
			assertEquals(Arrays.asList("三里屯动感健身"), gyms());
		}
		// No gym of the area has both: the empty first page shows the no-venue view.
		click(R.id.main_selectservicelayout);
		// Swimming plus the earlier service tick leaves no gym in the area.
		click(R.id.main_fitnessswimminglayout);
		click(R.id.main_layoutserviceok);
		// Waits for the no-venue view, shown when the first page is empty.
		waitUntil(() -> main.findViewById(R.id.main_search_nothing).getVisibility() == View.VISIBLE);
		assertEquals(0, gyms().size());
	}

	@Test
	public void searchKeepsItsWordInTheHistory() throws Exception {
		String phone = "13700000075";
		open(phone, new JSONObject());
		venues();
		click(R.id.main_findfitness);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_searchlayout).getVisibility());
		// With no saved searches for this new phone, the clear control is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.main_search_clear).getVisibility());
		EditText input = (EditText) main.findViewById(R.id.main_search_input);
		// Gives the input focus, as it would have when the search key is pressed on a real device.
		shadowOf(main).setCurrentFocus(input);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty search is refused with a toast, and the panel stays open.
		assertEquals("输入不能为空", toast());
		input.setText("游泳");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, main.findViewById(R.id.main_searchlayout).getVisibility());
		waitUntil(() -> !gyms().isEmpty());
		assertEquals(Arrays.asList("五道口游泳健身"), gyms());
		// The red marker shows a search is in force; backing out of the panel drops it and reloads
		// all three gyms.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_fitnessfindred).getVisibility());
		click(R.id.main_findfitness);
		click(R.id.main_search_goback);
		waitUntil(() -> gyms().size() == 3);
		assertEquals(View.GONE, main.findViewById(R.id.main_fitnessfindred).getVisibility());

		click(R.id.main_findfitness);
		ListView history = list(R.id.main_search_listview);
		// The word searched is saved as the only history entry.
		assertEquals(Arrays.asList("游泳"), items(history, String.class));
		// Tapping a history word runs that search again and puts the word back in the input.
		tap(history, 0);
		waitUntil(() -> gyms().size() == 1);
		assertEquals("游泳", input.getText().toString());
		click(R.id.main_findfitness);
		click(R.id.main_search_clear);
		assertEquals(0, history.getAdapter().getCount());
		// Clearing also resets the stored "search_fitness" count to 0.
		assertEquals(0, new SPSave(main, phone).getIntSP("search_fitness"));
	}

	@Test
	public void likeAndUnlikeTurnTheHeartAndTheServersRecord() throws Exception {
		String phone = "13700000076";
		open(phone, new JSONObject());
		venues();
		ShadowToast.reset();
		heart().performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("收藏成功", toast());
		// The server's likes array now holds the first row's gym id.
		assertEquals("[\"5\"]", FitServer.users.get(phone).getJSONArray("likes").toString());
		// heart() rebuilds the row from the current data, so the drawable shows the state the app
		// keeps, checked by resource id.
		assertEquals(R.drawable.icon_collectselect, shadowOf(heart().getBackground()).getCreatedFromResId());
		ShadowToast.reset();
		heart().performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("取消收藏成功", toast());
		assertEquals("[]", FitServer.users.get(phone).getJSONArray("likes").toString());
		assertEquals(R.drawable.icon_collectnormal, shadowOf(heart().getBackground()).getCreatedFromResId());
	}

	@Test
	public void mineTabShowsPhoneClassTimesRedDotAndLinks() throws Exception {
		String phone = "13700000077";
		// Only the "10" entry is given, so the monthly text shows its date and the other line
		// shows the not-a-member wording.
		open(phone, new JSONObject().put("10", "2099-12-31"));
		click(R.id.main_mycenter_normal);
		waitUntil(() -> main.findViewById(R.id.main_teamClassTopUp).getVisibility() == View.VISIBLE);
		assertEquals(phone, text(main, R.id.main_minePhone));
		assertEquals("包月课会员到期日:2099-12-31", text(main, R.id.main_teamClasstime));
		assertEquals("您还不是体验课会员", text(main, R.id.main_experienceClasstime));
		assertEquals("加入体验会员", text(main, R.id.main_experienceClassTopUp));
		assertEquals(View.GONE, main.findViewById(R.id.main_mycenter_red).getVisibility());
		// A class booked for today lights the red dot when the screen comes back.
		HttpForNetData.postRequestForNetData(new JSONObject().put("cid", "12").put("day", LocalDate.now().toString()),
				HttpForNetData.URL_ORDER);
		// The order is placed straight through HttpForNetData for today; the lifecycle round trip
		// makes the screen query again.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> main.findViewById(R.id.main_mycenter_red).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mine_red).getVisibility());

		click(R.id.main_mine_order);
		assertEquals(Mine_order.class.getName(), next());
		// Opening the orders screen clears both red dots.
		assertEquals(View.GONE, main.findViewById(R.id.main_mycenter_red).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_mine_red).getVisibility());
		click(R.id.main_mineCollect);
		assertEquals(MineCollect.class.getName(), next());
		click(R.id.main_minePromotionCode);
		assertEquals(MinePromotionCode.class.getName(), next());
		click(R.id.main_mineset);
		assertEquals(MineSetting.class.getName(), next());
		click(R.id.main_teamClassTopUp);
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayToVip.class.getName(), pay.getComponent().getClassName());
		// Each top-up passes its price and sets isTeam, which the payment screen reads as its
		// mode.
		assertEquals("199.00", pay.getStringExtra("price"));
		assertEquals(10, HttpForNetData.isTeam);
		click(R.id.main_experienceClassTopUp);
		assertEquals("39.00", shadowOf(main).getNextStartedActivity().getStringExtra("price"));
		assertEquals(30, HttpForNetData.isTeam);
	}

	@Test
	public void expiredTokenLogsInAgainAndComesBack() throws Exception {
		String phone = "13700000020";
		open(phone, new JSONObject());
		// The server drops the token, so the app's next request is refused.
		FitServer.tokens.remove("token" + phone);
		click(R.id.main_myfitness_normal);
		// peekNextStartedActivity leaves the intent in place, so it can be read below.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("请重新登录", toast());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The main screen is paused and stopped, as it would be beneath the login screen.
		controller.pause().stop();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.sign_phone)).setText(phone);
		((TextView) login.findViewById(R.id.sign_password)).setText("pw");
		login.findViewById(R.id.sign_ok).performClick();
		waitUntil(login::isFinishing);
		// Login just finishes, starting no other screen, which returns the user to the caller.
		assertNull(shadowOf(login).getNextStartedActivity());
		// The new token the server issued maps to this phone.
		assertEquals(phone, FitServer.tokens.get(HttpForNetData.access_token));
		// Resuming the main screen retries the venue tab with the new token.
		controller.restart().start().resume();
		waitUntil(() -> HttpForNetData.isSucFitness);
		assertEquals(3, gyms().size());
	}
}
