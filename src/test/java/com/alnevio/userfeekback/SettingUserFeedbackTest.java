/*
 * Tests sending user feedback from the menu. One test sends the text, the email and the chosen
 * problem kind; the other shows that blank text and an invalid email are refused. feedbackPage
 * signs in, opens the page and waits until its list of seven kinds has loaded. It then picks the
 * third kind from the popup chooser. The local type helper fills both fields and submits.
 */
package com.alnevio.userfeekback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.probabilityseach.ProbabilitySearch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingUserFeedbackTest extends AppTestBase {

	/** Opens the feedback page from the menu and picks the third kind of problem in its chooser. */
	private SlidingActivity feedbackPage() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		main.findViewById(R.id.rl_setting_userfeedback).performClick();
		SettingUserFeedback page = (SettingUserFeedback) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
		// The chooser can only be opened once all seven kinds have loaded into page.lists.
		waitFor(() -> page.lists != null && page.lists.size() == 7);
		main.findViewById(R.id.rl_settinguserfeedback_choose).performClick();
		// The chooser is a popup window, so its list is taken from the application's latest popup
		// and not from the activity.
		ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_choosemodule);
		// Position 2 is the third kind, which the server receives as type "3".
		kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
		assertEquals("Following trades",
				((TextView) main.findViewById(R.id.tv_settinguserfeedback_choose)).getText().toString());
		return main;
	}

	private static void type(SlidingActivity main, String problem, String email) {
		((EditText) main.findViewById(R.id.et_settinguserfeedback_content)).setText(problem);
		((EditText) main.findViewById(R.id.et_settinguserfeedback_email)).setText(email);
		main.findViewById(R.id.tv_settinguserfeedback_sumbit).performClick();
	}

	@Test
	public void sendsFeedbackOfTheChosenKind() throws Exception {
		SlidingActivity main = feedbackPage();
		type(main, "The follow amount resets after a restart.", "alice@example.com");
		waitFor(() -> main.getString(R.string.Sumbitsuccess).equals(ShadowToast.getTextOfLatestToast()));
		// The first entry in the user's stored feedback list is the one just sent.
		JSONObject sent = backend.users.get("10001").getJSONArray("feedback").getJSONObject(0);
		assertEquals("3", sent.getString("type"));
		assertEquals("The follow amount resets after a restart.", sent.getString("problem"));
		assertEquals("alice@example.com", sent.getString("email"));
		// After a successful send, the main screen goes back to the search page.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0) instanceof ProbabilitySearch);
	}

	@Test
	public void anEmptyTextOrABadEmailIsNotSent() throws Exception {
		SlidingActivity main = feedbackPage();
		// Text made of spaces counts as empty and gets the "write everything" toast.
		type(main, "   ", "");
		assertEquals(main.getString(R.string.PleaseWriteall), ShadowToast.getTextOfLatestToast());
		type(main, "The chart does not load.", "alice@example");
		TextView prompt = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_alert_prompt);
		assertEquals(main.getString(R.string.userEmailWrongLabelText), prompt.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Neither refused attempt leaves any feedback stored for the user.
		assertFalse(backend.users.get("10001").has("feedback"));
	}
}
