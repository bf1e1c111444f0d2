/*
 * Confirms a booking for one class: the class name, gym, time, date text, class id and day arrive
 * as intent extras and are shown on screen. Tapping confirm shows a loading overlay and runs
 * AdvanceClick, which posts the class id, day and city id to the order URL. By the returned status
 * it then opens the payment screen, asks for a new login, or shows a message and closes. GetMine,
 * started by getM, stores the user's VIP data in shared HttpForNetData fields. The activity
 * registers with two app-wide activity managers and leaves them in onDestroy.
 */
package com.torrerex.fitnow.allclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerPayisokback;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdvanceActivity extends Activity implements View.OnClickListener{
	private GetMine getMine;
	private ArrayList<GetMine> arraylist_GetMine = new ArrayList<GetMine>();
	private Context context = AdvanceActivity.this;
	private AdvanceClick advance;
	/**
	 * Holds the order tasks started by confirm taps; each tap cancels any running one and clears
	 * the list, so it has at most one entry afterwards, and onDestroy cancels it.
	 */
	private ArrayList<AdvanceClick> arraylist_AdvanceClick = new ArrayList<AdvanceClick>();
	private LinearLayout main_loadinglayout;
	private String classname;
	private String gymname;
	private String time;
	/**
	 * cid and day are passed unchanged both in the order request and to PayToVip.
	 */
	private String cid;
	private String day;
	private String month_day_week;
	private TextView advance_goto;
	private TextView advance_nogoto;
	private TextView advance_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allclassadvance);
		classname = getIntent().getStringExtra("classname");
		gymname = getIntent().getStringExtra("gymname");
		time = getIntent().getStringExtra("time");
		cid = getIntent().getStringExtra("cid");
		day = getIntent().getStringExtra("day");
		month_day_week = getIntent().getStringExtra("month_day_week");
		initView();
	}

	private void initView() {
		AppManagerAll.getInstance().addActivity(this);
		AppManagerPayisokback.getInstance().addActivity(this);

		main_loadinglayout = (LinearLayout) findViewById(R.id.main_loadinglayout);
		// Giving the overlay a click listener makes it take taps while visible, so views under it
		// don't get them; onClick has no case for its id, so those taps do nothing.
		main_loadinglayout.setOnClickListener(this);
		ImageView advance_goback = (ImageView) findViewById(R.id.advance_goback);
		advance_goback.setOnClickListener(this);
		TextView advance_classname = (TextView) findViewById(R.id.advance_classname);
		advance_classname.setText(classname);
		TextView advance_gymname = (TextView) findViewById(R.id.advance_gymname);
		advance_gymname.setText(gymname);
		TextView advance_day = (TextView) findViewById(R.id.advance_day);
		TextView advance_time = (TextView) findViewById(R.id.advance_time);
		advance_time.setText(time);
		advance_day.setText(month_day_week);
		
		advance_goto = (TextView) findViewById(R.id.advance_goto);
		advance_nogoto = (TextView) findViewById(R.id.advance_nogoto);
		advance_goto.setOnClickListener(this);
		advance_nogoto.setOnClickListener(this);
		advance_ok = (TextView) findViewById(R.id.advance_ok);
		advance_ok.setOnClickListener(this);
	}

	/**
	 * 获取vip
	 * */
	private void getM() {
		for (int i = 0; i < arraylist_GetMine.size(); i++) {
			if (arraylist_GetMine.get(i) != null
					&& arraylist_GetMine.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetMine.get(i).cancel(true);
			}
		}
		arraylist_GetMine.clear();
		getMine = new GetMine();
		arraylist_GetMine.add(getMine);
		getMine.execute(HttpForNetData.URL_MINE);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// These two cases only swap the pair's background drawables; the choice is not stored and
		// is not part of the order request.
		case R.id.advance_goto:
			advance_nogoto.setBackgroundResource(R.drawable.icon_advancenogotoright);
			advance_goto.setBackgroundResource(R.drawable.icon_advancegotolift);
			break;
		case R.id.advance_nogoto:
			advance_nogoto.setBackgroundResource(R.drawable.icon_advancegotoright);
			advance_goto.setBackgroundResource(R.drawable.icon_advancenogotolift);
			break;
		case R.id.advance_ok:
			main_loadinglayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < arraylist_AdvanceClick.size(); i++) {
				if (arraylist_AdvanceClick.get(i) != null
						&& arraylist_AdvanceClick.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_AdvanceClick.get(i).cancel(true);
				}
			}
			arraylist_AdvanceClick.clear();
			advance = new AdvanceClick();
			arraylist_AdvanceClick.add(advance);
			// Arguments are read by position in doInBackground: urls[0] is the URL, urls[1] the
			// class id, urls[2] the day.
			advance.execute(HttpForNetData.URL_ORDER, cid,day);
			//统计点击
			MobclickAgent.onEvent(this, "click_classinfo_affirm");
			break;
		case R.id.advance_goback:
			finish();
			break;
		}
	}

	/**
	 * 获取我的vip消息
	 * 
	 */
	private class GetMine extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// Stays "elufil" when the request throws, which onPostExecute reports as no network.
			String str = "elufil";
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					str = HttpForNetData.postRequestForNetData(jsObject,
							urls[0]);
				} catch (Exception e) {
				}
			} else {
				// Cancelled tasks return "cancell"; AsyncTask hands a cancelled task's result to
				// onCancelled, so onPostExecute never sees it.
				str = "cancell";
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!"elufil".equals(result)) {
				try {
					// A reply is expected as status code, then "elufil", then the JSON body; for
					// example, "200elufil{...}" splits into ["200", "{...}"]. A non-numeric first
					// part throws and is caught below, and a body that itself contains the
					// separator gives more than two parts and is ignored.
					String[] check = result.split("elufil");
					int codeNum = Integer.parseInt(check[0]);

					if (check.length == 2) {
						if (200 == codeNum) {

							boolean isTokenOver = HttpForNetData
									.isTokenOverTime(check[1]);

							// An expired token shows a re-login toast and opens LoginActivity
							// while this screen stays on the back stack.
							if (isTokenOver) {
								CToast.makeText(context, "请重新登录", 2000, true)
										.show();
								startActivity(new Intent(AdvanceActivity.this,
										LoginActivity.class));
							} else {
								JSONObject jsonObject2 = new JSONObject(
										check[1]);
								String vipd = jsonObject2.getString("vips");
								// An empty vips object zeros both shared VIP values and always
								// sends the user to PayToVip.
								if (vipd.equals("{}")) {
									HttpForNetData.vip10 = "0";
									HttpForNetData.vip30 = "0";
									startActivity(new Intent(
											AdvanceActivity.this,
											PayToVip.class));
								} else {
									boolean has_team = new JSONObject(vipd)
											.has("10");
									boolean has_expe = new JSONObject(vipd)
											.has("30");

									// Keys "10" and "30" are checked separately: a present key
									// stores its value, and a missing one stores "0" and opens
									// PayToVip only when HttpForNetData.isTeam equals that key.
									// For example, vips {"10":"5"} with isTeam 30 sets vip10 "5",
									// vip30 "0" and opens PayToVip once.
									if (has_team) {
										HttpForNetData.vip10 = new JSONObject(
												vipd).getString("10");
									} else {
										HttpForNetData.vip10 = "0";
										if (HttpForNetData.isTeam == 10) {
											startActivity(new Intent(
													AdvanceActivity.this,
													PayToVip.class));
										}
									}
									if (has_expe) {
										HttpForNetData.vip30 = new JSONObject(
												vipd).getString("30");
									} else {
										HttpForNetData.vip30 = "0";
										if (HttpForNetData.isTeam == 30) {
											startActivity(new Intent(
													AdvanceActivity.this,
													PayToVip.class));
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	}

	/**
	 * 提交预约请求
	 * 
	 */
	private class AdvanceClick extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String str = "elufil";
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("cid", urls[1]);
					jsObject.put("day", urls[2]);
					jsObject.put("cityid", HttpForNetData.provinceId);
					str = HttpForNetData.postRequestForNetData(jsObject,
							urls[0]);
				} catch (Exception e) {
				}
			} else {
				str = "cancell";
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Hidden before any parsing, so the overlay is cleared for every result, including
			// failures and unknown statuses.
			main_loadinglayout.setVisibility(View.GONE);

			if (!"elufil".equals(result)) {
				try {
					String[] check = result.split("elufil");

					int codeNum = Integer.parseInt(check[0]);

					// Only a two-part reply with code 200 is acted on; any other code leaves the
					// screen open with no message.
					if (check.length == 2) {
						if (200 == codeNum) {
							boolean isTokenOver = HttpForNetData
									.isTokenOverTime(check[1]);

							if (isTokenOver) {
								CToast.makeText(context, "请重新登录", 2000, true)
										.show();
								startActivity(new Intent(AdvanceActivity.this,
										LoginActivity.class));
							} else {
								JSONObject jsonObject2 = new JSONObject(
										check[1]);
								int status = jsonObject2.getInt("status");
								// Statuses 15 and -3 set whoIsToPay to "affirm" and open PayToVip
								// with the formatted price, day and cid. Statuses 30, 20 and 40
								// show fixed toasts and close. Statuses -1, 19, 18, 22, 21 and -2
								// fall through to show the server's msg and close. Any other
								// status does nothing.
								switch (status) {
								case 15:
									// 公选课
									HttpForNetData.whoIsToPay = "affirm";

									Intent intent = new Intent(
											AdvanceActivity.this, PayToVip.class);
									intent.putExtra("price", HttpForNetData
											.numberFormat2(jsonObject2
													.getDouble("price")));
									intent.putExtra("day", day);
									intent.putExtra("cid", cid);
									// Only when isTeam is 50 must the body carry an origin field;
									// without it getDouble throws, the catch below swallows it and
									// PayToVip is not opened.
									if (HttpForNetData.isTeam == 50) {
										intent.putExtra("origin", HttpForNetData
												.numberFormat2(jsonObject2
														.getDouble("origin")));
										intent.putExtra("classname", classname);// 课程名称
									}

									startActivity(intent);
									break;
								case -3:
									// yue 私教课
									HttpForNetData.whoIsToPay = "affirm";

									Intent i = new Intent(
											AdvanceActivity.this, PayToVip.class);
									i.putExtra("price", HttpForNetData
											.numberFormat2(jsonObject2
													.getDouble("price")));
									i.putExtra("day", day);

									i.putExtra("cid", cid);
									// Marks the -3 case for PayToVip; this case sends no origin or
									// class name.
									i.putExtra("isdif", "yes");
									startActivity(i);
									break;
								case 30:
									CToast.makeText(context, "已预约", 2000, true)
											.show();
									finish();
									break;
								case -1:
									//vip过期
								case 19:
								case 18:
									// 课程不存在
								case 22:
									// 存在预约记录
									//优次
								case 21:
									//文员
								case -2:// yue 没有到店预约时间
									CToast.makeText(context,
											jsonObject2.getString("msg"), 2000,
											true).show();
									finish();
									break;
								case 20:
									//申请预约
									CToast.makeText(context, "已提交预约申请",
											2000, true).show();
									finish();
									break;
								case 40:
									// 课程约满
									CToast.makeText(context, "已约满", 2000, true)
											.show();
									finish();
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Leaves HttpForNetData.isTokenOverPhone as "no" each time the activity becomes visible,
		// whatever it held before.
		if (!"no".equals(HttpForNetData.isTokenOverPhone)) {
			HttpForNetData.isTokenOverPhone = "no";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels a still-running order so its onPostExecute cannot touch views or start
		// activities after this screen is gone.
		for (int i = 0; i < arraylist_AdvanceClick.size(); i++) {
			if (arraylist_AdvanceClick.get(i) != null
					&& arraylist_AdvanceClick.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_AdvanceClick.get(i).cancel(true);
			}
		}
		arraylist_AdvanceClick.clear();

		// Pairs with the two addActivity calls in initView.
		AppManagerPayisokback.getInstance().removeActivity(this);

		AppManagerAll.getInstance().removeActivity(this);
	}
}
