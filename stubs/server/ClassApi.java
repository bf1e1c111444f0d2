package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Endpoints: topic/course, v2 gym/courses, course/details, course/rate, v2 gym/details, gym/rate. */
final class ClassApi {

	/** Classes a page of topic/course and gym/courses holds. */
	static final int PAGE = 5;
	/** The rate in data.json counts as this many earlier votes. */
	static final int VOTES = 10;
	/** Topic id the app sends for all topics. */
	static final String ALL = "80";
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	/** "course <cid>" or "gym <gid>" -> phone -> the stars that user gave. */
	static final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<String, Map<String, Integer>>();

	static void register() {
		// The city's classes on day: topic (80 all) of level ctype, matching search and opt (area,
		// district, time as "06:00-11:00"); the reply also carries the city's areas for the area panel.
		FitServer.route("v1/topic/course", false, c -> {
			String city = MainApi.city(c);
			JSONObject opt = c.body.optJSONObject("opt");
			return FitServer.ok().put("classes", classes(c, city, null, opt.optString("time"), opt)).put("areas", MainApi.areas(city));
		});
		// One gym's classes on day, in time, of level ctype and topic (80 all).
		FitServer.route("v2/gym/courses", false, c -> FitServer.ok()
				.put("classes", classes(c, null, c.get("gid"), c.get("time"), new JSONObject())));
		FitServer.route("v1/course/details", false, c -> {
			JSONObject course = FitServer.find("courses", c.get("cid"));
			if (course == null) {
				return FitServer.fail("不存在的课程");
			}
			JSONObject g = FitServer.find("gyms", course.getString("gym"));
			LocalDate day = LocalDate.parse(c.get("day"));
			String level = OrderApi.level(course);
			return FitServer.ok().put("details", new JSONObject().put("gymId", g.get("id")).put("gymName", g.get("name"))
					.put("address", g.get("address")).put("phone", g.get("phone")).put("features", g.get("features"))
					.put("imageurl", images(g)).put("origin", course.optString("origin")).put("price", course.optString("price"))
					.put("month", String.valueOf(day.getMonthValue())).put("day", String.valueOf(day.getDayOfMonth()))
					.put("week", WEEK[day.getDayOfWeek().getValue() - 1])
					.put("duration", course.getString("start") + "-" + course.getString("end"))
					.put("type_desc", ("50".equals(level) ? "高端课" : "30".equals(level) ? "体验课" : "包月课") + " " + course.get("level"))
					.put("des", FitServer.find("topics", course.getString("topic")).get("des"))
					.put("hint", "请于" + LocalTime.parse(course.getString("start")).minusMinutes(10) + "前到" + g.get("name") + "签到")
					.put("rate", rate("course " + course.get("id"), course.getDouble("rate")))
					.put("rated", rated("course " + course.get("id"), c.phone)).put("status", status(course, c.phone, day)));
		});
		FitServer.route("v1/course/rate", false, c -> rating(c, "course", c.get("cid")));
		// A gym's page: liked is the user's like kept by gym/like (MainApi), coursecategory its [topic id, name]s.
		FitServer.route("v2/gym/details", false, c -> {
			JSONObject g = FitServer.find("gyms", c.get("gid"));
			if (g == null) {
				return FitServer.fail("场馆不存在");
			}
			boolean liked = FitServer.has(MainApi.likes(c.user()), g.get("id"));
			return FitServer.ok().put("details", new JSONObject().put("gymname", g.get("name")).put("address", g.get("address"))
					.put("phone", g.get("phone")).put("special", g.optString("special")).put("features", g.get("features"))
					.put("imageurl", images(g)).put("coursecategory", MainApi.category(g)).put("liked", liked ? 1 : 0)
					.put("rate", rate("gym " + g.get("id"), g.getDouble("rate"))).put("rated", rated("gym " + g.get("id"), c.phone)));
		});
		FitServer.route("v1/gym/rate", false, c -> rating(c, "gym", c.get("gid")));
	}

