package com.alnevio.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.ImApplication;
import com.alnevio.util.bean.PayMessageBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.Backend;
import cn.sharesdk.framework.ShareSDK;

public class WalletTest extends AppTestBase {

	/** Signs in the seeded user (50 coins), opens the Wallet page from the menu and waits for its balance. */
	private Wallet openWallet(SlidingActivity[] main) throws Exception {
		signedIn("10001");
		main[0] = mainScreen();
		main[0].findViewById(R.id.rl_logined_money).performClick();
		Wallet wallet = (Wallet) ((ViewGroup) main[0].findViewById(R.id.content_frame)).getChildAt(0);
		waitFor(() -> text(wallet, R.id.tv_wallet_balance).equals("50"));
		return wallet;
	}

	private JSONObject alice() {
		return backend.users.get("10001");
	}

	private static List<PayMessageBean> queued() {
		try {
			// DbException is wrapped as unchecked so this helper can be called inside a waitFor
			// lambda.
			return ImApplication.dbutils_paypalmsg.findAll(Selector.from(PayMessageBean.class));
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void walletShowsBalanceServicesAndRecordsByMonth() throws Exception {
		SlidingActivity[] main = new SlidingActivity[1];
		Wallet wallet = openWallet(main);
		assertEquals(main[0].getString(R.string.WalletNoPText), text(wallet, R.id.tv_wallet_high));

		wallet.findViewById(R.id.rl_wallet_recordlist).performClick();
		WalletRecordList records = next(main[0], WalletRecordList.class);
		ListView list = (ListView) records.findViewById(R.id.lv_hirtrader_recard);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("+50", text(row, R.id.tv_alnevio_record_money));
		assertEquals(records.getString(R.string.RegisterMember), text(row, R.id.tv_alnevio_record_item));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_alnevio_record_date).getVisibility());
	}

	@Test
	public void buyingWithTooLittleOpensTheTopUpAndWithEnoughLowersTheBalance() throws Exception {
		SlidingActivity[] main = new SlidingActivity[1];
		Wallet wallet = openWallet(main);
		wallet.findViewById(R.id.ll_wallet_highhuiyuan).performClick();
		wallet.findViewById(R.id.tv_wallet_high_goumai_btn).performClick();
		WalletBuyMember buy = next(main[0], WalletBuyMember.class);
		// Waiting for the month price to start with "30" ensures the plan prices have loaded.
		waitFor(() -> text(buy, R.id.tv_walletbuymember_month).startsWith("30"));

		// the year plan (300 coins) is chosen at first: more than the 50 coins held
		buy.findViewById(R.id.tv_walletbuymember_next).performClick();
		WalletAffirmIndent shortOf = next(buy, WalletAffirmIndent.class);
		assertEquals(View.VISIBLE, shortOf.findViewById(R.id.ll_walletaffirmindent_shortage).getVisibility());
		shortOf.findViewById(R.id.tv_walletaffirmindent_pay).performClick();
		Intent topUp = shadowOf(shortOf).getNextStartedActivity();
		assertEquals(WalletPayPal.class.getName(), topUp.getComponent().getClassName());
		assertEquals(5, topUp.getIntExtra("type_space", 0));

		// The month plan costs 30, which the 50 coins cover: 50 - 30 leaves 20.
		buy.findViewById(R.id.tv_walletbuymember_month).performClick();
		buy.findViewById(R.id.tv_walletbuymember_next).performClick();
		WalletAffirmIndent indent = next(buy, WalletAffirmIndent.class);
		assertEquals("30", text(indent, R.id.tv_walletaffirmindent_money));
		indent.findViewById(R.id.tv_walletaffirmindent_pay).performClick();
		WalletPaySucceed done = next(indent, WalletPaySucceed.class);
		assertEquals(done.getString(R.string.NewCompleteVcshengjiVip), text(done, R.id.tv_walletpaysucceed_text));
		assertEquals(20, alice().getInt("balance"));
		// The content frame is read again because the Wallet shown after the purchase may be a new
		// page.
		Wallet refreshed = (Wallet) ((ViewGroup) main[0].findViewById(R.id.content_frame)).getChildAt(0);
		waitFor(() -> text(refreshed, R.id.tv_wallet_balance).equals("20"));
		assertEquals("30", text(refreshed, R.id.tv_wallet_high_count));
		assertEquals("Service bought", backend.messages.get(backend.messages.size() - 1).getString("tittle"));
	}

