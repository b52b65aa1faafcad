/*
 * Part of the stand-in for the app's server (see Backend.java): the brokers and the community.
 * Paths: /broker/blist, /broker/cksub, /broker/brokersave (with the code types 7 and 8 that /code/verify and
 * /code/resend answer), /join/now, /join/getserverlist, /join/binding, /Adapter/communityintro (a page).
 * Brokers come from the seed's "brokers"; the accounts a user opened with brokers are kept in the user's "brokers",
 * a bound real trading account in the user's "real" (which the /login reply carries). /join/now reads membership from
 * the wallet's service "2" (the user's "services", paid up to a time in seconds).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class Brokers {
	private final Backend b;
	private final JSONArray brokers;
	/** Account applications waiting for their code, by the applicant's uname. */
	private final Map<String, JSONObject> pending = new HashMap<String, JSONObject>();

	public Brokers(Backend b) throws Exception {
		this.b = b;
		brokers = b.seed.getJSONArray("brokers");
		b.on("/broker/blist", this::list);
		b.on("/broker/cksub", r -> {
			if (r.user == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			if (broker("id", r.get("bid")) == null) {
				return Backend.reply(-3, "no such broker", null);
			}
			return opened(r.user, r.get("bid")) ? Backend.reply(1008, "account already opened", null)
					: Backend.ok(new JSONObject());
		});
		b.on("/broker/brokersave", this::save);
		Backend.CodeKind code = new Backend.CodeKind() {
			public String target(Backend.Request r) throws Exception {
				JSONObject p = pending.get(r.get("uname"));
				return p == null ? "" : p.getString("contact");
			}

			public Object verified(Backend.Request r) throws Exception {
				JSONObject p = pending.remove(r.get("uname"));
				open(b.users.get(p.getString("uid")), p);
				return new JSONObject();
			}
		};
		b.onCode("7", code);
		b.onCode("8", code);
		b.on("/join/now", this::join);
		b.on("/join/getserverlist", r -> {
			if (r.user == null) {
				return Backend.reply(1001, "not logged in", null);
			}
			JSONObject broker = broker("id", r.get("bid"));
			return broker == null ? Backend.reply(-3, "no such broker", null)
					: Backend.ok(broker.optJSONArray("servers") == null ? new JSONArray() : broker.getJSONArray("servers"));
		});
		b.on("/join/binding", this::bind);
		b.on("/Adapter/communityintro", r -> "<html><body>" + b.seed.getString("community_intro") + "</body></html>");
	}

	/** A page of a tab: 0 recommended, 1 all (by name, for the A-Z index), 2 the NFA-regulated ones. */
	private Object list(Backend.Request r) throws Exception {
		List<JSONObject> tab = new ArrayList<JSONObject>();
		for (int i = 0; i < brokers.length(); i++) {
			JSONObject o = brokers.getJSONObject(i);
			if (r.get("type").equals("1") || r.get("type").equals("0") && o.getBoolean("recommend")
					|| r.get("type").equals("2") && o.getString("rname").equals("NFA")) {
				tab.add(o);
			}
		}
		tab.sort((x, y) -> x.optString("name").compareToIgnoreCase(y.optString("name")));
		int size = Integer.parseInt(r.get("pagesize")), from = (Integer.parseInt(r.get("currentpage")) - 1) * size;
		JSONArray detail = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, tab.size()); i++) {
			JSONObject o = tab.get(i);
			detail.put(new JSONObject().put("id", o.getString("id")).put("name", o.getString("name"))
					.put("rname", o.getString("rname")).put("desc", o.get("desc")).put("img", o.getString("img"))
					.put("link", o.getString("link")).put("btn_type", o.getBoolean("open") ? "1" : "0"));
		}
		return Backend.ok(new JSONObject().put("detail", detail));
	}

	/** An application to open an account; the user is known by the session (the app sends no uid). */
	private Object save(Backend.Request r) throws Exception {
		JSONObject user = null;
		for (Map.Entry<String, String> e : b.sessions.entrySet()) {
			if (e.getValue().equals(r.get("usig"))) {
				user = b.users.get(e.getKey());
			}
		}
		if (user == null) {
			return Backend.reply(1001, "not logged in", null);
		}
		JSONObject broker = broker("id", r.get("bid"));
		if (broker == null || !broker.getBoolean("open")) {
			return Backend.reply(-3, "this broker does not open accounts", null);
		}
		if (!r.get("tel").matches("[0-9]{5,15}") || !r.get("national").matches("\\+?[0-9]{1,4}")) {
			return Backend.reply(-2, "invalid phone number", null);
		}
		if (r.get("name").isEmpty() || !r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Backend.reply(-4, "name and e-mail are needed", null);
		}
		JSONObject p = new JSONObject().put("uid", user.getString("uid")).put("bid", r.get("bid"));
		for (String k : new String[] {"name", "email", "national", "national_name", "tel"}) {
			p.put(k, r.get(k));
		}
		// what the account does not hold yet is confirmed by a code: the phone (7) or the e-mail (8)
		String type = !known(user, "tel") ? "7" : known(user, "email") ? "0" : "8";
		if (type.equals("0")) {
			open(user, p);
		} else {
			p.put("contact", type.equals("7") ? r.get("national") + r.get("tel") : r.get("email"));
			pending.put(r.get("uname"), p);
			b.issueCode(p.getString("contact"), type);
		}
		return Backend.ok(new JSONObject().put("type", type));
	}

	private void open(JSONObject user, JSONObject application) throws Exception {
		if (!user.has("brokers")) {
			user.put("brokers", new JSONArray());
		}
		application.remove("contact");
		user.getJSONArray("brokers").put(application.put("time", String.valueOf(System.currentTimeMillis() / 1000)));
		b.message(user.getString("uid"), 1, "Account application received", "Your application for an account with "
				+ broker("id", application.getString("bid")).getString("name")
				+ " was sent. Once it is open, bind the trading account to join the community.");
	}

	/** Where joining leads: 1 not a member (the membership page), 2 a member to bind a real account, 3 joined. */
	private Object join(Backend.Request r) throws Exception {
		if (r.user == null) {
			return Backend.reply(1001, "not logged in", null);
		}
		if (!r.user.isNull("real")) {
			return Backend.ok(new JSONObject().put("type", 3));
		}
		JSONObject services = r.user.optJSONObject("services");
		if (services == null || services.optLong("2") <= System.currentTimeMillis() / 1000) {
			return Backend.ok(new JSONObject().put("type", 1));
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < brokers.length(); i++) {
			JSONObject o = brokers.getJSONObject(i);
			if (o.has("servers")) {
				list.put(new JSONObject().put("id", o.getString("id")).put("name", o.getString("name"))
						.put("img", o.getString("img")));
			}
		}
		return Backend.ok(new JSONObject().put("type", 2).put("broker", list));
	}

	/** Binds a trading account the broker holds: its server, number and (RSA-encrypted) password must match. */
	private Object bind(Backend.Request r) throws Exception {
		if (r.user == null) {
			return Backend.reply(1001, "not logged in", null);
		}
		JSONObject broker = broker("name", r.get("broker"));
		if (broker == null || !broker.has("servers")) {
			return Backend.reply(4001, "this broker does not bind accounts", null);
		}
		JSONObject account = broker.getJSONObject("accounts").optJSONObject(r.get("pac"));
		if (account == null || !account.getString("server").equals(r.get("pty"))) {
			return Backend.reply(4002, "no such account on this server", null);
		}
		if (!account.getString("password").equals(decrypt(r.get("tpa")))) {
			return Backend.reply(4003, "wrong trading password", null);
		}
		r.user.put("real", new JSONObject().put("aid", r.get("pac")).put("bname", broker.getString("name"))
				.put("platform_info", broker.getString("platform")));
		b.message(r.user.getString("uid"), 1, "Real account bound", "Your " + broker.getString("name") + " account "
				+ r.get("pac") + " is bound. Welcome to the community.");
		return Backend.ok(new JSONObject());
	}

	private String decrypt(String base64) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b.seed.getString("rsa_private_key"))));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		try {
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private JSONObject broker(String field, String value) throws Exception {
		for (int i = 0; i < brokers.length(); i++) {
			if (brokers.getJSONObject(i).getString(field).equals(value)) {
				return brokers.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean opened(JSONObject user, String bid) throws Exception {
		JSONArray list = user.optJSONArray("brokers");
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).getString("bid").equals(bid)) {
				return true;
			}
		}
		return false;
	}

	private static boolean known(JSONObject user, String field) {
		String v = user.optString(field, "");
		return !v.isEmpty() && !v.equals("null");
	}
}
