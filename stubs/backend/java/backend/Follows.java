/*
 * Part of the backend stand-in (see Backend.java): the follows area. It answers the follow list and what is done to
 * a follow (/track/getpyfollist, /track/pyfolmodify, /track/checkopen, /track/manuallyopen), risk management
 * (/riskmanage, /riskmanage/getfundinglots, /riskmanage/setmoney, /riskmanage/clickmanual,
 * /riskmanage/claiwithunopenedord) and the user's own space (/profile/demo, /profile/real, /space/savestrategy, and
 * /Space/statistics, /Space/order, /Space/orderhistory, /Space/commoditypie, /Space/historychart, /Space/monthchart
 * for a user's name: for a trader's name these stay the traders area's answers).
 *
 * The follows are the ones Traders keeps (users.get(uid).follows). An account (the user's "demo" or "real") holds
 * its "balance", its "equity" (the balance and what its open orders win or lose now) and its "orders". For a follow
 * waiting in state "0" this area opens a copy of its trader's first open order in its commodity that it has not
 * copied yet, at the current quote with the follow's lots (order type 21, a follow trade); the follow is then "1",
 * and "4" (expired) once the copy has lost the follow's max loss. Closing now returns the follow to "0", stopping it
 * makes it "2"; both close the copy at the current quote and add its result to the balance.
 * Risk settings are kept on the account: "mode" (0 manual: each follow asks for its lots and max loss; 1 smart) and
 * for smart the "gear" (1 to 10), the gear's "lots" that follows take and the "money" each may lose. Gear g trades
 * g lots per 100,000 USD of equity (at least 0.01); its funding is the margin that takes (1,000 USD a lot at
 * 1:100) as a share of the equity. The risk pages /adapter/riskk and /Adapter/riskt are seed.json "pages".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Follows {
	private static final int GEARS = 10;
	private static final int CHANGED = -1, BAD_VALUE = -2, NOT_SIGNED_IN = 1001, SIGNED_IN_ELSEWHERE = 1002,
			NO_ACCOUNT = 2103, LOTS = 2105, OPENED = 2107, NO_FOLLOW = 2108, NOTHING_OPEN = 2109, AMOUNT = 2701;
	private static final String[] FOLLOWING = {"Traders followed", "跟随的交易员", "跟隨的交易員"};

	/** What a path does for one account (acctype) of a user. */
	interface Act {
		Object on(Backend.Request r, JSONObject user, String acctype, JSONObject acct) throws Exception;
	}

	private final Backend b;
	/** Copies opened so far (they number the copies' orders). */
	private int copies;

	public Follows(Backend b) {
		this.b = b;
		byUid("/track/getpyfollist", null, NO_ACCOUNT, (r, u, acctype, acct) -> {
			List<JSONObject> shown = new ArrayList<JSONObject>();
			JSONArray follows = u.optJSONArray("follows");
			for (int i = follows == null ? -1 : follows.length() - 1; i >= 0; i--) {
				JSONObject f = follows.getJSONObject(i);
				if (f.getString("acctype").equals(acctype) && (Traders.active(f) || f.getString("state").equals("4"))) {
					shown.add(f);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject f : Traders.page(shown, r.get("currentpage"), r.get("pagesize"))) {
				JSONObject t = trader("uid", f.getString("trader_uid")), s = strategy(t, f), copy = copy(acct, f);
				list.put(new JSONObject().put("tpid", f.getString("tpid")).put("state", f.getString("state"))
						.put("uname", t.getString("uname")).put("head", t.getString("head"))
						.put("country_img", t.getString("flag_img_src")).put("national_name", t.getString("national_name"))
						.put("commodity_name", f.getString("commodity_name")).put("crsc", s.getString("crsc"))
						.put("next_win_number", String.format(Locale.ROOT, "%.2f%%", s.getDouble("next_win_rate") * 100))
						.put("hand_count", f.getString("lots")).put("max_loss_money", f.getString("max_loss_money"))
						.put("spread_profits", String.format(Locale.ROOT, "%.1f", copy == null ? 0 : b.traders.pips(copy)))
						.put("market_price_profits", money(copy == null ? 0 : b.traders.profit(copy))));
			}
			return Backend.ok(new JSONObject().put("gear", acct.optInt("gear", 1)).put("type", type(u, acct))
					.put("equity", acct.getString("equity")).put("mode", acctype.equals("real") ? acct.optInt("mode") : 1)
					.put("data", list));
		});
		byUid("/track/pyfolmodify", null, NO_ACCOUNT, (r, u, acctype, acct) -> {
			JSONObject f = follow(u, acctype, r.get("tpid"));
			if (f == null || !Traders.active(f)) {
				return Backend.reply(NO_FOLLOW, "no such follow", null);
			}
			if (!f.getString("state").equals("0")) {
				return Backend.reply(OPENED, "the follow has opened an order", null);
			}
			JSONObject refused = refusal(r.get("lots"), r.get("maxLossMoney"));
			if (refused != null) {
				return refused;
			}
			f.put("lots", r.get("lots")).put("max_loss_money", r.get("maxLossMoney"));
			b.message(u.getString("uid"), 5, "Follow changed", "Your follow of " + f.getString("trader") + " on "
					+ f.getString("commodity_name") + " now trades " + r.get("lots") + " lots, max loss "
					+ r.get("maxLossMoney") + " USD.");
			return Backend.ok(new JSONObject());
		});
		byUid("/track/checkopen", null, NO_ACCOUNT, (r, u, acctype, acct) -> {
			JSONObject f = follow(u, acctype, r.get("tpid"));
			if (f == null || !(Traders.active(f) || f.getString("state").equals("4"))) {
				return Backend.reply(NO_FOLLOW, "no such follow", null);
			}
			if (r.get("signal").equals("1")) {
				return closeNow(u, acct, f);
			}
			if (!r.get("signal").equals("2")) {
				return Backend.reply(BAD_VALUE, "no such signal", null);
			}
			JSONObject copy = copy(acct, f);
			if (copy != null) {
				close(acct, copy);
			}
			f.put("state", "2");
			b.message(u.getString("uid"), 5, "Follow stopped", "You no longer follow " + f.getString("trader") + " on "
					+ f.getString("commodity_name") + ".");
			return Backend.ok(new JSONObject());
		});
		byUid("/track/manuallyopen", null, NO_ACCOUNT, (r, u, acctype, acct) -> {
			JSONObject f = follow(u, acctype, r.get("tpid"));
			if (f == null) {
				return Backend.reply(NO_FOLLOW, "no such follow", null);
			}
			return r.get("signal").equals("3") ? closeNow(u, acct, f) : Backend.reply(BAD_VALUE, "no such signal", null);
		});
		byUid("/riskmanage", "real", BAD_VALUE, (r, u, acctype, acct) -> {
			int gear = acct.optInt("gear", 1);
			String lots = acct.optString("lots", lots(acct, gear));
			return Backend.ok(new JSONObject().put("type", type(u, acct)).put("gear", gear).put("lots", lots)
					.put("funding", funding(acct, lots)).put("money", acct.optString("money", "")));
		});
		byAid("/riskmanage/getfundinglots", (r, u, acctype, acct) -> {
			JSONArray lots = new JSONArray(), funding = new JSONArray();
			for (int gear = 1; gear <= GEARS; gear++) {
				lots.put(lots(acct, gear));
				funding.put(funding(acct, lots(acct, gear)));
			}
			return Backend.ok(new JSONObject().put("lots", lots).put("funding", funding));
		});
		byAid("/riskmanage/setmoney", (r, u, acctype, acct) -> {
			int gear = r.get("gear").matches("\\d{1,2}") ? Integer.parseInt(r.get("gear")) : 0;
			if (gear < 1 || gear > GEARS || !r.get("money").matches("\\d{1,9}")) {
				return Backend.reply(BAD_VALUE, "gear and money must be numbers", null);
			}
			String lots = lots(acct, gear), money = r.get("money");
			JSONObject refused = refusal(lots, money);
			if (refused != null) {
				return refused;
			}
			acct.put("mode", 1).put("gear", gear).put("lots", lots).put("money", money);
			for (JSONObject f : waiting(u, acctype)) {
				f.put("lots", lots).put("max_loss_money", money);
			}
			b.message(u.getString("uid"), 5, "Risk settings saved", "Smart following at level " + gear + ": " + lots
					+ " lots per follow, max loss " + money + " USD each.");
			return Backend.ok(new JSONObject());
		});
		byAid("/riskmanage/clickmanual", (r, u, acctype, acct) -> {
			JSONArray info = new JSONArray();
			for (JSONObject f : waiting(u, acctype)) {
				JSONObject t = trader("uid", f.getString("trader_uid")), s = strategy(t, f);
				info.put(new JSONObject().put("tpid", f.getString("tpid")).put("uname", t.getString("uname"))
						.put("head", t.getString("head")).put("flag_img_src", t.getString("flag_img_src"))
						.put("commodity_name", f.getString("commodity_name")).put("crsc", s.getString("crsc"))
						.put("next_win_number", s.getString("next_win_rate")).put("hand_count", f.getString("lots"))
						.put("max_loss_money", (int) Double.parseDouble(f.getString("max_loss_money"))));
			}
			return Backend.ok(new JSONObject().put("type", acct.optInt("mode")).put("info", info)
					.put("equity", acct.getString("equity")));
		});
		byAid("/riskmanage/claiwithunopenedord", (r, u, acctype, acct) -> {
			JSONArray info = new JSONArray(r.get("info"));
			for (int i = 0; i < info.length(); i++) {
				JSONObject e = info.getJSONObject(i), f = follow(u, acctype, e.getString("tpid"));
				if (f == null || !f.getString("state").equals("0")) {
					return Backend.reply(CHANGED, "the unopened follows changed", null);
				}
				JSONObject refused = refusal(e.getString("lots"), e.getString("money"));
				if (refused != null) {
					return refused;
				}
			}
			for (int i = 0; i < info.length(); i++) {
				JSONObject e = info.getJSONObject(i);
				follow(u, acctype, e.getString("tpid")).put("lots", e.getString("lots")).put("max_loss_money", e.getString("money"));
			}
			acct.put("mode", 0);
			b.message(u.getString("uid"), 5, "Risk settings saved",
					"Manual following: " + info.length() + " unopened follows set by hand.");
			return Backend.ok(new JSONObject());
		});
		for (String type : new String[] {"demo", "real"}) {
			byUid("/profile/" + type, type, NO_ACCOUNT, (r, u, acctype, acct) -> {
				double profit = 0;
				for (JSONObject o : orders(acct, true)) {
					profit += b.traders.profit(o);
				}
				boolean real = acctype.equals("real");
				return Backend.ok(new JSONObject().put("uname", u.getString("uname"))
						.put("platform_info", acct.optString("platform_info")).put("hicoin", String.valueOf(u.optInt("balance")))
						.put("balance", acct.getString("balance")).put("equity", acct.getString("equity"))
						.put("profit", money(profit)).put("head", u.optString("head")).put("days", days(u, real ? "2" : "3"))
						.put("simulate", real ? 0 : 1).put("trade_strategy", u.has("trade_strategy") ? u.get("trade_strategy") : JSONObject.NULL));
			});
		}
		b.on("/space/savestrategy", r -> {
			JSONObject u = user(r.get("username"));
			if (u == null) {
				return Backend.reply(NOT_SIGNED_IN, "no such user", null);
			}
			u.put("trade_strategy", r.get("text"));
			return Backend.ok(new JSONObject());
		});
		space("/Space/statistics", (r, u, acctype, acct) -> {
			int lang = r.get("lang").equals("1") ? 1 : r.get("lang").equals("2") ? 2 : 0;
			String[] label = Traders.STATISTICS[lang];
			List<JSONObject> closed = orders(acct, true);
			double profit = 0, pips = 0;
			int won = 0, following = 0;
			for (JSONObject o : closed) {
				profit += b.traders.profit(o);
				pips += b.traders.pips(o);
				won += b.traders.pips(o) > 0 ? 1 : 0;
			}
			JSONArray follows = u.optJSONArray("follows");
			for (int i = 0; follows != null && i < follows.length(); i++) {
				following += Traders.active(follows.getJSONObject(i)) && follows.getJSONObject(i).getString("acctype").equals(acctype) ? 1 : 0;
			}
			double start = acct.getDouble("balance") - profit;
			return Backend.ok(new JSONArray()
					.put(new JSONObject().put(label[0], String.format(Locale.ROOT, "%.2f%%", start > 0 ? profit * 100 / start : 0)))
					.put(new JSONObject().put(label[1], String.format(Locale.ROOT, "%.1f", pips)))
					.put(new JSONObject().put(label[2], String.valueOf(closed.size())))
					.put(new JSONObject().put(label[3], won + " (" + String.format(Locale.ROOT, "%.2f",
							closed.isEmpty() ? 0 : won * 100.0 / closed.size()) + "%)"))
					.put(new JSONObject().put(label[4], String.valueOf(orders(acct, false).size())))
					.put(new JSONObject().put(FOLLOWING[lang], String.valueOf(following))));
		});
		space("/Space/order", (r, u, acctype, acct) -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : Traders.page(Traders.newestFirst(orders(acct, false)), r.get("currentpage"), r.get("pagesize"))) {
				JSONObject c = b.traders.commodity(o.getString("commodity"));
				list.put(row(o).put("buying_price", o.getString("open_price")).put("base_price", o.getString("open_price"))
						.put("digits", c.getString("digits")).put("ask_price", c.getString("ask")).put("bid_price", c.getString("bid"))
						.put("sell_price", c.getString(o.getString("trade_type").equals("0") ? "bid" : "ask")));
			}
			return Backend.ok(new JSONObject().put("timezone", "").put("data", list));
		});
		space("/Space/orderhistory", (r, u, acctype, acct) -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : Traders.page(Traders.newestFirst(orders(acct, true)), r.get("currentpage"), r.get("pagesize"))) {
				list.put(row(o).put("buy_price", o.getString("open_price")).put("sell_price", o.getString("close_price"))
						.put("liquidated_time", o.getString("liquidated_time")));
			}
			return Backend.ok(new JSONObject().put("timezone", "").put("data", list));
		});
		space("/Space/commoditypie", (r, u, acctype, acct) -> {
			return Backend.ok(Traders.commodityPie(orders(acct)));
		});
		space("/Space/historychart", (r, u, acctype, acct) -> {
			List<JSONObject> closed = Traders.sorted(orders(acct, true), o -> o.getLong("liquidated_time"));
			int timetype = Integer.parseInt(r.get("timetype"));
			long from = closed.isEmpty() || timetype < 1 || timetype > 5 ? 0
					: closed.get(closed.size() - 1).getLong("liquidated_time") - Traders.WINDOW_DAYS[timetype] * 86400L;
			double start = acct.getDouble("balance"), sum = 0;
			for (JSONObject o : closed) {
				start -= b.traders.profit(o);
			}
			JSONArray points = new JSONArray();
			for (JSONObject o : closed) {
				sum += r.get("type").equals("1") ? b.traders.profit(o) * 100 / start : b.traders.pips(o);
				if (o.getLong("liquidated_time") >= from) {
					points.put(new JSONArray().put(o.getLong("liquidated_time") * 1000).put(Math.round(sum * 100) / 100.0));
				}
			}
			return Backend.ok(points);
		});
		space("/Space/monthchart",
				(r, u, acctype, acct) -> Backend.ok(b.traders.monthChart(orders(acct, true), r.get("year"))));
	}

	// ---- how a request finds its account

	/** A path for the account of a user named by uid (its usig, when sent, the core has checked). */
	private void byUid(String path, String acctype, int missing, Act act) {
		b.on(path, r -> {
			JSONObject u = b.users.get(r.get("uid"));
			if (u == null) {
				return Backend.reply(NOT_SIGNED_IN, "not signed in", null);
			}
			return answer(r, u, acctype == null ? r.get("acctype") : acctype, missing, act);
		});
	}

	/** A path for the account an aid names, asked with its owner's current usig. */
	private void byAid(String path, Act act) {
		b.on(path, r -> {
			for (JSONObject u : b.users.values()) {
				for (String acctype : new String[] {"real", "demo"}) {
					JSONObject acct = u.optJSONObject(acctype);
					if (acct != null && r.get("aid").equals(acct.optString("aid"))) {
						if (!r.get("usig").equals(b.sessions.get(u.getString("uid")))) {
							return Backend.reply(SIGNED_IN_ELSEWHERE, "signed in elsewhere", null);
						}
						return answer(r, u, acctype, NO_ACCOUNT, act);
					}
				}
			}
			return Backend.reply(NO_ACCOUNT, "no such account", null);
		});
	}

	/** A /Space path that answers for a user's account when its username is a user's (and not a trader's). */
	private void space(String path, Act act) {
		Backend.Route traders = b.route(path);
		b.on(path, r -> {
			JSONObject u = trader("uname", r.get("username")) == null ? user(r.get("username")) : null;
			if (u == null) {
				return traders.handle(r);
			}
			if (r.params.containsKey("usig") && !r.get("usig").equals(b.sessions.get(u.getString("uid")))) {
				return Backend.reply(SIGNED_IN_ELSEWHERE, "signed in elsewhere", null);
			}
			return answer(r, u, r.get("acctype"), NO_ACCOUNT, act);
		});
	}

	private Object answer(Backend.Request r, JSONObject u, String acctype, int missing, Act act) throws Exception {
		JSONObject acct = u.optJSONObject(acctype);
		if (acct == null || !(acctype.equals("demo") || acctype.equals("real"))) {
			return Backend.reply(missing, "no " + acctype + " account", null);
		}
		settle(u);
		Object answer = act.on(r, u, acctype, acct);
		settle(u);
		return answer;
	}

	// ---- follows and the orders they copy

	/** Brings a user's accounts up to now: copies for the follows waiting in "0", expired copies, the equity. */
	private void settle(JSONObject u) throws Exception {
		JSONArray follows = u.optJSONArray("follows");
		for (int i = 0; follows != null && i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i), acct = u.optJSONObject(f.getString("acctype"));
			if (acct == null) {
				continue;
			}
			JSONObject t = trader("uid", f.getString("trader_uid"));
			for (JSONObject o : Traders.orders(t, false)) {
				if (f.getString("state").equals("0") && o.getString("commodity").equals(f.getString("commodity_name"))
						&& !copied(acct, f, o.getString("order_number"))) {
					JSONObject c = b.traders.commodity(o.getString("commodity"));
					orders(acct).put(new JSONObject().put("order_number", String.valueOf(9100000 + ++copies))
							.put("tpid", f.getString("tpid")).put("source", o.getString("order_number"))
							.put("trader", t.getString("uname")).put("commodity", o.getString("commodity"))
							.put("trade_type", o.getString("trade_type")).put("hand_count", f.getString("lots"))
							.put("open_price", c.getString(o.getString("trade_type").equals("0") ? "ask" : "bid"))
							.put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
					f.put("state", "1");
				}
			}
			JSONObject copy = copy(acct, f);
			if (f.getString("state").equals("1") && copy != null && -b.traders.profit(copy) >= f.getDouble("max_loss_money")) {
				f.put("state", "4");
			}
		}
		for (String acctype : new String[] {"demo", "real"}) {
			JSONObject acct = u.optJSONObject(acctype);
			if (acct != null) {
				double balance = acct.optDouble("balance", acct.optDouble("equity", 0)), equity = balance;
				for (JSONObject o : orders(acct, false)) {
					equity += b.traders.profit(o);
				}
				acct.put("balance", money(balance)).put("equity", money(equity));
			}
		}
	}

	private JSONObject closeNow(JSONObject u, JSONObject acct, JSONObject f) throws Exception {
		JSONObject copy = copy(acct, f);
		if (copy == null) {
			return Backend.reply(NOTHING_OPEN, "nothing open to close", null);
		}
		close(acct, copy);
		f.put("state", "0");
		b.message(u.getString("uid"), 5, "Position closed", "Your copy of " + f.getString("trader") + " on "
				+ f.getString("commodity_name") + " was closed at " + copy.getString("close_price") + ": "
				+ money(b.traders.profit(copy)) + " USD.");
		return Backend.ok(new JSONObject());
	}

	/** Closes an order at the current quote and books its result. */
	private void close(JSONObject acct, JSONObject order) throws Exception {
		JSONObject c = b.traders.commodity(order.getString("commodity"));
		order.put("close_price", c.getString(order.getString("trade_type").equals("0") ? "bid" : "ask"))
				.put("liquidated_time", String.valueOf(System.currentTimeMillis() / 1000));
		acct.put("balance", money(acct.getDouble("balance") + b.traders.profit(order)));
	}

	/** A user's follow (any state) of that tpid on one account, or null. */
	private static JSONObject follow(JSONObject u, String acctype, String tpid) throws Exception {
		JSONArray follows = u.optJSONArray("follows");
		for (int i = 0; follows != null && i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (f.getString("tpid").equals(tpid) && f.getString("acctype").equals(acctype)) {
				return f;
			}
		}
		return null;
	}

	/** The follows of one account that have not opened an order ("0"). */
	private static List<JSONObject> waiting(JSONObject u, String acctype) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray follows = u.optJSONArray("follows");
		for (int i = 0; follows != null && i < follows.length(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (f.getString("state").equals("0") && f.getString("acctype").equals(acctype)) {
				list.add(f);
			}
		}
		return list;
	}

	/** Why lots and a max loss (or risk money) are refused (the reply), or null. */
	private static JSONObject refusal(String lots, String money) throws Exception {
		double lot = number(lots), loss = number(money);
		if (!(lot >= 0.01 && lot <= 100)) {
			return Backend.reply(LOTS, "lots must lie between 0.01 and 100", null);
		}
		return loss >= lot * 300 - 1e-9 ? null
				: Backend.reply(AMOUNT, "the amount must be at least " + (int) Math.ceil(lot * 300) + " USD", null);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static JSONArray orders(JSONObject acct) throws Exception {
		if (!acct.has("orders")) {
			acct.put("orders", new JSONArray());
		}
		return acct.getJSONArray("orders");
	}

	/** An account's open (closed false) or closed orders. */
	private static List<JSONObject> orders(JSONObject acct, boolean closed) throws Exception {
		return Traders.orders(new JSONObject().put("orders", orders(acct)), closed);
	}

	/** The open copy of a follow, or null. */
	private static JSONObject copy(JSONObject acct, JSONObject f) throws Exception {
		for (JSONObject o : orders(acct, false)) {
			if (o.optString("tpid").equals(f.getString("tpid"))) {
				return o;
			}
		}
		return null;
	}

	private static boolean copied(JSONObject acct, JSONObject f, String source) throws Exception {
		JSONArray orders = orders(acct);
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.optString("tpid").equals(f.getString("tpid")) && o.optString("source").equals(source)) {
				return true;
			}
		}
		return false;
	}

	/** The fields an account's order shows in both record lists. */
	private JSONObject row(JSONObject o) throws Exception {
		return new JSONObject().put("name", o.getString("commodity")).put("create_time", o.getString("create_time"))
				.put("trade_type", o.getString("trade_type")).put("hand_count", o.getString("hand_count"))
				.put("type", "21").put("uname", o.optString("trader"))
				.put("spread_profits", String.format(Locale.ROOT, "%.1f", b.traders.pips(o))).put("market_price_profits", money(b.traders.profit(o)));
	}

	// ---- risk, membership, traders, quotes

	/** RiskManage's type: 1 no membership (service "2"), 2 a member following by hand, 3 a member in smart mode. */
	private static int type(JSONObject u, JSONObject acct) throws Exception {
		return days(u, "2") == 0 ? 1 : acct.optInt("mode") == 1 ? 3 : 2;
	}

	/** Days left of a wallet service (the user's "services": gid -> paid up to, in seconds). */
	private static int days(JSONObject u, String gid) {
		JSONObject services = u.optJSONObject("services");
		long left = (services == null ? 0 : services.optLong(gid)) - System.currentTimeMillis() / 1000;
		return left > 0 ? (int) ((left + 86399) / 86400) : 0;
	}

	/** The lots of a risk gear on the account's equity. */
	private static String lots(JSONObject acct, int gear) throws Exception {
		return String.format(Locale.ROOT, "%.2f", Math.max(0.01, Math.floor(acct.getDouble("equity") * gear / 1000) / 100));
	}

	/** The margin that lots take (1,000 USD a lot) as a share of the equity. */
	private static String funding(JSONObject acct, String lots) throws Exception {
		double equity = acct.getDouble("equity");
		return equity <= 0 ? "0.00" : String.format(Locale.ROOT, "%.4f", number(lots) * 1000 / equity);
	}

	/** The seeded trader whose field (uid or uname) has that value, or null. */
	private JSONObject trader(String field, String value) throws Exception {
		JSONArray traders = b.seed.getJSONArray("traders");
		for (int i = 0; i < traders.length(); i++) {
			if (traders.getJSONObject(i).getString(field).equals(value)) {
				return traders.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject strategy(JSONObject t, JSONObject f) throws Exception {
		JSONArray strategies = t.getJSONArray("strategies");
		for (int i = 0; i < strategies.length(); i++) {
			if (strategies.getJSONObject(i).getString("strategy_id").equals(f.getString("strategy_id"))) {
				return strategies.getJSONObject(i);
			}
		}
		throw new IllegalStateException("no strategy " + f.getString("strategy_id"));
	}

	/** The user of that name, or null. */
	private JSONObject user(String uname) throws Exception {
		for (JSONObject u : b.users.values()) {
			if (u.getString("uname").equals(uname)) {
				return u;
			}
		}
		return null;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
