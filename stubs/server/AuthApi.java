package server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Endpoints: verify, sign, forgot, login, oauth2/access_token, user/i. */
final class AuthApi {

	/** cate + phone -> the SMS code last sent ("sign13800000000" -> "4821"). */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** one-time ck (from sign and login) -> phone, spent by oauth2/access_token. */
	private static final Map<String, String> cks = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	static void register() {
		// SMS is a device: the code goes to the server's output.
		FitServer.route("v1/verify", true, c -> {
			String phone = c.get("phone"), cate = c.get("cate");
			boolean known = FitServer.users.containsKey(phone);
			if ("sign".equals(cate) && known) {
				return FitServer.fail("该手机号已注册");
			}
			if ("forgot".equals(cate) && !known) {
				return FitServer.fail("该手机号未注册");
			}
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(cate + phone, code);
			System.out.println("SMS " + cate + " " + phone + ": " + code);
			return FitServer.ok().put("msg", "验证码已发送");
		});
		FitServer.route("v1/sign", true, c -> {
			String phone = c.get("phone");
			if (!c.get("vcode").equals(codes.get("sign" + phone))) {
				return FitServer.fail("验证码错误");
			}
			codes.remove("sign" + phone);
			FitServer.users.put(phone, new JSONObject().put("phone", phone).put("psword", c.get("psword")));
			return FitServer.ok().put("msg", "注册成功").put("phone", phone).put("ck", ck(phone));
		});
		FitServer.route("v1/forgot", true, c -> {
			String phone = c.get("phone");
			JSONObject user = FitServer.users.get(phone);
			if (user == null || !c.get("vcode").equals(codes.get("forgot" + phone))) {
				return FitServer.fail("验证码错误");
			}
			codes.remove("forgot" + phone);
			user.put("psword", c.get("psword"));
			return FitServer.ok().put("msg", "密码已重置，请登录");
		});
		FitServer.route("v1/login", true, c -> {
			String phone = c.get("phone");
			JSONObject user = FitServer.users.get(phone);
			if (user == null) {
				return FitServer.fail("该手机号未注册");
			}
			if (!user.getString("psword").equals(c.get("psword"))) {
				return FitServer.fail("密码错误");
			}
			return FitServer.ok().put("msg", "登录成功").put("ck", ck(phone))
					.put("sex", user.optString("sex")).put("province", user.optString("province"));
		});
		FitServer.route("v1/oauth2/access_token", true, c -> {
			String phone = cks.remove(c.get("ck"));
			if (phone == null || !FitServer.CLIENT_ID.equals(c.get("client_id"))
					|| !FitServer.CLIENT_SECRET.equals(c.get("client_secret"))) {
				return FitServer.fail("授权失败");
			}
			String token = UUID.randomUUID().toString();
			FitServer.tokens.put(token, phone);
			return new JSONObject().put("access_token", token);
		});
		// Open: the profile page may be resumed (step 1) before a token is held; the phone names the user.
		FitServer.route("v1/user/i", true, c -> {
			JSONObject user = FitServer.users.get(c.get("phone"));
			if (user == null) {
				return FitServer.fail("该手机号未注册");
			}
			for (String key : new String[] { "sex", "birthday", "province", "city", "area" }) {
				user.put(key, c.get(key));
			}
			return FitServer.ok().put("msg", "资料已保存");
		});
	}

	private static String ck(String phone) {
		String ck = UUID.randomUUID().toString();
		cks.put(ck, phone);
		return ck;
	}
}
