/*
 * Tests the user's "my space" pages: the account summary, the statistics screen with its history
 * and month charts, the order records, and a real account's saved trade strategy. space opens the
 * page from the menu and waits until the balance shows. statistics taps the page's statistics row
 * and returns the rows as a map, handing back the opened screen through a one-element array. Tests
 * seed the backend through FollowManageTest's helpers before opening the main screen, so the data
 * is already there when the pages load.
 */
package com.alnevio.myspace;

import static com.alnevio.followmanage.FollowManageTest.follow;
import static com.alnevio.followmanage.FollowManageTest.realAccount;
import static com.alnevio.probabilityseach.TraderSearchTest.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class MySpaceTest extends AppTestBase {

	/** My space, opened from the menu, once the profile is shown. */
	static View space(SlidingActivity main) {
		// The menu item swaps the page into content_frame, so the page is read from there rather
		// than from a new activity.
		main.findViewById(R.id.rl_logined_myspace).performClick();
		View page = ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
		// The balance only gets its "$" once the profile has loaded, so the other fields are ready
		// to read after this.
		waitFor(() -> text(page, R.id.tv_myspace_hicoin).startsWith("$"));
		return page;
	}

	/** The statistics screen that the page's statistics row opens, as label -> value. */
	static Map<String, String> statistics(SlidingActivity main, View page, MySpaceStatistics[] screen) {
		page.findViewById(R.id.ll_myspace_statistics).performClick();
		screen[0] = next(main, MySpaceStatistics.class);
		// A LinkedHashMap keeps the rows in screen order. If two rows had the same label, the
		// later value would replace the earlier one.
		Map<String, String> shown = new LinkedHashMap<String, String>();
		for (View row : rows((ListView) screen[0].findViewById(R.id.lv_tradespace_statistics), 6)) {
			shown.put(text(row, R.id.tv_statistics_item_key), text(row, R.id.tv_statistics_item_value));
		}
		return shown;
	}

	@Test
	public void mySpaceShowsTheDemoAccountItsStatisticsAndCharts() throws Exception {
		signedIn("10001");
		// The seeded follow must be in place before the main screen loads, or the page would show
		// no copied orders.
		follow(backend, "demo", "30001", "5107", "ChenPips", "20005", "USDJPY");
		SlidingActivity main = mainScreen();
		View page = space(main);
		assertEquals("ID: 800001", text(page, R.id.tv_myspace_accountcode));
		assertEquals("$ 10000.00", text(page, R.id.tv_myspace_hicoin));
		assertEquals("$ 9998.70", text(page, R.id.tv_myspace_equity));
		assertEquals("$ 25.87", text(page, R.id.tv_myspace_profit));

		MySpaceStatistics[] screen = new MySpaceStatistics[1];
		Map<String, String> shown = statistics(main, page, screen);
		assertEquals("0.26%", shown.get("Total return"));
		assertEquals("4", shown.get("Closed orders"));
		// Two winning orders out of the four closed ones is shown as 2 (50.00%).
		assertEquals("2 (50.00%)", shown.get("Winning orders"));
		assertEquals("1", shown.get("Open orders"));
		assertEquals("1", shown.get("Traders followed"));
		screen[0].findViewById(R.id.tv_tradespace_statistics_history).performClick();
		MySpaceHistory history = next(screen[0], MySpaceHistory.class);
		// A chart counts as drawn once its container holds a child view, so waiting on the child
		// count avoids checking before it loads.
		waitFor(() -> ((ViewGroup) history.findViewById(R.id.rl_tradespace_history_chart)).getChildCount() > 0);
		page.findViewById(R.id.rl_myspace_month).performClick();
		MySpaceMonth month = next(main, MySpaceMonth.class);
		waitFor(() -> ((ViewGroup) month.findViewById(R.id.rl_tradespace_month_chart)).getChildCount() > 0);
	}

	@Test
	public void theRecordsListTheCopiedOrdersAndTheirCommodities() throws Exception {
		signedIn("10001");
		follow(backend, "demo", "30001", "5107", "ChenPips", "20005", "USDJPY");
		SlidingActivity main = mainScreen();
		space(main).findViewById(R.id.ll_myspacerecord).performClick();
		MySpaceRecord record = next(main, MySpaceRecord.class);
		// The open-order list is expected to hold exactly one row, the copied USDJPY trade.
		View open = rows((ListView) record.findViewById(R.id.lv_myspace_intentrecord_curr), 1)[0];
		assertEquals("USDJPY", text(open, R.id.tv_name));
		assertEquals("ChenPips", text(open, R.id.tv_uname));
		assertEquals("-1.6", text(open, R.id.tv_spread_profits));
		// The sell price and its profit are joined in one string so a single assertion checks
		// both.
		assertEquals("123.428 / -1.30", text(open, R.id.tv_sell_price) + " / " + text(open, R.id.tv_market_price_profits));
		// The history tab lists the four closed orders. The first of them was copied from a
		// different trader than the open one.
		record.findViewById(R.id.tv_sapcerecord_hois).performClick();
		View[] closed = rows((ListView) record.findViewById(R.id.lv_myspace_intentrecord_hist), 4);
		assertEquals("RioScalper", text(closed[0], R.id.tv_uname));
		record.findViewById(R.id.tv_sapcerecord_bili).performClick();
		waitFor(() -> ((ViewGroup) record.findViewById(R.id.lv_myspace_intentrecord_comm)).getChildCount() > 0);
	}

	@Test
	public void aRealAccountsTradeStrategyIsSaved() throws Exception {
		// The real account must be seeded before signing in, so the account label shows the
		// platform name instead of a demo ID.
		realAccount(backend, 0);
		signedIn("10001");
		SlidingActivity main = mainScreen();
		View page = space(main);
		assertEquals("MT4", text(page, R.id.tv_myspace_accountcode));
		assertEquals("Premium plan left: 30 days", text(page, R.id.tv_myspace_gaojitaocan));
		MySpaceStatistics[] screen = new MySpaceStatistics[1];
		assertEquals("0.00%", statistics(main, page, screen).get("Total return"));
		screen[0].findViewById(R.id.tv_tradespace_statistics_strategy).performClick();
		MySpaceGame game = next(screen[0], MySpaceGame.class);
		EditText strategy = (EditText) game.findViewById(R.id.et_tradespace_gametitle);
		assertEquals("No trading strategy yet.", strategy.getText().toString());
		strategy.setText("Swing trades on the majors.");
		game.findViewById(R.id.tv_tradespace_history_save).performClick();
		// The screen closes itself only after the save has been sent, so the stored strategy can
		// be checked once it is finishing.
		waitFor(game::isFinishing);
		assertEquals("Swing trades on the majors.", backend.users.get("10001").getString("trade_strategy"));
	}
}
