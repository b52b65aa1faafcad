/*
 * Part of the backend stand-in (stubs/backend): the info area. It answers /adapter/dofeedback (the kinds of feedback
 * in the app's language, seed "feedback_kinds"), /adapter/feedback (keeps what a user sends, in the account's
 * "feedback" list), /Message/community and /Message/single (the message centre: community messages and the user's
 * own, newer than the app's last_id), /Message/setreadmessage and /Message/delmessage (kept per user in the account's
 * "read_messages" and "deleted_messages"). The FAQ pages /faqs/* are seeded pages (seed "pages").
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class Info {
	private final Backend b;

	public Info(Backend b) {
		this.b = b;
		b.on("/adapter/dofeedback", r -> {
			if (r.user == null) {
				return Backend.reply(-2, "login required", null);
			}
			JSONObject kinds = b.seed.getJSONObject("feedback_kinds");
			JSONArray labels = kinds.optJSONArray(r.get("lang"));
			if (labels == null) {
				labels = kinds.getJSONArray("0");
			}
			JSONObject data = new JSONObject();
			for (int i = 0; i < labels.length(); i++) {
				data.put(String.valueOf(i + 1), labels.getString(i));
			}
			return Backend.ok(data);
		});
		b.on("/adapter/feedback", r -> {
			if (r.user == null) {
				return Backend.reply(-2, "login required", null);
			}
			String problem = r.get("problem").trim();
			String email = r.get("email");
			if (problem.isEmpty() || !r.get("type").matches("[1-7]")) {
				return Backend.reply(-2, "write the problem and pick its kind", null);
			}
			if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Backend.reply(-2, "bad e-mail", null);
			}
			r.user.append("feedback", new JSONObject().put("type", r.get("type")).put("problem", problem)
					.put("email", email).put("time", String.valueOf(System.currentTimeMillis() / 1000)));
			return Backend.ok(new JSONObject());
		});
		b.on("/Message/community", r -> messages(r, true));
		b.on("/Message/single", r -> messages(r, false));
		b.on("/Message/setreadmessage", r -> mark(r, "read_messages"));
		b.on("/Message/delmessage", r -> mark(r, "deleted_messages"));
	}

	/** The community or the user's own messages newer than last_id and not deleted by the user, newest first. */
	private Object messages(Backend.Request r, boolean community) throws Exception {
		if (r.user == null) {
			return Backend.reply(-2, "login required", null);
		}
		String uid = r.user.getString("uid");
		long last = r.get("last_id").matches("\\d+") ? Long.parseLong(r.get("last_id")) : 0;
		JSONArray deleted = r.user.optJSONArray("deleted_messages");
		JSONArray list = new JSONArray();
		long max = last;
		for (int i = b.messages.size() - 1; i >= 0; i--) {
			JSONObject m = b.messages.get(i);
			long id = Long.parseLong(m.getString("id"));
			if (id > last && m.getString("uid").equals(community ? "" : uid) && !has(deleted, m.getString("id"))) {
				JSONObject row = new JSONObject(m.toString());
				row.remove("uid");
				list.put(row);
				max = Math.max(max, id);
			}
		}
		return Backend.ok(new JSONObject().put("max_id", max == 0 ? "" : String.valueOf(max))
				.put("message_content", list));
	}

	/** Adds the ids in msg_id (comma-separated) that the user can see to one of the user's lists. */
	private Object mark(Backend.Request r, String key) throws Exception {
		if (r.user == null) {
			return Backend.reply(-2, "login required", null);
		}
		String uid = r.user.getString("uid");
		for (String id : r.get("msg_id").split(",")) {
			for (JSONObject m : b.messages) {
				if (m.getString("id").equals(id) && (m.getString("uid").isEmpty() || m.getString("uid").equals(uid))
						&& !has(r.user.optJSONArray(key), id)) {
					r.user.append(key, id);
				}
			}
		}
		return Backend.ok(new JSONObject());
	}

	private static boolean has(JSONArray ids, String id) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}
}
