package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Endpoints: v2 user/in, order/check, gym/private, pay/promo. */
final class MineApi {

	/** Classes a page of v2/user/in holds. */
	static final int PAGE = 10;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	/** Promotion codes already taken (each code of data.json's promos is taken once). */
	private static final Set<String> used = new HashSet<String>();

	static void register() {
		// type 1: classes from today on, soonest first; type 2: past ones, latest first. status 6 check in
		// (today), 9 checked in, 10 check-in only on the day.
		FitServer.route("v2/user/in", false, c -> {
			String today = LocalDate.now().toString();
			boolean past = "2".equals(c.get("type"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			synchronized (OrderApi.orders) {
				for (JSONObject o : OrderApi.orders) {
					if (o.optString("phone").equals(c.phone) && o.optString("day").compareTo(today) < 0 == past) {
						mine.add(o);
					}
				}
			}
			Comparator<JSONObject> byDay = Comparator.comparing(o -> o.optString("day"));
			mine.sort(past ? byDay.reversed() : byDay);
			JSONArray classes = new JSONArray();
			int from = (Integer.parseInt(c.get("page")) - 1) * PAGE;
			for (int i = from; i < mine.size() && i < from + PAGE; i++) {
				JSONObject o = mine.get(i);
				JSONObject course = FitServer.find("courses", o.getString("cid"));
				JSONObject gym = FitServer.find("gyms", course.getString("gym"));
				int status = o.getBoolean("checked") ? 9 : o.getString("day").equals(today) ? 6 : 10;
				classes.put(new JSONObject().put("order_id", o.get("order_id")).put("cid", o.get("cid"))
						.put("day", o.get("day")).put("week", WEEK[LocalDate.parse(o.getString("day")).getDayOfWeek().getValue() % 7])
						.put("sort", String.valueOf(i + 1)).put("qr", "FITNOW-ORDER-" + o.get("order_id"))
						.put("cname", course.get("name")).put("ccoach", course.get("teacher"))
						.put("cgym", gym.get("name")).put("carea", gym.get("address"))
						.put("time", course.get("start") + "-" + course.get("end")).put("status", status)
						.put("clevel", course.optString("level")).put("level", Integer.parseInt(OrderApi.level(course)))
						.put("icon", gym.optJSONArray("images") == null ? "" : gym.getJSONArray("images").optString(0)));
			}
			return FitServer.ok().put("classes", classes);
		});
		// error 0 once the gym has scanned the order's QR code; 1 not yet, which the app's poll leaves alone;
		// -3 no such order of the user.
		FitServer.route("v1/order/check", false, c -> {
			synchronized (OrderApi.orders) {
				for (JSONObject o : OrderApi.orders) {
					if (o.optString("order_id").equals(c.get("order_id")) && o.optString("phone").equals(c.phone)) {
						return o.getBoolean("checked") ? FitServer.ok().put("msg", "签到成功")
								: new JSONObject().put("error", 1).put("msg", "尚未签到");
					}
				}
			}
			return new JSONObject().put("error", -3).put("msg", "订单不存在");
		});
		// The gyms the user liked, with their distance from lat/lot, or from the city centre without a fix.
		FitServer.route("v1/gym/private", false, c -> {
			JSONArray likes = MainApi.likes(c.user());
			JSONArray gyms = new JSONArray();
			for (int i = 0; i < likes.length(); i++) {
				JSONObject g = FitServer.find("gyms", likes.getString(i));
				String km = String.format("%.1f", MainApi.km(c, g));
				gyms.put(new JSONObject().put("gymid", g.get("id")).put("gymname", g.get("name")).put("liked", 1)
						.put("center", MainApi.district(g)).put("distance", km + "km").put("km", km)
						.put("rate", ClassApi.rate("gym " + g.get("id"), g.getDouble("rate")))
						.put("special", g.optString("special")).put("coursecategory", MainApi.category(g))
						.put("imageurl", g.optJSONArray("images") == null ? new JSONArray() : g.getJSONArray("images")));
			}
			return FitServer.ok().put("gyms", gyms);
		});
		// A code of data.json's promos adds its days to the user's membership of its level, once.
		FitServer.route("v1/pay/promo", false, c -> {
			JSONArray promos = FitServer.data.getJSONArray("promos");
			for (int i = 0; i < promos.length(); i++) {
				JSONObject p = promos.getJSONObject(i);
				if (p.getString("code").equalsIgnoreCase(c.get("code").trim())) {
					synchronized (used) {
						if (!used.add(p.getString("code"))) {
							return FitServer.fail("该优惠码已被使用");
						}
					}
					OrderApi.extend(c.user(), p.getString("level"), p.getInt("days"));
					return FitServer.ok().put("msg", "兑换成功，" + p.getString("name") + "增加" + p.getInt("days") + "天");
				}
			}
			return FitServer.fail("优惠码不存在");
		});
	}
}
