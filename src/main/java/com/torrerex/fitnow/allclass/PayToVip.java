/*
 * Shows the payment screen for a membership or class purchase, lets the user pick WeChat or
 * Alipay, fetches a payment charge from the server for each method and passes the chosen charge to
 * a separate payment screen. onCreate fills the labels from the intent extras and
 * HttpForNetData.isTeam, then requests the WeChat charge. When that request succeeds with no pay
 * press waiting, it starts the Alipay request. Both task types store their result in chargeWX or
 * chargeAL and share the isPay_okClick flag, so a pay press made before a charge arrives is
 * carried out by the task that finishes. The payment screen's result leads either to the success
 * screen or to a failure toast.
 */
package com.torrerex.fitnow.allclass;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

//选择微信还是支付宝页面
public class PayToVip extends Activity implements View.OnClickListener
{

	private Context context = this;
	private TextView pay_business;
	private TextView pay_ok;
	private TextView pay_info;
	private ImageView pay_alibabaimg;//支付宝图片
	private ImageView pay_weixinbaimg;//微信图片

	private String price;//总价格
	private String source;//来源
	private String cid;
	private String origin;
	private String day;
	private String classname;
	private String isdif;

	/**
	 * Hold the charge tasks that were started so they can be cancelled later. Every add is
	 * preceded by a cancel of running tasks and a clear, so each list holds at most one task.
	 */
	private ArrayList<GetWXCharge> arraylist_GetWXChager = new ArrayList<GetWXCharge>();
	private ArrayList<GetALCharge> arraylist_GetALChager = new ArrayList<GetALCharge>();
	private GetWXCharge getWXChager;
	private GetALCharge getALChager;
	/**
	 * Charge strings returned by the server, null until the matching task succeeds. The pay button
	 * launches payment at once only when the charge for the selected method is non-null.
	 */
	private String chargeWX = null;
	private String chargeAL = null;

	/**
	 * Starts true, which matches the WeChat request that initView makes first.
	 */
	private boolean isWeixin = true;//是否选中的是微信

