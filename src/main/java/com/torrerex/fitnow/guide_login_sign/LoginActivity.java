/*
 * Logs a user in by phone and password in two network steps. LoginUser posts the credentials; when
 * the reply's "error" is "0", it starts GetToken with the returned "ck". GetToken then saves the
 * mobile, step "2", sex, province, province id and access token, and chooses the next screen from
 * HttpForNetData.isTokenOverPhone. Both tasks receive responses as a status code, the separator
 * "elufil" and a body; a bare "elufil" is shown as a no-network toast. Back handling depends on
 * the "source" extra: from the guide it simply returns, otherwise it takes two presses and then
 * clears the saved login.
 */
package com.torrerex.fitnow.guide_login_sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerex.fitnow.MainActivity;
import com.torrerex.fitnow.R;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerAll;
import com.torrerex.fitnow.http_api_baidu_utils.AppManagerGooutLogin;
import com.torrerex.fitnow.http_api_baidu_utils.CToast;
import com.torrerex.fitnow.http_api_baidu_utils.HttpForNetData;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave;
import com.torrerex.fitnow.http_api_baidu_utils.SPSave_Current;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private Context context = this;
	private ImageView goback = null;
	private EditText sign_phone = null,sign_password = null;
	private TextView sign_ok = null;
	
	/**
	 * phone is kept for GetToken to store after login; loginResponse keeps the raw login response body, which
	 * GetToken parses again for sex, province and the error field.
	 */
	private String phone,loginResponse;
	
    /**
     * After clear() and add() the list holds only the latest login task, so a new click or
     * onStop/onDestroy can cancel any task still running.
     */
    private ArrayList<LoginUser> arraylist_LoginUser = new ArrayList<LoginUser>();
	private LoginUser loginUser;
	
	/**
	 * Like the login list, but it is only cleared when a new login succeeds; onStop and onDestroy
	 * do not cancel token tasks.
	 */
	private ArrayList<GetToken> arraylist_GetToken = new ArrayList<GetToken>();
	private GetToken getToken;
	
	private String source = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		source = getIntent().getStringExtra("source");
		initView();
	}

	private void initView() {
		AppManagerGooutLogin.getInstance().addActivity(this);		
		
		goback = (ImageView)findViewById(R.id.goback);
		goback.setOnClickListener(this);
		
		((TextView)findViewById(R.id.title)).setText("登录");
    	
		sign_phone = (EditText)findViewById(R.id.sign_phone);
		sign_password = (EditText)findViewById(R.id.sign_password);
		sign_ok = (TextView)findViewById(R.id.sign_ok);
		sign_ok.setOnClickListener(this);
		
		
		TextView sign_forgetPassword = (TextView)findViewById(R.id.sign_forgetPassword);
		sign_forgetPassword.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.goback:
    		// Opened from the guide, the back arrow just returns to it; from anywhere else it uses
    		// the same two-press exit as onBackPressed.
    		if("GuideActivity".equals(source)){
    			super.onBackPressed();
    		}else{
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
    	    	SPSave_Current spSave_current = HttpForNetData.getSPSave_Current(getApplicationContext());
                //清楚token标记，清楚数据成功的标记。
                HttpForNetData.isSucMainTi = false;
                HttpForNetData.isSucMainTeam = false;
                HttpForNetData.isSucFitness = false;
                HttpForNetData.isSucMainHigh = false;
                // "no" is not 11 characters long, so on the next launch GuideActivity skips both
                // redirects and shows the guide.
                spSave_current.setSP("mobile", "no");
                HttpForNetData.isTokenOverPhone = "no";
                spSave_current.setSP("step", "0");
                AppManagerAll.getInstance().exit();
    	    	super.onBackPressed();
    	       }
    		}
    	break;
    	
    	case R.id.sign_forgetPassword:
    		Intent intent = new Intent(this,SignActivity.class);
			intent.putExtra("source", "LoginActivity");
			startActivity(intent);
			break;
    	case R.id.sign_ok:
    		// Checks run in order: an empty phone, a phone that is not 11 characters, then an
    		// empty password each show a toast and stop before any request.
    		phone = sign_phone.getText().toString();
  			if(phone!=null&&!"".equals(phone)){
				if(phone.length()!=11){
					CToast.makeText(context, "电话号位数不对", 2000,true).show();
  				}else if(phone.length()==11){
  					String password = sign_password.getText().toString();
  					if(password!=null&&!"".equals(password)){
  					  // Cancels any login still running so that only the newest request's response
  					  // reaches onPostExecute.
  					  for(int i=0;i<arraylist_LoginUser.size();i++){
  						if(arraylist_LoginUser.get(i)!=null&&arraylist_LoginUser.get(i).getStatus()== AsyncTask.Status.RUNNING){
  					  	  arraylist_LoginUser.get(i).cancel(true);
  				        }
  				      }
  				      arraylist_LoginUser.clear();
  			          loginUser = new LoginUser();
  			          arraylist_LoginUser.add(loginUser);
  			          // The argument order URL, phone, password matches params[0], params[1] and
  			          // params[2] in doInBackground.
  			          loginUser.execute(HttpForNetData.URL_LOGIN,phone,password);
  					}else CToast.makeText(context, "密码不能为空", 2000,true).show();  					
  				}  				
			}else CToast.makeText(context, "电话号不能为空", 2000,true).show();
    	break;
		}
	}
	//登录
	private class LoginUser extends AsyncTask<String, Void, String> {
	  @Override
	  protected String doInBackground(String... params) {	
		// A task cancelled before it starts returns "cancell"; AsyncTask then calls onCancelled
		// instead of onPostExecute, so that value is never parsed.
		if(!isCancelled()){
		  JSONObject jsObject = new JSONObject();
		  // Stays "elufil" if building the JSON or the request throws, which onPostExecute reports
		  // as no network.
		  String backRes = "elufil";
		  try{
		    jsObject.put("phone", params[1]);
		    jsObject.put("psword", params[2]);
		    jsObject.put("client_id", HttpForNetData.client_id);
		    backRes = HttpForNetData.postRequestForNetData(jsObject,params[0]);
		  }catch(Exception e){}
	      return backRes;
      }else return "cancell";
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(!"elufil".equals(result)){
		try{
		   // For example, "200elufil{...}" splits into "200" and the JSON body; a body that also
		   // contains "elufil" gives more than two parts and is ignored. A non-numeric code throws
		   // and is only printed by the catch below.
		   String res[] = result.split("elufil");
		   int codeNum = Integer.parseInt(res[0]);//code
		   if(res.length==2&&200==codeNum){
			  JSONObject jsonObject = new JSONObject(res[1]);
			  loginResponse = res[1];
			  if("0".equals(jsonObject.getString("error"))){					 
			  //登录请求成功
		      for(int i=0;i<arraylist_GetToken.size();i++){
			    if(arraylist_GetToken.get(i)!=null&&arraylist_GetToken.get(i).getStatus()== AsyncTask.Status.RUNNING){
				  arraylist_GetToken.get(i).cancel(true);
			    }
		      }
		      arraylist_GetToken.clear();
			  getToken = new GetToken();
			  arraylist_GetToken.add(getToken);
			  // The token URL is built from the login reply's "ck" plus the client id and client
			  // secret.
			  getToken.execute(HttpForNetData.URL_GETTOKEN(jsonObject.getString("ck"),HttpForNetData.client_id,HttpForNetData.client_secret));	  
			}else CToast.makeText(context, jsonObject.getString("msg"), 2000,true).show();
		 }
		}catch(Exception e) {e.printStackTrace();}
		}else if("elufil".equals(result)){
			CToast.makeText(context, "没有网络", 2000,true).show();
		}
	  }	
	}
	
	//获取token
	private class GetToken extends AsyncTask<String, Void, String> {
	  @Override
	  protected String doInBackground(String... params) {	
	    if(!isCancelled()){
	      String backRes = "elufil";
		  JSONObject jsObject = new JSONObject();
		 try{
		  backRes = HttpForNetData.getRequestForNetData(jsObject,params[0]);
		 }catch(Exception e){}
	  	 return backRes;
		}else return "cancell";
	  }
	  @Override
	  protected void onPostExecute(String result) {
		super.onPostExecute(result);
		 if(!"elufil".equals(result)){
		  try{
			String res[] = result.split("elufil");
		    int codeNum = Integer.parseInt(res[0]);//code
		    if(res.length==2&&200==codeNum){
			  // Profile fields come from the earlier login response kept in loginResponse, not from this
			  // token response, whose body only supplies access_token.
			  JSONObject jsonObject = new JSONObject(loginResponse);
		      // Sex, province and the error field come from the stored login reply. If that reply
		      // had an error, GetToken would never have started, so this check repeats the earlier
		      // one.
		      if("0".equals(jsonObject.getString("error"))){
		    	//登录请求成功
			    HttpForNetData.mobile = phone;
			    SPSave_Current spSave_current = HttpForNetData.getSPSave_Current(getApplicationContext());
			    spSave_current.setSP("mobile", HttpForNetData.mobile);
			    //保存登录成功标志
			    spSave_current.setSP("step", "2");
			    // The preference file is named after the mobile, so sex, province and token are
			    // stored per phone number.
			    SPSave spSave = new SPSave(getApplicationContext(), spSave_current.getSP("mobile"));
			    spSave.setSP("sex", jsonObject.getString("sex"));
			    spSave.setSP("provinceCity", jsonObject.getString("province"));
			    //先判断是哪个城市，设置对应城市的id
			    if("500000".equals(jsonObject.getString("province"))){
			    	HttpForNetData.provinceId = "500000";
			    	spSave.setSP("provinceId", "500000");
			    }else{
			    	HttpForNetData.provinceId = "110000";
			        //默认北京	
			    	spSave.setSP("provinceId", "110000");
			    }
			    // The access token is the only value read from this token reply's own body.
			    HttpForNetData.access_token = (new JSONObject(res[1])).getString("access_token");
			    spSave.setSP("access_token", HttpForNetData.access_token);
			    
			    // isTokenOverPhone is "no" after a logout from this screen: MainActivity opens and
			    // the login-flow activities are closed. If it equals the phone just logged in,
			    // this screen only finishes. Any other value closes activities in both managers
			    // before MainActivity opens.
			    if("no".equals(HttpForNetData.isTokenOverPhone)){//里面如果是no,说明是普通登录的token过期
			    	startActivity(new Intent(LoginActivity.this,MainActivity.class));
			    	AppManagerGooutLogin.getInstance().exit();
			    }else if(HttpForNetData.mobile.equals(HttpForNetData.isTokenOverPhone)){
					finish();
				}else{
				    //清除所有activity，重新打开主界面
					AppManagerAll.getInstance().exit();
					AppManagerGooutLogin.getInstance().exit();
					startActivity(new Intent(LoginActivity.this,MainActivity.class));
				}
		      }
	       }
		  }catch(Exception e) {e.printStackTrace();}
		}else if("elufil".equals(result)){
			CToast.makeText(context, "没有网络", 2000,true).show();
		}
	  }
   }
	
	
	/**
	 * Only login tasks are cancelled when the screen stops; a token request already running still
	 * delivers its result.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//取消任务
		for(int i=0;i<arraylist_LoginUser.size();i++){
		  if(arraylist_LoginUser.get(i)!=null&&arraylist_LoginUser.get(i).getStatus()== AsyncTask.Status.RUNNING){
			  arraylist_LoginUser.get(i).cancel(true);
		  }
	    }
	    arraylist_LoginUser.clear();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes itself so a later AppManagerGooutLogin exit() no longer refers to this destroyed
		// activity.
		AppManagerGooutLogin.getInstance().removeActivity(this);
		//取消任务
		for(int i=0;i<arraylist_LoginUser.size();i++){
		  if(arraylist_LoginUser.get(i)!=null&&arraylist_LoginUser.get(i).getStatus()== AsyncTask.Status.RUNNING){
			  arraylist_LoginUser.get(i).cancel(true);
		  }
	    }
	    arraylist_LoginUser.clear();
    }
	private int mBackKeyPressedTimes = 0;
	@Override
	public void onBackPressed(){
		// Does the same as the back arrow in onClick, including clearing the saved mobile, step
		// and load flags on the second press.
		if("GuideActivity".equals(source)){
			super.onBackPressed();
		}else{
	  	   if(mBackKeyPressedTimes==0){
			CToast.makeText(getApplicationContext(), "再按一次退出应用",800, true).show();
			mBackKeyPressedTimes = 1;
			new Thread(){
				@Override
				public void run() {
					try{sleep(2000);mBackKeyPressedTimes = 0;}
					catch(InterruptedException e){e.printStackTrace();}
				}
			}.start();
          }else{
  	    	SPSave_Current spSave_current = HttpForNetData.getSPSave_Current(getApplicationContext());
            //清楚token标记，清楚数据成功的标记。
  	    	HttpForNetData.isSucMainTi = false;
    		HttpForNetData.isSucMainTeam = false;
    		HttpForNetData.isSucFitness = false;
    		HttpForNetData.isSucMainHigh = false;
         
            spSave_current.setSP("mobile", "no");
            HttpForNetData.isTokenOverPhone = "no";
            spSave_current.setSP("step", "0");
            AppManagerAll.getInstance().exit();
  	    	super.onBackPressed();
         }
		}
    }
}
