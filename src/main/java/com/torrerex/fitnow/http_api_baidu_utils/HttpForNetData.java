/*
 * Static helpers shared across the app for talking to the JSON backend and keeping session state.
 * URL constants and small builder methods produce request addresses. The request methods each send
 * one request with a new Apache HttpClient and return the status code joined to the body by
 * separator, so callers split that string to get both parts. The session fields mobile and
 * access_token are filled by isLogin from shared-preference wrappers, and access_token is read
 * back as the Token header. isTokenOverTime inspects a response body and records which phone's
 * token expired. The remaining methods format numbers, read asset text, and hand out lazily
 * created shared objects and image-loader display options.
 */
package com.torrerex.fitnow.http_api_baidu_utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.baidu.location.LocationClient;
import com.torrerex.fitnow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpForNetData {

	// ==========shared==========
	public static final String separator = "elufil";
	/**
	 * Created on the first call to getSPSave_Current and reused afterwards, so every caller shares
	 * one preferences wrapper.
	 */
	private static SPSave_Current spSave_current = null;
	/**
	 * Lazily created by LClient, which keeps the context passed on its first call and ignores
	 * contexts passed later.
	 */
	private static LocationClient mLCbd09ll = null;

	public static String noid = "0";

	// SP
	public static String latitude = "", lontitude = "", addrStr = "", provinceId = "110000", isTokenOverPhone = "no";
	public static int main_where = 0;
	public static String vip30 = "-1", vip10 = "-1";

	// ==========mylession==========

	public static boolean isSucMainTi = false, isSucMainTeam = false, isSucFitness = false, isSucMainHigh = false;
	public static int isTeam = 10; // 是否在上课而判断buttontoteam的隐藏
	public static int collect = 0;
	public static boolean iscollect = false;
	/**
	 * Holds the logged-in phone number. isLogin sets it from preferences, or to null when no valid
	 * number is stored, and isTokenOverTime copies it into isTokenOverPhone on expiry.
	 */
	public static String mobile = "no";
	public static Double ClickStart = 0.0;
	/**
	 * Sent as the Token header by postRequestForNetData and getRequestForNetData. isLogin leaves
	 * it empty when no token is stored for the saved mobile.
	 */
	public static String access_token = "";
	public static String whoIsToPay = "";

	// ===========common===============
	public static String servicePhone = "13000000000";

	/**
	 * Both bases end with a slash, so the paths appended to them below start without one.
	 */
	public static String URL_BASE = "https://service.example/api/v1/";
	public static String URL_BASE2 = "https://service.example/api/v2/";
	public static String client_secret = "YOUR_CLIENT_SECRET";
	public static String client_id = "YOUR_CLIENT_ID";

	public static String URL_PING = "https://api.pingxx.com/v1/charges/-u";

	/**
	 * These fields are computed once, when the class is initialised, so assigning a new URL_BASE
	 * or URL_BASE2 later does not change them. Only the builder methods below read the base at
	 * call time.
	 */
	public static String URL_LOGIN = URL_BASE + "login";
	
	public static String URL_FITNESSDETAILS = URL_BASE2 + "gym/details";
	public static String URL_MINE = URL_BASE2 + "user/profile";
	public static String URL_MYLESSION = URL_BASE2 + "user/in";
	public static String URL_SIGN = URL_BASE + "sign";
	public static String URL_FORGET = URL_BASE + "forgot";
	public static String URL_VERIFY = URL_BASE + "verify";
	public static String URL_USER = URL_BASE + "user/i";
	public static String URL_AREAS = URL_BASE + "areas";
	public static String URL_MAINLIST = URL_BASE + "topic/list";
	public static String URL_ALLCLASS = URL_BASE + "topic/course";
	public static String URL_ALLCLASSDETAILS = URL_BASE + "course/details";
	public static String URL_ALLCLASSFAV = URL_BASE + "gym/like";
	public static String URL_ALLCLASSUNFAV = URL_BASE + "gym/unlike";
	public static String URL_FITNESS = URL_BASE + "gym";
	public static String URL_PRIVATE = URL_BASE + "gym/private";
	public static String URL_CHARGE = URL_BASE + "pay/dev";
	public static String URL_ORDER = URL_BASE + "course/order";// 生成订单
	public static String URL_GETRED = URL_BASE + "center/status";// 获取红点状态
	public static String URL_LOGCAT = URL_BASE + "log/ls";// 获取新消息
	public static String URL_ORDERCHECK = URL_BASE + "order/check";// 查询订单是否成功
	public static String URL_CLASSSTART = URL_BASE + "course/rate";// 获得课程评分详情
	/**
	 * Unlike its neighbours, this one ends with a question mark, so a query string can be appended
	 * directly.
	 */
	public static String URL_FITNESSSTART = URL_BASE + "gym/rate?";// 获取健身房评分详情
	public static String URL_UPPROMO = URL_BASE + "pay/promo";// 提交推广码
	
	// /////////////////////////

	public static String URL_GETTOKEN(String ck, String client_id,
			String client_secret) {
		// Arguments are concatenated without URL encoding, so they must already be valid inside a
		// query string.
		String URL_short = URL_BASE + "oauth2/access_token?ck=" + ck
				+ "&client_id=" + client_id + "&client_secret=" + client_secret;

		return URL_short;
	}

	public static String URL_GETCLASSSTART(String cid) {
		// For cid "12" this yields URL_BASE followed by "course/rate?cid=12".
		String URL_short = URL_BASE + "course/rate?cid=" + cid;
		return URL_short;
	}

	public static String URL_GETFITNESSSTART(String gid) {
		String URL_short = URL_BASE + "gym/rate?gid=" + gid;
		return URL_short;
	}

	// 获取健身房所有课程列表 cid课程类型 day日期 gid健身房id page页码 time时间 topic主题
	public static String URL_GYMCOURES(String gid, String day, String time,
			String page, String cid, String topic) {
		// The cid argument is sent as the ctype parameter. For example, gid "3" and page "1" give
		// gym/courses?gid=3&day=...&time=...&page=1&ctype=...&topic=... on URL_BASE2.
		String URL_short = URL_BASE2 + "gym/courses?gid=" + gid + "&day=" + day
				+ "&time=" + time + "&page=" + page + "&ctype=" + cid
				+ "&topic=" + topic;
		return URL_short;
	}

	// ////////////////////

	// json格式通信
	// 返回 状态码 + separator + 响应字符串
	@SuppressWarnings("deprecation")
	public static String postRequestForNetData(JSONObject params, String url)
			throws ClientProtocolException, IOException {
		// 1、使用POST方法
		HttpPost request = new HttpPost(url);
		// 2、设置参数
		request.setHeader("Token", access_token);
		// IDFA carries the device model string from Build.MODEL.
		request.setHeader("IDFA", Build.MODEL);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type", "application/json; charset=utf-8");
		// Both timeouts are in milliseconds: up to 20 seconds to connect, and up to 20 seconds of
		// socket inactivity while reading.
		request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		StringEntity entity = new StringEntity(params.toString(), "UTF-8");
		request.setEntity(entity);
		// 3、发送请求
		HttpClient httpClient = new DefaultHttpClient();
		// Runs synchronously and throws IOException on network failure. On Android this blocking
		// call has to run off the main thread.
		HttpResponse httpResponse = httpClient.execute(request);
		// 4、读取状态码和响应内容
		int codeNum = httpResponse.getStatusLine().getStatusCode();
		// A non-2xx status does not throw. The body is still read and returned, and the caller
		// decides what to do from the code prefix.
		String string = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		// A 200 reply with body {"a":1} gives 200elufil{"a":1}.
		return codeNum + separator + string;
	}

	@SuppressWarnings("deprecation")
	public static String getRequestForNetData(JSONObject params, String url)
			throws ClientProtocolException, IOException {

		// 1、使用Get方法
		HttpGet request = new HttpGet(url);
		// 2、设置参数
		request.setHeader("IDFA", Build.MODEL);
		request.setHeader("Accept", "application/json");
		request.setHeader("Token", access_token);
		request.setHeader("Content-Type", "application/json; charset=utf-8");
		request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		// 3、发送请求
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(request);
		// 4、读取状态码和响应内容
		int codeNum = httpResponse.getStatusLine().getStatusCode();
		String string = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		return codeNum + separator + string;
	}

	@SuppressWarnings("deprecation")
	public static String putRequestForNetData(JSONObject params, String url)
			throws ClientProtocolException, IOException {
		// 1、使用PUT方法
		HttpPut request = new HttpPut(url);
		// 2、设置参数
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type", "application/json; charset=utf-8");
		request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		StringEntity entity = new StringEntity(params.toString(), "UTF-8");
		request.setEntity(entity);
		// 3、发送请求
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(request);
		// 4、读取状态码和响应内容
		int codeNum = httpResponse.getStatusLine().getStatusCode();
		String string = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		return codeNum + separator + string;
	}

	@SuppressWarnings("deprecation")
	public static String deleteRequestForNetData(String token,
			JSONObject params, String url) throws ClientProtocolException,
			IOException {

		// 1、使用DELETE方法
		HttpDelete request = new HttpDelete(url);
		// 2、设置参数
		if (token != null) {
			// The token goes in X-AUTH-TOKEN rather than the Token header used by the POST and GET
			// methods. A null token simply leaves the header out.
			request.setHeader("X-AUTH-TOKEN", token);
		}
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type",
				"multipart/form-data; charset=utf-8");
		// This request uses 10-second timeouts, half those of the other request methods.
		request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		// 3、发送请求
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(request);
		// 4、读取状态码和响应内容
		int codeNum = httpResponse.getStatusLine().getStatusCode();
		String string = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

		return codeNum + separator + string;
	}

	@SuppressWarnings("deprecation")
	public static String getBaiduAutoRequestForNetData(String url)
			throws ClientProtocolException, IOException {

		// 1、使用Get方法
		HttpGet request = new HttpGet(url);
		// 2、设置参数
		request.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		// Only the Content-Type header is set, without the app's Token, IDFA or Accept headers.
		request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		// 3、发送请求
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(request);
		// 4、读取状态码和响应内容
		int codeNum = httpResponse.getStatusLine().getStatusCode();
		String string = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		return codeNum + separator + string;
	}

	/**
	 * Left-pads with zeros to at least two characters. The loop bound is recomputed as b grows:
	 * for 5, the pass with i=0 (0<1) pads to "05" and the pass with i=1 (1<0) stops. Inputs such
	 * as 12 or -5 come back unchanged.
	 */
	public static String toLeng2(int a) {
		String b = a + "";
		for (int i = 0; i < 2 - b.length(); i++) {
			b = "0" + b;
		}
		return b;
	}

	/**
	 * Same padding for a value already held as a string, so "7" becomes "07".
	 */
	public static String toLeng2(String a) {
		String b = a;
		for (int i = 0; i < 2 - b.length(); i++) {
			b = "0" + b;
		}
		return b;
	}

	public static String numberFormat1(double value) {
		// Gives at least one integer digit, exactly one decimal and no grouping: 7 gives "7.0" and
		// 1234.56 gives "1234.6". Separators follow the default locale.
		DecimalFormat df = new DecimalFormat("###0.0");
		return df.format(value);
	}

	public static String numberFormat2(double value) {
		// Same as numberFormat1 with two decimals, so 7 gives "7.00" and 0.5 gives "0.50".
		DecimalFormat df = new DecimalFormat("###0.00");
		return df.format(value);
	}

	/**
	 * 获取字符串从assets文件夹中
	 */
	public static String jsonToStringFromAssetFolder(String fileName,
			Context context) {
		AssetManager manager = context.getAssets();
		byte[] data = null;
		try {
			// available() is taken as the whole asset size, and read is called once to fill data
			// in a single pass.
			InputStream file = manager.open(fileName);
			data = new byte[file.available()];
			file.read(data);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// data stays null only if the first open or read threw, and in that case the same read is
		// tried once more.
		if (data == null) {
			try {
				InputStream file = manager.open(fileName);
				data = new byte[file.available()];
				file.read(data);
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Bytes are decoded with the platform default charset.
		return new String(data);
	}

	/**
	 * 单例模式获取
	 */
	public static LocationClient LClient(Context context) {
		if (mLCbd09ll == null) {
			mLCbd09ll = new LocationClient(context);
		}
		return mLCbd09ll;
	}

	public static SPSave_Current getSPSave_Current(Context context) {
		if (spSave_current == null) {
			spSave_current = new SPSave_Current(context);
		}
		return spSave_current;
	}

	public static DisplayImageOptions getOption() {
		DisplayImageOptions options;
		// RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
		// One placeholder covers loading, an empty URI and failure, and results are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.imagebackground2)
		        .showImageForEmptyUri(R.drawable.imagebackground2)
		        .showImageOnFail(R.drawable.imagebackground2)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)  
		        .build();
		return options;
	}

	public static DisplayImageOptions getOptionCircle() {
		DisplayImageOptions options;
		// Same settings as getOption with a different placeholder, plus a RoundedBitmapDisplayer
		// that rounds corners with a 90-pixel radius.
		options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.imagebackground3)
		        .showImageForEmptyUri(R.drawable.imagebackground3)
		        .showImageOnFail(R.drawable.imagebackground3)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)  
		        .displayer(new RoundedBitmapDisplayer(90))
		        .build();
		return options;
	}

	public static DisplayImageOptions getOptionCircle2() {
		DisplayImageOptions options;
		// Identical to getOptionCircle except that no rounding displayer is set, so images keep
		// square corners.
		options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.imagebackground3)
		        .showImageForEmptyUri(R.drawable.imagebackground3)
		        .showImageOnFail(R.drawable.imagebackground3)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)  
		        .build();
		return options;
	}

	public static boolean isLogin(Context context) { // 查看用户是否登记过
		SPSave_Current spSave_current = HttpForNetData
				.getSPSave_Current(context);
		String mobileSP = spSave_current.getSP("mobile");
		// A stored value counts as a login only when it is exactly 11 characters long. The default
		// "no" written in the else branch fails this test.
		if (mobileSP.length() == 11) {// 如果用户登陆过
			// Each phone number has its own preferences store, and that user's token is loaded
			// from it.
			SPSave spSave = new SPSave(context, mobileSP);
			HttpForNetData.mobile = mobileSP;
			HttpForNetData.access_token = spSave.getSP("access_token");
			// An empty token only shows a re-login toast for 2000 ms. The method still returns
			// true.
			if ("".equals(access_token)) {
				CToast.makeText(context, "请重新登录", 2000, true)
						.show();
			}
			return true;
		} else {// 清除记录
			// Resets the stored mobile to "no" and opens the store keyed "no". The static mobile
			// becomes null rather than "no".
			spSave_current.setSP("mobile", "no");
			new SPSave(context, "no");
			HttpForNetData.mobile = null;
			return false;
		}

	}

	/**
	 * A body counts as expired only when it is JSON with an integer login field equal to 1, and
	 * then the current mobile is kept in isTokenOverPhone. Every other outcome sets
	 * isTokenOverPhone to "no" and returns false, including a missing field, a non-integer value
	 * or unparsable text.
	 */
	public static boolean isTokenOverTime(String result) { // 判断token是否过期 true过期 false有效
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("login")) {
				if (json.getInt("login") == 1) {// 过期
					isTokenOverPhone = mobile;
					return true;
				} else {
					isTokenOverPhone = "no";
					return false;
				}
			} else {
				isTokenOverPhone = "no";
				return false;
			}
		} catch (JSONException e) {
			isTokenOverPhone = "no";
			e.printStackTrace();
		}
		// Reached only after a JSONException has been caught.
		isTokenOverPhone = "no";
		return false;
	}

}