	/**
	 * Set by a pay press that finds no charge, and cleared by the first task that stores a charge.
	 * That task launches payment with its own charge, whichever method it is for.
	 */
	private boolean isPay_okClick = false;//点击支付时charge尚未获取，获取后直接发起支付

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Any extra may be absent and come back null. price is shown as-is in the button and
		// labels, and cid and day are sent with each charge request.
		price = getIntent().getStringExtra("price");
		source = getIntent().getStringExtra("source");
		cid = getIntent().getStringExtra("cid");
		origin = getIntent().getStringExtra("origin");
		day = getIntent().getStringExtra("day");
		classname = getIntent().getStringExtra("classname");
		isdif = getIntent().getStringExtra("isdif");
		setContentView(R.layout.allclasspay);
		initView();
	}

	private void initView()
	{
		// Registers this screen with the app-wide activity manager; onDestroy removes it again.
		AppManagerAll.getInstance().addActivity(PayToVip.this);

		ImageView goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);

		LinearLayout pay_alibaba = (LinearLayout) findViewById(R.id.pay_alibaba);
		LinearLayout pay_weixin = (LinearLayout) findViewById(R.id.pay_weixin);

		pay_alibaba.setOnClickListener(this);
		pay_weixin.setOnClickListener(this);

		pay_alibabaimg = (ImageView) findViewById(R.id.pay_alibabaimg);
		pay_weixinbaimg = (ImageView) findViewById(R.id.pay_weixinbaimg);

		pay_info = (TextView) findViewById(R.id.pay_info);
		pay_business = (TextView) findViewById(R.id.pay_business);
		pay_ok = (TextView) findViewById(R.id.pay_ok);
		pay_ok.setOnClickListener(this);
		// For example, price "30" gives the button text 去支付（30元）.
		pay_ok.setText("去支付（" + price + "元）");

		// Any isdif other than "yes", null included, takes the full-price texts. "yes" takes the
		// difference-payment texts, which cover only isTeam 10 and 30. Any isTeam without a branch
		// keeps the layout's default text.
		if (!"yes".equals(isdif))
		{
			if (HttpForNetData.isTeam == 10)
			{
				title.setText("包月课会员支付页");
				pay_info.setText("每月" + price + "元，尽享全城各种健身包月课。");
				pay_business.setText("30天不限次数健身包月课会员（" + price + "元）");
			} else if (HttpForNetData.isTeam == 30)
			{
				title.setText("体验课会员支付页");
				TextView pay_content = (TextView) findViewById(R.id.pay_content);
				pay_content.setText("每节体验课每用户限一次");
				pay_info.setText("每月" + price + "元，尽享全城各种健身体验课。");
				pay_business.setText("30天不限次数健身体验课会员（" + price + "元）");
			} else if (HttpForNetData.isTeam == 50)
			{
				title.setText("高端课支付页");
				// For 50, the description blocks are hidden and the class name is shown in place
				// of a membership line.
				LinearLayout pay_content = (LinearLayout) findViewById(R.id.pay_contentlayout);
				LinearLayout pay_infolayout = (LinearLayout) findViewById(R.id.pay_infolayout);
				pay_content.setVisibility(View.GONE);
				pay_infolayout.setVisibility(View.GONE);
				pay_business.setText(classname + "（" + price + "元）");
			}

		} else
		{
			if (HttpForNetData.isTeam == 10)
			{
				title.setText("包月课会员补差价支付页");
				pay_info.setText("补"+price + "元，尽享全城各种健身包月课。");
				pay_business.setText("30天不限次数健身包月课会员（补"+  price + "元）");
			} else if (HttpForNetData.isTeam == 30)
			{
				title.setText("体验课会员补差价支付页");
				TextView pay_content = (TextView) findViewById(R.id.pay_content);
				pay_content.setText("每节体验课每用户限一次");
				pay_info.setText("补"+price + "元，尽享全城各种健身体验课。");
				pay_business.setText("30天不限次数健身体验课会员（补"+  price + "元）");
			}
		}

		//-----------------------------------------------
		//获取charge
		for (int i = 0; i < arraylist_GetWXChager.size(); i++)
		{
			// initView runs only from onCreate, so the list is still empty here and this loop does
			// nothing on first start.
			if (arraylist_GetWXChager.get(i) != null
					&& arraylist_GetWXChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
			{
				arraylist_GetWXChager.get(i).cancel(true);
			}
		}
		arraylist_GetWXChager.clear();

		// The first fetch is always the WeChat charge; its success starts the Alipay fetch.
		getWXChager = new GetWXCharge();
		arraylist_GetWXChager.add(getWXChager);
		// params[0] is the URL and params[1] is cid, as read in doInBackground.
		getWXChager.execute(new String[]
		{ HttpForNetData.URL_CHARGE, cid });
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Resets the shared isTokenOverPhone flag to "no" each time the screen starts, including
		// when it is null.
		if (!"no".equals(HttpForNetData.isTokenOverPhone))
		{
			HttpForNetData.isTokenOverPhone = "no";
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the WeChat and Alipay tasks, so neither touches this finished Activity.
		AppManagerAll.getInstance().removeActivity(PayToVip.this);

		//---------------------------------------
		//取消获取charge的任务
		for (int i = 0; i < arraylist_GetWXChager.size(); i++)
		{
			if (arraylist_GetWXChager.get(i) != null
					&& arraylist_GetWXChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
			{
				arraylist_GetWXChager.get(i).cancel(true);
			}
		}
		arraylist_GetWXChager.clear();
		for (int i = 0; i < arraylist_GetALChager.size(); i++)
		{
			if (arraylist_GetALChager.get(i) != null
					&& arraylist_GetALChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
			{
				arraylist_GetALChager.get(i).cancel(true);
			}
		}
		arraylist_GetALChager.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			case R.id.goback:
				finish();
				break;
			case R.id.pay_alibaba:
				// Switching method cancels any running fetch for both methods and clears both
				// lists. Charges already stored are kept, and no new fetch starts here, so a
				// missing charge is fetched when pay is pressed.
				for (int i = 0; i < arraylist_GetALChager.size(); i++)
				{
					if (arraylist_GetALChager.get(i) != null
							&& arraylist_GetALChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
					{
						arraylist_GetALChager.get(i).cancel(true);
					}
				}
				arraylist_GetALChager.clear();
				for (int i = 0; i < arraylist_GetWXChager.size(); i++)
				{
					if (arraylist_GetWXChager.get(i) != null
							&& arraylist_GetWXChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
					{
						arraylist_GetWXChager.get(i).cancel(true);
					}
				}
				arraylist_GetWXChager.clear();
				isWeixin = false;
				pay_alibabaimg.setBackgroundResource(R.drawable.icon_payselect);
				pay_weixinbaimg.setBackgroundResource(R.drawable.icon_paynoselect);
				break;
			case R.id.pay_weixin:
				for (int i = 0; i < arraylist_GetALChager.size(); i++)
				{
					if (arraylist_GetALChager.get(i) != null
							&& arraylist_GetALChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
					{
						arraylist_GetALChager.get(i).cancel(true);
					}
				}
				arraylist_GetALChager.clear();
				for (int i = 0; i < arraylist_GetWXChager.size(); i++)
				{
					if (arraylist_GetWXChager.get(i) != null
							&& arraylist_GetWXChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
					{
						arraylist_GetWXChager.get(i).cancel(true);
					}
				}
				arraylist_GetWXChager.clear();
				isWeixin = true;
				pay_alibabaimg.setBackgroundResource(R.drawable.icon_paynoselect);
				pay_weixinbaimg.setBackgroundResource(R.drawable.icon_payselect);
				break;
			case R.id.pay_ok:
				// A stored charge for the selected method launches payment at once. Both branches
				// start the same component and differ only in the charge extra.
				if (isWeixin && chargeWX != null)
				{
					intent = new Intent();
					String packageName = getPackageName();
					// The component name is built from this app's package: package a.b gives
					// a.b.wxapi.WXPayEntryActivity. The result comes back to onActivityResult
					// under REQUEST_CODE_PAYMENT.
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeWX);

					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				} else if (!isWeixin && chargeAL != null)
				{
					intent = new Intent();
					String packageName = getPackageName();
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeAL);

					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				} else
				{
					// With no charge yet, the toast is shown and the fetch for the selected method
					// restarts. isPay_okClick then makes its onPostExecute launch payment once the
					// charge arrives.
					CToast.makeText(context, "正在获取Chager,请稍候重试...", 2000, true).show();
					if (isWeixin)
					{
						for (int i = 0; i < arraylist_GetWXChager.size(); i++)
						{
							if (arraylist_GetWXChager.get(i) != null
									&& arraylist_GetWXChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
							{
								arraylist_GetWXChager.get(i).cancel(true);
							}
						}
						isPay_okClick = true;
						arraylist_GetWXChager.clear();
						getWXChager = new GetWXCharge();
						arraylist_GetWXChager.add(getWXChager);
						getWXChager.execute(new String[]
						{ HttpForNetData.URL_CHARGE, cid });
					} else
					{
						for (int i = 0; i < arraylist_GetALChager.size(); i++)
						{
							if (arraylist_GetALChager.get(i) != null
									&& arraylist_GetALChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
							{
								arraylist_GetALChager.get(i).cancel(true);
							}
						}
						isPay_okClick = true;
						arraylist_GetALChager.clear();
						getALChager = new GetALCharge();
						arraylist_GetALChager.add(getALChager);
						getALChager.execute(new String[]
						{ HttpForNetData.URL_CHARGE, cid });
					}

				}
				//-----------------------------
				//统计支付按钮点击
				MobclickAgent.onEvent(this, "click_payment_pay");
				break;
			default:
				break;
		}

	}

	/**
	 * Request code used by every payment launch and checked in onActivityResult.
	 */
	private int REQUEST_CODE_PAYMENT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		//支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT)
		{
			// Only RESULT_OK is handled; any other result code leaves the screen unchanged with no
			// message. Among OK results, only pay_result "success" opens Payisok; anything else
			// shows the failure toast.
			if (resultCode == Activity.RESULT_OK)
			{
				String result = data.getExtras().getString("pay_result");

				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				//如果成功
				if (result.equals("success"))
				{
					Intent intent1 = new Intent(this, Payisok.class);
					startActivity(intent1);
					// Closing this screen after starting Payisok removes it from the back stack,
					// so it is not shown again on return.
					finish();
				} else
				{
					CToast.makeText(context, "支付失败", 2000, true).show();
				}
			}
		}
	}

	/***
	 *向服务器请求微信支付的charge
	 *******************************/
	private class GetWXCharge extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// A task cancelled before its work starts skips the request entirely.
			if (!isCancelled())
			{
				// 原始的接口参数封装
				JSONObject jsObject = new JSONObject();
				try
				{
					jsObject.put("cid", params[1]);
					jsObject.put("day", day);

					//加入其他参数
					jsObject.put("mode", "wx");
					// level and cityid are read from shared static state in HttpForNetData when
					// the task runs, not when it was created.
					jsObject.put("level", HttpForNetData.isTeam);
					jsObject.put("cityid", HttpForNetData.provinceId);

					return HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e2)
				{
					// Any exception, whether from building the JSON or from the request, returns
					// the marker that onPostExecute shows as a no-network toast.
					return "elufil";
				}
			}
			// A cancelled task returns "cancell"; AsyncTask passes it to onCancelled, not
			// onPostExecute.
			return "cancell";
		}

		@Override
		protected void onPostExecute(String object)
		{
			super.onPostExecute(object);

			//网络请求错误
			if ("elufil".equals(object))
			{
				//没有网络
				CToast.makeText(context, "没有网络", 2000, true).show();
				return;
			}
			try
			{
				// The reply is split on the same marker into a code and a body. "200elufil{...}"
				// gives m[0]="200" and m[1]="{...}". A non-numeric m[0] throws and is only logged.
				// A code other than 200, a missing body, or a body that itself contains the marker
				// is dropped with no message.
				String[] m = object.split("elufil");
				int codeNum = Integer.parseInt(m[0]);
				if (m.length == 2 && 200 == codeNum) // 成功
				{
					//判断是否token过期
					boolean isTo = HttpForNetData.isTokenOverTime(m[1]);

					// An expired token sends the user to LoginActivity without storing a charge;
					// this screen stays open beneath it.
					if (isTo)
					{
						CToast.makeText(context, "请重新登录", 2000, true).show();
						startActivity(new Intent(PayToVip.this, LoginActivity.class));
					} else
					{
						chargeWX = m[1];
						// A waiting pay press is used up here, and payment starts with the WeChat
						// charge.
						if (isPay_okClick)
						{
							isPay_okClick = false;
							Intent intent = new Intent();
							String packageName = getPackageName();
							ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeWX);

							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						} else
						{
							// With no press waiting, the Alipay charge is fetched if it is still
							// missing, after any running Alipay task is cancelled.
							if (chargeAL == null)
							{
								for (int i = 0; i < arraylist_GetALChager.size(); i++)
								{
									if (arraylist_GetALChager.get(i) != null
											&& arraylist_GetALChager.get(i).getStatus() == AsyncTask.Status.RUNNING)
									{
										arraylist_GetALChager.get(i).cancel(true);
									}
								}
								arraylist_GetALChager.clear();
								getALChager = new GetALCharge();
								arraylist_GetALChager.add(getALChager);
								getALChager.execute(new String[]
								{ HttpForNetData.URL_CHARGE, cid });
							}
						}
					}

				}
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}

		}

	}

	/***
	 *向服务器请求支付宝支付的charge
	 *******************************/
	private class GetALCharge extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// Same request as GetWXCharge, except that mode is "alipay".
			if (!isCancelled())
			{
				// 原始的接口参数封装
				JSONObject jsObject = new JSONObject();
				try
				{
					jsObject.put("cid", params[1]);
					jsObject.put("day", day);

					//加入其他参数
					jsObject.put("mode", "alipay");
					jsObject.put("level", HttpForNetData.isTeam);
					jsObject.put("cityid", HttpForNetData.provinceId);

					return HttpForNetData.postRequestForNetData(jsObject, params[0]);
				} catch (Exception e2)
				{
					return "elufil";
				}
			}
			return "cancell";
		}

		@Override
		protected void onPostExecute(String object)
		{
			super.onPostExecute(object);

			//网络请求错误
			if ("elufil".equals(object))
			{
				//没有网络
				CToast.makeText(context, "没有网络", 2000, true).show();
				return;
			}
			try
			{
				String[] m = object.split("elufil");
				int codeNum = Integer.parseInt(m[0]);
				// Same reply handling as GetWXCharge, except that success stores chargeAL and
				// never starts another fetch.
				if (m.length == 2 && 200 == codeNum) // 成功
				{
					//判断是否token过期
					boolean isTo = HttpForNetData.isTokenOverTime(m[1]);

					if (isTo)
					{
						CToast.makeText(context, "请重新登录", 2000, true).show();
						startActivity(new Intent(PayToVip.this, LoginActivity.class));
					} else
					{
						chargeAL = m[1];
						// Payment launches only when a press is waiting; otherwise chargeAL is
						// used by the next pay press made with Alipay selected.
						if (isPay_okClick)
						{
							isPay_okClick = false;

							Intent intent = new Intent();
							String packageName = getPackageName();
							ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeAL);

							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						}
					}

				}
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}

		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reports page resume and pause to the analytics SDK in step with the lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