	/** Taps Pay on WalletPayTwo and hands PayPal's answer back to it, as Android does after the payment sheet. */
	private static void pay(WalletPayTwo payTwo) {
		payTwo.findViewById(R.id.tv_walletPayTwo_nextPay).performClick();
		Intent sheet = shadowOf(payTwo).getNextStartedActivityForResult().intent;
		// The same start is also dropped from the plain started-activity queue. The later check
		// then only sees activities started after the payment answer.
		shadowOf(payTwo).getNextStartedActivity();
		// Without an earlier PaymentActivity.confirmNextPayment(), this payment ends cancelled, as
		// the first pay in the test shows.
		PaymentActivity paypal = Robolectric.buildActivity(PaymentActivity.class, sheet).setup().get();
		shadowOf(payTwo).receiveResult(sheet, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
	}

	private WalletPayTwo topUpScreen() throws Exception {
		SlidingActivity[] main = new SlidingActivity[1];
		Wallet wallet = openWallet(main);
		wallet.findViewById(R.id.tv_wallet_chongzhi).performClick();
		WalletPayPal coins = next(main[0], WalletPayPal.class);
		ListView list = (ListView) coins.findViewById(R.id.lv_hitop_listview);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("$10", text(row, R.id.tv_hi_one));
		row.findViewById(R.id.tv_hi_one).performClick();
		return next(coins, WalletPayTwo.class);
	}

	@Test
	public void aCancelledPayPalPaymentCreditsNothingAndAConfirmedOneCreditsTheBalance() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> started = new java.util.ArrayList<Intent>();
		// Empties the services started so far, so the check covers both payment retry services.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i);
		}
		assertTrue(started.toString().contains("PayPalRequestService"));
		assertTrue(started.toString().contains("GoogleRequestService"));

		WalletPayTwo payTwo = topUpScreen();
		// The $10 pack adds 10 coins: 50 becomes 60 once confirmed.
		assertEquals("10", text(payTwo, R.id.tv_walletpaytwo_money));
		pay(payTwo);
		// Runs any work posted on the main thread, so the null check is not read too early.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(payTwo).getNextStartedActivity());
		assertEquals(50, alice().getInt("balance"));
		assertTrue(queued().isEmpty());

		PaymentActivity.confirmNextPayment();
		pay(payTwo);
		WalletPaySucceed done = next(payTwo, WalletPaySucceed.class);
		assertEquals(done.getString(R.string.NewCompleteVcChongzhi), text(done, R.id.tv_walletpaysucceed_text));
		assertEquals(60, alice().getInt("balance"));
		assertTrue(queued().isEmpty());
		assertEquals("Top-up received", backend.messages.get(backend.messages.size() - 1).getString("tittle"));
	}

	@Test
	public void aConfirmationTheServerDoesNotGetIsQueuedAndTheRetryServicePostsIt() throws Exception {
		WalletPayTwo payTwo = topUpScreen();
		// With the server stopped, the confirmation cannot be posted. It stays queued locally and
		// the balance remains 50.
		backend.stop();
		PaymentActivity.confirmNextPayment();
		pay(payTwo);
		next(payTwo, WalletPaySucceed.class);
		List<PayMessageBean> left = queued();
		assertEquals(1, left.size());
		// The queued entry is keyed by the payment screen's "data" extra.
		assertEquals(payTwo.getIntent().getStringExtra("data"), left.get(0).getData_id());
		assertEquals(50, alice().getInt("balance"));

		backend.start(Backend.DEFAULT_PORT); // the stand-in answers again, and the service's next pass posts it
		PayPalRequestService service = Robolectric.buildService(PayPalRequestService.class).create().get();
		Field times = PayPalRequestService.class.getDeclaredField("times"); // its pass comes after 60 ticks of a second: the next one
		// The field is private, so reflection is needed to set it.
		times.setAccessible(true);
		times.setInt(service, 1);
		// The queue empties only after the server has taken the post, and the balance then rises
		// to 60.
		waitFor(() -> queued().isEmpty());
		assertEquals(60, alice().getInt("balance"));
	}

	@Test
	public void theIntroductionShowsTheWalletPageAndSharesItsLink() throws Exception {
		SlidingActivity[] main = new SlidingActivity[1];
		Wallet wallet = openWallet(main);
		wallet.findViewById(R.id.tv_walletservce_recommend).performClick();
		WalletIntroduce intro = next(main[0], WalletIntroduce.class);
		String url = shadowOf((WebView) intro.findViewById(R.id.wv_walletintroduce)).getLastLoadedUrl();
		assertTrue(url.contains("/adapter/wallet"));

		intro.findViewById(R.id.iv_walletintroduce_share).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share_bottommrnu);
		// Looks up the position of "Line" in the share list, so the test does not depend on the
		// grid order.
		int line = java.util.Arrays.asList(intro.getResources().getStringArray(R.array.friend_way1)).indexOf("Line");
		grid.performItemClick(grid.getAdapter().getView(line, null, grid), line, line);
		List<String> shared = ShareSDK.getShared();
		// Checks the last share made, which must carry the introduction page's URL.
		assertTrue(shared.get(shared.size() - 1).contains(url));
	}
}
