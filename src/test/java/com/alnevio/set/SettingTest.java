/*
 * Tests the settings page of a signed-in user: it shows the profile, binds an email or a phone
 * through a code, changes the password, the head photo and the language, and refuses wrong codes
 * and a wrong current password. settings signs in, opens the page from the menu and waits until
 * Setting fills content_frame. alert waits for an alert newer than the one showing before and
 * returns its prompt. Each flow steps through its screens with next, and then checks both the
 * settings page and the backend's stored user.
 */
package com.alnevio.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class SettingTest extends AppTestBase {

	/** The settings page, opened from the menu by a logged-in user. */
	private SlidingActivity settings() throws Exception {
		return settings("10001");
	}

	private SlidingActivity settings(String uid) throws Exception {
		signedIn(uid);
		SlidingActivity main = mainScreen();
		main.findViewById(R.id.rl_logined_setting).performClick();
		// The settings page replaces the content inside the main activity, so the wait is on
		// content_frame's first child.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0) instanceof Setting);
		return main;
	}

	/** The text of the next alert a screen shows. */
	private static String alert() {
		// The latest alert is noted first, so an older alert still on record is never taken for
		// the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) d.getWindow().findViewById(R.id.tv_alert_prompt)).getText().toString();
	}

	@Test
	public void showsTheUserAndBindsAnEmailThroughItsCode() throws Exception {
		// Clearing the email makes the seeded user one who still needs to bind an address.
		backend.users.get("10001").put("email", "");
		SlidingActivity main = settings();
		assertEquals("alice", text(main, R.id.tv_settinginfo_username));
		assertEquals("800001", text(main, R.id.tv_settinginfo_hitrderid));
		// The phone is shown as the dial code, two spaces, then the number.
		assertEquals("+86  13800000001", text(main, R.id.tv_settinginfo_phonenum));
		main.findViewById(R.id.rl_settinginfo_email).performClick();
		EmailBind bind = next(main, EmailBind.class);
		type(bind, R.id.et_seetinginfoemail_email, "alice@mail.example");
		bind.findViewById(R.id.tv_seetinginfoemail_next).performClick();
		EmailCodeChecking check = next(bind, EmailCodeChecking.class);
		// The backend code for this address is typed in, so the check passes and the email gets
		// bound.
		type(check, R.id.et_register_inputcode, backend.code("alice@mail.example", "6"));
		check.findViewById(R.id.tv_register_next).performClick();
		next(check, EmailBindingSucceed.class).findViewById(R.id.tv_seetinginfoemailthree_succeed).performClick();
		waitFor(() -> text(main, R.id.tv_settinginfo_emali).equals("alice@mail.example"));
		assertEquals("alice@mail.example", backend.users.get("10001").getString("email"));
	}

	@Test
	public void bindsAPhoneThroughItsCode() throws Exception {
		backend.users.get("10001").put("tel", "");
		SlidingActivity main = settings();
		// A SIM country of "cn" makes the bind screen prefill +86, which the next wait checks.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
		main.findViewById(R.id.rl_settinginfo_phonecode).performClick();
		PhoneBing bind = next(main, PhoneBing.class);
		waitFor(() -> text(bind, R.id.tv_seetinginfocodeone_countrynum).equals("+86"));
		type(bind, R.id.et_seetinginfocodeone_phonecode, "13900000002");
		bind.findViewById(R.id.tv_seetinginfocodeone_next).performClick();
		PhoneCodeChecking check = next(bind, PhoneCodeChecking.class);
		// The code is looked up under the dial code joined with the number: "86" plus
		// "13900000002".
		type(check, R.id.et_register_inputcode, backend.code("8613900000002", "5"));
		check.findViewById(R.id.tv_register_next).performClick();
		next(check, PhoneCodeSucceed.class).findViewById(R.id.tv_seetinginfophonecodethree_succeed).performClick();
		waitFor(() -> text(main, R.id.tv_settinginfo_phonenum).equals("+86  13900000002"));
		assertEquals("13900000002", backend.users.get("10001").getString("tel"));
	}

	@Test
	public void changesThePasswordAfterTheServerChecksTheOldOne() throws Exception {
		SlidingActivity main = settings();
		main.findViewById(R.id.rl_settinginfo_password).performClick();
		SettingInfoNewPassword screen = next(main, SettingInfoNewPassword.class);
		type(screen, R.id.et_settinginfo_pwd_curr, "123456");
		type(screen, R.id.et_settinginfo_pwd_new, "s3cret99");
		screen.findViewById(R.id.tv_settinginfo_pwd_confirm).performClick();
		waitFor(screen::isFinishing);
		// what /login compares the password with
		assertEquals(Backend.md5("s3cret99"), backend.users.get("10001").getString("pwd"));
	}

	@Test
	public void changesTheHeadPhotoFromTheGallery() throws Exception {
		SlidingActivity main = settings("10015"); // seeded without a photo: the stand-in still names its head file
		main.findViewById(R.id.rl_settinginfo_photo).performClick();
		// The latest dialog is the photo source chooser, and its album entry is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_bottom_photoalbum).performClick();
		Album_Graph album = next(main, Album_Graph.class);
		Intent pick = shadowOf(album).getNextStartedActivity();
		// The picked image's result makes Album_Graph start a crop, whose intent is read next.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(album).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop returns the bitmap in the "data" extra, and the very same object is expected on
		// both image views.
		shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(album::isFinishing);
		assertSame(photo, ((BitmapDrawable) Setting.iv_setting_headphone.getDrawable()).getBitmap());
		assertSame(photo, ((BitmapDrawable) SlidingMenuFragment.iv_logined_userhead.getDrawable()).getBitmap());
		// The uploaded head is stored under the user id with ".png".
		assertTrue(backend.heads.get("10015.png").length > 0);
	}

	@Test
	public void changesTheLanguageAndRecreatesTheScreens() throws Exception {
		SlidingActivity main = settings();
		main.findViewById(R.id.rl_setting_showlangage).performClick();
		SettingLanguage screen = next(main, SettingLanguage.class);
		// Choosing this language is stored as "2" and maps to the zh_TW locale.
		screen.findViewById(R.id.rl_setting_character_language).performClick();
		screen.findViewById(R.id.tv_language_save).performClick();
		waitFor(screen::isFinishing);
		assertEquals("2", new SharePreferencesUtil(main).get("User_Language"));
		assertEquals("2", backend.users.get("10001").getString("lang"));
		assertEquals("zh_TW", main.getResources().getConfiguration().locale.toString());
		// A freshly built main screen shows the settings label in traditional Chinese, which shows
		// the change outlives the old screens.
		SlidingActivity again = mainScreen();
		assertEquals("設定", ((TextView) ((ViewGroup) again.findViewById(R.id.rl_logined_setting)).getChildAt(0)).getText().toString());
	}

	@Test
	public void wrongCodesAndAWrongPasswordShowTheirMessages() throws Exception {
		backend.users.get("10001").put("email", "");
		SlidingActivity main = settings();
		main.findViewById(R.id.rl_settinginfo_email).performClick();
		EmailBind bind = next(main, EmailBind.class);
		type(bind, R.id.et_seetinginfoemail_email, "alice@mail.example");
		bind.findViewById(R.id.tv_seetinginfoemail_next).performClick();
		EmailCodeChecking check = next(bind, EmailCodeChecking.class);
		String right = backend.code("alice@mail.example", "6");
		// The typed code is chosen to differ from the right one: "000000" unless that is the right
		// code, in which case "111111".
		type(check, R.id.et_register_inputcode, right.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.tv_register_next).performClick();
		assertEquals(check.getString(R.string.EmailMistaketext), alert());
		// After the wrong code, the email stays empty on the server.
		assertEquals("", backend.users.get("10001").getString("email"));

		main.findViewById(R.id.rl_settinginfo_password).performClick();
		SettingInfoNewPassword screen = next(main, SettingInfoNewPassword.class);
		// With a wrong current password, the server refuses the change, and the stored hash stays
		// that of "123456".
		type(screen, R.id.et_settinginfo_pwd_curr, "654321");
		type(screen, R.id.et_settinginfo_pwd_new, "s3cret99");
		screen.findViewById(R.id.tv_settinginfo_pwd_confirm).performClick();
		assertEquals(screen.getString(R.string.alert_currentpassword_error), alert());
		assertEquals(Backend.md5("123456"), backend.users.get("10001").getString("pwd"));
	}
}
