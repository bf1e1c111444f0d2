/*
 * Exercises Class_Activity, the class list, opened either from a topic with source MainActivity or
 * from a gym's page with source ClassLooKActivity. The helpers build the two kinds of intent, wait
 * for the loading layout to hide, and read the data rows through the HeaderViewListAdapter
 * wrapper. Each test logs in with its own phone and assigns the shared static
 * HttpForNetData.isTeam before opening a list. Expected lists depend on today's weekday, so
 * weekend and even-day checks choose which names to expect.
 */
package com.torrerex.fitnow.allclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.torrerex.fitnow.AppTest;
import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11: the class list of a topic, its day, time, area and search filters, paging, and a gym's classes. */
public class ClassListTest extends AppTest {

	/**
	 * setup creates, starts and resumes the activity, and the helper then waits for the first load
	 * so callers never read a list still waiting on its request.
	 */
	static Class_Activity open(Intent intent) throws Exception {
		Class_Activity a = Robolectric.buildActivity(Class_Activity.class, intent).setup().get();
		loaded(a);
		return a;
	}

	/** The topics topic/list gives the main screen, for every level. */
	static final String[] TOPICS = {"全部课程", "瑜伽", "单车", "普拉提", "搏击", "私教", "游泳"};

	/**
	 * names and namesId are parallel arrays: the topic at index i has the id at index i. So 瑜伽 at
	 * 1 pairs with "1", and 全部课程 at 0 pairs with "80".
	 */
	static Intent topic(String id, String name) {
		return new Intent().putExtra("source", "MainActivity").putExtra("dataId", id).putExtra("dataName", name)
				.putExtra("provinceId", "110000").putExtra("names", TOPICS)
				.putExtra("namesId", new String[] {"80", "1", "2", "3", "4", "5", "6"});
	}

	/** All of 中关村活力馆's classes, as its gym page opens them. */
	static Intent gymClasses() {
		// The same parallel layout for gym "3", holding only that gym's topics. They are the four
		// that GymDetailTest expects in the intent the gym page starts.
		return new Intent().putExtra("source", "ClassLooKActivity").putExtra("gid", "3").putExtra("dataId", "80")
				.putExtra("dataName", "全部课程").putExtra("names", new String[] {"全部课程", "普拉提", "瑜伽", "私教"})
				.putExtra("namesId", new String[] {"80", "3", "1", "5"});
	}

	static void loaded(Class_Activity a) throws Exception {
		waitUntil(() -> a.findViewById(R.id.main_loadinglayout).getVisibility() == View.GONE);
	}

	static void click(Class_Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
	}

	/**
	 * The ListView's adapter is a HeaderViewListAdapter wrapper whose count includes its extra
	 * views; its last position is the footer that the paging test clicks.
	 */
	static HeaderViewListAdapter list(Class_Activity a) {
		return (HeaderViewListAdapter) ((ListView) a.findViewById(R.id.class_listview)).getAdapter();
	}

	/**
	 * Counts and reads through the wrapped adapter, which covers data rows only, so the footer
	 * never reaches the cast to BeansClass.
	 */
	static List<BeansClass> rows(Class_Activity a) {
		List<BeansClass> rows = new ArrayList<BeansClass>();
		for (int i = 0; i < list(a).getWrappedAdapter().getCount(); i++) {
			rows.add((BeansClass) list(a).getWrappedAdapter().getItem(i));
		}
		return rows;
	}

	static List<String> names(Class_Activity a) {
		List<String> names = new ArrayList<String>();
		for (BeansClass b : rows(a)) {
			names.add(b.getCname());
		}
		return names;
	}

	/**
	 * Expected names shift with the weekday, so tests ask whether today or tomorrow falls on
	 * Saturday or Sunday.
	 */
	static boolean weekend(LocalDate day) {
		return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
	}

