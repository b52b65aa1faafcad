/*
 * Drives the payout-account screens end to end against the test backend and checks both what the
 * screens show and what the backend stores. One test binds a first payout email and then replaces
 * it through an emailed verification code. Other tests cover the auto-remit checkbox, the bind
 * button that waits for two matching addresses, and a wrong code that leaves the stored email as
 * it was. Each test signs in a seeded user first and opens the affiliate page through `plan`
 * before moving on screen by screen.
 */
package com.alnevio.accountmanage;

import static com.alnevio.distributionplan.DistributionTest.plan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.SharePreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountManageTest extends AppTestBase {

	/**
	 * Reads the affiliate record for `uid` straight from the backend seed, so the assertions check
	 * what the server kept and not only what a screen shows.
	 */
	JSONObject stored(String uid) throws Exception {
		return backend.seed.getJSONObject("affiliates").getJSONObject(uid);
	}

	@Test
	public void bindAPayoutEmailThenChangeItWithTheCodeSentToIt() throws Exception {
		signedIn("10015");
		SlidingActivity main = mainScreen();
		// User 10015 starts with no payout email, so the affiliate page offers the bind link here
		// instead of account management.
		plan(main).findViewById(R.id.tv_distribution_bunding).performClick();
		AccountManageBand band = next(main, AccountManageBand.class);
		type(band, R.id.et_accountmanagerband_bandaccount, "marco.pay@example.com");
		// The second field must repeat the first exactly before the bind button is enabled (see
		// `bindButtonWaitsForTwoEqualAddresses`).
		type(band, R.id.et_accountmanagerband_bandaccountverify, "marco.pay@example.com");
		band.findViewById(R.id.tv_accountmanagerband_band).performClick();
		next(band, AccountManageBandSuccess.class);
		// The backend must hold the new address as soon as the success screen opens.
		assertEquals("marco.pay@example.com", stored("10015").getString("paypal"));

		// The affiliate page is opened again so it reloads and shows the email that was just
		// bound.
		View page = plan(main);
		assertEquals("marco.pay@example.com", text(page, R.id.tv_distribution_email));
		page.findViewById(R.id.tv_distribution_accmanager).performClick();
		AccountManage manage = next(main, AccountManage.class);
		manage.findViewById(R.id.tv_accountmanager_alter).performClick();
		AccountManageAlter alter = next(manage, AccountManageAlter.class);
		alter.findViewById(R.id.tv_accountmanager_alter).performClick();
		AccountManageAutoCode code = next(alter, AccountManageAutoCode.class);
		// The code is issued asynchronously, so the test polls until the backend holds one for
		// this address under the "9" key, and only then types it in.
		waitFor(() -> backend.code("marco.pay@example.com", "9") != null);
		type(code, R.id.et_accountmanager_inputcode, backend.code("marco.pay@example.com", "9"));
		code.findViewById(R.id.tv_accountmanager_next).performClick();
		AccountManageBinding binding = next(code, AccountManageBinding.class);
		type(binding, R.id.et_accountmanager_enteraccount, "m.rossi@example.com");
		binding.findViewById(R.id.tv_accountmanager_tobind).performClick();
		AccountManageBindingSuccess done = next(binding, AccountManageBindingSuccess.class);
		assertEquals("m.rossi@example.com", text(done, R.id.tv_accountmanager_bindingaccount));
		assertEquals("m.rossi@example.com", stored("10015").getString("paypal"));
		done.findViewById(R.id.tv_accountmanager_bindingsuccess).performClick();
		// The page is looked up again under `content_frame` after the success screen is closed,
		// and the test then waits for that view to show the replaced address.
		View fresh = ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
		waitFor(() -> text(fresh, R.id.tv_distribution_email).equals("m.rossi@example.com"));
	}

	@Test
	public void theAutoRemitSwitchIsKeptByTheServer() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		plan(main).findViewById(R.id.tv_distribution_accmanager).performClick();
		AccountManage manage = next(main, AccountManage.class);
		CheckBox remit = (CheckBox) manage.findViewById(R.id.cb_accountmanager_choose);
		// The box reflects the server's setting for 10001 once it loads, so the test waits for it
		// to become checked before toggling it.
		waitFor(() -> remit.isChecked());
		remit.performClick();
		// The stored preference `Remit_Set` turning "false" shows the toggle went through, and the
		// seed's `remittance` must then read 0.
		waitFor(() -> new SharePreferencesUtil(manage).get("Remit_Set").equals("false"));
		assertFalse(remit.isChecked());
		assertEquals(0, stored("10001").getInt("remittance"));
	}

	@Test
	public void bindButtonWaitsForTwoEqualAddresses() throws Exception {
		signedIn("10015");
		SlidingActivity main = mainScreen();
		plan(main).findViewById(R.id.tv_distribution_bunding).performClick();
		AccountManageBand band = next(main, AccountManageBand.class);
		View button = band.findViewById(R.id.tv_accountmanagerband_band);
		type(band, R.id.et_accountmanagerband_bandaccount, "marco.pay@example.com");
		// A verify entry that is only a prefix of the address keeps the button disabled.
		type(band, R.id.et_accountmanagerband_bandaccountverify, "marco.pay@example");
		assertFalse(button.isEnabled());
		// The check is case-sensitive: "Marco..." against "marco..." still keeps the button off.
		type(band, R.id.et_accountmanagerband_bandaccountverify, "Marco.pay@example.com");
		assertFalse(button.isEnabled());
		type(band, R.id.et_accountmanagerband_bandaccountverify, "marco.pay@example.com");
		assertTrue(button.isEnabled());
	}

	@Test
	public void aWrongCodeIsToldAndTheEmailStays() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		plan(main).findViewById(R.id.tv_distribution_accmanager).performClick();
		AccountManage manage = next(main, AccountManage.class);
		assertEquals("alice.pay@example.com", text(manage, R.id.tv_accountmanager_email));
		manage.findViewById(R.id.tv_accountmanager_alter).performClick();
		AccountManageAlter alter = next(manage, AccountManageAlter.class);
		alter.findViewById(R.id.tv_accountmanager_alter).performClick();
		AccountManageAutoCode code = next(alter, AccountManageAutoCode.class);
		waitFor(() -> backend.code("alice.pay@example.com", "9") != null);
		String right = backend.code("alice.pay@example.com", "9");
		// Any code other than the real one is enough; if the real one is "000000" the test types
		// "111111", otherwise it types "000000".
		type(code, R.id.et_accountmanager_inputcode, right.equals("000000") ? "111111" : "000000");
		code.findViewById(R.id.tv_accountmanager_next).performClick();
		// The error appears in an alert dialog, so the test waits until one exists and holds the
		// prompt view.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.tv_alert_prompt) != null);
		assertEquals("Wrong verification code.",
				text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tv_alert_prompt));
		// A rejected code leaves the stored email unchanged and does not replace the issued code.
		assertEquals("alice.pay@example.com", stored("10001").getString("paypal"));
		assertEquals(right, backend.code("alice.pay@example.com", "9"));
	}
}
