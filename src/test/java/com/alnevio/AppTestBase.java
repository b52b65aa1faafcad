package com.alnevio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in in-process for each test and drives the app's main looper while its threads work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// A new backend for each test on the same port; @After must stop it so the next test can
		// take that port again.
		backend = new Backend().start(Backend.DEFAULT_PORT);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Stores a login of a seeded user the way NavigationLogin does after its /login succeeds, so a test starts where
	 * a returning, logged-in user starts. Returns the stored /login reply.
	 */
	protected JSONObject signedIn(String uid) throws Exception {
		JSONObject user = backend.users.get(uid);
		// Built from the backend's own login data, so the stored reply matches the user seeded
		// there.
		JSONObject reply = Backend.ok(backend.loginData(user));
		Map<String, String> map = new HashMap<String, String>();
		map.put("User_Info", reply.toString());
		map.put("User_IsLogin", "true");
		map.put("ReLogin", new JSONObject().put("email", user.getString("email")).put("lang", "0")
				.put("phoneudid", "0").put("pwd", user.getString("pwd")).toString());
		map.put("Login_Type", "1");
		new SharePreferencesUtil(RuntimeEnvironment.getApplication()).add(map);
		// Called after the add, so both run with the login already stored.
		ImApplication.getUserInfo();
		ImApplication.creatdb();
		return reply;
	}

	/** The main screen as MainActivity opens it after the splash (SlidingActivity with the trader search page). */
	public static SlidingActivity mainScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingActivity.class);
		// The extra is the text "null", not a missing value.
		intent.putExtra("enterType", "null");
		// setup() takes the activity through create, start and resume, as a launch does.
		return Robolectric.buildActivity(SlidingActivity.class, intent).setup().get();
	}

	/**
	 * Types into a field as a user does: the field gets the focus (Robolectric reports the focused view only when
	 * told, and the app's screens read getCurrentFocus()), then its text.
	 */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** The text a TextView under root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text a TextView of the activity shows. */
	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Runs the main looper until the condition holds (the app's background threads post back to it). */
	public static void waitFor(BooleanSupplier condition) {
		// 15 s limit. The looper is idled before each check so work posted to the main thread runs
		// before the condition is read; the 20 ms sleep gives background threads time between
		// rounds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one, and creates that one as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started activity is taken
		// once.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		// Compared by class name, so a different screen fails here rather than later.
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
		}
		// Built from the started intent so its extras reach the new activity.
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}
}
