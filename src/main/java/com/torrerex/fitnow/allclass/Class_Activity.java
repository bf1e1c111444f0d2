/*
 * Shows a paged list of fitness classes that the user can filter, and opens a detail screen for
 * the class that is tapped. The "source" extra fixes one of two modes. With "ClassLooKActivity",
 * GetFitnessClass lists one gym's classes through a GET URL. Any other value runs the general
 * mode, where GetClass posts a JSON query with search text, area and district filters and a time
 * range, and its first successful reply also fills the two-level area picker. Every reload keeps
 * one order: cancel the running tasks in that mode's tracking list, clear the list, reset paging,
 * then start one new task. That task's onPostExecute fills arrayList_beansClass and notifies the
 * MyClass adapter. The filters live in fields that the next task reads when it builds its request:
 * the class-type tab in the static HttpForNetData.isTeam, the course, the day, the time slot, the
 * area and the search text.
 */
package com.torrerex.fitnow.allclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torrerex.fitnow.BeansFitnessArea;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerFinishClassDetailActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerFinishClass_Activity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerGooutLogin;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.MyListView;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave_Current;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single activity serves as the click listener for all the fixed views, so onClick dispatches on
 * view id. List rows and the search editor use their own anonymous listeners, which initView
 * creates.
 */
public class Class_Activity extends Activity implements OnClickListener{
	
	private Context context = Class_Activity.this;
	/**
	 * Backing list of the class rows, shared by reference with MyClass. Both tasks append to it
	 * and reloads empty it, either up front (tab, filter and search changes) or when a refresh
	 * reply arrives (isRefresh).
	 */
	private ArrayList<BeansClass> arrayList_beansClass = new ArrayList<BeansClass>();
	private GetClass get_class;
	private MyClass my_class;
	private MyClassAdapter myClassAdapter;
	/**
	 * names and namesId arrive from the intent as parallel arrays: the course at names[i] has the
	 * id namesId[i], and picking a course copies that id into dataId.
	 */
	private String[] names;
	private String[] namesId;
	private Calendar calendar;
	private MyListView listview;
	/**
	 * Course id sent as "topic" by GetClass and as the last URL argument in gym mode; each course
	 * pick or search replaces it.
	 */
	private String dataId;
	/**
	 * Mode switch checked throughout. Each test calls equals on the literal, so
	 * "ClassLooKActivity" selects gym mode and any other value, including null, selects the
	 * general mode.
	 */
	private String source;
	/**
	 * City id sent with every general request; provinceName labels the whole-province entry of the
	 * area picker.
	 */
	private String provinceId;
	private String provinceName="北京市";
	/**
	 * Course name shown in the course header and matched against names to find the highlighted
	 * row.
	 */
	private String searchName;
	/**
	 * Free-text query sent as "search"; an empty string means no text search, and picking a course
	 * or leaving the search overlay resets it to empty.
	 */
	private String searchName_str="";
	/**
	 * Gym id, used only when building the gym-mode URL.
	 */
	private String gid;
	/**
	 * Page number sent with each request, starting at 1. Every reload resets it to 1 and only
	 * onLoadMore raises it.
	 */
	private int pageNum=1;
	private TextView class_date;
	private LinearLayout class_selectclass;
	private TextView class_high;
	private TextView class_once;
	private TextView class_more;
	private TextView class_onceline;
	private TextView class_moreline;
	private TextView class_highline;
	private int int_year;
	private int int_month;
	private int int_day;
	private int int_week;
	/**
	 * Time range sent with requests. It starts on the full-day range of slot 1, which setViewDay
	 * lights at start; setdateTimeTextView replaces it when a slot is chosen.
	 */
	private String str_daytime="06:00-22:00";
	private String str_week;
	/**
	 * Date of the applied day, joined as year-month-day with dashes. It is sent with every request
	 * and passed to the detail screen.
	 */
	private String year_month_day;
	/**
	 * Set by pull-to-refresh and by Refresh(). The next successful reply clears the rows just
	 * before appending, so the old rows stay on screen until new ones arrive.
	 */
	private boolean isRefresh=false;
	private TextView class_class;
	private TextView class_business;
	private LinearLayout main_layoutbusiness;
	private LinearLayout main_daytime;
	private ListView listviewbusinessC;
	private ListView listviewbusinessD;
	private TextView main_no2;
	private String str_businessCName;
	/**
	 * Stays 0 until the first successful GetClass reply has built the area lists, then becomes 1.
	 * Later pages and reloads therefore keep the lists and the user's area choice.
	 */
	private int addOnce=0;
	/**
	 * Area staged by a tap in the left list: an empty array when the province entry is picked,
	 * otherwise one area id.
	 */
	private JSONArray str_Cid = new JSONArray();
	/**
	 * Committed area, sent as "area". It is copied from str_Cid only when a district is tapped.
	 */
	private JSONArray str_Cid_Click=new JSONArray();
	/**
	 * Committed district, sent as "district": an empty array for the "all" row, otherwise one
	 * district id.
	 */
	private JSONArray str_Did=new JSONArray();
	/**
	 * Label of the committed district. The district list highlights rows by matching this text,
	 * and the area header shows it.
	 */
	private String str_businessDName;
	/**
	 * Name of the committed area. The district list is rebuilt from it when the area panel opens.
	 */
	private String str_businessCName_Click;
	/**
	 * Selects which name MyListviewBusinessC highlights: 1 highlights the staged
	 * str_businessCName, 2 the committed str_businessCName_Click.
	 */
	private int str_businessCName_who=1;
	private MyListviewBusinessC adapterBusinessC;
	private MyListviewBusinessD adapterBusinessD;
	/**
	 * Rows of the district list and their ids, kept index-aligned. Row 0 is the "all" row with id
	 * -1.
	 */
	private ArrayList<String> array_businessCName = new ArrayList<String>();
	private ArrayList<Integer> array_businessCId = new ArrayList<Integer>();
	/**
	 * Area list. Index 0 is a pseudo-entry for the whole province; the areas from the first reply
	 * follow it.
	 */
	private ArrayList<BeansFitnessArea> arrayList_beansfitness_Area = new ArrayList<BeansFitnessArea>();
	/**
	 * Seven-day panel. Day one is today and days two to seven follow it in order; setViewDay fills
	 * their dates once.
	 */
	private TextView class_dayone,class_daytwo,class_daythree,class_dayfour,class_dayfive,class_daysix,class_dayseven;
	private String str_week2,str_week3,str_week4,str_week5,str_week6,str_week7;
	private int int_month2,int_month3,int_month4,int_month5,int_month6,int_month7;
	private int int_day2,int_day3,int_day4,int_day5,int_day6,int_day7;
	private TextView class_dayoneweek,class_daytwoweek,class_daythreeweek,class_dayfourweek,class_dayfiveweek,class_daysixweek,class_daysevenweek;
	private LinearLayout dayonelayout,daytwolayout,daythreelayout,dayfourlayout,dayfivelayout,daysixlayout,daysevenlayout;
	private int int_year2,int_year3,int_year4,int_year5,int_year6,int_year7;
	/**
	 * Instant captured in initView. setViewDay adds whole days to it, so the seven days stay fixed
	 * for the life of the screen.
	 */
	private long long_timeInMillis;
	/**
	 * Day lit in the open date panel. It differs from searcheredDay when a day has been tapped but
	 * no time slot yet.
	 */
	private int searcheringDay = 1;// 正在搜索
	/**
	 * Day whose date is in year_month_day; only setdateTime changes it.
	 */
	private int searcheredDay = 1;// 已搜索
	private TextView class_timeone1,class_timetwo1,class_timethree1,class_timefour1,class_timefive1;
	/**
	 * Slot (1 to 5) last applied, lit again when the panel reopens on the applied day.
	 */
	private int searcheredTime = 1;
	private GetFitnessClass getFitnesscl;
	/**
	 * True while a load-more request is pending. An empty page then gives a "no more" toast
	 * instead of the empty-result view, and each successful reply resets the flag.
	 */
	private boolean isNothing=false;
	private RelativeLayout class_searchlayout;
	private EditText class_search_input;
	private ImageView class_findred;
	private TextView class_search_clear;
	private ListView class_search_listview;
	private MySearch adapterSearch;
	private ArrayList<String> searchHistory = new ArrayList<String>();
	/**
	 * Search-history store, created in general mode only and keyed by the current user's mobile
	 * number.
	 */
	private SPSave spSave;
	private LinearLayout class_search_nothing;
	private ImageView class_dateimg;
	private ImageView class_classimg;
	private ImageView class_businessimg;
	private LinearLayout main_loadinglayout;
	/**
	 * Image-loader URIs for bundled drawables, used for the overtime, full and private badges in
	 * class rows.
	 */
	private String path_overtime = "drawable://" + R.drawable.icon_overtime;
	private String path_full = "drawable://" + R.drawable.icon_full;
	private String path_private = "drawable://" + R.drawable.icon_private;
	/**
	 * Index into names of the course MyClassAdapter highlights; it stays 0 when the starting name
	 * is not found.
	 */
	private int who_selected=0;
	
