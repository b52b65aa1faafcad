/*
 * Part of the backend stand-in (see Backend.java): the settings of a logged-in account. It answers
 * /setting/ajaxavatar (the head photo), /setting/email and /setting/tel (a bind, with code kinds 6 and 5 that
 * /code/verify confirms), /setting/checkpassword, /setting/updatepassword and /setting/language. Its pages
 * (/about/*, /adapter/userprotocol) are in seed.json "pages".
 */
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Settings {
	private final Backend b;
	/** Binds awaiting their code, by target (the e-mail, or national + tel): uid, and for a phone its country. */
	private final Map<String, JSONObject> binds = new HashMap<String, JSONObject>();

	public Settings(Backend b) {
		this.b = b;
		b.on("/setting/ajaxavatar", r -> {
			byte[] img = r.files.get("img");
			if (r.user == null || img == null || img.length == 0) {
				return r.user == null ? notLoggedIn() : Backend.reply(-2, "no image", null);
			}
			String head = r.user.getString("head");
			b.heads.put(head, img);
			return Backend.ok(new JSONObject().put("head", head));
		});
		b.on("/setting/email", r -> {
			String email = r.get("email").trim();
			if (r.user == null) {
				return notLoggedIn();
			}
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Backend.reply(-2, "not an e-mail address", null);
			}
			if (owner("email", email) != null) {
				return Backend.reply(2013, "this e-mail is already bound", null);
			}
			binds.put(email, new JSONObject().put("uid", r.user.getString("uid")));
			b.issueCode(email, "6");
			return Backend.ok(new JSONObject());
		});
		b.onCode("6", new Backend.CodeKind() {
			public String target(Backend.Request r) {
				return r.get("email");
			}

			public Object verified(Backend.Request r) throws Exception {
				JSONObject u = binder(r, r.get("email"));
				u.put("email", r.get("email"));
				return new JSONObject().put("email", r.get("email"));
			}
		});
		b.on("/setting/tel", r -> {
			String tel = r.get("tel").trim();
			if (r.user == null) {
				return notLoggedIn();
			}
			if (!tel.matches("[0-9]{5,15}") || !r.get("national").matches("[0-9]{1,4}")) {
				return Backend.reply(-2, "not a phone number", null);
			}
			for (JSONObject u : b.users.values()) {
				if (u.optString("tel").equals(tel) && u.optString("national").equals(r.get("national"))) {
					return Backend.reply(2014, "this phone is already bound", null);
				}
			}
			binds.put(r.get("national") + tel, new JSONObject().put("uid", r.user.getString("uid"))
					.put("national_name", r.get("national_name")));
			b.issueCode(r.get("national") + tel, "5");
			return Backend.ok(new JSONObject());
		});
		b.onCode("5", new Backend.CodeKind() {
			public String target(Backend.Request r) {
				return r.get("national") + r.get("tel");
			}

			public Object verified(Backend.Request r) throws Exception {
				JSONObject bind = binds.get(target(r));
				JSONObject u = binder(r, target(r));
				u.put("tel", r.get("tel")).put("national", r.get("national"));
				if (bind != null) {
					u.put("national_name", bind.getString("national_name"));
				}
				return r.get("tel");
			}
		});
		b.on("/setting/checkpassword", r -> {
			if (r.user == null) {
				return notLoggedIn();
			}
			return r.get("pwd").equals(r.user.getString("pwd")) ? Backend.ok(new JSONObject())
					: Backend.reply(2001, "the current password is wrong", null);
		});
		b.on("/setting/updatepassword", r -> {
			if (r.user == null) {
				return notLoggedIn();
			}
			if (!r.get("newpwd").matches("[0-9a-f]{32}")) {
				return Backend.reply(2005, "the new password is not valid", null);
			}
			if (r.get("newpwd").equals(r.user.getString("pwd"))) {
				return Backend.reply(2005, "the new password is the same as the current one", null);
			}
			r.user.put("pwd", r.get("newpwd"));
			return Backend.ok(new JSONObject());
		});
		b.on("/setting/language", r -> {
			if (r.user == null) {
				return notLoggedIn();
			}
			if (!r.get("lang").matches("[012]")) {
				return Backend.reply(-2, "no such language", null);
			}
			r.user.put("lang", r.get("lang"));
			return Backend.ok(new JSONObject());
		});
	}

	private static JSONObject notLoggedIn() throws Exception {
		return Backend.reply(1001, "please log in", null);
	}

	/** The account with this value in a field, or null. */
	private JSONObject owner(String field, String value) {
		for (JSONObject u : b.users.values()) {
			if (u.optString(field).equalsIgnoreCase(value)) {
				return u;
			}
		}
		return null;
	}

	/** The account that asked for the bind of this target (or, for a code resent alone, the one named uname). */
	private JSONObject binder(Backend.Request r, String target) {
		JSONObject bind = binds.remove(target);
		return bind != null ? b.users.get(bind.optString("uid")) : owner("uname", r.get("uname"));
	}
}
