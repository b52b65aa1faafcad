/*
 * Tests the follow list against follows written straight into the backend's record for user 10001.
 * The public static helpers `realAccount` and `follow` seed the data and may be called before or
 * after sign-in. Then `list` opens the list from the menu, and `tap` selects a row and presses one
 * of its buttons. The tests cover editing lots and loss through `RiskSet`, closing an opened
 * follow now and then stopping it, with the demo balance checked at each step, and pull-to-refresh
 * picking up a follow added after the list was shown.
 */
package com.alnevio.followmanage;

import static com.alnevio.probabilityseach.TraderSearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.riskmanage.RiskSet;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;

public class FollowManageTest extends AppTestBase {

	/** Binds alice a real account (a member for 30 days, following in that mode) and picks it in the app. */
	public static JSONObject realAccount(Backend backend, int mode) throws Exception {
		// Account mode goes in as `mode`; with 0 the list header reads "Manual mode".
		JSONObject real = new JSONObject().put("aid", "8801234").put("bname", "Bluewater FX").put("platform_info", "MT4")
				.put("balance", "20000.00").put("mode", mode);
		backend.users.get("10001").put("real", real)
				.put("services", new JSONObject().put("2", System.currentTimeMillis() / 1000 + 30 * 86400));
		// The app is switched to the real account through the `User_Account` preference.
		new SharePreferencesUtil(ImApplication.context).add(Collections.singletonMap("User_Account", "real"));
		return real;
	}

	/** A follow of a strategy as the traders area keeps it, not opened yet. */
	public static JSONObject follow(Backend backend, String acctype, String tpid, String strategy, String trader,
			String traderUid, String commodity) throws Exception {
		JSONObject user = backend.users.get("10001");
		// The follows array is created on first use, so several calls add to one array.
		if (!user.has("follows")) {
			user.put("follows", new JSONArray());
		}
		JSONObject f = new JSONObject().put("tpid", tpid).put("acctype", acctype).put("strategy_id", strategy)
				.put("trader", trader).put("trader_uid", traderUid).put("commodity_name", commodity).put("lots", "0.10")
				.put("max_loss_money", "30").put("state", "0").put("create_time", "1500000000");
		user.getJSONArray("follows").put(f);
		return f;
	}

	/** The follow list, opened from the menu, once it shows n rows. */
	static View[] list(SlidingActivity main, int n) {
		main.findViewById(R.id.rl_logined_follow).performClick();
		return rows((ListView) page(main).findViewById(R.id.lv_followmanager_follow), n);
	}

	static View page(SlidingActivity main) {
		return ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
	}

	/** Taps a row (which arms its buttons), then one of its buttons. */
	static void tap(SlidingActivity main, View row, int button) {
		((ListView) page(main).findViewById(R.id.lv_followmanager_follow)).performItemClick(row, 1, 1);
		// The row's buttons only respond after the row itself has been tapped.
		row.findViewById(button).performClick();
	}

	@Test
	public void aFollowsLotsChangedInRiskSetShowInTheList() throws Exception {
		realAccount(backend, 0);
		signedIn("10001");
		follow(backend, "real", "30001", "5102", "Marcus_FX", "20001", "GBPUSD");
		SlidingActivity main = mainScreen();
		View row = list(main, 1)[0];
		// Mode 0 from `realAccount` shows as "Manual mode".
		assertEquals("Manual mode", text(page(main), R.id.tv_followmanager_Manual));
		// A follow with state "0" shows the `tv_followmanager_item_weikaicang` view.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_followmanager_item_weikaicang).getVisibility());
		tap(main, row, R.id.tv_followmanager_item_xiugaicanshu);

		RiskSet set = next(main, RiskSet.class);
		EditText lots = (EditText) set.findViewById(R.id.et_riskmanager_sethand);
		// The form starts from the follow's seeded lots, "0.10".
		assertEquals("0.10", lots.getText().toString());
		lots.setText("0.5");
		((EditText) set.findViewById(R.id.et_riskmanager_setloss)).setText("200");
		shadowOf(set).setCurrentFocus(lots);
		set.findViewById(R.id.tv_riskset_save).performClick();
		waitFor(set::isFinishing);
		assertEquals("Changes saved.", ShadowToast.getTextOfLatestToast());
		// The list is read again after `RiskSet` finishes; the lots show as typed ("0.5"), not
		// padded to two decimals.
		View changed = rows((ListView) page(main).findViewById(R.id.lv_followmanager_follow), 1)[0];
		assertEquals("0.5", text(changed, R.id.tv_followmanager_item_jiaoyi));
		assertEquals("200", text(changed, R.id.tv_followemanager_item_kuisun));
	}

	@Test
	public void anOpenedFollowIsClosedNowAndThenStopped() throws Exception {
		signedIn("10001");
		JSONObject f = follow(backend, "demo", "30001", "5107", "ChenPips", "20005", "USDJPY");
		SlidingActivity main = mainScreen();
		View row = list(main, 1)[0];
		// This demo follow on USDJPY shows as opened, with its pips already filled in.
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_followmanager_item_yikaicang).getVisibility());
		assertEquals("Pips: -1.6", text(row, R.id.tv_followmanager_item_huolidianshu));
		assertTrue(row.findViewById(R.id.tv_followmanager_item_uname).getWidth() > 0); // the opened row leaves room for the name
		tap(main, row, R.id.tv_followmanager_item_lijipincang);
		// The confirmation dialog's right button confirms the action.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_rightbutton).performClick();
		waitFor(() -> "Positions closed.".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject demo = backend.users.get("10001").getJSONObject("demo");
		// Closing the position takes 1.30 off the demo balance.
		assertEquals("9998.70", demo.getString("balance"));

		// the follow copies the trader's other open order next, and stopping it closes that one too
		row = rows((ListView) page(main).findViewById(R.id.lv_followmanager_follow), 1)[0];
		// The row is read again because the list is rebuilt after the close.
		tap(main, row, R.id.tv_followmanager_item_duankaigensui);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_rightbutton).performClick();
		waitFor(() -> "Stopped following.".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> page(main).findViewById(R.id.rl_followmanagernorecord).getVisibility() == View.VISIBLE);
		// Stopping sets the same seeded follow object to state "2".
		assertEquals("2", f.getString("state"));
		// Closing the second copied order takes another 1.30 (9998.70 to 9997.40), and equity ends
		// equal to balance.
		assertEquals("9997.40", demo.getString("balance"));
		assertEquals("9997.40", demo.getString("equity"));
	}

	@Test
	public void pullingTheListDownShowsAFollowMadeSince() throws Exception {
		signedIn("10001");
		follow(backend, "demo", "30001", "5107", "ChenPips", "20005", "USDJPY");
		SlidingActivity main = mainScreen();
		list(main, 1);
		// The second follow is added after the list has loaded, so only a refresh can show it.
		follow(backend, "demo", "30002", "5101", "Marcus_FX", "20001", "EURUSD");
		ListView shown = (ListView) page(main).findViewById(R.id.lv_followmanager_follow);
		long t = SystemClock.uptimeMillis();
		// A downward drag at x 100 from y 10 to 900, sent as down, two moves and up.
		int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900},
				{MotionEvent.ACTION_UP, 900}};
		for (int[] e : pull) {
			// `t` is passed first and then moved on by 50, so each event is 50 ms after the one
			// before.
			shown.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], 100, e[1], 0));
		}
		// The test passes once the list shows 2 rows after the pull.
		rows((ListView) page(main).findViewById(R.id.lv_followmanager_follow), 2);
	}
}
