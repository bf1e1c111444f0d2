package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Endpoints: topic/list, gym, gym/like, gym/unlike, v2 user/profile, center/status. */
final class MainApi {

	/** Gyms a page of v1/gym holds. */
	static final int PAGE = 3;

	static void register() {
		// The same topics for every ctype (30, 10 or 50), 全部课程 (80) first; stat counts the city's
		// classes of that level in the topic (in all topics for 80); cities feed the city panel.
		FitServer.route("v1/topic/list", false, c -> {
			String city = city(c);
			JSONArray topics = new JSONArray();
			for (JSONObject t : FitServer.list("topics")) {
				int stat = 0;
				for (JSONObject course : FitServer.list("courses")) {
					if ((ClassApi.ALL.equals(t.getString("id")) || course.getString("topic").equals(t.getString("id")))
							&& OrderApi.level(course).equals(c.get("ctype"))
							&& FitServer.find("gyms", course.getString("gym")).getString("province").equals(city)) {
						stat++;
					}
				}
				topics.put(new JSONObject().put("id", t.get("id")).put("txt", t.get("name"))
						.put("trans", t.get("trans")).put("stat", String.valueOf(stat)).put("img", ""));
			}
			JSONArray cities = new JSONArray();
			for (JSONObject p : FitServer.list("provinces")) {
				cities.put(new JSONObject().put("id", p.get("id")).put("name", p.get("name")));
			}
			return FitServer.ok().put("topics", topics).put("cities", cities);
		});
		// The city's gyms matching search and opt (area, district, features), sorted (1 distance, 2 newest,
		// 3 rating) and paged; distance is from lat/lot, or the city centre when the app has no fix.
		FitServer.route("v1/gym", false, c -> {
			String city = city(c);
			JSONObject opt = c.body.optJSONObject("opt");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : FitServer.list("gyms")) {
				if (g.getString("province").equals(city)
						&& (g.getString("name").contains(c.get("search")) || g.getString("address").contains(c.get("search")))
						&& FitServer.within(opt.optJSONArray("area"), g.get("area"))
						&& FitServer.within(opt.optJSONArray("district"), g.get("district"))
						&& contains(g.getJSONArray("features"), opt.optJSONArray("features"))) {
					g = new JSONObject(g.toString()).put("km", km(c, g))
							.put("rate", ClassApi.rate("gym " + g.get("id"), g.getDouble("rate")));
					found.add(g);
				}
			}
			Comparator<JSONObject> order = Comparator.comparingDouble(g -> g.optDouble("km"));
			if ("2".equals(c.get("sort"))) {
				order = Comparator.comparing((JSONObject g) -> g.optString("since")).reversed();
			} else if ("3".equals(c.get("sort"))) {
				order = Comparator.comparingDouble((JSONObject g) -> g.optDouble("rate")).reversed();
			}
			found.sort(order);
			JSONArray likes = likes(c.user());
			JSONArray gyms = new JSONArray();
			int from = (Integer.parseInt(c.get("page")) - 1) * PAGE;
			for (int i = from; i < found.size() && i < from + PAGE; i++) {
				JSONObject g = found.get(i);
				String km = String.format("%.1f", g.getDouble("km"));
				gyms.put(new JSONObject().put("gymid", g.get("id")).put("gymname", g.get("name"))
						.put("liked", FitServer.has(likes, g.get("id")) ? 1 : 0)
						.put("center", district(g)).put("distance", km + "km").put("km", km)
						.put("rate", g.getDouble("rate")).put("special", g.optString("special"))
						.put("coursecategory", category(g)).put("imageurl", ClassApi.images(g)));
			}
			return FitServer.ok().put("gyms", gyms).put("areas", areas(city));
		});
		// Likes live in the user's record ("likes": gym ids), so every screen's server code can read them.
		FitServer.route("v1/gym/like", false, c -> {
			JSONArray likes = likes(c.user());
			if (!FitServer.has(likes, c.get("gid"))) {
				likes.put(c.get("gid"));
			}
			return FitServer.ok();
		});
		FitServer.route("v1/gym/unlike", false, c -> {
			JSONArray likes = likes(c.user());
			for (int i = likes.length() - 1; i >= 0; i--) {
				if (likes.getString(i).equals(c.get("gid"))) {
					likes.remove(i);
				}
			}
			return FitServer.ok();
		});
		// The city's service phone, notice and prices ([10 monthly, 30 trial]); vips: level -> expiry date.
		FitServer.route("v2/user/profile", false, c -> {
			JSONObject p = FitServer.find("provinces", city(c));
			JSONObject vips = c.user().optJSONObject("vips");
			return FitServer.ok().put("service", p.get("service")).put("talk", p.get("talk"))
					.put("vips", vips == null ? new JSONObject() : vips)
					.put("price", new JSONArray().put(p.getJSONObject("prices").getDouble("10"))
							.put(p.getJSONObject("prices").getDouble("30")));
		});
		// The red dot: status 1 while the user has a class today not yet checked in.
		FitServer.route("v1/center/status", false, c -> {
			String status = "0";
			synchronized (OrderApi.orders) {
				for (JSONObject o : OrderApi.orders) {
					if (o.optString("phone").equals(c.phone) && o.optString("day").equals(LocalDate.now().toString())
							&& !o.optBoolean("checked")) {
						status = "1";
					}
				}
			}
			return FitServer.ok().put("status", status);
		});
	}

	static String city(FitServer.Call c) {
		return c.get("cityid");
	}

	/** The city's areas with their districts (c), for the area panel. */
	static JSONArray areas(String city) throws Exception {
		JSONArray areas = new JSONArray();
		for (JSONObject a : FitServer.list("areas")) {
			if (a.getString("province").equals(city)) {
				areas.put(new JSONObject().put("id", a.getInt("id")).put("name", a.get("name")).put("c", a.get("c")));
			}
		}
		return areas;
	}

	/** The name of gym g's district ("" when its area has none of that id). */
	static String district(JSONObject g) {
		JSONArray districts = FitServer.find("areas", g.optString("area")).optJSONArray("c");
		for (int i = 0; i < districts.length(); i++) {
			if (districts.optJSONObject(i).optInt("id") == g.optInt("district")) {
				return districts.optJSONObject(i).optString("name");
			}
		}
		return "";
	}

	/** [topic id, name] of each topic that has a class in gym g, in the order of data.json's courses. */
	static JSONArray category(JSONObject g) throws Exception {
		JSONArray category = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (JSONObject course : FitServer.list("courses")) {
			if (course.getString("gym").equals(g.getString("id")) && seen.add(course.getString("topic"))) {
				JSONObject t = FitServer.find("topics", course.getString("topic"));
				category.put(new JSONArray().put(t.get("id")).put(t.get("name")));
			}
		}
		return category;
	}

	private static boolean contains(JSONArray all, JSONArray wanted) {
		for (int i = 0; wanted != null && i < wanted.length(); i++) {
			if (!FitServer.has(all, wanted.opt(i))) {
				return false;
			}
		}
		return true;
	}

	/** The user's liked gym ids, kept in the user's record. */
	static JSONArray likes(JSONObject user) throws Exception {
		if (!user.has("likes")) {
			user.put("likes", new JSONArray());
		}
		return user.getJSONArray("likes");
	}

	/** Km to gym g from the call's lat/lot, or from the centre of the gym's province when the app has no fix. */
	static double km(FitServer.Call c, JSONObject g) throws Exception {
		JSONObject centre = FitServer.find("provinces", g.getString("province"));
		double lat = c.get("lat").isEmpty() ? centre.getDouble("lat") : Double.parseDouble(c.get("lat"));
		double lng = c.get("lot").isEmpty() ? centre.getDouble("lng") : Double.parseDouble(c.get("lot"));
		double dLat = Math.toRadians(g.getDouble("lat") - lat), dLng = Math.toRadians(g.getDouble("lng") - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(g.getDouble("lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
