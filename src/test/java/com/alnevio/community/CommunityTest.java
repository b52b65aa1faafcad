/*
 * Robolectric tests walk the community join flow from the sliding menu against the in-process test
 * backend, whose user records they edit and read back. The static helpers chain together: join
 * taps the menu's join row and then the join button on the page that appears in content_frame,
 * started polls for the next activity an activity launched, and pick builds that launched list
 * screen, taps a row and feeds its result back. bindingForm uses them to reach a filled-in binding
 * form as a member, and the tests then check the non-member page, a successful binding and the
 * refusals.
 */
package com.alnevio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.boundaccount.BundingAccount;
import com.alnevio.boundaccount.BundingSucceed;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.wallet.WalletBuyMember;
import com.alnevio.wallet.WalletPayPal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

public class CommunityTest extends AppTestBase {

	/** Taps "join the community" on the page the menu's join row opens. */
	static void join(SlidingActivity main) {
		// The second tap looks for the button in content_frame's first child, so it relies on the
		// first tap having already put the join page there.
		main.findViewById(R.id.rl_logined_join).performClick();
		((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0)
				.findViewById(R.id.tv_joincommunity_community_community).performClick();
	}

	static Intent started(Activity from) {
		// A one-slot array lets the lambda store the intent, because a captured local must be
		// effectively final; getNextStartedActivity removes the intent it returns, so each call
		// yields a different launch.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Picks a row in the list screen the activity opened for a result, and hands the result back. */
	static void pick(Activity from, int list, int row) throws Exception {
		// The picker is built from the launch intent's own component and extras, so it opens as
		// the app launched it.
		Intent intent = started(from);
		@SuppressWarnings("unchecked")
		Activity picker = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		ListView lv = (ListView) picker.findViewById(list);
		// A fresh row view from the adapter takes the place of an on-screen one, and the row index
		// serves as both position and id.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// receiveResult delivers the picker's result code and intent to onActivityResult of from,
		// matched to the intent it launched.
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(picker); // it has closed
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(picker);
	}

	/** A member's way to the binding form, with country, broker (Bluewater FX) and server (its second) chosen. */
	BundingAccount bindingForm(SlidingActivity main) throws Exception {
		// Puts a services entry under key "2" whose value is an epoch-second time 30 days ahead
		// (30 × 86400 = 2,592,000 s); with it the join tap opens the binding form, and without it
		// the membership page of the first test.
		backend.users.get("10001").put("services",
				new JSONObject().put("2", System.currentTimeMillis() / 1000 + 30 * 86400));
		join(main);
		BundingAccount bind = next(main, BundingAccount.class);
		bind.findViewById(R.id.ll_bundaccount_bunding_country).performClick();
		// The country screen is never built; its answer is handed back directly with only a "name"
		// extra.
		shadowOf(bind).receiveResult(started(bind), Activity.RESULT_OK, new Intent().putExtra("name", "China"));
		bind.findViewById(R.id.ll_bundaccount_bunding_juanshang).performClick();
		pick(bind, R.id.juanshang_list, 0);
		bind.findViewById(R.id.ll_bundaccount_bunding_server).performClick();
		// Server row 1 is the second row, and the assertion below checks the label it fills in.
		pick(bind, R.id.lv_servicelist, 1);
		assertEquals("Bluewater-Live2", ((TextView) bind.findViewById(R.id.tv_bundaccount_bunding_server)).getText().toString());
		return bind;
	}

	@Test
	public void aUserWhoIsNoMemberIsShownTheMembershipPageWhoseButtonsOpenTheWallet() throws Exception {
		// Without the services entry that bindingForm adds, this user is not a member.
		signedIn("10001");
		SlidingActivity main = mainScreen();
		join(main);
		CommunityRecommend page = next(main, CommunityRecommend.class);
		// Only the URL prefix is checked; the lang value after it is left open.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_communityrecommend)).getLastLoadedUrl()
				.startsWith("http://127.0.0.1:18080/Adapter/communityintro?lang="));
		page.findViewById(R.id.tv_joincommunity_recommend_into_czpthy).performClick();
		// Each button launches a wallet screen; started consumes the first launch, so the second
		// assertion sees only the second one.
		assertEquals(WalletPayPal.class.getName(), started(page).getComponent().getClassName());
		page.findViewById(R.id.tv_joincommunity_recommend_into_gmgjhy).performClick();
		assertEquals(WalletBuyMember.class.getName(), started(page).getComponent().getClassName());
	}

	@Test
	public void aMemberBindsATradingAccountAndTheMenuShowsTheRealAccount() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		BundingAccount bind = bindingForm(main);
		Instrumentation screens = ShadowInstrumentation.getInstrumentation();
		screens.callActivityOnPause(main);
		screens.callActivityOnStop(main); // the menu is out of sight behind the form
		// The /login handler counts calls and answers with user 10001's login data for the
		// requesting phoneudid, so the final assertion can tell how many re-logins happened.
		AtomicInteger logins = new AtomicInteger();
		backend.on("/login", r -> {
			logins.incrementAndGet();
			return Backend.ok(backend.loginData(backend.users.get("10001"), r.get("phoneudid")));
		});
		((TextView) bind.findViewById(R.id.tv_bundaccount_bunding_trade)).setText("8801234");
		((TextView) bind.findViewById(R.id.tv_bundaccount_bunding_password)).setText("blue-8801");
		bind.findViewById(R.id.tv_bundaccount_bunding_account).performClick();
		// Pausing the form matches it going behind the success screen that the tap opens.
		screens.callActivityOnPause(bind);
		next(bind, BundingSucceed.class);
		// The backend stores the bound account under "real"; its account id, broker name and
		// platform are joined by spaces for a single comparison.
		JSONObject real = backend.users.get("10001").getJSONObject("real");
		assertEquals("8801234 Bluewater FX MT4",
				real.getString("aid") + " " + real.getString("bname") + " " + real.getString("platform_info"));

		// BundingSucceed's "BoundAccount" broadcast makes the app log in again and refresh the menu
		TextView realAccount = (TextView) main.findViewById(R.id.tv_logined_realaccountsmsg);
		// The menu label joins broker name and platform with a hyphen instead.
		waitFor(() -> realAccount.getText().toString().equals("Bluewater FX-MT4"));
		join(main);
		// With an account bound, the join tap now only raises the "joined" toast.
		waitFor(() -> main.getString(R.string.joined).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, logins.get()); // by the form the broadcast found in front, not by the menu as well
	}

	@Test
	public void aMissingFieldOrAWrongTradingPasswordIsShownAndNothingIsBound() throws Exception {
		signedIn("10001");
		BundingAccount bind = bindingForm(mainScreen());
		// Tapping bind with the account and password fields still empty shows the prompt toast.
		bind.findViewById(R.id.tv_bundaccount_bunding_account).performClick();
		assertEquals(bind.getString(R.string.class_plase_info), ShadowToast.getTextOfLatestToast());

		((TextView) bind.findViewById(R.id.tv_bundaccount_bunding_trade)).setText("8801234");
		((TextView) bind.findViewById(R.id.tv_bundaccount_bunding_password)).setText("blue-8802");
		// The password differs by one digit from the one the previous test binds with; the refusal
		// shows as the bare code in a toast, and "real" stays unset.
		bind.findViewById(R.id.tv_bundaccount_bunding_account).performClick();
		waitFor(() -> "4003".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.users.get("10001").isNull("real"));
	}
}
