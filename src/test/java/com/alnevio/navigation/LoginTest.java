/*
 * Tests logging in and out through the side menu: email login after a wrong password, switching
 * between the real and the demo account, and the prompt shown when a newer login elsewhere
 * replaces the session. shownMessage reads the app's shared BaseActivity dialog. After a screen
 * finishes, tests resume the main activity by hand, because the menu is checked in the state it
 * shows after resuming. Results are checked both in the views and in the stored preferences.
 */
package com.alnevio.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.register.RegisterCountry;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.SharePreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/** The text of the app's shared message box once it shows. */
	public static String shownMessage() {
		// The one-element array lets the lambda keep the text view it found, so the method returns
		// the text of the dialog it saw showing.
		TextView[] text = new TextView[1];
		waitFor(() -> BaseActivity.dialog != null && BaseActivity.dialog.isShowing()
				&& (text[0] = (TextView) BaseActivity.dialog.findViewById(R.id.tv_dialog_text)) != null);
		return text[0].getText().toString();
	}

	@Test
	public void logInByEmailFromTheMenuAfterAWrongPassword() {
		SlidingActivity main = mainScreen();
		main.findViewById(R.id.rl_notlogin_title).performClick();
		NavigationLogin login = next(main, NavigationLogin.class);
		login.findViewById(R.id.ll_login_changecountry).performClick(); // before any field holds the focus
		RegisterCountry picker = next(login, RegisterCountry.class);
		ListView list = (ListView) picker.findViewById(R.id.country_list);
		waitFor(() -> list.getAdapter() != null); // the list's loader ends the shared dialog
		// The picker is closed without choosing, so the login keeps its default country.
		picker.findViewById(R.id.ll_country_exit).performClick();
		// The login screen is switched to email mode before the email address is typed.
		login.findViewById(R.id.tv_login_mail).performClick();
		type(login, R.id.et_login_enternum, "alice@example.com");
		type(login, R.id.et_login_enterpwd, "654321");
		login.findViewById(R.id.tv_loginbutton).performClick();
		assertEquals("Wrong account or password.", shownMessage());

		type(login, R.id.et_login_enterpwd, "123456");
		login.findViewById(R.id.tv_loginbutton).performClick();
		// Finishing the login screen is the sign that the login succeeded.
		waitFor(login::isFinishing);
		// Main is resumed by hand so it refreshes the menu after the login screen closes.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);

		assertEquals("true", new SharePreferencesUtil(main).get("User_IsLogin"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logined_title).getVisibility());
		assertEquals("ID: 800001", ((TextView) main.findViewById(R.id.tv_logined_account)).getText().toString());
	}

	@Test
	public void switchFromTheRealToTheDemoAccountThenLogOut() throws Exception {
		backend.users.get("10001").put("real", new JSONObject().put("aid", "R12345").put("bname", "Some Broker")
				.put("platform_info", "MT4"));
		signedIn("10001");
		SlidingActivity main = mainScreen();
		TextView account = (TextView) main.findViewById(R.id.tv_logined_account);
		// The real account label joins bname and platform_info with a dash: "Some Broker" and
		// "MT4" give "Some Broker-MT4".
		assertEquals("Some Broker-MT4", account.getText().toString());

		main.findViewById(R.id.rl_logined_title).performClick();
		main.findViewById(R.id.rl_logined_demo).performClick();
		assertEquals("ID: 800001", account.getText().toString());
		// Switching accounts is also stored, so the choice persists in preferences as "demo".
		assertEquals("demo", new SharePreferencesUtil(main).get("User_Account"));

		main.findViewById(R.id.rl_logined_title).performClick();
		main.findViewById(R.id.tv_logined_exitcurrent).performClick();
		waitFor(() -> main.findViewById(R.id.rl_notlogin_title).getVisibility() == View.VISIBLE);
		assertEquals("false", new SharePreferencesUtil(main).get("User_IsLogin"));
	}

	@Test
	public void aNewerLoginElsewhereBringsThePromptWhoseOkLogsInAgain() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		backend.loginData(backend.users.get("10001"));
		// the next request with the replaced usig (here the menu's log-out) is answered 1002
		main.findViewById(R.id.rl_logined_title).performClick();
		main.findViewById(R.id.tv_logined_exitcurrent).performClick();
		Intent[] front = new Intent[1];
		// The expired session brings SlidingActivity to the front, and the prompt appears once it
		// resumes.
		waitFor(() -> (front[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(SlidingActivity.class.getName(), front[0].getComponent().getClassName());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);

		// Confirming the prompt logs in again with the stored details, which restores the
		// logged-in menu.
		BaseActivity.dialog.findViewById(R.id.tv_cancel_ok_loginout).performClick();
		waitFor(() -> "Signed in again.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("true", new SharePreferencesUtil(main).get("User_IsLogin"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logined_title).getVisibility());
	}
}
