/*
 * Checks that the first launch goes through the paged guide to the main screen showing the search
 * page and stores the `FirstEnter` flag as "false", and that a second launch goes straight to the
 * main screen.
 */
package com.alnevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alnevio.AppTestBase;
import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsTheGuideThenTheSearchPageAndLaterStartsSkipIt() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		GuideFragmentActivity guide = next(splash, GuideFragmentActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_main_guide);
		// Jumps to the last guide page, where the enter button is.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.tv_main_guide_enter).performClick();
		SlidingActivity main = next(guide, SlidingActivity.class);
		assertTrue(((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0) instanceof ProbabilitySearch);
		// This stored flag is what makes the next launch skip the guide.
		assertEquals("false", new SharePreferencesUtil(main).get("FirstEnter"));

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second launch opens `SlidingActivity` directly, without the guide.
		next(second, SlidingActivity.class);
	}
}
