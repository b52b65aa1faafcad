/*
 * Robolectric tests of the broker pages under the menu: the recommended, All and nfa tabs with
 * refresh and paging, and opening an account with a broker through a phone verification code.
 * brokers opens the page and waits for a list to fill, while rows and row read a list's adapter
 * and skip its header and footer views. Broker and user records are edited on the test backend
 * before the page reads them.
 */
package com.alnevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.community.AccountCheckCode;
import com.alnevio.community.AccountInfo;
import com.alnevio.community.AccountSucceed;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.bean.SecurityBean;

import org.junit.Test;

public class SecurityTest extends AppTestBase {

	/** The broker page from the menu's "brokers" row, once its list has rows. */
	static Security brokers(SlidingActivity main, int list) {
		main.findViewById(R.id.tv_logined_net).performClick();
		// The page is a view held as content_frame's first child.
		Security page = (Security) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
		waitFor(() -> rows(page, list) > 0);
		return page;
	}

	static int rows(View page, int list) {
		ListView lv = (ListView) page.findViewById(list);
		// A list with no adapter yet counts as 0 rows; otherwise the count is the adapter's total,
		// which includes header and footer views, minus those views.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static SecurityBean row(View page, int list, int i) {
		ListView lv = (ListView) page.findViewById(list);
		// Data item i sits at i plus the header count in that adapter.
		return (SecurityBean) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
	}

	@Test
	public void theTabsListTheBrokersAndTheAllTabLoadsMoreInLetterOrder() throws Exception {
		signedIn("10001");
		Security page = brokers(mainScreen(), R.id.lv_joinsecurity);
		// Four brokers are recommended at first; marking one more seed broker as recommended and
		// refreshing gives five.
		assertEquals(4, rows(page, R.id.lv_joinsecurity));
		assertEquals("Meridian Brokerage", row(page, R.id.lv_joinsecurity, 3).getName());
		backend.seed.getJSONArray("brokers").getJSONObject(3).put("recommend", true);
		page.onRefresh(); // the list is told of the fifth row
		ListView recommended = (ListView) page.findViewById(R.id.lv_joinsecurity);
		waitFor(() -> recommended.getCount() - recommended.getHeaderViewsCount() - recommended.getFooterViewsCount() == 5);

		page.findViewById(R.id.tv_security_all).performClick();
		// The All tab's first page holds 20 brokers.
		waitFor(() -> rows(page, R.id.lv_joinsecurity_all) == 20);
		ListView all = (ListView) page.findViewById(R.id.lv_joinsecurity_all);
		ListAdapter adapter = all.getAdapter();
		// The footer is built from the adapter's last position, and its first child is the
		// load-more control.
		View foot = adapter.getView(adapter.getCount() - 1, null, all);
		((ViewGroup) foot).getChildAt(0).performClick();
		waitFor(() -> rows(page, R.id.lv_joinsecurity_all) == 22);
		// The last of the 22 is under the letter "V", and afterwards the load-more control is no
		// longer visible.
		assertEquals("V", row(page, R.id.lv_joinsecurity_all, 21).getAlpha());
		assertFalse(((ViewGroup) foot).getChildAt(0).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.tv_security_nfa).performClick(); // opened after load-more on All: its first page
		waitFor(() -> rows(page, R.id.lv_joinsecurity_nfa) == 3);
	}

	@Test
	public void aUserWithoutAPhoneOrEmailOpensABrokerAccountThroughTheCodeSentToThePhone() throws Exception {
		// The user starts with an empty phone and an empty email.
		backend.users.get("10001").put("tel", "").put("email", "");
		signedIn("10001");
		SlidingActivity main = mainScreen();
		Security page = brokers(main, R.id.lv_joinsecurity);
		ListView lv = (ListView) page.findViewById(R.id.lv_joinsecurity);
		// Row 2's open button leads to AccountInfo.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_security_open).performClick();
		AccountInfo info = next(main, AccountInfo.class);

		((TextView) info.findViewById(R.id.et_openaccount_info_name)).setText("Alice Meyer");
		((TextView) info.findViewById(R.id.et_openaccount_info_phone)).setText("13912345678");
		((TextView) info.findViewById(R.id.et_openaccount_info_email)).setText("alice@example.com");
		info.findViewById(R.id.ll_open_country).performClick();
		Intent picker = shadowOf(info).getNextStartedActivity();
		// The country answer carries a name, a dialling code, a short code and a list index; the
		// dialling code prefixes the phone number on the next screen.
		shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "China")
				.putExtra("code", "86").putExtra("familiar", "CN").putExtra("selectIndex", 6));
		info.findViewById(R.id.tv_openaccount_info_next).performClick();
		AccountCheckCode check = next(info, AccountCheckCode.class);
		assertEquals("A verification code was sent to +86 13912345678",
				((TextView) check.findViewById(R.id.tv_openaccount_phonecode)).getText().toString());

		TextView code = (TextView) check.findViewById(R.id.et_openaccount_inputcode);
		shadowOf(check).setCurrentFocus(code);
		// The code is looked up under the dialling code joined with the number, 86 + 13912345678;
		// typing whichever of 000000 and 111111 differs from it makes the first try wrong.
		code.setText(backend.code("8613912345678", "7").equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.tv_openaccountnext).performClick();
		// The error appears in BaseActivity's static dialog, which is awaited until its text view
		// exists.
		waitFor(() -> BaseActivity.dialog.findViewById(R.id.tv_dialog_text) != null);
		assertEquals(check.getString(R.string.EmailMistaketext),
				((TextView) BaseActivity.dialog.findViewById(R.id.tv_dialog_text)).getText().toString());

		code.setText(backend.code("8613912345678", "7"));
		check.findViewById(R.id.tv_openaccountnext).performClick();
		// The right code opens AccountSucceed and finishes both earlier screens.
		next(check, AccountSucceed.class);
		assertTrue(info.isFinishing() && check.isFinishing());
		// The backend records the opened account as the user's first broker entry, with bid "2"
		// and the typed name.
		assertEquals("2", backend.users.get("10001").getJSONArray("brokers").getJSONObject(0).getString("bid"));
		assertEquals("Alice Meyer", backend.users.get("10001").getJSONArray("brokers").getJSONObject(0).getString("name"));
	}
}
