/*
 * Part of the backend stand-in (see Backend.java): the traders area. It answers the trader search (/search,
 * /search/darkhorse, /search/getcommodity), following a trader (/track/verify, /track/pyfolconf), the ranking
 * (/rangking, /rangking/search), a trader's space (/Space/outer, /Space/statistics, /Space/order,
 * /Space/orderhistory, /Space/commoditypie, /Space/historychart, /Space/monthchart) and the search page's web tabs (/app/news, /app/market, /app/calendar).
 *
 * Seed: "traders" (each with its strategies, one per commodity, and its orders: closed ones carry a close_price),
 * "commodities" (pip size and value, the current quote), "news" and "calendar" (weekly releases by weekday).
 * Return, pips, charts and statistics are computed from a trader's orders; follower counts add the follows kept.
 *
 * Follows are kept on the account that made them: users.get(uid).follows, a JSONArray of
 * {tpid, acctype, aid, strategy_id, trader, trader_uid, commodity_name, lots, max_loss_money, state, create_time};
 * state "0" not opened yet, "1" opened (both active). A real account's "mode" (0 manual, 1 smart) decides whether a
 * follow asks for lots and max loss first.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class Traders {
	/** Active follows one account may hold. */
	static final int FOLLOW_LIMIT = 5;
	/** Days each /Space/historychart timetype looks back from the last closed order ("6" is all). */
	static final int[] WINDOW_DAYS = {0, 7, 30, 91, 182, 365};
	static final String[][] STATISTICS = {
			{"Total return", "Total pips", "Closed orders", "Winning orders", "Open orders", "Followers"},
			{"总收益率", "总获利点数", "已平仓订单", "盈利订单", "持仓订单", "跟随者"},
			{"總收益率", "總獲利點數", "已平倉訂單", "盈利訂單", "持倉訂單", "跟隨者"}};

	private final Backend b;
	/** When this stand-in ranked its traders; a ranking listed from before then is stale (flag "1"). */
	private final long rankedAt = System.currentTimeMillis();

	public Traders(Backend b) {
		this.b = b;
		b.on("/search/darkhorse", r -> {
			JSONObject[] account = account(r.get("aid"));
			List<JSONObject[]> horses = new ArrayList<JSONObject[]>();
			for (JSONObject[] s : strategies()) {
				if (rate(s[1]) >= 0.55 && followers(s[0]) < 100) {
					horses.add(s);
				}
			}
			sorted(horses, s -> -rate(s[1]));
			JSONArray list = new JSONArray();
			for (JSONObject[] s : horses.subList(0, Math.min(5, horses.size()))) {
				JSONObject row = row(s).put("national_us_name", s[0].getString("national_name"));
				list.put(row.put("follow_type", account != null && following(account, s[1].getString("strategy_id")) != null ? "0" : "1"));
			}
			return Backend.ok(list);
		});
		b.on("/search", r -> {
			List<JSONObject[]> found = new ArrayList<JSONObject[]>();
			int min = Integer.parseInt(r.get("min")), max = Integer.parseInt(r.get("max"));
			for (JSONObject[] s : strategies()) {
				long basisPoints = Math.round(rate(s[1]) * 10000);
				if (basisPoints >= min * 100 && basisPoints <= max * 100
						&& (r.get("commodity").equals("ALL") || r.get("commodity").equals(s[1].getString("commodity")))) {
					found.add(s);
				}
			}
			sorted(found, s -> -rate(s[1]));
			JSONArray info = new JSONArray();
			for (JSONObject[] s : page(found, r.get("current_page"), r.get("pagesize"))) {
				info.put(row(s).put("national_name", s[0].getString("national_name")));
			}
			return Backend.ok(new JSONObject().put("info", info).put("total", found.size()));
		});
		b.on("/search/getcommodity", r -> {
			JSONArray names = new JSONArray().put(r.get("lang").equals("0") ? "All" : "全部");
			JSONArray commodities = b.seed.getJSONArray("commodities");
			for (int i = 0; i < commodities.length(); i++) {
				names.put(commodities.getJSONObject(i).getString("name"));
			}
			return Backend.ok(names);
		});
		b.on("/track/verify", r -> {
			JSONObject refused = refusal(r);
			if (refused != null) {
				return refused;
			}
			JSONObject acct = r.user.getJSONObject(r.get("acctype"));
			int type = r.get("acctype").equals("real") && acct.optInt("mode") == 0 ? 2 : 3;
			return Backend.ok(new JSONObject().put("equity", acct.optString("equity", "0.00")).put("type", type));
		});
		b.on("/track/pyfolconf", r -> {
			JSONObject refused = refusal(r);
			if (refused != null) {
				return refused;
			}
			JSONObject acct = r.user.getJSONObject(r.get("acctype"));
			JSONObject[] s = strategy(r.get("strategy"));
			String lots = r.get("lots").isEmpty() ? acct.optString("lots", "0.10") : r.get("lots");
			double lot = Double.parseDouble(lots);
			if (lot < 0.01 || lot > 100) {
				return Backend.reply(2105, "lots must lie between 0.01 and 100", null);
			}
			String maxLoss = r.get("maxLossMoney").isEmpty() ? String.valueOf((int) Math.ceil(lot * 300)) : r.get("maxLossMoney");
			JSONArray follows = r.user.optJSONArray("follows");
			if (follows == null) {
				r.user.put("follows", follows = new JSONArray());
			}
			JSONObject follow = new JSONObject().put("tpid", String.valueOf(nextTpid()))
					.put("acctype", r.get("acctype")).put("aid", acct.getString("aid"))
					.put("strategy_id", r.get("strategy")).put("trader", s[0].getString("uname"))
					.put("trader_uid", s[0].getString("uid")).put("commodity_name", s[1].getString("commodity"))
					.put("lots", lots).put("max_loss_money", maxLoss).put("state", "0")
					.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			follows.put(follow);
			b.message(r.user.getString("uid"), 5, "Follow", "You now follow " + s[0].getString("uname") + " on "
					+ s[1].getString("commodity") + " (" + lots + " lots, max loss " + maxLoss + " USD).");
			return Backend.ok(new JSONObject().put("tpid", follow.getString("tpid")));
		});
		b.on("/rangking", r -> {
			List<JSONObject> ranked = ranking();
			JSONArray list = new JSONArray();
			for (JSONObject t : page(ranked, r.get("currentpage"), r.get("pagesize"))) {
				list.put(rankRow(t));
			}
			String flag = r.get("time").isEmpty() || Long.parseLong(r.get("time")) >= rankedAt ? "0" : "1";
			return Backend.ok(new JSONObject().put("flag", flag).put("data", list));
		});
		b.on("/rangking/search", r -> {
			JSONArray list = new JSONArray();
			String name = r.get("trader").trim().toLowerCase(Locale.ROOT);
			for (JSONObject t : ranking()) {
				if (!name.isEmpty() && t.getString("uname").toLowerCase(Locale.ROOT).contains(name)) {
					list.put(rankRow(t));
				}
			}
			return Backend.ok(list);
		});
		b.on("/Space/outer", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			return Backend.ok(new JSONObject().put("tradestrategy", t.getString("tradestrategy"))
					.put("unique_code", t.getString("unique_code")).put("total_reward_ratio", ratio(t))
					.put("total_profit_points", points(t)).put("follower_count", String.valueOf(followers(t))));
		});
		b.on("/Space/statistics", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			String[] label = STATISTICS[r.get("lang").equals("1") ? 1 : r.get("lang").equals("2") ? 2 : 0];
			List<JSONObject> closed = orders(t, true);
			int won = 0;
			for (JSONObject o : closed) {
				won += pips(o) > 0 ? 1 : 0;
			}
			String share = closed.isEmpty() ? "0" : String.format(Locale.ROOT, "%.2f", won * 100.0 / closed.size());
			return Backend.ok(new JSONArray().put(new JSONObject().put(label[0], ratio(t)))
					.put(new JSONObject().put(label[1], points(t)))
					.put(new JSONObject().put(label[2], String.valueOf(closed.size())))
					.put(new JSONObject().put(label[3], won + " (" + share + "%)"))
					.put(new JSONObject().put(label[4], String.valueOf(orders(t, false).size())))
					.put(new JSONObject().put(label[5], String.valueOf(followers(t)))));
		});
		b.on("/Space/order", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : page(newestFirst(orders(t, false)), r.get("currentpage"), r.get("pagesize"))) {
				JSONObject c = commodity(o);
				boolean buy = o.getString("trade_type").equals("0");
				list.put(orderRow(o).put("buying_price", o.getString("open_price")).put("digits", c.getString("digits"))
						.put("ask_price", c.getString("ask")).put("bid_price", c.getString("bid"))
						.put("base_price", o.getString("open_price")).put("sell_price", c.getString(buy ? "bid" : "ask")));
			}
			return Backend.ok(new JSONObject().put("timezone", t.getString("timezone")).put("data", list));
		});
		b.on("/Space/orderhistory", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : page(newestFirst(orders(t, true)), r.get("currentpage"), r.get("pagesize"))) {
				list.put(orderRow(o).put("buy_price", o.getString("open_price")).put("sell_price", o.getString("close_price"))
						.put("liquidated_time", o.getString("liquidated_time")));
			}
			return Backend.ok(new JSONObject().put("timezone", t.getString("timezone")).put("data", list));
		});
		b.on("/Space/commoditypie", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			return Backend.ok(commodityPie(t.getJSONArray("orders")));
		});
		b.on("/Space/historychart", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			List<JSONObject> closed = sorted(orders(t, true), o -> o.getLong("liquidated_time"));
			int timetype = Integer.parseInt(r.get("timetype"));
			long from = closed.isEmpty() || timetype < 1 || timetype > 5 ? 0
					: closed.get(closed.size() - 1).getLong("liquidated_time") - WINDOW_DAYS[timetype] * 86400L;
			boolean roi = r.get("type").equals("1");
			double sum = 0;
			JSONArray points = new JSONArray();
			for (JSONObject o : closed) {
				sum += roi ? profit(o) * 100 / t.getDouble("balance") : pips(o);
				if (o.getLong("liquidated_time") >= from) {
					points.put(new JSONArray().put(o.getLong("liquidated_time") * 1000).put(Math.round(sum * 100) / 100.0));
				}
			}
			return Backend.ok(points);
		});
		b.on("/Space/monthchart", r -> {
			JSONObject t = trader(r.get("username"));
			if (t == null) {
				return Backend.reply(2201, "no such trader", null);
			}
			return Backend.ok(monthChart(orders(t, true), r.get("year")));
		});
		b.onPage("/app/news", r -> {
			StringBuilder html = new StringBuilder("<h3>Newsfeed</h3>");
			JSONArray news = b.seed.getJSONArray("news");
			for (int i = 0; i < news.length(); i++) {
				JSONObject n = news.getJSONObject(i);
				if (r.get("item").isEmpty()) {
					html.append("<p><small>").append(n.getString("time")).append("</small><br><a href=\"/app/news?item=")
							.append(n.getString("id")).append("\">").append(n.getString("title")).append("</a></p>");
				} else if (r.get("item").equals(n.getString("id"))) {
					html.append("<h4>").append(n.getString("title")).append("</h4><p>").append(n.getString("text")).append("</p>");
				}
			}
			return html.toString();
		});
		b.onPage("/app/market", r -> {
			StringBuilder html = new StringBuilder("<h3>Markets</h3><table><tr><th>Symbol</th><th>Bid</th><th>Ask</th></tr>");
			JSONArray commodities = b.seed.getJSONArray("commodities");
			for (int i = 0; i < commodities.length(); i++) {
				JSONObject c = commodities.getJSONObject(i);
				if (c.getString("market").equals(r.get("m"))) {
					html.append("<tr><td>").append(c.getString("name")).append("</td><td>").append(c.getString("bid"))
							.append("</td><td>").append(c.getString("ask")).append("</td></tr>");
				}
			}
			return html.append("</table>").toString();
		});
		b.onPage("/app/calendar", r -> {
			Calendar day = Calendar.getInstance(Locale.ROOT);
			day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(r.get("d")));
			StringBuilder html = new StringBuilder("<h3>").append(r.get("d")).append("</h3><table>");
			JSONArray events = b.seed.getJSONArray("calendar");
			int shown = 0;
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				if (e.getInt("weekday") == day.get(Calendar.DAY_OF_WEEK)) {
					html.append("<tr><td>").append(e.getString("time")).append("</td><td>").append(e.getString("country"))
							.append("</td><td>").append(e.getString("event")).append("</td><td>").append(e.getString("previous"))
							.append("</td><td>").append(e.getString("forecast")).append("</td></tr>");
					shown++;
				}
			}
			return html.append("</table>").append(shown == 0 ? "<p>No releases on this day.</p>" : "").toString();
		});
	}

	// ---- follows

	/** Why a follow of r's strategy by r's account is refused (the reply), or null when it may go ahead. */
	private JSONObject refusal(Backend.Request r) throws Exception {
		if (r.user == null) {
			return Backend.reply(1001, "not signed in", null);
		}
		if (strategy(r.get("strategy")) == null) {
			return Backend.reply(2106, "no such strategy", null);
		}
		JSONObject acct = r.user.optJSONObject(r.get("acctype"));
		if (acct == null) {
			return Backend.reply(2103, "no " + r.get("acctype") + " account", null);
		}
		if (following(r.user, r.get("acctype"), r.get("strategy")) != null) {
			return Backend.reply(2107, "already following", null);
		}
		int active = 0;
		JSONArray follows = r.user.optJSONArray("follows");
		for (int i = 0; follows != null && i < follows.length(); i++) {
			active += active(follows.getJSONObject(i)) && follows.getJSONObject(i).getString("acctype").equals(r.get("acctype")) ? 1 : 0;
		}
		return active >= FOLLOW_LIMIT ? Backend.reply(2104, "follow limit reached", null) : null;
	}

	static boolean active(JSONObject follow) throws Exception {
		return follow.getString("state").equals("0") || follow.getString("state").equals("1");
	}

	/** The active follow of a strategy by one account of a user, or null. */
	static JSONObject following(JSONObject user, String acctype, String strategy) throws Exception {
		JSONArray follows = user.optJSONArray("follows");
		for (int i = 0; follows != null && i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (active(f) && f.getString("acctype").equals(acctype) && f.getString("strategy_id").equals(strategy)) {
				return f;
			}
		}
		return null;
	}

	private JSONObject following(JSONObject[] account, String strategy) throws Exception {
		return following(account[0], account[1].getString("acctype"), strategy);
	}

	/** The user and account (as {user, {acctype}}) that an aid names, or null. */
	private JSONObject[] account(String aid) throws Exception {
		for (JSONObject u : b.users.values()) {
			for (String acctype : new String[] {"demo", "real"}) {
				JSONObject acct = u.optJSONObject(acctype);
				if (!aid.isEmpty() && acct != null && aid.equals(acct.optString("aid"))) {
					return new JSONObject[] {u, new JSONObject().put("acctype", acctype)};
				}
			}
		}
		return null;
	}

	private long nextTpid() throws Exception {
		long max = 30000;
		for (JSONObject u : b.users.values()) {
			JSONArray follows = u.optJSONArray("follows");
			for (int i = 0; follows != null && i < follows.length(); i++) {
				max = Math.max(max, follows.getJSONObject(i).getLong("tpid"));
			}
		}
		return max + 1;
	}

	// ---- traders and their numbers

	/** The seeded trader of that name, or null. */
	public JSONObject trader(String uname) throws Exception {
		JSONArray traders = b.seed.getJSONArray("traders");
		for (int i = 0; i < traders.length(); i++) {
			if (traders.getJSONObject(i).getString("uname").equals(uname)) {
				return traders.getJSONObject(i);
			}
		}
		return null;
	}

	/** Every strategy as {trader, strategy}. */
	private List<JSONObject[]> strategies() throws Exception {
		List<JSONObject[]> all = new ArrayList<JSONObject[]>();
		JSONArray traders = b.seed.getJSONArray("traders");
		for (int i = 0; i < traders.length(); i++) {
			JSONArray s = traders.getJSONObject(i).getJSONArray("strategies");
			for (int j = 0; j < s.length(); j++) {
				all.add(new JSONObject[] {traders.getJSONObject(i), s.getJSONObject(j)});
			}
		}
		return all;
	}

	/** The strategy of that id as {trader, strategy}, or null. */
	JSONObject[] strategy(String id) throws Exception {
		for (JSONObject[] s : strategies()) {
			if (s[1].getString("strategy_id").equals(id)) {
				return s;
			}
		}
		return null;
	}

	private static double rate(JSONObject strategy) throws Exception {
		return Double.parseDouble(strategy.getString("next_win_rate"));
	}

	/** A key that may throw (org.json's getters do). */
	interface Key<T> {
		double of(T t) throws Exception;
	}

	/** Sorts a list by a key, lowest first, and returns it. */
	static <T> List<T> sorted(List<T> list, Key<T> key) throws Exception {
		final Map<T, Double> keys = new IdentityHashMap<T, Double>();
		for (T t : list) {
			keys.put(t, key.of(t));
		}
		Collections.sort(list, (x, y) -> Double.compare(keys.get(x), keys.get(y)));
		return list;
	}

	private static JSONObject row(JSONObject[] s) throws Exception {
		return new JSONObject().put("head", s[0].getString("head")).put("flag_img_src", s[0].getString("flag_img_src"))
				.put("crsc", s[1].getString("crsc")).put("uname", s[0].getString("uname"))
				.put("commodity_name", s[1].getString("commodity")).put("next_win_rate", s[1].getString("next_win_rate"))
				.put("strategy_id", s[1].getString("strategy_id"));
	}

	/** Seeded followers plus the active follows kept for any of the trader's strategies. */
	int followers(JSONObject t) throws Exception {
		int n = t.getInt("followers");
		for (JSONObject u : b.users.values()) {
			JSONArray follows = u.optJSONArray("follows");
			for (int i = 0; follows != null && i < follows.length(); i++) {
				n += active(follows.getJSONObject(i)) && follows.getJSONObject(i).getString("trader_uid").equals(t.getString("uid")) ? 1 : 0;
			}
		}
		return n;
	}

	/** Traders by total return, best first. */
	private List<JSONObject> ranking() throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray traders = b.seed.getJSONArray("traders");
		for (int i = 0; i < traders.length(); i++) {
			all.add(traders.getJSONObject(i));
		}
		return sorted(all, t -> -returnOf(t));
	}

	private JSONObject rankRow(JSONObject t) throws Exception {
		return new JSONObject().put("uid", t.getString("uid")).put("head", t.getString("head"))
				.put("uname", t.getString("uname")).put("flag_img_src", t.getString("flag_img_src"))
				.put("follower_count", String.valueOf(followers(t))).put("total_reward_ratio", ratio(t))
				.put("total_profit_points", points(t));
	}

	/** A trader's open (closed false) or closed orders. */
	static List<JSONObject> orders(JSONObject t, boolean closed) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray orders = t.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).has("close_price") == closed) {
				list.add(orders.getJSONObject(i));
			}
		}
		return list;
	}

	static List<JSONObject> newestFirst(List<JSONObject> orders) throws Exception {
		return sorted(orders, o -> -o.getLong("create_time"));
	}

	private JSONObject commodity(JSONObject order) throws Exception {
		return commodity(order.getString("commodity"));
	}

	/** The seeded commodity of that name: pip size and value, the current quote. */
	JSONObject commodity(String name) throws Exception {
		JSONArray commodities = b.seed.getJSONArray("commodities");
		for (int i = 0; i < commodities.length(); i++) {
			if (commodities.getJSONObject(i).getString("name").equals(name)) {
				return commodities.getJSONObject(i);
			}
		}
		throw new IllegalStateException("no commodity " + name);
	}

	/** The commodity pie: how many of the orders were in each commodity. */
	static JSONArray commodityPie(JSONArray orders) throws Exception {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (int i = 0; i < orders.length(); i++) {
			counts.merge(orders.getJSONObject(i).getString("commodity"), 1, Integer::sum);
		}
		JSONArray pie = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			pie.put(new JSONObject().put("name", e.getKey()).put("count", String.valueOf(e.getValue())));
		}
		return pie;
	}

	/** The month bars of a year: the pips of the orders closed in each month. */
	JSONObject monthChart(List<JSONObject> closed, String year) throws Exception {
		double[] months = new double[12];
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		for (JSONObject o : closed) {
			cal.setTimeInMillis(o.getLong("liquidated_time") * 1000);
			if (String.valueOf(cal.get(Calendar.YEAR)).equals(year)) {
				months[cal.get(Calendar.MONTH)] += pips(o);
			}
		}
		JSONArray categories = new JSONArray(), series = new JSONArray();
		for (int m = 0; m < 12; m++) {
			categories.put(year + "-" + String.format(Locale.ROOT, "%02d", m + 1));
			series.put(Math.round(months[m]));
		}
		return new JSONObject().put("categories", categories).put("series", series);
	}

	/** Pips won (negative: lost) by an order, closed at its close price or open at the current quote. */
	double pips(JSONObject o) throws Exception {
		JSONObject c = commodity(o);
		boolean buy = o.getString("trade_type").equals("0");
		double close = o.has("close_price") ? o.getDouble("close_price") : c.getDouble(buy ? "bid" : "ask");
		return (buy ? close - o.getDouble("open_price") : o.getDouble("open_price") - close) / c.getDouble("pip");
	}

	/** Money won (USD) by an order. */
	double profit(JSONObject o) throws Exception {
		return pips(o) * commodity(o).getDouble("pip_value") * o.getDouble("hand_count");
	}

	private double returnOf(JSONObject t) throws Exception {
		double sum = 0;
		for (JSONObject o : orders(t, true)) {
			sum += profit(o);
		}
		return sum * 100 / t.getDouble("balance");
	}

	/** Total return of the closed orders on the trader's balance, e.g. "12.34%". */
	String ratio(JSONObject t) throws Exception {
		return String.format(Locale.ROOT, "%.2f%%", returnOf(t));
	}

	/** Total pips of the closed orders, e.g. "251.0". */
	String points(JSONObject t) throws Exception {
		double sum = 0;
		for (JSONObject o : orders(t, true)) {
			sum += pips(o);
		}
		return String.format(Locale.ROOT, "%.1f", sum);
	}

	private JSONObject orderRow(JSONObject o) throws Exception {
		return new JSONObject().put("order_number", o.getString("order_number")).put("name", o.getString("commodity"))
				.put("create_time", o.getString("create_time")).put("trade_type", o.getString("trade_type"))
				.put("hand_count", o.getString("hand_count")).put("type", 0).put("uname", "")
				.put("spread_profits", String.format(Locale.ROOT, "%.1f", pips(o)))
				.put("market_price_profits", String.format(Locale.ROOT, "%.2f", profit(o)));
	}

	/** One page (1-based page number, page size) of a list. */
	static <T> List<T> page(List<T> all, String page, String size) {
		int n = Integer.parseInt(size), from = (Integer.parseInt(page) - 1) * n;
		return from < 0 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + n));
	}
}
