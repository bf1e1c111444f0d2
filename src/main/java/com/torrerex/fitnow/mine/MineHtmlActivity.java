package com.torrerex.fitnow.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrerex.fitnow.R;

/**
 * Shows the service agreement or the about page from assets; the "source" extra picks it,
 * "about" for the about page and anything else for the agreement.
 */
public class MineHtmlActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_settinghtml);
		findViewById(R.id.goback).setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.title);
		WebView webView;
		// "about".equals(...) tolerates a missing extra: null falls through to the agreement
		// instead of throwing.
		if("about".equals(getIntent().getStringExtra("source"))){
			title.setText("关于FITNOW");
			webView=(WebView) findViewById(R.id.mine_settingaboutlayout);
			webView.loadUrl("file:///android_asset/about.html");
		}else{
			title.setText("服务协议");
			webView=(WebView) findViewById(R.id.mine_settingsercicelayout);
			webView.loadUrl("file:///android_asset/service.html");
		}
		// The layout holds both WebViews; only the chosen one is made visible, and the other keeps
		// its layout visibility.
		webView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.goback){
			finish();
		}
	}
}
