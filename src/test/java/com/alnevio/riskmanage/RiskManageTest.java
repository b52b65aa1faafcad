/*
 * Robolectric tests of risk management for a real account: picking a capacity gear and amount,
 * switching back to manual by editing follows, and the limits on amounts and lots. page and
 * riskPage reach the RiskManage view in content_frame from the menu, capacity opens RiskCapacity
 * with the third gear picked, and pickScrolled taps a gear inside a short, scrolled window. Real
 * accounts and follows are set up on the test backend with FollowManageTest's helpers. The
 * JSONObjects those helpers return are read again after saving, because the backend updates those
 * same records.
 */
package com.alnevio.riskmanage;

import static com.alnevio.followmanage.FollowManageTest.follow;
import static com.alnevio.followmanage.FollowManageTest.realAccount;
import static com.alnevio.probabilityseach.TraderSearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RiskManageTest extends AppTestBase {

	static View page(SlidingActivity main) {
		return ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
	}

	/** The risk management page, opened from the menu, once its reply is shown. */
	static View riskPage(SlidingActivity main) {
		main.findViewById(R.id.rl_logined_risk).performClick();
		// The page counts as loaded when it is a RiskManage and the latest dialog exists but no
		// longer shows, so the dialog shown while it waited has been dismissed.
		waitFor(() -> page(main) instanceof RiskManage && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		return page(main);
	}

	static String alert() {
		// Reads the prompt text of the latest dialog; this fails if no such dialog was shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_prompt)).getText().toString();
	}

	/** RiskCapacity as the page opens it, with gear 3 (0.60 lots on 20,000 USD) picked. */
	static RiskCapacity capacity(SlidingActivity main) {
		riskPage(main).findViewById(R.id.tv_risk_capacity).performClick();
		RiskCapacity capacity = next(main, RiskCapacity.class);
		ListView gears = (ListView) capacity.findViewById(R.id.lv_capacity_level);
		View[] rows = rows(gears, 10);
		// Ten gears are listed; row index 2 is level 3, with 0.60 lots and 3.0%.
		assertEquals("Level 10", text(rows[9], R.id.tv_capacityitme_level));
		assertEquals("0.60", text(rows[2], R.id.tv_capacityitem_lots));
		assertEquals("3.0%", text(rows[2], R.id.tv_capacityitem_probability));
		gears.performItemClick(rows[2], 2, 2);
		// The amount field gets the focus, as it would after typing in it.
		shadowOf(capacity).setCurrentFocus(capacity.findViewById(R.id.et_riskcapacity_money));
		return capacity;
	}

	/** Taps a gear's row in the list scrolled towards the given first row, in a window a few rows high. */
	static void pickScrolled(ListView gears, int first, int position) {
		// setSelection sets the first row; a layout only 150 px tall keeps just a few rows as
		// children, so the child index is the position minus the first visible position.
		gears.setSelection(first);
		gears.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		gears.layout(0, 0, 1080, 150);
		gears.performItemClick(gears.getChildAt(position - gears.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void aRiskGearAndAmountShowOnRiskManageAndInTheFollows() throws Exception {
		realAccount(backend, 0);
		signedIn("10001");
		JSONObject f = follow(backend, "real", "30001", "5102", "Marcus_FX", "20001", "GBPUSD");
		SlidingActivity main = mainScreen();
		RiskCapacity capacity = capacity(main);
		ListView gears = (ListView) capacity.findViewById(R.id.lv_capacity_level);
		pickScrolled(gears, 7, 8); // level 3's row is out of view, then level 9's
		// gear is a static field, and position 8 is level 9.
		assertEquals(9, RiskCapacity.gear);
		// Scrolling back to the top brings row 2 into view again, which gives gear 3.
		pickScrolled(gears, 0, 2);
		assertEquals(3, RiskCapacity.gear);
		((EditText) capacity.findViewById(R.id.et_riskcapacity_money)).setText("500");
		capacity.findViewById(R.id.tv_riskcapacity_save).performClick();
		// Saving closes RiskCapacity once the backend accepts.
		waitFor(capacity::isFinishing);

		// The capacity block on RiskManage appears after the page reloads and shows the level,
		// lots, amount and funding share.
		waitFor(() -> page(main).findViewById(R.id.ll_riskmanage_capacity).getVisibility() == View.VISIBLE);
		assertEquals("Level 3", text(page(main), R.id.tv_riskmanage_gear));
		assertEquals("0.60", text(page(main), R.id.tv_riskmanage_lots));
		assertEquals("500", text(page(main), R.id.tv_riskmanage_money));
		assertEquals("3.0%", text(page(main), R.id.tv_riskmanage_funding));
		// The follow record itself takes the gear's 0.60 lots, and takes the 500 amount as its max
		// loss.
		assertEquals("0.60", f.getString("lots"));
		assertEquals("500", f.getString("max_loss_money"));
	}

	@Test
	public void editingTheUnopenedFollowsSwitchesBackToManual() throws Exception {
		// The real account starts with gear 3, 0.60 lots and 500 on it.
		JSONObject real = realAccount(backend, 1).put("gear", 3).put("lots", "0.60").put("money", "500");
		signedIn("10001");
		JSONObject f = follow(backend, "real", "30001", "5102", "Marcus_FX", "20001", "GBPUSD");
		SlidingActivity main = mainScreen();
		riskPage(main).findViewById(R.id.tv_risk_diligent).performClick();
		// The button launches RiskChangeModel, which is built here from that intent so the test
		// can pause and resume it.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		ActivityController<RiskChangeModel> model = Robolectric.buildActivity(RiskChangeModel.class, started[0]).setup();
		ListView list = (ListView) model.get().findViewById(R.id.lv_registerchangemodel_model);
		View row = rows(list, 1)[0];
		// The percentage is split over two text views and checked joined.
		assertEquals("58.1%", text(row, R.id.tv_changmodel_l) + text(row, R.id.tv_changmodel_r));
		row.findViewById(R.id.tv_edit).performClick();

		RiskChangeModelUpdata edit = next(model.get(), RiskChangeModelUpdata.class);
		((EditText) edit.findViewById(R.id.et_changemodel_hand_count)).setText("0.3");
		((EditText) edit.findViewById(R.id.et_changemodel_maxloss)).setText("100");
		edit.findViewById(R.id.tv_ok).performClick();
		assertTrue(edit.isFinishing());
		// Pausing and resuming the list screen makes it show the edited lots.
		model.pause().resume();
		assertEquals("0.3", text(rows(list, 1)[0], R.id.tv_changemodel_hand_count));
		model.get().findViewById(R.id.tv_registerchangemodel_save).performClick();

		// Saving returns to RiskManage. The enabled capacity button marks the reload as done, the
		// capacity block is hidden, and the account's mode is 0 again.
		waitFor(() -> model.get().isFinishing() && page(main) instanceof RiskManage);
		waitFor(() -> page(main).findViewById(R.id.tv_risk_capacity).isEnabled());
		assertEquals(View.GONE, page(main).findViewById(R.id.ll_riskmanage_capacity).getVisibility());
		assertEquals(0, real.getInt("mode"));
		// The edited values reach the stored follow.
		assertEquals("0.3", f.getString("lots"));
		assertEquals("100", f.getString("max_loss_money"));
	}

	@Test
	public void lotsAndAmountsOutsideTheRulesShowTheirMessage() throws Exception {
		realAccount(backend, 0);
		signedIn("10001");
		SlidingActivity main = mainScreen();
		RiskCapacity capacity = capacity(main);
		EditText money = (EditText) capacity.findViewById(R.id.et_riskcapacity_money);
		// A save with an empty amount only shows a toast.
		capacity.findViewById(R.id.tv_riskcapacity_save).performClick();
		assertEquals("Please enter the amount.", ShadowToast.getTextOfLatestToast());
		money.setText("100");
		capacity.findViewById(R.id.tv_riskcapacity_save).performClick();
		// An amount of 100 is refused with an alert naming the 180 minimum, and the field is reset
		// to 180.
		assertEquals("The amount must be at least 180 USD", alert());
		assertEquals("180", money.getText().toString());

		// RiskSet as the follow list opens it; the follow opens an order (its trader has one open) before it is saved
		JSONObject f = follow(backend, "real", "30001", "5101", "Marcus_FX", "20001", "EURUSD");
		// The extras carry the follow's tpid, its current 0.10 lots and 30 max loss, the type and
		// the account equity.
		Bundle extras = new Bundle();
		extras.putString("handCount", "0.10");
		extras.putString("maxLossMoney", "30");
		extras.putString("tpid", "30001");
		extras.putString("type", "1");
		extras.putString("equity", "20000.00");
		RiskSet set = Robolectric.buildActivity(RiskSet.class, new Intent(main, RiskSet.class).putExtras(extras)).setup().get();
		EditText lots = (EditText) set.findViewById(R.id.et_riskmanager_sethand);
		shadowOf(set).setCurrentFocus(lots);
		lots.setText("150");
		set.findViewById(R.id.tv_riskset_save).performClick();
		// 150 lots is refused, and the field is clamped to the upper bound of 100.
		assertEquals("Lots must be between 0.01 and 100.", alert());
		assertEquals("100", lots.getText().toString());
		lots.setText("1");
		((EditText) set.findViewById(R.id.et_riskmanager_setloss)).setText("400");
		set.findViewById(R.id.tv_riskset_save).performClick();
		// With 1 lot and 400 max loss the save passes through the order step: the follow's state
		// becomes "1" and its dialog closes. The screen stays open, however, and the stored lots
		// remain 0.10.
		waitFor(() -> "1".equals(f.optString("state")) && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(set.isFinishing());
		assertEquals("0.10", f.getString("lots"));
	}
}
