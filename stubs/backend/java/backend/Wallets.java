/*
 * Part of the backend stand-in (see Backend): the wallet. Each user's coin balance (the user's "balance"), the
 * services bought with it (the user's "services": gid -> paid-up-to time in seconds), the wallet records and the
 * top-up orders. A top-up is credited only when a confirmed ("approved") PayPal payment of the order's amount comes
 * back for an order this stand-in issued and has not credited yet. Catalogue and seeded records: seed.json "wallet".
 * Paths: /wallet/uinfo, /wallet/getdetail, /service/getgroupinfo, /service/buyservice, /product/hicoin,
 * /shopping/order, /recharge/paypal.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the wallet handlers on the Backend and keeps records and orders in this object's
 * memory. Coin balances and the per-gid paid-up-to times in "services" sit on the user objects.
 * Buying a service subtracts its price from the balance and moves that time forward; service()
 * turns the time back into days left for /wallet/uinfo. A top-up needs /shopping/order before
 * /recharge/paypal, which checks the decoded proof against the stored order. It credits amt plus
 * give coins once, tied to the payment id.
 */
public class Wallets {
	private static final int NOT_SIGNED_IN = -3, NO_SUCH_ITEM = -2, SHORT_OF_BALANCE = 4001, NOT_PAID = 4002;

