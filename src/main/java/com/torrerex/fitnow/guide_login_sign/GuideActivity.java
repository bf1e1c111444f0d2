/*
 * Decides at launch whether to show the guide, using the stored "mobile" and "step" preferences:
 * an 11-digit mobile with step "2" opens MainActivity, with step "1" opens SignActivity, and
 * anything else shows a three-page swipe guide with sign-up and login buttons. When it redirects,
 * the activity finishes without inflating the guide and sets isLogin, so onStop and onDestroy skip
 * the guide views. While the user swipes, three background images cross-fade and one of three
 * indicator buttons is highlighted. Pressing back twice within about two seconds exits through
 * AppManagerGooutLogin.
 */
package com.torrerex.fitnow.guide_login_sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerGooutLogin;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave_Current;

import java.util.ArrayList;

//引导页
public class GuideActivity extends Activity implements View.OnClickListener{
	private ViewPager mViewPager;  
	private TextView guide_sign,guide_login;
	
	private RadioButton radio0 = null;
	private RadioButton radio1 = null;
	private RadioButton radio2 = null;
	private ImageView guide1=null,guide2=null,guide3=null;
	/**
	 * True only when onCreate redirected and finished at once; guide1..guide3 and mViewPager are
	 * then never looked up and stay null, so the lifecycle methods must check this flag first.
	 */
	private boolean isLogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPSave_Current spSave_current = HttpForNetData.getSPSave_Current(getApplicationContext());
        String mobile = spSave_current.getSP("mobile");
        String step = spSave_current.getSP("step");
        // Step "2" is written by LoginActivity after a token is obtained and by SignActivity
        // after the profile is saved, so an 11-digit phone with step 2 goes straight to the main
        // screen.
        if(mobile.length()==11&&"2".equals(step)){
        	  //如果存在打开过主界面的标记。
        	  startActivity(new Intent(this,MainActivity.class));
        	  isLogin = true;
        	  finish();
        }else if(mobile.length()==11&&"1".equals(step)){
        	  //如果存在打开过设置界面的标记。
        	  startActivity(new Intent(this,SignActivity.class));
        	  isLogin = true;
        	  finish();
        }else{
        	setContentView(R.layout.guide);
            
            // Registering here means later AppManagerGooutLogin exit() calls, from this screen's
            // second back press or from LoginActivity after a token is fetched, also cover the
            // guide.
            AppManagerGooutLogin.getInstance().addActivity(this);
  			guide1 = findViewById(R.id.guide_imageView1);
  			guide2 = findViewById(R.id.guide_imageView2);
  			guide3 = findViewById(R.id.guide_imageView3);
    	
            
            guide_sign = findViewById(R.id.guide_sign);
            guide_login = findViewById(R.id.guide_login);
            guide_sign.setOnClickListener(this);
            guide_login.setOnClickListener(this);
                  
        	  mViewPager = findViewById(R.id.guide_viewpager1);
        	  // Keeps one page on each side attached, so the pages next to the current one are
        	  // already built while swiping.
        	  mViewPager.setOffscreenPageLimit(1);  //设定限制
        	  // All three pages are inflated from the same layout; view0 keeps the layout's own
        	  // title, and the other two overwrite guide_title.
        	  final ArrayList<View> views = new ArrayList<View>();
        	  
        	  LayoutInflater mLi = LayoutInflater.from(this);
        	  View view0 = mLi.inflate(R.layout.guide_view, null);
        	  views.add(view0);
        	  View view1 = mLi.inflate(R.layout.guide_view, null);
        	  ((TextView)view1.findViewById(R.id.guide_title)).setText("每月99/299,不限次中高端健身");
        	  views.add(view1);
        	  
        	  View view2 = mLi.inflate(R.layout.guide_view, null);
        	  ((TextView)view2.findViewById(R.id.guide_title)).setText("数据化口碑,找最好的场馆");
        	  views.add(view2);
        	  
        	  // Each page object is its prebuilt view itself, so isViewFromObject compares by
        	  // identity. instantiateItem adds the view and returns it. destroyItem removes it
        	  // again, so the same view can be re-added when the user swipes back.
        	  PagerAdapter mPagerAdapter = new PagerAdapter() {  
  	             // 获得size  
  	             @Override  
  	             public int getCount() {  
  	                 return views.size();  
  	             }  

  	             @Override  
  	             public boolean isViewFromObject(View arg0, Object arg1) {  
  	                 return arg0 == arg1;  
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
  	        radio0 = (RadioButton)findViewById(R.id.guide_radio0);
  	        radio1 = (RadioButton)findViewById(R.id.guide_radio1);
  	        radio2 = (RadioButton)findViewById(R.id.guide_radio2);
  		     mViewPager.setAdapter(mPagerAdapter);  
      	     mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){//页卡切换监听   	         
				@Override
				public void onPageSelected(int position) {
					if(position == 0){
						radio0.setBackgroundResource(R.drawable.corner_white_bg_12dp);
						radio1.setBackgroundResource(R.drawable.corner_white40_bg_12dp);
						radio2.setBackgroundResource(R.drawable.corner_white40_bg_12dp);
					}else if(position == 1){
						radio1.setBackgroundResource(R.drawable.corner_white_bg_12dp);
						radio0.setBackgroundResource(R.drawable.corner_white40_bg_12dp);
						radio2.setBackgroundResource(R.drawable.corner_white40_bg_12dp);
					}else if(position == 2){
						radio2.setBackgroundResource(R.drawable.corner_white_bg_12dp);
						radio1.setBackgroundResource(R.drawable.corner_white40_bg_12dp);
						radio0.setBackgroundResource(R.drawable.corner_white40_bg_12dp);
					}
				}
   	        @Override
   	        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) { 
				 if(position==0){
					 guide1.setVisibility(View.VISIBLE);
					 guide2.setVisibility(View.VISIBLE);
					 guide3.setVisibility(View.GONE);
					 guide1.setAlpha(1f-positionOffset);
					 guide2.setAlpha(positionOffset);
				 }else if(position==1){
					 guide3.setVisibility(View.VISIBLE);
					 guide2.setVisibility(View.VISIBLE);
					 guide1.setVisibility(View.GONE);
					 guide2.setAlpha(1f-positionOffset);
					 guide3.setAlpha(positionOffset);
				 }else if(position==2){
					 guide3.setVisibility(View.VISIBLE);
					 guide2.setVisibility(View.GONE);
					 guide1.setVisibility(View.GONE);
					 guide3.setAlpha(1f-positionOffset);
				 }
			 }
   	        @Override
			public void onPageScrollStateChanged(int arg0) {} 
   	    	});  
        }
	  }
	
	  @Override
	  protected void onStop() {
		  super.onStop();
		  // Skipped after a redirect because the views were never looked up and would be null
		  // here.
		  if(!isLogin){
			  guide1.destroyDrawingCache();
			  guide2.destroyDrawingCache();
			  guide3.destroyDrawingCache();
			  mViewPager.destroyDrawingCache();
		  }
	  }
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  if(!isLogin){
			  guide1.destroyDrawingCache();
			  guide2.destroyDrawingCache();
			  guide3.destroyDrawingCache();
			  mViewPager.destroyDrawingCache();
			  // Only the guide path reaches this call, so leaving the guide also runs
			  // AppManagerAll's exit().
			  AppManagerAll.getInstance().exit();
		  }
	  }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.guide_sign:
			startActivity(new Intent(this,SignActivity.class));
			break;
		case R.id.guide_login:
			Intent i = new Intent(this,LoginActivity.class);
			// The "source" extra makes LoginActivity's back actions return here instead of asking
			// for a second press to exit.
			i.putExtra("source", "GuideActivity");
			startActivity(i);
			break;
			default:
				break;
		}
	}
	/**
	 * Set to 1 by the first back press and reset to 0 by a background thread after 2000 ms; a
	 * second press while it is still 1 exits.
	 */
	private int mBackKeyPressedTimes = 0;
	@Override
	public void onBackPressed(){
		if(mBackKeyPressedTimes==0){
			CToast.makeText(getApplicationContext(), "再按一次退出应用",800, true).show();
			mBackKeyPressedTimes = 1;
			new Thread(){
				@Override
				public void run() {
					try{
						sleep(2000);
						mBackKeyPressedTimes = 0;
					}catch(InterruptedException e){
					e.printStackTrace();
					}
				}
			}.start();
       }else{
    	 AppManagerGooutLogin.getInstance().exit();
       }
	}
}
