/*
 * Drives the message center against the test backend. It covers listing, opening, marking read,
 * selecting and deleting messages, and it starts the app from an opened push notification. Helpers
 * read the page that SlidingActivity shows in content_frame. They also build list rows straight
 * from the adapter, so taps and text checks need no laid-out list. openedBy goes the whole way: it
 * sends the push broadcast, takes the activity the receiver starts and runs it as MainActivity. It
 * then follows on to the SlidingActivity that MainActivity opens. Each test reads what the backend
 * stored for user 10001 to confirm each server-side change.
 */
package com.alnevio.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.community.Communityjoin;
import com.alnevio.main.MainActivity;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.probabilityseach.ProbabilitySearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

public class MessageCenterTest extends AppTestBase {

	/**
	 * The page currently shown on the main screen is the first child of content_frame.
	 */
	private static View content(SlidingActivity main) {
		return ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
	}

	/** The main screen that the app's start reaches once the push is opened. */
	private static SlidingActivity openedBy(Intent push) {
		// The broadcast goes out first, so the receiver's startActivity is recorded and can be
		// read as the next started activity.
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		waitFor(() -> true);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The splash is built with the receiver's own intent, so whatever extras the push carried
		// reach it.
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		return next(splash, SlidingActivity.class);
	}

	private static View row(ListView list, int i) {
		// Passing null as the convert view makes the adapter produce a fresh row, so rows beyond
		// the visible area can be read too.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void showsTheMessagesOpensTheTappedOneAndDeletesOne() throws Exception {
		signedIn("10001");
		SlidingActivity main = mainScreen();
		main.findViewById(R.id.rl_logined_message).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_message_centre_item);
		// The new-message hint reaching "3" marks the point where the list has loaded from the
		// backend.
		waitFor(() -> "3".equals(text(main.getWindow().getDecorView(), R.id.tv_messagecenter_newmsghint)));
		assertEquals(2, list.getCount());
		assertEquals("This week's ranking is out: see who led the board and follow them from the trader search.",
				text(row(list, 0), R.id.tv_message_centre_item_data));

		// the second row: the oldest community message, which points at joining the community
		list.performItemClick(row(list, 1), 1, 1);
		assertTrue(content(main) instanceof Communityjoin);
		// Opening a message both lowers the hint from 3 to 2 and records the read id on the
		// server, so both are awaited before the stored list is checked.
		waitFor(() -> "2".equals(text(main.getWindow().getDecorView(), R.id.tv_messagecenter_newmsghint))
				&& backend.users.get("10001").has("read_messages"));
		assertEquals("[\"1\"]", backend.users.get("10001").getJSONArray("read_messages").toString());

		// open again: the stored messages, once each; tick the read one and cancel, then tick the unread one and delete it
		main.findViewById(R.id.rl_logined_message).performClick();
		ListView again = (ListView) main.findViewById(R.id.lv_message_centre_item);
		// Waiting for the shared dialog to close keeps the edit taps from landing while the list
		// is still loading.
		waitFor(() -> again.getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.tv_messagecenter_edit).performClick();
		// A row whose iv_messagecenter_read icon is visible is taken as the unread one. For
		// example, if row 0 shows it, unread is 0 and the row first ticked is row 1.
		int unread = row(again, 0).findViewById(R.id.iv_messagecenter_read).getVisibility() == View.VISIBLE ? 0 : 1;
		again.performItemClick(row(again, 1 - unread), 1 - unread, 1 - unread);
		// The deleted list must end as only "2", which shows that this cancel dropped the tick
		// made just before.
		main.findViewById(R.id.tv_messagecenter_cancel).performClick();
		main.findViewById(R.id.tv_messagecenter_edit).performClick();
		again.performItemClick(row(again, unread), unread, unread);
		main.findViewById(R.id.tv_message_deletebtn).performClick();
		waitFor(() -> again.getCount() == 1);
		assertEquals("[\"2\"]", backend.users.get("10001").getJSONArray("deleted_messages").toString());
		assertEquals("Share your trades with the community and earn a fee from every follower. Apply in a few steps.",
				text(row(again, 0), R.id.tv_message_centre_item_data));
	}

	@Test
	public void anOpenedPushStartsTheAppOnTheLatestMessages() throws Exception {
		// as the push service sends it to the app's receiver when the user opens a notification
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.alnevio");
		// Logged out, the same push leads to the usual first page.
		assertTrue(content(openedBy(push)) instanceof ProbabilitySearch); // logged out: the app starts as usual
		signedIn("10001");
		SlidingActivity main = openedBy(push);
		assertTrue(content(main) instanceof MessageCenter);
		ListView latest = (ListView) main.findViewById(R.id.lv_message_centre_new);
		// Only the newest message is expected in the "new" list.
		waitFor(() -> latest.getVisibility() == View.VISIBLE && latest.getCount() == 1);
		assertEquals("Bind your real trading account to follow traders with real funds.",
				text(row(latest, 0), R.id.tv_message_centre_item_data));
		// the tabs look as after tapping "My messages": it selected, "Announcements" readable beside it
		assertEquals(Arrays.asList(R.drawable.dianjiyangshi2, R.drawable.weidianjiyangshi2), Arrays.asList(
				shadowOf(main.findViewById(R.id.tv_messagecenter_new).getBackground()).getCreatedFromResId(),
				shadowOf(main.findViewById(R.id.tv_messagecenter_server).getBackground()).getCreatedFromResId()));
	}
}
