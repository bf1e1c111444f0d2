/*
 * Shows the user's class bookings in two switchable tabs, current (request type "1") and finished
 * (type "2"), each a pull-to-refresh, load-more list with its own page counter and flags. Three
 * AsyncTask kinds post to the server: LogInfor and LogInforOver fetch a page of classes into the
 * rows behind My_Class and MyClassOver, and LogInforCheck asks about one order. Each task is
 * tracked in one of three lists so the paths that start a task can first cancel those still
 * running. Tapping a status-6 row shows a QR code overlay and starts a 3-second poll through
 * handler; a zero error code from the check marks that row as status 9 and ends the poll. onStop
 * cancels everything and onStart reloads the visible tab when needed.
 */
package com.torrerex.fitnow.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.allclass.ClassDetailActivity;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerMineOver;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zxing.encoding.EncodingHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch on view id serves the back arrow, both tab buttons, the loading overlay and
 * the QR overlay.
 */
public class Mine_order extends Activity implements View.OnClickListener{
	
	/**
	 * listViewNow and listViewOver share one screen area: a tab switch shows one and hides the
	 * other, and onStart reads listViewOver's visibility to decide which tab is active.
	 */
	private MyListView listViewNow=null;
	private MyListView listViewOver=null;
	private MyClassOver adapterover=null;
	private My_Class adapter_now=null;
	/**
	 * Each tab has a pressed and a normal layout. Only the normal ones get a listener, and a tap
	 * swaps both pairs, so the active tab shows its pressed look and only the other tab can be
	 * tapped.
	 */
	private LinearLayout mine_order_nowClasspress=null;
	private LinearLayout mine_order_nowClassnormal=null;
	private LinearLayout mine_order_overClasspress=null;
	private LinearLayout mine_order_overClassnormal=null;
	
	/**
	 * Field initializers run after the superclass constructor, so this is already valid here; it
	 * feeds the adapters and every toast.
	 */
	private Context context=this;
	/**
	 * type and typeOver never change and are sent as the "type" field of the list request, which
	 * is how one URL serves both tabs.
	 */
	private String type="1";
	private String typeOver="2";
	
	/**
	 * 1-based page counters sent as "page". Load-more raises them before the request and keeps the
	 * raised value whatever the reply; refresh resets them to 1. From a fresh screen, two
	 * load-mores send page 2, then page 3.
	 */
	private int pageNum=1;
	private int pageNumOver=1;

	/**
	 * Every add to arraylist_now, arraylist_over and arraylist_Check follows a clear of the same
	 * list, so each holds at most one task, the newest of its kind.
	 */
	private ArrayList<LogInfor> arraylist_now=new ArrayList<LogInfor>();
	/**
	 * These lists are handed to the adapters, which keep the same references, so the tasks change
	 * them directly and then call notifyDataSetChanged.
	 */
	private ArrayList<BeansMineNowClass>arraylist_BeansMNC=new ArrayList<BeansMineNowClass>();
	
	private ArrayList<LogInforOver> arraylist_over=new ArrayList<LogInforOver>();
	private ArrayList<BeansMineNowClass> arraylist_BeansOver =new ArrayList<BeansMineNowClass>();
	/**
	 * logInfor and logInforOver still point at the newest task after its list is cleared, which
	 * lets onStart ask whether that task was cancelled.
	 */
	private LogInfor logInfor=null;
	private LogInforOver logInforOver=null;
	
	/**
	 * Empty-state view shared by both tabs; isNowNothing and isOverNothing record which tab last
	 * came back empty, so a tab switch can show or hide it.
	 */
	private LinearLayout class_search_nothing=null;
	private LinearLayout main_loadinglayout;

	private ImageView mine_order_goback;
	
	/**
	 * Overlay that holds the QR code in order_img. A status-6 tap shows it. A tap on it, a
	 * zero-error check or onStop hides it.
	 */
	private RelativeLayout order_layout;
	private ImageView order_img;
	