	/** Page "page" of the classes of the city (or of gym gid) that match the call and opt, by start time. */
	private static JSONArray classes(FitServer.Call c, String city, String gid, String time, JSONObject opt) throws Exception {
		LocalDate day = LocalDate.parse(c.get("day"));
		String topic = c.get("topic"), search = c.get("search");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject course : FitServer.list("courses")) {
			JSONObject g = FitServer.find("gyms", course.getString("gym"));
			String start = course.getString("start");
			if ((city == null || g.getString("province").equals(city)) && (gid == null || g.getString("id").equals(gid))
					&& (topic.isEmpty() || ALL.equals(topic) || course.getString("topic").equals(topic))
					&& (c.get("ctype").isEmpty() || OrderApi.level(course).equals(c.get("ctype")))
					&& course.getString("days").contains(String.valueOf(day.getDayOfWeek().getValue()))
					&& (time.isEmpty() || start.compareTo(time.substring(0, 5)) >= 0 && start.compareTo(time.substring(6)) < 0)
					&& FitServer.within(opt.optJSONArray("area"), g.get("area"))
					&& FitServer.within(opt.optJSONArray("district"), g.get("district"))
					&& (course.getString("name").contains(search) || g.getString("name").contains(search)
							|| course.getString("teacher").contains(search))) {
				found.add(course);
			}
		}
		found.sort(Comparator.comparing((JSONObject o) -> o.optString("start")));
		JSONArray classes = new JSONArray();
		int from = (Integer.parseInt(c.get("page")) - 1) * PAGE;
		for (int i = from; i < found.size() && i < from + PAGE; i++) {
			JSONObject course = found.get(i);
			JSONObject g = FitServer.find("gyms", course.getString("gym"));
			classes.put(new JSONObject().put("cid", course.get("id")).put("cname", course.get("name"))
					.put("ccoach", course.get("teacher")).put("ctime", course.getString("start") + "-" + course.getString("end"))
					.put("cgym", g.get("name")).put("carea", MainApi.district(g)).put("clevel", course.get("level"))
					.put("topic", FitServer.find("topics", course.getString("topic")).get("name")).put("icon", "")
					.put("status", status(course, c.phone, day)).put("origin", course.optString("origin"))
					.put("price", course.optString("price"))
					.put("type", course.has("type") ? course.getJSONArray("type") : new JSONArray()));
		}
		return classes;
	}

	/** 15 started or over, 30 booked by this user, else 10 (open to booking). */
	private static int status(JSONObject course, String phone, LocalDate day) {
		if (!LocalDateTime.of(day, LocalTime.parse(course.optString("start"))).isAfter(LocalDateTime.now())) {
			return 15;
		}
		return OrderApi.order(phone, course.optString("id"), day.toString()) != null ? 30 : 10;
	}

	/** GET: the rate of course cid or gym gid; POST: the user's stars (once each). */
	private static JSONObject rating(FitServer.Call c, String kind, String id) throws Exception {
		JSONObject o = FitServer.find(kind + "s", id);
		if (o == null) {
			return FitServer.fail("ID不能为空").put("error", "-1");
		}
		String key = kind + " " + id;
		if ("GET".equals(c.method)) {
			return FitServer.ok().put("rate", rate(key, o.getDouble("rate")));
		}
		if ("1".equals(rated(key, c.phone))) {
			return FitServer.fail("您已评价过");
		}
		ratings.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Integer>()).put(c.phone, Integer.parseInt(c.get("rate")));
		return FitServer.ok().put("msg", "评价成功");
	}

	/** The data's rate as VOTES votes plus the users' stars, to one decimal. */
	static double rate(String key, double base) {
		double sum = base * VOTES;
		int n = VOTES;
		for (int stars : ratings.getOrDefault(key, new ConcurrentHashMap<String, Integer>()).values()) {
			sum += stars;
			n++;
		}
		return Math.round(sum / n * 10) / 10.0;
	}

	private static String rated(String key, String phone) {
		return ratings.getOrDefault(key, new ConcurrentHashMap<String, Integer>()).containsKey(phone) ? "1" : "0";
	}

	/** The gym's photos; one empty url (the app's placeholder) when it has none. */
	static JSONArray images(JSONObject g) throws Exception {
		return g.optJSONArray("images") == null ? new JSONArray().put("") : g.getJSONArray("images");
	}
}
