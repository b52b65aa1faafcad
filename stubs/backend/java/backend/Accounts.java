/*
 * Part of the backend stand-in (see Backend.java): the accounts area. It answers /login, /login/loginout,
 * /register (by e-mail), /register/bytel, /register/uname, /register/email, /register/checkuncode,
 * /retrievepassword/checkemail, /retrievepassword/checktel, /retrievepassword/reset and /retrievepassword/telreset,
 * the invitation page /invite,
 * and registers the code kinds 1 (register by e-mail), 2 (register by phone), 3 (reset by e-mail) and 4 (reset by
 * phone), which the core answers at /code/verify and /code/resend. A phone is its dial code and number ("+8613800000001").
 */
package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Accounts {
	private static final String NAME = "[A-Za-z][A-Za-z0-9_]{1,19}";
	private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}";
	private static final String TEL = "\\d{5,15}";

	private final Backend b;
	/** Sign-ups waiting for their code, by user name. */
	private final Map<String, JSONObject> pending = new HashMap<String, JSONObject>();
	/** E-mails and phones whose reset code was confirmed: each may set a new password once. */
	private final Set<String> resets = new HashSet<String>();

	public Accounts(Backend backend) {
		b = backend;
		b.on("/login", r -> {
			boolean byTel = r.params.containsKey("tel");
			if (byTel && !r.get("tel").matches(TEL)) {
				return Backend.reply(-2, "invalid phone number", null);
			}
			JSONObject u = byTel ? byPhone(r.get("national") + r.get("tel")) : byEmail(r.get("email"));
			if (u == null || !u.getString("pwd").equalsIgnoreCase(r.get("pwd"))) {
				return Backend.reply(1300, "wrong account or password", null);
			}
			return Backend.ok(b.loginData(u, r.get("phoneudid")));
		});
		b.on("/login/loginout", r -> {
			if (r.user != null) {
				b.sessions.remove(r.user.getString("uid"));
			}
			return Backend.ok(new JSONObject());
		});

		b.on("/register/uname", r -> nameStatus(r.get("uname")) == 0 ? Backend.ok(new JSONObject())
				: Backend.reply(nameStatus(r.get("uname")), "user name invalid or taken", null));
		b.on("/register/email", r -> {
			int status = !r.get("email").matches(EMAIL) ? -2 : byEmail(r.get("email")) != null ? 1101 : 0;
			return Backend.reply(status, status == 0 ? "ok" : "e-mail invalid or taken", status == 0 ? new JSONObject() : null);
		});
		b.on("/register/checkuncode", r -> {
			int status = uncodeStatus(r.get("uncode"));
			return Backend.reply(status, status == 0 ? "ok" : "no such invite code", status == 0 ? new JSONObject() : null);
		});
		// the invitation link that Invite friends shares, opened in a browser: the seed's page, naming the code
		String invite = b.seed.optJSONObject("pages").optString("/invite");
		b.onPage("/invite", r -> "<html><body>" + invite.replace("{uncode}", r.get("uncode").replaceAll("[^0-9A-Za-z]", ""))
				+ "</body></html>");
		b.on("/register", r -> signUp(r, false));
		b.on("/register/bytel", r -> signUp(r, true));
		Backend.CodeKind signUp = new Backend.CodeKind() {
			public String target(Backend.Request r) throws Exception {
				JSONObject p = pending.get(r.get("uname"));
				return p == null ? "" : p.has("email") ? p.getString("email") : p.getString("national") + p.getString("tel");
			}

			public Object verified(Backend.Request r) throws Exception {
				return new JSONObject().put("alnevio_id", create(pending.remove(r.get("uname"))).getString("alnevio_id"));
			}
		};
		b.onCode("1", signUp);
		b.onCode("2", signUp);

		b.on("/retrievepassword/checkemail", r -> lost(byEmail(r.get("email")), r.get("email"), "3"));
		b.on("/retrievepassword/checktel", r -> lost(byPhone(r.get("national") + r.get("tel")),
				r.get("national") + r.get("tel"), "4"));
		Backend.CodeKind reset = new Backend.CodeKind() {
			public String target(Backend.Request r) throws Exception {
				JSONObject u = byName(r.get("uname"));
				return u == null ? "" : r.get("type").equals("3") ? u.getString("email") : u.getString("national") + u.getString("tel");
			}

			public Object verified(Backend.Request r) throws Exception {
				resets.add(target(r));
				return new JSONObject();
			}
		};
		b.onCode("3", reset);
		b.onCode("4", reset);
		b.on("/retrievepassword/reset", r -> newPassword(byEmail(r.get("email")), r.get("email"), r.get("pwd")));
		b.on("/retrievepassword/telreset", r -> {
			for (JSONObject u : b.users.values()) {
				String phone = u.optString("national") + u.optString("tel");
				if (u.optString("tel").equals(r.get("tel")) && resets.contains(phone)) {
					return newPassword(u, phone, r.get("pwd"));
				}
			}
			return Backend.reply(1207, "no confirmed reset for this phone", null);
		});
	}

	/** /register and /register/bytel: checks the form, keeps it until its code comes back, and sends the code. */
	private JSONObject signUp(Backend.Request r, boolean byTel) throws Exception {
		String target = byTel ? r.get("national") + r.get("tel") : r.get("email");
		if (byTel ? !r.get("tel").matches(TEL) : !target.matches(EMAIL)) {
			return Backend.reply(-2, "invalid phone or e-mail", null);
		}
		if ((byTel ? byPhone(target) : byEmail(target)) != null) {
			return Backend.reply(1101, "already registered", null);
		}
		int status = nameStatus(r.get("uname"));
		if (status == 0 && !r.get("uncode").isEmpty()) {
			status = uncodeStatus(r.get("uncode"));
		}
		if (status != 0) {
			return Backend.reply(status, "user name or invite code refused", null);
		}
		JSONObject p = new JSONObject();
		for (String k : new String[] {"uname", "pwd", "uncode", "lang", "email", "national", "national_name", "tel"}) {
			if (r.params.containsKey(k)) {
				p.put(k, r.get(k));
			}
		}
		pending.put(r.get("uname"), p);
		b.issueCode(target, byTel ? "2" : "1");
		return Backend.ok(new JSONObject());
	}

	/** A confirmed sign-up becomes an account with its head photo's file name, a demo account and no real one. */
	private JSONObject create(JSONObject p) throws Exception {
		int uid = 10000, id = 800000;
		for (JSONObject u : b.users.values()) {
			uid = Math.max(uid, Integer.parseInt(u.getString("uid")));
			id = Math.max(id, Integer.parseInt(u.getString("alnevio_id")));
		}
		JSONObject u = new JSONObject().put("uid", String.valueOf(uid + 1)).put("alnevio_id", String.valueOf(id + 1))
				.put("uname", p.getString("uname")).put("pwd", p.getString("pwd")).put("email", p.optString("email"))
				.put("tel", p.optString("tel")).put("national", p.optString("national"))
				.put("national_name", p.optString("national_name")).put("head", (uid + 1) + ".png")
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("demo", new JSONObject(b.seed.getJSONObject("accounts").getJSONObject("demo").toString())
						.put("aid", "D" + (uid + 1)));
		if (!p.optString("uncode").isEmpty()) {
			u.put("inviter", p.getString("uncode"));
		}
		b.users.put(u.getString("uid"), u);
		return u;
	}

	/** /retrievepassword/check*: sends a reset code to a known account and names its user. */
	private JSONObject lost(JSONObject u, String target, String type) throws Exception {
		if (u == null) {
			return Backend.reply(1206, "no such account", null);
		}
		b.issueCode(target, type);
		return Backend.ok(new JSONObject().put("uname", u.getString("uname")));
	}

	private JSONObject newPassword(JSONObject u, String target, String pwd) throws Exception {
		if (u == null || !resets.remove(target) || pwd.isEmpty()) {
			return Backend.reply(1207, "no confirmed reset", null);
		}
		u.put("pwd", pwd);
		return Backend.ok(new JSONObject());
	}

	private int nameStatus(String uname) {
		return !uname.matches(NAME) ? -2 : byName(uname) != null ? 1100 : 0;
	}

	private int uncodeStatus(String uncode) {
		if (!uncode.matches("\\d+")) {
			return -2;
		}
		for (JSONObject u : b.users.values()) {
			if (u.optString("alnevio_id").equals(uncode)) {
				return 0;
			}
		}
		return 1208;
	}

	private JSONObject byName(String uname) {
		for (JSONObject u : b.users.values()) {
			if (u.optString("uname").equalsIgnoreCase(uname)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject byEmail(String email) {
		for (JSONObject u : b.users.values()) {
			if (!email.isEmpty() && u.optString("email").equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject u : b.users.values()) {
			if (!u.optString("tel").isEmpty() && (u.optString("national") + u.optString("tel")).equals(phone)) {
				return u;
			}
		}
		return null;
	}
}
