package com.talbenor.dragonvein;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * For tests: the app started from its launcher (the manifest's MAIN/LAUNCHER activity) with a
 * seeded account logged in, on to the MainActivity it opens (its tab bar filled), and the activity
 * of one of its tabs.
 */
public class TestStart {
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/** Logs the account in, starts the launcher and the MainActivity it opens; both resumed. */
	public static TabActivity main(String mobile, String password) {
		TestBackend.login(mobile, password);
		return start(shadowOf(launch()).getNextStartedActivity());
	}

	/** Starts the launcher activity as the home screen does (created and resumed). */
	public static Activity launch() {
		return start(App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName()));
	}

	/** Creates and resumes the activity an intent names, e.g. one the app has started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		Activity activity;
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
			started.add(controller);
			activity = controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (activity instanceof TabActivity) {
			// Robolectric's TabActivity keeps the tab indicators in a TabHost of its own
			TabActivity main = (TabActivity) activity;
			TabHost host = main.getTabHost();
			while (host.getChildCount() > 0) {
				View indicator = host.getChildAt(0);
				host.removeView(indicator);
				indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				main.getTabWidget().addView(indicator);
			}
			main.getTabWidget().setCurrentTab(host.getCurrentTab());
		}
		return (T) activity;
	}

	/**
	 * Selects a tab of MainActivity (0 动态, 1 消息, 2 通讯录, 3 我) and starts its activity from the
	 * tab's intent: Robolectric's TabActivity starts no tab activity itself.
	 */
	public static <T extends Activity> T tab(TabActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		main.getTabWidget().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Destroys what this test started (TestApp, after each test). */
	static void destroyAll() {
		for (ActivityController<? extends Activity> controller : started) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished or destroyed by the test
			}
		}
		started.clear();
	}

	/** Runs the main looper until the condition holds (10 s at most), then asserts it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
