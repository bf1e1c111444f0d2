/*
 * Shows the user's favourited gyms in a list and lets them open one or remove it from favourites.
 * initView wires the list to the MyCollect adapter over arrayList_beansCollect and starts a
 * GetMineCollect task that posts the stored coordinates; its reply replaces the rows. Each load or
 * unfavourite task is kept in a list so a new one cancels any still running, and onStop cancels
 * loads so onStart can restart them. A row tap opens ClassLookActivity for that gym with today's
 * date, while the star button starts a Setfav request and drops the row from the list at once,
 * without waiting for the reply.
 */
package com.torrerex.fitnow.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.allclass.ClassLookActivity;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerMineOver;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate assigns getMine before the first onStart reads it, and
 * onStop cancellation is what makes onStart reload.
 */
public class MineCollect extends Activity implements View.OnClickListener{
	
	private Context context = this;
	/**
	 * The most recent load task; onStart calls isCancelled on it to decide whether to reload.
	 */
	private GetMineCollect getMine;
	/**
	 * Holds at most one task, because every start cancels the running ones and clears the list
	 * first.
	 */
	private ArrayList<GetMineCollect>arraylist_GetMineCollect = new ArrayList<GetMineCollect>();
	private ListView listView;
	private  MyCollect adapter;
	/**
	 * The same list instance is handed to the adapter, so changes here appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<BeansCollect>arrayList_beansCollect = new ArrayList<BeansCollect>();
	/**
	 * The bean behind the favourite button tapped most recently.
	 */
	private BeansCollect beansF;
	private LinearLayout mine_search_nothing,main_loadinglayout;
	/**
	 * 取消收藏
	 */
	private ArrayList<Setfav>arraylist_Setfav = new ArrayList<Setfav>();
	private Setfav setfav;
	/**
	 * Today's date, built once in initView, so it keeps the creation day even if the screen stays
	 * open past midnight.
	 */
	private String year_month_day;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minecollect);
		initView();
	}
	
	/**
	 * Registers with both activity managers (undone in onDestroy), binds the views, then starts
	 * the first load.
	 */
	private void initView() {
		
		AppManagerAll.getInstance().addActivity(this);
		AppManagerMineOver.getInstance().addActivity(this);
		
		mine_search_nothing = (LinearLayout)findViewById(R.id.mine_search_nothing);
		main_loadinglayout = (LinearLayout)findViewById(R.id.main_loadinglayout);
		// Setting a listener makes the overlay clickable, so taps on it end in the empty onClick
		// instead of reaching the list beneath.
		main_loadinglayout.setOnClickListener(this);
		
		ImageView goBack = (ImageView)findViewById(R.id.goback);
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MineCollect.this.finish();
			}
		});
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("我收藏的场馆");
		
		listView = (ListView)findViewById(R.id.minecollect_listview);
		adapter = new MyCollect(context, arrayList_beansCollect);
		listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
		
		//时间
		Calendar ca = Calendar.getInstance();
		int int_year = ca.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so a March date gives 2 here and 3 after the +1.
		int int_month = ca.get(Calendar.MONTH)+1;
		int int_day = ca.get(Calendar.DATE);
		
		// Year, month and day joined with dashes; month and day each go through
		// HttpForNetData.toLeng2.
		year_month_day = new StringBuilder().append(int_year).append("-").append(HttpForNetData.toLeng2(int_month)).append("-").append(HttpForNetData.toLeng2(int_day)).toString();
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// getItemId returns the position itself, so p indexes arrayList_beansCollect
				// directly, which is the adapter's own list.
				int p = (int)(parent.getAdapter().getItemId(position));
				String gymId = arrayList_beansCollect.get(p).getGymid();
				String coursecategory = arrayList_beansCollect.get(p).getCoursecategory();
				
				Intent intent = new Intent(MineCollect.this, ClassLookActivity.class);
				intent.putExtra("gymId",gymId);
				intent.putExtra("day",year_month_day);
				intent.putExtra("coursecategory",coursecategory);
				intent.putExtra("source","MineCollect");
				MineCollect.this.startActivity(intent);
				
			} 
		});
		//获取网络数据
		
		main_loadinglayout.setVisibility(View.VISIBLE);
		//这里就可以让所有的loading出现了 
		for(int i = 0; i < arraylist_GetMineCollect.size(); i++){
			// On the first call the list is still empty; the loop matters only when this path runs
			// again.
			if(arraylist_GetMineCollect.get(i) != null && arraylist_GetMineCollect.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetMineCollect.get(i).cancel(true);
			}
		}
		arraylist_GetMineCollect.clear();
		getMine = new GetMineCollect();
		arraylist_GetMineCollect.add(getMine);
		// Parameter order is URL, longitude, latitude; doInBackground reads them back as
		// params[0], [1] and [2].
		getMine.execute(HttpForNetData.URL_PRIVATE,HttpForNetData.lontitude,HttpForNetData.latitude);
		
		
	}

	
	
	/**
	 * getMine is always set by initView before the first onStart, so the check below has a task to
	 * read.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Reload when the shared flag is not "no" or onStop cancelled the last load, then reset
		// the flag so the next onStart skips the reload until other code sets it again.
		if(!"no".equals(HttpForNetData.isTokenOverPhone)||getMine.isCancelled()){
			HttpForNetData.isTokenOverPhone = "no";
			//这里就可以让所有的loading出现了 
			main_loadinglayout.setVisibility(View.VISIBLE);
			for(int i = 0; i < arraylist_GetMineCollect.size(); i++){
				if(arraylist_GetMineCollect.get(i) != null && arraylist_GetMineCollect.get(i).getStatus() == AsyncTask.Status.RUNNING){
					arraylist_GetMineCollect.get(i).cancel(true);
				}
			}
			arraylist_GetMineCollect.clear();
			getMine = new GetMineCollect();
			arraylist_GetMineCollect.add(getMine);
			getMine.execute(HttpForNetData.URL_PRIVATE,HttpForNetData.lontitude,HttpForNetData.latitude);
		}
	
	}

	/**
	 * Only a task still RUNNING is cancelled; a load that already finished is not marked
	 * cancelled, so the next onStart reloads only if the shared flag says so. Unfavourite tasks
	 * are left alone here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		for(int i = 0; i < arraylist_GetMineCollect.size(); i++){
			if(arraylist_GetMineCollect.get(i) != null && arraylist_GetMineCollect.get(i).getStatus() == AsyncTask.Status.RUNNING){
				arraylist_GetMineCollect.get(i).cancel(true);
			}
		}
		arraylist_GetMineCollect.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView.destroyDrawingCache();
		AppManagerAll.getInstance().removeActivity(this);
		AppManagerMineOver.getInstance().removeActivity(this);
	}
	
	
	@Override
   	public void onResume() {
   		super.onResume();
   		// Umeng analytics session tracking, paired with MobclickAgent.onPause below.
   		MobclickAgent.onResume(this);
   	}
   	
   	@Override
   	public void onPause() {
   		super.onPause();
   		MobclickAgent.onPause(this);
   	}
	

	
	
	/**
	 * Loads the favourites: the background step returns the raw reply string or the failure
	 * marker, and onPostExecute parses it on the UI thread and fills the list.
	 */
	private class GetMineCollect extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// The marker stays as the result when the request throws, which onPostExecute reports
			// as having no network.
			String string = "elufil";
			if(!this.isCancelled()){
				//获取数据
				JSONObject jsObject = new JSONObject();
				try {
					// The request body is a JSON object with keys "lot" and "lat" holding the two
					// coordinate strings.
					jsObject.put("lot", params[1]);//这是经度--longitude
					jsObject.put("lat", params[2]);//这是纬度 -- latitude
					//发送请求
					string = HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
				}
			}else{
				// Returns "cancell" if the task was cancelled as it started; a cancelled task's
				// result goes to onCancelled, not onPostExecute, so this value is never parsed.
				string = "cancell";
			}
			return string;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//当返回成功之后 loading关闭
			main_loadinglayout.setVisibility(View.GONE);
			
			if (!"elufil".equals(result)) {
				// 如果不是异常 解析数据
				try {
					// A reply is expected as status code, marker, body; for example "200", marker,
					// then JSON splits into s[0] "200" and s[1] the JSON. A non-numeric code makes
					// parseInt throw into the catch below; any other code or part count is
					// ignored, leaving the list as it was.
					String[] s = result.split("elufil");
					int codeNum = Integer.parseInt(s[0]);
					if (s.length == 2 && 200 == codeNum) {
						
						mine_search_nothing.setVisibility(View.GONE);
						
						// The expired-token check comes before JSON parsing; it opens
						// LoginActivity without finishing this screen.
						if(HttpForNetData.isTokenOverTime(s[1])){
							//需要重新登录
							CToast.makeText(context, "请重新登录", 2000,true).show();
							startActivity(new Intent(MineCollect.this, LoginActivity.class));
						}else {
							JSONObject jsonObject2 = new JSONObject(s[1]);
							// The server marks success with error "0"; any other value shows its
							// "msg" text.
							if ("0".equals(jsonObject2.getString("error"))) {
								//成功了
								JSONArray jsonArray = jsonObject2.getJSONArray("gyms");
								// The reply replaces the rows already shown.
								arrayList_beansCollect.clear();
								adapter.notifyDataSetChanged();
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
									    BeansCollect beansC  = new BeansCollect();
									    JSONObject jsonObject = jsonArray.getJSONObject(i);
									    beansC.setDistance(jsonObject.getString("distance"));
									    beansC.setLiked(jsonObject.getString("liked"));
									    beansC.setCenter(jsonObject.getString("center"));
									    beansC.setGymname(jsonObject.getString("gymname"));
									    beansC.setCoursecategory(jsonObject.getString("coursecategory"));
									    beansC.setGymid(jsonObject.getString("gymid"));
									    beansC.setSpecial(jsonObject.getString("special"));
									    beansC.setKm(jsonObject.getString("km"));
									    // A missing key makes getString or getDouble throw, which
									    // jumps to the catch and abandons the rest of the array.
									    beansC.setRate(jsonObject.getDouble("rate"));
									    // Only the first image URL is kept; an empty array leaves
									    // imageurl null.
									    JSONArray jsonArray2 = jsonObject.getJSONArray("imageurl");
									    if(jsonArray2.length() > 0){
									    	beansC.setImageurl(jsonArray2.getString(0));
									    }
									    arrayList_beansCollect.add(beansC);
									}
									adapter.notifyDataSetChanged();
								}else {
									//为空值
									mine_search_nothing.setVisibility(View.VISIBLE);
								}
								
							}else {
								CToast.makeText(context, jsonObject2.getString("msg"), 2000,true).show();
							}
				    	}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		   } else if ("elufil".equals(result)) {
					// 请求网络失败
					CToast.makeText(context, "没有网络", 2000, true).show();
	       }
	  }
	
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	
   /**
    * Adapter over the shared bean list; each row shows name, place, image and a five-star rating,
    * and has a button that unfavourites the gym.
    */
   public class MyCollect extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<BeansCollect>beansfitness;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so the activity's edits are what
	 * the adapter shows.
	 */
	MyCollect(Context context, ArrayList<BeansCollect>beansfitness){
		this.inflater = LayoutInflater.from(context);
		this.beansfitness = beansfitness;
	}
	
	
	@Override
	public int getCount() {
		// The empty placeholder follows the list: hidden while it holds gyms, shown whenever it
		// becomes empty, including after the last gym is unfavourited.
		if(beansfitness.size() > 0){
			mine_search_nothing.setVisibility(View.GONE);
		}else{
			mine_search_nothing.setVisibility(View.VISIBLE);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored as the view's tag, so findViewById runs only when
		// a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_main_fitness, null);
			
			holder.imageview = (ImageView) convertView.findViewById(R.id.main_imageView);
			holder.class_name = (TextView) convertView.findViewById(R.id.main_classname);
			holder.class_position = (TextView) convertView.findViewById(R.id.main_position);
			holder.imgstart1 = (ImageView) convertView.findViewById(R.id.main_start1);
			holder.imgstart2 = (ImageView) convertView.findViewById(R.id.main_start2);
			holder.imgstart3 = (ImageView) convertView.findViewById(R.id.main_start3);
			holder.imgstart4 = (ImageView) convertView.findViewById(R.id.main_start4);
			holder.imgstart5 = (ImageView) convertView.findViewById(R.id.main_start5);
			holder.main_rate = (TextView) convertView.findViewById(R.id.main_rate);
			holder.main_collect = (ImageView) convertView.findViewById(R.id.main_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//显示数据
		BeansCollect beansfitness2 = beansfitness.get(position);
		holder.class_name.setText(beansfitness2.getGymname());
		
		// The bean is stored on the button so the click handler gets this row's bean even after
		// the view is reused for another position.
		holder.main_collect.setTag(beansfitness2);
		holder.main_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beansF = (BeansCollect)v.getTag();
				// Cancelling the previous unfavourite task means its result toast is not shown.
				for (int i = 0; i < arraylist_Setfav.size(); i++) {
					if (arraylist_Setfav.get(i) != null
							&& arraylist_Setfav.get(i).getStatus() == AsyncTask.Status.RUNNING) {
						arraylist_Setfav.get(i).cancel(true);
					}
				}
				arraylist_Setfav.clear();
				setfav = new Setfav();
				arraylist_Setfav.add(setfav);
				// The gym id becomes the "gid" field of the unfavourite request.
				setfav.execute(HttpForNetData.URL_ALLCLASSUNFAV,beansF.getGymid());
				//同时清楚本身在数据在的数据
				for(int i = 0 ; i < arrayList_beansCollect.size();i++){
					// The row is removed locally right away, before the server replies; if it was
					// the last, getCount then shows the empty placeholder.
					if (arrayList_beansCollect.get(i).getGymid() == beansF.getGymid()) {
						arrayList_beansCollect.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		});
	
		// Shown as center, a comma, then distance.
		holder.class_position.setText(new StringBuilder().append(beansfitness2.getCenter()).append(",").append(beansfitness2.getDistance()).toString());
		
		ImageLoader.getInstance().displayImage(beansfitness2.getImageurl(), holder.imageview, HttpForNetData.getOption());
		
		Double rate = beansfitness2.getRate();
		holder.main_rate.setText(HttpForNetData.numberFormat1(rate));
		
		// Splits the rating at the tenths digit: 3.7 gives 37, so rate_integer 3 and rate_point 7;
		// 4.0 gives 40, so 4 and 0.
		int rate_integer = (int)(rate * 10) / 10;
		int rate_point = (int)(rate * 10) % 10;
		
		// All stars start filled because a reused row still shows the previous row's stars; the
		// switches below only turn trailing stars off or half.
		holder.imgstart1.setBackgroundResource(R.drawable.icon_startselect);
		holder.imgstart2.setBackgroundResource(R.drawable.icon_startselect);
		holder.imgstart3.setBackgroundResource(R.drawable.icon_startselect);
		holder.imgstart4.setBackgroundResource(R.drawable.icon_startselect);
		holder.imgstart5.setBackgroundResource(R.drawable.icon_startselect);
		
		// Whole ratings turn the last 5 - rate_integer stars empty by falling through the cases:
		// 3.0 gives 2, so case 2 empties star 4 and falls into case 1 for star 5.
		if(rate_point == 0){
			switch (5 - rate_integer) {
			case 0:
				holder.imgstart1.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart2.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart3.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart4.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart5.setBackgroundResource(R.drawable.icon_startselect);
				break;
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
				break;
			default:
				break;
			}
			
		}else if(rate_point > 0 && rate_point <= 5){
			
			switch (5 - rate_integer) {
			case 0:
				holder.imgstart1.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart2.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart3.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart4.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart5.setBackgroundResource(R.drawable.icon_startselect);
				break;
			case 5:
				holder.imgstart1.setBackgroundResource(R.drawable.icon_starthalf);
			case 4:
				if(5 - rate_integer == 4){
					holder.imgstart2.setBackgroundResource(R.drawable.icon_starthalf);
				}else{
					holder.imgstart2.setBackgroundResource(R.drawable.icon_startnormal);
				}
			case 3:
				if(5 - rate_integer == 3){
					holder.imgstart3.setBackgroundResource(R.drawable.icon_starthalf);
				}else{
					holder.imgstart3.setBackgroundResource(R.drawable.icon_startnormal);
				}
			case 2:
				if(5 - rate_integer == 2){
					holder.imgstart4.setBackgroundResource(R.drawable.icon_starthalf);
				}else{
					holder.imgstart4.setBackgroundResource(R.drawable.icon_startnormal);
				}
			case 1:
				if(5 - rate_integer == 1){
					holder.imgstart5.setBackgroundResource(R.drawable.icon_starthalf);
				}else{
					holder.imgstart5.setBackgroundResource(R.drawable.icon_startnormal);
				}
				break;
			default:
				break;
			}
		}else {
			// A tenths digit of 6 to 9 counts as one more full star: 3.7 gives 4 - 3 = 1, so only
			// star 5 empties and four stay filled; 0.7 gives 4, leaving just star 1 filled.
			switch (4 - rate_integer) {
			case 0:
				holder.imgstart1.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart2.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart3.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart4.setBackgroundResource(R.drawable.icon_startselect);
				holder.imgstart5.setBackgroundResource(R.drawable.icon_startselect);
				break;
			case 4:
				holder.imgstart2.setBackgroundResource(R.drawable.icon_startnormal);
			case 3:
				holder.imgstart3.setBackgroundResource(R.drawable.icon_startnormal);
			case 2:
				holder.imgstart4.setBackgroundResource(R.drawable.icon_startnormal);
			case 1:
				holder.imgstart5.setBackgroundResource(R.drawable.icon_startnormal);
				break;
			default:
				break;
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView class_name, class_position,main_rate;
		ImageView imgstart1, imgstart2, imgstart3, imgstart4, imgstart5,
				imageview,imgColl, main_collect;
    }
  }
   
   
   
   
   
   
   /**
    * Sends the unfavourite request for one gym and only reports the outcome in a toast; the row
    * was already removed by the click handler.
    */
   private class Setfav extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String string = "elufil";
			if(!this.isCancelled()){
				//获取数据
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("gid", params[1]);
					//发送请求
					string = HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e) {
				}
			}else{
				string = "cancell";
			}
			return string;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (!"elufil".equals(result)) {
				// 如果不是异常 解析数据
				try {
					String[] s = result.split("elufil");
					// Parsed the same way as the load reply; a reply that does not split into a
					// code of 200 and a body produces no toast.
					int codeNum = Integer.parseInt(s[0]);
					if (s.length == 2 &&  200 == codeNum) {
						
						if(HttpForNetData.isTokenOverTime(s[1])){
							//需要重新登录
							CToast.makeText(context, "请重新登录", 2000,true).show();
							startActivity(new Intent(MineCollect.this, LoginActivity.class));
						}else {
							JSONObject jsonObject2 = new JSONObject(s[1]);
							if ("0".equals(jsonObject2.getString("error"))) {
								// Confirms removal; the list is not touched here, as it changed
								// before the request returned.
								CToast.makeText(context, "取消收藏成功", 2000,true).show();
							}else {
								CToast.makeText(context, jsonObject2.getString("msg"), 2000,true).show();
							}
				    	}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				// 请求网络失败
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
	 }
   
}
