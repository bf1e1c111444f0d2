/*
 * Shows one gym's details screen. onCreate reads gymId, day and source from the intent, and
 * intView starts GetFitnessDetail, whose reply fills the name, address, introduction, phone, star
 * rating, photo pager, feature badges and up to ten course tags. Clicks go through onClick, which
 * toggles the favourite with Setfav, dials the phone, opens Class_Activity with the parsed course
 * categories, or opens a five-star popup. Submitting the popup posts PostClassStart, which then
 * reloads the score with GetClassStart. Each kind of network task is kept in its own list so a
 * running one can be cancelled before the next starts and in onStop. When source is "main", the
 * favourite state is handed back through static fields of HttpForNetData.
 */
package com.torrerex.fitnow.allclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerFinishClassLookActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerFinishClass_Activity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerMineOver;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassLookActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Used for the toasts and intents made inside the AsyncTask callbacks; it is the activity
	 * itself.
	 */
	private Context context = ClassLookActivity.this;

	private TextView class_introduce;//简介
	private LinearLayout classlook_actionbar;//顶部动作条
	private LinearLayout main_loadinglayout;//页面刷新状态
	private TextView classlook_name;//场馆名称
	/**
	 * Stays empty until the details reply sets it, so a tap on the phone icon before then opens
	 * the dialer with a bare "tel:" URI.
	 */
	private String phone = "";//电话咨询
	
	/**
	 * Shows the 1-based position of the current photo. It is looked up only when details arrive,
	 * so it is null until then.
	 */
	private TextView classlook_num;
	
	private TextView classlook_rate;//评分
	
	private LinearLayout classlook_startLayout;//点击评分弹出评分布局
	private ImageView classlook_start1, classlook_start2, classlook_start3, classlook_start4, classlook_start5;//星星
	
	private LinearLayout main_fitnessranin, main_fitnesschest, main_fitnessswimming, main_fitnessinstrument, main_fitnesssuper;//场地风格

	private TextView classlook_addr;//场馆地址
	
	private ImageView class_morefitnessinfor;//显示更多介绍
	/**
	 * false keeps the introduction clipped to two lines and true shows it in full. Flipped by each
	 * click on class_morefitnessinforlayout.
	 */
	private boolean isUp = false;
	
	/**
	 * Each task list is cleared before its one new task is added, so it holds at most one task.
	 * Keeping it lets onStop and the next request cancel a task that is still running.
	 */
	private ArrayList<GetFitnessDetail> arraylist_GetFitnessDetail = new ArrayList<GetFitnessDetail>();
	private GetFitnessDetail getFitnessDetail;
	/**
	 * Read from the intent extra of the same name and sent as gid in the details, favourite and
	 * rating requests.
	 */
	private String gymId;
	/**
	 * day goes into the details request body and is passed to Setfav; source picks the back and
	 * all-classes behaviour in onClick and onBackPressed.
	 */
	private String day, source;
	
	private ArrayList<Setfav> arraylist_Setfav = new ArrayList<Setfav>();
	private Setfav setfav;
	
	private ImageView classlook_collect;//收藏
	
	/**
	 * Parallel arrays of course category names and ids handed to Class_Activity. They stay null
	 * until a details reply is parsed, and index 0 is the all-courses entry.
	 */
	private String[] names, namesId;
	
	private ViewPager viewPager = null;
	/************************************/
	private LinearLayout classdetail_startLayout2;
	private ImageView classdetail_start12, classdetail_start22, classdetail_start32, classdetail_start42, classdetail_start52;
	private ArrayList<GetClassStart> arraylist_GetClassStart = new ArrayList<GetClassStart>();
	private GetClassStart get_classStart;
	private ArrayList<PostClassStart> arraylist_PostClassStart = new ArrayList<PostClassStart>();
	private PostClassStart post_classStart;
	/**
	 * Server flag read from details. Only "0" lets the rating popup open; any other value, and
	 * null before details load, shows the already-rated toast. A successful rating sets it to
	 * "-1".
	 */
	private String rated;
	/**
	 * -1 means no star is picked in the popup; 1 to 5 is the number of stars picked, which the
	 * submit click sends.
	 */
	private int startNum = -1;
	private TextView classlool_class1, classlool_class2, classlool_class3, classlool_class4, classlool_class5, 
	classlool_class6, classlool_class7, classlool_class8, classlool_class9, classlool_class10;
	/**
	 * Favourite state shown by classlook_collect. It turns true when the details reply has liked
	 * equal to 1 and flips on each favourite click. Setfav reads it to pick its toast, and the
	 * back paths read it to set HttpForNetData.collect.
	 */
	private boolean isCollect = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before intView runs, because intView starts the details request with
		// gymId and that task reads day from the field.
		Intent intent = getIntent();
		gymId = intent.getStringExtra("gymId");
		day = intent.getStringExtra("day");
		source = intent.getStringExtra("source");
		setContentView(R.layout.allclasslook);
		intView();
	}

	/**
	 * Registers the activity with three activity managers, binds the views and listeners, and
	 * starts the first details request. It must run after setContentView, because every lookup
	 * here searches that layout.
	 */
	private void intView() {
		AppManagerAll.getInstance().addActivity(this);
		AppManagerMineOver.getInstance().addActivity(this);
		AppManagerFinishClassLookActivity.getInstance().addActivity(this);
		
		main_loadinglayout = (LinearLayout)ClassLookActivity.this.findViewById(R.id.main_loadinglayout);
		main_loadinglayout.setOnClickListener(ClassLookActivity.this);
		
		classlook_actionbar = (LinearLayout)ClassLookActivity.this.findViewById(R.id.classlook_actionbar);
		//滑动监听
		final ObservableScrollView scrollView = (ObservableScrollView) ClassLookActivity.this.findViewById(R.id.scrollView1);
				// From a vertical scroll of 400 pixels on, the action bar gets a solid background.
				// Above that it gets a colour with alpha byte 00, which is fully transparent.
				scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
							int oldx, int oldy) {
						if (y >= 400) {
							classlook_actionbar.setBackgroundColor(ClassLookActivity.this.getResources().getColor(R.color.black_eae7e7));
						} else {
							classlook_actionbar.setBackgroundColor(Color.parseColor("#00ffcc00"));
						}
					}
				});
				
		
		HttpForNetData.isLogin(this);
		classlook_collect = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_collect);
		classlook_collect.setOnClickListener(this);
		
		//场地地址
		classlook_addr = (TextView)ClassLookActivity.this.findViewById(R.id.classlook_addr);
		
		//评分
		classlook_start1 = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_start1);
		classlook_start2 = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_start2);
		classlook_start3 = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_start3);
		classlook_start4 = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_start4);
		classlook_start5 = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_start5);
		classlook_rate = (TextView)ClassLookActivity.this.findViewById(R.id.classlook_rate);
		classlook_name = (TextView)ClassLookActivity.this.findViewById(R.id.classlook_name);
		
		//场地风格
		main_fitnessranin = (LinearLayout)ClassLookActivity.this.findViewById(R.id.main_fitnessranin);
		main_fitnesschest = (LinearLayout)ClassLookActivity.this.findViewById(R.id.main_fitnesschest);
		main_fitnessswimming = (LinearLayout)ClassLookActivity.this.findViewById(R.id.main_fitnessswimming);
		main_fitnessinstrument = (LinearLayout)ClassLookActivity.this.findViewById(R.id.main_fitnessinstrument);
		main_fitnesssuper = (LinearLayout)ClassLookActivity.this.findViewById(R.id.main_fitnesssuper);
		
		ImageView classlook_goback = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_goback);
		classlook_goback.setOnClickListener(ClassLookActivity.this);

		classlook_startLayout = (LinearLayout)ClassLookActivity.this.findViewById(R.id.classlook_startLayout);
		classlook_startLayout.setOnClickListener(ClassLookActivity.this);
		
		//场馆简介
		class_introduce = (TextView)ClassLookActivity.this.findViewById(R.id.class_introduce);

		ImageView class_phone = (ImageView)ClassLookActivity.this.findViewById(R.id.class_phone);
		class_phone.setOnClickListener(this);

		classlool_class1 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class1);
		classlool_class2 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class2);
		classlool_class3 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class3);
		classlool_class4 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class4);
		classlool_class5 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class5);
		classlool_class6 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class6);
		classlool_class7 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class7);
		classlool_class8 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class8);
		classlool_class9 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class9);
		classlool_class10 = (TextView)ClassLookActivity.this.findViewById(R.id.classlool_class10);
		
		ImageView classlook_allclass = (ImageView)ClassLookActivity.this.findViewById(R.id.classlook_allclass);
		classlook_allclass.setOnClickListener(ClassLookActivity.this);
		
		/***************网络***************/
		main_loadinglayout.setVisibility(View.VISIBLE);
		// On a fresh instance the list is empty, so this loop and clear change nothing. They keep
		// the same cancel-then-start order that onStart uses.
		for (int i = 0; i < arraylist_GetFitnessDetail.size(); i++) {
			if (arraylist_GetFitnessDetail.get(i) != null && arraylist_GetFitnessDetail.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetFitnessDetail.get(i).cancel(true);//停止线程
			}
		}
		arraylist_GetFitnessDetail.clear();

		// The task takes the URL and gymId as its parameters and reads day from the field; both
		// fields were set in onCreate.
		getFitnessDetail = new GetFitnessDetail();
		arraylist_GetFitnessDetail.add(getFitnessDetail);
		getFitnessDetail.execute(HttpForNetData.URL_FITNESSDETAILS, gymId);
		
		LinearLayout classdetail_startLayout3 = (LinearLayout)ClassLookActivity.this.findViewById(R.id.classdetail_startLayout3);
		classdetail_startLayout3.setOnClickListener(ClassLookActivity.this);
		
		classdetail_start12 = (ImageView)ClassLookActivity.this.findViewById(R.id.classdetail_start12);
		classdetail_start12.setOnClickListener(ClassLookActivity.this);
		classdetail_start22 = (ImageView)ClassLookActivity.this.findViewById(R.id.classdetail_start22);
		classdetail_start22.setOnClickListener(ClassLookActivity.this);
		classdetail_start32 = (ImageView)ClassLookActivity.this.findViewById(R.id.classdetail_start32);
		classdetail_start32.setOnClickListener(ClassLookActivity.this);
		classdetail_start42 = (ImageView)ClassLookActivity.this.findViewById(R.id.classdetail_start42);
		classdetail_start42.setOnClickListener(ClassLookActivity.this);
		classdetail_start52 = (ImageView)ClassLookActivity.this.findViewById(R.id.classdetail_start52);
		classdetail_start52.setOnClickListener(ClassLookActivity.this);
		
		ImageView classdetail_read52 = (ImageView)ClassLookActivity.this.findViewById(R.id.classdetail_read52);
		classdetail_read52.setOnClickListener(ClassLookActivity.this);
		
		classdetail_startLayout2 = (LinearLayout)ClassLookActivity.this.findViewById(R.id.classdetail_startLayout2);
		classdetail_startLayout2.setOnClickListener(ClassLookActivity.this);
		
		viewPager = (ViewPager)ClassLookActivity.this.findViewById(R.id.classlook_viewPager);
		// Only one page on each side of the current one is kept attached to the pager.
		viewPager.setOffscreenPageLimit(1);
		
		// A tap anywhere on this row expands or collapses the introduction; the arrow image only
		// mirrors the state.
		LinearLayout class_morefitnessinforlayout = (LinearLayout)findViewById(R.id.class_morefitnessinforlayout);
		class_morefitnessinforlayout.setOnClickListener(ClassLookActivity.this);
		class_morefitnessinfor = (ImageView)findViewById(R.id.class_morefitnessinfor);
		
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view, and the branch is picked by view id.
		switch (v.getId()) {
		case R.id.class_phone://电话
			try {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call.
				// Any exception, such as no app handling the intent, is caught and ignored.
				Uri uri = Uri.parse("tel:" + phone);
	            Intent it = new Intent(Intent.ACTION_DIAL, uri);
	            startActivity(it);
			} catch (Exception e) {
			}
			break;
		// A tap on the popup's outer layout closes it and discards the pick. The stars are cleared
		// and startNum goes back to -1, so a later submit sends nothing.
		case R.id.classdetail_startLayout2://评论
			classdetail_startLayout2.setVisibility(View.GONE);
			classdetail_start12.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startnormal);
			startNum = -1;
			classdetail_startLayout2.setVisibility(View.GONE);
			break;
		// Each star click sets startNum to its position and fills that many stars from the left.
		// For example, the third star lights stars one to three and clears four and five.
		case R.id.classdetail_start12:
			startNum = 1;
			classdetail_start12.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start22:
			startNum = 2;
			classdetail_start12.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start32:
			startNum = 3;
			classdetail_start12.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start42:
			startNum = 4;
			classdetail_start12.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startnormal);
			break;
		case R.id.classdetail_start52:
			startNum = 5;
			classdetail_start12.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startselect);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startselect);
			break;
		// Submit closes and clears the popup, then cancels any running favourite, score and rating
		// tasks. After that it posts the rating only if a star was picked.
		case R.id.classdetail_read52:
			classdetail_startLayout2.setVisibility(View.GONE);
			classdetail_start12.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start22.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start32.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start42.setBackgroundResource(R.drawable.icon_startnormal);
			classdetail_start52.setBackgroundResource(R.drawable.icon_startnormal);
			for (int i = 0; i < arraylist_Setfav.size(); i++) {
				if (arraylist_Setfav.get(i) != null && arraylist_Setfav.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_Setfav.get(i).cancel(true);//停止线程
				}
			}
			arraylist_Setfav.clear();
			
			for (int i = 0; i < arraylist_GetClassStart.size(); i++) {
				if (arraylist_GetClassStart.get(i) != null && arraylist_GetClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_GetClassStart.get(i).cancel(true);//停止线程
				}
			}
			arraylist_GetClassStart.clear();
			
			for (int i = 0; i < arraylist_PostClassStart.size(); i++) {
				if (arraylist_PostClassStart.get(i) != null && arraylist_PostClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_PostClassStart.get(i).cancel(true);//停止线程
				}
			}
			arraylist_PostClassStart.clear();
			
			// With startNum at -1 the popup just closes and no request goes out. startNum is reset
			// after posting, so a second submit without a new pick sends nothing.
			if (startNum != -1) {
				post_classStart = new PostClassStart();
				arraylist_PostClassStart.add(post_classStart);
				post_classStart.execute(HttpForNetData.URL_FITNESSSTART, gymId, String.valueOf(startNum));
				startNum = -1;
			}
			break;
		case R.id.classlook_startLayout:
			// Any earlier pick is cleared before the popup opens, so a pick left from a closed
			// popup cannot be submitted.
			startNum = -1;
			if ("0".equals(rated)) {
				classdetail_startLayout2.setVisibility(View.VISIBLE);
			} else {
				CToast.makeText(context, "您已评价过", 2000, true).show();
			}
			break;
		case R.id.class_morefitnessinforlayout://显示更多介绍
			// Collapsed shows two lines, and expanded lifts the limit to Integer.MAX_VALUE.
			// requestLayout makes the text view measure again at its new height.
			if (isUp) {
				isUp = false;
				class_morefitnessinfor.setBackgroundResource(R.drawable.icon_more_down);
				class_introduce.setMaxLines(2);
				class_introduce.requestLayout();
				
			} else {
				isUp = true;
				class_morefitnessinfor.setBackgroundResource(R.drawable.icon_more_up);
				class_introduce.setMaxLines(Integer.MAX_VALUE);
				class_introduce.requestLayout();
				
			}
			break;
		case R.id.classlook_goback:
			// The favourite result is handed back only when the screen came from "main". iscollect
			// is set true, and collect gets 1 when favourited and 0 otherwise. onBackPressed does
			// the same, so both exits agree.
			if ("main".equals(source)) {
				HttpForNetData.iscollect = true;
				if (isCollect) {
					HttpForNetData.collect = 1;
				} else {
					HttpForNetData.collect = 0;
				}
			}
			// The activity is finished first and then taken out of the AppManagerMineOver group it
			// joined in intView.
			finish();
			AppManagerMineOver.getInstance().removeActivity(this);
			break;
		case R.id.classlook_collect://收藏
			// The icon and isCollect flip at once, before any reply, and Setfav's reply never
			// flips them back; it only shows a toast. The running Setfav is cancelled first, so a
			// quick second tap leaves only the latest request running.
			HttpForNetData.iscollect = true;
			if (isCollect) {
				isCollect = false;
				classlook_collect.setBackgroundResource(R.drawable.icon_collectnormal);
				for (int i = 0; i < arraylist_Setfav.size(); i++) {
					if (arraylist_Setfav.get(i) != null && arraylist_Setfav.get(i).getStatus() == AsyncTask.Status.RUNNING) {
						arraylist_Setfav.get(i).cancel(true);//停止线程
					}
				}
				arraylist_Setfav.clear();

				setfav = new Setfav();
				arraylist_Setfav.add(setfav);
				// Unfavourite and favourite use different URLs; the state before the click chooses
				// which one.
				setfav.execute(HttpForNetData.URL_ALLCLASSUNFAV, gymId, day);
			
			} else {
				isCollect = true;
				classlook_collect.setBackgroundResource(R.drawable.icon_collectselect);
				for (int i = 0; i < arraylist_Setfav.size(); i++) {
					if (arraylist_Setfav.get(i) != null && arraylist_Setfav.get(i).getStatus() == AsyncTask.Status.RUNNING) {
						arraylist_Setfav.get(i).cancel(true);//停止线程
					}
				}
				arraylist_Setfav.clear();

				setfav = new Setfav();
				arraylist_Setfav.add(setfav);
				setfav.execute(HttpForNetData.URL_ALLCLASSFAV, gymId, day);
			}
			break;
		case R.id.classlook_allclass:
			// A static HttpForNetData.isTeam is set to 10 before leaving. If source is "order",
			// the AppManagerMineOver group, which this activity joined in intView, has exit
			// called. Any other source calls exit on the AppManagerFinishClass_Activity group.
			HttpForNetData.isTeam = 10;
			if ("order".equals(source)) {
				AppManagerMineOver.getInstance().exit();
			} else {
				AppManagerFinishClass_Activity.getInstance().exit();
			}
			// names and namesId are null if no details reply has been parsed yet. The dataName and
			// dataId extras equal entry 0 of those arrays.
			Intent intent = new Intent(ClassLookActivity.this, Class_Activity.class);
			intent.putExtra("gid", gymId);
			intent.putExtra("names", names);
			intent.putExtra("namesId", namesId);
			intent.putExtra("source", "ClassLooKActivity");
			intent.putExtra("dataName", "全部课程");
			intent.putExtra("dataId", "80");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Any value other than "no" means the login token ran out while this screen was away, so
		// details are fetched again, as they are when onStop cancelled the last fetch. The flag
		// is reset first so the fetch runs once.
		if (!"no".equals(HttpForNetData.isTokenOverPhone) || getFitnessDetail.isCancelled()) {
			HttpForNetData.isTokenOverPhone = "no";
			main_loadinglayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < arraylist_GetFitnessDetail.size(); i++) {
				if (arraylist_GetFitnessDetail.get(i) != null && arraylist_GetFitnessDetail.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_GetFitnessDetail.get(i).cancel(true);//停止线程
				}
			}
			arraylist_GetFitnessDetail.clear();
			
			getFitnessDetail = new GetFitnessDetail();
			arraylist_GetFitnessDetail.add(getFitnessDetail);
			getFitnessDetail.execute(HttpForNetData.URL_FITNESSDETAILS, gymId);
		}
	}

	@Override
	protected void onStop() {
		// Every pending request is cancelled when the screen is hidden, so no reply updates views
		// that are no longer shown. The loading overlay is hidden for the same reason. A favourite
		// change is kept when the screen is closing, as the icon and the flag handed back already
		// show it.
		super.onStop();
		main_loadinglayout.setVisibility(View.GONE);
		if (!isFinishing()) {
			for (int i = 0; i < arraylist_Setfav.size(); i++) {
				if (arraylist_Setfav.get(i) != null && arraylist_Setfav.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					arraylist_Setfav.get(i).cancel(true);//停止线程
				}
			}
			arraylist_Setfav.clear();
		}
		
		for (int i = 0; i < arraylist_GetClassStart.size(); i++) {
			if (arraylist_GetClassStart.get(i) != null && arraylist_GetClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetClassStart.get(i).cancel(true);//停止线程
			}
		}
		arraylist_GetClassStart.clear();
		
		for (int i = 0; i < arraylist_PostClassStart.size(); i++) {
			if (arraylist_PostClassStart.get(i) != null && arraylist_PostClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_PostClassStart.get(i).cancel(true);//停止线程
			}
		}
		arraylist_PostClassStart.clear();
		
		// cancel is only called on tasks still RUNNING. A details task that already finished is
		// never marked cancelled, so onStart does not refetch after a load that completed.
		for (int i = 0; i < arraylist_GetFitnessDetail.size(); i++) {
			if (arraylist_GetFitnessDetail.get(i) != null && arraylist_GetFitnessDetail.get(i).getStatus() == AsyncTask.Status.RUNNING) {
				arraylist_GetFitnessDetail.get(i).cancel(true);//停止线程
			}
		}
		arraylist_GetFitnessDetail.clear();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the activity from two managers and calls exit on the third, which it joined in
		// intView.
		super.onDestroy();
		AppManagerAll.getInstance().removeActivity(this);
		AppManagerMineOver.getInstance().removeActivity(this);
		AppManagerFinishClassLookActivity.getInstance().exit();
		viewPager.destroyDrawingCache();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, but the statements after it still run. So the
		// favourite state is handed back the same way as in the goback click.
		super.onBackPressed();
		if ("main".equals(source)) {
			HttpForNetData.iscollect = true;
			if (isCollect) {
				HttpForNetData.collect = 1;
			} else {
				HttpForNetData.collect = 0;
			}
		}
		AppManagerMineOver.getInstance().removeActivity(this);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls pair onResume with onPause through MobclickAgent. Each resume also logs
		// the click_placeinfo event, so returning to this screen counts again.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "click_placeinfo");
	}
	@Override
  	public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
	}
  	
    /**
     * Loads gym details by gid plus the day passed in the intent, then fills every view on the
     * main thread.
     */
    private class GetFitnessDetail extends AsyncTask<String, Void, String> {
	 	@Override
	 	protected String doInBackground(String... params) {
	 		String content;
    		if (!isCancelled()) {
    			String urls = params[0];
    		    JSONObject jsObject = new JSONObject();
    			try {
    				jsObject.put("gid", params[1]);
    				jsObject.put("day", day);
    		     	content = HttpForNetData.postRequestForNetData(jsObject, urls);
    			} catch (Exception e) {
    				content = "elufil";
				}
			} else {
				content = "cancell";
			}
		 	return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading layout is hidden first, so it goes away even when the reply fails to
			// parse below.
			main_loadinglayout.setVisibility(View.GONE);
			// "elufil" alone means the request threw. "cancell" never gets here: AsyncTask hands a
			// cancelled task's result to onCancelled.
			if (!"elufil".equals(result)) {
				try {
					// The reply is read as a status code and a body joined by the "elufil" marker,
					// so "200elufil{...}" splits into "200" and the JSON. Without the marker there
					// is one part and nothing happens. A non-numeric first part throws and is
					// caught below.
					String []results = result.split("elufil");
					int codeNum = Integer.parseInt(results[0]);
					if (results.length == 2) {
						// Any status other than 200 is dropped without a toast.
						if (200 == codeNum) {
							boolean isTokenOver = HttpForNetData.isTokenOverTime(results[1]);
							// An expired login shows a toast and opens LoginActivity, and the
							// screen is not filled.
							if (isTokenOver) {
								CToast.makeText(context, "请重新登录", 2000, true).show();
								startActivity(new Intent(context, LoginActivity.class));
							} else {
								
								JSONObject jsonObject2 = new JSONObject(results[1]);
								// An error of "0" means success; any other value shows the
								// server's msg text.
								if ("0".equals(jsonObject2.getString("error"))) {
									JSONObject details = new JSONObject(jsonObject2.getString("details"));
									
									rated = details.getString("rated");
									int liked = details.getInt("liked");
									// Only liked equal to 1 changes the favourite state; any other
									// value leaves isCollect and the icon as they were.
									if (1 == liked) {
										isCollect = true;
										classlook_collect.setBackgroundResource(R.drawable.icon_collectselect);
									}
									
									//简介
									class_introduce.setText(details.getString("special"));
									//名称
									classlook_name.setText(details.getString("gymname"));
									//地址
									classlook_addr.setText(details.getString("address"));
									
									//电话
									phone = details.getString("phone");
									// The rate is split by truncating rate*10: for 3.5 that gives
									// 35, so rate_integer is 3 and rate_point is 5. The switch
									// cases below have no break, so execution falls through from
									// the entry case to star five. Stars before the entry case
									// keep whatever drawable they already have.
									Double rate = details.getDouble("rate");
									classlook_rate.setText(HttpForNetData.numberFormat1(rate));
									int rate_integer = (int)(rate * 10) / 10;
									int rate_point = (int)(rate * 10) % 10;
									// Whole rate: 3.0 enters at 5 - 3 = 2, so stars four and five
									// turn empty. 0.0 empties all five stars, and 5.0 matches no
									// case.
									if (rate_point == 0) {//整数
										switch (5 - rate_integer) {
										case 5:
											classlook_start1.setBackgroundResource(R.drawable.icon_startnormal);
										case 4:
											classlook_start2.setBackgroundResource(R.drawable.icon_startnormal);
										case 3:
											classlook_start3.setBackgroundResource(R.drawable.icon_startnormal);
										case 2:
											classlook_start4.setBackgroundResource(R.drawable.icon_startnormal);
										case 1:
											classlook_start5.setBackgroundResource(R.drawable.icon_startnormal);
										}
									} else if (rate_point > 0 && rate_point <= 5) {//有小数点 
										switch (5 - rate_integer) {
										case 5:
											classlook_start1.setBackgroundResource(R.drawable.icon_starthalf);
										case 4:
											if (5 - rate_integer == 4) {
												classlook_start2.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start2.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 3:
											if (5 - rate_integer == 3) {
												classlook_start3.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start3.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 2:
											if (5 - rate_integer == 2) {
												classlook_start4.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start4.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 1:
											if (5 - rate_integer == 1) {
												classlook_start5.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start5.setBackgroundResource(R.drawable.icon_startnormal);
											}
										}
									} else {
										switch (4 - rate_integer) {
										case 4:
											classlook_start2.setBackgroundResource(R.drawable.icon_startnormal);
										case 3:
											classlook_start3.setBackgroundResource(R.drawable.icon_startnormal);
										case 2:
											classlook_start4.setBackgroundResource(R.drawable.icon_startnormal);
										case 1:
											classlook_start5.setBackgroundResource(R.drawable.icon_startnormal);
										}
									}
									
									//更换轮播图片
									JSONArray str_imageurl = details.getJSONArray("imageurl");
									// Each URL gets its own inflated page, and ImageLoader fills
									// the image asynchronously. The total count goes into
									// classlook_sum before the pager is set up.
									final ArrayList<View> views = new ArrayList<View>();
									classlook_num = (TextView)findViewById(R.id.classlook_num);
									TextView classlook_sum = (TextView)findViewById(R.id.classlook_sum);
									classlook_sum.setText(String.valueOf(str_imageurl.length()));
									for (int i = 0; i < str_imageurl.length(); i++) {
										
										LayoutInflater mLi = LayoutInflater.from(ClassLookActivity.this);  
										View view1 = mLi.inflate(R.layout.allclasslookvpimg, null);
										ImageView img = (ImageView) view1.findViewById(R.id.imageView);
										ImageLoader.getInstance().displayImage(str_imageurl.getString(i), img, HttpForNetData.getOption());
										views.add(view1);
									}
									// The adapter serves the prebuilt views. instantiateItem
									// attaches the view at the position and returns it as the key,
									// so isViewFromObject compares by identity, and destroyItem
									// detaches it again. With the offscreen limit of 1, at most
									// three pages are attached at once.
									final PagerAdapter mPagerAdapter = new PagerAdapter() {
										@Override
										public boolean isViewFromObject(View view, Object object) {
											return view == object;
										}
										@Override
										public int getCount() {
											return views.size();
										}
										@Override
										public void destroyItem(View container, int position, Object object) {
											((ViewPager) container).removeView(views.get(position));
										}
										@Override
										public Object instantiateItem(View container, int position) {
											((ViewPager) container).addView(views.get(position));
											return views.get(position);
										}
									};
									viewPager.setAdapter(mPagerAdapter);
									viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
										
										@Override
										public void onPageSelected(int position) {
											// Positions start at 0, so the first photo shows as 1
											// and matches the count in classlook_sum.
											classlook_num.setText(String.valueOf(position + 1));
										}
										
										@Override
										public void onPageScrolled(int arg0, float arg1, int arg2) {
										}
										@Override
										public void onPageScrollStateChanged(int arg0) {
										}
									});
									
									
									// Codes 12, 10, 16, 18 and 14 each show one feature layout,
									// and unknown codes are skipped. Layouts are only ever made
									// visible here, so a reload does not hide one that the server
									// dropped.
									JSONArray jsonArray = details.getJSONArray("features");
									for (int i = 0; i < jsonArray.length(); i++) {
										switch (jsonArray.getInt(i)) {
										case 12:
											main_fitnessranin.setVisibility(View.VISIBLE);
											break;
										case 10://胸部
											main_fitnesschest.setVisibility(View.VISIBLE);
											break;
										case 16://游泳
											main_fitnessswimming.setVisibility(View.VISIBLE);
											break;
										case 18://器械
											main_fitnessinstrument.setVisibility(View.VISIBLE);
											break;
										case 14://超级
											main_fitnesssuper.setVisibility(View.VISIBLE);
											break;
										}
									}
									
									// Each coursecategory entry is read as an [id, name] array.
									// Two entries [[5,"A"],[7,"B"]] give names {"全部课程","A","B"}
									// and namesId {"80","5","7"}, and show tags one and two. An
									// empty array leaves both arrays empty rather than null.
									JSONArray jsonArray2 = details.getJSONArray("coursecategory");
									names = new String[]{};
									namesId = new String[]{};
									if (jsonArray2.length() > 0) {
										names = new String[jsonArray2.length() + 1];
										namesId = new String[jsonArray2.length() + 1];
										names[0] = "全部课程";
										namesId[0] = "80";
										// Entries past the tenth still go into the arrays, but
										// there is no tag to show them.
										for (int i = 1; i < jsonArray2.length() + 1; i++) {
											names[i] = jsonArray2.getJSONArray(i - 1).get(1).toString();
											namesId[i] = jsonArray2.getJSONArray(i - 1).get(0).toString();
											// The case number is the server index i - 1, so the
											// first entry fills the first tag.
											switch (i - 1) {
											case 0:
												classlool_class1.setVisibility(View.VISIBLE);
												classlool_class1.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 1:
												classlool_class2.setVisibility(View.VISIBLE);
												classlool_class2.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 2:
												classlool_class3.setVisibility(View.VISIBLE);
												classlool_class3.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 3:
												classlool_class4.setVisibility(View.VISIBLE);
												classlool_class4.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 4:
												classlool_class5.setVisibility(View.VISIBLE);
												classlool_class5.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 5:
												classlool_class6.setVisibility(View.VISIBLE);
												classlool_class6.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 6:
												classlool_class7.setVisibility(View.VISIBLE);
												classlool_class7.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 7:
												classlool_class8.setVisibility(View.VISIBLE);
												classlool_class8.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 8:
												classlool_class9.setVisibility(View.VISIBLE);
												classlool_class9.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											case 9:
												classlool_class10.setVisibility(View.VISIBLE);
												classlool_class10.setText(jsonArray2.getJSONArray(i - 1).get(1).toString());
												break;
											}
										}
									}
								} else {
									CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
								}
							}
						}
					}
				} catch (Exception e) {
					// Any parse or missing-field error is printed and dropped. Views filled before
					// the error stay filled.
					e.printStackTrace();
				}
		 	} else if ("elufil".equals(result)) {
		 		// Reached only when the request threw, and it shows the no-network toast.
		 		CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
    }

    /**
     * Posts a favourite or unfavourite request to the URL given as params[0]; the request body
     * holds only gid.
     */
    private class Setfav extends AsyncTask<String, Void, String> {
	 	@Override
	 	protected String doInBackground(String... params) {
	 		String content;
    		if (!isCancelled()) {
    			String urls = params[0];
    		    JSONObject jsObject = new JSONObject();
    			try {
    				jsObject.put("gid", params[1]);
    		     	content = HttpForNetData.postRequestForNetData(jsObject, urls);
    			} catch (Exception e) {
    				content = "elufil";
				}
			} else {
				content = "cancell";
			}
		 	return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply is checked the same way as in GetFitnessDetail: split on the marker,
			// status 200, login not expired, error "0".
			if (!"elufil".equals(result)) {
				try {
					String []results = result.split("elufil");
					int codeNum = Integer.parseInt(results[0]);
					if (results.length == 2) {
						if (200 == codeNum) {
							boolean isTokenOver = HttpForNetData.isTokenOverTime(results[1]);
							if (isTokenOver) {
								CToast.makeText(context, "请重新登录", 2000, true).show();
								startActivity(new Intent(context, LoginActivity.class));
							} else {
								
								JSONObject jsonObject2 = new JSONObject(results[1]);
								if ("0".equals(jsonObject2.getString("error"))) {
									// The toast follows isCollect as it stands when the reply
									// arrives, which is the state set by the last click.
									if (isCollect) {
										CToast.makeText(context, "收藏成功", 2000, true).show();
									} else {
										CToast.makeText(context, "取消收藏成功", 2000, true).show();
									}
								} else {
									CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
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
    
	/******************评分*****************/
    //查看分数
    private class GetClassStart extends AsyncTask<String, Void, String> {
   	 	/**
   	 	 * Fetches the gym's current score with a GET to params[0], a URL that the caller builds
   	 	 * from gymId. The JSON object handed over is empty.
   	 	 */
   	 	@Override
   	 	protected String doInBackground(String... params) {
   	 		String content;
       		if (!isCancelled()) {
       			String urls = params[0];
       		    JSONObject jsObject = new JSONObject();
       			try {
       		     	content = HttpForNetData.getRequestForNetData(jsObject, urls);
       			} catch (Exception e) {
       				content = "elufil";
				}
			} else {
				content = "cancell";
			}
		 	return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"elufil".equals(result)) {
				try {
					String []results = result.split("elufil");
					int codeNum = Integer.parseInt(results[0]);
					if (results.length == 2) {
						if (200 == codeNum) {
							boolean isTokenOver = HttpForNetData.isTokenOverTime(results[1]);
							if (isTokenOver) {
								CToast.makeText(context, "请重新登录", 2000, true).show();
								startActivity(new Intent(context, LoginActivity.class));
							} else {

								JSONObject jsonObject2 = new JSONObject(results[1]);
								if ("0".equals(jsonObject2.getString("error"))) {
									Double rate =  jsonObject2.getDouble("rate");
									// The new score is also stored in the static
									// HttpForNetData.ClickStart.
									HttpForNetData.ClickStart = rate;
									classlook_rate.setText(HttpForNetData.numberFormat1(rate));
									
									// Unlike the details handler, all five stars are set full
									// first, so the lowering below starts from a known state. For
									// 4.2, stars one to four stay full and star five turns half.
									classlook_start1.setBackgroundResource(R.drawable.icon_startselect);
									classlook_start2.setBackgroundResource(R.drawable.icon_startselect);
									classlook_start3.setBackgroundResource(R.drawable.icon_startselect);
									classlook_start4.setBackgroundResource(R.drawable.icon_startselect);
									classlook_start5.setBackgroundResource(R.drawable.icon_startselect);
									int rate_integer = (int)(rate * 10) / 10;
									int rate_point = (int)(rate * 10) % 10;
									if (rate_point == 0) {//整数
										switch (5 - rate_integer) {
										case 5:
											classlook_start1.setBackgroundResource(R.drawable.icon_startnormal);
										case 4:
											classlook_start2.setBackgroundResource(R.drawable.icon_startnormal);
										case 3:
											classlook_start3.setBackgroundResource(R.drawable.icon_startnormal);
										case 2:
											classlook_start4.setBackgroundResource(R.drawable.icon_startnormal);
										case 1:
											classlook_start5.setBackgroundResource(R.drawable.icon_startnormal);
										}
									} else if (rate_point > 0 && rate_point <= 5) {//有小数点 
										switch (5 - rate_integer) {
										case 5:
											classlook_start1.setBackgroundResource(R.drawable.icon_starthalf);
										case 4:
											if (5 - rate_integer == 4) {
												classlook_start2.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start2.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 3:
											if (5 - rate_integer == 3) {
												classlook_start3.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start3.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 2:
											if (5 - rate_integer == 2) {
												classlook_start4.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start4.setBackgroundResource(R.drawable.icon_startnormal);
											}
										case 1:
											if (5 - rate_integer == 1) {
												classlook_start5.setBackgroundResource(R.drawable.icon_starthalf);
											} else {
												classlook_start5.setBackgroundResource(R.drawable.icon_startnormal);
											}
										}
									} else {
										switch (4 - rate_integer) {
										case 4:
											classlook_start2.setBackgroundResource(R.drawable.icon_startnormal);
										case 3:
											classlook_start3.setBackgroundResource(R.drawable.icon_startnormal);
										case 2:
											classlook_start4.setBackgroundResource(R.drawable.icon_startnormal);
										case 1:
											classlook_start5.setBackgroundResource(R.drawable.icon_startnormal);
										}
									}
								} else {
									CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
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
    
  //评价
    private class PostClassStart extends AsyncTask<String, Void, String> {
   	 	/**
   	 	 * Sends gid and the picked star count, as a string, to the rating URL in params[0].
   	 	 */
   	 	@Override
   	 	protected String doInBackground(String... params) {
   	 		String content;
       		if (!isCancelled()) {
       			String urls = params[0];
       		    JSONObject jsObject = new JSONObject();
       			try {
       				jsObject.put("gid", params[1]);
       				jsObject.put("rate", params[2]);
       		     	content = HttpForNetData.postRequestForNetData(jsObject, urls);
       			} catch (Exception e) {
       				content = "elufil";
				}
			} else {
				content = "cancell";
			}
		 	return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"elufil".equals(result)) {
				try {
					String []results = result.split("elufil");
					int codeNum = Integer.parseInt(results[0]);
					if (results.length == 2) {
						if (200 == codeNum) {
							boolean isTokenOver = HttpForNetData.isTokenOverTime(results[1]);
							if (isTokenOver) {
								CToast.makeText(context, "请重新登录", 2000, true).show();
								startActivity(new Intent(context, LoginActivity.class));
							} else {
								
								JSONObject jsonObject2 = new JSONObject(results[1]);
								// After a successful rating, rated becomes "-1" so the popup no
								// longer opens. The score is then fetched again with
								// GetClassStart, cancelling any score task still running, so the
								// stars show the new value.
								if ("0".equals(jsonObject2.getString("error"))) {
									rated = "-1";
									CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
									for (int i = 0; i < arraylist_GetClassStart.size(); i++) {
										if (arraylist_GetClassStart.get(i) != null && arraylist_GetClassStart.get(i).getStatus() == AsyncTask.Status.RUNNING) {
											arraylist_GetClassStart.get(i).cancel(true);//停止线程
										}
									}
									arraylist_GetClassStart.clear();
									
									get_classStart = new GetClassStart();
									arraylist_GetClassStart.add(get_classStart);
									get_classStart.execute(HttpForNetData.URL_GETFITNESSSTART(gymId));
									
								} else if ("-1".equals(jsonObject2.getString("error"))) {
									// Error codes "-1" and "-2" show the same fixed toast; any
									// other error shows the server's msg.
									CToast.makeText(context, "课程ID不能为空", 2000, true).show();
								} else if ("-2".equals(jsonObject2.getString("error"))) {
									CToast.makeText(context, "课程ID不能为空", 2000, true).show();
								} else {
									CToast.makeText(context, jsonObject2.getString("msg"), 2000, true).show();
								}
							}
						}
					}
				} catch (Exception e) {
					// Parse errors are printed and dropped, so rated keeps its old value and the
					// popup stays available.
					e.printStackTrace();
				}
			} else if ("elufil".equals(result)) {
				// Reached only when the request threw, and it shows the no-network toast.
				CToast.makeText(context, "没有网络", 2000, true).show();
			}
		}
    }
}
