/*
 * Part of the backend stand-in (see Backend.java): the affiliate plan ("distribution") and its PayPal payout e-mail.
 * Paths: /distribution/index, /distribution/myearnings, /distribution/changearningsinfo, /distribution/remit,
 * /distribution/mymembers, /distribution/mymembersinfo, /disbangdingpaply/index, /disbangdingpaply/update,
 * /disbangdingpaply/send; code type 9 (the code sent to the current payout e-mail before it is changed).
 * Seed: "affiliates" in seed.json, per uid: type (1 = in the plan), rate (the commission on a purchase), paypal
 * ("0" = none bound), remittance (auto-remit 0/1), the members the user referred with their purchases, and the
 * payouts made. Every amount is computed from these: commission = price x qty x rate, summed by the dates asked.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Affiliates {
	static final int PAGE = 20;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final Backend b;
	private final JSONObject plans;

	public Affiliates(Backend b) throws Exception {
		this.b = b;
		plans = b.seed.getJSONObject("affiliates");
		b.on("/distribution/index", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			List<JSONObject> rows = earnings(p);
			YearMonth now = YearMonth.now();
			JSONArray earningsPic = new JSONArray(), membersPic = new JSONArray();
			for (int i = 11; i >= 0; i--) {
				YearMonth m = now.minusMonths(i);
				earningsPic.put(new JSONObject().put("date", m.toString()).put("income", money(sum(rows, m, m))));
				membersPic.put(new JSONObject().put("date", m.toString()).put("num", joined(p, m)));
			}
			JSONObject earnings = new JSONObject().put("earnings", money(sum(rows, null, null)))
					.put("mounth_earnings", money(sum(rows, now, now))).put("account_balance", money(balance(p, rows)))
					.put("earnings_pic", earningsPic);
			JSONObject members = new JSONObject().put("members", p.getJSONArray("members").length())
					.put("mothmembers", joined(p, now)).put("members_pic", membersPic);
			return Backend.ok(new JSONObject().put("type", p.getInt("type")).put("paypal_status", p.getString("paypal"))
					.put("my_earnings", earnings).put("my_members", members));
		});
		b.on("/distribution/myearnings", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			List<JSONObject> rows = earnings(p);
			YearMonth now = YearMonth.now();
			// "0": the last twelve months; otherwise the twelve months of the year asked
			YearMonth first = r.get("time").equals("0") ? now.minusMonths(11) : YearMonth.of(Integer.parseInt(r.get("time")), 1);
			JSONArray pic = new JSONArray();
			for (int i = 0; i < 12; i++) {
				YearMonth m = first.plusMonths(i);
				pic.put(new JSONObject().put("date", m.toString()).put("income", money(sum(rows, m, m))));
			}
			return Backend.ok(new JSONObject().put("count_money", money(sum(rows, first, first.plusMonths(11))))
					.put("mounth_earnings", money(sum(rows, now, now))).put("account_balance", money(balance(p, rows)))
					.put("pic", pic));
		});
		b.on("/distribution/changearningsinfo", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			LocalDate begin = day(r.get("begin")), end = day(r.get("end"));
			if (begin == null || end == null) {
				return Backend.reply(4002, "begin and end must be dates", null);
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject e : earnings(p)) {
				LocalDate d = LocalDateTime.parse(e.getString("create_time"), TIME).toLocalDate();
				if (!d.isBefore(begin) && !d.isAfter(end) && ofType(e, r.get("type"))) {
					found.add(e);
				}
			}
			return Backend.ok(page(found, r.get("currentpage")));
		});
		b.on("/distribution/remit", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray payouts = p.getJSONArray("payouts");
			for (int i = 0; i < payouts.length(); i++) {
				JSONObject o = payouts.getJSONObject(i);
				list.add(new JSONObject().put("order", o.getString("order")).put("account", o.getString("account"))
						.put("money", money(new BigDecimal(o.get("money").toString()))).put("status", o.getString("status"))
						.put("time", o.getString("time")).put("type", o.getString("type")));
			}
			list.sort(Comparator.comparing((JSONObject o) -> o.optString("time")).reversed());
			return Backend.ok(page(list, r.get("currentpage")));
		});
		b.on("/distribution/mymembers", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			// timetype 0 all, 1/2/3/4 the last 1/3/6/12 months
			int[] months = {0, 1, 3, 6, 12};
			int t = r.get("timetype").isEmpty() ? 0 : Integer.parseInt(r.get("timetype"));
			LocalDateTime since = t == 0 ? LocalDateTime.MIN : LocalDateTime.now().minusMonths(months[t]);
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray members = p.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				if (LocalDateTime.parse(m.getString("create_time"), TIME).isAfter(since)) {
					list.add(new JSONObject().put("member_id", m.getString("member_id")).put("nick_name", m.getString("nick_name"))
							.put("head", m.getString("head")).put("create_time", m.getString("create_time"))
							.put("num", m.getJSONArray("purchases").length()));
				}
			}
			list.sort(Comparator.comparing((JSONObject o) -> o.optString("create_time")).reversed());
			return Backend.ok(new JSONObject().put("my_members", members.length()).put("month_members", joined(p, YearMonth.now()))
					.put("new_members", list.size()).put("userinfo", page(list, r.get("currentpage"))));
		});
		b.on("/distribution/mymembersinfo", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			JSONObject member = null;
			JSONArray members = p.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				if (members.getJSONObject(i).getString("member_id").equals(r.get("m_uid"))) {
					member = members.getJSONObject(i);
				}
			}
			if (member == null) {
				return Backend.reply(4001, "not one of your members", null);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject e : earnings(p)) {
				if (e.getString("member_id").equals(member.getString("member_id"))) {
					rows.add(e);
				}
			}
			JSONObject info = new JSONObject().put("uname", member.getString("nick_name"))
					.put("creat_time", member.getString("create_time").substring(0, 10)).put("consumption", rows.size())
					.put("earnings", money(sum(rows, null, null))).put("head", member.getString("head"));
			return Backend.ok(new JSONObject().put("members_info", info).put("earnings", page(rows, r.get("currentpage"))));
		});
		b.on("/disbangdingpaply/index", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			if (!r.get("remittance").isEmpty()) {
				p.put("remittance", r.get("remittance").equals("1") ? 1 : 0);
			}
			return Backend.ok(new JSONObject().put("remittance", p.getInt("remittance")).put("account", p.getString("paypal")));
		});
		b.on("/disbangdingpaply/send", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			if (p.getString("paypal").equals("0")) {
				return Backend.reply(4005, "no payout e-mail is bound", null);
			}
			b.issueCode(p.getString("paypal"), "9");
			return Backend.ok(new JSONObject());
		});
		b.on("/disbangdingpaply/update", r -> {
			JSONObject p = plan(r);
			if (p == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			String account = r.get("account");
			if (!account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Backend.reply(4003, "not an e-mail address", null);
			}
			boolean first = p.getString("paypal").equals("0");
			// a bound e-mail changes only after the code sent to it was confirmed (code type 9)
			if (!first && !p.optBoolean("change_confirmed")) {
				return Backend.reply(4004, "confirm the change with the code sent to the current e-mail", null);
			}
			p.put("paypal", account).remove("change_confirmed");
			b.message(r.user.getString("uid"), 3, first ? "Payout account bound" : "Payout account changed",
					"Affiliate payouts now go to the PayPal account " + account + ".");
			return Backend.ok(new JSONObject().put("account", account));
		});
		b.onCode("9", new Backend.CodeKind() {
			@Override
			public String target(Backend.Request r) throws Exception {
				JSONObject p = byName(r.get("uname"));
				return p == null ? "" : p.getString("paypal");
			}

			@Override
			public Object verified(Backend.Request r) throws Exception {
				byName(r.get("uname")).put("change_confirmed", true);
				return new JSONObject();
			}
		});
	}

	/** The plan of the logged-in user (an empty one, outside the plan, for a user the seed has none for); null when not logged in. */
	JSONObject plan(Backend.Request r) throws Exception {
		if (r.user == null) {
			return null;
		}
		String uid = r.user.getString("uid");
		if (!plans.has(uid)) {
			plans.put(uid, new JSONObject().put("type", 0).put("rate", 0).put("paypal", "0").put("remittance", 0)
					.put("members", new JSONArray()).put("payouts", new JSONArray()));
		}
		return plans.getJSONObject(uid);
	}

	JSONObject byName(String uname) throws Exception {
		for (JSONObject u : b.users.values()) {
			if (u.getString("uname").equals(uname) && plans.has(u.getString("uid"))) {
				return plans.getJSONObject(u.getString("uid"));
			}
		}
		return null;
	}

	/** Every purchase of the user's members with its commission, newest first. */
	static List<JSONObject> earnings(JSONObject p) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		BigDecimal rate = new BigDecimal(p.get("rate").toString());
		JSONArray members = p.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			JSONArray buys = m.getJSONArray("purchases");
			for (int j = 0; j < buys.length(); j++) {
				JSONObject o = buys.getJSONObject(j);
				BigDecimal price = new BigDecimal(o.get("price").toString());
				BigDecimal pay = price.multiply(new BigDecimal(o.getInt("qty")));
				rows.add(new JSONObject().put("member_id", m.getString("member_id")).put("nick_name", m.getString("nick_name"))
						.put("head", m.getString("head")).put("create_time", o.getString("create_time"))
						.put("type", String.valueOf(o.getInt("type"))).put("pack", String.valueOf(o.optInt("pack")))
						.put("price", money(price)).put("qty", String.valueOf(o.getInt("qty"))).put("pay_money", money(pay))
						.put("income", money(pay.multiply(rate))));
			}
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.optString("create_time")).reversed());
		return rows;
	}

	/** The commission of the rows in the months from..to (both null: all). */
	static BigDecimal sum(List<JSONObject> rows, YearMonth from, YearMonth to) throws Exception {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject e : rows) {
			YearMonth m = YearMonth.parse(e.getString("create_time").substring(0, 7));
			if (from == null || !m.isBefore(from) && !m.isAfter(to)) {
				total = total.add(new BigDecimal(e.getString("income")));
			}
		}
		return total;
	}

	static BigDecimal balance(JSONObject p, List<JSONObject> rows) throws Exception {
		BigDecimal paid = BigDecimal.ZERO;
		JSONArray payouts = p.getJSONArray("payouts");
		for (int i = 0; i < payouts.length(); i++) {
			paid = paid.add(new BigDecimal(payouts.getJSONObject(i).get("money").toString()));
		}
		return sum(rows, null, null).subtract(paid);
	}

	static int joined(JSONObject p, YearMonth month) throws Exception {
		int n = 0;
		JSONArray members = p.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("create_time").startsWith(month.toString())) {
				n++;
			}
		}
		return n;
	}

	/** The query types of the income query: 0 all, 1/2 premium year/month, 3 follow, 4/5 newbie plan month/year. */
	static boolean ofType(JSONObject e, String type) throws Exception {
		String[][] kinds = {null, {"3", "3"}, {"3", "2"}, {"4", null}, {"3", "4"}, {"3", "5"}};
		String[] k = type.isEmpty() ? null : kinds[Integer.parseInt(type)];
		return k == null || e.getString("type").equals(k[0]) && (k[1] == null || e.getString("pack").equals(k[1]));
	}

	/** A date as the app sends it: yyyy-MM-dd. */
	static LocalDate day(String s) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		} catch (Exception e) {
			return null;
		}
	}

	static JSONArray page(List<JSONObject> list, String currentpage) {
		int p = currentpage.isEmpty() ? 1 : Math.max(1, Integer.parseInt(currentpage));
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * PAGE; i < Math.min(list.size(), p * PAGE); i++) {
			a.put(list.get(i));
		}
		return a;
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