	private final Backend b;
	private final JSONObject seed;
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	/** Top-up orders by order id: uid, product, amount, currency and, once credited, the payment id. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	public Wallets(Backend b) throws Exception {
		this.b = b;
		seed = b.seed.getJSONObject("wallet");
		JSONArray seeded = seed.getJSONArray("records");
		for (int i = 0; i < seeded.length(); i++) {
			records.add(seeded.getJSONObject(i));
		}
		b.on("/wallet/uinfo", r -> {
			if (r.user == null) {
				return Backend.reply(NOT_SIGNED_IN, "not signed in", null);
			}
			boolean member = r.user.has("real") && !r.user.isNull("real");
			return Backend.ok(new JSONObject().put("balance", String.valueOf(r.user.optInt("balance")))
					.put("hd", service(r.user, "3")).put("vm", service(r.user, "2"))
					.put("pm", new JSONObject().put("res", member ? 1 : 0).put("days", 0)));
		});
		b.on("/wallet/getdetail", r -> {
			if (r.user == null) {
				return Backend.reply(NOT_SIGNED_IN, "not signed in", null);
			}
			JSONArray list = new JSONArray();
			for (JSONObject rec : records) {
				if (rec.getString("uid").equals(r.get("uid"))) {
					JSONObject row = new JSONObject(rec.toString());
					row.remove("uid");
					list.put(row);
				}
			}
			return Backend.ok(list);
		});
		b.on("/service/getgroupinfo", r -> {
			if (r.user == null) {
				return Backend.reply(NOT_SIGNED_IN, "not signed in", null);
			}
			JSONArray plans = seed.getJSONObject("groups").optJSONArray(r.get("gid"));
			if (plans == null) {
				return Backend.reply(NO_SUCH_ITEM, "no such service", null);
			}
			JSONArray info = new JSONArray();
			for (int i = 0; i < plans.length(); i++) {
				JSONObject p = plans.getJSONObject(i);
				info.put(new JSONObject().put("price", p.getString("price")).put("type", p.getString("type"))
						.put("pid", p.getString("pid")));
			}
			return Backend.ok(new JSONObject().put("info", info).put("balance", String.valueOf(r.user.optInt("balance"))));
		});
		b.on("/service/buyservice", r -> {
			if (r.user == null) {
				return Backend.reply(NOT_SIGNED_IN, "not signed in", null);
			}
			String gid = null;
			JSONObject plan = null;
			JSONObject groups = seed.getJSONObject("groups");
			for (java.util.Iterator<String> it = groups.keys(); it.hasNext();) {
				String g = it.next();
				JSONArray plans = groups.getJSONArray(g);
				for (int i = 0; i < plans.length(); i++) {
					if (plans.getJSONObject(i).getString("pid").equals(r.get("pid"))) {
						gid = g;
						plan = plans.getJSONObject(i);
					}
				}
			}
			int qty = Integer.parseInt(r.get("qty"));
			if (plan == null || qty < 1) {
				return Backend.reply(NO_SUCH_ITEM, "no such service", null);
			}
			int total = Integer.parseInt(plan.getString("price")) * qty;
			if (!r.get("total_price").equals(String.valueOf(total))) {
				return Backend.reply(NO_SUCH_ITEM, "the price is " + total, null);
			}
			int balance = r.user.optInt("balance");
			if (balance < total) {
				return Backend.reply(SHORT_OF_BALANCE, "balance too low", null);
			}
			r.user.put("balance", balance - total);
			JSONObject services = r.user.optJSONObject("services");
			if (services == null) {
				r.user.put("services", services = new JSONObject());
			}
			long now = System.currentTimeMillis() / 1000;
			// The new days count from the later of now and the current end, so an unexpired
			// service is extended: 30 days with qty 2 adds 5184000 seconds.
			long until = Math.max(now, services.optLong(gid)) + 86400L * plan.getInt("days") * qty;
			services.put(gid, until);
			record(r.get("uid"), "3", plan.getString("type"), String.valueOf(qty), gid, "-" + total);
			b.message(r.get("uid"), 3, "Service bought",
					"You paid " + total + " coins; the service now runs until " + day(until) + ".");
			return Backend.ok(new JSONObject().put("balance", String.valueOf(balance - total)));
		});
		b.on("/product/hicoin", r -> {
			if (r.user == null) {
				return Backend.reply(NOT_SIGNED_IN, "not signed in", null);
			}
			JSONArray list = new JSONArray();
			JSONArray items = seed.getJSONArray("hicoin");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = new JSONObject(items.getJSONObject(i).toString());
				list.put(item.put("national", item.getString("currency").equals("CNY") ? "1" : "0"));
			}
			return Backend.ok(list);
		});
		b.on("/shopping/order", r -> {
			JSONObject item = item(r.get("product_id"));
			if (!b.users.containsKey(r.get("uid")) || item == null) {
				return Backend.reply(NO_SUCH_ITEM, "no such product", null);
			}
			if (!r.get("currency").equals(item.getString("currency"))
					|| new BigDecimal(r.get("amount")).compareTo(new BigDecimal(item.getString("amt"))) != 0) {
				return Backend.reply(NO_SUCH_ITEM, "the price is " + item.getString("amt"), null);
			}
			// The suffix is 1001 plus the orders stored so far, so the third order ends in 1003
			// after the date digits.
			String oid = "P" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (1000 + orders.size() + 1);
			orders.put(oid, new JSONObject().put("uid", r.get("uid")).put("product_id", r.get("product_id"))
					.put("amount", item.getString("amt")).put("currency", item.getString("currency"))
					.put("type", r.get("type")));
			return Backend.ok(oid);
		});
		b.on("/recharge/paypal", r -> {
			JSONObject order = orders.get(r.get("oid"));
			if (order == null || !order.getString("product_id").equals(r.get("productid"))) {
				return Backend.reply(NO_SUCH_ITEM, "no such order", null);
			}
			JSONObject proof = new JSONObject(new String(Base64.getMimeDecoder().decode(r.get("info")),
					StandardCharsets.UTF_8));
			JSONObject response = proof.getJSONObject("response"), payment = proof.getJSONObject("payment");
			if (order.has("payment_id")) {
				// A repeat of the same payment id returns success without crediting the coins
				// again.
				return order.getString("payment_id").equals(response.getString("id")) ? Backend.ok(new JSONObject())
						: Backend.reply(NOT_PAID, "the order is already paid", null);
			}
			if (!"approved".equals(response.optString("state"))
					|| new BigDecimal(payment.getString("amount")).compareTo(new BigDecimal(order.getString("amount"))) != 0
					|| !payment.getString("currency_code").equals(order.getString("currency"))) {
				return Backend.reply(NOT_PAID, "the payment does not pay the order", null);
			}
			JSONObject item = item(order.getString("product_id"));
			int coins = new BigDecimal(item.getString("amt")).intValue()
					+ (item.getString("give").isEmpty() ? 0 : Integer.parseInt(item.getString("give")));
			JSONObject user = b.users.get(order.getString("uid"));
			user.put("balance", user.optInt("balance") + coins);
			order.put("payment_id", response.getString("id"));
			record(order.getString("uid"), "1", "0", "0", "0", "+" + coins);
			b.message(order.getString("uid"), 2, "Top-up received",
					"Order " + r.get("oid") + ": " + coins + " coins were added to your wallet.");
			return Backend.ok(new JSONObject().put("balance", String.valueOf(user.getInt("balance"))));
		});
	}

	/** {res, days}: whether the user has the service, and the days left of it. */
	private static JSONObject service(JSONObject user, String gid) throws Exception {
		JSONObject services = user.optJSONObject("services");
		long left = (services == null ? 0 : services.optLong(gid)) - System.currentTimeMillis() / 1000;
		// Partial days round up, so one second left still reports 1 day.
		return new JSONObject().put("res", left > 0 ? 1 : 0).put("days", left > 0 ? (left + 86399) / 86400 : 0);
	}

	private JSONObject item(String id) throws Exception {
		JSONArray items = seed.getJSONArray("hicoin");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private void record(String uid, String t, String st, String qt, String gid, String money) throws Exception {
		records.add(new JSONObject().put("uid", uid).put("t", t).put("st", st).put("qt", qt).put("gid", gid)
				.put("bt", "0").put("money", money)
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}

	private static String day(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}
}
