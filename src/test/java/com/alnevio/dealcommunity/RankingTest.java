/*
 * Covers the trader ranking and the trader profile screens that open from it. The first test pages
 * the ranking, searches it and follows one trader into the profile, account statistics and monthly
 * chart. The second test opens a profile directly through `profile` and checks order lists,
 * commodity share and return charts, and finally the login gate on the month view. The last test
 * checks that an unknown name closes its profile and that a search with no match shows the empty
 * view. Expected numbers come from the backend seed, either directly or counted by `marcusOrders`.
 */
package com.alnevio.dealcommunity;

import static com.alnevio.probabilityseach.TraderSearchTest.page;
import static com.alnevio.probabilityseach.TraderSearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.bean.DealCommInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RankingTest extends AppTestBase {

	/**
	 * Builds the profile activity directly from an intent that carries a `DealCommInfo` with only
	 * name and image links set and a "type" extra of 3, which skips the ranking page.
	 */
	static DealCommunityUsername profile(String uname) {
		DealCommInfo info = new DealCommInfo();
		info.setUname(uname);
		info.setHead("http://res.example/head/mobile/x.png");
		info.setFlag_img_src("http://res.example/national/x.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealCommunityUsername.class).putExtra("commInfo", info).putExtra("type", 3);
		return Robolectric.buildActivity(DealCommunityUsername.class, intent).setup().get();
	}

	/**
	 * A chart container counts as drawn once it holds at least one child view.
	 */
	static boolean charted(ViewGroup chart) {
		return chart.getChildCount() > 0;
	}

	@Test
	public void theRankingPagesAndItsSearchOpensATradersProfileWithItsNumbers() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		page(main).findViewById(R.id.tv_probabilityseek_dealer).performClick();
		// The ranking is ready once `content_frame` holds a `DealCommunity` as its first child.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0) instanceof DealCommunity);
		ListView list = (ListView) main.findViewById(R.id.lv_rankline_listview);
		View[] ranked = rows(list, 10);
		assertEquals(10, ranked.length);
		// The ranking is sorted by total reward ratio with the highest first; the "%" is stripped
		// before parsing, so "12.5%" compares as 12.5.
		assertTrue(Double.parseDouble(text(ranked[0], R.id.tv_rankline_total_reward_ratio).replace("%", ""))
				>= Double.parseDouble(text(ranked[1], R.id.tv_rankline_total_reward_ratio).replace("%", "")));
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick(); // load more
		// One tap on the footer brings the list from 10 to 12 rows.
		assertEquals(12, rows(list, 12).length);
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
		// A second tap, with all 12 rows already loaded, makes `tv_more_check` visible.
		waitFor(() -> main.findViewById(R.id.tv_more_check).getVisibility() == View.VISIBLE);

		main.findViewById(R.id.ll_dealcommunity_readyseek).performClick();
		EditText seek = (EditText) main.findViewById(R.id.et_rankline_seek);
		seek.setText("ch"); // too short to search: the ranking stays, and a tapped row opens its trader
		View second = rows(list, 12)[1];
		// Item positions run one ahead of the row index (row 1 is position 2, and later row 0 is
		// position 1), so one view sits in the list before the first row.
		list.performItemClick(second, 2, 2);
		assertEquals(text(second, R.id.tv_rankline_uname),
				text(next(main, DealCommunityUsername.class).getWindow().getDecorView(), R.id.tv_dealcommusername_username));
		seek.setText("kiwi");
		// `getCount` includes two views besides the rows, so 3 here means a single match.
		waitFor(() -> list.getCount() == 1 + 2);
		View found = rows(list, 1)[0];
		assertEquals("Kiwi_Breakout", text(found, R.id.tv_rankline_uname));
		list.performItemClick(found, 1, 1);
		DealCommunityUsername profile = next(main, DealCommunityUsername.class);
		// The profile fills in from the network, so the test waits for the trader id before it
		// compares the ratio with the ranking row.
		waitFor(() -> "HT20010".equals(text(profile.getWindow().getDecorView(), R.id.tv_dealcommusername_hitraderid)));
		assertEquals(text(found, R.id.tv_rankline_total_reward_ratio), text(profile.getWindow().getDecorView(), R.id.tv_dealcommusername_total_reward_ratio));

		profile.findViewById(R.id.rl_dealcommusername_account).performClick();
		DealCommunityAccount account = next(profile, DealCommunityAccount.class);
		View[] statistics = rows((ListView) account.findViewById(R.id.lv_tradespace_statistics), 6);
		assertEquals("Total return", text(statistics[0], R.id.tv_statistics_item_key));
		// The first statistics row must repeat the total return shown in the ranking.
		assertEquals(text(found, R.id.tv_rankline_total_reward_ratio), text(statistics[0], R.id.tv_statistics_item_value));
		profile.findViewById(R.id.rl_dealcommusername_month).performClick();
		DealCommunityMonth month = next(profile, DealCommunityMonth.class);
		assertEquals("Kiwi_Breakout", text(month.getWindow().getDecorView(), R.id.tv_month_titlename));
		waitFor(() -> charted((ViewGroup) month.findViewById(R.id.rl_tradespace_month_chart)));
	}

	@Test
	public void aTradersOrdersCommodityShareAndReturnChart() throws Exception {
		// The profile here is opened without signing in.
		DealCommunityUsername profile = profile("Marcus_FX");
		profile.findViewById(R.id.rl_dealcommusername_position).performClick();
		DealCommunityRecord record = next(profile, DealCommunityRecord.class);
		int open = marcusOrders(false);
		// The open-order list must have as many rows as the first seeded trader has orders without
		// `close_price`.
		assertEquals(open, rows((ListView) record.findViewById(R.id.lv_myspace_intentrecord_curr), open).length);
		assertEquals("GMT+2", text(record.getWindow().getDecorView(), R.id.tv_myspace_timeqozne));
		record.findViewById(R.id.tv_sapcerecord_hois).performClick();
		int closed = marcusOrders(true);
		// After switching tabs, the closed-order list must match the count of orders that carry
		// `close_price`.
		assertEquals(closed, rows((ListView) record.findViewById(R.id.lv_myspace_intentrecord_hist), closed).length);
		record.findViewById(R.id.tv_sapcerecord_bili).performClick();
		waitFor(() -> charted((ViewGroup) record.findViewById(R.id.lv_myspace_intentrecord_comm)));

		profile.findViewById(R.id.rl_dealcommusername_history).performClick();
		DealCommunityHistory history = next(profile, DealCommunityHistory.class);
		ViewGroup chart = (ViewGroup) history.findViewById(R.id.rl_tradespace_history_chart);
		waitFor(() -> charted(chart));
		((RadioButton) history.findViewById(R.id.rb_port_1w)).setChecked(true);
		waitFor(() -> charted(chart));
		profile.findViewById(R.id.rl_dealcommusername_month).performClick();
		// With no one signed in, tapping the monthly view leads to the login screen instead of the
		// month chart.
		next(profile, NavigationLogin.class);
	}

	/** How many open (closed false) or closed orders the first seeded trader has. */
	int marcusOrders(boolean closed) throws Exception {
		JSONArray orders = backend.seed.getJSONArray("traders").getJSONObject(0).getJSONArray("orders");
		int n = 0;
		for (int i = 0; i < orders.length(); i++) {
			// Adds 1 when the presence of `close_price` equals the requested flag: with `closed`
			// true only closed orders count, with false only open ones.
			n += orders.getJSONObject(i).has("close_price") == closed ? 1 : 0;
		}
		return n;
	}

	@Test
	public void anUnknownTraderClosesHisProfileAndANameNobodyHasFindsNoOne() {
		DealCommunityUsername profile = profile("nobody");
		// A name the backend does not know makes the profile finish itself.
		waitFor(profile::isFinishing);

		SlidingActivity main = mainScreen();
		page(main).findViewById(R.id.tv_probabilityseek_dealer).performClick();
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0) instanceof DealCommunity);
		main.findViewById(R.id.ll_dealcommunity_readyseek).performClick();
		((EditText) main.findViewById(R.id.et_rankline_seek)).setText("zzzz");
		// A search with no match shows `lv_rankline_noperson`.
		waitFor(() -> main.findViewById(R.id.lv_rankline_noperson).getVisibility() == View.VISIBLE);
	}
}