	/**
	 * Reads the launch extras before initView, which needs names, searchName and source to be set.
	 * names and searchName must be non-null, because initView reads names.length and calls equals
	 * on searchName.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allclass);
		
		Intent intent = getIntent();
		dataId = intent.getStringExtra("dataId");
		searchName = intent.getStringExtra("dataName");
		provinceId = intent.getStringExtra("provinceId");
		names = intent.getStringArrayExtra("names");
		namesId = intent.getStringArrayExtra("namesId");
		gid=intent.getStringExtra("gid");
		source=intent.getStringExtra("source");
		// Only these two ids change the label; any other id keeps the default set on the field.
		if("110000".equals(provinceId)){
			provinceName="北京市";
		}else if("500000".equals(provinceId)){
			provinceName="重庆市";
		}
		
		initView();
	}

	/**
	 * Builds the whole screen in one pass and starts the first load. Every view reference used
	 * later is assigned here or in setViewDay, which it calls. Views and listeners for one mode
	 * are wired only in that mode's branch; class_search_clear and class_search_nothing are looked
	 * up after the branch, for both modes.
	 */
	private void initView() {
		
		// Registers with two activity registries. onDestroy removes it from the first and calls
		// exit on the second.
		AppManagerAll.getInstance().addActivity(this);
		AppManagerFinishClass_Activity.getInstance().addActivity(this);
		
		main_loadinglayout = (LinearLayout) findViewById(R.id.main_loadinglayout);
		// The overlay gets a listener that has no case in onClick, which makes it clickable, so it
		// takes taps on its area while a load runs.
		main_loadinglayout.setOnClickListener(this);
		
		// Calendar.MONTH counts from 0, hence the +1. DAY_OF_WEEK runs from 1 for Sunday to 7 for
		// Saturday, which the chain below maps to labels.
		calendar = Calendar.getInstance();
		int_year = calendar.get(Calendar.YEAR);
		int_month = calendar.get(Calendar.MONTH) + 1;
		int_day = calendar.get(Calendar.DAY_OF_MONTH);
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		year_month_day=new StringBuilder().append(int_year)
				.append("-")
				.append(HttpForNetData.toLeng2(int_month))
				.append("-")
				.append(HttpForNetData.toLeng2(int_day)).toString();
		if (int_week == 1) {
			str_week = "周日";
		} else if (int_week == 2) {
			str_week = "周一";
		} else if (int_week == 3) {
			str_week = "周二";
		} else if (int_week == 4) {
			str_week = "周三";
		} else if (int_week == 5) {
			str_week = "周四";
		} else if (int_week == 6) {
			str_week = "周五";
		} else if (int_week == 7) {
			str_week = "周六";
		}
		// Read after today's fields above, because setViewDay moves this same Calendar forward.
		long_timeInMillis = calendar.getTimeInMillis();
		// Reset so the first successful reply builds the area lists.
		addOnce=0;
		
		class_once = (TextView) findViewById(R.id.class_once);
		class_more = (TextView) findViewById(R.id.class_more);
		class_onceline = (TextView) findViewById(R.id.class_onceline);
		class_moreline = (TextView) findViewById(R.id.class_moreline);
		class_once.setOnClickListener(this);
		class_more.setOnClickListener(this);
		
		class_high = (TextView) findViewById(R.id.class_high);
		class_high.setOnClickListener(this);
		class_highline = (TextView) findViewById(R.id.class_highline);
		
		// The tab highlight mirrors the static isTeam left by earlier screens or taps: 30, 10 and
		// 50 each light one tab, and any other value keeps the layout's default styling.
		if (HttpForNetData.isTeam == 30) {
			class_once.setTextColor(Color.parseColor("#ffcc00"));
			class_onceline.setVisibility(View.VISIBLE);
			class_more.setTextColor(Color.parseColor("#606060"));
			class_moreline.setVisibility(View.GONE);
			class_high.setTextColor(Color.parseColor("#606060"));
			class_highline.setVisibility(View.GONE);
		}else if (HttpForNetData.isTeam == 10) {
			class_once.setTextColor(Color.parseColor("#606060"));
			class_onceline.setVisibility(View.GONE);
			class_more.setTextColor(Color.parseColor("#ffcc00"));
			class_moreline.setVisibility(View.VISIBLE);
			class_high.setTextColor(Color.parseColor("#606060"));
			class_highline.setVisibility(View.GONE);
		}else if (HttpForNetData.isTeam == 50) {
			class_once.setTextColor(Color.parseColor("#606060"));
			class_onceline.setVisibility(View.GONE);
			class_more.setTextColor(Color.parseColor("#606060"));
			class_moreline.setVisibility(View.GONE);
			class_high.setTextColor(Color.parseColor("#ffcc00"));
			class_highline.setVisibility(View.VISIBLE);
		}
		
		
		ImageView class_goback = (ImageView) findViewById(R.id.class_goback);
		class_goback.setOnClickListener(this);
		class_date = (TextView) findViewById(R.id.class_date);
		class_dateimg = (ImageView) findViewById(R.id.class_imgdate);
		class_class = (TextView) findViewById(R.id.class_class);
		class_classimg = (ImageView) findViewById(R.id.class_imgclass);
		class_business = (TextView) findViewById(R.id.class_business);
		class_businessimg = (ImageView) findViewById(R.id.class_imgbusiness);
		// Header: today's prefix, then month.day and the weekday label, with each number passed
		// through toLeng2.
		class_date.setText("今"+HttpForNetData.toLeng2(int_month)+"." + HttpForNetData.toLeng2(int_day) + str_week);
		class_class.setText(searchName);
		// Must run before any date-panel handling, because it assigns the day views, the time-slot
		// views and main_daytime, which onClick and setdateView use.
		setViewDay();
		// 选择课程
		class_selectclass = (LinearLayout) findViewById(R.id.class_selectclass);
		ListView class_addclass = (ListView) findViewById(R.id.class_addclass);
		TextView class_no2 = (TextView) findViewById(R.id.class_no2);
		class_no2.setOnClickListener(this);
		// Finds the starting course so its row is highlighted; without a match who_selected stays
		// 0.
		for (int i = 0; i < names.length; i++) {
			if(searchName.equals(names[i])){
				who_selected=i;
				break;
			}
		}
		myClassAdapter = new MyClassAdapter(context, names);
		class_addclass.setAdapter(myClassAdapter);
		class_addclass.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// MyClassAdapter.getItemId returns the position, so who is the row index into
				// names.
				int who = (int) arg0.getAdapter().getItemId(arg2);
				String str=names[who];
				// The name is matched again to find its first index, so if names held duplicates,
				// the first match's id would be used.
				for (int i = 0; i < names.length; i++) {
					if(str.equals(names[i])){
						dataId = namesId[i];
						searchName=str;
						who_selected=i;
						break;
					}
				}
				myClassAdapter.notifyDataSetChanged();
				// Picking a course drops any text search. In general mode the search box and its
				// marker are cleared too; gym mode never assigns those views, hence the source
				// check.
				searchName_str="";
				class_class.setText(searchName);
				class_class.setTextColor(Color.parseColor("#969090"));
				class_classimg.setBackgroundResource(R.drawable.icon_main_down);
				class_selectclass.setVisibility(View.GONE);
				if(!"ClassLooKActivity".equals(source)){
					class_findred.setVisibility(View.GONE);
					class_search_input.setText("");
				}
				getClassInfo();
			}
		});
		// 选择商圈
		main_layoutbusiness=(LinearLayout) findViewById(R.id.main_layoutbusiness);
		
		LinearLayout class_datelayout=(LinearLayout) findViewById(R.id.class_datelayout);
		class_datelayout.setOnClickListener(this);
		LinearLayout class_classlayout=(LinearLayout) findViewById(R.id.class_classlayout);
		class_classlayout.setOnClickListener(this);
		LinearLayout class_businesslayout=(LinearLayout) findViewById(R.id.class_businesslayout);
		class_businesslayout.setOnClickListener(this);
		
		ImageView class_findClass=(ImageView) findViewById(R.id.class_findClass);
		class_findClass.setOnClickListener(this);
		
		TextView class_weight = (TextView) findViewById(R.id.class_weight);
		// Shown until the first task's onPostExecute hides it.
		main_loadinglayout.setVisibility(View.VISIBLE);
		class_searchlayout=(RelativeLayout) findViewById(R.id.class_searchlayout);
		
		// General mode: a paged list fed by GetClass, plus the area filter and text search with
		// stored history.
		if(!"ClassLooKActivity".equals(source)){
			listview = (MyListView) findViewById(R.id.class_listview);
			my_class = new MyClass(context, arrayList_beansClass);
			listview.setAdapter(my_class);
			// Pull-up stays enabled until a reply brings an empty page.
			listview.setPullUpLoadEnable(true);
			// Pull-down resets to page 1 and sets isRefresh so the reply replaces the rows.
			// Pull-up asks for the next page and sets isNothing so an empty page reads as the end
			// of the list.
			listview.setMyListViewListener(new MyListView.MyListViewListener() {
				@Override
				public void onRefresh() {
					isNothing=false;
					pageNum = 1;
					isRefresh=true;
					listview.setPullUpLoadEnable(true);
					// 结束
					for (int i = 0; i < arraylist_GetClass.size(); i++) {
						if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
							arraylist_GetClass.get(i).cancel(true);
						}
					}
					arraylist_GetClass.clear();
					get_class = new GetClass();
					arraylist_GetClass.add(get_class);
					// The trailing "1" makes GetClass fill the filter object; the first load in
					// this branch passes "0", which sends it empty.
					get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
				}
				@Override
				public void onLoadMore() {
					// The page is raised before the request; e.g. after pages 1 and 2 have loaded,
					// pageNum goes from 2 to 3.
					isNothing=true;
					isRefresh=false;
					pageNum++;
					// 结束
					for (int i = 0; i < arraylist_GetClass.size(); i++) {
						if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
							arraylist_GetClass.get(i).cancel(true);
						}
					}
					arraylist_GetClass.clear();
					get_class = new GetClass();
					arraylist_GetClass.add(get_class);
					get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
				}
			});
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Calls exit on the detail-screen registry before a new ClassDetailActivity
					// starts.
					AppManagerFinishClassDetailActivity.getInstance().exit();
					// MyClass.getItemId returns the row index, so who indexes arrayList_beansClass
					// directly.
					int who = (int) parent.getAdapter().getItemId(position);
					String cid=arrayList_beansClass.get(who).getCid();
					Intent i = new Intent(Class_Activity.this,ClassDetailActivity.class);
					i.putExtra("cid", cid);
					i.putExtra("source", "Class_Activity");
					i.putExtra("day", year_month_day);
					i.putExtra("teacher", arrayList_beansClass.get(who).getCcoach());
					i.putExtra("className", arrayList_beansClass.get(who).getCname());
					// Price and origin are parsed only under tab 50, so they are passed only then.
					if(HttpForNetData.isTeam==50){
						i.putExtra("price", arrayList_beansClass.get(who).getPrice());
						i.putExtra("origin", arrayList_beansClass.get(who).getOrigin());
					}
					startActivity(i);
				}
			});
	        
			// Two-level area picker: the left list holds areas and the right list holds the chosen
			// area's districts. A left tap only stages an area; a right tap commits both choices
			// and reloads.
			listviewbusinessC = (ListView) findViewById(R.id.main_listviewbusinessP);
			listviewbusinessD = (ListView) findViewById(R.id.main_listviewbusinessD);
			adapterBusinessC = new MyListviewBusinessC(context, arrayList_beansfitness_Area);
			listviewbusinessC.setAdapter(adapterBusinessC);
			adapterBusinessD = new MyListviewBusinessD(context, array_businessCName);
			listviewbusinessD.setAdapter(adapterBusinessD);
			
			listviewbusinessC.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					int who = (int) parent.getAdapter().getItemId(position);
					// Makes the left list highlight the staged area while the user browses.
					str_businessCName_who=1;
					str_businessCName=arrayList_beansfitness_Area.get(who).getName();
					// A fresh array each time, so the array already committed to str_Cid_Click is
					// not changed by later left taps.
					str_Cid=new JSONArray();
					// Row 0 is the province pseudo-entry; it adds no id, leaving the area filter
					// empty.
					if(who!=0){
						str_Cid.put(arrayList_beansfitness_Area.get(who).getId());
					}
					adapterBusinessC.notifyDataSetChanged();	
					array_businessCName.clear();
					array_businessCId.clear();
					// Copies the area's district names. Slot 0 is the "all" row and gets id -1,
					// and the rest take the matching cId. E.g. names [all, x, y] with cId [0, 3,
					// 5] give array_businessCId [-1, 3, 5].
					for (int i = 0; i < arrayList_beansfitness_Area.get(who).getcName().length; i++) {
						array_businessCName.add(arrayList_beansfitness_Area.get(who).getcName()[i]);
						if(i==0){
							array_businessCId.add(-1);
						}else{
							array_businessCId.add(arrayList_beansfitness_Area.get(who).getcId()[i]);
						}
					}
					adapterBusinessD.notifyDataSetChanged();
				}
			});
			listviewbusinessD.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// From here the left list highlights the committed area.
					str_businessCName_who=2;
					// Sharing the reference is enough, because a left tap replaces str_Cid with a
					// new array rather than editing it.
					str_Cid_Click=str_Cid;
					int who = (int) parent.getAdapter().getItemId(position);
					str_businessDName=array_businessCName.get(who);
					str_businessCName_Click=str_businessCName;
					str_Did = new JSONArray();
					// Row 0 means the whole area and is sent as an empty district array.
					if(who!=0){
						str_Did.put(array_businessCId.get(who));
					}
					
					adapterBusinessD.notifyDataSetChanged();
					class_business.setTextColor(Color.parseColor("#969090"));
					class_business.setText(str_businessDName);
					class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
					main_layoutbusiness.setVisibility(View.GONE);
					// Reloads page 1 with the committed area and district.
					getClassInfo();
				}
			});
			main_no2 = (TextView) findViewById(R.id.main_no2);
			main_no2.setOnClickListener(this);
			HttpForNetData.isLogin(context);
			
			
			// The tracking list is still empty on this first pass, so the loop has no effect; it
			// keeps the cancel, clear, start order used by every reload.
			for (int i = 0; i < arraylist_GetClass.size(); i++) {
				if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
					arraylist_GetClass.get(i).cancel(true);
				}
			}
			arraylist_GetClass.clear();
			get_class = new GetClass();
			arraylist_GetClass.add(get_class);
			get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"0");
			
			// History is stored per user: the mobile number from the current-user preferences
			// names the SPSave store.
			SPSave_Current spSave_current=HttpForNetData.getSPSave_Current(getApplicationContext());
			String phoneNum=spSave_current.getSP("mobile");
			spSave=new SPSave(context,phoneNum);
			
			class_findred=(ImageView) findViewById(R.id.class_findred);
			class_searchlayout.setOnClickListener(this);
			class_search_input=(EditText) findViewById(R.id.class_search_input);
			TextView class_search_goback=(TextView) findViewById(R.id.class_search_goback);
			class_search_goback.setOnClickListener(this);
			class_search_listview=(ListView) findViewById(R.id.class_search_listview);
			
			adapterSearch=new MySearch(context,searchHistory);
			class_search_listview.setAdapter(adapterSearch);
			// A history entry acts like a typed search: the course filter resets to the 全部课程 entry
			// and the entry's text becomes searchName_str.
			class_search_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(getCurrentFocus()!=null){
						InputMethodManager imm = (InputMethodManager)class_search_input.getContext().getSystemService(
				                Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(getCurrentFocus()
				                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					int who = (int) arg0.getAdapter().getItemId(arg2);
					class_search_input.setText(searchHistory.get(who));
					class_findred.setVisibility(View.VISIBLE);
					
					// The course header shows 全部课程 even if names lacks it.
					searchName="全部课程";
					String str=searchName;
					class_class.setText(searchName);
					// dataId changes only if names contains that exact entry; otherwise the
					// previous course id stays.
					for (int i = 0; i < names.length; i++) {
						if(str.equals(names[i])){
							dataId = namesId[i];
							who_selected=i;
							break;
						}
					}
					myClassAdapter.notifyDataSetChanged();
					searchName_str=searchHistory.get(who);
					runSearch();
				}
			});
			// Every editor action hides the keyboard first. Empty text gives a toast and stops,
			// and only the search action goes on; returning false each time leaves the event
			// unconsumed.
			class_search_input.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					InputMethodManager imm = (InputMethodManager)class_search_input.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					// getText().toString() does not return null here, so the empty-string test is
					// the check that matters.
					String input=class_search_input.getText().toString();
					if(input==null||"".equals(input)){
						CToast.makeText(context, "输入不能为空", 1000, true).show();
						return false;
					}
					// Other IME actions only hide the keyboard.
					if(actionId==EditorInfo.IME_ACTION_SEARCH){
						// History keeps a count under "search_class" and the entries under
						// "search_class1" to "search_classN". New text is stored as entry N+1 only
						// when no stored entry equals it. E.g. with 2 entries a new term becomes
						// "search_class3" and the count becomes 3, while repeating a stored term
						// changes nothing.
						int saveNum=spSave.getIntSP("search_class");
						if(saveNum>0){
							int sameNum=0;
							for (int i = 0; i < saveNum; i++) {
								if(input.equals(spSave.getSP("search_class"+(i+1)))){
									sameNum++;
									break;
								}
							}
							if(sameNum==0){
								spSave.setSP("search_class"+(saveNum+1), input);
								spSave.setSP("search_class", (saveNum+1));
							}
						}else{
							// With no history, the term becomes entry 1 and the count becomes 1.
							spSave.setSP("search_class"+(saveNum+1), input);
							spSave.setSP("search_class", (saveNum+1));
						}
						// Same course reset as a history tap, so a text search runs across the
						// 全部课程 entry.
						searchName="全部课程";
						String str=searchName;
						class_class.setText(searchName);
						for (int i = 0; i < names.length; i++) {
							if(str.equals(names[i])){
								dataId = namesId[i];
								who_selected=i;
								break;
							}
						}
						myClassAdapter.notifyDataSetChanged();
						searchName_str=input;
						class_findred.setVisibility(View.VISIBLE);
						runSearch();
						return false;
					}
					return false;
				}
			});
		}else{
			TextView class_left=(TextView) findViewById(R.id.class_left);
			class_left.setVisibility(View.VISIBLE);
			TextView class_right=(TextView) findViewById(R.id.class_right);
			class_right.setVisibility(View.VISIBLE);
			class_businesslayout.setVisibility(View.GONE);
			// INVISIBLE keeps the button's space but takes no taps, so the search overlay cannot
			// be opened in this mode.
			class_findClass.setVisibility(View.INVISIBLE);
			class_weight.setVisibility(View.GONE);
			
			listview = (MyListView) findViewById(R.id.class_listview);
			my_class = new MyClass(context, arrayList_beansClass);
			listview.setAdapter(my_class);
			listview.setPullUpLoadEnable(true);
			listview.setMyListViewListener(new MyListView.MyListViewListener() {
				@Override
				public void onRefresh() {
					isNothing=false;
					listview.setPullUpLoadEnable(true);
					pageNum = 1;
					isRefresh=true;
					// 结束
					for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
						if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
							arraylist_GetFitnessClass.get(i).cancel(true);
						}
					}
					arraylist_GetFitnessClass.clear();
					getFitnesscl = new GetFitnessClass();
					arraylist_GetFitnessClass.add(getFitnesscl);
					// The whole query goes in the URL: gym, date, time range, page, tab value and
					// course.
					getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
				}
				@Override
				public void onLoadMore() {
					isNothing=true;
					isRefresh=false;
					pageNum++;
					// 结束
					for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
						if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
							arraylist_GetFitnessClass.get(i).cancel(true);
						}
					}
					arraylist_GetFitnessClass.clear();
					getFitnesscl = new GetFitnessClass();
					arraylist_GetFitnessClass.add(getFitnesscl);
					getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
				}
			});
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					AppManagerFinishClassDetailActivity.getInstance().exit();
					int who = (int) parent.getAdapter().getItemId(position);
					String cid=arrayList_beansClass.get(who).getCid();
					Intent i = new Intent(Class_Activity.this,ClassDetailActivity.class);
					i.putExtra("source", "Class_Activity");
					i.putExtra("cid", cid);
					i.putExtra("day", year_month_day);
					i.putExtra("teacher", arrayList_beansClass.get(who).getCcoach());
					i.putExtra("className", arrayList_beansClass.get(who).getCname());
					if(HttpForNetData.isTeam==50){
						i.putExtra("price", arrayList_beansClass.get(who).getPrice());
						i.putExtra("origin", arrayList_beansClass.get(who).getOrigin());
					}
					startActivity(i);
				}
			});
			// First gym load; the tracking list is empty here, so no cancel loop precedes it.
			getFitnesscl = new GetFitnessClass();
			arraylist_GetFitnessClass.add(getFitnesscl);
			getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
		}
		
		// Looked up in both modes.
		class_search_clear=(TextView) findViewById(R.id.class_search_clear);
		class_search_clear.setOnClickListener(this);
		
		class_search_nothing=(LinearLayout) findViewById(R.id.class_search_nothing);
	}
	
	/**
	 * Leaves the search overlay: hides the keyboard if a view has focus, clears the query and its
	 * marker, and reloads page 1 in general mode. It uses views assigned only in general mode. The
	 * only code that shows the overlay is the search button, which gym mode makes invisible.
	 */
	private void Refresh(){
		if(getCurrentFocus()!=null){
			InputMethodManager imm = (InputMethodManager)class_search_input.getContext().getSystemService(
	                Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(getCurrentFocus()
	                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Shown until the new task's reply arrives.
		main_loadinglayout.setVisibility(View.VISIBLE);
		searchName_str="";
		class_search_input.setText("");
		class_findred.setVisibility(View.GONE);
		class_searchlayout.setVisibility(View.GONE);
		isNothing=false;
		pageNum = 1;
		// Rows are not cleared here; isRefresh makes the reply replace them.
		isRefresh=true;
		listview.setPullUpLoadEnable(true);
		// 结束
		for (int i = 0; i < arraylist_GetClass.size(); i++) {
			if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetClass.get(i).cancel(true);
			}
		}
		arraylist_GetClass.clear();
		get_class = new GetClass();
		arraylist_GetClass.add(get_class);
		get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
	}

	/**
	 * One dispatch for every fixed view. The date, course and area panels are exclusive: opening
	 * one closes the other two, and a second tap on the same header closes it.
	 */
	@Override
	public void onClick(View v) {
		// Ids with no case here, such as the loading overlay and main_daytime, fall to default and
		// do nothing.
		switch (v.getId()) {
		// Closes the area panel without committing a staged area.
		case R.id.main_no2:
			class_business.setTextColor(getResources().getColor(R.color.black_96));
			class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			break;
		// Back arrow finishes the screen directly, while system back goes through onBackPressed.
		case R.id.class_goback:
			this.finish();
			break;
		// Each class-type tab sets the shared isTeam (30, 10 or 50), restyles the three tabs,
		// closes all panels, clears the rows and reloads page 1 in the current mode; the other
		// filters are kept. The three tab cases differ only in the value and in which tab is lit.
		case R.id.class_once:
			HttpForNetData.isTeam=30;
			HttpForNetData.isLogin(context);
			class_once.setTextColor(Color.parseColor("#ffcc00"));
			class_onceline.setVisibility(View.VISIBLE);
			class_more.setTextColor(Color.parseColor("#606060"));
			class_moreline.setVisibility(View.GONE);
			class_high.setTextColor(Color.parseColor("#606060"));
			class_highline.setVisibility(View.GONE);
			
			class_business.setTextColor(getResources().getColor(R.color.black_96));
			class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			class_class.setTextColor(Color.parseColor("#969090"));
			class_selectclass.setVisibility(View.GONE);
			class_classimg.setBackgroundResource(R.drawable.icon_main_down);
			class_date.setTextColor(Color.parseColor("#969090"));
			class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
			main_daytime.setVisibility(View.GONE);
			isNothing=false;
			listview.setPullUpLoadEnable(true);
			pageNum=1;
			// Rows are cleared up front, so rows of the previous type are not shown under the new
			// tab while it loads.
			arrayList_beansClass.clear();
			main_loadinglayout.setVisibility(View.VISIBLE);
			// Each mode reloads through its own task type and tracking list.
			if(!"ClassLooKActivity".equals(source)){
				for (int i = 0; i < arraylist_GetClass.size(); i++) {
					if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetClass.get(i).cancel(true);
					}
				}
				arraylist_GetClass.clear();
				get_class = new GetClass();
				arraylist_GetClass.add(get_class);
				get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
			}else{
				for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
					if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetFitnessClass.get(i).cancel(true);
					}
				}
				arraylist_GetFitnessClass.clear();
				getFitnesscl = new GetFitnessClass();
				arraylist_GetFitnessClass.add(getFitnesscl);
				getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
			}
			break;
		// Same steps as the first tab, with value 10.
		case R.id.class_more:
			HttpForNetData.isTeam=10;
			HttpForNetData.isLogin(context);
			class_more.setTextColor(Color.parseColor("#ffcc00"));
			class_moreline.setVisibility(View.VISIBLE);
			class_once.setTextColor(Color.parseColor("#606060"));
			class_onceline.setVisibility(View.GONE);
			class_high.setTextColor(Color.parseColor("#606060"));
			class_highline.setVisibility(View.GONE);
			
			class_business.setTextColor(getResources().getColor(R.color.black_96));
			class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			class_class.setTextColor(Color.parseColor("#969090"));
			class_selectclass.setVisibility(View.GONE);
			class_classimg.setBackgroundResource(R.drawable.icon_main_down);
			class_date.setTextColor(Color.parseColor("#969090"));
			class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
			main_daytime.setVisibility(View.GONE);
			isNothing=false;
			listview.setPullUpLoadEnable(true);
			pageNum=1;
			arrayList_beansClass.clear();
			main_loadinglayout.setVisibility(View.VISIBLE);
			if(!"ClassLooKActivity".equals(source)){
				for (int i = 0; i < arraylist_GetClass.size(); i++) {
					if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetClass.get(i).cancel(true);
					}
				}
				arraylist_GetClass.clear();
				get_class = new GetClass();
				arraylist_GetClass.add(get_class);
				get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
			}else{
				for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
					if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetFitnessClass.get(i).cancel(true);
					}
				}
				arraylist_GetFitnessClass.clear();
				getFitnesscl = new GetFitnessClass();
				arraylist_GetFitnessClass.add(getFitnesscl);
				getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
			}
			break;
		// 高端
		case R.id.class_high:
			// Same steps as the first tab, with value 50, the only value for which prices and the
			// private badge are shown.
			HttpForNetData.isTeam=50;
			HttpForNetData.isLogin(context);
			class_once.setTextColor(Color.parseColor("#606060"));
			class_onceline.setVisibility(View.GONE);
			class_more.setTextColor(Color.parseColor("#606060"));
			class_moreline.setVisibility(View.GONE);
			class_high.setTextColor(Color.parseColor("#ffcc00"));
			class_highline.setVisibility(View.VISIBLE);
			
			class_business.setTextColor(getResources().getColor(R.color.black_96));
			class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			class_class.setTextColor(Color.parseColor("#969090"));
			class_selectclass.setVisibility(View.GONE);
			class_classimg.setBackgroundResource(R.drawable.icon_main_down);
			class_date.setTextColor(Color.parseColor("#969090"));
			class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
			main_daytime.setVisibility(View.GONE);
			isNothing=false;
			listview.setPullUpLoadEnable(true);
			pageNum=1;
			arrayList_beansClass.clear();
			main_loadinglayout.setVisibility(View.VISIBLE);
			if(!"ClassLooKActivity".equals(source)){
				for (int i = 0; i < arraylist_GetClass.size(); i++) {
					if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetClass.get(i).cancel(true);
					}
				}
				arraylist_GetClass.clear();
				get_class = new GetClass();
				arraylist_GetClass.add(get_class);
				get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
			}else{
				for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
					if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetFitnessClass.get(i).cancel(true);
					}
				}
				arraylist_GetFitnessClass.clear();
				getFitnesscl = new GetFitnessClass();
				arraylist_GetFitnessClass.add(getFitnesscl);
				getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
			}
			break;
		// Opens the search overlay after closing all panels, and reloads the stored history.
		case R.id.class_findClass:
			class_date.setTextColor(Color.parseColor("#969090"));
			class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
			main_daytime.setVisibility(View.GONE);
			class_class.setTextColor(Color.parseColor("#969090"));
			class_classimg.setBackgroundResource(R.drawable.icon_main_down);
			class_selectclass.setVisibility(View.GONE);
			class_business.setTextColor(Color.parseColor("#969090"));
			class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			class_searchlayout.setVisibility(View.VISIBLE);
			int count=spSave.getIntSP("search_class");
			searchHistory.clear();
			// Lists history newest first by counting down from the stored count; e.g. a count of 3
			// shows entries 3, 2, 1. The clear link shows only when there is history.
			for (int i = count; i > 0; i--) {
				searchHistory.add(spSave.getSP("search_class"+i));
			}
			if(searchHistory.size()>0){
				class_search_clear.setVisibility(View.VISIBLE);
			}else{
				class_search_clear.setVisibility(View.GONE);
			}
			adapterSearch.notifyDataSetChanged();
			break;
		// 日期
		case R.id.class_datelayout:
			// Opening the panel restores the applied day and slot if a day was tapped without
			// picking a slot; closing leaves the staged day as it is.
			if (main_daytime.getVisibility() == View.GONE) {
				// setdateView with false lights the applied slot again.
				if(searcheredDay!=searcheringDay){
					setdateView(searcheredDay, false);
				}
				class_business.setTextColor(getResources().getColor(R.color.black_96));
				class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
				class_class.setTextColor(Color.parseColor("#969090"));
				class_selectclass.setVisibility(View.GONE);
				class_classimg.setBackgroundResource(R.drawable.icon_main_down);
				class_date.setTextColor(Color.parseColor("#ffcc00"));
				class_dateimg.setBackgroundResource(R.drawable.icon_main_up);
				main_daytime.setVisibility(View.VISIBLE);
			} else {
				class_date.setTextColor(Color.parseColor("#969090"));
				class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
				main_daytime.setVisibility(View.GONE);
			}
			break;
		// 课程
		case R.id.class_classlayout:
			if (View.GONE == class_selectclass.getVisibility()) {
				class_date.setTextColor(Color.parseColor("#969090"));
				class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
				main_daytime.setVisibility(View.GONE);
				
				class_business.setTextColor(getResources().getColor(R.color.black_96));
				class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
				class_class.setTextColor(Color.parseColor("#ffcc00"));
				class_selectclass.setVisibility(View.VISIBLE);
				class_classimg.setBackgroundResource(R.drawable.icon_main_up);
			} else {
				class_class.setTextColor(Color.parseColor("#969090"));
				class_selectclass.setVisibility(View.GONE);
				class_classimg.setBackgroundResource(R.drawable.icon_main_down);
			}
			break;
		// 商圈
		case R.id.class_businesslayout:
			if (View.GONE == main_layoutbusiness.getVisibility()) {
				class_date.setTextColor(Color.parseColor("#969090"));
				class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
				main_daytime.setVisibility(View.GONE);
				
				class_class.setTextColor(Color.parseColor("#969090"));
				class_selectclass.setVisibility(View.GONE);
				class_classimg.setBackgroundResource(R.drawable.icon_main_down);
				class_business.setTextColor(getResources().getColor(R.color.yellow));
				class_businessimg.setBackgroundResource(R.drawable.icon_main_up);
				main_layoutbusiness.setVisibility(View.VISIBLE);
				// Opening the area panel highlights the committed area and rebuilds the district
				// list for it, so a left-list choice not followed by a district tap is discarded.
				str_businessCName_who=2;
				adapterBusinessC.notifyDataSetChanged();
				array_businessCName.clear();
				array_businessCId.clear();
				// Matches by name, and the first area with that name is used.
				for (int i = 0; i < arrayList_beansfitness_Area.size(); i++) {
					if(str_businessCName_Click.equals(arrayList_beansfitness_Area.get(i).getName())){
						for (int j = 0; j < arrayList_beansfitness_Area.get(i).getcName().length; j++) {
							array_businessCName.add(arrayList_beansfitness_Area.get(i).getcName()[j]);
							if(j==0){
								array_businessCId.add(-1);
							}else{
								array_businessCId.add(arrayList_beansfitness_Area.get(i).getcId()[j]);
							}
						}
						break;
					}
				}
				adapterBusinessD.notifyDataSetChanged();
			} else {
				class_business.setTextColor(getResources().getColor(R.color.black_96));
				class_businessimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
			}
			break;
		// Day taps only stage a day; nothing reloads until a time slot is tapped.
		case R.id.class_dayonelayout:
			setdateView(1,true);
			break;
		case R.id.class_daytwolayout:
			setdateView(2,true);
			break;
		case R.id.class_daythreelayout:
			setdateView(3,true);
			break;
		case R.id.class_dayfourlayout:
			setdateView(4,true);
			break;
		case R.id.class_dayfivelayout:
			setdateView(5,true);
			break;
		case R.id.class_daysixlayout:
			setdateView(6,true);
			break;
		case R.id.class_daysevenlayout:
			setdateView(7,true);
			break;
		// A slot tap applies both the staged day and this slot, then reloads.
		case R.id.class_timeone1:
			searcheredTime = 1;
			setdateTime(1);
			break;
		case R.id.class_timetwo1:
			searcheredTime = 2;
			setdateTime(2);
			break;
		case R.id.class_timethree1:
			searcheredTime = 3;
			setdateTime(3);
			break;
		case R.id.class_timefour1:
			searcheredTime = 4;
			setdateTime(4);
			break;
		case R.id.class_timefive1:
			searcheredTime = 5;
			setdateTime(5);
			break;
		// Closes the date panel without applying the staged day.
		case R.id.class_no1:
			class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
			main_daytime.setVisibility(View.GONE);
			class_date.setTextColor(Color.parseColor("#969090"));
			break;
		// Closes the course panel without changing the course.
		case R.id.class_no2:
			class_class.setTextColor(Color.parseColor("#969090"));
			class_selectclass.setVisibility(View.GONE);
			class_classimg.setBackgroundResource(R.drawable.icon_main_down);
			break;
		// Leaving the overlay always reloads through Refresh, even when no search was run.
		case R.id.class_search_goback:
			Refresh();
			break;
		// Removes each stored entry from 1 to the count, then the count itself, so the next search
		// starts again at entry 1.
		case R.id.class_search_clear:
			int historyCount=spSave.getIntSP("search_class");
			searchHistory.clear();
			for (int j = 1; j < historyCount+1; j++) {
				spSave.removeSP("search_class"+j);
			}
			spSave.removeSP("search_class");
			adapterSearch.notifyDataSetChanged();
			class_search_clear.setVisibility(View.GONE);
			break;		
		default:
			break;
		}
	}
	/**
	 * onStart also runs right after onCreate, while the load started in initView is still running;
	 * that load is replaced only when the condition below holds.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(!"ClassLooKActivity".equals(source)){
			// isTokenOverPhone is a static flag; any value other than "no" triggers one reload
			// here, and it is reset at once so later onStart calls do not reload again. A load
			// that onStop cancelled is made again too.
			if(!"no".equals(HttpForNetData.isTokenOverPhone)||get_class.isCancelled()){
				arrayList_beansClass.clear();
				class_search_nothing.setVisibility(View.GONE);
				main_loadinglayout.setVisibility(View.VISIBLE);
				listview.setPullUpLoadEnable(true);
				HttpForNetData.isTokenOverPhone="no";
				// 结束
				for (int i = 0; i < arraylist_GetClass.size(); i++) {
					if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetClass.get(i).cancel(true);
					}
				}
				listview.setPullUpLoadEnable(true);
				arraylist_GetClass.clear();
				get_class = new GetClass();
				arraylist_GetClass.add(get_class);
				arrayList_beansClass.clear();
				get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
			}
		}else{
			if(!"no".equals(HttpForNetData.isTokenOverPhone)||getFitnesscl.isCancelled()){
				arrayList_beansClass.clear();
				class_search_nothing.setVisibility(View.GONE);
				listview.setPullUpLoadEnable(true);
				main_loadinglayout.setVisibility(View.VISIBLE);
				HttpForNetData.isTokenOverPhone="no";
				// 结束
				for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
					if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
						arraylist_GetFitnessClass.get(i).cancel(true);
					}
				}
				arraylist_GetFitnessClass.clear();
				getFitnesscl = new GetFitnessClass();
				arraylist_GetFitnessClass.add(getFitnesscl);
				getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
			}
		}
	}
	
	// 重新加载第一页课程
	private void getClassInfo(){
		// Every filter change ends here: page 1, rows cleared at once, the empty-result view
		// hidden, the loader shown, then one new task for the current mode that reads the fields
		// just set.
		pageNum=1;
		arrayList_beansClass.clear();
		class_search_nothing.setVisibility(View.GONE);
		main_loadinglayout.setVisibility(View.VISIBLE);
		listview.setPullUpLoadEnable(true);
		if(!"ClassLooKActivity".equals(source)){
			for (int i = 0; i < arraylist_GetClass.size(); i++) {
				if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
					arraylist_GetClass.get(i).cancel(true);
				}
			}
			arraylist_GetClass.clear();
			get_class = new GetClass();
			arraylist_GetClass.add(get_class);
			arrayList_beansClass.clear();
			get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
		}else{
			for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
				if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
					arraylist_GetFitnessClass.get(i).cancel(true);
				}
			}
			arraylist_GetFitnessClass.clear();
			getFitnesscl = new GetFitnessClass();
			arraylist_GetFitnessClass.add(getFitnesscl);
			getFitnesscl.execute(HttpForNetData.URL_GYMCOURES(gid, year_month_day, str_daytime, pageNum+"", HttpForNetData.isTeam+"", dataId));
		}
	}
	
	/**
	 * Holds the task started for the current load. Every start first cancels the running tasks and
	 * clears this list, so after a start it holds only the new task; onStop and onDestroy cancel
	 * whatever is left.
	 */
	private ArrayList<GetClass> arraylist_GetClass = new ArrayList<GetClass>();
	/**
	 * Gym-mode counterpart of arraylist_GetClass, kept the same way.
	 */
	private ArrayList<GetFitnessClass> arraylist_GetFitnessClass = new ArrayList<GetFitnessClass>();
	
	/**
	 * Posts the general query. params: 0 URL, 1 course id, 2 city id, 3 page, 4 date, 5 longitude,
	 * 6 latitude, 7 filter flag. Tab, search text, area, district and time range are read from
	 * activity fields when the task runs, so they reflect those fields at that moment.
	 */
	private class GetClass extends AsyncTask<String, Void, String> {
		// 后台耗时操作，存在于子线程中
		@Override
		protected String doInBackground(String... params) {
			// Checks for cancellation once, before building the request.
			if(!isCancelled()){
				JSONObject jsObject2 = new JSONObject();
				JSONObject jsObject = new JSONObject();
				// Failure marker. It is returned when building or sending the request throws, and
				// the reply also uses it to separate the status code from the body.
				String str = "elufil";
				try {
					jsObject.put("topic", params[1]);
					jsObject.put("cityid", params[2]);
					jsObject.put("page", params[3]);
					jsObject.put("day", params[4]);
					jsObject.put("lot", params[5]);
					jsObject.put("lat", params[6]);
					// Tab value: 30, 10 or 50 as set by the tabs.
					jsObject.put("ctype", HttpForNetData.isTeam+"");
					// An empty string asks for no text filter.
					jsObject.put("search", searchName_str);
					// area and district carry the committed picker choices, each either empty or
					// one id, and time carries the applied slot range.
					if(!"0".equals(params[7])){
						jsObject2.put("area", str_Cid_Click);
						jsObject2.put("district", str_Did);
						JSONArray features=new JSONArray();
						jsObject2.put("features", features);
						jsObject2.put("time", str_daytime);
						JSONArray topics=new JSONArray();
						topics.put(Integer.parseInt(dataId));
					}
					// opt is sent in both cases, as an empty object when the flag is "0".
					jsObject.put("opt", jsObject2);
					// The returned string holds a status code and a body joined by the marker;
					// onPostExecute splits them.
					str = HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
					str="elufil";
				}
				return str;
			}else{
				// A cancelled task returns "cancell"; AsyncTask then calls onCancelled instead of
				// onPostExecute, so the value is never parsed.
				return "cancell";
			}
		}
		/**
		 * Runs on the UI thread. The reply must split on the marker into exactly two parts with
		 * code 200; e.g. "200elufil{...}" gives code 200 and a JSON body. A non-numeric prefix
		 * throws and is caught, and any other code or part count shows nothing. The bare marker
		 * means the request failed.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called before any branch, so the list's pull indicators are stopped for every
			// outcome.
			listview.stopAll();
			main_loadinglayout.setVisibility(View.GONE);
			// Apart from the bare marker, every reply gets parsed.
			if(!"elufil".equals(result)){
				try{
					String[] split=result.split("elufil");
					int code_num=Integer.parseInt(split[0]);
					// A body that itself contains the marker splits into more than two parts and
					// is ignored.
					if(split.length==2&&200==code_num){
						boolean istokenOverTime=HttpForNetData.isTokenOverTime(split[1]);
						// On an expired token a toast shows and the login screen opens; rows and
						// filters stay as they were.
						if(istokenOverTime){
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(Class_Activity.this,LoginActivity.class));
						}else{
							JSONObject jsonObject2=new JSONObject(split[1]);
							// "error" equal to "0" means success; otherwise the server's "msg" is
							// shown as a toast.
							if("0".equals(jsonObject2.getString("error"))){
								
								JSONArray jsonArray = new JSONArray(jsonObject2.getString("classes"));
								
								// An empty page disables pull-up. After a load-more (isNothing)
								// the rows stay and a toast says there are no more; otherwise the
								// empty-result view is shown.
								if (jsonArray.length() > 0) {
									class_search_nothing.setVisibility(View.GONE);
								}else{
									listview.setPullUpLoadEnable(false);
									if(isNothing){
										class_search_nothing.setVisibility(View.GONE);
										CToast.makeText(context, "没有更多课程", 2000, true).show();
									}else{
										class_search_nothing.setVisibility(View.VISIBLE);
									}
								}
								
								// Rows are cleared only now, so a refresh that fails keeps the
								// previous rows.
								if(isRefresh){
									arrayList_beansClass.clear();
									isRefresh=false;
								}
								// Reset for every successful reply, empty or not.
								isNothing=false;
								for (int i = 0; i < jsonArray.length(); i++) {
									BeansClass beansC=new BeansClass();
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									beansC.setStatus(jsonObject.getInt("status"));
									beansC.setCgym(jsonObject.getString("cgym"));
									beansC.setCtime(jsonObject.getString("ctime"));
									beansC.setCid(jsonObject.getString("cid"));
									beansC.setTopic(jsonObject.getString("topic"));
									beansC.setCcoach(jsonObject.getString("ccoach"));
									beansC.setCname(jsonObject.getString("cname"));
									beansC.setCarea(jsonObject.getString("carea"));
									beansC.setClevel(jsonObject.getString("clevel"));
									beansC.setIcon(jsonObject.getString("icon"));
									// Only tab 50 parses origin, price and type; MyClass reads
									// them only under that tab.
									if(HttpForNetData.isTeam==50){
										beansC.setOrigin(jsonObject.getString("origin"));
										beansC.setPrice(jsonObject.getString("price"));
										beansC.setType(jsonObject.getJSONArray("type"));
									}
									arrayList_beansClass.add(beansC);
								}
								my_class.notifyDataSetChanged();
								// Built only once. The staged and committed area names and the
								// district label all start on the province entry, so both pickers
								// first show it as chosen.
								if(addOnce==0){
									addOnce=1;
									arrayList_beansfitness_Area.clear();
									JSONArray jsonArrayareas=new JSONArray(jsonObject2.getString("areas"));
									
									// Province pseudo-entry: a single "all" name and no districts.
									// Left-list taps skip its id at index 0.
									BeansFitnessArea beansfarea1=new BeansFitnessArea();
									beansfarea1.setName(provinceName);
									String[] str_name1=new String[1];
									str_name1[0]="全部"+provinceName;
									str_businessCName=beansfarea1.getName();
									str_businessCName_Click=beansfarea1.getName();
									str_businessDName=str_name1[0];
									beansfarea1.setcName(str_name1);
									arrayList_beansfitness_Area.add(beansfarea1);
									array_businessCName.clear();
									array_businessCId.clear();
									array_businessCName.add(str_name1[0]);
									array_businessCId.add(-1);
									// Each area gets name and id arrays one longer than its "c"
									// list. Slot 0 is the prefixed "all" name and its id stays 0,
									// while slots 1 to n hold the districts. E.g. an area with 2
									// districts gives 3 names and ids [0, d1, d2].
									for (int i = 0; i < jsonArrayareas.length(); i++) {
										BeansFitnessArea beansfarea=new BeansFitnessArea();
										JSONObject jsonObject=jsonArrayareas.getJSONObject(i);
										beansfarea.setId(jsonObject.getInt("id"));
										beansfarea.setName(jsonObject.getString("name"));
										JSONArray jsonArray2=jsonObject.getJSONArray("c");
										int[] str_id=new int[jsonArray2.length()+1];
										String[] str_name=new String[jsonArray2.length()+1];
										str_name[0]="全部"+beansfarea.getName();
										for (int j = 1; j < jsonArray2.length()+1; j++) {
											JSONObject jsonObject3=jsonArray2.getJSONObject(j-1);
											str_id[j]=jsonObject3.getInt("id");
											str_name[j]=jsonObject3.getString("name");
										}
										beansfarea.setcId(str_id);
										beansfarea.setcName(str_name);
										arrayList_beansfitness_Area.add(beansfarea);
									}
								    // Only the left list is notified; the district list already
								    // holds the province row added above.
								    adapterBusinessC.notifyDataSetChanged();
								}
							}else{
								CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
							}
						}
					}
				}catch(Exception e){
					// JSON and number errors end here. The loader is already hidden and the rows
					// stay as they were.
					e.printStackTrace();
				}
			}else if("elufil".equals(result)){
				// The bare marker means the request itself failed.
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
			
			
			
		}
	}
	
	/**
	 * Gym-mode loader. The whole query is in the URL passed as params[0], sent with an empty JSON
	 * object. The reply is handled as in GetClass, except that a missing status falls back to 10
	 * and no area lists are built.
	 */
	private class GetFitnessClass extends AsyncTask<String, Void, String> {
		// 后台耗时操作，存在于子线程中
		@Override
		protected String doInBackground(String... params) {
			if(!isCancelled()){
				JSONObject jsObject = new JSONObject();
				String str = "elufil";
				try {
					// The reply uses the same code, marker and body format as the post request.
					str = HttpForNetData.getRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
					str="elufil";
				}
				return str;
			}else{
				return "cancell";
			}
		}
		/**
		 * Same checks and paging rules as GetClass.onPostExecute.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listview.stopAll();
			main_loadinglayout.setVisibility(View.GONE);
			if(!"elufil".equals(result)){
				try{
					String[] split=result.split("elufil");
					int code_num=Integer.parseInt(split[0]);
					if(split.length==2&&200==code_num){
						boolean istokenOverTime=HttpForNetData.isTokenOverTime(split[1]);
						if(istokenOverTime){
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(Class_Activity.this,LoginActivity.class));
						}else{
							JSONObject jsonObject2=new JSONObject(split[1]);
							if("0".equals(jsonObject2.getString("error"))){
								
								JSONArray jsonArray = new JSONArray(jsonObject2.getString("classes"));
								
								if (jsonArray.length() > 0) {
									class_search_nothing.setVisibility(View.GONE);
								}else{
									listview.setPullUpLoadEnable(false);
									if(isNothing){
										class_search_nothing.setVisibility(View.GONE);
										CToast.makeText(context, "没有更多课程", 2000, true).show();
									}else{
										class_search_nothing.setVisibility(View.VISIBLE);
									}
								}
								isNothing=false;
								
								if(isRefresh){
									arrayList_beansClass.clear();
									isRefresh=false;
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									BeansClass beansC=new BeansClass();
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									// A row without a usable "status" gets 10, which MyClass shows
									// with no badge.
									try{
										beansC.setStatus(jsonObject.getInt("status"));
									}catch(Exception e){
										beansC.setStatus(10);
									}
									beansC.setCgym(jsonObject.getString("cgym"));
									beansC.setCtime(jsonObject.getString("ctime"));
									beansC.setCid(jsonObject.getString("cid"));
									beansC.setTopic(jsonObject.getString("topic"));
									beansC.setCcoach(jsonObject.getString("ccoach"));
									beansC.setCname(jsonObject.getString("cname"));
									beansC.setCarea(jsonObject.getString("carea"));
									beansC.setClevel(jsonObject.getString("clevel"));
									beansC.setIcon(jsonObject.getString("icon"));
									if(HttpForNetData.isTeam==50){
										beansC.setOrigin(jsonObject.getString("origin"));
										beansC.setPrice(jsonObject.getString("price"));
										beansC.setType(jsonObject.getJSONArray("type"));
									}
									arrayList_beansClass.add(beansC);
								}
								my_class.notifyDataSetChanged();
							}else{
								CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if("elufil".equals(result)){
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	}

	/**
	 * Rows of the course picker over names. It highlights who_selected, so callers notify it after
	 * changing that index.
	 */
	public class MyClassAdapter extends BaseAdapter {
		
		private String[] names_class;
		private LayoutInflater inflater;

		MyClassAdapter(Context context, String[] names_class) {
			this.names_class = names_class;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return names_class.length;
		}

		@Override
		public Object getItem(int position) {
			return names_class[position];
		}

		@Override
		public long getItemId(int position) {
			// The click handlers rely on this id being the row index.
			return position;
		}

		class ViewHolder {
			TextView textView = null;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.textview_3, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textview3_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textView.setText(names_class[position]);
			
			// Colors are set on every bind because rows are recycled.
			if(who_selected==position){
				holder.textView.setTextColor(getResources().getColor(R.color.yellow));
			}else{
				holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
			}
			
			return convertView;
		}
	}
	
	/**
	 * Class rows over the shared arrayList_beansClass. It holds the same list object, so the tasks
	 * only append and notify. Rows are recycled through ViewHolder, so each bind sets the
	 * visibility of every view that can change.
	 */
	public class MyClass extends BaseAdapter {

		private ArrayList<BeansClass> arrayList = null;
		private LayoutInflater inflater;

		private MyClass(Context context, ArrayList<BeansClass> arrayList) {
			this.arrayList = arrayList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView icon = null;
			TextView name = null;
			TextView time = null;
			TextView addr = null;
			ImageView status = null;
			
			TextView origin=null;
			TextView price=null;
			ImageView type=null;
			
			LinearLayout pricelayout=null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.allclass_item, null);
				holder.pricelayout=(LinearLayout) convertView.findViewById(R.id.allclass_item_pricelayout);
				holder.type=(ImageView) convertView.findViewById(R.id.allclass_item_type);
				holder.origin=(TextView) convertView.findViewById(R.id.allclass_item_origin);
				holder.price=(TextView) convertView.findViewById(R.id.allclass_item_price);
				
				holder.icon = (ImageView) convertView.findViewById(R.id.allclass_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.allclass_item_name);
				holder.time = (TextView) convertView.findViewById(R.id.allclass_item_time);
				holder.addr = (TextView) convertView.findViewById(R.id.allclass_item_addr);
				holder.status = (ImageView) convertView.findViewById(R.id.allclass_item_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// position indexes the shared list directly.
			BeansClass beansClass = arrayList.get(position);
			
			// Tab 50 shows the origin price struck through next to the current price, both with a
			// 元 suffix; other tabs hide the price block and the type badge.
			if(HttpForNetData.isTeam==50){
				holder.pricelayout.setVisibility(View.VISIBLE);
				holder.origin.setText(new StringBuilder().append(beansClass.getOrigin()).append("元").toString());
				// The strike-through marks origin as the former price.
				holder.origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				holder.price.setText(new StringBuilder().append(beansClass.getPrice()).append("元").toString());
				JSONArray type=beansClass.getType();
				try{
					// The private badge shows only when "type" holds exactly one element equal to
					// "2"; any other shape hides it, and a missing array makes the call throw,
					// which leaves the badge state as it was and is silently ignored.
					if(type.length()==1&&"2".equals(type.getString(0))){
						holder.type.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(path_private, holder.type, HttpForNetData.getOption());
					}else{
						holder.type.setVisibility(View.GONE);
					}
				}catch(Exception e){
					
				}
			}else{
				// Both are hidden explicitly, because a recycled row may still show them from tab
				// 50.
				holder.type.setVisibility(View.GONE);
				holder.pricelayout.setVisibility(View.GONE);
			}
			
			holder.name.setText(beansClass.getCname());
			holder.time.setText(beansClass.getCtime());
			// Address line: gym and area joined by one space.
			holder.addr.setText(new StringBuilder().append(beansClass.getCgym()).append(" ").append(beansClass.getCarea()).toString());
			// The icon loads through the circular display option.
			ImageLoader.getInstance().displayImage(beansClass.getIcon(), holder.icon, HttpForNetData.getOptionCircle2());
			// Made visible before the switch, since a recycled row may still be GONE from an
			// earlier item.
			holder.status.setVisibility(View.VISIBLE);
			// Status 40 shows the full badge, 15 the overtime badge; 10 and any other value hide
			// the badge.
			switch (beansClass.getStatus()) {
			case 40:
				ImageLoader.getInstance().displayImage(path_full, holder.status, HttpForNetData.getOption());
				break;
			case 15:
				ImageLoader.getInstance().displayImage(path_overtime, holder.status, HttpForNetData.getOption());
				break;
			case 10:
				holder.status.setVisibility(View.GONE);
				break;
			default:
				holder.status.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}
	}
	
	/**
	 * Rows of the left area list. The highlight depends on str_businessCName_who, so callers set
	 * that field before notifying.
	 */
	public class MyListviewBusinessC extends BaseAdapter {
		private ArrayList<BeansFitnessArea> arrayList_beansfa;
		private LayoutInflater inflater;

		MyListviewBusinessC(Context context, ArrayList<BeansFitnessArea> arrayList_beansfa) {
			this.arrayList_beansfa = arrayList_beansfa;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrayList_beansfa.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList_beansfa.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView textView = null;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.textview_4, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textview4_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			BeansFitnessArea beansFitnessArea = arrayList_beansfa.get(position);
			
			holder.textView.setText(beansFitnessArea.getName());
			// Value 1 highlights the staged area while the user browses, value 2 the committed
			// area when the panel opens.
			if(str_businessCName_who==1){
				if(str_businessCName.equals(beansFitnessArea.getName())){
					holder.textView.setTextColor(getResources().getColor(R.color.yellow));
				}else{
					holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
				}
			}else if(str_businessCName_who==2){
				if(str_businessCName_Click.equals(beansFitnessArea.getName())){
					holder.textView.setTextColor(getResources().getColor(R.color.yellow));
				}else{
					holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Rows of the district list over array_businessCName, highlighted by matching the committed
	 * district label.
	 */
	public class MyListviewBusinessD extends BaseAdapter {
		private ArrayList<String> arrayList_C;
		private LayoutInflater inflater;

		MyListviewBusinessD(Context context, ArrayList<String> arrayList_C) {
			this.arrayList_C = arrayList_C;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrayList_C.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList_C.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView textView = null;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.textview_5, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textview5_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String str_c = arrayList_C.get(position);
			
			holder.textView.setText(str_c);
			// Matched by text, so any row with the same label as the committed district is lit.
			if(str_businessDName.equals(str_c)){
				holder.textView.setTextColor(getResources().getColor(R.color.yellow));
			}else{
				holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
			}
			
			return convertView;
		}
	}
	
	/**
	 * Styles the date panel only: day `who` gets the lighter background and yellow text, and the
	 * other six are grayed. After a tap on a day other than the applied one, no slot is lit
	 * because none is chosen for it yet; otherwise the applied slot is lit, and str_daytime is at
	 * most set again to that slot's range.
	 */
	private void setdateView(int who,boolean isClick) {
		// Values outside 1 to 7 reach default and change nothing but this field.
		searcheringDay = who;
		switch (who) {
		case 1:
			dayonelayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			daytwolayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daythreelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysixlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			class_dayone.setTextColor(Color.parseColor("#ffcc00"));
			class_dayoneweek.setTextColor(Color.parseColor("#ffcc00"));
			class_daytwo.setTextColor(Color.parseColor("#5c5757"));
			class_daytwoweek.setTextColor(Color.parseColor("#5c5757"));
			class_daythree.setTextColor(Color.parseColor("#5c5757"));
			class_daythreeweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfour.setTextColor(Color.parseColor("#5c5757"));
			class_dayfourweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfive.setTextColor(Color.parseColor("#5c5757"));
			class_dayfiveweek.setTextColor(Color.parseColor("#5c5757"));
			class_daysix.setTextColor(Color.parseColor("#5c5757"));
			class_daysixweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayseven.setTextColor(Color.parseColor("#5c5757"));
			class_daysevenweek.setTextColor(Color.parseColor("#5c5757"));
			// isClick is false only when the panel reopens, so the applied slot is shown then.
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		case 2:
			dayonelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daytwolayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			daythreelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysixlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			class_dayone.setTextColor(Color.parseColor("#5c5757"));
			class_dayoneweek.setTextColor(Color.parseColor("#5c5757"));
			class_daytwo.setTextColor(Color.parseColor("#ffcc00"));
			class_daytwoweek.setTextColor(Color.parseColor("#ffcc00"));
			class_daythree.setTextColor(Color.parseColor("#5c5757"));
			class_daythreeweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfour.setTextColor(Color.parseColor("#5c5757"));
			class_dayfourweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfive.setTextColor(Color.parseColor("#5c5757"));
			class_dayfiveweek.setTextColor(Color.parseColor("#5c5757"));
			class_daysix.setTextColor(Color.parseColor("#5c5757"));
			class_daysixweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayseven.setTextColor(Color.parseColor("#5c5757"));
			class_daysevenweek.setTextColor(Color.parseColor("#5c5757"));
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		case 3:
			dayonelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daytwolayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daythreelayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysixlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			class_dayone.setTextColor(Color.parseColor("#5c5757"));
			class_dayoneweek.setTextColor(Color.parseColor("#5c5757"));
			class_daytwo.setTextColor(Color.parseColor("#5c5757"));
			class_daytwoweek.setTextColor(Color.parseColor("#5c5757"));
			class_daythree.setTextColor(Color.parseColor("#ffcc00"));
			class_daythreeweek.setTextColor(Color.parseColor("#ffcc00"));
			class_dayfour.setTextColor(Color.parseColor("#5c5757"));
			class_dayfourweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfive.setTextColor(Color.parseColor("#5c5757"));
			class_dayfiveweek.setTextColor(Color.parseColor("#5c5757"));
			class_daysix.setTextColor(Color.parseColor("#5c5757"));
			class_daysixweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayseven.setTextColor(Color.parseColor("#5c5757"));
			class_daysevenweek.setTextColor(Color.parseColor("#5c5757"));
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		case 4:
			dayonelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daytwolayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daythreelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysixlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			class_dayone.setTextColor(Color.parseColor("#5c5757"));
			class_dayoneweek.setTextColor(Color.parseColor("#5c5757"));
			class_daytwo.setTextColor(Color.parseColor("#5c5757"));
			class_daytwoweek.setTextColor(Color.parseColor("#5c5757"));
			class_daythree.setTextColor(Color.parseColor("#5c5757"));
			class_daythreeweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfour.setTextColor(Color.parseColor("#ffcc00"));
			class_dayfourweek.setTextColor(Color.parseColor("#ffcc00"));
			class_dayfive.setTextColor(Color.parseColor("#5c5757"));
			class_dayfiveweek.setTextColor(Color.parseColor("#5c5757"));
			class_daysix.setTextColor(Color.parseColor("#5c5757"));
			class_daysixweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayseven.setTextColor(Color.parseColor("#5c5757"));
			class_daysevenweek.setTextColor(Color.parseColor("#5c5757"));
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		case 5:
			dayonelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daytwolayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daythreelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			daysixlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			class_dayone.setTextColor(Color.parseColor("#5c5757"));
			class_dayoneweek.setTextColor(Color.parseColor("#5c5757"));
			class_daytwo.setTextColor(Color.parseColor("#5c5757"));
			class_daytwoweek.setTextColor(Color.parseColor("#5c5757"));
			class_daythree.setTextColor(Color.parseColor("#5c5757"));
			class_daythreeweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfour.setTextColor(Color.parseColor("#5c5757"));
			class_dayfourweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfive.setTextColor(Color.parseColor("#ffcc00"));
			class_dayfiveweek.setTextColor(Color.parseColor("#ffcc00"));
			class_daysix.setTextColor(Color.parseColor("#5c5757"));
			class_daysixweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayseven.setTextColor(Color.parseColor("#5c5757"));
			class_daysevenweek.setTextColor(Color.parseColor("#5c5757"));
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		case 6:
			dayonelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daytwolayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daythreelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysixlayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			class_dayone.setTextColor(Color.parseColor("#5c5757"));
			class_dayoneweek.setTextColor(Color.parseColor("#5c5757"));
			class_daytwo.setTextColor(Color.parseColor("#5c5757"));
			class_daytwoweek.setTextColor(Color.parseColor("#5c5757"));
			class_daythree.setTextColor(Color.parseColor("#5c5757"));
			class_daythreeweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfour.setTextColor(Color.parseColor("#5c5757"));
			class_dayfourweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfive.setTextColor(Color.parseColor("#5c5757"));
			class_dayfiveweek.setTextColor(Color.parseColor("#5c5757"));
			class_daysix.setTextColor(Color.parseColor("#ffcc00"));
			class_daysixweek.setTextColor(Color.parseColor("#ffcc00"));
			class_dayseven.setTextColor(Color.parseColor("#5c5757"));
			class_daysevenweek.setTextColor(Color.parseColor("#5c5757"));
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		case 7:
			dayonelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daytwolayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daythreelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfourlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			dayfivelayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysixlayout.setBackgroundColor(Color.parseColor("#eae7e7"));
			daysevenlayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			class_dayone.setTextColor(Color.parseColor("#5c5757"));
			class_dayoneweek.setTextColor(Color.parseColor("#5c5757"));
			class_daytwo.setTextColor(Color.parseColor("#5c5757"));
			class_daytwoweek.setTextColor(Color.parseColor("#5c5757"));
			class_daythree.setTextColor(Color.parseColor("#5c5757"));
			class_daythreeweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfour.setTextColor(Color.parseColor("#5c5757"));
			class_dayfourweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayfive.setTextColor(Color.parseColor("#5c5757"));
			class_dayfiveweek.setTextColor(Color.parseColor("#5c5757"));
			class_daysix.setTextColor(Color.parseColor("#5c5757"));
			class_daysixweek.setTextColor(Color.parseColor("#5c5757"));
			class_dayseven.setTextColor(Color.parseColor("#ffcc00"));
			class_daysevenweek.setTextColor(Color.parseColor("#ffcc00"));
			if(isClick){
				if(searcheringDay!=searcheredDay){
					setdateTimeTextView(0);
				}else{
					setdateTimeTextView(searcheredTime);
				}
			}else{
				setdateTimeTextView(searcheredTime);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Lights slot `time` and sets str_daytime to its range; 0 only grays all five slots and keeps
	 * str_daytime. E.g. 3 sets "11:00-14:00".
	 */
	private void setdateTimeTextView(int time) {
		switch (time) {
		// Used when a new day is staged and no slot has been picked for it yet.
		case 0:
			class_timeone1.setTextColor(Color.parseColor("#5c5757"));
			class_timetwo1.setTextColor(Color.parseColor("#5c5757"));
			class_timethree1.setTextColor(Color.parseColor("#5c5757"));
			class_timefour1.setTextColor(Color.parseColor("#5c5757"));
			class_timefive1.setTextColor(Color.parseColor("#5c5757"));
			break;
		// Slot 1 spans the range that slots 2 to 5 divide between them.
		case 1:
			class_timeone1.setTextColor(Color.parseColor("#ffcc00"));
			class_timetwo1.setTextColor(Color.parseColor("#5c5757"));
			class_timethree1.setTextColor(Color.parseColor("#5c5757"));
			class_timefour1.setTextColor(Color.parseColor("#5c5757"));
			class_timefive1.setTextColor(Color.parseColor("#5c5757"));
			str_daytime="06:00-22:00";
			break;
		case 2:
			class_timeone1.setTextColor(Color.parseColor("#5c5757"));
			class_timetwo1.setTextColor(Color.parseColor("#ffcc00"));
			class_timethree1.setTextColor(Color.parseColor("#5c5757"));
			class_timefour1.setTextColor(Color.parseColor("#5c5757"));
			class_timefive1.setTextColor(Color.parseColor("#5c5757"));
			str_daytime="06:00-11:00";
			break;
		case 3:
			class_timeone1.setTextColor(Color.parseColor("#5c5757"));
			class_timetwo1.setTextColor(Color.parseColor("#5c5757"));
			class_timethree1.setTextColor(Color.parseColor("#ffcc00"));
			class_timefour1.setTextColor(Color.parseColor("#5c5757"));
			class_timefive1.setTextColor(Color.parseColor("#5c5757"));
			str_daytime="11:00-14:00";
			break;
		case 4:
			class_timeone1.setTextColor(Color.parseColor("#5c5757"));
			class_timetwo1.setTextColor(Color.parseColor("#5c5757"));
			class_timethree1.setTextColor(Color.parseColor("#5c5757"));
			class_timefour1.setTextColor(Color.parseColor("#ffcc00"));
			class_timefive1.setTextColor(Color.parseColor("#5c5757"));
			str_daytime="14:00-18:00";
			break;
		case 5:
			class_timeone1.setTextColor(Color.parseColor("#5c5757"));
			class_timetwo1.setTextColor(Color.parseColor("#5c5757"));
			class_timethree1.setTextColor(Color.parseColor("#5c5757"));
			class_timefour1.setTextColor(Color.parseColor("#5c5757"));
			class_timefive1.setTextColor(Color.parseColor("#ffcc00"));
			str_daytime="18:00-22:00";
			break;
		default:
			break;
		}

	}

	/**
	 * Applies the staged day with slot `time`: closes the panel, sets the range, copies
	 * searcheringDay to searcheredDay, rebuilds the header and year_month_day from that day's
	 * fields, then reloads page 1.
	 */
	private void setdateTime(int time) {
		main_daytime.setVisibility(View.GONE);
		class_dateimg.setBackgroundResource(R.drawable.icon_main_down);
		class_date.setTextColor(Color.parseColor("#969090"));
		setdateTimeTextView(time);
		// From here the staged day counts as applied, so reopening the panel no longer resets it.
		searcheredDay=searcheringDay;
		switch (searcheredDay) {
		case 1:
			// Days 1 and 2 carry the today and tomorrow prefixes; days 3 to 7 show month.day and
			// the weekday only.
			class_date.setText("今"+HttpForNetData.toLeng2(int_month)+"." + HttpForNetData.toLeng2(int_day) + str_week);
			year_month_day=new StringBuilder().append(int_year)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day)).toString();
			break;
		case 2:
			class_date.setText("明"+HttpForNetData.toLeng2(int_month2)+"." + HttpForNetData.toLeng2(int_day2) + str_week2);
			year_month_day=new StringBuilder().append(int_year2)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month2))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day2)).toString();
			break;
		case 3:
			// Same year-month-day format as day 1, built from that day's own year, so dates across
			// a year end still carry the right year.
			class_date.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month3)).append(".").append(HttpForNetData.toLeng2(int_day3)).append(str_week3).toString());
			year_month_day=new StringBuilder().append(int_year3)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month3))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day3)).toString();
			break;
		case 4:
			class_date.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month4)).append(".").append(HttpForNetData.toLeng2(int_day4)).append(str_week4).toString());
			year_month_day=new StringBuilder().append(int_year4)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month4))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day4)).toString();
			break;
		case 5:
			class_date.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month5)).append(".").append(HttpForNetData.toLeng2(int_day5)).append(str_week5).toString());
			year_month_day=new StringBuilder().append(int_year5)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month5))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day5)).toString();
			break;
		case 6:
			class_date.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month6)).append(".").append(HttpForNetData.toLeng2(int_day6)).append(str_week6).toString());
			year_month_day=new StringBuilder().append(int_year6)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month6))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day6)).toString();
			break;
		case 7:
			class_date.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month7)).append(".").append(HttpForNetData.toLeng2(int_day7)).append(str_week7).toString());
			year_month_day=new StringBuilder().append(int_year7)
					.append("-")
					.append(HttpForNetData.toLeng2(int_month7))
					.append("-")
					.append(HttpForNetData.toLeng2(int_day7)).toString();
			break;
		default:
			break;
		}
		for (int i = 0; i < arraylist_GetClass.size(); i++) {
			if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetClass.get(i).cancel(true);
			}
		}
		// getClassInfo cancels the running tasks of whichever mode is active, so the loop above
		// is redundant.
		getClassInfo();
	}

	/**
	 * Running requests are cancelled when the screen is hidden, so results never come back to a
	 * stopped screen; onStart reloads when isTokenOverPhone is not "no" or the last load was
	 * cancelled here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelled tasks do not reach onPostExecute, which is where the loader is normally
		// hidden, so it is hidden here.
		main_loadinglayout.setVisibility(View.GONE);
		for (int i = 0; i < arraylist_GetClass.size(); i++) {
			if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetClass.get(i).cancel(true);
			}
		}
		arraylist_GetClass.clear();
		for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
			if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetFitnessClass.get(i).cancel(true);
			}
		}
		arraylist_GetFitnessClass.clear();
	}

	/**
	 * Cancels both task lists, then leaves the registries: it is removed from two of them, and
	 * exit is called on the class-list one that initView registered it with.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < arraylist_GetClass.size(); i++) {
			if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetClass.get(i).cancel(true);
			}
		}
		arraylist_GetClass.clear();
		for (int i = 0; i < arraylist_GetFitnessClass.size(); i++) {
			if(arraylist_GetFitnessClass.get(i)!=null&&arraylist_GetFitnessClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetFitnessClass.get(i).cancel(true);
			}
		}
		arraylist_GetFitnessClass.clear();

		// Removes itself from AppManagerGooutLogin, although initView does not add it there.
		AppManagerAll.getInstance().removeActivity(this);
		AppManagerGooutLogin.getInstance().removeActivity(this);
		AppManagerFinishClass_Activity.getInstance().exit();
	}

	/**
	 * Fills the seven-day panel from long_timeInMillis by moving the shared Calendar forward in
	 * steps of 86,400,000 ms: day k lies (k-1) days after it. It also assigns the time-slot views
	 * and main_daytime, and lights day 1 and slot 1 to match the starting state.
	 */
	private void setViewDay() {
		class_dayone=(TextView) findViewById(R.id.class_dayone);
		class_daytwo=(TextView) findViewById(R.id.class_daytwo);
		class_daythree=(TextView) findViewById(R.id.class_daythree);
		class_dayfour=(TextView) findViewById(R.id.class_dayfour);
		class_dayfive=(TextView) findViewById(R.id.class_dayfive);
		class_daysix=(TextView) findViewById(R.id.class_daysix);
		class_dayseven=(TextView) findViewById(R.id.class_dayseven);
		class_dayoneweek=(TextView) findViewById(R.id.class_dayoneweek);
		class_daytwoweek=(TextView) findViewById(R.id.class_daytwoweek);
		class_daythreeweek=(TextView) findViewById(R.id.class_daythreeweek);
		class_dayfourweek=(TextView) findViewById(R.id.class_dayfourweek);
		class_dayfiveweek=(TextView) findViewById(R.id.class_dayfiveweek);
		class_daysixweek=(TextView) findViewById(R.id.class_daysixweek);
		class_daysevenweek=(TextView) findViewById(R.id.class_daysevenweek);
		
		// 86400*1000L forces long arithmetic; day 3, for instance, is 2 x 86,400,000 = 172,800,000
		// ms later.
		calendar.setTimeInMillis(long_timeInMillis+86400*1000L);
		int_year2=calendar.get(Calendar.YEAR);
		int_month2 = calendar.get(Calendar.MONTH) + 1;
		int_day2 = calendar.get(Calendar.DAY_OF_MONTH);
		// int_week is reused as scratch, so afterwards it holds day 7's weekday; today's label is
		// already in str_week.
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		if (int_week == 1) {
			str_week2 = "周日";
		} else if (int_week == 2) {
			str_week2 = "周一";
		} else if (int_week == 3) {
			str_week2 = "周二";
		} else if (int_week == 4) {
			str_week2 = "周三";
		} else if (int_week == 5) {
			str_week2 = "周四";
		} else if (int_week == 6) {
			str_week2 = "周五";
		} else if (int_week == 7) {
			str_week2 = "周六";
		}
		calendar.setTimeInMillis(long_timeInMillis+86400*1000L*2);
		int_year3=calendar.get(Calendar.YEAR);
		int_month3 = calendar.get(Calendar.MONTH) + 1;
		int_day3 = calendar.get(Calendar.DAY_OF_MONTH);
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		if (int_week == 1) {
			str_week3 = "周日";
		} else if (int_week == 2) {
			str_week3 = "周一";
		} else if (int_week == 3) {
			str_week3 = "周二";
		} else if (int_week == 4) {
			str_week3 = "周三";
		} else if (int_week == 5) {
			str_week3 = "周四";
		} else if (int_week == 6) {
			str_week3 = "周五";
		} else if (int_week == 7) {
			str_week3 = "周六";
		}
		calendar.setTimeInMillis(long_timeInMillis+86400*1000L*3);
		int_year4=calendar.get(Calendar.YEAR);
		int_month4 = calendar.get(Calendar.MONTH) + 1;
		int_day4 = calendar.get(Calendar.DAY_OF_MONTH);
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		if (int_week == 1) {
			str_week4 = "周日";
		} else if (int_week == 2) {
			str_week4 = "周一";
		} else if (int_week == 3) {
			str_week4 = "周二";
		} else if (int_week == 4) {
			str_week4 = "周三";
		} else if (int_week == 5) {
			str_week4 = "周四";
		} else if (int_week == 6) {
			str_week4 = "周五";
		} else if (int_week == 7) {
			str_week4 = "周六";
		}
		calendar.setTimeInMillis(long_timeInMillis+86400*1000L*4);
		int_year5=calendar.get(Calendar.YEAR);
		int_month5 = calendar.get(Calendar.MONTH) + 1;
		int_day5 = calendar.get(Calendar.DAY_OF_MONTH);
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		if (int_week == 1) {
			str_week5 = "周日";
		} else if (int_week == 2) {
			str_week5 = "周一";
		} else if (int_week == 3) {
			str_week5 = "周二";
		} else if (int_week == 4) {
			str_week5 = "周三";
		} else if (int_week == 5) {
			str_week5 = "周四";
		} else if (int_week == 6) {
			str_week5 = "周五";
		} else if (int_week == 7) {
			str_week5 = "周六";
		}
		calendar.setTimeInMillis(long_timeInMillis+86400*1000L*5);
		int_year6=calendar.get(Calendar.YEAR);
		int_month6 = calendar.get(Calendar.MONTH) + 1;
		int_day6 = calendar.get(Calendar.DAY_OF_MONTH);
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		if (int_week == 1) {
			str_week6 = "周日";
		} else if (int_week == 2) {
			str_week6 = "周一";
		} else if (int_week == 3) {
			str_week6 = "周二";
		} else if (int_week == 4) {
			str_week6 = "周三";
		} else if (int_week == 5) {
			str_week6 = "周四";
		} else if (int_week == 6) {
			str_week6 = "周五";
		} else if (int_week == 7) {
			str_week6 = "周六";
		}
		calendar.setTimeInMillis(long_timeInMillis+86400*1000L*6);
		int_year7=calendar.get(Calendar.YEAR);
		int_month7 = calendar.get(Calendar.MONTH) + 1;
		int_day7 = calendar.get(Calendar.DAY_OF_MONTH);
		int_week = calendar.get(Calendar.DAY_OF_WEEK);
		if (int_week == 1) {
			str_week7 = "周日";
		} else if (int_week == 2) {
			str_week7 = "周一";
		} else if (int_week == 3) {
			str_week7 = "周二";
		} else if (int_week == 4) {
			str_week7 = "周三";
		} else if (int_week == 5) {
			str_week7 = "周四";
		} else if (int_week == 6) {
			str_week7 = "周五";
		} else if (int_week == 7) {
			str_week7 = "周六";
		}
		// Days 1 and 2 show the today and tomorrow labels; the rest show month and day.
		class_dayone.setText("今");
		class_dayoneweek.setText(str_week);
		class_dayone.setTextColor(Color.parseColor("#ffcc00"));
		class_dayoneweek.setTextColor(Color.parseColor("#ffcc00"));
		class_daytwo.setText("明");
		class_daytwoweek.setText(str_week2);
		// Each number goes through toLeng2 before the 月 and 日 suffixes.
		class_daythree.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month3)).append("月").append(HttpForNetData.toLeng2(int_day3)).append("日").toString());
		class_daythreeweek.setText(str_week3);
		class_dayfour.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month4)).append("月").append(HttpForNetData.toLeng2(int_day4)).append("日").toString());
		class_dayfourweek.setText(str_week4);
		class_dayfive.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month5)).append("月").append(HttpForNetData.toLeng2(int_day5)).append("日").toString());
		class_dayfiveweek.setText(str_week5);
		class_daysix.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month6)).append("月").append(HttpForNetData.toLeng2(int_day6)).append("日").toString());
		class_daysixweek.setText(str_week6);
		class_dayseven.setText(new StringBuilder().append(HttpForNetData.toLeng2(int_month7)).append("月").append(HttpForNetData.toLeng2(int_day7)).append("日").toString());
		class_daysevenweek.setText(str_week7);
		
		dayonelayout=(LinearLayout) findViewById(R.id.class_dayonelayout);
		daytwolayout=(LinearLayout) findViewById(R.id.class_daytwolayout);
		daythreelayout=(LinearLayout) findViewById(R.id.class_daythreelayout);
		dayfourlayout=(LinearLayout) findViewById(R.id.class_dayfourlayout);
		dayfivelayout=(LinearLayout) findViewById(R.id.class_dayfivelayout);
		daysixlayout=(LinearLayout) findViewById(R.id.class_daysixlayout);
		daysevenlayout=(LinearLayout) findViewById(R.id.class_daysevenlayout);
		
		// Each day row sends its own id to onClick, which maps it to setdateView(1..7, true).
		dayonelayout.setOnClickListener(this);
		daytwolayout.setOnClickListener(this);
		daythreelayout.setOnClickListener(this);
		dayfourlayout.setOnClickListener(this);
		dayfivelayout.setOnClickListener(this);
		daysixlayout.setOnClickListener(this);
		daysevenlayout.setOnClickListener(this);
		// Day 1 starts lit, matching searcheringDay and searcheredDay set to 1.
		dayonelayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		
		TextView class_no1 = (TextView) findViewById(R.id.class_no1);
		class_no1.setOnClickListener(this);
		main_daytime=(LinearLayout) findViewById(R.id.main_daytime);
		// Registered so that the panel takes taps on its own area; its id has no case in onClick.
		main_daytime.setOnClickListener(this);
		class_timeone1 = (TextView) findViewById(R.id.class_timeone1);
		class_timetwo1 = (TextView) findViewById(R.id.class_timetwo1);
		class_timethree1 = (TextView) findViewById(R.id.class_timethree1);
		class_timefour1 = (TextView) findViewById(R.id.class_timefour1);
		class_timefive1 = (TextView) findViewById(R.id.class_timefive1);
		class_timeone1.setOnClickListener(this);
		class_timetwo1.setOnClickListener(this);
		class_timethree1.setOnClickListener(this);
		class_timefour1.setOnClickListener(this);
		class_timefive1.setOnClickListener(this);
		// Slot 1 starts lit, matching the initial str_daytime and searcheredTime.
		class_timeone1.setTextColor(Color.parseColor("#ffcc00"));
	}
	
	/**
	 * Starts a text search in general mode: hides the overlay, clears the rows and loads page 1
	 * with the current searchName_str and filters. Rows are cleared up front here, unlike in
	 * Refresh.
	 */
	private void runSearch(){
		class_searchlayout.setVisibility(View.GONE);
		listview.setPullUpLoadEnable(true);
		pageNum=1;
		arrayList_beansClass.clear();
		listview.setPullUpLoadEnable(true);
		main_loadinglayout.setVisibility(View.VISIBLE);
		// 结束
		for (int i = 0; i < arraylist_GetClass.size(); i++) {
			if(arraylist_GetClass.get(i)!=null&&arraylist_GetClass.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetClass.get(i).cancel(true);
			}
		}
		arraylist_GetClass.clear();
		get_class = new GetClass();
		arraylist_GetClass.add(get_class);
		get_class.execute(HttpForNetData.URL_ALLCLASS, dataId,provinceId,pageNum+"",year_month_day,HttpForNetData.lontitude,HttpForNetData.latitude,"1");
	}
	
	/**
	 * Search-history rows over searchHistory, which the search button fills newest first; it
	 * reuses the district row layout.
	 */
	public class MySearch extends BaseAdapter {
		private ArrayList<String> arrayList;
		private LayoutInflater inflater;
		MySearch(Context context, ArrayList<String> arrayList_C) {
			this.arrayList = arrayList_C;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}
		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			TextView textView = null;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.textview_5, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textview5_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str_c = arrayList.get(position);
			holder.textView.setText(str_c);
			return convertView;
		}
	}
	
	 /**
	  * Paired with onPause so the analytics agent can track this screen's sessions.
	  */
	 public void onResume() {
	     super.onResume();
	     MobclickAgent.onResume(this);
	 }
	 /**
	  * Pairs with MobclickAgent.onResume in onResume.
	  */
	 public void onPause() {
	     super.onPause();
	     MobclickAgent.onPause(this);
	 }
	 
	 /**
	  * Back first closes the search overlay, reloading through Refresh; only when the overlay is
	  * hidden does it finish the screen.
	  */
	 @Override
	public void onBackPressed() {
		if(class_searchlayout.getVisibility()==View.VISIBLE){
			Refresh();
		}else{
			finish();
		}
	}
}