	// Polls the check-in status every 3 seconds while the QR code is shown
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			// Rescheduling after each send keeps the chain going until
			// handler.removeCallbacks(runnable), which onStop, an overlay tap and a zero-error
			// check call.
			handler.postDelayed(this, 3000);
		}
	};
	/**
	 * Built on the main thread with the no-argument constructor, so ticks run on the UI thread
	 * next to onPostExecute; doInBackground reads only its parameters, so the shared fields are
	 * touched from that one thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick cancels running tasks of all three kinds before its check, so a page
				// load still in flight while the overlay is up is cancelled as well.
				for(int i=0;i<arraylist_over.size();i++){
					if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_over.get(i).cancel(true);
					}
				}
				arraylist_over.clear();
				
				for(int i=0;i<arraylist_now.size();i++){
					if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_now.get(i).cancel(true);
					}
				}
				arraylist_now.clear();
				
				for(int i=0;i<arraylist_Check.size();i++){
					if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_Check.get(i).cancel(true);
					}
				}
				arraylist_Check.clear();
				
				// order_id is set only when a status-6 row is tapped, and that tap also starts
				// this runnable. The poll therefore carries the order whose QR code was last
				// shown.
				loginforCheck=new LogInforCheck();
				arraylist_Check.add(loginforCheck);
				loginforCheck.execute(HttpForNetData.URL_ORDERCHECK,order_id);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_order);
		initView();
	}

	private void initView() {
		// Registers with both managers; onDestroy removes these same entries.
		AppManagerAll.getInstance().addActivity(Mine_order.this);
		AppManagerMineOver.getInstance().addActivity(Mine_order.this);
		class_search_nothing=(LinearLayout) findViewById(R.id.class_search_nothing);
		
		main_loadinglayout=(LinearLayout) findViewById(R.id.main_loadinglayout);
		// No case in onClick matches this view, so a tap falls to default and does nothing.
		// Setting a listener still makes the view clickable, so while it is visible it takes the
		// taps meant for the lists beneath.
		main_loadinglayout.setOnClickListener(this);
		
		mine_order_goback=(ImageView) findViewById(R.id.mine_order_goback);
		mine_order_goback.setOnClickListener(this);
		
		mine_order_nowClasspress=(LinearLayout) findViewById(R.id.mine_order_nowClasspress);
		mine_order_nowClassnormal=(LinearLayout) findViewById(R.id.mine_order_nowClassnormal);
		mine_order_overClasspress=(LinearLayout) findViewById(R.id.mine_order_overClasspress);
		mine_order_overClassnormal=(LinearLayout) findViewById(R.id.mine_order_overClassnormal);
		
		mine_order_nowClassnormal.setOnClickListener(this);
		mine_order_overClassnormal.setOnClickListener(this);
		
		listViewNow=(MyListView) findViewById(R.id.mine_ordernow);
		adapter_now=new My_Class(context, arraylist_BeansMNC);
		listViewNow.setAdapter(adapter_now);
		listViewNow.setPullUpLoadEnable(true);
		listViewNow.setMyListViewListener(new MyListView.MyListViewListener() {
			
			@Override
			public void onRefresh() {
				
				// A refresh restarts at page 1 and clears isNowLoaded, so the next switch back to
				// this tab reloads. It also sets isNowRefresh so the next successful reply replaces
				// the rows instead of appending.
				pageNum=1;
				isNowLoaded=false;
				isNowMore=false;
				isNowNew=true;
				isNowRefresh=true;
				
				// Pull-up is turned on again because an empty reply turns it off, and refresh is
				// the only path that restores it for this tab.
				listViewNow.setPullUpLoadEnable(true);
				class_search_nothing.setVisibility(View.GONE);
				
				// A refresh cancels tasks of all three kinds, a running check included, before
				// requesting page 1.
				for(int i=0;i<arraylist_Check.size();i++){
					if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_Check.get(i).cancel(true);
					}
				}
				arraylist_Check.clear();
				
				for(int i=0;i<arraylist_over.size();i++){
					if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_over.get(i).cancel(true);
					}
				}
				arraylist_over.clear();
				
				for(int i=0;i<arraylist_now.size();i++){
					if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_now.get(i).cancel(true);
					}
				}
				arraylist_now.clear();
				
				logInfor=new LogInfor();
				arraylist_now.add(logInfor);
				logInfor.execute(
						HttpForNetData.URL_MYLESSION,
						type,String.valueOf(pageNum)
						);
			}
			
			@Override
			public void onLoadMore() {
				
				// With isNowRefresh false, the reply's rows are appended after the rows already
				// shown.
				pageNum++;
				
				isNowNew=false;
				isNowMore=true;
				isNowRefresh=false;
				
				class_search_nothing.setVisibility(View.GONE);
				
				for(int i=0;i<arraylist_Check.size();i++){
					if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_Check.get(i).cancel(true);
					}
				}
				arraylist_Check.clear();
				
				for(int i=0;i<arraylist_now.size();i++){
					if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_now.get(i).cancel(true);
					}
				}
				arraylist_now.clear();
				
				for(int i=0;i<arraylist_over.size();i++){
					if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_over.get(i).cancel(true);
					}
				}
				arraylist_over.clear();
				
				logInfor=new LogInfor();
				arraylist_now.add(logInfor);
				logInfor.execute(
						HttpForNetData.URL_MYLESSION,
						type,String.valueOf(pageNum)
						);
			}
		});
		
		listViewNow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// parent.getAdapter() wraps My_Class because MyListView adds a header; its getItemId
				// subtracts the header and returns My_Class's id, which is the row's index in
				// arraylist_BeansMNC.
				int position2=(int) parent.getAdapter().getItemId(position);
				String cid=arraylist_BeansMNC.get(position2).getCid();
				
				// The extras are read from the same bean the index picked; the finished list's
				// handler sends the same keys.
				Intent intent=new Intent(Mine_order.this,ClassDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("source", "order");
				intent.putExtra("day", arraylist_BeansMNC.get(position2).getDay());
				intent.putExtra("teacher", arraylist_BeansMNC.get(position2).getCcoach());
				intent.putExtra("className", arraylist_BeansMNC.get(position2).getCname());
				startActivity(intent);
			}
		});
		listViewOver=(MyListView) findViewById(R.id.mine_orderorver);
		adapterover=new MyClassOver(context, arraylist_BeansOver);
		listViewOver.setAdapter(adapterover);
		listViewOver.setPullUpLoadEnable(true);
		// Same refresh and load-more rules as the current list, but driven by pageNumOver,
		// typeOver and the isOver flags, with replies handled by LogInforOver.
		listViewOver.setMyListViewListener(new MyListView.MyListViewListener() {
			
			@Override
			public void onRefresh() {
				pageNumOver=1;
				isOverLoaded=false;
				isOverMore=false;
				isOverNew=true;
				isOverRefresh=true;
				
				listViewOver.setPullUpLoadEnable(true);
				class_search_nothing.setVisibility(View.GONE);
				
				for(int i=0;i<arraylist_Check.size();i++){
					if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_Check.get(i).cancel(true);
					}
				}
				arraylist_Check.clear();
				
				for(int i=0;i<arraylist_now.size();i++){
					if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_now.get(i).cancel(true);
					}
				}
				arraylist_now.clear();
				
				for(int i=0;i<arraylist_over.size();i++){
					if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_over.get(i).cancel(true);
					}
				}
				arraylist_over.clear();
				
				logInforOver=new LogInforOver();
				arraylist_over.add(logInforOver);
				logInforOver.execute(
						HttpForNetData.URL_MYLESSION,
						typeOver,String.valueOf(pageNumOver)
						);
			}
			
			@Override
			public void onLoadMore() {
				pageNumOver++;
				isOverMore=true;
				isOverNew=false;
				isOverRefresh=false;
				
				class_search_nothing.setVisibility(View.GONE);
				
				for(int i=0;i<arraylist_Check.size();i++){
					if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_Check.get(i).cancel(true);
					}
				}
				arraylist_Check.clear();
				
				for(int i=0;i<arraylist_now.size();i++){
					if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_now.get(i).cancel(true);
					}
				}
				arraylist_now.clear();
				
				for(int i=0;i<arraylist_over.size();i++){
					if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_over.get(i).cancel(true);
					}
				}
				arraylist_over.clear();
				
				logInforOver=new LogInforOver();
				arraylist_over.add(logInforOver);
				logInforOver.execute(
						HttpForNetData.URL_MYLESSION,
						typeOver,String.valueOf(pageNumOver)
						);
			}
		});
		listViewOver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same header-adjusted index as in the current list, here into
				// arraylist_BeansOver.
				int position2=(int) parent.getAdapter().getItemId(position);
				String cid=arraylist_BeansOver.get(position2).getCid();

				Intent intent=new Intent(Mine_order.this,ClassDetailActivity.class);
				intent.putExtra("source", "order");
				intent.putExtra("cid", cid);
				intent.putExtra("day", arraylist_BeansOver.get(position2).getDay());
				intent.putExtra("teacher", arraylist_BeansOver.get(position2).getCcoach());
				intent.putExtra("className", arraylist_BeansOver.get(position2).getCname());
				startActivity(intent);
			}
		});
		
		order_layout=(RelativeLayout) findViewById(R.id.order_layout);
		order_layout.setOnClickListener(this);
		order_img=(ImageView) findViewById(R.id.order_tails_qrcode_img);
		
		// First load: page 1 of the current list. isNowNew makes an empty reply count as an empty
		// tab, and isNowRefresh stays false, so rows are appended to the still empty list.
		isNowNew=true;
		isNowMore=false;
		logInfor=new LogInfor();
		arraylist_now.add(logInfor);
		logInfor.execute(
				HttpForNetData.URL_MYLESSION,
				type,String.valueOf(pageNum)
				);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_order_goback:
			finish();
			break;
		case R.id.mine_order_nowClassnormal: 
			
			listViewNow.setVisibility(View.VISIBLE);
			listViewOver.setVisibility(View.GONE);
			mine_order_nowClasspress.setVisibility(View.VISIBLE);
			mine_order_nowClassnormal.setVisibility(View.GONE);
			mine_order_overClassnormal.setVisibility(View.VISIBLE);
			mine_order_overClasspress.setVisibility(View.GONE);
			
			if(isNowNothing){
				class_search_nothing.setVisibility(View.VISIBLE);
			}else{
				class_search_nothing.setVisibility(View.GONE);
			}
			
			// isNowLoaded is true once the current tab has loaded at least one page or found it
			// empty. Until then, each switch back clears the rows and reloads with the current
			// pageNum.
			if(!isNowLoaded){
				isNowMore=false;
				isNowNew=true;
				class_search_nothing.setVisibility(View.GONE);
				arraylist_BeansMNC.clear();
				main_loadinglayout.setVisibility(View.VISIBLE);
				// Only this tab's tasks are cancelled here; a load for the other tab keeps
				// running, and its reply still fills that tab's rows.
				for(int i=0;i<arraylist_now.size();i++){
					if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_now.get(i).cancel(true);
					}
				}
				arraylist_now.clear();
				logInfor=new LogInfor();
				arraylist_now.add(logInfor);
				logInfor.execute(
						HttpForNetData.URL_MYLESSION,
						type,String.valueOf(pageNum)
						);
			}
			
			break;
		case R.id.mine_order_overClassnormal:
			
			listViewNow.setVisibility(View.GONE);
			listViewOver.setVisibility(View.VISIBLE);
			mine_order_nowClasspress.setVisibility(View.GONE);
			mine_order_nowClassnormal.setVisibility(View.VISIBLE);
			mine_order_overClassnormal.setVisibility(View.GONE);
			mine_order_overClasspress.setVisibility(View.VISIBLE);
			
			if(isOverNothing){
				class_search_nothing.setVisibility(View.VISIBLE);
			}else{
				class_search_nothing.setVisibility(View.GONE);
			}
			// isOverLoaded works like isNowLoaded for the finished tab. The finished list is first
			// fetched here, on the first switch to that tab, because onCreate loads only the
			// current tab.
			if(!isOverLoaded){
				isOverMore=false;
				isOverNew=true;
				class_search_nothing.setVisibility(View.GONE);
				arraylist_BeansOver.clear();
				main_loadinglayout.setVisibility(View.VISIBLE);
				for(int i=0;i<arraylist_over.size();i++){
					if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
						arraylist_over.get(i).cancel(true);
					}
				}
				arraylist_over.clear();
				logInforOver=new LogInforOver();
				arraylist_over.add(logInforOver);
				logInforOver.execute(
						HttpForNetData.URL_MYLESSION,
						typeOver,String.valueOf(pageNumOver)
						);
				
			}break;
		case R.id.order_layout:
			// The poll is stopped first so no tick can start another check; then the loads and
			// checks are cancelled, the overlay hidden and one last check sent for the same
			// order_id.
			handler.removeCallbacks(runnable);
			
			for(int i=0;i<arraylist_over.size();i++){
				if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
					arraylist_over.get(i).cancel(true);
				}
			}
			arraylist_over.clear();
			
			for(int i=0;i<arraylist_now.size();i++){
				if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
					arraylist_now.get(i).cancel(true);
				}
			}
			arraylist_now.clear();
			
			order_layout.setVisibility(View.GONE);
			
			for(int i=0;i<arraylist_Check.size();i++){
				if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
					arraylist_Check.get(i).cancel(true);
				}
			}
			arraylist_Check.clear();
			
			loginforCheck=new LogInforCheck();
			arraylist_Check.add(loginforCheck);
			loginforCheck.execute(HttpForNetData.URL_ORDERCHECK,order_id);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of the current list. params are the URL, type and page number; type and
	 * page go into a JSON body that HttpForNetData.postRequestForNetData posts to the URL.
	 */
	private class LogInfor extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String str="";

			// Returns "cancell" if the task was cancelled as it started; a cancelled task's result
			// goes to onCancelled, not onPostExecute, so this value is never parsed.
			if(!isCancelled()){
				// str is preset to "elufil", so if the post throws, that value is returned and
				// onPostExecute shows the no-network toast.
				str="elufil";
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("type",params[1]);
					jsonObject.put("page", params[2]);
					
					str= HttpForNetData.postRequestForNetData(jsonObject, params[0]);
				} catch (Exception e) {
				}
			}else{
				str="cancell";
			}
			return str;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listViewNow.stopAll();
			listViewOver.stopAll();
			main_loadinglayout.setVisibility(View.GONE);
			// Any other result is split on "elufil": the part before must parse as an int and
			// exactly one part must follow. A result of 200, the separator, then a JSON body gives
			// split length 2 and codeNum 200, so the body is parsed. A non-numeric first part
			// throws NumberFormatException, which the catch below prints and otherwise ignores.
			if(!"elufil".equals(result)){
				try {
					String[] split = result.split("elufil");
					int codeNum = Integer.parseInt(split[0]);
					if(split.length==2&&200==codeNum){
						// On an expired token the user is sent to LoginActivity; rows and flags
						// stay as they were and this activity stays open.
						boolean tokenOverTime= HttpForNetData.isTokenOverTime(split[1]);
						if(tokenOverTime){
							CToast.makeText(context, "请重新登录", 2000, true).show();
							Mine_order.this.startActivity(new Intent(Mine_order.this,LoginActivity.class));
						}else{
							JSONObject jsonObject2 = new JSONObject(split[1]);
							// Only an error of "0" changes rows or flags; any other value leaves
							// the tab as it was.
							if(jsonObject2.getString("error").equals("0")){
								JSONArray jsonArray = jsonObject2.getJSONArray("classes");
								
								// An empty page ends paging: pull-up is turned off either way.
								// Only a first page or refresh (isNowNew) marks the tab empty and
								// loaded, while an empty load-more just shows a toast.
								if(jsonArray.length()>0){
									isNowLoaded=true;
									isNowNothing=false;
								}else{
									if(isNowNew){
										isNowNothing=true;
										isNowLoaded=true;
										class_search_nothing.setVisibility(View.VISIBLE);
									}else if(isNowMore){
										CToast.makeText(context, "没有更多课程", 2000, true).show();
									}
									listViewNow.setPullUpLoadEnable(false);
								}
								 
								// Old rows are cleared only when a successful reply arrives, so a
								// failed refresh leaves the previous rows on screen. The reset
								// makes later load-more replies append.
								if(isNowRefresh){
									arraylist_BeansMNC.clear();
									adapter_now.notifyDataSetChanged();
									isNowRefresh=false;
								}
								// getString and getInt throw on a missing key, so one bad entry
								// ends the loop in the catch below and keeps the rows added before
								// it.
								for (int i = 0; i < jsonArray.length(); i++) {
									BeansMineNowClass beansmnc=new BeansMineNowClass();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									beansmnc.setWeek(jsonObject.getString("week"));
									beansmnc.setSort(jsonObject.getString("sort"));
									beansmnc.setQr(jsonObject.getString("qr"));
									beansmnc.setCid(jsonObject.getString("cid"));
									beansmnc.setOrder_id(jsonObject.getString("order_id"));
									beansmnc.setDay(jsonObject.getString("day"));
									beansmnc.setCgym(jsonObject.getString("cgym"));
									beansmnc.setCcoach(jsonObject.getString("ccoach"));
									beansmnc.setCname(jsonObject.getString("cname"));
									beansmnc.setStatus(jsonObject.getInt("status"));
									beansmnc.setCarea(jsonObject.getString("carea"));
									beansmnc.setTime(jsonObject.getString("time"));
									beansmnc.setClevel(jsonObject.getString("clevel"));
									beansmnc.setIcon(jsonObject.getString("icon"));
									beansmnc.setLevel(jsonObject.getInt("level"));
									arraylist_BeansMNC.add(beansmnc);
									adapter_now.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("elufil".equals(result)){
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	}
	/**
	 * Adapter for finished rows: same item layout as My_Class, but only the status label, no level
	 * badge and no tap action on the label. getItemId returns the position, which the item click
	 * handler uses as the list index.
	 */
	public class MyClassOver extends BaseAdapter {
		
		private ArrayList<BeansMineNowClass> arrayList=null; 
		
		private LayoutInflater inflater; 

		MyClassOver(Context context,ArrayList<BeansMineNowClass> arrayList2) {
			
			this.arrayList=arrayList2;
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null; 
			if (convertView == null) { 
				holder = new ViewHolder(); 
				convertView = inflater.inflate(R.layout.mine_order_item, null); 
				holder.icon = (ImageView) convertView.findViewById(R.id.allclass_item_icon); 
				holder.name = (TextView) convertView.findViewById(R.id.allclass_item_name); 
				holder.time = (TextView) convertView.findViewById(R.id.allclass_item_time); 
				holder.addr = (TextView) convertView.findViewById(R.id.allclass_item_addr); 
				holder.nameclass=(TextView) convertView.findViewById(R.id.allclass_item_nameClass);
				convertView.setTag(holder); 
			} else { 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			holder.nameclass.setVisibility(View.VISIBLE);
			holder.name.setText(arrayList.get(position).getCname());
			holder.time.setText(arrayList.get(position).getTime()+","+arrayList.get(position).getDay()+arrayList.get(position).getWeek());
			holder.addr.setText(arrayList.get(position).getCgym()+" "+arrayList.get(position).getCarea());
			// Status 10 uses text size 8 and the other listed statuses use 11; an unlisted status
			// leaves the text and size a recycled view last showed.
			switch (arrayList.get(position).getStatus()) {
			case -1:
				holder.nameclass.setText("未约上");
				holder.nameclass.setTextSize(11);
				break;
			case 3:
				holder.nameclass.setText("确认中"); 
				holder.nameclass.setTextSize(11);
				break;
			case 6:
				holder.nameclass.setText("点击签到");
				holder.nameclass.setTextSize(11);  
				break;
			case 9:
				holder.nameclass.setText("已签到");     
				holder.nameclass.setTextSize(11);
				break;
			case 10:
				holder.nameclass.setText("签到仅限当日"); 
				holder.nameclass.setTextSize(8);
				break;
			default:
				break;
			}
			ImageLoader.getInstance().displayImage(arrayList.get(position).getIcon(), holder.icon, HttpForNetData.getOptionCircle2());
			return convertView; 
		} 
		class ViewHolder { 
			ImageView icon=null; 
			TextView name =null; 
			TextView time=null; 
			TextView addr=null;
			TextView nameclass=null;
		} 
	}
	
	/**
	 * Adapter for current rows. It also draws a level badge and stores the row's bean in the label
	 * layout's tag, so a click listener can read the bean from the view it is given.
	 */
	public class My_Class extends BaseAdapter {  
		
		private ArrayList<BeansMineNowClass> arrayList=null; 
		
		private LayoutInflater inflater; 

		My_Class(Context context,ArrayList<BeansMineNowClass> arrayList2) {
			
			this.arrayList=arrayList2;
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null; 
			if (convertView == null) { 
				holder = new ViewHolder(); 
				convertView = inflater.inflate(R.layout.mine_order_item, null); 
				holder.icon = (ImageView) convertView.findViewById(R.id.allclass_item_icon); 
				holder.name = (TextView) convertView.findViewById(R.id.allclass_item_name); 
				holder.time = (TextView) convertView.findViewById(R.id.allclass_item_time); 
				holder.addr = (TextView) convertView.findViewById(R.id.allclass_item_addr); 
				holder.nameclass=(TextView) convertView.findViewById(R.id.allclass_item_nameClass);
				holder.nameclasslayout=(LinearLayout) convertView.findViewById(R.id.allclass_item_nameClasslayout);
				holder.level=(ImageView) convertView.findViewById(R.id.allclass_item_level);
				convertView.setTag(holder); 
			} else { 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			holder.nameclass.setVisibility(View.VISIBLE);
			holder.name.setText(arrayList.get(position).getCname());
			holder.time.setText(arrayList.get(position).getTime()+","+arrayList.get(position).getDay()+arrayList.get(position).getWeek());
			holder.addr.setText(arrayList.get(position).getCgym()+" "+arrayList.get(position).getCarea());
			switch (arrayList.get(position).getStatus()) {
			case -1:
				holder.nameclass.setText("未约上");
				// Each listed status resets the tag and click listener; any other status keeps
				// whatever listener the recycled view had.
				holder.nameclasslayout.setTag(arrayList.get(position));
				holder.nameclass.setTextSize(11);
				holder.nameclasslayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case 3:
				holder.nameclass.setText("确认中"); 
				holder.nameclasslayout.setTag(arrayList.get(position));
				holder.nameclass.setTextSize(11);
				holder.nameclasslayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case 6:
				holder.nameclass.setText("点击签到");
				holder.nameclasslayout.setTag(arrayList.get(position));
				holder.nameclass.setTextSize(11);
				holder.nameclasslayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// postDelayed queues the first tick 10 ms out on the main thread. It
						// cannot run before this onClick returns, and by then order_id holds this
						// row's order if the QR code was built.
						handler.postDelayed(runnable, 10);
						MobclickAgent.onEvent(Mine_order.this, "click_myclass_checkin");
						// beMNC is the same object held in arraylist_BeansMNC, so LogInforCheck's
						// setStatus(9) on it changes this row once the adapter is notified.
						beMNC = (BeansMineNowClass) v.getTag();
						try {
							// The code is built from the row's qr string at 450 pixels. On
							// WriterException the overlay stays hidden and order_id keeps its
							// earlier value.
							Bitmap qrCodeBitmap = EncodingHandler.createQRCode(beMNC.getQr(), 450);
							order_img.setImageBitmap(qrCodeBitmap);
							order_layout.setVisibility(View.VISIBLE);
							order_id=beMNC.getOrder_id();
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 9:
				holder.nameclass.setText("已签到");     
				holder.nameclasslayout.setTag(arrayList.get(position));
				holder.nameclass.setTextSize(11);
				holder.nameclasslayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case 10:
				holder.nameclass.setText("签到仅限当日"); 
				holder.nameclass.setTextSize(8);
				holder.nameclasslayout.setTag(arrayList.get(position));
				holder.nameclasslayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				break;
			default:
				break;
			}
			// Only levels 10, 30 and 50 set the badge; any other level leaves the badge ImageView
			// as the recycled view had it.
			if(arrayList.get(position).getLevel()==10){
				ImageLoader.getInstance().displayImage(icon_10, holder.level, HttpForNetData.getOption());
			}else if(arrayList.get(position).getLevel()==30){
				ImageLoader.getInstance().displayImage(icon_30, holder.level, HttpForNetData.getOption());
			}else if(arrayList.get(position).getLevel()==50){
				ImageLoader.getInstance().displayImage(icon_50, holder.level, HttpForNetData.getOption());
			}
			ImageLoader.getInstance().displayImage(arrayList.get(position).getIcon(), holder.icon, HttpForNetData.getOptionCircle2());
			return convertView; 
		} 
		class ViewHolder { 
			ImageView icon=null; 
			ImageView level=null;
			TextView name =null; 
			TextView time=null; 
			TextView addr=null;
			TextView nameclass=null;
			LinearLayout nameclasslayout=null;
		} 
	} 
	
	/**
	 * Same request and reply handling as LogInfor, for the finished list. Differences: a refresh
	 * clears rows without an immediate notify, the adapter is notified once after the loop, and
	 * level is not read for these rows.
	 */
	private class LogInforOver extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String str="";
			if(!isCancelled()){
				str="elufil";
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("type",params[1]);
					jsonObject.put("page", params[2]);
					str= HttpForNetData.postRequestForNetData(jsonObject, params[0]);
				} catch (Exception e) {

				}
			}else{
				str="cancell";
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listViewNow.stopAll();
			listViewOver.stopAll();
			main_loadinglayout.setVisibility(View.GONE);
			if(!"elufil".equals(result)){
				try {
					String[] split = result.split("elufil");
					int codeNum = Integer.parseInt(split[0]);
					if(split.length==2&&200==codeNum){
						boolean tokenOverTime= HttpForNetData.isTokenOverTime(split[1]);
						if(tokenOverTime){
							CToast.makeText(context, "请重新登录", 2000, true).show();
							Mine_order.this.startActivity(new Intent(Mine_order.this,LoginActivity.class));
						}else{
							JSONObject jsonObject2 = new JSONObject(split[1]);
							if(jsonObject2.getString("error").equals("0")){
								JSONArray jsonArray = jsonObject2.getJSONArray("classes");

								if(jsonArray.length()>0){
									isOverLoaded=true;
									isOverNothing=false;
								}else{
									if(isOverNew){
										class_search_nothing.setVisibility(View.VISIBLE);
										isOverNothing=true;
										isOverLoaded=true;
									}else if(isOverMore){
										CToast.makeText(context, "没有更多课程", 2000, true).show();
									}
									listViewOver.setPullUpLoadEnable(false);
								}

								if(isOverRefresh){
									arraylist_BeansOver.clear();
									isOverRefresh=false;
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									BeansMineNowClass beansmnc=new BeansMineNowClass();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									beansmnc.setWeek(jsonObject.getString("week"));
									beansmnc.setSort(jsonObject.getString("sort"));
									beansmnc.setQr(jsonObject.getString("qr"));
									beansmnc.setCid(jsonObject.getString("cid"));
									beansmnc.setOrder_id(jsonObject.getString("order_id"));
									beansmnc.setDay(jsonObject.getString("day"));
									beansmnc.setCgym(jsonObject.getString("cgym"));
									beansmnc.setCcoach(jsonObject.getString("ccoach"));
									beansmnc.setCname(jsonObject.getString("cname"));
									beansmnc.setStatus(jsonObject.getInt("status"));
									beansmnc.setCarea(jsonObject.getString("carea"));
									beansmnc.setTime(jsonObject.getString("time"));
									beansmnc.setClevel(jsonObject.getString("clevel"));
									arraylist_BeansOver.add(beansmnc);
									beansmnc.setIcon(jsonObject.getString("icon"));
								}
								adapterover.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("elufil".equals(result)){
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}   
	}
	
	/**
	 * The refresh flags are turned back off by the first successful reply that uses them, not by a
	 * failure.
	 */
	private boolean isNowRefresh=false;
	private boolean isOverRefresh=false;

	/**
	 * Boxed Booleans, unboxed in the if tests; they start false and are only ever assigned true or
	 * false, never null.
	 */
	private Boolean isOverLoaded=false;
	private Boolean isNowLoaded=false;
	private LogInforCheck loginforCheck=null;
	private ArrayList<LogInforCheck> arraylist_Check=new ArrayList<LogInforCheck>();
	/**
	 * The check request sends this as "order_id"; it is assigned only in the status-6 click
	 * listener.
	 */
	private String order_id;
	private String icon_10="drawable://"+R.drawable.icon_10;
	private String icon_30="drawable://"+R.drawable.icon_30;
	private String icon_50="drawable://"+R.drawable.icon_50;
	private BeansMineNowClass beMNC=null;
	/**
	 * isNowNew/isNowMore and isOverNew/isOverMore tell the reply handler whether an empty page
	 * means an empty tab or the end of paging. Each path that sets them makes one true and the
	 * other false; onStart leaves them as they are.
	 */
	private boolean isNowNew=false;
	private boolean isNowMore=false;
	private boolean isNowNothing=false;
	private boolean isOverNothing=false;
	private boolean isOverNew=false;
	private boolean isOverMore=false;

	/**
	 * Checks one order. params are the URL and order_id, sent as "order_id" in the JSON body. Each
	 * poll tick and each overlay tap starts one; error and token handling follow the list tasks.
	 */
	private class LogInforCheck extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String str="";
			if(!isCancelled()){
				str="elufil";
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("order_id", params[1]);
					str= HttpForNetData.postRequestForNetData(jsonObject, params[0]);
				} catch (Exception e) {

				}
			}else{
				str="cancell";
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			listViewNow.stopAll();
			listViewOver.stopAll();
			if(!"elufil".equals(result)){
				try {
					String[] split = result.split("elufil");
					int codeNum = Integer.parseInt(split[0]);
					if(split.length==2&&200==codeNum){
						boolean tokenOverTime= HttpForNetData.isTokenOverTime(split[1]);
						if(tokenOverTime){
							CToast.makeText(context, "请重新登录", 2000, true).show();
							Mine_order.this.startActivity(new Intent(Mine_order.this,LoginActivity.class));
						}else{

							JSONObject jsonObject2 = new JSONObject(split[1]);
							// error is read with getInt here, while the list tasks compare the
							// string "0".
							int error=jsonObject2.getInt("error");
							switch (error) {
							case 0:
								// beMNC is set here because a check only starts after a status-6
								// tap assigned it: either through the poll that tap started or
								// through the overlay that tap showed.
								handler.removeCallbacks(runnable);

								main_loadinglayout.setVisibility(View.GONE);

								beMNC.setStatus(9);
								for(int i=0;i<arraylist_over.size();i++){
									if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
										arraylist_over.get(i).cancel(true);
									}
								}
								arraylist_over.clear();

								for(int i=0;i<arraylist_now.size();i++){
									if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
										arraylist_now.get(i).cancel(true);
									}
								}
								arraylist_now.clear();

								order_layout.setVisibility(View.GONE);

								for(int i=0;i<arraylist_Check.size();i++){
									if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
										arraylist_Check.get(i).cancel(true);
									}
								}
								arraylist_Check.clear();
								break;
							// For error codes -2 to -5 the server message is shown and the QR
							// overlay is shown again, even after a tap stopped the poll. Any other
							// nonzero code falls to default and changes nothing.
							case -2:
							case -3:
							case -4:
							case -5:
								CToast.makeText(context,jsonObject2.getString("msg" ), 2000, true).show();
								order_layout.setVisibility(View.VISIBLE);
								break;

							default:
								break;
							}
							// Runs for every error code once the token is valid, which redraws the
							// current list with any status change made above.
							adapter_now.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("elufil".equals(result)){
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the token flag is anything but "no", or onStop cancelled the visible tab's load, the
		// flag is reset and the visible tab is reloaded. This covers a return here after
		// LoginActivity was opened.
		if(!"no".equals(HttpForNetData.isTokenOverPhone)||(listViewOver.getVisibility()==View.VISIBLE?logInforOver:logInfor).isCancelled()){
			// Reset before reloading so the next onStart does not reload again unless the flag
			// changes or another load is cut off.
			HttpForNetData.isTokenOverPhone="no";

			for(int i=0;i<arraylist_over.size();i++){
				if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
					arraylist_over.get(i).cancel(true);
				}
			}
			arraylist_over.clear();
			for(int i=0;i<arraylist_now.size();i++){
				if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
					arraylist_now.get(i).cancel(true);
				}
			}
			arraylist_now.clear();

			// The reload asks for the tab's current page number with its flags as they are; unlike
			// a tab switch, it does not clear the rows first.
			main_loadinglayout.setVisibility(View.VISIBLE);
			if(listViewOver.getVisibility()==View.VISIBLE){
				logInforOver=new LogInforOver();
				arraylist_over.add(logInforOver);
				logInforOver.execute(
						HttpForNetData.URL_MYLESSION,
						typeOver,String.valueOf(pageNumOver)
						);
				
			}else{
				logInfor=new LogInfor();
				arraylist_now.add(logInfor);
				logInfor.execute(
						HttpForNetData.URL_MYLESSION,
						type,String.valueOf(pageNum)
						);
			}
		}
	}

	@Override
	protected void onStop() {
		// Only RUNNING tasks are cancelled, so a load that already finished leaves isCancelled
		// false and onStart skips the reload, while a load cut off here is reloaded on return.
		super.onStop();
		main_loadinglayout.setVisibility(View.GONE);
		for(int i=0;i<arraylist_over.size();i++){
			if(arraylist_over.get(i)!=null&&(arraylist_over.get(i).getStatus()==AsyncTask.Status.RUNNING)){
				arraylist_over.get(i).cancel(true);
			}
		}
		arraylist_over.clear();
		
		for(int i=0;i<arraylist_now.size();i++){
			if(arraylist_now.get(i)!=null&&(arraylist_now.get(i).getStatus()==AsyncTask.Status.RUNNING)){
				arraylist_now.get(i).cancel(true);
			}
		}
		arraylist_now.clear();
		
		order_layout.setVisibility(View.GONE);
		
		for(int i=0;i<arraylist_Check.size();i++){
			if(arraylist_Check.get(i)!=null&&(arraylist_Check.get(i).getStatus()==AsyncTask.Status.RUNNING)){
				arraylist_Check.get(i).cancel(true);
			}
		}
		arraylist_Check.clear();
		
		// Stops the poll while the activity is not visible; the overlay is hidden too, so on
		// return a new status-6 tap is needed to poll again.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entries initView added to both managers.
		AppManagerAll.getInstance().removeActivity(Mine_order.this);
		AppManagerMineOver.getInstance().removeActivity(Mine_order.this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent expects onResume and onPause to be reported in pairs for each activity to
		// track its sessions.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}
}
