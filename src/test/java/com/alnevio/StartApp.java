/*
 * Runs one app launch and records each screen it passes. It restores earlier preferences, clears
 * old screenshots and builds the splash. It then walks the guide pages if the splash leads there,
 * opens the main screen, and shoots it plus any dialog still showing. Finally it saves the
 * preferences for the next run. The shot counter orders the image names.
 */
package com.alnevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevio.main.GuideFragmentActivity;
import com.alnevio.main.MainActivity;
import com.alnevio.navigation.SlidingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The start (README): the host's part of launching the app. Robolectric starts MainActivity as Android would, the
 * splash timer runs out, and each screen the app goes to is saved as target/screens/NN-name.png with its visible
 * texts printed. The app's stored preferences are kept in target/start-state between runs, as a device keeps them.
 * Not a test: run it with  mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
	private static final File SCREENS = new File("target/screens");
	private static final File STATE = new File("target/start-state");
	/**
	 * Incremented before each save, so file names number 01, 02 and so on in the order shot.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// Must run before the splash is built, so the application starts over the stored
		// preferences.
		restoreState();
		SCREENS.mkdirs();
		// Old images are removed so numbers from an earlier, longer run do not mix with this one.
		for (File old : SCREENS.listFiles()) {
			old.delete();
		}
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(splash, "splash");
		Activity at = splash;
		// peek leaves the start request queued, so next() below can still take it.
		String next = nextName(splash);
		if (next.equals(GuideFragmentActivity.class.getName())) {
			GuideFragmentActivity guide = next(splash, GuideFragmentActivity.class);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_main_guide);
			// Without smooth scrolling each page is already in place when shot.
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				show(guide, "guide-page" + (i + 1));
			}
			guide.findViewById(R.id.tv_main_guide_enter).performClick();
			at = guide;
		}
		SlidingActivity main = next(at, SlidingActivity.class);
		// The condition never holds, so this just runs the main looper for 3 s and lets background
		// work post its results.
		waitFor(() -> false, 3000);
		show(main, "main");
		// Dialogs have their own windows outside the activity's decor view, so each showing one is
		// shot separately.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				shoot(dialog.getWindow().getDecorView(), "main-dialog");
			}
		}
		saveState();
	}

	private String nextName(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
	}

	private static void waitFor(java.util.function.BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Ends on the condition or after ms. With ms under the base's 15 s limit, a timeout here
		// never throws.
		AppTestBase.waitFor(() -> c.getAsBoolean() || System.currentTimeMillis() > end);
	}

	private void show(Activity activity, String name) throws Exception {
		// Gives layout and posted work 300 ms before the shot.
		waitFor(() -> false, 300);
		shoot(activity.getWindow().getDecorView(), name);
	}

	private void shoot(View root, String name) throws Exception {
		Context c = root.getContext();
		int w = c.getResources().getDisplayMetrics().widthPixels, h = c.getResources().getDisplayMetrics().heightPixels;
		// A view never laid out, such as a fresh dialog window, is sized to fit the screen first.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// The floor of 1 avoids a zero-sized bitmap, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// E.g. the third shot named main becomes 03-main.png.
		File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== screen " + file + "\n" + texts);
	}

	private static void collect(View v, StringBuilder into) {
		// Hidden subtrees are skipped. Newlines are flattened so each text prints on one line.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			into.append("  ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	/** Puts back what the app stored in earlier runs, then starts the application again over it, as a device does. */
	private static void restoreState() throws Exception {
		File[] files = STATE.listFiles();
		Application app = RuntimeEnvironment.getApplication();
		// listFiles returns null when the folder does not exist yet, as on a first run, so nothing
		// is restored.
		for (File f : files == null ? new File[0] : files) {
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(f)) {
				p.load(in);
			}
			SharedPreferences.Editor editor = app.getSharedPreferences(f.getName(), Context.MODE_PRIVATE).edit();
			for (String key : p.stringPropertyNames()) {
				// Every value is restored as a String. saveState writes String.valueOf, so
				// booleans and numbers come back as text after one round trip.
				editor.putString(key, p.getProperty(key));
			}
			editor.commit();
		}
		app.onCreate();
	}

	private static void saveState() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		STATE.mkdirs();
		for (String file : new File(app.getDataDir(), "shared_prefs").list()) {
			// A preference file's name minus .xml is the name getSharedPreferences expects.
			String name = file.replaceFirst("\\.xml$", "");
			Properties p = new Properties();
			for (Map.Entry<String, ?> e : app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
				p.setProperty(e.getKey(), String.valueOf(e.getValue()));
			}
			try (FileOutputStream out = new FileOutputStream(new File(STATE, name))) {
				p.store(out, "stored by the app in the last run");
			}
		}
	}
}
