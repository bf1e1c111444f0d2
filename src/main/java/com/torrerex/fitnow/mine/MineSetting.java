/*
 * Settings screen that shows the service phone number and leads to the service agreement, the
 * about page or logout. Both info rows open MineHtmlActivity and tell it which page to show
 * through the "source" extra. Logout resets shared session flags and stored values, finishes this
 * screen, calls AppManagerGooutLogin's exit and then starts GuideActivity.
 */
package com.torrerex.fitnow.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.GuideActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerGooutLogin;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave_Current;
import com.umeng.analytics.MobclickAgent;

public class MineSetting extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_setting);
		initView();
	}
	private void initView() {
		AppManagerAll.getInstance().addActivity(this);
		ImageView goback=(ImageView)findViewById(R.id.goback);
		goback.setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("设置");
		
		LinearLayout mine_settingservice=(LinearLayout) findViewById(R.id.mine_settingservice);
		mine_settingservice.setOnClickListener(this);
		LinearLayout mine_settingabout=(LinearLayout) findViewById(R.id.mine_settingabout);
		mine_settingabout.setOnClickListener(this);
		TextView mine_settinggoout=(TextView) findViewById(R.id.mine_settinggoout);
		mine_settinggoout.setOnClickListener(this);
		
		TextView mine_settingphone=(TextView) findViewById(R.id.mine_settingphone);
		// Reads the number from a static field, so it shows whatever value HttpForNetData holds
		// when the screen is built.
		mine_settingphone.setText("客服电话："+HttpForNetData.servicePhone);
	}
	@Override
	public void onClick(View v) {
		Intent in=null;
		switch(v.getId()){
		case R.id.goback:
			finish();
			break;
		case R.id.mine_settingservice://服务协议
			in=new Intent(this,MineHtmlActivity.class);
			in.putExtra("source", "service");
			startActivity(in);
			break;
		case R.id.mine_settingabout://关于FITNOW
			in=new Intent(this,MineHtmlActivity.class);
			in.putExtra("source", "about");
			startActivity(in);
			
			break;
		case R.id.mine_settinggoout://退出当前账号
			// Sets the three static success flags to false for later screens. Overwrites the
			// stored "mobile" with "no" and "step" with "0" rather than removing them.
			SPSave_Current sPSave_Current = HttpForNetData.getSPSave_Current(getApplicationContext());
			HttpForNetData.isSucMainTi=false;
			HttpForNetData.isSucMainTeam=false;
			HttpForNetData.isSucFitness=false;
			sPSave_Current.setSP("mobile", "no");
			sPSave_Current.setSP("step","0");
			
			// The guide launch comes last, after this screen is finished and the exit call has
			// run.
			finish();
			AppManagerGooutLogin.getInstance().exit();
			//从页面引导开始
			startActivity(new Intent(this,GuideActivity.class));
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManagerAll.getInstance().removeActivity(this);
	}
	
	/**
     * 友盟在OnResume方法中调用 
     */
     public void onResume() {
  	    super.onResume();
 	    // Runs after super.onResume, so the analytics resume is reported once the activity is
 	    // resumed, and onPause below reports the matching pause.
 	    MobclickAgent.onResume(this);
 	}
 	/**
      * 友盟在OnPause方法中调用 
      */
      public void onPause() {
 	    super.onPause();
 	    MobclickAgent.onPause(this);
 	}
}
