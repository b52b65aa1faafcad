/*
 * Tests registration. One test takes a phone number through the country picker, the code check and
 * the photo step to the logged-in menu, and checks the server record. The other checks that a
 * taken phone number, an invalid user name and a bad email are refused, each with its own message.
 * Screen results are fed back by hand with receiveResult. The gallery photo is a PNG made in
 * memory and registered with the content resolver. The registered user is then looked up in the
 * backend by user name to compare its stored fields.
 */
package com.alnevio.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.set.Album_Graph;
import com.alnevio.util.bean.Country;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class RegisterTest extends AppTestBase {

	@Test
	public void registerByPhoneThroughTheCodeToTheLoggedInMenu() throws Exception {
		SlidingActivity main = mainScreen();
		main.findViewById(R.id.rl_notlogin_title).performClick();
		NavigationLogin login = next(main, NavigationLogin.class);
		login.findViewById(R.id.tv_login_register).performClick();
		RegisterRegister form = next(login, RegisterRegister.class);
		type(form, R.id.et_register_enterusername, "bob_trader");
		type(form, R.id.et_register_enternum, "7700900123");
		type(form, R.id.et_register_enterpwd, "s3cret99");

		form.findViewById(R.id.ll_register_changecountry).performClick();
		RegisterCountry picker = next(form, RegisterCountry.class);
		ListView list = (ListView) picker.findViewById(R.id.country_list);
		waitFor(() -> list.getAdapter() != null);
		int row = 0;
		// The loop walks the countries until it finds the United Kingdom. If the country were
		// missing, it would run past the end of the adapter.
		while (!((Country) list.getAdapter().getItem(row)).getEnglishName().equals("United Kingdom")) {
			row++;
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The picker's result is delivered to the form by hand, so the form updates its dial code
		// from it.
		shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("+44", ((TextView) form.findViewById(R.id.tv_register_countrynum)).getText().toString());

		form.findViewById(R.id.cb_register_agree).performClick();
		form.findViewById(R.id.tv_register_registerbutton).performClick();
		RegisterAuthCode code = next(form, RegisterAuthCode.class);
		// The code is requested for the dial code joined with the number: "44" plus "7700900123"
		// gives "447700900123".
		type(code, R.id.et_register_inputcode, backend.code("447700900123", "2"));
		code.findViewById(R.id.tv_register_next).performClick();
		RegisterPhoto photo = next(code, RegisterPhoto.class);
		photo.findViewById(R.id.tv_registerphoto_choose).performClick(); // a photo from the gallery
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 400x300 PNG is enough for the photo step. It only needs a stream that decodes as
		// an image.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// The result is answered to the gallery intent the photo screen started, with the URI
		// whose stream was registered above.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		RegisterSucceed done = next(photo, RegisterSucceed.class);
		TextView id = (TextView) done.findViewById(R.id.tv_regsiter_accounts);
		JSONObject bob = null;
		// The loop keeps the last user named bob_trader, and stays null if there is none.
		for (JSONObject u : backend.users.values()) {
			bob = u.getString("uname").equals("bob_trader") ? u : bob;
		}
		assertEquals(bob.getString("alnevio_id"), id.getText().toString());
		waitFor(() -> done.preferencesUtil.get("User_IsLogin").equals("true"));
		// Once logged in, the photo is uploaded through an Album_Graph screen, so the stored head
		// file is checked only after that screen finishes.
		Album_Graph upload = next(done, Album_Graph.class); // once logged in, the chosen photo is uploaded
		waitFor(upload::isFinishing);
		assertTrue(backend.heads.get(bob.getString("head")).length > 0);
		done.findViewById(R.id.tv_register_afresh_loading).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);

		assertEquals("ID: " + bob.getString("alnevio_id"),
				((TextView) main.findViewById(R.id.tv_logined_account)).getText().toString());
		assertEquals("44", bob.getString("national"));
	}

	@Test
	public void aTakenPhoneAndABadEmailAreRefusedWithTheirMessages() {
		RegisterRegister form = Robolectric.buildActivity(RegisterRegister.class).setup().get();
		type(form, R.id.et_register_enterusername, "carol");
		// This number is the seeded user 10001's phone, so the server refuses it as already
		// registered.
		type(form, R.id.et_register_enternum, "13800000001");
		type(form, R.id.et_register_enterpwd, "s3cret99");
		form.findViewById(R.id.cb_register_agree).performClick();
		form.findViewById(R.id.tv_register_registerbutton).performClick();
		TextView[] alert = new TextView[1];
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& (alert[0] = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_alert_prompt)) != null);
		assertEquals("This phone number is already registered.", alert[0].getText().toString());

		type(form, R.id.et_register_enterusername, "carol-t"); // the server takes letters, digits and _ only
		form.findViewById(R.id.tv_register_registerbutton).performClick();
		// A later alert only counts once its prompt text changes to the user-name message, so the
		// earlier phone alert is not read again.
		waitFor(() -> (alert[0] = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_alert_prompt)) != null
				&& "User names must start with a letter.".equals(alert[0].getText().toString()));
		// The name is restored so the email check below fails only on the address.
		type(form, R.id.et_register_enterusername, "carol");

		form.findViewById(R.id.tv_register_mail).performClick();
		type(form, R.id.et_register_entermail, "carol@example");
		form.findViewById(R.id.tv_register_registerbutton).performClick();
		waitFor(() -> "Invalid email address.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