	@Test
	public void topicListPagesAndChangesWithDayAndTimeOfDay() throws Exception {
		login("13900001101", new JSONObject());
		// isTeam is a shared static, so each test assigns it before opening a list rather than
		// relying on a value an earlier test left.
		HttpForNetData.isTeam = 30;
		Class_Activity a = open(topic("1", "瑜伽"));
		assertTrue(text(a.findViewById(R.id.class_date)).startsWith("今"));
		assertEquals("瑜伽", text(a.findViewById(R.id.class_class)));
		// Beijing's yoga today, by start time, five a page.
		String third = weekend(LocalDate.now()) ? "哈他瑜伽" : "午间瑜伽";
		// The first page holds five rows ordered by start time, and its third row depends on
		// whether today is a weekend.
		assertEquals(Arrays.asList("晨间瑜伽", "流瑜伽", third, "空中瑜伽", "热瑜伽"), names(a));
		assertEquals("07:00-08:00", rows(a).get(0).getCtime());
		assertEquals("三里屯动感健身", rows(a).get(0).getCgym());

		// getView on the wrapper's last position returns the footer view. Clicking it asks for the
		// next page, which adds one row, taking the list from 5 to 6.
		View footer = list(a).getView(list(a).getCount() - 1, null, null);
		footer.performClick();
		waitUntil(() -> rows(a).size() == 6);
		assertEquals("阴瑜伽", names(a).get(5));
		ShadowToast.reset();
		// A second click finds nothing further. Toasts were reset just before, so the wait ends on
		// this click's own toast, and the row count stays at six.
		footer.performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更多课程", toast());
		assertEquals(6, rows(a).size());

		// Tomorrow morning: none has begun, and the weekend-only class shows on a weekend.
		click(a, R.id.class_datelayout);
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_daytime).getVisibility());
		// Picking a day and then a time slot closes the panel and reloads the list for that
		// choice.
		click(a, R.id.class_daytwolayout);
		click(a, R.id.class_timetwo1);
		loaded(a);
		assertEquals(View.GONE, a.findViewById(R.id.main_daytime).getVisibility());
		assertTrue(text(a.findViewById(R.id.class_date)).startsWith("明"));
		List<String> morning = new ArrayList<String>(Arrays.asList("晨间瑜伽", "流瑜伽"));
		if (weekend(LocalDate.now().plusDays(1))) {
			morning.add("哈他瑜伽");
		}
		assertEquals(morning, names(a));
		// Every class listed for tomorrow morning has status 10.
		for (BeansClass b : rows(a)) {
			assertEquals(10, b.getStatus());
		}

		// A class opens its detail for the day chosen.
		((ListView) a.findViewById(R.id.class_listview)).performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("cid"));
		assertEquals(LocalDate.now().plusDays(1).toString(), detail.getStringExtra("day"));
		assertEquals("李静", detail.getStringExtra("teacher"));
	}

	@Test
	public void areaAndSearchNarrowTheList() throws Exception {
		login("13900001102", new JSONObject());
		HttpForNetData.isTeam = 30;
		Class_Activity a = open(topic("1", "瑜伽"));
		click(a, R.id.class_businesslayout);
		ListView areas = (ListView) a.findViewById(R.id.main_listviewbusinessP);
		ListView districts = (ListView) a.findViewById(R.id.main_listviewbusinessD);
		// The area filter has two lists: four areas with 海淀区 at 2, then that area's districts.
		// Picking district 1 labels the filter 中关村 and leaves a single class.
		assertEquals(4, areas.getAdapter().getCount());
		assertEquals("海淀区", text(areas.getAdapter().getView(2, null, areas)));
		areas.performItemClick(null, 2, 2);
		districts.performItemClick(null, 1, 1);
		loaded(a);
		assertEquals("中关村", text(a.findViewById(R.id.class_business)));
		assertEquals(Arrays.asList("空中瑜伽"), names(a));

		// All of Beijing again, then a search by teacher; it is kept in the history.
		click(a, R.id.class_businesslayout);
		// Position 0 in each list is the unfiltered choice, and it brings back the five-row first
		// page.
		areas.performItemClick(null, 0, 0);
		districts.performItemClick(null, 0, 0);
		loaded(a);
		assertEquals(5, rows(a).size());
		click(a, R.id.class_findClass);
		EditText input = (EditText) a.findViewById(R.id.class_search_input);
		// The input is made the current focus before the IME action fires, as typing into it would
		// leave it.
		shadowOf(a).setCurrentFocus(input);
		ShadowToast.reset();
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty query is refused with a toast and triggers no load.
		assertEquals("输入不能为空", toast());
		input.setText("周琳");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded(a);
		assertEquals(Arrays.asList("空中瑜伽"), names(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.class_findred).getVisibility());
		input.setText("没有这个人");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded(a);
		// A query that matches nothing shows the class_search_nothing view instead of rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.class_search_nothing).getVisibility());

		click(a, R.id.class_findClass);
		ListView history = (ListView) a.findViewById(R.id.class_search_listview);
		// Both non-empty searches were saved and the empty one was not. 周琳 at position 1 means the
		// later query sits at 0, so the newest entry comes first.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("周琳", history.getAdapter().getItem(1));
		// Picking a history entry runs that search again.
		history.performItemClick(null, 1, 1);
		loaded(a);
		assertEquals(Arrays.asList("空中瑜伽"), names(a));

		// Back leaves the search: the whole first page again.
		click(a, R.id.class_findClass);
		// Back with the search layout open hides it and reloads the unfiltered first page.
		a.onBackPressed();
		loaded(a);
		assertEquals(View.GONE, a.findViewById(R.id.class_searchlayout).getVisibility());
		assertEquals(5, rows(a).size());
		click(a, R.id.class_findClass);
		click(a, R.id.class_search_clear);
		// Clearing empties the same history adapter.
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void gymsClassesByLevelAndHighEndPrices() throws Exception {
		login("13900001103", new JSONObject());
		HttpForNetData.isTeam = 10;
		Class_Activity a = open(gymClasses());
		// A list opened from a gym hides the area filter. Its first tab lists one class, and
		// class_once switches to a tab with two.
		assertEquals(View.GONE, a.findViewById(R.id.class_businesslayout).getVisibility());
		assertEquals(Arrays.asList("流瑜伽进阶"), names(a));
		click(a, R.id.class_once);
		loaded(a);
		assertEquals(Arrays.asList("垫上普拉提", "空中瑜伽"), names(a));
		assertEquals("中关村活力馆", rows(a).get(1).getCgym());

		// High-end classes carry their price; a private one its badge.
		HttpForNetData.isTeam = 50;
		// With isTeam at 50 and topic 私教, the first row is 私教减脂.
		Class_Activity high = open(topic("5", "私教"));
		assertEquals("私教减脂", names(high).get(0));
		// Inflates the first row straight from the wrapped adapter to read its price and badge
		// views.
		View row = list(high).getWrappedAdapter().getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.allclass_item_pricelayout).getVisibility());
		assertEquals("199元", text(row.findViewById(R.id.allclass_item_price)));
		assertEquals("299元", text(row.findViewById(R.id.allclass_item_origin)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.allclass_item_type).getVisibility());
	}

	/** A topic's or a gym's class list left while loading loads on return. */
	@Test
	public void listsLeftWhileLoadingLoadOnReturn() throws Exception {
		login("13900001105", new JSONObject());
		HttpForNetData.isTeam = 30;
		ActivityController<Class_Activity> topic = Robolectric.buildActivity(Class_Activity.class, topic("1", "瑜伽"));
		// beforeAnyReply runs a whole leave-and-return cycle before the server answers. The page
		// must still fill its five rows afterwards, and the same holds for the gym list below.
		beforeAnyReply(() -> topic.setup().pause().stop().restart().start().resume());
		waitUntil(() -> rows(topic.get()).size() == 5);
		HttpForNetData.isTeam = 10;
		ActivityController<Class_Activity> gym = Robolectric.buildActivity(Class_Activity.class, gymClasses());
		beforeAnyReply(() -> gym.setup().pause().stop().restart().start().resume());
		waitUntil(() -> Arrays.asList("流瑜伽进阶").equals(names(gym.get())));
	}

	/** From the main screen's 体验课 tab into a topic: its panel, its levels and a search over all topics. */
	@Test
	public void mainScreensTopicPanelLevelsAndSearch() throws Exception {
		login("13900001104", new JSONObject());
		MainActivity main = openMain().get();
		main.findViewById(R.id.main_once).performClick();
		// Waits for the main screen's trial tab data before reading its list.
		waitUntil(() -> HttpForNetData.isSucMainTi);
		ListView trial = (ListView) main.findViewById(R.id.main_listViewTi);
		trial.performItemClick(trial.getAdapter().getView(2, null, trial), 2, 2);
		// The intent that MainActivity started is reused to build the Class_Activity under test.
		Class_Activity a = open(shadowOf(main).getNextStartedActivity());
		assertEquals("瑜伽", text(a.findViewById(R.id.class_class)));

		// The panel offers every topic; 普拉提 lists its trial classes.
		click(a, R.id.class_classlayout);
		ListView panel = (ListView) a.findViewById(R.id.class_addclass);
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < panel.getAdapter().getCount(); i++) {
			offered.add(panel.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList((Object[]) TOPICS), offered);
		// The panel offers exactly TOPICS in order, so position 3 is 普拉提.
		panel.performItemClick(null, 3, 3);
		loaded(a);
		assertEquals(Arrays.asList("垫上普拉提"), names(a));

		// The monthly tab keeps the topic.
		click(a, R.id.class_more);
		loaded(a);
		assertEquals("普拉提", text(a.findViewById(R.id.class_class)));
		// getValue is even on Tuesday, Thursday and Saturday, and the single monthly class
		// expected alternates with it.
		boolean even = LocalDate.now().getDayOfWeek().getValue() % 2 == 0;
		assertEquals(Arrays.asList(even ? "器械普拉提" : "普拉提塑形"), names(a));

		// A search runs over all topics: a teacher of 单车 is found from 普拉提.
		click(a, R.id.class_once);
		loaded(a);
		click(a, R.id.class_findClass);
		EditText input = (EditText) a.findViewById(R.id.class_search_input);
		shadowOf(a).setCurrentFocus(input);
		input.setText("王强");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded(a);
		// After the search the topic label reads 全部课程, and the only result is a 单车 class even
		// though 普拉提 was selected.
		assertEquals("全部课程", text(a.findViewById(R.id.class_class)));
		assertEquals(Arrays.asList("动感单车"), names(a));
	}
}
