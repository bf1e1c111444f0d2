/*
 * Shows the payment success screen and decides where the user goes on leaving it. The texts are
 * chosen from the shared whoIsToPay and isTeam values, and combinations without a branch keep the
 * layout's default text. Leaving by the button or the back key runs onLeave. For "mine", onLeave
 * sets HttpForNetData.main_where; for "affirm", it finishes the screen, first calling the
 * payment-stack exit when isTeam is 50.
 */
package com.torrerex.fitnow.allclass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerPayisokback;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.umeng.analytics.MobclickAgent;

//支付成功页面
public class Payisok extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.allclasspayisok);

		TextView payisok_suc = (TextView) findViewById(R.id.payisok_suc);
		TextView payisok_succontent = (TextView) findViewById(R.id.payisok_succontent);
		TextView payisok_goon = (TextView) findViewById(R.id.payisok_goon);

		// "mine" sets identical texts for 10 and 30; "affirm" also handles 50 with its own texts.
		if ("mine".equals(HttpForNetData.whoIsToPay))
		{
			if (HttpForNetData.isTeam == 10)
			{
				payisok_suc.setText("支付成功");
				payisok_succontent.setText("您可以预约课程啦");
				payisok_goon.setText("去选课");
			} else if (HttpForNetData.isTeam == 30)
			{
				payisok_suc.setText("支付成功");
				payisok_succontent.setText("您可以预约课程啦");
				payisok_goon.setText("去选课");
			}
		} else if ("affirm".equals(HttpForNetData.whoIsToPay))
		{
			if (HttpForNetData.isTeam == 10)
			{
				payisok_suc.setText("支付成功");
				payisok_succontent.setText("恭喜您加入健行");
				payisok_goon.setText("继续预约当前课程");
			} else if (HttpForNetData.isTeam == 30)
			{
				payisok_suc.setText("支付成功");
				payisok_succontent.setText("恭喜您加入健行");
				payisok_goon.setText("继续预约当前课程");
			} else if (HttpForNetData.isTeam == 50)
			{
				payisok_suc.setText("支付及预约成功");
				payisok_succontent.setText("请留意课程时间地点等相关信息");
				payisok_goon.setText("返回课程详情页");
			}
		}

		payisok_goon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// onLeave runs before finish, so main_where is updated before this screen closes.
				onLeave();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// super finishes the screen first; onLeave still runs afterwards and updates the shared
		// state.
		super.onBackPressed();
		onLeave();
	}

	private void onLeave()
	{
		// For "mine", isTeam 10 sets main_where to 2 and 30 sets it to 1. Other isTeam values, and
		// the "affirm" path, leave main_where unchanged.
		if ("mine".equals(HttpForNetData.whoIsToPay))
		{
			if (HttpForNetData.isTeam == 10)
			{
				HttpForNetData.main_where = 2;
			} else if (HttpForNetData.isTeam == 30)
			{
				HttpForNetData.main_where = 1;
			}
		} else if ("affirm".equals(HttpForNetData.whoIsToPay))
		{
			if (HttpForNetData.isTeam == 10)
			{
			} else if (HttpForNetData.isTeam == 30)
			{
			} else if (HttpForNetData.isTeam == 50)
			{
				// 一键退出
				AppManagerPayisokback.getInstance().exit();
			}
			// finish() here runs only on the "affirm" path; the button calls finish() again right
			// after, and on back the screen is already finishing, so the repeat has no effect.
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
