/*
 * Runs the app's main screen, where a bottom bar switches between a course page with three
 * pull-to-refresh lists, a venue page with sort, area and feature filters plus keyword search with
 * stored history, and a personal page showing membership state and links. Each network call is an
 * AsyncTask subclass that posts a JSON body through HttpForNetData; onPostExecute splits the reply
 * on a marker string into a status code and a body, checks for an expired token, fills a shared
 * bean list and notifies the matching adapter. Running tasks are kept in per-kind lists so a new
 * request, DeleteNetWork, onStop or onDestroy can cancel them first. Static HttpForNetData fields
 * carry state between screens: isTeam picks the course list, the isSuc flags say whether a list is
 * loaded, and main_where tells onStart which page to restore. The first course reply builds the
 * city picker and the first venue reply builds the area lists.
 */
package com.torrerex.fitnow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.torrerex.fitnow.allclass.ClassLookActivity;
import com.torrerex.fitnow.allclass.Class_Activity;
import com.torrerex.fitnow.allclass.PayToVip;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerGooutLogin;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerMineOver;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.MyListView;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave;
import com.torrerex.fitnow.mine.MineCollect;
import com.torrerex.fitnow.mine.MinePromotionCode;
import com.torrerex.fitnow.mine.MineSetting;
import com.torrerex.fitnow.mine.Mine_order;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate, started in onStart only when a token is present, and stopped in onStop.
	 */
	public LocationClient mLocationClient=null;
	/**
	 * Initialised to this activity while the object is built; used as the Context for toasts,
	 * adapters and the SPSave store.
	 */
	private Context context=MainActivity.this;
	/**
	 * The task of each kind that was started last. The same object is also added to its
	 * arraylist_* list, and that list is what the cancel loops walk.
	 */
	private Main_List_Ke main_list_Ke;
	private Main_Fitness_List main_Fitness_List;
	private GetMine getMine;
	private GetRed getRed;
	private Setfav setfav;
	/**
	 * The venue row that was last opened or whose collect icon was last tapped. onStart copies the
	 * collect state and rating that come back from the detail screen into it, and Setfav sets its
	 * liked flag.
	 */
	private Beansfitness beansF;
	/**
	 * Each adapter wraps one of the three lists below and never gets another list. The lists are
	 * changed in place and then notified, so replacing one of these list objects would detach it
	 * from its adapter.
	 */
	private MainListAdapter adapter_Ti=null;
	private MainListAdapter adapter_Team=null;
	private MainListAdapter adapter_High=null;
	/**
	 * Course rows per category: isTeam 30 fills the Ti list, 10 the Team list and 50 the High
	 * list, matching the tabs main_once, main_more and main_high.
	 */
	private ArrayList<BeansMain> beans_Main_Ti=new ArrayList<BeansMain>();
	private ArrayList<BeansMain> beans_Main_Team=new ArrayList<BeansMain>();
	private ArrayList<BeansMain> beans_Main_High=new ArrayList<BeansMain>();
	/**
	 * Set by a pull-to-refresh so the next successful course reply clears that list before
	 * appending, which keeps rows from doubling. isClassTRefresh belongs to the Team list (isTeam
	 * 10), isClassCRefresh to Ti (30) and isClassHRefresh to High (50). Each flag is reset once
	 * its reply has been parsed.
	 */
	private boolean isClassTRefresh=false;
	private boolean isClassCRefresh=false;
	private boolean isClassHRefresh=false;
	/**
	 * Set by the venue load-more. If that page comes back empty, a "no more venues" toast appears
	 * in place of the empty-results layout. It is reset after every parsed venue reply.
	 */
	private boolean isNothing=false;
	private SPSave spSave;
	/**
	 * Guards that make the city picker and the area lists get built from the first reply only. A
	 * city change resets isoncefintess so the areas are rebuilt for the new city, and onDestroy
	 * resets both.
	 */
	private boolean isoncecity=false;
	private boolean isoncefintess=false;
	/**
	 * When true, the next venue reply replaces the rows instead of appending to them, and the flag
	 * is cleared as it is used.
	 */
	private boolean isRefresh=false;
	/**
	 * The direction of the pending Setfav call: true means collect, false means uncollect. It is
	 * set just before the task starts and read in that task's onPostExecute.
	 */
	private boolean isCollect=false;
	/**
	 * Ids and titles of the course topics, filled once from the first successful course reply and
	 * passed to Class_Activity with every course tap. They stay null until that reply arrives.
	 */
	private String[]names;
	private String[]namesId;
	/**
	 * In-memory copy of the stored search terms, reloaded from SPSave each time the search overlay
	 * opens, and shared with MySearch.
	 */
	private ArrayList<String>searchHistory=new ArrayList<String>();
	private MySearch adapterSearch;
	/**
	 * Picks which area MyListviewBusiness highlights: 1 is the area tapped in the left list but
	 * not yet confirmed (str_businessCName), 2 is the area in effect (str_businessCName_Click).
	 */
	private int str_businessCName_who=1;
	/**
	 * The two parallel lists behind the right-hand list. Index 0 is the "全部…" (all) entry, whose
	 * id is -1; a pick at index 0 sends no district id.
	 */
	private ArrayList<String>array_businessCName=new ArrayList<String>();
	private ArrayList<Integer>array_businessCId=new ArrayList<Integer>();
	/**
	 * Left-hand area list. Element 0 is the whole-province entry added when areas are built; the
	 * other elements come from the reply's "areas".
	 */
	private ArrayList<BeansFitnessArea>arrayList_beansfitness_Area=new ArrayList<BeansFitnessArea>();
	/**
	 * Page number sent with venue requests. It starts at 1, load-more adds one, and refresh, a
	 * filter or sort change, a search or a city change set it back to 1.
	 */
	private int fitnessPageNum=1;
	/**
	 * Sort code sent as "sort": "1", "2" or "3", set by the distance, time and rating options. The
	 * default "1" matches main_sortdistance being highlighted in initView.
	 */
	private String fitnessSort="1";
	/**
	 * One entry per city row in the picker. Each keeps its tick ImageView, so a city click can
	 * hide every tick and then show just its own.
	 */
	private ArrayList<BeansMainProvinces>beans_MainPprovinces=new ArrayList<BeansMainProvinces>();
	/**
	 * Tick state of the five feature toggles in the service panel. Each flag mirrors whether its
	 * id key is present in click_map.
	 */
	private boolean isRain=false;
	private boolean isChest=false;
	private boolean isSwimming=false;
	private boolean isInstrument=false;
	private boolean isSuper=false;
	private ArrayList<GetRed>arraylist_GetRed=new ArrayList<GetRed>();
	/**
	 * click_map holds the features ticked while the panel is open, with the id string as both key
	 * and value. click_map_history holds the ids confirmed with OK, and those are the ids sent
	 * with requests.
	 */
	private HashMap<String,String>click_map=new HashMap<String, String>();
	private ArrayList<Integer>click_map_history=new ArrayList<Integer>();
	private ArrayList<Main_List_Ke>arraylist_MainList_Ke=new ArrayList<Main_List_Ke>();
	private ArrayList<Main_Fitness_List>arraylist_Fitness=new ArrayList<Main_Fitness_List>();
	private ArrayList<GetMine>arraylist_GetMine=new ArrayList<GetMine>();
	private ArrayList<Beansfitness>arrayListbeans_fitness=new ArrayList<Beansfitness>();
	/**
	 * str_Cid is the area id picked in the left list (left empty for the whole-province entry).
	 * str_Cid_Click is the area in effect, taken from str_Cid when a right-hand entry is chosen.
	 * str_Did is the chosen right-hand id. The last two are sent as "area" and "district" when a
	 * request includes filters.
	 */
	JSONArray str_Cid=new JSONArray();
	JSONArray str_Cid_Click=new JSONArray();
	JSONArray str_Did=new JSONArray();
	/**
	 * Names of the pending area, the confirmed area and the chosen right-hand entry. The adapters
	 * compare them with row text to decide highlighting. All three are first set when the first
	 * venue reply is parsed.
	 */
	private String str_businessCName;
	private String str_businessCName_Click;
	private String str_businessDName;
	/**
	 * Label for the whole-province area entry. It is overwritten when a matching city row is
	 * built, when a city is picked, and for ids 110000 and 500000 when areas are built.
	 */
	private String provinceName="北京市";
	/**
	 * Keyword read by Main_Fitness_List on its background thread when it sends, so it must be set
	 * before the task starts. An empty string is sent as it is.
	 */
	private String str_search="";
	private ArrayList<Setfav> arraylist_Setfav=new ArrayList<Setfav>();
	/**
	 * Formatted from the "price" array of the profile reply (index 0 for the Team price, 1 for the
	 * Ti price) and passed to PayToVip. They stay empty until such a reply has been parsed.
	 */
	private String priceTeam="";
	private String priceTi="";
	/**
	 * Today's date, built in initView and passed as "day" whenever a venue is opened.
	 */
	private String year_month_day;
	// 取得主页面控件
	private RelativeLayout main_classlayout;
	private ListView listview_businessC;
	private ListView listview_businessD;
	private MyAdapterfitness adapterfitness;
	private MyListviewBusiness adapterBusinessC;
	private MyListviewBusinessC adapterBusinessD;
	/**
	 * Loading overlays for the three pages. Callers show at most one at a time, and every task's
	 * onPostExecute hides all three. onClick has no case for their ids, so a tap on them does
	 * nothing in this class.
	 */
	private LinearLayout main_mineloadinglayout;
	private LinearLayout main_fitnessloadinglayout;
	private LinearLayout main_classloadinglayout;

	/**
	 * Red dots on the bottom-bar icon and on the order row. GetRed shows or hides them, and
	 * opening the orders hides them.
	 */
	private ImageView main_mycenter_red;
	private ImageView main_mine_red;
	private LinearLayout main_mine_order;
	private LinearLayout main_layoutbusiness;
	private LinearLayout main_mineCollect;
	private LinearLayout main_minePromotionCode;
	private TextView main_addr;
	private ImageView main_addrimg;
	private LinearLayout main_cityselect;
	private LinearLayout main_cityseLinearLayout;
	private LinearLayout main_addrLayout;
	// 主界面底部 按钮
	private LinearLayout main_mylesson_normal;
	/**
	 * Each bottom tab has a normal and a pressed layout, and the code keeps exactly one of each
	 * pair visible to show the selected page. onClick handles only the normal ids.
	 */
	private LinearLayout main_mylesson_press;
	private LinearLayout main_myfitness_press;
	private LinearLayout main_myfitness_normal;
	private LinearLayout main_mycenter_normal;
	private LinearLayout main_mycenter_press;

	/**
	 * Shown only by the main_mystrategy_normal case. Every other page switch hides it along with
	 * main_strategylayout.
	 */
	private LinearLayout main_mystrategy_press;
	private RelativeLayout main_strategylayout;
	private RelativeLayout main_fitnesslayout;
	private LinearLayout main_minelayout;
	private TextView main_experienceClasstime;
	private TextView main_teamClasstime;
	private TextView main_experienceClassTopUp;// 充值
	private TextView main_teamClassTopUp;// 充值
	private TextView main_minePhone;
	private TextView main_talk;
	// 没有场馆
	private LinearLayout main_search_nothing;
	// 主界面 课程的控件
	private MyListView listView_Ti;
	private MyListView listView_Team;
	private MyListView listView_High;
	/**
	 * Category tab labels with their underline views. The selected tab gets color #ffcc00 and a
	 * visible line, the others #606060 and no line.
	 */
	private TextView main_once=null;
	private TextView main_onceline=null;
	private TextView main_more=null;
	private TextView main_moreline=null;
	private TextView main_high=null;
	private TextView main_highline=null;
	// 场馆 搜索
	private ImageView main_selectsortimg;
	/**
	 * Header of the venue filter bar. Each filter's text turns #ffcc00 with an up arrow while its
	 * panel is open, and #969090 with a down arrow while it is closed.
	 */
	private ImageView main_selectareaimg;
	private ImageView main_selectserviceimg;
	private TextView main_selectsort;
	private TextView main_selectarea;
	private TextView main_selectservice;
	private TextView main_sortdistance;
	private TextView main_sorttime;
	private TextView main_sortgood;
	private TextView main_no2;
	private TextView main_layoutserviceok;
	private LinearLayout main_layoutsort;
	private LinearLayout main_layoutservice;
	private ImageView main_fitnessranin;
	private ImageView main_fitnesschest;
	private ImageView main_fitnessswimming;
	private ImageView main_fitnessinstrument;
	private ImageView main_fitnesssuper;
	private TextView main_fitnessranintext;
	private TextView main_fitnesschesttext;
	private TextView main_fitnessswimmingtext;
	private TextView main_fitnessinstrumenttext;
	private TextView main_fitnesssupertext;
	/**
	 * Search overlay holding the input and the history list. While it is visible, Back runs
	 * Refresh instead of leaving.
	 */
	private RelativeLayout main_searchlayout;
	private TextView main_search_goback;
	private TextView main_search_clear;
	private ImageView main_fitnessfindred;
	private EditText main_search_input;
	private ListView main_search_listview;
	/**
	 * Venue list. Unlike the course lists it allows pull-up paging, which is switched off when a
	 * page comes back empty.
	 */
	private MyListView main_listviewfitness;
	/**
	 * Clears the static load flags, opens the per-user preference store, picks the starting
	 * province, then builds the views. initView must follow setContentView because it calls
	 * findViewById.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns on encryption for the analytics data sent from this app.
		AnalyticsConfig.enableEncrypt(true);
		// These flags are static and outlive the activity, so they are cleared here to make the
		// first visit to each page fetch fresh data.
		HttpForNetData.isSucMainTi=false;
		HttpForNetData.isSucMainTeam=false;
		HttpForNetData.isSucMainHigh=false;
		HttpForNetData.isSucFitness=false;
		// Preferences are split by user: the mobile number saved in the current store names the
		// SPSave file used for the rest of this screen.
		String phoneNum=HttpForNetData.getSPSave_Current(getApplicationContext()).getSP("mobile");
		spSave=new SPSave(context, phoneNum);
		// A stored provinceId of "null" or "" falls back to 110000; onStart reloads the stored
		// value again on every start.
		if("null".equals(spSave.getSP("provinceId"))||"".equals(spSave.getSP("provinceId"))){
			HttpForNetData.provinceId="110000";
		}else{
			HttpForNetData.provinceId=spSave.getSP("provinceId");
		}
		// Only created here; onStart starts the client and onStop stops it.
		mLocationClient=HttpForNetData.LClient(getApplicationContext());
		// Lets the update check run on any network, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_main);
		initView();
	}
	/**
	 * Looks up and wires every view, adapter and list listener, computes today's date, and starts
	 * the first course load. The load's reply arrives on the UI thread after this method returns,
	 * so the fields assigned after the execute call are ready by then.
	 */
	private void initView(){
		// 记录Activity
		AppManagerGooutLogin.getInstance().addActivity(this);
		// Registers this page with two activity groups. onDestroy removes it from the first and
		// tells the second to exit, and onBackPressed exits the groups to leave the app.
		AppManagerAll.getInstance().addActivity(this);
		// 数据加载布局
		main_mineloadinglayout=(LinearLayout) findViewById(R.id.main_mineloadinglayout);
		// The loading overlays get this activity as their click listener.
		main_mineloadinglayout.setOnClickListener(this);
		main_fitnessloadinglayout=(LinearLayout) findViewById(R.id.main_fitnessloadinglayout);
		main_fitnessloadinglayout.setOnClickListener(this);
		main_classloadinglayout=(LinearLayout) findViewById(R.id.main_classloadinglayout);
		main_classloadinglayout.setOnClickListener(this);
		main_once=(TextView) findViewById(R.id.main_once);
		main_onceline=(TextView) findViewById(R.id.main_onceline);
		main_more=(TextView) findViewById(R.id.main_more);
		main_moreline=(TextView) findViewById(R.id.main_moreline);
		main_once.setOnClickListener(this);
		main_more.setOnClickListener(this);
		listView_Ti=(MyListView) findViewById(R.id.main_listViewTi);
		// The adapter keeps the beans_Main_Ti list itself; Main_List_Ke appends to that same list
		// and then calls notifyDataSetChanged.
		adapter_Ti=new MainListAdapter(context, beans_Main_Ti);
		listView_Ti.setAdapter(adapter_Ti);
		listView_Team=(MyListView) findViewById(R.id.main_listViewTeam);
		adapter_Team=new MainListAdapter(context, beans_Main_Team);
		listView_Team.setAdapter(adapter_Team);
		HttpForNetData.isLogin(context);
		listView_Team.setDivider(new ColorDrawable(Color.WHITE));
		listView_Team.setDividerHeight(1);// 1设置分割线
		// Pull-up paging is off for course lists because every reply carries the whole list, so
		// only pull-down refresh is offered.
		listView_Team.setPullUpLoadEnable(false);
		// 1监听上拉下拉
		listView_Team.setMyListViewListener(new MyListView.MyListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing the loaded flag first means that if this refresh is cancelled or fails,
				// selecting the tab again refetches it.
				HttpForNetData.isSucMainTeam=false;
				isClassTRefresh=true;
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				// Cancels any running course task so that an older reply cannot land after the new
				// one.
				for(int i=0;i<arraylist_MainList_Ke.size();i++){
					if(arraylist_MainList_Ke.get(i)!=null&&arraylist_MainList_Ke.get(i).getStatus()==AsyncTask.Status.RUNNING){
						arraylist_MainList_Ke.get(i).cancel(true);
					}
				}
				// After clearing, the list holds only the task started next, which is what later
				// cancel loops will find.
				arraylist_MainList_Ke.clear();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
			// Paging is disabled for this list, so load-more just stops the indicator and hides
			// the overlays.
			@Override
			public void onLoadMore() {
				listView_Team.stopAll();
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
			}
		});
		// 2监听点击
		listView_Team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// MainListAdapter.getItemId returns the position, so index is the tapped row's
				// position in beans_Main_Team.
				int index=(int) arg0.getAdapter().getItemId(arg2);
				// The size check keeps a tap on an empty list from calling get(index).
				if(beans_Main_Team.size()>0){
					Intent i1 = new Intent(MainActivity.this, Class_Activity.class);
					i1.putExtra("source", "MainActivity");
					i1.putExtra("dataId", beans_Main_Team.get(index).getId());
					i1.putExtra("dataName", beans_Main_Team.get(index).getTxt());
					i1.putExtra("provinceId", HttpForNetData.provinceId);
					// names and namesId are null until the first successful course reply; in that
					// case null arrays are passed.
					i1.putExtra("names", names);
					i1.putExtra("namesId", namesId);
					startActivity(i1);
				}
			}
		});
		// The Ti list gets the same setup as the Team list; only its loaded flag and refresh flag
		// differ.
		listView_Ti.setDivider(new ColorDrawable(Color.WHITE));
		listView_Ti.setDividerHeight(1);// 1设置分割线
		listView_Ti.setPullUpLoadEnable(false);
		// 1监听上拉下拉
		listView_Ti.setMyListViewListener(new MyListView.MyListViewListener() {
			@Override
			public void onRefresh() {
				// The Ti refresh clears isSucMainTi and raises isClassCRefresh, the flag
				// Main_List_Ke pairs with isTeam 30.
				HttpForNetData.isSucMainTi=false;
				isClassCRefresh=true;
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				for(int i=0;i<arraylist_MainList_Ke.size();i++){
					if(arraylist_MainList_Ke.get(i)!=null&&arraylist_MainList_Ke.get(i).getStatus()==AsyncTask.Status.RUNNING){
						arraylist_MainList_Ke.get(i).cancel(true);
					}
				}
				arraylist_MainList_Ke.clear();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
			@Override
			public void onLoadMore() {
				listView_Ti.stopAll();
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
			}
		});
		listView_Ti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				int index=(int) arg0.getAdapter().getItemId(arg2);
				if(beans_Main_Ti.size()>0){
					Intent i1 = new Intent(MainActivity.this, Class_Activity.class);
					i1.putExtra("source", "MainActivity");
					i1.putExtra("dataId", beans_Main_Ti.get(index).getId());
					i1.putExtra("dataName", beans_Main_Ti.get(index).getTxt());
					i1.putExtra("provinceId", HttpForNetData.provinceId);
					i1.putExtra("names", names);
					i1.putExtra("namesId", namesId);
					startActivity(i1);
				}
			}
		});
		// The High list is set up the same way and pairs with isTeam 50, isSucMainHigh and
		// isClassHRefresh.
		listView_High=(MyListView) findViewById(R.id.main_listViewHigh);
		adapter_High=new MainListAdapter(context, beans_Main_High);
		listView_High.setAdapter(adapter_High);
		listView_High.setDivider(new ColorDrawable(Color.WHITE));
		listView_High.setDividerHeight(1);// 1设置分割线
		// No pull-up paging, for the same reason as the other course lists.
		listView_High.setPullUpLoadEnable(false);
		// 1监听上拉下拉
		listView_High.setMyListViewListener(new MyListView.MyListViewListener() {
			@Override
			public void onRefresh() {
				HttpForNetData.isSucMainHigh=false;
				isClassHRefresh=true;
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				for(int i=0;i<arraylist_MainList_Ke.size();i++){
					if(arraylist_MainList_Ke.get(i)!=null&&arraylist_MainList_Ke.get(i).getStatus()==AsyncTask.Status.RUNNING){
						arraylist_MainList_Ke.get(i).cancel(true);
					}
				}
				arraylist_MainList_Ke.clear();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
			@Override
			public void onLoadMore() {
				listView_High.stopAll();
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
			}
		});
		listView_High.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				int index=(int) arg0.getAdapter().getItemId(arg2);
				if(beans_Main_High.size()>0){
					Intent i1 = new Intent(MainActivity.this, Class_Activity.class);
					i1.putExtra("source", "MainActivity");
					i1.putExtra("dataId", beans_Main_High.get(index).getId());
					i1.putExtra("dataName", beans_Main_High.get(index).getTxt());
					i1.putExtra("provinceId", HttpForNetData.provinceId);
					i1.putExtra("names", names);
					i1.putExtra("namesId", namesId);
					startActivity(i1);
				}
			}
		});
		// 城市选择
		main_addrLayout=(LinearLayout) findViewById(R.id.main_addrLayout);
		// Tapping the city label toggles the picker; see the main_addrLayout case in onClick.
		main_addrLayout.setOnClickListener(this);
		main_addr=(TextView) findViewById(R.id.main_addr);
		main_addrimg=(ImageView) findViewById(R.id.main_addrimg);
		main_cityselect=(LinearLayout) findViewById(R.id.main_cityselect);
		main_cityseLinearLayout=(LinearLayout) findViewById(R.id.main_cityseLinearLayout);
		TextView main_no=(TextView) findViewById(R.id.main_no);
		main_no.setOnClickListener(this);
		TextView main_isopen=(TextView) findViewById(R.id.main_isopen);
		main_isopen.setOnClickListener(this);
		// 主界面底部 按钮初始化
		main_mylesson_normal=(LinearLayout) findViewById(R.id.main_mylesson_normal);
		// Normal and pressed layouts both get this listener, but onClick acts only on the normal
		// ids.
		main_mylesson_press=(LinearLayout) findViewById(R.id.main_mylesson_press);
		main_myfitness_normal=(LinearLayout) findViewById(R.id.main_myfitness_normal);
		main_myfitness_press=(LinearLayout) findViewById(R.id.main_myfitness_press);
		main_mycenter_normal=(LinearLayout) findViewById(R.id.main_mycenter_normal);
		main_mycenter_press=(LinearLayout) findViewById(R.id.main_mycenter_press);
		main_mylesson_normal.setOnClickListener(this);
		main_mylesson_press.setOnClickListener(this);
		main_myfitness_normal.setOnClickListener(this);
		main_myfitness_press.setOnClickListener(this);
		main_mycenter_normal.setOnClickListener(this);
		main_mycenter_press.setOnClickListener(this);
		// 场馆
		main_classlayout=(RelativeLayout) findViewById(R.id.main_classlayout);
		// The three page containers are shown and hidden by the tab cases in onClick and by
		// onStart.
		main_fitnesslayout=(RelativeLayout) findViewById(R.id.main_fitnesslayout);
		main_listviewfitness=(MyListView) findViewById(R.id.main_listviewfitness);
		// The venue adapter shares arrayListbeans_fitness, which Main_Fitness_List appends to and
		// getfitnessInfor and runSearch clear.
		adapterfitness=new MyAdapterfitness(context, arrayListbeans_fitness);
		main_listviewfitness.setAdapter(adapterfitness);
		main_listviewfitness.setDivider(new ColorDrawable(Color.WHITE));
		main_listviewfitness.setDividerHeight(1);// 1设置分割线
		// 排序
		main_selectsort=(TextView) findViewById(R.id.main_selectsort);
		// The sort header opens the sort panel; the three sort options each set fitnessSort and
		// reload.
		main_selectsortimg=(ImageView) findViewById(R.id.main_selectsortimg);
		LinearLayout main_selectsortlayout=(LinearLayout) findViewById(R.id.main_selectsortlayout);
		main_selectsortlayout.setOnClickListener(this);
		main_layoutsort=(LinearLayout) findViewById(R.id.main_layoutsort);
		main_sortdistance=(TextView) findViewById(R.id.main_sortdistance);
		main_sorttime=(TextView) findViewById(R.id.main_sorttime);
		main_sortgood=(TextView) findViewById(R.id.main_sortgood);
		// Distance is shown as selected at start to match the default fitnessSort of "1".
		main_sortdistance.setTextColor(Color.parseColor("#ffcc00"));
		main_sortdistance.setOnClickListener(this);
		main_sorttime.setOnClickListener(this);
		main_sortgood.setOnClickListener(this);
		TextView main_no1=(TextView) findViewById(R.id.main_no1);
		main_no1.setOnClickListener(this);
		// Venue results come in pages, so pull-up loading is on here.
		main_listviewfitness.setPullUpLoadEnable(true);
		// 1监听上拉下拉
		main_listviewfitness.setMyListViewListener(new MyListView.MyListViewListener() {
			@Override
			public void onRefresh() {// 刷新从第一页开始
				// A refresh goes back to page 1 with isRefresh set, so the reply replaces the
				// rows; paging is switched back on in case an empty page turned it off.
				fitnessPageNum=1;
				isRefresh=true;
				main_listviewfitness.setPullUpLoadEnable(true);
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				for(int i=0;i<arraylist_Fitness.size();i++){
					if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
						arraylist_Fitness.get(i).cancel(true);
					}
				}
				arraylist_Fitness.clear();
				main_Fitness_List=new Main_Fitness_List();
				arraylist_Fitness.add(main_Fitness_List);
				// The final "1" makes the request include the area, district and feature filters.
				main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"1");
			}
			
			@Override
			public void onLoadMore() {
				// Sets isNothing so that an empty next page gives a toast. For example, with pages
				// 1 and 2 shown this requests page 3; if that is empty, paging turns off and the
				// toast appears.
				isNothing=true;
				fitnessPageNum+=1;
				// With isRefresh false the reply is appended to the rows already shown.
				isRefresh=false;
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				for(int i=0;i<arraylist_Fitness.size();i++){
					if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
						arraylist_Fitness.get(i).cancel(true);
					}
				}
				arraylist_Fitness.clear();
				main_Fitness_List=new Main_Fitness_List();
				arraylist_Fitness.add(main_Fitness_List);
				// Same argument order as a refresh: URL, page, sort, latitude, longitude, city id
				// and the filter flag.
				main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"1");
			}
		});
		// 2监听点击
		main_listviewfitness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Opens the tapped venue's schedule for today.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// MyAdapterfitness.getItemId returns the position, so index selects the row in
				// arrayListbeans_fitness.
				int index=(int) arg0.getAdapter().getItemId(arg2);
				// Remembered so onStart can copy the collect state and rating from the detail
				// screen into this bean.
				beansF=arrayListbeans_fitness.get(index);
				String gymId=arrayListbeans_fitness.get(index).getGymid();
				String coursecategory=arrayListbeans_fitness.get(index).getCoursecategory();
				Intent i=new Intent(MainActivity.this, ClassLookActivity.class);
				i.putExtra("gymId", gymId);
				// Today's date as built below in initView.
				i.putExtra("day", year_month_day);
				i.putExtra("coursecategory", coursecategory);
				i.putExtra("source", "main");
				startActivity(i);
			}
		});
		// 今天的日期 yyyy-MM-dd
		Calendar cal=Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 for the month.
		int int_year,int_month,int_day;
		int_year=cal.get(Calendar.YEAR);
		int_month=cal.get(Calendar.MONTH)+1;
		int_day=cal.get(Calendar.DATE);
		// Year, month and day are joined with "-", with month and day passed through
		// HttpForNetData.toLeng2.
		year_month_day=new StringBuilder().append(int_year).append("-").append(HttpForNetData.toLeng2(int_month)).append("-").append(HttpForNetData.toLeng2(int_day)).toString();
		// 服务
		main_layoutservice=(LinearLayout) findViewById(R.id.main_layoutservice);
		main_layoutservice.setOnClickListener(this);
		main_selectservice=(TextView) findViewById(R.id.main_selectservice);
		main_selectserviceimg=(ImageView) findViewById(R.id.main_selectserviceimg);
		LinearLayout main_selectarealayout=(LinearLayout) findViewById(R.id.main_selectarealayout);
		main_selectarealayout.setOnClickListener(this);
		// 服务下面的五个图片
		main_fitnessranin=(ImageView) findViewById(R.id.main_fitnessranin);
		// The five feature toggles each flip one id in click_map; nothing is sent until OK is
		// pressed.
		main_fitnesschest=(ImageView) findViewById(R.id.main_fitnesschest);
		main_fitnessswimming=(ImageView) findViewById(R.id.main_fitnessswimming);
		main_fitnessinstrument=(ImageView) findViewById(R.id.main_fitnessinstrument);
		main_fitnesssuper=(ImageView) findViewById(R.id.main_fitnesssuper);
		LinearLayout main_fitnessraninlayout=(LinearLayout) findViewById(R.id.main_fitnessraninlayout);
		main_fitnessraninlayout.setOnClickListener(this);
		LinearLayout main_fitnesschestlayout=(LinearLayout) findViewById(R.id.main_fitnesschestlayout);
		main_fitnesschestlayout.setOnClickListener(this);
		LinearLayout main_fitnessswimminglayout=(LinearLayout) findViewById(R.id.main_fitnessswimminglayout);
		main_fitnessswimminglayout.setOnClickListener(this);
		LinearLayout main_fitnessinstrumentlayout=(LinearLayout) findViewById(R.id.main_fitnessinstrumentlayout);
		main_fitnessinstrumentlayout.setOnClickListener(this);
		LinearLayout main_fitnesssuperlayout=(LinearLayout) findViewById(R.id.main_fitnesssuperlayout);
		main_fitnesssuperlayout.setOnClickListener(this);
		// 服务下面的五个文字
		main_fitnessranintext=(TextView) findViewById(R.id.main_fitnessranintext);
		main_fitnesschesttext=(TextView) findViewById(R.id.main_fitnesschesttext);
		main_fitnessswimmingtext=(TextView) findViewById(R.id.main_fitnessswimmingtext);
		main_fitnessinstrumenttext=(TextView) findViewById(R.id.main_fitnessinstrumenttext);
		main_fitnesssupertext=(TextView) findViewById(R.id.main_fitnesssupertext);
		TextView main_no3=(TextView) findViewById(R.id.main_no3);
		main_no3.setOnClickListener(this);
		main_layoutserviceok=(TextView) findViewById(R.id.main_layoutserviceok);
		main_layoutserviceok.setOnClickListener(this);
		// 商圈
		main_selectarea=(TextView) findViewById(R.id.main_selectarea);
		// Each header layout is wired to the onClick case of its own id, which opens the matching
		// panel.
		main_selectareaimg=(ImageView) findViewById(R.id.main_selectareaimg);
		LinearLayout main_selectservicelayout=(LinearLayout) findViewById(R.id.main_selectservicelayout);
		main_selectservicelayout.setOnClickListener(this);
		// The area panel holds two lists: areas on the left, and the chosen area's sub-areas on
		// the right.
		main_layoutbusiness=(LinearLayout) findViewById(R.id.main_layoutbusiness);
		listview_businessC=(ListView) findViewById(R.id.main_listviewbusinessP);
		listview_businessD=(ListView) findViewById(R.id.main_listviewbusinessD);
		adapterBusinessC=new MyListviewBusiness(context, arrayList_beansfitness_Area);
		listview_businessC.setAdapter(adapterBusinessC);
		adapterBusinessD=new MyListviewBusinessC(context, array_businessCName);
		listview_businessD.setAdapter(adapterBusinessD);
		// A left-hand tap only makes a pending choice: it highlights the area and fills the right
		// list. Nothing is sent until a right-hand entry is chosen.
		listview_businessC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// getItemId returns the position, so index selects the area in
				// arrayList_beansfitness_Area.
				int index=(int) arg0.getAdapter().getItemId(arg2);
				str_businessCName_who=1;
				str_businessCName=arrayList_beansfitness_Area.get(index).getName();
				// A new array replaces str_Cid instead of emptying it, so the array already copied
				// to str_Cid_Click keeps the area in effect.
				str_Cid=new JSONArray();
				// Index 0 is the whole-province entry, which has no id, so str_Cid stays empty.
				if(index!=0){
					str_Cid.put(arrayList_beansfitness_Area.get(index).getId());
				}
				adapterBusinessC.notifyDataSetChanged();
				array_businessCName.clear();
				array_businessCId.clear();
				// getcName and getcId are built with the same length, so their indexes match;
				// element 0 is the "全部" entry.
				for(int i=0;i<arrayList_beansfitness_Area.get(index).getcName().length;i++){
					array_businessCName.add(arrayList_beansfitness_Area.get(index).getcName()[i]);
					// Element 0 is given -1; for the province entry, whose cName has one element,
					// the loop stops here and getcId is not called.
					if(i==0){
						array_businessCId.add(-1);
					}else{
						array_businessCId.add(arrayList_beansfitness_Area.get(index).getcId()[i]);
					}
					
				}
				// The right list is redrawn with the new area's sub-areas.
				adapterBusinessD.notifyDataSetChanged();
			}
		});
		// A right-hand tap confirms the pending area and the chosen sub-area, closes the panel and
		// reloads page 1 with filters.
		listview_businessD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				str_businessCName_who=2;
				// From here on str_Cid_Click and str_Cid refer to the same array, which stays
				// unchanged because the left-hand handler replaces str_Cid rather than editing it.
				str_Cid_Click=str_Cid;
				int index=(int) arg0.getAdapter().getItemId(arg2);
				str_businessDName=array_businessCName.get(index);
				str_businessCName_Click=str_businessCName;
				// Index 0, the "全部" entry, sends an empty district list. Any other index sends one
				// id; for example, left area 7 and right id 31 send area [7] and district [31].
				str_Did=new JSONArray();
				if(index!=0){
					str_Did.put(array_businessCId.get(index));
				}
				adapterBusinessD.notifyDataSetChanged();
				main_selectarea.setTextColor(Color.parseColor("#969090"));
				main_selectarea.setText(str_businessDName);
				main_selectareaimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
				// getfitnessInfor clears the rows, goes back to page 1 and sends the filters.
				getfitnessInfor();
			}
		});
		main_no2=(TextView) findViewById(R.id.main_no2);
		main_no2.setOnClickListener(this);
		// 第一次进入首页加载课程
		main_classloadinglayout.setVisibility(View.VISIBLE);
		// The first course load at startup shows the course overlay, since the course page is the
		// one on screen.
		main_fitnessloadinglayout.setVisibility(View.GONE);
		main_mineloadinglayout.setVisibility(View.GONE);
		// The course task list is still empty here, so this cancel loop finds nothing to cancel.
		for(int i=0;i<arraylist_MainList_Ke.size();i++){
			if(arraylist_MainList_Ke.get(i)!=null&&arraylist_MainList_Ke.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_MainList_Ke.get(i).cancel(true);
			}
		}
		arraylist_MainList_Ke.clear();
		main_list_Ke=new Main_List_Ke();
		arraylist_MainList_Ke.add(main_list_Ke);
		// Loads the list for the current isTeam value together with the current provinceId.
		main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
		main_search_nothing=(LinearLayout) findViewById(R.id.main_search_nothing);
		// 性别变化
		if(!"1".equals(spSave.getSP("sex"))){
			// Any stored sex value other than "1" switches the two profile icons.
			ImageView main_mine_sex=(ImageView) findViewById(R.id.main_mine_sex);
			main_mine_sex.setBackgroundResource(R.drawable.icon_girl);
			ImageView main_mine_sexdim=(ImageView) findViewById(R.id.main_mine_sexdim);
			main_mine_sexdim.setBackgroundResource(R.drawable.icon_girlmh);
		}
		main_minelayout=(LinearLayout) findViewById(R.id.main_minelayout);
		main_experienceClasstime=(TextView) findViewById(R.id.main_experienceClasstime);
		main_teamClasstime=(TextView) findViewById(R.id.main_teamClasstime);
		main_minePhone=(TextView) findViewById(R.id.main_minePhone);
		// Shows the phone number held in HttpForNetData.mobile.
		main_minePhone.setText(HttpForNetData.mobile);// 显示手机号码
		ImageView main_mineset=(ImageView) findViewById(R.id.main_mineset);
		main_mineCollect=(LinearLayout) findViewById(R.id.main_mineCollect);
		main_minePromotionCode=(LinearLayout) findViewById(R.id.main_minePromotionCode);
		// Only the settings icon is wired here. The collect, promotion-code and order rows get
		// their listeners in GetMine after a profile reply parses, so until then tapping them does
		// nothing.
		main_mineset.setOnClickListener(this);
		main_talk=(TextView) findViewById(R.id.main_talk);// 客服的信息
		// 我的教程
		main_mystrategy_press=(LinearLayout) findViewById(R.id.main_mystrategy_press);
		main_strategylayout=(RelativeLayout) findViewById(R.id.main_strategylayout);
		// 充值
		main_experienceClassTopUp=(TextView) findViewById(R.id.main_experienceClassTopUp);
		// The two top-up buttons start PayToVip with the price taken from the profile reply.
		main_experienceClassTopUp.setOnClickListener(this);
		main_teamClassTopUp=(TextView) findViewById(R.id.main_teamClassTopUp);
		main_teamClassTopUp.setOnClickListener(this);
		// 我的红点
		main_mycenter_red=(ImageView) findViewById(R.id.main_mycenter_red);
		// Both red dots are shown or hidden together by GetRed.
		main_mine_red=(ImageView) findViewById(R.id.main_mine_red);
		main_mine_order=(LinearLayout) findViewById(R.id.main_mine_order);
		// 搜索
		main_search_clear=(TextView) findViewById(R.id.main_search_clear);
		// The clear button is shown only when there is stored history.
		main_search_clear.setOnClickListener(this);
		main_fitnessfindred=(ImageView) findViewById(R.id.main_fitnessfindred);
		ImageView main_findfitness=(ImageView) findViewById(R.id.main_findfitness);
		main_findfitness.setOnClickListener(this);
		main_searchlayout=(RelativeLayout) findViewById(R.id.main_searchlayout);
		main_searchlayout.setOnClickListener(this);
		main_search_input=(EditText) findViewById(R.id.main_search_input);
		main_search_goback=(TextView) findViewById(R.id.main_search_goback);
		main_search_goback.setOnClickListener(this);
		// The history list shares searchHistory with MySearch.
		main_search_listview=(ListView) findViewById(R.id.main_search_listview);
		adapterSearch=new MySearch(context,searchHistory);
		main_search_listview.setAdapter(adapterSearch);
		// A history tap hides the keyboard, puts the term into the input and searches at once. It
		// does not store the term again because it came from the history.
		main_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The keyboard is hidden only when a view has focus, since the window token comes
				// from that view.
				if(getCurrentFocus()!=null){
					((InputMethodManager)main_search_input.getContext().getSystemService(INPUT_METHOD_SERVICE))  
					      .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
				}
				int index=(int) arg0.getAdapter().getItemId(arg2);
				// getItemId returns the position, so index selects the term in searchHistory.
				str_search=searchHistory.get(index);
				main_search_input.setText(str_search);
				main_fitnessfindred.setVisibility(View.VISIBLE);
				// runSearch reads str_search, which was set just above.
				runSearch();
			}
		});
		// Handles the keyboard's action key. Empty input gives a toast whatever the action;
		// non-empty input searches only for IME_ACTION_SEARCH.
		main_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    ((InputMethodManager)main_search_input.getContext().getSystemService(INPUT_METHOD_SERVICE))  
			      .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
			    // getText().toString() does not return null, so the empty check is the one that
			    // matters.
			    String str=main_search_input.getText().toString();
			    if(str==null||"".equals(str)){
			    	CToast.makeText(context, "输入不能为空", 1000, true).show();
			    }else if(actionId==EditorInfo.IME_ACTION_SEARCH){
			    	// 搜索历史：search_fitness 保存条数，search_fitness1..n 保存内容
			    	int historyCount=spSave.getIntSP("search_fitness");
			    	// str_search must be set before runSearch starts the task, because the task
			    	// reads it when it sends.
			    	str_search=str;
			    	// History is stored as a count under "search_fitness" and entries under
			    	// "search_fitness1" to "search_fitnessN". For example, with 2 stored terms "a"
			    	// and "b", searching "c" writes "search_fitness3" and a count of 3, while
			    	// searching "a" writes nothing.
			    	if(historyCount>0){
			    		int matches=0;
			    		// Stops at the first stored match; matches only tells whether the term is
			    		// already stored.
			    		for(int j=0;j<historyCount;j++){
			    			if(str.equals(spSave.getSP("search_fitness"+(j+1)))){
			    				matches++;
			    				break;
			    			}
			    		}
			    		// New terms go at the end, so the history keeps entry order, oldest first.
			    		if(matches==0){
			    			spSave.setSP("search_fitness"+(historyCount+1), str);
			    			spSave.setSP("search_fitness",historyCount+1);
			    		}
			    	}else{
			    		// With no history, the term becomes "search_fitness1" and the count
			    		// becomes 1.
			    		spSave.setSP("search_fitness"+(historyCount+1), str);
			    		spSave.setSP("search_fitness",historyCount+1);
			    	}
			    	// Search runs after the history is saved; the red marker on the search icon
			    	// shows that a keyword is in force.
			    	runSearch();
			    	main_fitnessfindred.setVisibility(View.VISIBLE);
			    }
				// Returning false lets the default editor action run as well.
				return false;
			}
		});
		// The High tab label has the same listener as the other two tab labels.
		main_high=(TextView) findViewById(R.id.main_high);
		main_high.setOnClickListener(this);
		main_highline=(TextView) findViewById(R.id.main_highline);
	}
	/**
	 * Leaves search mode: hides the keyboard and overlay, clears the keyword, and reloads page 1
	 * with filters so the list shows unfiltered-by-keyword results again.
	 */
	private void Refresh(){
		if(getCurrentFocus()!=null){
			((InputMethodManager)main_search_input.getContext().getSystemService(INPUT_METHOD_SERVICE))  
			      .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		// str_search must be cleared before the task starts, because the task reads it when it
		// sends.
		main_search_input.setText("");
		str_search="";
		// Cleared so that if this reload is cancelled, the venue tab refetches on its next visit.
		HttpForNetData.isSucFitness=false;
		main_fitnessfindred.setVisibility(View.GONE);
		main_searchlayout.setVisibility(View.GONE);
		// Back to page 1 with isRefresh set, so the reply replaces whatever rows the search left.
		fitnessPageNum=1;
		isRefresh=true;
		main_listviewfitness.setPullUpLoadEnable(true);
		main_classloadinglayout.setVisibility(View.GONE);
		main_fitnessloadinglayout.setVisibility(View.VISIBLE);
		main_mineloadinglayout.setVisibility(View.GONE);
		// Cancels any running venue task so that an older page cannot arrive after this one.
		for(int i=0;i<arraylist_Fitness.size();i++){
			if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_Fitness.get(i).cancel(true);
			}
		}
		arraylist_Fitness.clear();
		main_Fitness_List=new Main_Fitness_List();
		arraylist_Fitness.add(main_Fitness_List);
		// Filter flag "1": the confirmed area, district and feature filters go with the request.
		main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"1");
	}
	/**
	 * Central click handler for tabs, filter panels, search, the profile rows and top-up buttons.
	 * Tab switches show their page and load it only when its loaded flag is false.
	 */
	@Override
	public void onClick(View v) {
		// Each case matches one view id wired in initView or in GetMine.
		switch (v.getId()) {
		// 单击事件 我的课程
		case R.id.main_mylesson_normal:
			// Reselects the category tab that matches isTeam (30, 10 or 50). Any other value
			// changes no tab and loads nothing.
			if(HttpForNetData.isTeam==30){
				main_once.setTextColor(Color.parseColor("#ffcc00"));
				main_onceline.setVisibility(View.VISIBLE);
				main_more.setTextColor(Color.parseColor("#606060"));
				main_moreline.setVisibility(View.GONE);
				main_high.setTextColor(Color.parseColor("#606060"));
				main_highline.setVisibility(View.GONE);
				listView_Ti.setVisibility(View.VISIBLE);
				listView_Team.setVisibility(View.GONE);
				listView_High.setVisibility(View.GONE);
				// Loads only when this list has not loaded yet, so switching back and forth keeps
				// the rows without refetching.
				if(!HttpForNetData.isSucMainTi){
					main_classloadinglayout.setVisibility(View.VISIBLE);
					main_fitnessloadinglayout.setVisibility(View.GONE);
					main_mineloadinglayout.setVisibility(View.GONE);
					// DeleteNetWork cancels every tracked kind, including a running venue or
					// profile load, before the course task starts.
					DeleteNetWork();
					main_list_Ke=new Main_List_Ke();
					arraylist_MainList_Ke.add(main_list_Ke);
					main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
				}
			}else if(HttpForNetData.isTeam==10){
				main_once.setTextColor(Color.parseColor("#606060"));
				main_onceline.setVisibility(View.GONE);
				main_more.setTextColor(Color.parseColor("#ffcc00"));
				main_moreline.setVisibility(View.VISIBLE);
				main_high.setTextColor(Color.parseColor("#606060"));
				main_highline.setVisibility(View.GONE);
				listView_Ti.setVisibility(View.GONE);
				listView_Team.setVisibility(View.VISIBLE);
				listView_High.setVisibility(View.GONE);
				if(!HttpForNetData.isSucMainTeam){
					main_classloadinglayout.setVisibility(View.VISIBLE);
					main_fitnessloadinglayout.setVisibility(View.GONE);
					main_mineloadinglayout.setVisibility(View.GONE);
					DeleteNetWork();
					main_list_Ke=new Main_List_Ke();
					arraylist_MainList_Ke.add(main_list_Ke);
					main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
				}
			}else if(HttpForNetData.isTeam==50){
				main_once.setTextColor(Color.parseColor("#606060"));
				main_onceline.setVisibility(View.GONE);
				main_more.setTextColor(Color.parseColor("#606060"));
				main_moreline.setVisibility(View.GONE);
				main_high.setTextColor(Color.parseColor("#ffcc00"));
				main_highline.setVisibility(View.VISIBLE);
				listView_Ti.setVisibility(View.GONE);
				listView_Team.setVisibility(View.GONE);
				listView_High.setVisibility(View.VISIBLE);
				if(!HttpForNetData.isSucMainHigh){
					main_classloadinglayout.setVisibility(View.VISIBLE);
					main_fitnessloadinglayout.setVisibility(View.GONE);
					main_mineloadinglayout.setVisibility(View.GONE);
					DeleteNetWork();
					main_list_Ke=new Main_List_Ke();
					arraylist_MainList_Ke.add(main_list_Ke);
					main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
				}
			}
			// Whatever the category, the course page and its pressed tab are then shown and the
			// other pages are hidden.
			main_fitnesslayout.setVisibility(View.GONE);
			main_classlayout.setVisibility(View.VISIBLE);
			main_minelayout.setVisibility(View.GONE);
			main_mylesson_normal.setVisibility(View.GONE);
			main_mylesson_press.setVisibility(View.VISIBLE);
			main_myfitness_press.setVisibility(View.GONE);
			main_myfitness_normal.setVisibility(View.VISIBLE);
			main_mycenter_press.setVisibility(View.GONE);
			main_mycenter_normal.setVisibility(View.VISIBLE);
			main_strategylayout.setVisibility(View.GONE);
			main_mystrategy_press.setVisibility(View.GONE);
			// Logs a tab-click event to analytics.
			MobclickAgent.onEvent(this, "click_menu_class");
			break;
		// 单击事件 场馆
		case R.id.main_myfitness_normal:
			// Shows the venue page and marks its tab.
			main_classlayout.setVisibility(View.GONE);
			main_fitnesslayout.setVisibility(View.VISIBLE);
			main_minelayout.setVisibility(View.GONE);
			main_mylesson_press.setVisibility(View.GONE);
			main_mylesson_normal.setVisibility(View.VISIBLE);
			main_myfitness_normal.setVisibility(View.GONE);
			main_myfitness_press.setVisibility(View.VISIBLE);
			main_mycenter_press.setVisibility(View.GONE);
			main_mycenter_normal.setVisibility(View.VISIBLE);
			main_strategylayout.setVisibility(View.GONE);
			main_mystrategy_press.setVisibility(View.GONE);
			// The first load uses filter flag "0", so no filters are sent; it keeps the current
			// page number and sort.
			if(!HttpForNetData.isSucFitness){
				main_classloadinglayout.setVisibility(View.GONE);
				main_fitnessloadinglayout.setVisibility(View.VISIBLE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_Fitness_List=new Main_Fitness_List();
				arraylist_Fitness.add(main_Fitness_List);
				// On a first visit fitnessPageNum is still 1, so this fetches the first page.
				main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"0");
			}
			MobclickAgent.onEvent(this, "click_menu_place");
			break;
		// 单击事件 我的教程
		case R.id.main_mystrategy_normal:

			// Shows the strategy page and its pressed marker, and resets the other tabs to normal.
			main_mystrategy_press.setVisibility(View.VISIBLE);
			main_classlayout.setVisibility(View.GONE);
			main_minelayout.setVisibility(View.GONE);
			main_fitnesslayout.setVisibility(View.GONE);
			main_strategylayout.setVisibility(View.VISIBLE);
			main_mylesson_press.setVisibility(View.GONE);
			main_mylesson_normal.setVisibility(View.VISIBLE);
			main_myfitness_press.setVisibility(View.GONE);
			main_myfitness_normal.setVisibility(View.VISIBLE);
			main_mycenter_press.setVisibility(View.GONE);
			main_mycenter_normal.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "click_menu_workout");
			break;
		// 单击事件 个人中心
		case R.id.main_mycenter_normal:

			// The personal page fetches the profile on every visit, so membership dates and prices
			// are always re-read.
			main_mystrategy_press.setVisibility(View.GONE);
			main_mylesson_press.setVisibility(View.GONE);
			main_mylesson_normal.setVisibility(View.VISIBLE);
			main_myfitness_press.setVisibility(View.GONE);
			main_myfitness_normal.setVisibility(View.VISIBLE);
			main_mycenter_normal.setVisibility(View.GONE);
			main_mycenter_press.setVisibility(View.VISIBLE);
			main_classlayout.setVisibility(View.GONE);
			main_minelayout.setVisibility(View.VISIBLE);
			main_fitnesslayout.setVisibility(View.GONE);
			main_strategylayout.setVisibility(View.GONE);
			main_classloadinglayout.setVisibility(View.GONE);
			main_fitnessloadinglayout.setVisibility(View.GONE);
			main_mineloadinglayout.setVisibility(View.VISIBLE);
			// Cancels other loads first so that their replies do not hide the profile overlay
			// early.
			DeleteNetWork();
			arraylist_GetMine.clear();
			getMine=new GetMine();
			arraylist_GetMine.add(getMine);
			// GetMine sends the current provinceId as "cityid".
			getMine.execute(HttpForNetData.URL_MINE);
			MobclickAgent.onEvent(this, "click_menu_mine");
			break;
		// 单击事件 城市选择
		case R.id.main_addrLayout:
			// Toggles the city picker: open turns the label yellow with an up arrow, closed
			// returns it to grey with a down arrow.
			if(View.GONE==main_cityselect.getVisibility()){
				main_addr.setTextColor(getResources().getColor(R.color.yellow));
				main_addrimg.setBackgroundResource(R.drawable.icon_main_up);
				main_cityselect.setVisibility(View.VISIBLE);
			}else{
				main_addr.setTextColor(getResources().getColor(R.color.black_96));
				main_addrimg.setBackgroundResource(R.drawable.icon_main_down);
				main_cityselect.setVisibility(View.GONE);
			}
			break;
		// Picks the category with isTeam 30. isTeam is static, so other screens and onStart read
		// this choice too.
		case R.id.main_once:
			// Set before the request, because Main_List_Ke sends isTeam as "ctype" and uses it to
			// pick the list the reply fills.
			HttpForNetData.isTeam=30;
			listView_Ti.setVisibility(View.VISIBLE);
			listView_Team.setVisibility(View.GONE);
			listView_High.setVisibility(View.GONE);
			main_once.setTextColor(Color.parseColor("#ffcc00"));
			main_onceline.setVisibility(View.VISIBLE);
			main_more.setTextColor(Color.parseColor("#606060"));
			main_moreline.setVisibility(View.GONE);
			main_addr.setTextColor(getResources().getColor(R.color.black_96));
			main_addrimg.setBackgroundResource(R.drawable.icon_main_down);
			main_cityselect.setVisibility(View.GONE);
			main_high.setTextColor(Color.parseColor("#606060"));
			main_highline.setVisibility(View.GONE);
			// Loads only when the Ti list has no successful reply yet.
			if(!HttpForNetData.isSucMainTi){
				main_classloadinglayout.setVisibility(View.VISIBLE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
			MobclickAgent.onEvent(this, "click_class_trail");
			break;
		// Picks the category with isTeam 10, shows the Team list and closes the city picker.
		case R.id.main_more:
			// Sent as "ctype"; also the value onDestroy restores.
			HttpForNetData.isTeam=10;
			listView_Ti.setVisibility(View.GONE);
			listView_Team.setVisibility(View.VISIBLE);
			listView_High.setVisibility(View.GONE);
			main_more.setTextColor(Color.parseColor("#ffcc00"));
			main_moreline.setVisibility(View.VISIBLE);
			main_once.setTextColor(Color.parseColor("#606060"));
			main_onceline.setVisibility(View.GONE);
			main_high.setTextColor(Color.parseColor("#606060"));
			main_highline.setVisibility(View.GONE);
			main_addr.setTextColor(getResources().getColor(R.color.black_96));
			main_addrimg.setBackgroundResource(R.drawable.icon_main_down);
			main_cityselect.setVisibility(View.GONE);
			if(!HttpForNetData.isSucMainTeam){
				main_classloadinglayout.setVisibility(View.VISIBLE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
			MobclickAgent.onEvent(this, "click_class_monthly");
			break;
		// Picks the category with isTeam 50, shows the High list and closes the city picker.
		case R.id.main_high:
			// Sent as "ctype" for the High list.
			HttpForNetData.isTeam=50;
			listView_Ti.setVisibility(View.GONE);
			listView_Team.setVisibility(View.GONE);
			listView_High.setVisibility(View.VISIBLE);
			main_once.setTextColor(Color.parseColor("#606060"));
			main_onceline.setVisibility(View.GONE);
			main_more.setTextColor(Color.parseColor("#606060"));
			main_moreline.setVisibility(View.GONE);
			main_high.setTextColor(Color.parseColor("#ffcc00"));
			main_highline.setVisibility(View.VISIBLE);
			main_addr.setTextColor(getResources().getColor(R.color.black_96));
			main_addrimg.setBackgroundResource(R.drawable.icon_main_down);
			main_cityselect.setVisibility(View.GONE);
			if(!HttpForNetData.isSucMainHigh){
				main_classloadinglayout.setVisibility(View.VISIBLE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
			MobclickAgent.onEvent(this, "click_class_trail");
			break;
		// 关闭城市选择
		case R.id.main_no:
			// Closes the city picker without changing the city.
			main_addr.setTextColor(getResources().getColor(R.color.black_96));
			main_addrimg.setBackgroundResource(R.drawable.icon_main_down);
			main_cityselect.setVisibility(View.GONE);
			break;
		// 搜索
		case R.id.main_findfitness:
			// Opening search closes all three filter panels first.
			main_selectsort.setTextColor(Color.parseColor("#969090"));
			main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutsort.setVisibility(View.GONE);
			main_selectservice.setTextColor(Color.parseColor("#969090"));
			main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutservice.setVisibility(View.GONE);
			main_selectarea.setTextColor(Color.parseColor("#969090"));
			main_selectareaimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			main_searchlayout.setVisibility(View.VISIBLE);
			// 读取本地搜索历史
			int historyCount=spSave.getIntSP("search_fitness");
			// Rebuilds the in-memory history from the store. For example, a stored count of 3
			// reads "search_fitness1" to "search_fitness3" in that order.
			searchHistory.clear();
			// A missing count key reads through getIntSP; a count of 0 adds nothing.
			for(int i=1;i<historyCount+1;i++){
				searchHistory.add(spSave.getSP("search_fitness"+i));
			}
			// The clear button appears only when there is something to clear.
			if(searchHistory.size()>0){
				main_search_clear.setVisibility(View.VISIBLE);
			}else{
				main_search_clear.setVisibility(View.GONE);
			}
			adapterSearch.notifyDataSetChanged();
			break;
		// 单击事件 排序
		case R.id.main_selectsortlayout:
			// Opening the sort panel closes the service and area panels; a second tap closes it.
			if(View.GONE==main_layoutsort.getVisibility()){
				main_selectsort.setTextColor(Color.parseColor("#ffcc00"));
				main_selectsortimg.setBackgroundResource(R.drawable.icon_main_up);
				main_layoutsort.setVisibility(View.VISIBLE);
				main_selectservice.setTextColor(Color.parseColor("#969090"));
				main_layoutservice.setVisibility(View.GONE);
				main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_down);
				main_selectarea.setTextColor(Color.parseColor("#969090"));
				main_selectareaimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
			}else{
				main_selectsort.setTextColor(Color.parseColor("#969090"));
				main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutsort.setVisibility(View.GONE);
			}
			break;
		// 单击事件 商圈
		case R.id.main_selectarealayout:
			// Opening the area panel closes the others and shows the confirmed area, not a pending
			// one.
			if(View.GONE==main_layoutbusiness.getVisibility()){
				main_selectarea.setTextColor(Color.parseColor("#ffcc00"));
				main_selectareaimg.setBackgroundResource(R.drawable.icon_main_up);
				main_layoutbusiness.setVisibility(View.VISIBLE);
				main_selectsort.setTextColor(Color.parseColor("#969090"));
				main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutsort.setVisibility(View.GONE);
				main_selectservice.setTextColor(Color.parseColor("#969090"));
				main_layoutservice.setVisibility(View.GONE);
				main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_down);
				// who=2 makes the left list highlight the area in effect, so a left-hand tap that
				// was never confirmed is dropped from view.
				str_businessCName_who=2;
				adapterBusinessC.notifyDataSetChanged();
				// The right list is rebuilt from the area in effect, with the same -1 rule for
				// index 0 as the left-hand handler.
				array_businessCName.clear();
				array_businessCId.clear();
				// Finds the confirmed area by name; the first area with that name wins.
				for(int j=0;j<arrayList_beansfitness_Area.size();j++){
					// str_businessCName_Click is set together with the area list when the first
					// venue reply is parsed. Before then the area list is empty, so this loop does
					// not run.
					if(str_businessCName_Click.equals(arrayList_beansfitness_Area.get(j).getName())){
						for(int i=0;i<arrayList_beansfitness_Area.get(j).getcName().length;i++){
							array_businessCName.add(arrayList_beansfitness_Area.get(j).getcName()[i]);
							if(i==0){
								array_businessCId.add(-1);
							}else{
								array_businessCId.add(arrayList_beansfitness_Area.get(j).getcId()[i]);
							}
						}
						// Stops after the first name match, so a later area with the same name is
						// not merged in.
						break;
					}
				}
				adapterBusinessD.notifyDataSetChanged();
			}else{
				main_selectarea.setTextColor(Color.parseColor("#969090"));
				main_selectareaimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
			}
			break;
		// 单击事件 服务
		case R.id.main_selectservicelayout:
			// Opening the service panel clears every toggle and then replays the confirmed ids.
			// Ticks that were changed without OK are dropped.
			if(View.GONE==main_layoutservice.getVisibility()){
				main_selectservice.setTextColor(Color.parseColor("#ffcc00"));
				main_layoutservice.setVisibility(View.VISIBLE);
				main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_up);
				main_selectsort.setTextColor(Color.parseColor("#969090"));
				main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutsort.setVisibility(View.GONE);
				main_selectarea.setTextColor(Color.parseColor("#969090"));
				main_selectareaimg.setBackgroundResource(R.drawable.icon_main_down);
				main_layoutbusiness.setVisibility(View.GONE);
				//初始化
				click_map.clear();
				// The five flags and icons are reset before the replay so that an id missing from
				// history shows as unticked.
				isRain=false;
				isChest=false;
				isSwimming=false;
				isInstrument=false;
				isSuper=false;
				main_fitnessranin.setBackgroundResource(R.drawable.icon_fitness_rainnormal);
				main_fitnessranintext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnesschest.setBackgroundResource(R.drawable.icon_fitness_chestnormal);
				main_fitnesschesttext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnessswimming.setBackgroundResource(R.drawable.icon_fitness_swimmingnormal);
				main_fitnessswimmingtext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnessinstrument.setBackgroundResource(R.drawable.icon_fitness_instrumentnormal);
				main_fitnessinstrumenttext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnesssuper.setBackgroundResource(R.drawable.icon_fitness_supernormal);
				main_fitnesssupertext.setTextColor(getResources().getColor(R.color.black_96));
				// 恢复上次确认的选择
				int i_map_history;
				// Replays the confirmed ids. For example, history [12, 16] gives click_map keys
				// "12" and "16" and ticks the first and third toggles.
				for(int j=0;j<click_map_history.size();j++){
					i_map_history=click_map_history.get(j);
					click_map.put(i_map_history+"", i_map_history+"");
					// The ids 12, 10, 16, 18 and 14 match the keys the five toggle cases put into
					// click_map.
					switch (i_map_history) {
					case 12://Rain
						isRain=true;
						main_fitnessranin.setBackgroundResource(R.drawable.icon_fitness_rainpress);
						main_fitnessranintext.setTextColor(getResources().getColor(R.color.yellow));
						break;
					case 10://Chest
						isChest=true;
						main_fitnesschest.setBackgroundResource(R.drawable.icon_fitness_chestpress);
						main_fitnesschesttext.setTextColor(getResources().getColor(R.color.yellow));
						break;
					case 16://Swimming
						isSwimming=true;
						main_fitnessswimming.setBackgroundResource(R.drawable.icon_fitness_swimmingpress);
						main_fitnessswimmingtext.setTextColor(getResources().getColor(R.color.yellow));
						break;
					case 18://Instrument
						isInstrument=true;
						main_fitnessinstrument.setBackgroundResource(R.drawable.icon_fitness_instrumentpress);
						main_fitnessinstrumenttext.setTextColor(getResources().getColor(R.color.yellow));
						break;
					case 14://Super
						isSuper=true;
						main_fitnesssuper.setBackgroundResource(R.drawable.icon_fitness_superpress);
						main_fitnesssupertext.setTextColor(getResources().getColor(R.color.yellow));
						break;
					// An id outside these five still goes into click_map but changes no icon.
					default:
						break;
					}
				}
			}else{
				// Closing by a second tap keeps click_map as it is; the next open rebuilds it from
				// history.
				main_selectservice.setTextColor(Color.parseColor("#969090"));
				main_layoutservice.setVisibility(View.GONE);
				main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_down);
			}
			break;
		// 排序 距离
		case R.id.main_sortdistance:
			// Each sort option highlights itself, greys the other two, closes the panel and
			// reloads page 1 with the new code.
			main_sortdistance.setTextColor(Color.parseColor("#ffcc00"));
			main_sorttime.setTextColor(Color.parseColor("#5c5757"));
			main_sortgood.setTextColor(Color.parseColor("#5c5757"));
			main_selectsort.setTextColor(getResources().getColor(R.color.black_96));
			main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutsort.setVisibility(View.GONE);
			// "1" for distance; getfitnessInfor sends it as "sort".
			fitnessSort="1";
			getfitnessInfor();
			break;
		// "2" is the sort code for this option.
		case R.id.main_sorttime:
			main_sorttime.setTextColor(Color.parseColor("#ffcc00"));
			main_sortdistance.setTextColor(Color.parseColor("#5c5757"));
			main_sortgood.setTextColor(Color.parseColor("#5c5757"));
			main_layoutsort.setVisibility(View.GONE);
			main_selectsort.setTextColor(getResources().getColor(R.color.black_96));
			main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
			fitnessSort="2";
			getfitnessInfor();
			break;
		case R.id.main_sortgood:
			main_sortgood.setTextColor(Color.parseColor("#ffcc00"));
			main_sorttime.setTextColor(Color.parseColor("#5c5757"));
			main_sortdistance.setTextColor(Color.parseColor("#5c5757"));
			main_layoutsort.setVisibility(View.GONE);
			main_selectsort.setTextColor(getResources().getColor(R.color.black_96));
			main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
			fitnessSort="3";
			getfitnessInfor();
			break;
		// Closes the sort panel without changing the sort.
		case R.id.main_no1:
			main_selectsort.setTextColor(Color.parseColor("#969090"));
			main_selectsortimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutsort.setVisibility(View.GONE);
			break;
		// 服务选项 1
		case R.id.main_fitnessraninlayout:
			// Each toggle flips its flag, its key in click_map and its icon and text color;
			// nothing is sent until OK.
			if(isRain){
				isRain=false;
				// The key removed here is the same string the open-panel replay and the OK step
				// use.
				click_map.remove("12");
				main_fitnessranintext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnessranin.setBackgroundResource(R.drawable.icon_fitness_rainnormal);
			}else{
				isRain=true;
				click_map.put("12", "12");
				main_fitnessranintext.setTextColor(getResources().getColor(R.color.yellow));
				main_fitnessranin.setBackgroundResource(R.drawable.icon_fitness_rainpress);
			}
			break;
		// 2
		case R.id.main_fitnesschestlayout:
			if(isChest){
				isChest=false;
				click_map.remove("10");
				main_fitnesschesttext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnesschest.setBackgroundResource(R.drawable.icon_fitness_chestnormal);
			}else{
				isChest=true;
				click_map.put("10", "10");
				main_fitnesschesttext.setTextColor(getResources().getColor(R.color.yellow));
				main_fitnesschest.setBackgroundResource(R.drawable.icon_fitness_chestpress);
			}
			break;
		// 3
		case R.id.main_fitnessswimminglayout:
			
			if(isSwimming){
				isSwimming=false;
				click_map.remove("16");
				main_fitnessswimmingtext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnessswimming.setBackgroundResource(R.drawable.icon_fitness_swimmingnormal);
			}else{
				isSwimming=true;
				click_map.put("16", "16");
				main_fitnessswimmingtext.setTextColor(getResources().getColor(R.color.yellow));
				main_fitnessswimming.setBackgroundResource(R.drawable.icon_fitness_swimmingpress);
			}
			break;
		// 4
		case R.id.main_fitnessinstrumentlayout:
			
			if(isInstrument){
				isInstrument=false;
				click_map.remove("18");
				main_fitnessinstrumenttext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnessinstrument.setBackgroundResource(R.drawable.icon_fitness_instrumentnormal);
			}else{
				isInstrument=true;
				click_map.put("18", "18");
				main_fitnessinstrumenttext.setTextColor(getResources().getColor(R.color.yellow));
				main_fitnessinstrument.setBackgroundResource(R.drawable.icon_fitness_instrumentpress);
			}
			break;
		// 5
		case R.id.main_fitnesssuperlayout:
			
			if(isSuper){
				isSuper=false;
				click_map.remove("14");
				main_fitnesssupertext.setTextColor(getResources().getColor(R.color.black_96));
				main_fitnesssuper.setBackgroundResource(R.drawable.icon_fitness_supernormal);
			}else{
				isSuper=true;
				click_map.put("14", "14");
				main_fitnesssupertext.setTextColor(getResources().getColor(R.color.yellow));
				main_fitnesssuper.setBackgroundResource(R.drawable.icon_fitness_superpress);
			}
			break;
		// 服务 确认
		case R.id.main_layoutserviceok:
			// OK closes the panel, copies the ticked ids into history and reloads with filters.
			main_selectservice.setTextColor(Color.parseColor("#969090"));
			main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutservice.setVisibility(View.GONE);
			// History is rebuilt from scratch, so unticked ids drop out.
			click_map_history.clear();
			// The ticked features are copied into click_map_history only when OK is pressed.
			// Reopening the panel redraws the ticks and click_map from this copy, and requests
			// send this copy, so a change that was toggled but not confirmed goes nowhere.
			Set<String> keySet=click_map.keySet();
			for(Iterator<String> iterator=keySet.iterator();iterator.hasNext();){
				// Keys go back to integers. The order follows HashMap iteration, not the order of
				// taps, and that order is the order sent as "features".
				click_map_history.add(Integer.parseInt(iterator.next()));
			}
			// Reloads page 1 with the filters that were just confirmed.
			getfitnessInfor();
			break;
		// Closes the service panel without confirming; the next open discards these changes by
		// replaying history.
		case R.id.main_no3:
			main_selectservice.setTextColor(Color.parseColor("#969090"));
			main_layoutservice.setVisibility(View.GONE);
			main_selectserviceimg.setBackgroundResource(R.drawable.icon_main_down);
			break;
		// Closes the area panel without changing the confirmed area.
		case R.id.main_no2:
			main_selectarea.setTextColor(Color.parseColor("#969090"));
			main_selectareaimg.setBackgroundResource(R.drawable.icon_main_down);
			main_layoutbusiness.setVisibility(View.GONE);
			break;
		// Leaving search clears the keyword and reloads; see Refresh.
		case R.id.main_search_goback:
			Refresh();
			break;
		// 删除搜索历史
		case R.id.main_search_clear:
			// Removes every numbered entry up to the stored count and then the count itself, so
			// the next search starts again at "search_fitness1".
			int storedCount=spSave.getIntSP("search_fitness");
			searchHistory.clear();
			// Uses the stored count rather than searchHistory.size(), so the removal matches what
			// is stored.
			for(int i=1;i<storedCount+1;i++){
				spSave.removeSP("search_fitness"+i);
			}
			// With the count key gone, the next history read finds no entries.
			spSave.removeSP("search_fitness");
			adapterSearch.notifyDataSetChanged();
			main_search_clear.setVisibility(View.GONE);
			break;
		// Opens the settings screen.
		case R.id.main_mineset:// 信息设置
			Intent i = new Intent(this,MineSetting.class);
			startActivity(i);
			break;
		// 我的订单
		case R.id.main_mine_order:
			// Both red dots are hidden locally before the orders open; the next GetRed reply shows
			// them again if the status is still "1".
			main_mycenter_red.setVisibility(View.GONE);
			main_mine_red.setVisibility(View.GONE);
			startActivity(new Intent(this,Mine_order.class));
			break;
		// 收藏
		case R.id.main_mineCollect:
			Intent i2 = new Intent(this, MineCollect.class);
			startActivity(i2);
			break;
		// 优惠码
		case R.id.main_minePromotionCode:
			Intent i4 = new Intent(this, MinePromotionCode.class);
			startActivity(i4);
			break;
		// 充值
		case R.id.main_teamClassTopUp:
			// whoIsToPay and isTeam are static and tell PayToVip which membership is being paid
			// for; 10 goes with priceTeam.
			HttpForNetData.whoIsToPay="mine";
			// Because isTeam is shared, the course tab shown next also follows this choice.
			HttpForNetData.isTeam=10;
			Intent i3 = new Intent(this, PayToVip.class);
			i3.putExtra("price", priceTeam);
			i3.putExtra("source", "MainActivity");
			startActivity(i3);
			MobclickAgent.onEvent(this, "click_mine_monthlypay");
			break;
		// The other top-up button pays for the membership with code 30, using priceTi.
		case R.id.main_experienceClassTopUp:
			HttpForNetData.whoIsToPay="mine";
			// The same shared isTeam, here set to 30.
			HttpForNetData.isTeam=30;
			Intent i5 = new Intent(this, PayToVip.class);
			i5.putExtra("price", priceTi);
			i5.putExtra("source", "MainActivity");
			startActivity(i5);
			MobclickAgent.onEvent(this, "click_mine_trialpay");
			break;
		}
	}
	// 取消所有网络任务
	private void DeleteNetWork(){
		// Cancels and forgets the tasks of the GetRed, course, venue and profile kinds. Setfav
		// tasks are not in these lists and keep running. A cancelled AsyncTask does not get
		// onPostExecute, so its reply changes nothing on screen.
		for(int i=0;i<arraylist_GetRed.size();i++){
			if(arraylist_GetRed.get(i)!=null&&arraylist_GetRed.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_GetRed.get(i).cancel(true);
			}
		}
		// Each list is emptied after its loop, so the next task added is the only one tracked.
		arraylist_GetRed.clear();
		for(int i=0;i<arraylist_MainList_Ke.size();i++){
			if(arraylist_MainList_Ke.get(i)!=null&&arraylist_MainList_Ke.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_MainList_Ke.get(i).cancel(true);
			}
		}
		arraylist_MainList_Ke.clear();
		for(int i=0;i<arraylist_Fitness.size();i++){
			if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_Fitness.get(i).cancel(true);
			}
		}
		arraylist_Fitness.clear();
		for(int i=0;i<arraylist_GetMine.size();i++){
			if(arraylist_GetMine.get(i)!=null&&arraylist_GetMine.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_GetMine.get(i).cancel(true);
			}
		}
		arraylist_GetMine.clear();
	}
	/**
	 * Reloads the stored province. With a token present, it refreshes the red dots, starts
	 * location, applies any collect or rating change from the venue detail screen, and restores
	 * the page that main_where asks for. Without a token it sends the user to login.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The saved provinceId is reloaded on every start. With none saved, the value onCreate
		// set stays.
		if(!"null".equals(spSave.getSP("provinceId"))&&!"".equals(spSave.getSP("provinceId"))){
			HttpForNetData.provinceId=spSave.getSP("provinceId");
		}
		// An empty access_token is taken as expired or logged out.
		if(!"".equals(HttpForNetData.access_token)){
			for(int i=0;i<arraylist_GetRed.size();i++){
				if(arraylist_GetRed.get(i)!=null&&arraylist_GetRed.get(i).getStatus()==AsyncTask.Status.RUNNING){
					arraylist_GetRed.get(i).cancel(true);
				}
			}
			arraylist_GetRed.clear();
			// The red-dot status is checked on every start; its reply may also start a profile
			// load if the personal page is open.
			getRed=new GetRed();
			arraylist_GetRed.add(getRed);
			getRed.execute(HttpForNetData.URL_GETRED);
			// Started here and stopped in onStop, so location runs only while the screen is
			// visible.
			mLocationClient.start();
			 // The detail screen sets iscollect with its final collect state and rating; this
			 // copies them into the bean that was opened and redraws the rows.
			 if(HttpForNetData.iscollect){//从场馆详情页面回来
				HttpForNetData.iscollect=false;
				if(beansF.getLiked()!=HttpForNetData.collect){
					beansF.setLiked(HttpForNetData.collect);
				}
				// A ClickStart of 0 means no new rating, so the old rate is kept.
				if(HttpForNetData.ClickStart.doubleValue()!=0){
					beansF.setRate(HttpForNetData.ClickStart);
				}
				// Reset so the same rating is not applied twice.
				HttpForNetData.ClickStart=0.0;
				adapterfitness.notifyDataSetChanged();
			 }
			// main_where 0 keeps the current page and only loads it if it is not loaded. 1 and 2
			// show the course page with isTeam 30 or 10, 3 changes nothing, and 4 shows the venue
			// page.
			if(HttpForNetData.main_where==0){
				// For the course page, myClassVisible reselects the tab and loads it if needed.
				if(main_classlayout.getVisibility()==View.VISIBLE){
					myClassVisible();
				}else if(main_fitnesslayout.getVisibility()==View.VISIBLE){
					HttpForNetData.main_where=0;
					main_classlayout.setVisibility(View.GONE);
					main_fitnesslayout.setVisibility(View.VISIBLE);
					main_minelayout.setVisibility(View.GONE);
					main_mylesson_press.setVisibility(View.GONE);
					main_mylesson_normal.setVisibility(View.VISIBLE);
					main_myfitness_normal.setVisibility(View.GONE);
					main_myfitness_press.setVisibility(View.VISIBLE);
					main_mycenter_press.setVisibility(View.GONE);
					main_mycenter_normal.setVisibility(View.VISIBLE);
					if(!HttpForNetData.isSucFitness){
						DeleteNetWork();
						main_Fitness_List=new Main_Fitness_List();
						arraylist_Fitness.add(main_Fitness_List);
						main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"0");
					}
				}
			}else{
				// Every jump requested by another screen first cancels what is running.
				DeleteNetWork();
				// Shows the course page with the isTeam 30 category selected.
				if(HttpForNetData.main_where==1){
					HttpForNetData.isTeam=30;
					main_classlayout.setVisibility(View.VISIBLE);
					main_fitnesslayout.setVisibility(View.GONE);
					main_minelayout.setVisibility(View.GONE);
					main_mylesson_press.setVisibility(View.VISIBLE);
					main_mylesson_normal.setVisibility(View.GONE);
					main_myfitness_press.setVisibility(View.GONE);
					main_myfitness_normal.setVisibility(View.VISIBLE);
					main_mycenter_press.setVisibility(View.GONE);
					main_mycenter_normal.setVisibility(View.VISIBLE);
					myClassVisible();
				}else if(HttpForNetData.main_where==2){
					HttpForNetData.isTeam=10;
					main_classlayout.setVisibility(View.VISIBLE);
					main_fitnesslayout.setVisibility(View.GONE);
					main_minelayout.setVisibility(View.GONE);
					main_mylesson_press.setVisibility(View.VISIBLE);
					main_mylesson_normal.setVisibility(View.GONE);
					main_myfitness_press.setVisibility(View.GONE);
					main_myfitness_normal.setVisibility(View.VISIBLE);
					main_mycenter_press.setVisibility(View.GONE);
					main_mycenter_normal.setVisibility(View.VISIBLE);
					myClassVisible();
				}else if(HttpForNetData.main_where==3){
				}else if(HttpForNetData.main_where==4){//场馆
					// Shows the venue page and loads page data with filter flag "0" if it is not
					// loaded.
					main_classlayout.setVisibility(View.GONE);
					main_fitnesslayout.setVisibility(View.VISIBLE);
					main_minelayout.setVisibility(View.GONE);
					main_mylesson_press.setVisibility(View.GONE);
					main_mylesson_normal.setVisibility(View.VISIBLE);
					main_myfitness_normal.setVisibility(View.GONE);
					main_myfitness_press.setVisibility(View.VISIBLE);
					main_mycenter_press.setVisibility(View.GONE);
					main_mycenter_normal.setVisibility(View.VISIBLE);
					// Uses the current page number and sort, as the tab click does.
					if(!HttpForNetData.isSucFitness){
						main_Fitness_List=new Main_Fitness_List();
						arraylist_Fitness.add(main_Fitness_List);
						main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"0");
					}
				}
			}
			 // Reset so the jump happens only once.
			 HttpForNetData.main_where=0;
		}else{//token 过期
			// Token missing: the user is sent to login.
			CToast.makeText(context, "登录过期，请重新登录", 2000, true).show();
			startActivity(new Intent(this,LoginActivity.class));
			// Clears the current category's loaded flag so it reloads after login.
			if(HttpForNetData.isTeam==10){
				HttpForNetData.isSucMainTeam=false;
			}else if(HttpForNetData.isTeam==30){
				HttpForNetData.isSucMainTi=false;
			}else if(HttpForNetData.isTeam==50){
				HttpForNetData.isSucMainHigh=false;
			}
		}
	}
	/**
	 * Selects the category tab and list that match isTeam, and loads it if its loaded flag is
	 * false. Values other than 30 and 10 are forced to 50.
	 */
	private void myClassVisible(){
		// The 30 branch shows the Ti list and underlines main_once.
		if(HttpForNetData.isTeam==30){
			main_once.setTextColor(Color.parseColor("#ffcc00"));
			main_onceline.setVisibility(View.VISIBLE);
			main_more.setTextColor(Color.parseColor("#606060"));
			main_moreline.setVisibility(View.GONE);
			main_high.setTextColor(Color.parseColor("#606060"));
			main_highline.setVisibility(View.GONE);
			listView_High.setVisibility(View.GONE);
			listView_Ti.setVisibility(View.VISIBLE);
			listView_Team.setVisibility(View.GONE);
			if(!HttpForNetData.isSucMainTi){
				main_classloadinglayout.setVisibility(View.VISIBLE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
		}else if(HttpForNetData.isTeam==10) {
			main_more.setTextColor(Color.parseColor("#ffcc00"));
			main_moreline.setVisibility(View.VISIBLE);
			main_once.setTextColor(Color.parseColor("#606060"));
			main_onceline.setVisibility(View.GONE);
			main_high.setTextColor(Color.parseColor("#606060"));
			main_highline.setVisibility(View.GONE);
			listView_High.setVisibility(View.GONE);
			listView_Team.setVisibility(View.VISIBLE);
			listView_Ti.setVisibility(View.GONE);
			if(!HttpForNetData.isSucMainTeam){
				main_classloadinglayout.setVisibility(View.VISIBLE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
		}else{
			// Any other isTeam is written back as 50 so that the request and the reply handling
			// agree on the High list.
			HttpForNetData.isTeam=50;
			main_once.setTextColor(Color.parseColor("#606060"));
			main_onceline.setVisibility(View.GONE);
			main_more.setTextColor(Color.parseColor("#606060"));
			main_moreline.setVisibility(View.GONE);
			main_high.setTextColor(Color.parseColor("#ffcc00"));
			main_highline.setVisibility(View.VISIBLE);
			listView_Team.setVisibility(View.GONE);
			listView_Ti.setVisibility(View.GONE);
			listView_High.setVisibility(View.VISIBLE);
			if(!HttpForNetData.isSucMainHigh){
				main_classloadinglayout.setVisibility(View.VISIBLE);
				main_fitnessloadinglayout.setVisibility(View.GONE);
				main_mineloadinglayout.setVisibility(View.GONE);
				DeleteNetWork();
				main_list_Ke=new Main_List_Ke();
				arraylist_MainList_Ke.add(main_list_Ke);
				main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
			}
		}
	}
	/**
	 * Reports resume and pause to the analytics library.
	 */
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
	/**
	 * Stops location, hides the overlays and cancels every tracked task so no reply updates a
	 * hidden screen. A cancelled load leaves its loaded flag false, so onStart or the next tab
	 * visit loads it again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the start in onStart.
		mLocationClient.stop();
		main_classloadinglayout.setVisibility(View.GONE);
		main_fitnessloadinglayout.setVisibility(View.GONE);
		main_mineloadinglayout.setVisibility(View.GONE);
		// Same cancel loops as DeleteNetWork, without the separate helper call.
		for(int i=0;i<arraylist_GetRed.size();i++){
			if(arraylist_GetRed.get(i)!=null&&arraylist_GetRed.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_GetRed.get(i).cancel(true);
			}
		}
		arraylist_GetRed.clear();
		for(int i=0;i<arraylist_Fitness.size();i++){
			if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_Fitness.get(i).cancel(true);
			}
		}
		arraylist_Fitness.clear();
		for(int i=0;i<arraylist_MainList_Ke.size();i++){
			if(arraylist_MainList_Ke.get(i)!=null&&arraylist_MainList_Ke.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_MainList_Ke.get(i).cancel(true);
			}
		}
		arraylist_MainList_Ke.clear();
		for(int i=0;i<arraylist_GetMine.size();i++){
			if(arraylist_GetMine.get(i)!=null&&arraylist_GetMine.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_GetMine.get(i).cancel(true);
			}
		}
		arraylist_GetMine.clear();
	}
	/**
	 * Clears the group registrations and resets the shared statics, so a new main screen starts on
	 * isTeam 10 with every list unloaded.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 初始化标志
		isoncecity=false;
		// These guards belong to this instance; resetting them lets a later build of the pickers
		// happen if the object is reused.
		isoncefintess=false;
		// Tells AppManagerAll to exit and removes this page from the login group.
		AppManagerAll.getInstance().exit();
		AppManagerGooutLogin.getInstance().removeActivity(this);
		// Restores the default category and clears every loaded flag for the next instance.
		HttpForNetData.isTeam=10;
		HttpForNetData.isSucMainTi=false;
		HttpForNetData.isSucMainTeam=false;
		HttpForNetData.isSucMainHigh=false;
		HttpForNetData.isSucFitness=false;
		HttpForNetData.isTokenOverPhone="no";
		// Cancels any task still tracked.
		DeleteNetWork();
	}
	// 按当前筛选条件重新加载场馆第一页
	private void getfitnessInfor(){
		// Reloads the first venue page with the current sort and the confirmed filters, showing
		// the venue overlay.
		main_classloadinglayout.setVisibility(View.GONE);
		main_fitnessloadinglayout.setVisibility(View.VISIBLE);
		main_mineloadinglayout.setVisibility(View.GONE);
		// A filter or sort change clears the rows at once and starts again from page 1, with
		// paging on again.
		arrayListbeans_fitness.clear();
		// isRefresh is not needed here: the rows are already cleared, so the reply appends to an
		// empty list.
		fitnessPageNum=1;
		main_listviewfitness.setPullUpLoadEnable(true);
		for(int i=0;i<arraylist_Fitness.size();i++){
			if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_Fitness.get(i).cancel(true);
			}
		}
		arraylist_Fitness.clear();
		main_Fitness_List=new Main_Fitness_List();
		arraylist_Fitness.add(main_Fitness_List);
		main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"1");
	}
	// 按搜索词加载场馆第一页
	private void runSearch(){
		// Hides the search overlay and reloads page 1 for the keyword in str_search.
		main_searchlayout.setVisibility(View.GONE);
		main_classloadinglayout.setVisibility(View.GONE);
		main_fitnessloadinglayout.setVisibility(View.VISIBLE);
		main_mineloadinglayout.setVisibility(View.GONE);
		// runSearch runs a search for str_search. Because it passes "0", the area and feature
		// filters are left out of the request.
		arrayListbeans_fitness.clear();
		// Rows are cleared at once, so the old results disappear before the search reply arrives.
		fitnessPageNum=1;
		for(int i=0;i<arraylist_Fitness.size();i++){
			if(arraylist_Fitness.get(i)!=null&&arraylist_Fitness.get(i).getStatus()==AsyncTask.Status.RUNNING){
				arraylist_Fitness.get(i).cancel(true);
			}
		}
		arraylist_Fitness.clear();
		// Paging is switched back on in case an earlier empty page turned it off.
		main_listviewfitness.setPullUpLoadEnable(true);
		main_Fitness_List=new Main_Fitness_List();
		arraylist_Fitness.add(main_Fitness_List);
		// Filter flag "0": the keyword is sent with no "area", "district" or "features".
		main_Fitness_List.execute(HttpForNetData.URL_FITNESS,fitnessPageNum+"",fitnessSort,HttpForNetData.latitude,HttpForNetData.lontitude,HttpForNetData.provinceId,"0");
	}
	/**
	 * Loads the personal page: the service contact, an optional message, prices and membership
	 * expiry dates. On success it also wires the rows that open orders, collections and promotion
	 * codes.
	 */
	private class GetMine extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String...path) {
			// Starts as the marker string, so any exception in the request leaves it in place, and
			// onPostExecute then shows the no-network toast.
			String response="elufil";
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// The only body field is the current province as "cityid".
					jsObject.put("cityid",HttpForNetData.provinceId);
					response = HttpForNetData.postRequestForNetData(jsObject,path[0]);
				} catch (Exception e) {
				}
			} else {
				// This value is returned only if the task was cancelled before it ran; a cancelled
				// task does not reach onPostExecute.
				response="cancell";
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Every reply stops all four list indicators and hides all three overlays, whatever
			// page it was for.
			main_listviewfitness.stopAll();
			listView_Ti.stopAll();
			listView_Team.stopAll();
			listView_High.stopAll();
			main_classloadinglayout.setVisibility(View.GONE);
			main_fitnessloadinglayout.setVisibility(View.GONE);
			main_mineloadinglayout.setVisibility(View.GONE);
			// Only the exact initial marker counts as "no network". A cancelled task never gets
			// here: AsyncTask calls onCancelled instead of onPostExecute.
			if(!"elufil".equals(result)){
				// Any parse error is caught below, and the screen is left as it was.
				try {
					// A good reply splits into exactly two parts, a status code and a JSON body.
					// For example, "200", the marker, then "{...}" gives strs[0]="200". A first
					// part that is not a number makes parseInt throw.
					String[] strs=result.split("elufil");
					int mNum = Integer.parseInt(strs[0]);
					// Anything other than two parts with status 200 is ignored without a message.
					if (strs.length==2&&200==mNum) {
						// The token check runs on the body before any parsing.
						boolean isTokenTimeOut=HttpForNetData.isTokenOverTime(strs[1]);
						if(isTokenTimeOut){//如果超时，跳到登录界面
							startActivity(new Intent(MainActivity.this,LoginActivity.class));
						}else{//解析数据
							// "service" and "vips" are required: getString throws on a missing
							// key, which skips everything after it, including the row listeners.
							JSONObject jsonObject=new JSONObject(strs[1]);
							// The service number is stored in a static field so that other screens
							// can read it.
							HttpForNetData.servicePhone=jsonObject.getString("service");
							boolean hastalk=jsonObject.has("talk");
							if(hastalk)main_talk.setText(jsonObject.getString("talk"));
							// "vips" is read as a string and parsed again below as an object keyed
							// by membership code.
							String vips=jsonObject.getString("vips");
							main_experienceClassTopUp.setVisibility(View.VISIBLE);
							main_teamClassTopUp.setVisibility(View.VISIBLE);
							// 菜单监听，放到加载后面
							main_minePromotionCode.setOnClickListener(MainActivity.this);
							main_mineCollect.setOnClickListener(MainActivity.this);
							main_mine_order.setOnClickListener(MainActivity.this);
							// Prices sit in their own try, so a missing or short "price" array
							// keeps the previous prices and the rest goes on.
							try{
								JSONArray pricearray=jsonObject.getJSONArray("price");
								priceTeam=HttpForNetData.numberFormat2(pricearray.getDouble(0));
								priceTi=HttpForNetData.numberFormat2(pricearray.getDouble(1));
							}catch(Exception e){}
							// The string "{}" means no memberships: both codes are stored as "0"
							// and both buttons offer to join.
							if(vips.equals("{}")){ // 不是会员
								HttpForNetData.vip10="0";
								HttpForNetData.vip30="0";
								main_experienceClasstime.setText("您还不是体验课会员");
								main_teamClasstime.setText("您还不是包月课会员");
								main_teamClassTopUp.setText("加入包月会员");
								main_teamClassTopUp.setTextSize(12);
								main_experienceClassTopUp.setText("加入体验会员");
								main_experienceClassTopUp.setTextSize(12);
							}else{// 10 包月课 30 体验课
								// Otherwise each code is checked on its own. Key "10" gives the
								// Team expiry and key "30" the Ti expiry; a missing key stores "0"
								// and shows the join text.
								boolean has_team=(new JSONObject(vips)).has("10");
								boolean has_expe=(new JSONObject(vips)).has("30");
								String expe="";
								if(has_team){
									expe=(new JSONObject(vips)).getString("10");
									// The expiry string is stored in a static field so that other
									// screens can read it, and is shown after the label.
									HttpForNetData.vip10=expe;
									main_teamClasstime.setText("包月课会员到期日:"+HttpForNetData.vip10);
									main_teamClassTopUp.setText("提前充值");
									main_teamClassTopUp.setTextSize(12);
								}else{
									HttpForNetData.vip10="0";
									main_teamClasstime.setText("您还不是包月课会员");
									main_teamClassTopUp.setText("加入包月会员");
									main_teamClassTopUp.setTextSize(12);
								}
								if(has_expe){
									expe=(new JSONObject(vips)).getString("30");
									HttpForNetData.vip30=expe;
									main_experienceClasstime.setText("体验课会员到期日:"+HttpForNetData.vip30);
									main_experienceClassTopUp.setText("提前充值");
									main_experienceClassTopUp.setTextSize(12);
								}else{
									HttpForNetData.vip30="0";
									main_experienceClasstime.setText("您还不是体验课会员");
									main_experienceClassTopUp.setText("加入体验会员");
									main_experienceClassTopUp.setTextSize(12);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Reached only when result is exactly the marker, meaning the request threw.
				if("elufil".equals(result)){//没有网络
					CToast.makeText(context, "没有网络", 2000, true).show();
				}
			}
		}
	}
	/**
	 * Asks whether to show the order red dots, then reloads the profile if the personal page is
	 * open.
	 */
	private class GetRed extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String...path) {
			String response="elufil";
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// Posts an empty JSON body.
					response = HttpForNetData.postRequestForNetData(jsObject,path[0]);
				} catch (Exception e) {
				}
			} else {
				response="cancell";
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops only the venue list indicator; the course lists and overlays are left alone.
			main_listviewfitness.stopAll();
			if(!"elufil".equals(result)){
				try {
					String[] strs=result.split("elufil");
					int mNum = Integer.parseInt(strs[0]);
					if (strs.length==2&&200==mNum) {
						boolean isTokenTimeOut=HttpForNetData.isTokenOverTime(strs[1]);
						if(isTokenTimeOut){//如果超时，跳到登录界面
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(MainActivity.this,LoginActivity.class));
						}else{
							//判断订单状态
							JSONObject jsonObject=new JSONObject(strs[1]);
							String info=jsonObject.getString("status");
							// Status "1" shows both red dots; any other value hides them.
							if("1".equals(info)){
								main_mycenter_red.setVisibility(View.VISIBLE);
								main_mine_red.setVisibility(View.VISIBLE);
							}else{
								main_mycenter_red.setVisibility(View.GONE);
								main_mine_red.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				// Runs after every reply, including the marker and failed replies, so the personal
				// page is refreshed on each start while it is open.
				if(main_minelayout.getVisibility()==View.VISIBLE){
					main_classloadinglayout.setVisibility(View.GONE);
					main_fitnessloadinglayout.setVisibility(View.GONE);
					main_mineloadinglayout.setVisibility(View.GONE);
					// DeleteNetWork also cancels any course or venue load that is running, not
					// only an older profile load.
					DeleteNetWork();
					arraylist_GetMine.clear();
					getMine=new GetMine();
					arraylist_GetMine.add(getMine);
					getMine.execute(HttpForNetData.URL_MINE);
				}
		}
	}
	/**
	 * Loads one course category for the current city. On the first success it also records the
	 * topic names and builds the city picker.
	 */
	private class Main_List_Ke extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String...path) {
			String response="elufil";
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// path[1] is the isTeam value as a string, sent as "ctype" together with the
					// current provinceId.
					jsObject.put("ctype",path[1]);
					jsObject.put("cityid",HttpForNetData.provinceId);
					response = HttpForNetData.postRequestForNetData(jsObject,path[0]);
				} catch (Exception e) {
				}
			} else {
				response="cancell";
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Every reply stops all list indicators and hides the overlays, whichever list it was
			// for.
			listView_Ti.stopAll();
			listView_Team.stopAll();
			listView_High.stopAll();
			main_listviewfitness.stopAll();
			main_classloadinglayout.setVisibility(View.GONE);
			main_fitnessloadinglayout.setVisibility(View.GONE);
			main_mineloadinglayout.setVisibility(View.GONE);
			if(!"elufil".equals(result)){
				try {
					String[] strs=result.split("elufil");
					int mNum = Integer.parseInt(strs[0]);
					if (strs.length==2&&200==mNum) {
						boolean isTokenTimeOut=HttpForNetData.isTokenOverTime(strs[1]);
						if(isTokenTimeOut){//如果超时，跳到登录界面
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(MainActivity.this,LoginActivity.class));
							// When the token has expired, the current category's loaded flag is
							// cleared so it reloads after login.
							if(HttpForNetData.isTeam==10){
								HttpForNetData.isSucMainTeam=false;
							}else if(HttpForNetData.isTeam==30){
								HttpForNetData.isSucMainTi=false;
							}else if(HttpForNetData.isTeam==50){
								HttpForNetData.isSucMainHigh=false;
							}
						}else{//解析数据
							JSONObject jsonObject=new JSONObject(strs[1]);
							// "error" equal to "0" means success; any other value shows the
							// server's "msg" as a toast.
							if("0".equals(jsonObject.getString("error"))){
								// "topics" is read as a string and parsed again as an array.
								JSONArray jsonArray=new JSONArray(jsonObject.getString("topics"));
								// The list that receives the rows is picked by isTeam as it is
								// when the reply arrives, not the value sent with the request.
								if(HttpForNetData.isTeam==10){
									HttpForNetData.isSucMainTeam=true;
									if(isClassTRefresh){
										beans_Main_Team.clear();
									}
									isClassTRefresh=false;
								}else if(HttpForNetData.isTeam==30){
									HttpForNetData.isSucMainTi=true;
									if(isClassCRefresh){
										beans_Main_Ti.clear();
									}
									isClassCRefresh=false;
								}else if(HttpForNetData.isTeam==50){
									HttpForNetData.isSucMainHigh=true;
									if(isClassHRefresh){
										beans_Main_High.clear();
									}
									isClassHRefresh=false;
								}
								// Filled from the first successful reply only, whichever category
								// it was for.
								if(names==null){
									int ii=0;
									names=new String[jsonArray.length()];
									namesId=new String[jsonArray.length()];
									for(ii=0;ii<jsonArray.length();ii++){
										JSONObject jsonObject2=jsonArray.getJSONObject(ii);
										namesId[ii]=jsonObject2.getString("id");
										names[ii]=jsonObject2.getString("txt");
									}
									// The city picker is built once per instance.
									if(!isoncecity){//首次加载时生成城市列表
										isoncecity=true;
										// The saved "provinceCity" decides the starting city:
										// "500000" keeps that id, anything else uses 110000, and
										// the choice is saved as provinceId.
										if("500000".equals(spSave.getSP("provinceCity"))){
											main_addrLayout.setVisibility(View.VISIBLE);
											main_addr.setText("重庆市");
											HttpForNetData.provinceId="500000";
										}else{
											main_addrLayout.setVisibility(View.VISIBLE);
											main_addr.setText("北京市");
											HttpForNetData.provinceId="110000";
										}
										// The provinceId saved here is the one onStart reloads on
										// the next start.
										spSave.setSP("provinceId", HttpForNetData.provinceId);
										// Each entry of "cities" needs "name" and "id"; one row is
										// inflated and added to the picker for each.
										JSONArray jsonArray_cities=new JSONArray(jsonObject.getString("cities"));
										for(int i=0;i<jsonArray_cities.length();i++){
											BeansMainProvinces beans=new BeansMainProvinces();
											JSONObject jsonObject2=jsonArray_cities.getJSONObject(i);
											beans.setName(jsonObject2.getString("name"));
											beans.setId(jsonObject2.getString("id"));
											View view=LayoutInflater.from(context).inflate(R.layout.textview_2, null);
											TextView city=(TextView) view.findViewById(R.id.textview2_text);
											ImageView imageView=(ImageView) view.findViewById(R.id.textview2_imageView);
											city.setText(beans.getName());
											// Only the label, tick and provinceName follow the
											// matching city here; provinceId keeps the value set
											// above.
											if(spSave.getSP("provinceCity").equals(jsonObject2.getString("id"))){
												imageView.setVisibility(View.VISIBLE);
												main_addrLayout.setVisibility(View.VISIBLE);
												main_addr.setText(beans.getName());
												provinceName=beans.getName();
											}
											LinearLayout textview2_layout=(LinearLayout) view.findViewById(R.id.textview2_layout);
											// Picking a city clears every loaded flag and row
											// list, marks the city, saves it under both keys, and
											// reloads the current course category.
											textview2_layout.setOnClickListener(new View.OnClickListener(){
												@Override
												public void onClick(View v) {
													// With all four flags false, each page reloads on
													// its next visit for the new city.
													HttpForNetData.isSucMainTi=false;
													HttpForNetData.isSucMainTeam=false;
													HttpForNetData.isSucMainHigh=false;
													HttpForNetData.isSucFitness=false;
													isoncefintess=false;
													fitnessPageNum=1;
													beans_Main_Ti.clear();
													beans_Main_Team.clear();
													beans_Main_High.clear();
													arrayListbeans_fitness.clear();
													// The row's tag holds its province bean, set once
													// the row has been built.
													BeansMainProvinces beansmp=(BeansMainProvinces) v.getTag();
													for(int j=0;j<beans_MainPprovinces.size();j++){
														beans_MainPprovinces.get(j).getView().setVisibility(View.GONE);
													}
													beansmp.getView().setVisibility(View.VISIBLE);
													main_addrimg.setBackgroundResource(R.drawable.icon_main_down);
													main_cityselect.setVisibility(View.GONE);
													main_addr.setText(beansmp.getName());
													main_addr.setTextColor(getResources().getColor(R.color.black_96));
													// From here on, requests carry the new city id;
													// onStart reloads it from "provinceId".
													HttpForNetData.provinceId=beansmp.getId();
													spSave.setSP("provinceId", HttpForNetData.provinceId);
													spSave.setSP("provinceCity", HttpForNetData.provinceId);
													provinceName=beansmp.getName();
													main_classloadinglayout.setVisibility(View.VISIBLE);
													main_fitnessloadinglayout.setVisibility(View.GONE);
													main_mineloadinglayout.setVisibility(View.GONE);
													// Cancels running loads so no reply for the old city
													// arrives after the switch.
													DeleteNetWork();
													main_list_Ke=new Main_List_Ke();
													arraylist_MainList_Ke.add(main_list_Ke);
													main_list_Ke.execute(HttpForNetData.URL_MAINLIST,HttpForNetData.isTeam+"");
												}
											});
											// Rows are added in reply order, so the bean at index
											// i belongs to the i-th row.
											main_cityseLinearLayout.addView(view);
											beans_MainPprovinces.add(beans);
											// The bean keeps its tick view so that a later click
											// can hide every tick.
											beans_MainPprovinces.get(i).setView(imageView);
											textview2_layout.setTag(beans_MainPprovinces.get(i));
										}
									}
								}
								// Each topic needs "id", "img", "stat", "trans" and "txt"; a
								// missing key throws and skips the rest, including the adapter
								// notify.
								for (int i = 0; i < jsonArray.length(); i++) {
									BeansMain beans=new BeansMain();
									JSONObject jsonObject2=jsonArray.getJSONObject(i);
									beans.setId(jsonObject2.getString("id"));
									beans.setImg(jsonObject2.getString("img"));
									beans.setStat(jsonObject2.getString("stat"));
									beans.setTrans(jsonObject2.getString("trans"));
									beans.setTxt(jsonObject2.getString("txt"));
									// The same isTeam value read above picks the list these rows
									// go to.
									if(HttpForNetData.isTeam==30){
										beans_Main_Ti.add(beans);
									}else if(HttpForNetData.isTeam==10){
										beans_Main_Team.add(beans);
									}else if(HttpForNetData.isTeam==50){
										beans_Main_High.add(beans);
									}
								}
								// Only the adapter of the filled list is told to redraw.
								if(HttpForNetData.isTeam==30){
									adapter_Ti.notifyDataSetChanged();
								}else if(HttpForNetData.isTeam==10){
									adapter_Team.notifyDataSetChanged();
								}else if(HttpForNetData.isTeam==50){
									adapter_High.notifyDataSetChanged();
								}
							}else{
								// The server's message is shown as it is.
								CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if("elufil".equals(result)){//没有网络
					CToast.makeText(context, "没有网络", 2000, true).show();
				}
			}
		}
	}
	/**
	 * Binds course beans to rows showing the title, the translated title, the lesson count and a
	 * picture. It shares the list it was given rather than copying it.
	 */
	public class MainListAdapter extends BaseAdapter {
		private ArrayList<BeansMain> beansM;// 每一项
		/**
		 * The inflater is taken from the given context once and reused for every row.
		 */
		public MainListAdapter(Context context, ArrayList<BeansMain> beansM) {
			inflater = LayoutInflater.from(context);
			this.beansM = beansM;
		}
		@Override
		public int getCount() {
			return beansM.size();
		}
		@Override
		public Object getItem(int position) {
			return beansM.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Returns the position, which the click handlers use as the list index.
			return position;
		}
		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A ViewHolder is made only for a new row; a reused row returns its holder from the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_main_item, null);
				holder.txt = (TextView) convertView
						.findViewById(R.id.main_title1);
				holder.trans = (TextView) convertView
						.findViewById(R.id.main_englishTitle1);
				holder.stat = (TextView) convertView
						.findViewById(R.id.main_num1);
				holder.url_img = (ImageView) convertView.findViewById(R.id.main_class);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each bind sets the text and makes it fake bold.
			holder.txt.setText(beansM.get(position).getTxt());
			TextPaint tp1=holder.txt.getPaint();
			tp1.setFakeBoldText(true);
			holder.trans.setText(beansM.get(position).getTrans());
			TextPaint tp2=holder.trans.getPaint();
			tp2.setFakeBoldText(true);
			// The stat value is followed by "次课", the lesson-count suffix.
			holder.stat.setText((beansM.get(position).getStat())+"次课");
			TextPaint tp3=holder.stat.getPaint();
			tp3.setFakeBoldText(true);
			// ImageLoader fetches the picture with the shared display options and puts it into the
			// row's image view.
			ImageLoader.getInstance().displayImage(beansM.get(position).getImg(), holder.url_img,HttpForNetData.getOption());
			
			
			return convertView;
		}
		private LayoutInflater inflater;
		class ViewHolder {
			ImageView url_img=null;
			TextView txt=null;
			TextView trans=null;
			TextView stat=null;
		}
	}
	// 场馆列表
	private class Main_Fitness_List extends AsyncTask<String, Void, String> {
		/**
		 * Loads one page of venues. The parameters in order are URL, page, sort, latitude,
		 * longitude, city id and a filter flag, where "0" leaves the filters out.
		 */
		@Override
		protected String doInBackground(String...path) {
			// Starts as the marker, so a failed request shows the no-network toast.
			String response="elufil";
			if (!isCancelled()) {
				// jsObject2 becomes "opt"; it stays empty when the filter flag is "0".
				JSONObject jsObject2 = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					// str_search is read here on the background thread, at the moment of sending.
					jsObject.put("search",str_search);
					jsObject.put("page",path[1]);
					jsObject.put("sort",path[2]);
					jsObject.put("lat",path[3]);//纬度    
					jsObject.put("lot",path[4]);//经度
					jsObject.put("cityid",path[5]);//cityid
					// With filters on, "opt" holds the confirmed area, district and feature
					// arrays, for example {"area":[7],"district":[31],"features":[12,16]}.
					if(!"0".equals(path[6])){
						jsObject2.put("area",str_Cid_Click);//商圈 可以有多个
						jsObject2.put("district",str_Did);//区域 可以有多个
						// The feature ids are the confirmed ones in click_map_history. An empty
						// array is still sent, so the key "features" is always present when
						// filters are included.
						if(click_map_history.size()>0){//特色 可以有多个
							JSONArray str_features=new JSONArray();
							for(Iterator<Integer> it=click_map_history.iterator();it.hasNext();){
								str_features.put(it.next());
							}
							jsObject2.put("features",str_features);
						}else{
							JSONArray str_features=new JSONArray();
							jsObject2.put("features",str_features);
						}
					}
					// "opt" is always present: empty with filter flag "0", full otherwise.
					jsObject.put("opt", jsObject2);
					// The marker is the value returned if posting throws.
					response = HttpForNetData.postRequestForNetData(jsObject,path[0]);
				} catch (Exception e) {
				}
			} else {
				response="cancell";
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Every reply stops all indicators and hides the overlays.
			main_listviewfitness.stopAll();
			listView_Ti.stopAll();
			listView_Team.stopAll();
			listView_High.stopAll();
			main_classloadinglayout.setVisibility(View.GONE);
			main_fitnessloadinglayout.setVisibility(View.GONE);
			main_mineloadinglayout.setVisibility(View.GONE);
			if(!"elufil".equals(result)){
				try {
					String[] strs=result.split("elufil");
					int mNum = Integer.parseInt(strs[0]);
					if (strs.length==2&&200==mNum) {
						// When the token has expired, the venue loaded flag is cleared so the page
						// reloads after login.
						boolean isTokenTimeOut=HttpForNetData.isTokenOverTime(strs[1]);
						if(isTokenTimeOut){//如果超时，跳到登录界面
							CToast.makeText(context, "请重新登录", 2000, true).show();
							startActivity(new Intent(MainActivity.this,LoginActivity.class));
							HttpForNetData.isSucFitness=false;
						}else{
							JSONObject jsonObject=new JSONObject(strs[1]);
							// "gyms" is read as a string and parsed as an array of venues.
							JSONArray jsonArray=new JSONArray(jsonObject.getString("gyms"));
							// Any non-empty page hides the empty-results layout.
							if(jsonArray.length()>0){
								main_search_nothing.setVisibility(View.GONE);
							}else{
								// An empty page stops further pull-up paging until a refresh, a
								// new search or a sort or filter change turns it back on.
								main_listviewfitness.setPullUpLoadEnable(false);
								// An empty load-more page shows a toast and keeps the rows already
								// shown; an empty first page shows the empty-results layout.
								if(isNothing){
									main_search_nothing.setVisibility(View.GONE);
									CToast.makeText(context, "没有更多场馆", 2000, true).show();
								}else{
									main_search_nothing.setVisibility(View.VISIBLE);
								}
							}
							// Reset after every parsed reply so that only the next load-more sets
							// it again.
							isNothing=false;
							// A refresh reply replaces the rows, and an ordinary reply appends to
							// them.
							if(isRefresh){
								arrayListbeans_fitness.clear();//清空原始
								isRefresh=false;
							}
							// Marked loaded even for an empty page, so the tab does not refetch on
							// its own.
							HttpForNetData.isSucFitness=true;
							for (int i = 0; i < jsonArray.length(); i++) {
								Beansfitness beansf=new Beansfitness();
								JSONObject jsonObject2=jsonArray.getJSONObject(i);
								// Each venue needs every key read here; "imageurl" is a JSON array
								// string holding the picture URLs.
								beansf.setLiked(jsonObject2.getInt("liked"));
								beansf.setCenter(jsonObject2.getString("center"));
								beansf.setGymname(jsonObject2.getString("gymname"));
								beansf.setCoursecategory(jsonObject2.getString("coursecategory"));
								beansf.setDistance(jsonObject2.getString("distance"));
								beansf.setRate(jsonObject2.getDouble("rate"));
								beansf.setSpecial(jsonObject2.getString("special"));
								beansf.setGymid(jsonObject2.getString("gymid"));
								beansf.setKm(jsonObject2.getString("km"));
								// The image array is copied into a String array kept on the bean.
								JSONArray jsonImageurl=new JSONArray(jsonObject2.getString("imageurl"));
								String[]strings=new String[jsonImageurl.length()];
								for(int j=0;j<jsonImageurl.length();j++){
									strings[j]=jsonImageurl.get(j).toString();
								}
								beansf.setImageurl(strings);
								arrayListbeans_fitness.add(beansf);
							}
							// The list redraws once, after all rows are added.
							adapterfitness.notifyDataSetChanged();
							// Areas are built once per city; a city change resets the guard.
							if(!isoncefintess){
								isoncefintess=true;
								arrayList_beansfitness_Area.clear();
								JSONArray jsonArrayareas=new JSONArray(jsonObject.getString("areas"));
								// The first left-hand entry is the whole province. It has a name
								// and a one-element district list but no id or cId array. Position
								// 0 must therefore never reach getcId(), and the handlers guard it
								// with i==0 / index!=0.
								BeansFitnessArea beansfarea1=new BeansFitnessArea();
								// The two ids 110000 and 500000 set provinceName to their fixed
								// labels; other ids keep the name set by the city picker.
								if("110000".equals(HttpForNetData.provinceId)){
									provinceName="北京市";
								}else if("500000".equals(HttpForNetData.provinceId)){
									provinceName="重庆市";
								}
								// The province entry carries only a name and a one-element cName
								// array.
								beansfarea1.setName(provinceName);
								String[] str_name1=new String[1];
								str_name1[0]="全部"+provinceName;
								// Both the pending and the confirmed area start as the province
								// entry, and the right-hand selection starts as its "全部" entry, so
								// the panel first opens on the whole province.
								str_businessCName_Click=str_businessCName=beansfarea1.getName();
								str_businessDName=str_name1[0];
								beansfarea1.setcName(str_name1);
								arrayList_beansfitness_Area.add(beansfarea1);
								array_businessCName.clear();
								array_businessCId.clear();
								array_businessCName.add(str_name1[0]);
								// The right list starts with the province's "全部" entry and id -1.
								array_businessCId.add(-1);
								// Each reply area needs "id", "name" and an array "c" of sub-areas
								// with "id" and "name".
								for(int i=0;i<jsonArrayareas.length();i++){
									BeansFitnessArea beansfarea=new BeansFitnessArea();
									JSONObject jsonObject2=jsonArrayareas.getJSONObject(i);
									beansfarea.setId(jsonObject2.getInt("id"));
									beansfarea.setName(jsonObject2.getString("name"));
									JSONArray jsonArray2=jsonObject2.getJSONArray("c");
									// Arrays are one longer than "c" to make room for the "全部"
									// entry at index 0. For example, two sub-areas 31 and 32 give
									// cId [0,31,32]; index 0 is replaced with -1 by the handlers.
									int[] str_id=new int[jsonArray2.length()+1];
									String[] str_name=new String[jsonArray2.length()+1];
									str_name[0]="全部"+beansfarea.getName();
									JSONObject jsonObject3;
									// Sub-area j-1 of the reply goes into slot j.
									for(int j=1;j<jsonArray2.length()+1;j++){
										jsonObject3=jsonArray2.getJSONObject(j-1);
										str_id[j]=jsonObject3.getInt("id");
										str_name[j]=jsonObject3.getString("name");
									}
									beansfarea.setcId(str_id);
									beansfarea.setcName(str_name);
									arrayList_beansfitness_Area.add(beansfarea);
								}
								// Only the left list is redrawn here; the right list was filled
								// directly above.
								adapterBusinessC.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if("elufil".equals(result)){//没有网络
					CToast.makeText(context, "没有网络", 2000, true).show();
				}
			}
		}
	}
	/**
	 * Binds venue beans to rows with a collect icon, a picture, a name, the center and distance,
	 * and a five-star rating with half stars. The collect icon starts Setfav directly.
	 */
	public class MyAdapterfitness extends BaseAdapter {
		 /**
		  * Shares the list it was given, the same list the venue task fills.
		  */
		 MyAdapterfitness(Context context, ArrayList<Beansfitness>beansfitness) {
			inflater = LayoutInflater.from(context);
			this.beansfitness=beansfitness;
		}
		@Override
		public int getCount() {
			return beansfitness.size();
		}
		@Override
		public Object getItem(int position) {
			return beansfitness.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.activity_main_fitness, null);
				holder.imgColl = (ImageView) convertView.findViewById(R.id.main_collect);//收藏
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.main_imageView);//场馆
				holder.class_name = (TextView) convertView
						.findViewById(R.id.main_classname);//场馆名字
				holder.class_position = (TextView) convertView
						.findViewById(R.id.main_position);//场馆地址
				holder.imgstart1 = (ImageView) convertView.findViewById(R.id.main_start1);//星级
				holder.imgstart2 = (ImageView) convertView.findViewById(R.id.main_start2);
				holder.imgstart3 = (ImageView) convertView.findViewById(R.id.main_start3);
				holder.imgstart4 = (ImageView) convertView.findViewById(R.id.main_start4);
				holder.imgstart5 = (ImageView) convertView.findViewById(R.id.main_start5);
				holder.main_rate = (TextView) convertView
						.findViewById(R.id.main_rate);//具体分数
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bean for this position is looked up on each bind, so a recycled row shows the
			// current bean.
			Beansfitness bf=beansfitness.get(position);
			// The bean keeps the collect icon of the row it is bound to.
			bf.setImg(holder.imgColl);
			// The icon's tag is the bound bean, which the click handler reads back.
			holder.imgColl.setTag(bf);
			// A liked value of 0 shows the empty collect icon; any other value shows it as
			// selected.
			if(bf.getLiked()==0){//收藏
				holder.imgColl.setBackgroundResource(R.drawable.icon_collectnormal);
			}else{
				holder.imgColl.setBackgroundResource(R.drawable.icon_collectselect);
			}
			// A new listener is set on each bind. It cancels any running Setfav, remembers the
			// bean in beansF, and collects or uncollects depending on the bean's liked flag.
			holder.imgColl.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// beansF is shared with onStart and Setfav; the last tap decides which bean
					// Setfav updates.
					beansF=(Beansfitness) v.getTag();
					// Only one collect request is tracked at a time.
					for(int i=0;i<arraylist_Setfav.size();i++){
						if(arraylist_Setfav.get(i)!=null&&arraylist_Setfav.get(i).getStatus()==AsyncTask.Status.RUNNING){
							arraylist_Setfav.get(i).cancel(true);
						}
					}
					arraylist_Setfav.clear();
					// isCollect records the direction for Setfav.onPostExecute to apply.
					if(beansF.getLiked()==0){//收藏
						isCollect=true;
						setfav=new Setfav();
						arraylist_Setfav.add(setfav);
						setfav.execute(HttpForNetData.URL_ALLCLASSFAV,beansF.getGymid());
					}else{
						isCollect=false;
						setfav=new Setfav();
						arraylist_Setfav.add(setfav);
						setfav.execute(HttpForNetData.URL_ALLCLASSUNFAV,beansF.getGymid());
					}
				}
			});
			holder.class_name.setVisibility(View.VISIBLE);
			holder.class_name.setText(bf.getGymname());
			// The center and distance are joined with a comma.
			holder.class_position.setText(bf.getCenter()+","+ bf.getDistance());
			
			// Shows the first image URL of the venue.
			ImageLoader.getInstance().displayImage(bf.getImageurl()[0], holder.imageview,HttpForNetData.getOption());
			Double rate=bf.getRate();
			holder.main_rate.setText(HttpForNetData.numberFormat1(rate));
			// The rate is cut to one decimal and split into a whole and a tenth part. For example,
			// 3.5 gives 35, so 3 and 5; 2.75 gives 27, so 2 and 7. All five stars start full, and
			// the switches below empty or halve them from the right.
			int rate_integer=((int)(rate*10))/10;
			int rate_point=((int)(rate*10))%10;
			holder.imgstart1.setBackgroundResource(R.drawable.icon_startselect);
			holder.imgstart2.setBackgroundResource(R.drawable.icon_startselect);
			holder.imgstart3.setBackgroundResource(R.drawable.icon_startselect);
			holder.imgstart4.setBackgroundResource(R.drawable.icon_startselect);
			holder.imgstart5.setBackgroundResource(R.drawable.icon_startselect);
			// With no tenths, the switch falls through from the first empty star to star five. For
			// example, 4.0 enters case 1 and empties star five; 5.0 matches no case and keeps all
			// five full.
			if(rate_point==0){
				switch(5-rate_integer){
				case 5:
					holder.imgstart1.setBackgroundResource(R.drawable.icon_startnormal);
				case 4:
					holder.imgstart2.setBackgroundResource(R.drawable.icon_startnormal);
				case 3:
					holder.imgstart3.setBackgroundResource(R.drawable.icon_startnormal);
				case 2:
					holder.imgstart4.setBackgroundResource(R.drawable.icon_startnormal);
				case 1:
					holder.imgstart5.setBackgroundResource(R.drawable.icon_startnormal);
				}
			}else if(rate_point>0&&rate_point<=5){//半星
				// Tenths 1 to 5 make the first star after the whole part half and the rest empty.
				// For example, 3.5 enters case 2: star four becomes half and, falling through,
				// star five becomes empty.
				switch(5-rate_integer){
				case 5:
					holder.imgstart1.setBackgroundResource(R.drawable.icon_starthalf);
				case 4:
					// The checks inside the fall-through make only the entry case half; the later
					// cases empty their stars.
					if(5-rate_integer==4){
						holder.imgstart2.setBackgroundResource(R.drawable.icon_starthalf);
					}else{
						holder.imgstart2.setBackgroundResource(R.drawable.icon_startnormal);
					}
				case 3:
					if(5-rate_integer==3){
						holder.imgstart3.setBackgroundResource(R.drawable.icon_starthalf);
					}else{
						holder.imgstart3.setBackgroundResource(R.drawable.icon_startnormal);
					}
				case 2:
					if(5-rate_integer==2){
						holder.imgstart4.setBackgroundResource(R.drawable.icon_starthalf);
					}else{
						holder.imgstart4.setBackgroundResource(R.drawable.icon_startnormal);
					}
				case 1:
					if(5-rate_integer==1){
						holder.imgstart5.setBackgroundResource(R.drawable.icon_starthalf);
					}else{
						holder.imgstart5.setBackgroundResource(R.drawable.icon_startnormal);
					}
				}
			}else{//小数大于5 进一颗整星
				// Tenths 6 to 9 round up to the next whole star. For example, 2.75 gives 4-2=2, so
				// stars four and five are emptied and three stay full.
				switch(4-rate_integer){
				case 4:
					holder.imgstart2.setBackgroundResource(R.drawable.icon_startnormal);
				case 3:
					holder.imgstart3.setBackgroundResource(R.drawable.icon_startnormal);
				case 2:
					holder.imgstart4.setBackgroundResource(R.drawable.icon_startnormal);
				case 1:
					holder.imgstart5.setBackgroundResource(R.drawable.icon_startnormal);
				}
			}
			return convertView;
		}
		private LayoutInflater inflater;// 取得layout加载器
		private ArrayList<Beansfitness>beansfitness=null;
		class ViewHolder {
			ImageView imgColl;
			ImageView imageview;
			TextView class_name;
			TextView class_position;
			ImageView imgstart1;
			ImageView imgstart2;
			ImageView imgstart3;
			ImageView imgstart4;
			ImageView imgstart5;
			TextView main_rate;
		}
	}
	/**
	 * Collects or uncollects the venue in beansF and shows the result. path[0] is the collect or
	 * uncollect URL and path[1] the venue id.
	 */
	private class Setfav extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String...path) {
			String response="elufil";
			if (!isCancelled()) {
				JSONObject jsObject = new JSONObject();
				try {
					// The only body field is the venue id as "gid".
					jsObject.put("gid",path[1]);
					response = HttpForNetData.postRequestForNetData(jsObject,path[0]);
				} catch (Exception e) {
				}
			} else {
				response="cancell";
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed request shows the no-network toast; a non-200 reply is ignored.
			if(!"elufil".equals(result)){
				try {
					String[]strs=result.split("elufil");
					int mNum = Integer.parseInt(strs[0]);
					if(strs.length==2&&200==mNum){
						JSONObject jsonObject=new JSONObject(strs[1]);
						// Success sets beansF's liked flag from isCollect; any other "error" shows
						// the server's "msg".
						if("0".equals(jsonObject.getString("error"))){
							adapterfitness.notifyDataSetChanged();
							// isCollect was set when the task started, so it still matches this
							// request.
							if(isCollect){
								CToast.makeText(context, "收藏成功", 2000, true).show();
								beansF.setLiked(1);
							}else{
								CToast.makeText(context, "取消收藏成功", 2000, true).show();
								beansF.setLiked(0);
							}
						}else{
							CToast.makeText(context, jsonObject.getString("msg"), 2000, true).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if("elufil".equals(result)){
					CToast.makeText(context, "没有网络", 2000, true).show();
				}
			}
		}
	}
	// 商圈 区域列表
	public class MyListviewBusiness extends BaseAdapter {
		 /**
		  * Binds the left-hand area list, highlighting one area by name according to
		  * str_businessCName_who.
		  */
		 MyListviewBusiness(Context context,ArrayList<BeansFitnessArea> arrayList_beansfa) {
			this.arrayList_beansfa=arrayList_beansfa;
			inflater = LayoutInflater.from(context);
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
		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.textview_4, null);
				holder.textView=(TextView) convertView.findViewById(R.id.textview4_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The area name is compared with the pending or the confirmed name; any row with an
			// equal name is highlighted.
			BeansFitnessArea bf=arrayList_beansfa.get(position);
			holder.textView.setText(bf.getName());// 区域名字
			// 1 highlights the area tapped but not yet confirmed.
			if(str_businessCName_who==1){
				if(str_businessCName.equals(bf.getName())){
					holder.textView.setTextColor(getResources().getColor(R.color.yellow));
				}else{
					holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
				}
			}else if(str_businessCName_who==2){
				// 2 highlights the area in effect, the one used by requests.
				if(str_businessCName_Click.equals(bf.getName())){
					holder.textView.setTextColor(getResources().getColor(R.color.yellow));
				}else{
					holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
				}
			}
			return convertView;
		}
		private LayoutInflater inflater;// 取得layout加载器
		private ArrayList<BeansFitnessArea> arrayList_beansfa=null;
		class ViewHolder {
			TextView textView;
		}
	}
	// 商圈 详细列表
	public class MyListviewBusinessC extends BaseAdapter {
		 /**
		  * Binds the right-hand list, highlighting every row whose text equals str_businessDName.
		  */
		 MyListviewBusinessC(Context context,ArrayList<String> arrayList_C) {
			this.arrayList_C=arrayList_C;
			inflater = LayoutInflater.from(context);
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
		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.textview_5, null);
				holder.textView=(TextView) convertView.findViewById(R.id.textview5_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are plain strings from array_businessCName.
			String str_c=arrayList_C.get(position);
			holder.textView.setText(str_c);// 商圈名字
			// Matching is by text, so the highlight follows the chosen name even after the list is
			// rebuilt for another area.
			if(str_businessDName.equals(str_c)){
				holder.textView.setTextColor(getResources().getColor(R.color.yellow));
			}else{
				holder.textView.setTextColor(getResources().getColor(R.color.black_5c57));
			}
			return convertView;
		}
		private LayoutInflater inflater;// 取得layout加载器
		private ArrayList<String> arrayList_C=null;
		class ViewHolder {
			TextView textView;
		}
	}
	// 搜索历史列表
	public class MySearch extends BaseAdapter {
		/**
		 * Binds the search history strings as plain text rows.
		 */
		MySearch(Context context,ArrayList<String> list) {
			inflater = LayoutInflater.from(context);
			arrayList=list;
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
		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.textview_5, null);
				holder.textView=(TextView) convertView.findViewById(R.id.textview5_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows the term as it is stored.
			String str_c=arrayList.get(position);
			holder.textView.setText(str_c);
			return convertView;
		}
		private LayoutInflater inflater;// 取得layout加载器
		private ArrayList<String> arrayList=null;
		class ViewHolder {
			TextView textView;
		}
	}
	/**
	 * Back first closes the search overlay. Otherwise it needs two presses within about two
	 * seconds to leave the app.
	 */
	@Override
	public void onBackPressed() {
		// With the overlay open, Back clears the keyword and reloads, like the overlay's back
		// button.
		if(main_searchlayout.getVisibility()==View.VISIBLE){
			Refresh();
		}else{
			// The first press shows a short toast and arms the counter; a background thread
			// disarms it after 2000 ms.
			if(mBackKeyPressedTimes==0){
				CToast.makeText(getApplicationContext(), "再按一次退出应用", 800, true).show();
				mBackKeyPressedTimes=1;
				// The thread sleeps and then resets the counter, so a second press after that
				// starts over.
				new Thread() {
					public void run() {
						try {
							sleep(2000);// 2秒内再按一次退出
							mBackKeyPressedTimes=0;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}else{
				// To leave the app, the GooutLogin and MineOver groups are closed. This page is in
				// the GooutLogin group, so it finishes too, and its onDestroy closes AppManagerAll.
				AppManagerGooutLogin.getInstance().exit();
				AppManagerMineOver.getInstance().exit();
				AppManagerGooutLogin.getInstance().exit();
			}
		}
	}
	/**
	 * 0 means no recent Back press and 1 means one within the last two seconds. It is written by
	 * the UI thread and by the timer thread.
	 */
	private int mBackKeyPressedTimes=0;
}
