/*
 * Shows one class's details, loaded over HTTP each time the screen becomes visible, and lets the
 * user book, dial the gym, open ClassLookActivity for the gym or rate the class. onStart cancels
 * any tracked requests and runs GetClass. Its onPostExecute fills the views, sets the fields
 * phone, gymId, gymname, time, month_day_week and rated, and arms the booking button. Rating runs
 * through onClick: tapping the star row opens a picker when rated is "0", the picker stars set
 * startNum, and the submit button runs PostClassStart, which on success runs GetClassStart to
 * redraw the average. Every task is kept in a list so Stop_http can cancel it from onStop,
 * onDestroy and before leaving the screen.
 */
package com.torrerex.fitnow.allclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerFinishClassDetailActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerFinishClassLookActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerMineOver;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class detail screen. It loads the course by cid and day, shows price, time, gym, facilities and
 * a 0–5 star rating, and lets the user book, call the gym, open the gym's detail page or submit a
 * rating.
 */
public class ClassDetailActivity extends Activity implements View.OnClickListener {
	private Context context = ClassDetailActivity.this;
	/**
	 * cid and day key every request. teacher and className are shown as passed in and never
	 * refreshed from the server. source decides whether opening the gym also closes this screen.
	 */
	private String cid, day, teacher, className, source;
	private TextView classdetail_name, class_teachername, class_details,
			classdetail_ok, classdetail_rate, class_time, class_stadium,
			class_addr, class_times, class_hint;
	private ImageView classdetail_img, classdetail_start1, classdetail_start2,
			classdetail_start3, classdetail_start4, classdetail_start5,
			classdetail_start12, classdetail_start22, classdetail_start32,
			classdetail_start42, classdetail_start52;
	/**
	 * get_class holds only the latest detail load; each one is also added to arraylist_GetClass so
	 * Stop_http can cancel it.
	 */
	private GetClass get_class;
	private PostClassStart post_classStart;
	/**
	 * Each list holds the tasks of one type that Stop_http and the submit case may cancel; all
	 * three are emptied after each cancel pass.
	 */
	private ArrayList<GetClass> arraylist_GetClass = new ArrayList<GetClass>();
	private GetClassStart get_classStart;
	private ArrayList<GetClassStart> arraylist_GetClassStart = new ArrayList<GetClassStart>();
	private ArrayList<PostClassStart> arraylist_PostClassStart = new ArrayList<PostClassStart>();
	private LinearLayout main_fitnessranin, main_fitnesschest,
			main_fitnessswimming, main_fitnessinstrument, main_fitnesssuper,
			classdetail_actionbar, main_loadinglayout, classdetail_startLayout2,
			classdetail_startLayout;
	private ImageView class_morefitnessinfor;
	/**
	 * Filled only by a successful GetClass. rated uses "0" to mean the user may still rate, and
	 * the rating tasks set it to "-1"; while it is null before a load, the star row answers as
	 * already rated.
	 */
	private String time, gymname, month_day_week, rated;
	private boolean isCollect = false;
	/**
	 * Empty until loaded, so dialing before a load opens the dialer with only "tel:", and the gym
	 * screen gets an empty gymId.
	 */
	private String phone = "", gymId = "";
	/**
	 * Star count chosen in the picker, 1 to 5; -1 means none, and submit only posts when a count
	 * was chosen.
	 */
	private int startNum = -1;
	/**
	 * True while class_details is expanded to all its lines; flipped by the more-info row.
	 */
	private boolean isUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接受数据
		cid = getIntent().getStringExtra("cid");
		// The intent must carry "day", since replace is called on it directly. Slashes become
		// dashes, and the dashed value is what goes to the server and to the next screens.
		day = getIntent().getStringExtra("day");
		day = day.replace("/", "-");
		teacher = getIntent().getStringExtra("teacher");
		className = getIntent().getStringExtra("className");
		source = getIntent().getStringExtra("source");
		// The layout must be set before intView, which looks up every view by id.
		setContentView(R.layout.allclassdetail);
		intView();
	}

	private void intView() {
		// Registers with both activity managers; onDestroy removes it from AppManagerAll and calls
		// exit on the other manager.
		AppManagerAll.getInstance().addActivity(this);
		AppManagerFinishClassDetailActivity.getInstance().addActivity(this);
		HttpForNetData.isLogin(context);
		main_loadinglayout = (LinearLayout) findViewById(R.id.main_loadinglayout);
		// The loading overlay takes clicks but has no case in onClick, so taps on it while loading
		// are consumed and do nothing.
		main_loadinglayout.setOnClickListener(this);

		classdetail_img = (ImageView) findViewById(R.id.classdetail_img);
		classdetail_actionbar = (LinearLayout) findViewById(R.id.classdetail_actionbar);
		ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView1);
		scrollView
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// From 400 pixels of scroll down, the action bar gets an opaque color.
						// Above that it uses alpha 00 in the ARGB string, so it is fully
						// transparent over the header image. Scrolling from y=399 to y=400 flips
						// it.
						if (y >= 400) {
							classdetail_actionbar
									.setBackgroundColor(getResources().getColor(
											R.color.black_eae7e7));
						} else {
							classdetail_actionbar
									.setBackgroundColor(Color.parseColor("#00ffcc00"));
						}
					}
				});

		ImageView classdetail_goback = (ImageView) findViewById(R.id.classdetail_goback);
		classdetail_goback.setOnClickListener(this);

		classdetail_startLayout = (LinearLayout) findViewById(R.id.classdetail_startLayout);
		// Tapping the star row opens the rating picker, but only when rated is "0".
		classdetail_startLayout.setOnClickListener(this);

		classdetail_name = (TextView) findViewById(R.id.classdetail_name);
		// Name and teacher come from the intent, not from the response.
		classdetail_name.setText(className);
		classdetail_start1 = (ImageView) findViewById(R.id.classdetail_start1);
		classdetail_start2 = (ImageView) findViewById(R.id.classdetail_start2);
		classdetail_start3 = (ImageView) findViewById(R.id.classdetail_start3);
		classdetail_start4 = (ImageView) findViewById(R.id.classdetail_start4);
		classdetail_start5 = (ImageView) findViewById(R.id.classdetail_start5);
		classdetail_rate = (TextView) findViewById(R.id.classdetail_rate);
		class_time = (TextView) findViewById(R.id.class_time);
		class_stadium = (TextView) findViewById(R.id.class_stadium);
		class_addr = (TextView) findViewById(R.id.class_addr);
		main_fitnessranin = (LinearLayout) findViewById(R.id.main_fitnessranin);
		main_fitnesschest = (LinearLayout) findViewById(R.id.main_fitnesschest);
		main_fitnessswimming = (LinearLayout) findViewById(R.id.main_fitnessswimming);
		main_fitnessinstrument = (LinearLayout) findViewById(R.id.main_fitnessinstrument);
		main_fitnesssuper = (LinearLayout) findViewById(R.id.main_fitnesssuper);
		class_teachername = (TextView) findViewById(R.id.class_teachername);
		class_teachername.setText(teacher);
		class_details = (TextView) findViewById(R.id.class_details);

		// No listener yet; GetClass attaches one only when the class is bookable.
		classdetail_ok = (TextView) findViewById(R.id.classdetail_ok);
		ImageView class_look = (ImageView) findViewById(R.id.class_look);
		class_look.setOnClickListener(this);
		ImageView class_phone = (ImageView) findViewById(R.id.class_phone);
		class_phone.setOnClickListener(this);

		LinearLayout classdetail_startLayout3 = (LinearLayout) findViewById(R.id.classdetail_startLayout3);
		// This layout is clickable but has no onClick case, so taps on it are consumed and do
		// nothing.
		classdetail_startLayout3.setOnClickListener(this);
		classdetail_start12 = (ImageView) findViewById(R.id.classdetail_start12);
		// The five picker stars each set startNum to their position.
		classdetail_start12.setOnClickListener(this);
		classdetail_start22 = (ImageView) findViewById(R.id.classdetail_start22);
		classdetail_start22.setOnClickListener(this);
		classdetail_start32 = (ImageView) findViewById(R.id.classdetail_start32);
		classdetail_start32.setOnClickListener(this);
		classdetail_start42 = (ImageView) findViewById(R.id.classdetail_start42);
		classdetail_start42.setOnClickListener(this);
		classdetail_start52 = (ImageView) findViewById(R.id.classdetail_start52);
		classdetail_start52.setOnClickListener(this);
		ImageView classdetail_read52 = (ImageView) findViewById(R.id.classdetail_read52);
		// Submit button of the picker; see the classdetail_read52 case.
		classdetail_read52.setOnClickListener(this);

		classdetail_startLayout2 = (LinearLayout) findViewById(R.id.classdetail_startLayout2);
		// Tapping this picker layout closes the picker and drops the current choice.
		classdetail_startLayout2.setOnClickListener(this);

		class_times = (TextView) findViewById(R.id.class_times);

		LinearLayout class_morefitnessinforlayout = (LinearLayout) findViewById(R.id.classdetail_morefitnessinforlayout);
		class_morefitnessinforlayout.setOnClickListener(this);
		// Arrow icon flipped between down and up by the more-info toggle.
		class_morefitnessinfor = (ImageView) findViewById(R.id.classdetail_morefitnessinfor);

		// Filled with the server's hint text on each successful load.
		class_hint = (TextView) findViewById(R.id.class_hint);

	}

	@Override
	public void onClick(View v) {
		// Every view registered in intView routes here by id. Ids with no case, such as the
		// loading overlay, have no effect.
		switch (v.getId()) {
		case R.id.classdetail_goback:
			finish();
			break;
		case R.id.classdetail_ok:
			// Running loads are cancelled before leaving, so their results can't touch this
			// screen's views while it is covered; onStart reloads on return.
			Stop_http();
			Intent intent = new Intent(ClassDetailActivity.this,
					AdvanceActivity.class);
			// The extras come from the loaded response. This case is reachable only after a
			// successful load with status 10, so they are filled by then.
			intent.putExtra("classname", className);
			intent.putExtra("gymname", gymname);
			intent.putExtra("time", time);
			intent.putExtra("cid", cid);
			intent.putExtra("day", day);
			intent.putExtra("month_day_week", month_day_week);
			startActivity(intent);
			// The booking event is logged after AdvanceActivity is started.
			MobclickAgent.onEvent(this, "click_classinfo_reserve");
			break;
		case R.id.class_look:
			Stop_http();
			// Calls exit on the ClassLookActivity manager before starting a new one, then passes
			// this screen's gymId and day.
			AppManagerFinishClassLookActivity.getInstance().exit();
			Intent intent1 = new Intent(ClassDetailActivity.this,
					ClassLookActivity.class);
			intent1.putExtra("gymId", gymId);
			intent1.putExtra("day", day);
			startActivity(intent1);
			// With source "order", the static main_where is set to 4, this screen finishes and
			// AppManagerMineOver's exit is called. Any other source leaves this screen on the back
			// stack.
			if ("order".equals(source)) {
				HttpForNetData.main_where = 4;
				this.finish();
				AppManagerMineOver.getInstance().exit();
			}
			break;
		case R.id.class_phone:
			// ACTION_DIAL only opens the dialer with the number filled in. It doesn't place the
			// call.
			Uri uri = Uri.parse("tel:" + phone);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		case R.id.classdetail_morefitnessinforlayout:
			// Collapsed shows two lines of the description and a down arrow; expanded lifts the
			// limit to Integer.MAX_VALUE and shows an up arrow.
			if (isUp) {
				isUp = false;
				class_morefitnessinfor
						.setBackgroundResource(R.drawable.icon_more_down);
				class_details.setMaxLines(2);
				class_details.requestLayout();
			} else {
				isUp = true;
				class_morefitnessinfor
						.setBackgroundResource(R.drawable.icon_more_up);
				class_details.setMaxLines(Integer.MAX_VALUE);
				class_details.requestLayout();
			}
			break;
		case R.id.classdetail_startLayout:
			startNum = -1;
			// rated is "0" only after a load reports the user hasn't rated. Null before a load and
			// "-1" after rating both show the already-rated toast (您已评价过).
			if ("0".equals(rated)) {
				classdetail_startLayout2.setVisibility(View.VISIBLE);
			} else {
				CToast.makeText(context, "您已评价过", 2000, true).show();
			}
			break;
		case R.id.classdetail_startLayout2:
			// Cancel: hides the picker, dims all five picker stars and forgets the choice, so the
			// next opening starts with nothing lit.
			classdetail_startLayout2.setVisibility(View.GONE);
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startnormal);
			startNum = -1;
			classdetail_startLayout2.setVisibility(View.GONE);
			break;
		// 选择评分星级：
		case R.id.classdetail_start12:
			// 点中了1
			startNum = 1;
			// Each star case lights stars 1 through n and dims the rest, so picking 2 after 4 sets
			// stars 3 and 4 back to normal.
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start22:
			startNum = 2;
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start32:
			startNum = 3;
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start42:
			startNum = 4;
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start52:
			startNum = 5;
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startselect);
			break;
		case R.id.classdetail_read52:
			// Submit hides and resets the picker before anything is sent, so it closes at once,
			// whatever the response.
			classdetail_startLayout2.setVisibility(View.GONE);
			classdetail_start12
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start22
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start32
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42
					.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52
					.setBackgroundResource(R.drawable.icon_startnormal);

			// All tracked tasks are cancelled first, including a detail load still running; that
			// load's result would otherwise repaint the stars and reset rated from the server.
			for (int i = 0; i < arraylist_GetClass.size(); i++) {
				if (arraylist_GetClass.get(i) != null
						&& arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_GetClass.get(i).cancel(true);
				}
			}
			arraylist_GetClass.clear();
			for (int i = 0; i < arraylist_GetClassStart.size(); i++) {
				if (arraylist_GetClassStart.get(i) != null
						&& arraylist_GetClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_GetClassStart.get(i).cancel(true);
				}
			}
			arraylist_GetClassStart.clear();
			for (int i = 0; i < arraylist_PostClassStart.size(); i++) {
				if (arraylist_PostClassStart.get(i) != null
						&& arraylist_PostClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_PostClassStart.get(i).cancel(true);
				}
			}
			arraylist_PostClassStart.clear();
			// Nothing is sent when no star was chosen. Otherwise the post carries cid and the
			// count as text, so 4 is sent as "4", and startNum goes back to -1.
			if (startNum != -1) {
				post_classStart = new PostClassStart();
				arraylist_PostClassStart.add(post_classStart);
				post_classStart.execute(HttpForNetData.URL_CLASSSTART, cid,
						startNum + "");
				startNum = -1;
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A static flag on HttpForNetData is set to "no" before each load.
		HttpForNetData.isTokenOverPhone = "no";
		// The overlay stays up until GetClass's onPostExecute hides it, or until onStop does.
		main_loadinglayout.setVisibility(View.VISIBLE);

		// onStart runs each time the screen comes back into view, so running tasks are cancelled
		// before another load starts.
		Stop_http();

		/********************************** 1、得到课程详情 **********************************/
		get_class = new GetClass();
		arraylist_GetClass.add(get_class);
		// Args are URL, cid and day in that order; GetClass reads them by index.
		get_class.execute(HttpForNetData.URL_ALLCLASSDETAILS, cid, day);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled AsyncTask never gets onPostExecute, so a load cut off here can't hide the
		// overlay itself; it is hidden here instead.
		main_loadinglayout.setVisibility(View.GONE);
		Stop_http();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Stop_http();
		// Undoes the registration made in intView.
		AppManagerAll.getInstance().removeActivity(this);
		AppManagerFinishClassDetailActivity.getInstance().exit();
	}

	/**
	 * Only RUNNING tasks get cancel(true), which may interrupt the request thread; pending or
	 * finished ones are just dropped from the lists. Because cancelled tasks skip onPostExecute,
	 * their results never reach the views. The lists are empty afterwards.
	 */
	private void Stop_http() {
		for (int i = 0; i < arraylist_GetClass.size(); i++) {
			if (arraylist_GetClass.get(i) != null
					&& arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetClass.get(i).cancel(true);
			}
		}
		arraylist_GetClass.clear();
		for (int i = 0; i < arraylist_GetClassStart.size(); i++) {
			if (arraylist_GetClassStart.get(i) != null
					&& arraylist_GetClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetClassStart.get(i).cancel(true);
			}
		}
		arraylist_GetClassStart.clear();
		for (int i = 0; i < arraylist_PostClassStart.size(); i++) {
			if (arraylist_PostClassStart.get(i) != null
					&& arraylist_PostClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_PostClassStart.get(i).cancel(true);
			}
		}
		arraylist_PostClassStart.clear();
	}

	public void onResume() {
		super.onResume();
		// Umeng session tracking pairs this with MobclickAgent.onPause. The click_classinfo event
		// is logged on every resume, not only the first.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "click_classinfo");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/********************************** 1、得到课程详情 **********************************/
	private class GetClass extends AsyncTask<String, Void, String> {
		/**
		 * Runs on a worker thread and posts {cid, day} as JSON to arg 0. Any exception, including
		 * a missing arg, becomes the string "elufil", which onPostExecute treats as no network.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			// Cancellation is checked once, before the request. A task cancelled before it starts
			// returns "cancell".
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// 传入参数
					jsObject.put("cid", arg0[1]);
					jsObject.put("day", arg0[2]);
					return HttpForNetData.postRequestForNetData(jsObject,
							arg0[0]);
				} catch (Exception e) {
				}
				return "elufil";
			} else {
				return "cancell";
			}
		}

		/**
		 * Runs on the UI thread, so it can update views directly.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The overlay is hidden for every outcome, error or not.
			main_loadinglayout.setVisibility(View.GONE);
			if (!"elufil".equals(result)) {
				try {
					int codeNum;
					// The response is a numeric code and a body joined by the literal "elufil".
					// Only a result that splits into exactly two parts with a code of 200 is
					// parsed. A result with a non-numeric first part makes parseInt throw, and the
					// catch below swallows it.
					String[] split = result.split("elufil");
					codeNum = Integer.parseInt(split[0]);
					if (split.length == 2 && 200 == codeNum) {
						// When HttpForNetData.isTokenOverTime flags a 200 body, the body is not
						// parsed. Instead a re-login toast (请重新登录) is shown and LoginActivity is
						// started.
						boolean tokenOverTime = HttpForNetData.isTokenOverTime(split[1]);
						if (tokenOverTime) {
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(ClassDetailActivity.this, LoginActivity.class));
						} else {
							JSONObject jsobject = new JSONObject(split[1]);
							// error "0" means success. Any other value shows the server's msg as a
							// toast and leaves the views as they were.
							if ("0".equals(jsobject.getString("error"))) {
								// Each getString below throws if its key is missing. The catch at
								// the end then skips every later field, so one missing key leaves
								// the rest of the screen unfilled.
								JSONObject json = new JSONObject(
										jsobject.getString("details"));

								String origin = json.getString("origin");
								String price = json.getString("price");
								// Both prices must be non-empty for either to show. With origin
								// "80" and price "50", ￥80 is shown struck through next to ￥50.
								if (!"".equals(origin) && !"".equals(price)) {
									TextView classdetail_origin = (TextView) findViewById(R.id.classdetail_origin);
									classdetail_origin.setText("￥" + origin);
									classdetail_origin.getPaint()
											.setFlags(
													Paint.STRIKE_THRU_TEXT_FLAG);
									classdetail_origin
											.setVisibility(View.VISIBLE);
									TextView classdetail_price = (TextView) findViewById(R.id.classdetail_price);
									classdetail_price.setText("￥" + price);
									classdetail_price
											.setVisibility(View.VISIBLE);
								}

								// month, day and week are joined with 月, 日 and a space, so M, D
								// and W give "M月D日 W". This string is forwarded to
								// AdvanceActivity.
								month_day_week = json.getString("month") + "月"
										+ json.getString("day") + "日" + " "
										+ json.getString("week");

								rated = json.getString("rated");
								class_hint.setText(json.getString("hint"));

								gymId = json.getString("gymId");

								// duration is kept in time; it is shown after the date and
								// forwarded when booking.
								time = json.getString("duration");
								class_times.setText("类型："
										+ json.getString("type_desc"));
								class_time.setText("时间："
										+ json.getString("month") + "月"
										+ json.getString("day") + "日 ("
										+ json.getString("week") + ") " + time);

								gymname = json.getString("gymName");

								class_stadium.setText(gymname);
								class_addr.setText(json.getString("address"));
								class_details.setText(json.getString("des"));

								// Used by the dial button.
								phone = json.getString("phone");

								Double rate = json.getDouble("rate");
								classdetail_rate.setText(HttpForNetData
										.numberFormat1(rate));

								// integer is the number of whole stars and modulo is the first
								// decimal digit. Rate 3.5 gives 35, so integer is 3 and modulo is
								// 5.
								int integer = (int) (rate * 10) / 10;
								int modulo = (int) (rate * 10) % 10;

								// The cases fall through, so from case 5 - integer onward every
								// later star is dimmed. Rate 3.0 dims stars 4 and 5, rate 0 dims
								// all five, and rate 5 matches no case and changes none.
								if (modulo == 0) {
									switch (5 - integer) {
									case 5:
										classdetail_start1
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 4:
										classdetail_start2
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 3:
										classdetail_start3
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 2:
										classdetail_start4
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 1:
										classdetail_start5
												.setBackgroundResource(R.drawable.icon_startnormal);
										break;
									default:
										break;
									}
								} else {
									// A decimal of 1 to 5 makes star integer+1 half. Rate 3.5
									// enters at case 2, sets star 4 half, then dims star 5, since
									// 5 - integer is not 1 there.
									if (modulo > 0 && modulo <= 5) {// 0.5
										switch (5 - integer) {
										case 5:
											classdetail_start1
													.setBackgroundResource(R.drawable.icon_starthalf);
										case 4:
											if (5 - integer == 4) {
												classdetail_start2
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start2
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 3:
											if (5 - integer == 3) {
												classdetail_start3
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start3
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 2:
											if (5 - integer == 2) {
												classdetail_start4
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start4
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 1:
											if (5 - integer == 1) {
												classdetail_start5
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start5
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
											break;
										default:
											break;
										}
									} else {
										// A decimal of 6 to 9 rounds up by starting one star
										// later. Rate 3.75 gives 37, integer 3 and modulo 7, so it
										// enters at case 1 and dims only star 5, leaving star 4 as
										// it was.
										switch (4 - integer) {
										case 4:
											classdetail_start2
													.setBackgroundResource(R.drawable.icon_startnormal);
										case 3:
											classdetail_start3
													.setBackgroundResource(R.drawable.icon_startnormal);
										case 2:
											classdetail_start4
													.setBackgroundResource(R.drawable.icon_startnormal);
										case 1:
											classdetail_start5
													.setBackgroundResource(R.drawable.icon_startnormal);
											break;
										default:
											break;
										}
									}
								}

								JSONArray jsonArray = json
										.getJSONArray("imageurl");
								// The loop exits at index 0, so only the first image URL is shown;
								// an empty array leaves the header image untouched.
								for (int m = 0; m < jsonArray.length(); m++) {
									if (m == 0) {
										ImageLoader.getInstance()
												.displayImage(
														jsonArray.getString(m),
														classdetail_img,
														HttpForNetData
																.getOption());
										break;
									}
								}

								// 预约
								int status = json.getInt("status");
								classdetail_ok.setVisibility(View.VISIBLE);
								// Only status 10 attaches the click listener, so the booking
								// button is inert for every other code. A reload clears the last
								// one's listener first, and 10 brings back the bookable look. An
								// unknown status shows the button with no listener.
								classdetail_ok.setOnClickListener(null);
								switch (status) {
								// Only this case uses yellow. Each other listed code grays the
								// button and shows the server's condition as text.
								case 10:// 当前课程可以预约
									classdetail_ok.setText("立即预约");
									classdetail_ok.setBackgroundColor(getResources().getColor(R.color.yellow));
									classdetail_ok
											.setOnClickListener(ClassDetailActivity.this);
									break;
								case -2:// [同一时间不能预约多门课程]
									classdetail_ok.setText("同一时间不能预约多门课程");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case -1:// 后台故障
									classdetail_ok.setText("后台故障,请稍候重新进入");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 15:// [过期]
									classdetail_ok.setText("已过期");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 18:// [同一帐号不能在多个设备上预约]
									classdetail_ok.setText("同一帐号不能在多个设备上预约");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 19:// [当月单个健身房预约不能多于3次]
									classdetail_ok
											.setText("当月单个健身房预约不能多于3次");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 20:// [已提交预约申请]
									classdetail_ok.setText("已提交预约申请");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 21:// [课程日期为空]
									classdetail_ok.setText("课程日期为空");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 22:// [不存在的课程]
									classdetail_ok.setText("不存在的课程");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 30:// [已预约]
									classdetail_ok.setText("已预约");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								case 40:// [已约满]
									classdetail_ok.setText("已约满");
									classdetail_ok
											.setBackgroundColor(getResources()
													.getColor(R.color.gray));
									break;
								default:
									break;
								}

								// 场馆特色
								jsonArray = json.getJSONArray("features");
								for (int i = 0; i < jsonArray.length(); i++) {
									switch (jsonArray.getInt(i)) {
									case 12:
										main_fitnessranin
												.setVisibility(View.VISIBLE);
										break;
									case 10:
										main_fitnesschest
												.setVisibility(View.VISIBLE);
										break;
									case 16:
										main_fitnessswimming
												.setVisibility(View.VISIBLE);
										break;
									case 18:
										main_fitnessinstrument
												.setVisibility(View.VISIBLE);
										break;
									case 14:
										main_fitnesssuper
												.setVisibility(View.VISIBLE);
										break;
									}
								}

							} else {
								CToast.makeText(context,
										jsobject.getString("msg"), 2000, true)
										.show();
							}
						}
					}
				} catch (Exception e) {
					// Parse failures, including a non-numeric code or a missing key, are only
					// logged; the views keep whatever was set before the failure.
					e.printStackTrace();
				}

			} else {
				// Only the bare "elufil" from doInBackground reaches here, shown as a no-network
				// toast (没有网络).
				if ("elufil".equals(result)) {
					CToast.makeText(context, "没有网络", 2000, true).show();
				}
			}
		}
	}

	/********************************** 2、评分 **********************************/
	private class GetClassStart extends AsyncTask<String, Void, String> {
		/**
		 * Fetches the current average rating from the URL built by URL_GETCLASSSTART(cid). The
		 * only arg is that URL, and an empty JSON object is passed with it. It is started only
		 * after PostClassStart succeeds.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					return HttpForNetData
							.getRequestForNetData(jsObject, arg0[0]);
				} catch (Exception e) {
				}
				return "elufil";
			} else {
				return "cancell";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 分析数据
			if (!"elufil".equals(result)) {
				try {
					int codeNum;
					String[] split = result.split("elufil");
					codeNum = Integer.parseInt(split[0]);
					if (split.length == 2 && 200 == codeNum) {
						boolean tokenOverTime = HttpForNetData.isTokenOverTime(split[1]);
						if (tokenOverTime) {
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(ClassDetailActivity.this, LoginActivity.class));
						} else {
							JSONObject jsobject = new JSONObject(split[1]);
							if ("0".equals(jsobject.getString("error"))) {
								// Marks the class as rated, so the star row shows the
								// already-rated toast until a reload sets rated from the server
								// again.
								rated = "-1";
								Double rate = jsobject.getDouble("rate");
								classdetail_rate.setText(HttpForNetData
										.numberFormat1(rate));
								int integer = (int) (rate * 10) / 10;
								int modulo = (int) (rate * 10) % 10;

								// All five stars are set to selected first, so the same
								// fall-through rules then draw a complete row whatever was drawn
								// before. Rate 4.5 gives four selected stars and star 5 half.
								classdetail_start1
										.setBackgroundResource(R.drawable.icon_startselect);
								classdetail_start2
										.setBackgroundResource(R.drawable.icon_startselect);
								classdetail_start3
										.setBackgroundResource(R.drawable.icon_startselect);
								classdetail_start4
										.setBackgroundResource(R.drawable.icon_startselect);
								classdetail_start5
										.setBackgroundResource(R.drawable.icon_startselect);
								if (modulo == 0) {
									switch (5 - integer) {
									case 5:
										classdetail_start1
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 4:
										classdetail_start2
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 3:
										classdetail_start3
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 2:
										classdetail_start4
												.setBackgroundResource(R.drawable.icon_startnormal);
									case 1:
										classdetail_start5
												.setBackgroundResource(R.drawable.icon_startnormal);
										break;
									default:
										break;
									}
								} else {
									if (modulo > 0 && modulo <= 5) {// 0.5
										switch (5 - integer) {
										case 5:
											classdetail_start1
													.setBackgroundResource(R.drawable.icon_starthalf);
										case 4:
											if (5 - integer == 4) {
												classdetail_start2
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start2
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 3:
											if (5 - integer == 3) {
												classdetail_start3
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start3
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 2:
											if (5 - integer == 2) {
												classdetail_start4
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start4
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 1:
											if (5 - integer == 1) {
												classdetail_start5
														.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classdetail_start5
														.setBackgroundResource(R.drawable.icon_startnormal);
											}
											break;
										default:
											break;
										}
									} else {
										switch (4 - integer) {
										case 4:
											classdetail_start2
													.setBackgroundResource(R.drawable.icon_startnormal);
										case 3:
											classdetail_start3
													.setBackgroundResource(R.drawable.icon_startnormal);
										case 2:
											classdetail_start4
													.setBackgroundResource(R.drawable.icon_startnormal);
										case 1:
											classdetail_start5
													.setBackgroundResource(R.drawable.icon_startnormal);
											break;
										default:
											break;
										}
									}
								}

							} else {
								CToast.makeText(context,
										jsobject.getString("msg"), 2000, true)
										.show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if ("elufil".equals(result)) {
					CToast.makeText(context, "没有网络", 2000, true).show();
				}
			}
		}
	}

	/** 3、评价 **********************************/
	private class PostClassStart extends AsyncTask<String, Void, String> {
		/**
		 * Posts {cid, rate} to the URL in arg 0; rate is the star count as text.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// 传入参数
					jsObject.put("cid", arg0[1]);
					jsObject.put("rate", arg0[2]);

					return HttpForNetData.postRequestForNetData(jsObject,
							arg0[0]);
				} catch (Exception e) {
				}
				return "elufil";
			} else {
				return "cancell";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 分析数据
			if (!"elufil".equals(result)) {
				try {
					int codeNum;
					String[] split = result.split("elufil");
					codeNum = Integer.parseInt(split[0]);
					if (split.length == 2 && 200 == codeNum) {
						boolean tokenOverTime = HttpForNetData.isTokenOverTime(split[1]);
						if (tokenOverTime) {
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(ClassDetailActivity.this, LoginActivity.class));
						} else {
							JSONObject jsobject = new JSONObject(split[1]);
							if ("0".equals(jsobject.getString("error"))) {
								// On success the class counts as rated and the server's msg is
								// toasted. A fresh GetClassStart replaces any still running, so
								// the average is re-read after the vote.
								rated = "-1";
								CToast.makeText(context,
										jsobject.getString("msg"), 2000, true)
										.show();

								for (int i = 0; i < arraylist_GetClassStart
										.size(); i++) {
									if (arraylist_GetClassStart.get(i) != null
											&& arraylist_GetClassStart.get(i)
													.getStatus() == AsyncTask.Status.RUNNING) {
										arraylist_GetClassStart.get(i).cancel(
												true);
									}
								}
								arraylist_GetClassStart.clear();
								get_classStart = new GetClassStart();
								arraylist_GetClassStart.add(get_classStart);
								get_classStart
										.execute(HttpForNetData
												.URL_GETCLASSSTART(cid));

							} else {
								// Error codes -1 and -2 each show a toast saying the class ID
								// can't be empty (课程ID不能为空); other non-zero codes show nothing.
								if ("-1".equals(jsobject.getString("error"))) {
									CToast.makeText(context, "课程ID不能为空",
											2000, true).show();
								} else if ("-2".equals(jsobject
										.getString("error"))) {
									CToast.makeText(context, "课程ID不能为空",
											2000, true).show();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// As in the other tasks, a bare "elufil" means the request threw, and it is shown
				// as no network.
				if ("elufil".equals(result)) {
					CToast.makeText(context, "没有网络", 2000, false).show();
				}
			}
		}
	}

}
