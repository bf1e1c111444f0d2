/*
 * Lets the user submit a promotion code and shows the server's reply in a result panel. A tap on
 * the submit view cancels any running upload task and starts a new UpCoad with the endpoint URL
 * and the typed code. The task posts the code as JSON off the main thread. Back on the main thread
 * it either sends the user to login when the token check reports expiry, shows the returned
 * message with a right or wrong icon, or shows a no-network toast. The activity registers itself
 * with AppManagerAll on creation and removes itself on destroy.
 */
package com.torrerex.fitnow.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerex.fitnow.R;
import com.torrerex.fitnow.guide_login_sign.LoginActivity;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;

import java.util.ArrayList;

import org.json.JSONObject;

public class MinePromotionCode extends Activity implements View.OnClickListener {
	
	/**
	 * Holds launched upload tasks; each submit clears it before adding the new task, so it has at
	 * most one entry after any tap.
	 */
	private ArrayList<UpCoad> arraylist_UpCoad=new ArrayList<UpCoad>();
	private UpCoad upCoad;
	private EditText mine_promotioncode_input;
	private LinearLayout mine_promotioncode_result;
	private TextView mine_promotioncode_text;
	private ImageView mine_promotioncode_right,mine_promotioncode_wrong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minepromotioncode);
		initView();
	}
	private void initView() {
		AppManagerAll.getInstance().addActivity(this);
		ImageView mine_promotioncode_goback=(ImageView) findViewById(R.id.mine_promotioncode_goback);
		mine_promotioncode_goback.setOnClickListener(this);
		TextView mine_promotioncode_up=(TextView) findViewById(R.id.mine_promotioncode_up);
		mine_promotioncode_up.setOnClickListener(this);
		mine_promotioncode_input=(EditText) findViewById(R.id.mine_promotioncode_input);
		
		mine_promotioncode_result=(LinearLayout) findViewById(R.id.mine_promotioncode_result);
		mine_promotioncode_result.setOnClickListener(this);
		LinearLayout mine_promotioncode_layout=(LinearLayout) findViewById(R.id.mine_promotioncode_layout);
		mine_promotioncode_layout.setOnClickListener(this);
		mine_promotioncode_text=(TextView) findViewById(R.id.mine_promotioncode_text);
		mine_promotioncode_right=(ImageView) findViewById(R.id.mine_promotioncode_right);
		mine_promotioncode_wrong=(ImageView) findViewById(R.id.mine_promotioncode_wrong);
		ImageView mine_promotioncode_close=(ImageView) findViewById(R.id.mine_promotioncode_close);
		mine_promotioncode_close.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sets the shared static flag to "no" whenever it holds anything else, including null,
		// each time this screen starts.
		if(!"no".equals(HttpForNetData.isTokenOverPhone)){
			HttpForNetData.isTokenOverPhone="no";
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManagerAll.getInstance().removeActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mine_promotioncode_goback:
			finish();
			break;
		case R.id.mine_promotioncode_up:
			String et=mine_promotioncode_input.getText().toString();
			// Empty input does nothing. Otherwise every still-running task is cancelled with
			// interruption, and a cancelled AsyncTask reports through onCancelled rather than
			// onPostExecute, so only the newest submission updates the panel.
			if(et!=null&&!"".equals(et)){
		        for(int i=0;i<arraylist_UpCoad.size();i++){
		        	if(arraylist_UpCoad.get(i)!=null&&(arraylist_UpCoad.get(i).getStatus()==AsyncTask.Status.RUNNING)){
		        		arraylist_UpCoad.get(i).cancel(true);
		        	}
		        }
		        arraylist_UpCoad.clear();
		        upCoad=new UpCoad();
		        arraylist_UpCoad.add(upCoad);
		        // Argument order matters: doInBackground reads params[0] as the URL and params[1]
		        // as the code.
		        upCoad.execute(HttpForNetData.URL_UPPROMO,et);
			}
			break;
		// Tapping the panel itself or its close icon hides the panel the same way.
		case R.id.mine_promotioncode_result:
			mine_promotioncode_result.setVisibility(View.GONE);
			break;
		case R.id.mine_promotioncode_close:
			mine_promotioncode_result.setVisibility(View.GONE);
			break;
		}
	}
	
	private class UpCoad extends AsyncTask<String,Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// If cancellation came before the work began, returns the "cancell" marker without
			// making the request. Any exception while building or posting returns "elufil", which
			// onPostExecute shows as no network.
			if(!isCancelled()){
				JSONObject jsObject=new JSONObject();
				try {
	                jsObject.put("code", params[1]);
	                return HttpForNetData.postRequestForNetData(jsObject, params[0]);
                } catch (Exception e) {
                	return "elufil";
                }
			}
			else
				return "cancell";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!"elufil".equals(result)){
				try{
					// Expects a reply of status, the "elufil" marker, then body, so
					// "200elufil{...}" splits into ["200", "{...}"]. A non-numeric prefix such as
					// "cancell" makes parseInt throw into the catch below. Any status other than
					// 200, or a body that itself contains the marker and gives more than two
					// parts, leaves the screen unchanged.
					String[] strSplit=result.split("elufil");
					int code=Integer.parseInt(strSplit[0]);
					if(strSplit.length==2&&200==code){
						//判断token过期
						boolean isTokenOverTime=HttpForNetData.isTokenOverTime(strSplit[1]);
						if(isTokenOverTime){//过期
							CToast.makeText(MinePromotionCode.this, "请重新登录", 2000, true).show();
							// Opens the login screen without finishing this one.
							startActivity(new Intent(MinePromotionCode.this, LoginActivity.class));
						}
						else{
							JSONObject jsOBJ=new JSONObject(strSplit[1]);
							mine_promotioncode_result.setVisibility(View.VISIBLE);
							mine_promotioncode_text.setText(jsOBJ.getString("msg"));
							// An "error" value of 0 shows the right icon and any other value shows
							// the wrong one; the server's msg is the panel text either way.
							if(jsOBJ.getInt("error")==0){
								mine_promotioncode_right.setVisibility(View.VISIBLE);
								mine_promotioncode_wrong.setVisibility(View.GONE);
							}
							else{
								mine_promotioncode_right.setVisibility(View.GONE);
								mine_promotioncode_wrong.setVisibility(View.VISIBLE);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if("elufil".equals(result)){
				CToast.makeText(MinePromotionCode.this, "没有网络", 2000, true).show();
			}
		}
	}
}
