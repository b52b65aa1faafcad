/*
 * Robolectric tests of the trader search: the dark-horse list on the main screen, results for a
 * win-rate range with paging and a commodity filter, following a trader on a demo or a real
 * account, the refusals, and the update prompt, calendar and join tabs of the search page. page
 * reaches the search view inside content_frame, rows lays a list out so every data row has a view,
 * and results drives the range seek bar and the search button to open ProbabilityResult;
 * RiskManageTest reuses rows. Follow records are read back from the test backend's user 10001.
 */
package com.alnevio.probabilityseach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.community.CommunityRecommend;
import com.alnevio.main.MainActivity;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.riskmanage.RiskSet;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class TraderSearchTest extends AppTestBase {

	/**
	 * The search page is a view, not an activity, held as the first child of content_frame; the
	 * cast fails if a different page is shown.
	 */
	public static ProbabilitySearch page(SlidingActivity main) {
		return (ProbabilitySearch) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
	}

	/** The row views of a list (its header and footer left out), once the list shows at least n rows. */
	public static View[] rows(ListView list, int n) {
		// Data rows are the list's count minus its header and footer views.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
		// Laying the list out 20,000 px tall makes it create a child view for every row; without a
		// layout, getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		int count = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		View[] rows = new View[count];
		for (int i = 0; i < count; i++) {
			// Children are indexed from the first visible position, and data row i comes after the
			// headers, hence the offset.
			rows[i] = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
		}
		return rows;
	}

	/** Opens the results of a win-rate range from the search page. */
	static ProbabilityResult results(SlidingActivity main, int min, int max) {
		ProbabilitySearch search = page(main);
		// The seek bar's listener is called directly with the range, so no bar is passed.
		search.onRangeSeekBarValuesChanged(null, min, max);
		search.findViewById(R.id.tv_probabilityseek).performClick();
		return next(main, ProbabilityResult.class);
	}

	@Test
	public void darkHorsesShowWithTheirChartAndARangeSearchIsNarrowedByCommodity() {
		SlidingActivity main = mainScreen();
		ListView horses = (ListView) main.findViewById(R.id.lv_probabilityseekseacrh_listview);
		// The dark-horse list fills on the main screen; at least five rows are awaited.
		View[] rows = rows(horses, 5);
		assertEquals("Kiwi_Breakout", text(rows[0], R.id.tv_probabilityseek_dealernickname));
		assertEquals("81", text(rows[0], R.id.tv_probabilityseek_probability_q));
		horses.performItemClick(rows[0], 1, 1);
		// Rows are fetched again after the tap, and the first row's chart container must gain a
		// child.
		waitFor(() -> ((ViewGroup) rows(horses, 5)[0].findViewById(R.id.rl_probabilityseek_probability)).getChildCount() > 0);

		ProbabilityResult result = results(main, 30, 70);
		ListView list = (ListView) result.findViewById(R.id.lv_probabilityseek_listview);
		assertEquals(10, rows(list, 10).length);
		// Ten rows show on the first page, while the header text counts all 14 matches.
		assertEquals("14 traders found", ((TextView) result.findViewById(R.id.tv_probabilitryresult)).getText().toString());
		waitFor(() -> result.findViewById(R.id.ll_pro_getcomm).getVisibility() == View.VISIBLE);
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick(); // the footer: load more
		View[] all = rows(list, 14);
		// After loading more, all 14 are listed, and every rate lies in [30, 70): 30 is allowed,
		// 70 is not.
		assertEquals(14, all.length);
		for (View row : all) {
			int rate = Integer.parseInt(text(row, R.id.tv_probabilityseek_probability_q));
			assertTrue(rate >= 30 && rate < 70);
		}

		result.findViewById(R.id.ll_pro_getcomm).performClick();
		// The commodity names open in a popup window, found through the application's latest
		// popup.
		ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_pro_comm_namelist);
		// Position 4 in the name list selects XAUUSD, as the label assertion checks.
		names.performItemClick(null, 4, 4);
		assertEquals("XAUUSD", ((TextView) result.findViewById(R.id.tv_pro_getcomm_name)).getText().toString());
		// The count holds two views besides the data rows, so 3 matching rows give 5.
		waitFor(() -> list.getCount() == 3 + 2);
		for (View row : rows(list, 3)) {
			assertEquals("XAUUSD", text(row, R.id.tv_probabilityseek_goodsname));
		}
		result.findViewById(R.id.ll_pro_getcomm).performClick(); // back to All: its first page loads more again
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_pro_comm_namelist)).performItemClick(null, 0, 0);
		// Choosing All again shows only its first 10 rows (12 with the two extra views), and
		// loading more brings back all 14.
		waitFor(() -> list.getCount() == 10 + 2);
		rows(list, 10);
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
		assertEquals(14, rows(list, 14).length);
	}

	@Test
	public void followingATraderFromTheResultsKeepsTheFollow() throws Exception {
		signedIn("10001");
		// A demo follow needs no risk settings: tapping follow on the first 60–70 result stores
		// the follow straight away.
		ProbabilityResult result = results(mainScreen(), 60, 70);
		View row = rows((ListView) result.findViewById(R.id.lv_probabilityseek_listview), 5)[0];
		assertEquals("ChenPips", text(row, R.id.tv_probabilityseek_dealernickname));
		row.findViewById(R.id.tv_probabilityseek_probabilityfollow).performClick();
		waitFor(() -> "Followed".equals(text(row, R.id.tv_probabilityseek_probabilityfollow)));
		// The stored follow carries the first result's strategy and the 0.10 lots and 30 max loss,
		// with no form in between.
		JSONObject follow = backend.users.get("10001").getJSONArray("follows").getJSONObject(0);
		assertEquals("5107", follow.getString("strategy_id"));
		assertEquals("demo", follow.getString("acctype"));
		assertEquals("0.10", follow.getString("lots"));
		assertEquals("30", follow.getString("max_loss_money"));
		assertEquals("Followed successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRealAccountSetsLotsAndMaxLossBeforeTheFollow() throws Exception {
		// A real account with 20,000.00 equity, together with the preference switched to the real
		// account, makes the follow tap open RiskSet first.
		backend.users.get("10001").put("real", new JSONObject().put("aid", "R10001").put("bname", "Alpari")
				.put("platform_info", "MT4").put("equity", "20000.00").put("mode", 0));
		signedIn("10001");
		new SharePreferencesUtil(ImApplication.context).add(Collections.singletonMap("User_Account", "real"));
		ProbabilityResult result = results(mainScreen(), 60, 70);
		// The second result row is followed here.
		View row = rows((ListView) result.findViewById(R.id.lv_probabilityseek_listview), 5)[1];
		row.findViewById(R.id.tv_probabilityseek_probabilityfollow).performClick();
		RiskSet set = next(result, RiskSet.class);
		EditText lots = (EditText) set.findViewById(R.id.et_riskmanager_sethand), loss = (EditText) set.findViewById(R.id.et_riskmanager_setloss);
		lots.setText("0.5");
		loss.setText("100");
		shadowOf(set).setCurrentFocus(lots); // the field typed in last has the focus (Robolectric is told)
		// The first save does not follow: it replaces the loss of 100 with 150 and leaves the form
		// open, and the second save sends the follow. The asserted pairs all keep 300 of loss per
		// lot: 0.10 lots with 30, and 0.5 lots with 150.
		set.findViewById(R.id.tv_riskset_save).performClick();
		assertEquals("150", loss.getText().toString());
		set.findViewById(R.id.tv_riskset_save).performClick();
		waitFor(() -> "Followed".equals(text(row, R.id.tv_probabilityseek_probabilityfollow)));
		JSONObject follow = backend.users.get("10001").getJSONArray("follows").getJSONObject(0);
		assertEquals("PierreMacro", follow.getString("trader"));
		assertEquals("real", follow.getString("acctype"));
		assertEquals("0.5", follow.getString("lots"));
		assertEquals("150", follow.getString("max_loss_money"));
	}

	@Test
	public void aFollowIsRefusedWithoutALoginOverTheLimitAndWithoutARealAccount() throws Exception {
		// While signed out, the follow tap finishes the results screen and the login screen opens
		// instead.
		SlidingActivity main = mainScreen();
		ProbabilityResult result = results(main, 60, 70);
		rows((ListView) result.findViewById(R.id.lv_probabilityseek_listview), 5)[0]
				.findViewById(R.id.tv_probabilityseek_probabilityfollow).performClick();
		assertTrue(result.isFinishing());
		next(main, NavigationLogin.class);

		signedIn("10001");
		result = results(main, 60, 70);
		View row = rows((ListView) result.findViewById(R.id.lv_probabilityseek_listview), 5)[0];
		// Five follows are placed on the user after the results have loaded; the tap that follows
		// is refused with the limit toast.
		JSONArray follows = new JSONArray();
		for (String strategy : new String[] {"5101", "5102", "5103", "5104", "5105"}) {
			follows.put(new JSONObject().put("tpid", strategy).put("acctype", "demo").put("strategy_id", strategy)
					.put("trader_uid", "20001").put("state", "1"));
		}
		backend.users.get("10001").put("follows", follows);
		row.findViewById(R.id.tv_probabilityseek_probabilityfollow).performClick();
		waitFor(() -> "You have reached your follow limit.".equals(ShadowToast.getTextOfLatestToast()));

		// With the preference on the real account but no "real" record on the user, the tap brings
		// up a dialog holding tv_cancel_loginout, and no sixth follow is stored.
		new SharePreferencesUtil(result).add(Collections.singletonMap("User_Account", "real"));
		row.findViewById(R.id.tv_probabilityseek_probabilityfollow).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_loginout) != null);
		assertEquals(5, backend.users.get("10001").getJSONArray("follows").length());
	}

	/** The text of the update prompt shown, or null. */
	static String prompt() {
		// Every shown dialog is searched rather than only the latest, and the first one holding
		// alert_content is taken as the prompt.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.alert_content) != null) {
				return ((TextView) d.findViewById(R.id.alert_content)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void theSearchPageOffersTheUpdateOnceItsWebTabsAndTheJoinButton() throws Exception {
		// Both settings are made before MainActivity starts, and it then hands over to
		// SlidingActivity.
		ImApplication.showVersion = true;
		new SharePreferencesUtil(ImApplication.context).add(Collections.singletonMap("FirstEnter", "false"));
		SlidingActivity main = next(Robolectric.buildActivity(MainActivity.class).setup().get(), SlidingActivity.class);
		// The prompt shows the info text of the seed's version record.
		assertEquals(backend.seed.getJSONObject("version").getString("info"), prompt());
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.alert_content) != null) {
				d.findViewById(R.id.alert_rightbutton1).performClick(); // the update is fetched over https
				assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
			}
		}
		// Dialogs are cleared so that the check after the search page opens sees only new ones;
		// the prompt does not come back there.
		ShadowDialog.reset();
		ProbabilitySearch.skipto(5);
		// Waits until a page is in content_frame.
		waitFor(() -> page(main) != null);
		assertEquals(null, prompt());

		page(main).findViewById(R.id.rb_probilityseek_calendar).performClick();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		WebView web = (WebView) main.findViewById(R.id.wv_probabilityseek_calendar);
		// The calendar URL is the site_en string plus /app/calendar?d= and a yyyy-MM-dd date;
		// opening the tab loads today's date.
		String calendar = main.getString(R.string.site_en) + "/app/calendar?d=";
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(calendar + day.format(new Date())));
		Calendar sunday = Calendar.getInstance();
		// Steps back to the Sunday of this week: DAY_OF_WEEK is 1 for Sunday, so on a Wednesday
		// (4) it adds 1 − 4 = −3 days.
		sunday.add(Calendar.DAY_OF_MONTH, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		((GridView) ((ViewGroup) main.findViewById(R.id.flipper1)).getChildAt(0)).performItemClick(null, 0, 0);
		// The first cell of the week grid loads that Sunday's date.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(calendar + day.format(sunday.getTime())));

		signedIn("10001");
		// Once signed in, the join tab's button opens the membership page.
		page(main).findViewById(R.id.rb_probilityseek_join).performClick();
		page(main).findViewById(R.id.tv_joincommunity_seek_community).performClick();
		next(main, CommunityRecommend.class);
	}
}
