package server;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Endpoints: course/order, pay/dev. */
public final class OrderApi {

	/** Memberships (levels 10 monthly, 30 trial) run 30 days, as the pay page says. */
	static final int DAYS = 30;
	/** Every booking: order_id, phone, cid, day, checked (set when the gym scans its QR code). */
	public static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Charge id -> what it buys (phone, level, cid, day), until Ping++ reports it paid. */
	private static final Map<String, JSONObject> charges = new ConcurrentHashMap<String, JSONObject>();

	static void register() {
		// status 30 booked, 15 to pay (the class, or the membership of its level), 18 no such class,
		// 22 already booked, -1 membership over by that day.
		FitServer.route("v1/course/order", false, c -> {
			JSONObject course = FitServer.find("courses", c.get("cid"));
			if (course == null) {
				return FitServer.fail("课程不存在").put("status", 18);
			}
			if (order(c.phone, c.get("cid"), c.get("day")) != null) {
				return FitServer.fail("您已预约过该课程").put("status", 22);
			}
			String level = level(course);
			if ("50".equals(level)) {
				return FitServer.ok().put("status", 15).put("price", course.getDouble("price"))
						.put("origin", course.getDouble("origin"));
			}
			JSONObject vips = c.user().optJSONObject("vips");
			String expiry = vips == null ? "" : vips.optString(level);
			if (expiry.isEmpty()) {
				return FitServer.ok().put("status", 15).put("price", price(c, level));
			}
			if (expiry.compareTo(c.get("day")) < 0) {
				return FitServer.fail("会员已过期，请续费").put("status", -1);
			}
			book(c.phone, c.get("cid"), c.get("day"));
			return FitServer.ok().put("status", 30);
		});
		// A Ping++ charge for the chosen channel (mode wx or alipay): the class's price for level 50,
		// else the city's membership price; amount in fen.
		FitServer.route("v1/pay/dev", false, c -> {
			String level = c.get("level");
			double price = "50".equals(level) ? FitServer.find("courses", c.get("cid")).getDouble("price") : price(c, level);
			String id = "ch_" + UUID.randomUUID().toString().replace("-", "");
			charges.put(id, new JSONObject().put("phone", c.phone).put("level", level).put("cid", c.get("cid"))
					.put("day", c.get("day")));
			return new JSONObject().put("id", id).put("object", "charge").put("paid", false)
					.put("channel", c.get("mode")).put("amount", Math.round(price * 100)).put("currency", "cny")
					.put("order_no", id.substring(3, 23)).put("subject", "50".equals(level) ? "课程" : "会员");
		});
	}

	/**
	 * Ping++'s notice that a charge was paid (its webhook; only a test's own call stands in for it):
	 * books the level-50 class, or adds 30 days to the membership.
	 */
	public static void paid(String charge) throws Exception {
		JSONObject buy = charges.remove(new JSONObject(charge).getString("id"));
		String level = buy.getString("level");
		if ("50".equals(level)) {
			book(buy.getString("phone"), buy.getString("cid"), buy.getString("day"));
			return;
		}
		extend(FitServer.users.get(buy.getString("phone")), level, DAYS);
	}

	/** Adds days to the user's membership of level, from its expiry if it still runs, else from today. */
	static void extend(JSONObject user, String level, int days) throws Exception {
		if (!user.has("vips")) {
			user.put("vips", new JSONObject());
		}
		LocalDate from = LocalDate.now();
		String expiry = user.getJSONObject("vips").optString(level);
		if (!expiry.isEmpty() && LocalDate.parse(expiry).isAfter(from)) {
			from = LocalDate.parse(expiry);
		}
		user.getJSONObject("vips").put(level, from.plusDays(days).toString());
	}

	private static void book(String phone, String cid, String day) throws Exception {
		synchronized (orders) {
			orders.add(new JSONObject().put("order_id", String.valueOf(orders.size() + 1)).put("phone", phone)
					.put("cid", cid).put("day", day).put("checked", false));
		}
	}

	static JSONObject order(String phone, String cid, String day) {
		synchronized (orders) {
			for (JSONObject o : orders) {
				if (o.optString("phone").equals(phone) && o.optString("cid").equals(cid) && o.optString("day").equals(day)) {
					return o;
				}
			}
		}
		return null;
	}

	/** The class's level (10, 30 or 50). */
	static String level(JSONObject course) {
		return course.optString("ctype");
	}

	private static double price(FitServer.Call c, String level) {
		return FitServer.find("provinces", MainApi.city(c)).optJSONObject("prices").optDouble(level);
	}
}
