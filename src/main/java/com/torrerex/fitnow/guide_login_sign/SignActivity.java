/*
 * Runs a two-stage account screen: first a phone number, SMS code and password are posted to
 * either a sign-up or a forgot-password endpoint, chosen by the "source" extra; after a successful
 * sign-up, the user enters sex, birthday and a province/city/area picked from asset JSON, and
 * these are posted as the profile. Each network call is an AsyncTask subclass kept in its own
 * list, so starting a new one or leaving the screen cancels the running one. Results arrive as a
 * status code and a body joined by "elufil". A "step" value in SPSave_Current records progress, so
 * that after sign-up a restart reopens on the profile panel. A Handler and Runnable drive the
 * resend countdown, which starts once a code is sent.
 */
package com.torrerex.fitnow.guide_login_sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrerex.fitnow.Dialog_Activity;
import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerGooutLogin;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave_Current;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity implements OnClickListener {
	/**
	 * Kept as a field so the anonymous listeners and the inner task classes can reach the activity
	 * for toasts and inflaters.
	 */
	private Context context = this;
	private ImageView goback = null;
	private EditText sign_phone = null;
	private EditText sign_getCode = null;
	private EditText sign_password = null;
	private TextView sign_sendCode = null;
	private TextView sign_ok = null;

	/**
	 * Each list holds at most the one task started last, because every caller cancels any running
	 * entry and clears the list before adding a new task.
	 */
	private ArrayList<UserSign> arraylist_UserSign = new ArrayList<UserSign>();
	private ArrayList<GetCode> arraylist_GetCode = new ArrayList<GetCode>();
	private ArrayList<AddOtherInfo> arraylist_AddOtherInfo = new ArrayList<AddOtherInfo>();
	private UserSign userSign;
	private GetCode getCode;

	/**
	 * The counter is shown and then decremented on each tick. From 60 it displays 60s down to 0s,
	 * which is 61 ticks, before the send button comes back; it is reset to 60 whenever the
	 * countdown stops.
	 */
	private int second_num = 60;
	private TextView sign_second;
	/**
	 * Sends message 1 and reposts itself every 1000 ms. It stops only when handleMessage or
	 * onDestroy removes it, so each path that ends the countdown must call removeCallbacks.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			handler.postDelayed(this, 1000);
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The phone field is re-read on every tick. If the user edits it to anything other
				// than 11 characters, the countdown stops at once and the send button reappears.
				String phone = sign_phone.getText().toString();
				if (phone.length() == 11) {
					// Example: with second_num at 0, "0s" is shown and the value becomes -1; on
					// the next tick the else branch hides the counter and restores 60.
					if (second_num >= 0) {
						sign_second.setText(second_num + "s");
						second_num--;
					} else {
						handler.removeCallbacks(runnable);
						sign_second.setVisibility(View.GONE);
						sign_sendCode.setVisibility(View.VISIBLE);
						second_num = 60;
					}
				} else {
					handler.removeCallbacks(runnable);
					sign_second.setVisibility(View.GONE);
					sign_sendCode.setVisibility(View.VISIBLE);
					second_num = 60;
				}
				break;
			}
		}
	};
	/**
	 * Three panels: 1 holds the phone, code and password form; 2 is shown after sign-up; 3 is
	 * shown by sign_next and is submitted by sign_nextOk.
	 */
	private LinearLayout sign_linearLayout1 = null;
	private LinearLayout sign_linearLayout2 = null;
	private LinearLayout sign_linearLayout3 = null;
	private TextView sign_man;
	private TextView sign_girl;
	private TextView sign_birthday;
	private TextView sign_next;
	/**
	 * Starts at 2, the value sign_girl sets; sign_man sets 1. AddOtherInfo sends it as a string.
	 */
	private int sex = 2;
	/**
	 * Read from SPSave_Current. UserSign writes "1" after a successful sign-up, and AddOtherInfo
	 * later writes "2".
	 */
	private String step = null;
	private TextView sign_city = null;
	private TextView sign_are = null;
	/**
	 * Taken from the phone field when a button is pressed, or from the stored "mobile" value when
	 * resuming at step "1". AddOtherInfo sends it as "phone".
	 */
	private String mobile = null;
	private TextView sign_nextOk = null;
	private LinearLayout dialog_layoutarea = null;
	private ArrayList<BeansProvince> array_BeansProvince = new ArrayList<BeansProvince>();
	/**
	 * The city list of the province tapped last. City listeners use it to reset every city row's
	 * highlight.
	 */
	private ArrayList<BeansCity> array_BeansCity;
	private SPSave_Current spSave_current;
	private String source;
	private SPSave spSave;
	private LinearLayout sign_layoutdialogprovincecity;
	/**
	 * The city whose districts fill the area dialog. getArrayProvince first sets it to the first
	 * city of the first province, and city taps reassign it.
	 */
	private BeansCity beans_C;
	private LinearLayout dialog_layoutCity;
	private LinearLayout sign_layoutdialogarea;
	private AddOtherInfo addOtherInfo = null;
	private ArrayList<GetToken> arraylist_GetToken = new ArrayList<GetToken>();
	private GetToken getToken;
	/**
	 * Initial values, replaced in initView by the first province and its first city.
	 */
	private String str_p = "北京";
	private String str_pid = "110000";
	private String str_c = "";
	private String str_cid = "110300";
	/**
	 * str_aid stays empty whenever no district applies; AddOtherInfo sends str_pid, str_cid and
	 * str_aid as province, city and area.
	 */
	private String str_a = "";
	private String str_aid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A "source" of "LoginActivity" switches the screen to password reset: the forgot URL, the
		// "forgot" code category, and finishing after success.
		source = intent.getStringExtra("source");
		spSave_current = HttpForNetData.getSPSave_Current(getApplicationContext());
		// Read before initView, because initView decides from it which panel shows and which views
		// get bound.
		step = spSave_current.getSP("step");
		setContentView(R.layout.sign);
		initView();
	}

	private void initView() {
		// Registered so that AppManagerGooutLogin.exit(), called after the profile is saved, can
		// close this screen; onDestroy removes it again.
		AppManagerGooutLogin.getInstance().addActivity(SignActivity.this);
		sign_linearLayout1 = (LinearLayout) findViewById(R.id.sign_linearLayout1);
		sign_linearLayout2 = (LinearLayout) findViewById(R.id.sign_linearLayout2);
		sign_linearLayout3 = (LinearLayout) findViewById(R.id.sign_linearLayout3);
		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(this);

		if ("LoginActivity".equals(source)) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("忘记密码");
		}

		// Sign-up already succeeded, so back navigation is hidden and panel 2 shows with the
		// stored mobile. The panel 1 views and their listeners are bound only in the else branch.
		if ("1".equals(step)) {
			goback.setVisibility(View.GONE);
			mobile = spSave_current.getSP("mobile");
			sign_linearLayout1.setVisibility(View.GONE);
			sign_linearLayout2.setVisibility(View.VISIBLE);
			sign_linearLayout3.setVisibility(View.GONE);
		} else {
			sign_linearLayout1.setVisibility(View.VISIBLE);
			sign_linearLayout2.setVisibility(View.GONE);
			// The countdown and the sign_ok and sign_sendCode cases read these fields, and they
			// are reached only through the listeners wired in this branch.
			sign_phone = (EditText) findViewById(R.id.sign_phone);
			sign_getCode = (EditText) findViewById(R.id.sign_getCode);
			sign_sendCode = (TextView) findViewById(R.id.sign_sendCode);
			sign_password = (EditText) findViewById(R.id.sign_password);
			sign_ok = (TextView) findViewById(R.id.sign_ok);
			sign_ok.setOnClickListener(this);
			sign_sendCode.setOnClickListener(this);
			sign_second = (TextView) findViewById(R.id.sign_second);
		}

		// The profile and location views are bound and wired whichever panel is shown first.
		sign_man = (TextView) findViewById(R.id.sign_man);
		sign_girl = (TextView) findViewById(R.id.sign_girl);
		sign_birthday = (TextView) findViewById(R.id.sign_birthday);
		sign_next = (TextView) findViewById(R.id.sign_next);
		sign_man.setOnClickListener(this);
		sign_girl.setOnClickListener(this);
		sign_birthday.setOnClickListener(this);
		sign_next.setOnClickListener(this);

		sign_city = (TextView) findViewById(R.id.sign_city);
		sign_are = (TextView) findViewById(R.id.sign_are);
		sign_nextOk = (TextView) findViewById(R.id.sign_nextOk);
		sign_city.setOnClickListener(this);
		sign_are.setOnClickListener(this);
		sign_nextOk.setOnClickListener(this);

		dialog_layoutarea = (LinearLayout) findViewById(R.id.dialog_layoutarea);
		// province.json is parsed into array_BeansProvince before any picker row is built, since
		// the defaults and rows below index into it.
		String str_province = HttpForNetData.jsonToStringFromAssetFolder("province.json", this);
		getArrayProvince(str_province);

		sign_layoutdialogprovincecity = (LinearLayout) findViewById(R.id.sign_layoutdialogprovincecity);
		sign_layoutdialogprovincecity.setOnClickListener(this);
		LinearLayout dialog_layout_ProvinceCity = (LinearLayout) findViewById(R.id.dialog_layout_ProvinceCity);
		// Taps on the inner panel reach onClick with an id that has no case, so they do nothing
		// instead of closing the dialog the way backdrop taps do.
		dialog_layout_ProvinceCity.setOnClickListener(this);
		ScrollView view1 = (ScrollView) findViewById(R.id.dialog_scrollProvince);
		ScrollView view4 = (ScrollView) findViewById(R.id.dialog_scrollCity);
		LinearLayout dialog_layoutProvince = (LinearLayout) findViewById(R.id.dialog_layoutProvince);
		dialog_layoutCity = (LinearLayout) findViewById(R.id.dialog_layoutCity);
		// The first province and its first city replace the initial field values; str_a and
		// str_aid stay empty here.
		if (array_BeansProvince.size() > 0) {
			str_p = array_BeansProvince.get(0).getName();
			str_pid = array_BeansProvince.get(0).getId();
			str_c = array_BeansProvince.get(0).getCitys().get(0).getName();
			str_cid = array_BeansProvince.get(0).getCitys().get(0).getId();
		}
		
		// One row per province is added. Row 0 starts highlighted in #ffcc00, and each row's
		// TextView is stored on its bean so a later tap can repaint every row #f5f5f5 before
		// highlighting the chosen one.
		for (int i = 0; i < array_BeansProvince.size(); i++) {
			View view5 = LayoutInflater.from(context).inflate(R.layout.textview_1, null);
			TextView textview1_text = (TextView) view5.findViewById(R.id.textview1_text);
			textview1_text.setText(array_BeansProvince.get(i).getName());
			if (i == 0) {
				textview1_text.setBackgroundColor(Color.parseColor("#ffcc00"));
			}
			array_BeansProvince.get(i).setView(textview1_text);
			view5.setTag(array_BeansProvince.get(i));
			view5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The tag carries the province bean, so one listener shape serves every row.
					BeansProvince beansP = (BeansProvince) v.getTag();
					for (int j = 0; j < array_BeansProvince.size(); j++) {
						View view2 = array_BeansProvince.get(j).getView();
						view2.setBackgroundColor(Color.parseColor("#f5f5f5"));
					}
					beansP.getView().setBackgroundColor(Color.parseColor("#ffcc00"));
					
					// Choosing a province selects its first city and clears the city column before
					// rebuilding it.
					str_p = beansP.getName();
					str_pid = beansP.getId();
					str_c = beansP.getCitys().get(0).getName();
					str_cid = beansP.getCitys().get(0).getId();
					dialog_layoutCity.removeAllViews();
					array_BeansCity = beansP.getCitys();
					// The default area is the first district of the first city. When that city has
					// none, str_a becomes "没有区" and str_aid becomes empty, and the area label
					// shows the same text.
					if (beansP.getCitys().get(0).getDistricts().size() > 0) {
						str_a = beansP.getCitys().get(0).getDistricts().get(0).getName();
						str_aid = beansP.getCitys().get(0).getDistricts().get(0).getId();
					} else {
						str_a = "没有区";
						str_aid = "";
						sign_are.setText(str_a);
					} 
					
					// For these four names the city list itself goes into the area dialog, and no
					// district is sent: str_aid is left empty and str_a is "没有区", while the area
					// label shows the city.
					if ("北京".equals(str_p) || "天津".equals(str_p) || "上海".equals(str_p) || "重庆".equals(str_p)) {
						// The area dialog is rebuilt from the matching province's cities. The
						// first city is selected and highlighted, and the province dialog closes
						// without filling the city column.
						dialog_layoutarea.removeAllViews();
						for (int j = 0; j < array_BeansProvince.size(); j++) {
							if (array_BeansProvince.get(j).getName().equals(str_p)) {
								str_c = array_BeansProvince.get(j).getCitys().get(0).getName();
								str_cid = array_BeansProvince.get(j).getCitys().get(0).getId();
								sign_are.setText(str_c);
								for (int k = 0; k < array_BeansProvince.get(j).getCitys().size(); k++) {
									View view = LayoutInflater.from(context).inflate(R.layout.textview_1, null);
									TextView textview1_text = (TextView) view.findViewById(R.id.textview1_text);
									textview1_text.setText(array_BeansProvince.get(j).getCitys().get(k).getName());
									if (k == 0) {
										textview1_text.setBackgroundColor(Color.parseColor("#ffcc00"));
									}
									array_BeansProvince.get(j).getCitys().get(k).setView(textview1_text);
									view.setTag(array_BeansProvince.get(j).getCitys().get(k));
									view.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											BeansCity beans_C = (BeansCity) v.getTag();
											// array_BeansCity was set to this province's cities
											// just above, so it covers exactly the rows built in
											// this loop.
											for (int l = 0; l < array_BeansCity.size(); l++) {
												View view2 = array_BeansCity.get(l).getView();
												view2.setBackgroundColor(Color.parseColor("#f5f5f5"));
											}
											beans_C.getView().setBackgroundColor(Color.parseColor("#ffcc00"));
											str_c = beans_C.getName();
											str_cid = beans_C.getId();
											sign_are.setText(str_c);
											sign_layoutdialogarea.setVisibility(View.GONE);
										}
									});  
									dialog_layoutarea.addView(view);
								}
								break;
							}
						}
						sign_city.setText(str_p);
						sign_are.setText(str_c);
						str_a = "没有区";
						str_aid = "";
						sign_layoutdialogprovincecity.setVisibility(View.GONE);
					} else {
						// For all other provinces, a row per city goes into the city column. The
						// city label is refreshed with the current defaults as each row is added.
						for (int i = 0; i < array_BeansCity.size(); i++) {
							View view = LayoutInflater.from(context).inflate(R.layout.textview_1, null);
							TextView textview1_text = (TextView) view.findViewById(R.id.textview1_text);
							textview1_text.setText(array_BeansCity.get(i).getName());
							if (i == 0) {
								textview1_text.setBackgroundColor(Color.parseColor("#ffcc00"));
							}
							array_BeansCity.get(i).setView(textview1_text);
							view.setTag(array_BeansCity.get(i));
							view.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// This assigns the field rather than a local, so the district
									// listeners created below and the one at 353 read the
									// districts of the city tapped last.
									beans_C = (BeansCity) v.getTag();
									for (int j = 0; j < array_BeansCity.size(); j++) {
										View view2 = array_BeansCity.get(j).getView();
										view2.setBackgroundColor(Color.parseColor("#f5f5f5"));
									}
									beans_C.getView().setBackgroundColor(Color.parseColor("#ffcc00"));
									str_c = beans_C.getName();
									str_cid = beans_C.getId();
									// A city with districts fills the area dialog with them and
									// selects the first. Otherwise the label and str_a become
									// "没有区" and str_aid is cleared, which keeps the sign_are case
									// from opening an empty dialog.
									if (beans_C.getDistricts().size() > 0) {
										str_a = beans_C.getDistricts().get(0).getName();
										str_aid = beans_C.getDistricts().get(0).getId();
										sign_are.setText(str_a);
										dialog_layoutarea.removeAllViews();
										for (int l = 0; l < beans_C.getDistricts().size(); l++) {
											View view = LayoutInflater.from(context).inflate(R.layout.textview_1, null);
											TextView textview1_text = (TextView) view.findViewById(R.id.textview1_text);
											textview1_text.setText(beans_C.getDistricts().get(l).getName());
											if (l == 0) {
												textview1_text.setBackgroundColor(Color.parseColor("#ffcc00"));
											}
											beans_C.getDistricts().get(l).setView(textview1_text);
											view.setTag(beans_C.getDistricts().get(l));
											view.setOnClickListener(new OnClickListener() {
												public void onClick(View v) {
													BeansAreas beansA = (BeansAreas) v.getTag();
													for (int j = 0; j < beans_C.getDistricts().size(); j++) {
														View view2 = beans_C.getDistricts().get(j).getView();
														view2.setBackgroundColor(Color.parseColor("#f5f5f5"));
													}
													beansA.getView().setBackgroundColor(Color.parseColor("#ffcc00"));
													str_a = beansA.getName();
													str_aid = beansA.getId();
													sign_are.setText(str_a);
													sign_layoutdialogarea.setVisibility(View.GONE);
												}
											});
											dialog_layoutarea.addView(view);
										}
									} else {
										sign_are.setText("没有区");
										str_a = "没有区";
										str_aid = "";
									}
									sign_layoutdialogprovincecity.setVisibility(View.GONE);
									// Example: province "A" with city "B" makes the label "A B";
									// the area label then shows str_a.
									sign_city.setText(str_p + " " + str_c);
									sign_are.setText(str_a);
								}
							});
							sign_city.setText(str_p + " " + str_c);
							sign_are.setText(str_a);
							dialog_layoutCity.addView(view);
						}
						// The area dialog is pre-filled with the first city's districts while the
						// province dialog stays open, so a city can still be picked. If that city
						// has no districts, the dialog is simply left empty.
						if (array_BeansCity.size() > 0) {
							beans_C = array_BeansCity.get(0);
							dialog_layoutarea.removeAllViews();
							for (int l = 0; l < beans_C.getDistricts().size(); l++) {
								View view3 = LayoutInflater.from(context).inflate(R.layout.textview_1, null);
								TextView textview1_text3 = (TextView) view3.findViewById(R.id.textview1_text);
								textview1_text3.setText(beans_C.getDistricts().get(l).getName());
								if (l == 0) {
									textview1_text3.setBackgroundColor(Color.parseColor("#ffcc00"));
								}
								beans_C.getDistricts().get(l).setView(textview1_text3);
								view3.setTag(beans_C.getDistricts().get(l));
								view3.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										BeansAreas beansA = (BeansAreas) v.getTag();
										for (int j = 0; j < beans_C.getDistricts().size(); j++) {
											View view2 = beans_C.getDistricts().get(j).getView();
											view2.setBackgroundColor(Color.parseColor("#f5f5f5"));
										}
										beansA.getView().setBackgroundColor(Color.parseColor("#ffcc00"));
										str_a = beansA.getName();
										str_aid = beansA.getId();
										sign_are.setText(str_a);
										sign_layoutdialogarea.setVisibility(View.GONE);
									}
								});
								dialog_layoutarea.addView(view3);
							}
						}
					}
				}
			});
			dialog_layoutProvince.addView(view5);
		}
		
		// Before any province tap, the area dialog lists the first province's cities, matching the
		// special handling above. Picking one clears str_a and str_aid to "", not to "没有区".
		sign_layoutdialogarea = (LinearLayout) findViewById(R.id.sign_layoutdialogarea);
		sign_layoutdialogarea.setOnClickListener(this);
		LinearLayout dialog_layout_area = (LinearLayout) findViewById(R.id.dialog_layout_area);
		dialog_layout_area.setOnClickListener(this);
		for (int i = 0; i < array_BeansProvince.get(0).getCitys().size(); i++) {
			View view3 = LayoutInflater.from(context).inflate(R.layout.textview_1, null);
			TextView textview1_text = (TextView) view3.findViewById(R.id.textview1_text);
			textview1_text.setText(array_BeansProvince.get(0).getCitys().get(i).getName());
			if (i == 0) {
				textview1_text.setBackgroundColor(Color.parseColor("#ffcc00"));
			}
			array_BeansProvince.get(0).getCitys().get(i).setView(textview1_text);
			view3.setTag(array_BeansProvince.get(0).getCitys().get(i));
			view3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					BeansCity beans_C = (BeansCity) v.getTag();
					for (int i = 0; i < array_BeansProvince.get(0).getCitys().size(); i++) {
						View view2 = array_BeansProvince.get(0).getCitys().get(i).getView();
						view2.setBackgroundColor(Color.parseColor("#f5f5f5"));
					}
					beans_C.getView().setBackgroundColor(Color.parseColor("#ffcc00"));
					str_c = beans_C.getName();
					str_cid = beans_C.getId();
					sign_are.setText(str_c);
					str_a = "";
					str_aid = "";
					sign_layoutdialogarea.setVisibility(View.GONE);
				}
			});
			dialog_layoutarea.addView(view3);
		}
	}

	/**
	 * Dispatches on the clicked view's id; ids registered without a case fall through and do
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.sign_ok:
			// Checks run in order and each failure toasts and stops: phone not empty, phone
			// exactly 11 characters, code not empty, code of 4 or 5 characters, password not
			// empty. Example: code "123" has length 3 and is rejected before the password is read.
			mobile = sign_phone.getText().toString();
			if (mobile != null && !"".equals(mobile)) {
				if (mobile.length() != 11) {
					CToast.makeText(context, "电话号位数不对", 2000, true).show();
					return;
				}
				if (mobile.length() == 11) {
					String verifyCode = sign_getCode.getText().toString();
					if (verifyCode != null && !"".equals(verifyCode)) {
						if (verifyCode.length() < 4 || verifyCode.length() > 5) {
							CToast.makeText(context, "验证码位数不对", 2000, true).show();
							return;
						}
						String password = sign_password.getText().toString();
						if (password != null && !"".equals(password)) {
							// Any running request is cancelled and the list cleared before the new
							// task is tracked, so only the latest UserSign can deliver a result.
							for (int i = 0; i < arraylist_UserSign.size(); i++) {
								if (arraylist_UserSign.get(i) != null && arraylist_UserSign.get(i).getStatus() == AsyncTask.Status.RUNNING) {
									arraylist_UserSign.get(i).cancel(true);
								}
							}
							arraylist_UserSign.clear();
							userSign = new UserSign();
							arraylist_UserSign.add(userSign);
							// The parameter order URL, mobile, code, password matches the indexes
							// UserSign.doInBackground reads.
							if ("LoginActivity".equals(source)) {
								userSign.execute(HttpForNetData.URL_FORGET, mobile, verifyCode, password);
							} else {
								userSign.execute(HttpForNetData.URL_SIGN, mobile, verifyCode, password);
							}
						} else {
							CToast.makeText(context, "密码不能为空", 2000, true).show();
						}
					} else {
						CToast.makeText(context, "验证码不能为空", 2000, true).show();
					}
				}
			} else {
				CToast.makeText(context, "电话号不能为空", 2000, true).show();
			}
			break;
		case R.id.sign_sendCode:
			mobile = sign_phone.getText().toString();
			if (mobile != null && !"".equals(mobile)) {
				if (mobile.length() != 11) {
					CToast.makeText(context, "电话号位数不对", 2000, true).show();
					return;
				}
				if (mobile.length() == 11) {
					// The same cancel-then-replace pattern is used. The countdown starts only in
					// GetCode.onPostExecute, after the server reports success.
					for (int i = 0; i < arraylist_GetCode.size(); i++) {
						if (arraylist_GetCode.get(i) != null && arraylist_GetCode.get(i).getStatus() == AsyncTask.Status.RUNNING) {
							arraylist_GetCode.get(i).cancel(true);
						}
					}
					arraylist_GetCode.clear();
					getCode = new GetCode();
					arraylist_GetCode.add(getCode);
					getCode.execute(HttpForNetData.URL_VERIFY, mobile);
				}
			} else {
				CToast.makeText(context, "电话号不能为空", 2000, true).show();
			}
			break;
		case R.id.sign_man:
			// The chosen option turns white, and the other drops to #7Affffff, which is white with
			// partial alpha.
			sex = 1;
			sign_man.setTextColor(Color.parseColor("#ffffff"));
			sign_girl.setTextColor(Color.parseColor("#7Affffff"));
			break;
		case R.id.sign_girl:
			sex = 2;
			sign_girl.setTextColor(Color.parseColor("#ffffff"));
			sign_man.setTextColor(Color.parseColor("#7Affffff"));
			break;
		case R.id.sign_birthday:
			// Request code 1 is handled in onActivityResult. The current label goes along as
			// "data", and "source" lets Dialog_Activity know the caller.
			Intent i = new Intent(SignActivity.this, Dialog_Activity.class);
			i.putExtra("source", "SignActivity");
			i.putExtra("data", sign_birthday.getText().toString());
			startActivityForResult(i, 1);
			break;
		case R.id.sign_next:
			// Only switches to panel 3; sex and birthday stay in memory until sign_nextOk sends
			// them together with the location.
			sign_linearLayout1.setVisibility(View.GONE);
			sign_linearLayout2.setVisibility(View.GONE);
			sign_linearLayout3.setVisibility(View.VISIBLE);
			break;
		case R.id.sign_city:
			sign_layoutdialogprovincecity.setVisibility(View.VISIBLE);
			break;
		case R.id.sign_are:
			// The label text doubles as the no-district flag set by the pickers, so the dialog
			// opens only when there are choices to show.
			if(!"没有区".equals(sign_are.getText().toString())) {
				sign_layoutdialogarea.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sign_nextOk:
			// Cancels any earlier profile upload, then posts phone, sex, birthday and location ids
			// to URL_USER.
			for (int k = 0; k < arraylist_AddOtherInfo.size(); k++) {
				if (arraylist_AddOtherInfo.get(k) != null && arraylist_AddOtherInfo.get(k).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_AddOtherInfo.get(k).cancel(true);
				}
			}
			arraylist_AddOtherInfo.clear();
			addOtherInfo = new AddOtherInfo();
			arraylist_AddOtherInfo.add(addOtherInfo);
			addOtherInfo.execute(HttpForNetData.URL_USER);
			break;
		// Backdrop taps close the dialogs; taps on the inner panels are absorbed, as noted above.
		case R.id.sign_layoutdialogprovincecity:
			sign_layoutdialogprovincecity.setVisibility(View.GONE);
			break;
		case R.id.sign_layoutdialogarea:
			sign_layoutdialogarea.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (int i = 0; i < arraylist_AddOtherInfo.size(); i++) {
			if (arraylist_AddOtherInfo.get(i) != null && arraylist_AddOtherInfo.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_AddOtherInfo.get(i).cancel(true);
			}
		}
		arraylist_AddOtherInfo.clear();
		for (int i = 0; i < arraylist_UserSign.size(); i++) {
			if (arraylist_UserSign.get(i) != null && arraylist_UserSign.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_UserSign.get(i).cancel(true);
			}
		}
		arraylist_UserSign.clear();
		for (int i = 0; i < arraylist_GetCode.size(); i++) {
			if (arraylist_GetCode.get(i) != null && arraylist_GetCode.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetCode.get(i).cancel(true);
			}
		}
		arraylist_GetCode.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, which otherwise would keep reposting itself after the activity is
		// gone.
		handler.removeCallbacks(runnable);
		AppManagerGooutLogin.getInstance().removeActivity(SignActivity.this);
		for (int i = 0; i < arraylist_UserSign.size(); i++) {
			if (arraylist_UserSign.get(i) != null && arraylist_UserSign.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_UserSign.get(i).cancel(true);
			}
		}
		arraylist_UserSign.clear();
		for (int i = 0; i < arraylist_GetCode.size(); i++) {
			if (arraylist_GetCode.get(i) != null && arraylist_GetCode.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetCode.get(i).cancel(true);
			}
		}
		arraylist_GetCode.clear();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Builds "year-month-day" from the extras, passing month and day through
				// HttpForNetData.toLeng2 before joining.
				sign_birthday.setText(data.getStringExtra("year") + "-" + HttpForNetData.toLeng2(data.getStringExtra("month")) + "-"
						+ HttpForNetData.toLeng2(data.getStringExtra("day")));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * params[0] is the URL, params[1] the phone, params[2] the code and params[3] the password.
	 * The task returns the raw response, "cancell" if it was cancelled before starting, or
	 * "elufil" if building or sending the request throws.
	 */
	private class UserSign extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// The body carries phone, vcode, client_id and psword; the password field is
					// filled the same way in both modes.
					jsObject.put("phone", params[1]);
					jsObject.put("vcode", params[2]);
					jsObject.put("client_id", HttpForNetData.client_id);
					if ("LoginActivity".equals(source)) {
						jsObject.put("psword", params[3]);
					} else {
						jsObject.put("psword", params[3]);
					}
					return HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
				}
			} else {
				return "cancell";
			}
			return "elufil";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A lone "elufil" means no response. Otherwise the text is expected as code + "elufil"
			// + body: "200elufil{...}" splits into "200" and the JSON. "cancell" fails parseInt
			// and is swallowed by the catch.
			if (!"elufil".equals(result)) {
				try {
					String[] str = result.split("elufil");
					int code = Integer.parseInt(str[0]);
					if (str.length == 2 && 200 == code) {
						JSONObject jsonObject = new JSONObject(str[1]);
						// An "error" of "0" means success; any other value shows the server's
						// "msg".
						if ("0".equals(jsonObject.getString("error"))) {
							handler.removeCallbacks(runnable);
							// On sign-up, the phone from the response is stored, an SPSave keyed
							// by it is created, and step "1" is persisted before panel 2 shows.
							// spSave must be set before GetToken finishes, since GetToken writes
							// the token through it.
							if (!"LoginActivity".equals(source)) {
								goback.setVisibility(View.GONE);
								CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
								HttpForNetData.mobile = jsonObject.getString("phone");
								spSave_current.setSP("mobile", HttpForNetData.mobile);
								spSave = new SPSave(getApplicationContext(), spSave_current.getSP("mobile"));
								spSave_current.setSP("step", "1");
								sign_linearLayout1.setVisibility(View.GONE);
								sign_linearLayout2.setVisibility(View.VISIBLE);
								sign_linearLayout3.setVisibility(View.GONE);
								for (int i = 0; i < arraylist_GetToken.size(); i++) {
									if (arraylist_GetToken.get(i) != null && arraylist_GetToken.get(i).getStatus() == AsyncTask.Status.RUNNING) {
										arraylist_GetToken.get(i).cancel(true);
									}
								}
								arraylist_GetToken.clear();
								getToken = new GetToken();
								arraylist_GetToken.add(getToken);
								// The token URL is built from the response's "ck" and the client
								// credentials held in HttpForNetData.
								getToken.execute(HttpForNetData.URL_GETTOKEN(jsonObject.getString("ck"), HttpForNetData.client_id,
										HttpForNetData.client_secret));
							} else {
								// In reset mode, success just shows the message and returns to the
								// previous screen.
								CToast.makeText(context, jsonObject.getString("msg"), 1000, true).show();
								finish();
							}
						} else {
							CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	};

	/**
	 * The same return convention as UserSign applies. params[0] is the URL and params[1] the
	 * phone, with "cate" set to "forgot" or "sign" by source.
	 */
	private class GetCode extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("phone", params[1]);
					if ("LoginActivity".equals(source)) {
						jsObject.put("cate", "forgot");
					} else {
						jsObject.put("cate", "sign");
					}
					return HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
				}
			} else {
				return "cancell";
			}
			return "elufil";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"elufil".equals(result)) {
				try {
					String[] str = result.split("elufil");
					int code = Integer.parseInt(str[0]);
					if (str.length == 2 && 200 == code) {
						JSONObject jsonObject = new JSONObject(str[1]);
						if ("0".equals(jsonObject.getString("error"))) {
							// On success the send button is swapped for the counter, and the
							// runnable is posted with no delay so "60s" shows at once.
							sign_sendCode.setVisibility(View.GONE);
							sign_second.setVisibility(View.VISIBLE);
							CToast.makeText(context, "请稍候...", 1500, true).show();
							handler.postDelayed(runnable, 0);
						} else {
							CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	};

	/**
	 * Reads the activity's fields and the birthday label's text when it runs, so the values sent
	 * are those current when sign_nextOk was tapped.
	 */
	private class AddOtherInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("phone", mobile);
					jsObject.put("sex", sex + "");
					jsObject.put("birthday", sign_birthday.getText().toString());
					jsObject.put("province", str_pid);
					jsObject.put("city", str_cid);
					jsObject.put("area", str_aid);
					return HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
				}
			} else {
				return "cancell";
			}
			return "elufil";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"elufil".equals(result)) {
				try {
					String[] str = result.split("elufil");
					int code = Integer.parseInt(str[0]);
					if (str.length == 2 && 200 == code) {
						JSONObject jsonObject = new JSONObject(str[1]);
						if ("0".equals(jsonObject.getString("error"))) {
							CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
							// Step "2" is persisted, then the province id goes to a per-mobile
							// SPSave. provinceId becomes "500000" only when that was the chosen
							// province id; any other id, for example "440000", stores "110000".
							spSave_current.setSP("step", "2");
							spSave_current.setSP("mobile", mobile);
							SPSave spSave = new SPSave(getApplicationContext(), spSave_current.getSP("mobile"));
							spSave.setSP("provinceCity", str_pid);
							if ("500000".equals(str_pid)) {
								HttpForNetData.provinceId = "500000";
								spSave.setSP("provinceId", "500000");
							} else {
								HttpForNetData.provinceId = "110000";
								spSave.setSP("provinceId", "110000");
							}
							spSave.setSP("sex", sex + "");
							// MainActivity is started first, then exit() closes the activities
							// registered with AppManagerGooutLogin, this one included.
							startActivity(new Intent(SignActivity.this, MainActivity.class));
							AppManagerGooutLogin.getInstance().exit();
						} else {
							CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	};

	/**
	 * Issues a GET to the URL in params[0] with an empty JSON object, using the same return
	 * convention as the other tasks.
	 */
	private class GetToken extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					return HttpForNetData.getRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
				}
			} else {
				return "cancell";
			}
			return "elufil";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"elufil".equals(result)) {
				try {
					String[] str = result.split("elufil");
					int code = Integer.parseInt(str[0]);
					// A 200 stores access_token both in HttpForNetData and in the SPSave created
					// by UserSign; other codes ask the user to log in.
					if (str.length == 2) {
						if (200 == code) {
							JSONObject jsonObject = new JSONObject(str[1]);
							HttpForNetData.access_token = jsonObject.getString("access_token");
							spSave.setSP("access_token", HttpForNetData.access_token);
						} else {
							CToast.makeText(context, "获得Token失败，请去登录", 2000, true).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	};
	
	/**
	 * Parses province.json as an array of objects with "a" as the name and "i" as the id. Each
	 * province's cities come from the asset "<id>.json" with the same keys, and their districts
	 * come from "c".
	 */
	private void getArrayProvince(String str_province) {
		try {
			JSONArray array_province = new JSONArray(str_province);
			for (int i = 0; i < array_province.length(); i++) {
				BeansProvince province = new BeansProvince();
				JSONObject jsonObject = array_province.getJSONObject(i);
				province.setName(jsonObject.getString("a"));
				String provinceId = jsonObject.getString("i");
				province.setId(provinceId);
				
				String str_city = HttpForNetData.jsonToStringFromAssetFolder(provinceId + ".json", this);
				JSONArray array_city = new JSONArray(str_city);
				ArrayList<BeansCity> array_BeansCity = new ArrayList<BeansCity>();
				for (int j = 0; j < array_city.length(); j++) {
					BeansCity beansCity = new BeansCity();
					JSONObject jsonObject2 = array_city.getJSONObject(j);
					beansCity.setName(jsonObject2.getString("a"));
					beansCity.setId(jsonObject2.getString("i"));
					
					ArrayList<BeansAreas> array_BeansAreas = new ArrayList<BeansAreas>();
					// A city whose "c" is missing or unparsable keeps an empty district list
					// instead of aborting the whole load.
					try {
						JSONArray array_areas = new JSONArray(jsonObject2.getString("c"));
						for (int k = 0; k < array_areas.length(); k++) {
							BeansAreas beansAreas = new BeansAreas();
							JSONObject jsonObject3 = array_areas.getJSONObject(k);
							beansAreas.setName(jsonObject3.getString("a"));
							beansAreas.setId(jsonObject3.getString("i"));
							array_BeansAreas.add(beansAreas);
						}
					} catch (Exception e) {
					}
					beansCity.setDistricts(array_BeansAreas);
					array_BeansCity.add(beansCity);
				}
				province.setCitys(array_BeansCity);
				array_BeansProvince.add(province);
			}
			// Seeds beans_C with the first city of the first province. A JSONException anywhere
			// above skips this and leaves the provinces already added in place.
			beans_C = array_BeansProvince.get(0).getCitys().get(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
