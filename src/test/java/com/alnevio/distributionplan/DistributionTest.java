/*
 * Tests the affiliate area: dashboard totals, yearly income, payout history, the income query form
 * with its date wheels in both languages, and the member list with one member's purchases. The
 * static helpers `plan`, `rows`, `popup`, `tap` and `queryForm` open screens and read lists and
 * popups, and some are reused by other test classes. Every test signs in seeded user 10001 and
 * compares what the screens show with fixed texts from the seed.
 */
package com.alnevio.distributionplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.WheelView.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Year;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionTest extends AppTestBase {

	/** The affiliate page, opened from the menu, once its figures are in. */
	public static View plan(SlidingActivity main) {
		// The menu item swaps the affiliate page into `content_frame`, and its first child is that
		// page; the figures arrive later, so the balance text is polled until it is non-empty.
		main.findViewById(R.id.rl_logined_mydistribution).performClick();
		View page = ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
		waitFor(() -> text(page, R.id.tv_distribution_balance).length() > 0);
		return page;
	}

	/** Each row of a list as the user sees it: the texts of the given views, joined by "|". */
	static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		// Header and footer views are skipped by reading the wrapped adapter when the list has
		// one.
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item gets a newly built view from the adapter, so rows scrolled off screen are
			// included too.
			View row = adapter.getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			for (int id : ids) {
				// With ids a and b, a row whose views show "x" and "y" becomes "x|y"; the
				// separator goes in only when something is already appended.
				sb.append(sb.length() > 0 ? "|" : "").append(text(row, id));
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	static View popup() {
		// Returns the content of the popup window shown most recently in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void tap(ListView list, int position) {
		// The item view is built by the list's own adapter, and `position` is passed as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void dashboardShowsTheEarningsMembersAndBoundAccount() throws Exception {
		signedIn("10001");
		View page = plan(mainScreen());
		// The amount and the currency are separated by two spaces in the shown text.
		assertEquals("13.58  USD", text(page, R.id.tv_distribution_balance));
		assertEquals("113.28  USD", text(page, R.id.tv_distribution_addincome));
		assertEquals("4", text(page, R.id.tv_distribution_allvip));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_distribution_band).getVisibility());
		assertEquals("alice.pay@example.com", text(page, R.id.tv_distribution_email));
	}

	@Test
	public void incomeOfAPickedYearAndThePayoutsReceived() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		plan(main).findViewById(R.id.ll_distribution_click).performClick();
		DistributionMyInCome income = next(main, DistributionMyInCome.class);
		waitFor(() -> text(income, R.id.tv_distribution_accountbalance).equals("13.58"));
		income.findViewById(R.id.ll_distrimyincome).performClick();
		ListView years = (ListView) popup().findViewById(R.id.lv_distribution_myincome);
		// The index 1 + current year − 2015 lands on 2015 if the popup has one leading entry and
		// then lists years from the current one downward.
		tap(years, 1 + Year.now().getValue() - 2015);
		// The yearly figure is shown with a trailing space.
		waitFor(() -> text(income, R.id.tv_distribution_addincome).equals("105.84 "));
		assertEquals("2015", text(income, R.id.tv_distrimyincome));

		income.findViewById(R.id.tv_distribution_remitlist).performClick();
		DistributionRemitRefer remit = next(income, DistributionRemitRefer.class);
		ListView list = (ListView) remit.findViewById(R.id.lv_income_remit);
		waitFor(() -> list.getAdapter() != null);
		// Payouts are listed newest first, as serial number and amount.
		assertEquals("[P201601050002|29.70, P201507010001|70.00]",
				rows(list, R.id.tv_remitrefer_streamnum, R.id.tv_remitrefer_money).toString());
	}

	@Test
	public void incomeQueryBetweenTwoPickedDatesListsThatRangeOnly() throws Exception {
		signedIn("10001");
		DistributionIncomeRefer refer = queryForm();
		refer.findViewById(R.id.tv_incomerefer_mine).performClick();
		// the English wheels run month, day, year
		refer.findViewById(R.id.tv_income_starttime).performClick();
		((WheelView) popup().findViewById(R.id.wv_year)).setCurrentItem(3);
		assertEquals("04-01-2015", text(refer, R.id.tv_income_starttime));
		refer.findViewById(R.id.tv_income_endtime).performClick();
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.wv_day)).setCurrentItem(2015 - 2000);
		((WheelView) wheels.findViewById(R.id.wv_year)).setCurrentItem(5);
		((WheelView) wheels.findViewById(R.id.wv_month)).setCurrentItem(29);
		assertEquals("06-30-2015", text(refer, R.id.tv_income_endtime));
		refer.findViewById(R.id.tv_distributionincomerefer_refer).performClick();

		DistributionIncomeList result = next(refer, DistributionIncomeList.class);
		List<String> rows = rows((ListView) result.findViewById(R.id.lv_income_list), R.id.tv_incomelist_time,
				R.id.tv_incomelist_nickname, R.id.tv_incomelist_paymoney);
		// Only income between the two dates is listed, newest first.
		assertEquals("[2015-06-02 20:15|kevin_w|4.50, 2015-05-22 10:01|lina88|59.70, 2015-04-10 09:30|kevin_w|5.97]",
				rows.toString());
		BigDecimal total = BigDecimal.ZERO;
		for (String row : rows) {
			// The amount is the field after the last "|"; 4.50 + 59.70 + 5.97 = 70.17, and
			// `BigDecimal` keeps the sum exact with two decimals, so it equals `new
			// BigDecimal("70.17")`.
			total = total.add(new BigDecimal(row.substring(row.lastIndexOf('|') + 1)));
		}
		assertEquals(new BigDecimal("70.17"), total);
	}

	@Test
	public void myMembersAndOneMembersPurchases() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		plan(main).findViewById(R.id.ll_distribution_vipclick).performClick();
		DistributionMyVip vip = next(main, DistributionMyVip.class);
		ListView members = (ListView) vip.findViewById(R.id.lv_distyibutionmyvip_havevip);
		waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4);
		assertEquals("[haru|Purchases x 0, tomasz|Purchases x 2, lina88|Purchases x 2, kevin_w|Purchases x 3]",
				rows(members, R.id.tv_distributionmyvip_nickname, R.id.tv_distributionmyvip_buy).toString());
		// Position 2 is the third member, lina88.
		tap(members, 2);

		DistributionMyVipName member = next(vip, DistributionMyVipName.class);
		waitFor(() -> text(member, R.id.tv_member_info_name).equals("lina88"));
		// The accumulated-earnings text begins with a space.
		assertEquals(" Accumulated earnings: 89.40 USD", text(member, R.id.tv_member_info_allincome));
		assertEquals("[2015-11-03 16:45|Newbie call plan: $99.00/yearx1, 2015-05-22 10:01|Premium member: $199.00/yearx1]",
				rows((ListView) member.findViewById(R.id.lv_member_info_list), R.id.tv_member_info_time,
						R.id.tv_member_info_type).toString());
	}

	/** The income query form, reached from the affiliate page through my income. */
	static DistributionIncomeRefer queryForm() {
		SlidingActivity main = mainScreen();
		// Goes through my income to its income-list link, which opens the query form.
		plan(main).findViewById(R.id.ll_distribution_click).performClick();
		DistributionMyInCome income = next(main, DistributionMyInCome.class);
		income.findViewById(R.id.tv_distribution_incomelist).performClick();
		return next(income, DistributionIncomeRefer.class);
	}

	@Test
	public void allModeQueriesEverythingSinceRegistrationOfTheTypePicked() throws Exception {
		signedIn("10001");
		DistributionIncomeRefer refer = queryForm();
		refer.findViewById(R.id.tv_incomerefer_buytype).performClick();
		// Picks the follow type in the popup; without choosing dates the query spans everything
		// since registration, here entries from 2015 and 2016.
		popup().findViewById(R.id.tv_pop_follow).performClick();
		refer.findViewById(R.id.tv_distributionincomerefer_refer).performClick();
		DistributionIncomeList result = next(refer, DistributionIncomeList.class);
		assertEquals("[2016-03-01 12:00|Follow: ＄5.00/order×1|1.50, 2015-06-02 20:15|Follow: ＄5.00/order×3|4.50]",
				rows((ListView) result.findViewById(R.id.lv_income_list), R.id.tv_incomelist_time,
						R.id.tv_incomelist_paytype, R.id.tv_incomelist_paymoney).toString());
	}

	@Test
	public void inChineseTheWheelsRunYearMonthDayAndTheDatesReadYearFirst() throws Exception {
		signedIn("10001");
		Map<String, String> lang = new HashMap<String, String>();
		lang.put("User_Language", "1");
		// The language preference "1" is stored before the form is opened so that it is built for
		// Chinese; its default start date then reads year first.
		new SharePreferencesUtil(RuntimeEnvironment.getApplication()).add(lang);
		DistributionIncomeRefer refer = queryForm();
		assertEquals("2015-01-01", text(refer, R.id.tv_income_starttime));
		refer.findViewById(R.id.tv_incomerefer_mine).performClick();
		refer.findViewById(R.id.tv_income_starttime).performClick();
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.wv_year)).setCurrentItem(2016 - 2000);
		((WheelView) wheels.findViewById(R.id.wv_month)).setCurrentItem(1);
		assertEquals("2016-02-01", text(refer, R.id.tv_income_starttime));
		refer.findViewById(R.id.tv_distributionincomerefer_refer).performClick();
		DistributionIncomeList result = next(refer, DistributionIncomeList.class);
		// Only entries from 2016-02-01 on are listed.
		assertEquals("[2016-03-01 12:00|1.50, 2016-02-15 08:20|5.94]", rows((ListView) result.findViewById(
				R.id.lv_income_list), R.id.tv_incomelist_time, R.id.tv_incomelist_paymoney).toString());
	}
}
