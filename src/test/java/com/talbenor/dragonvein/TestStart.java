package com.talbenor.dragonvein;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.net.thrift.UserProfileEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * For tests: the app started from its launcher (the manifest's MAIN/LAUNCHER activity) with a
 * seeded account logged in, on to the MainActivity it opens (its tab bar filled), and the activity
 * of one of its tabs; the screens the user opens from there, and what they show.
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

	/** Pauses and resumes a screen this test started, as when the user comes back to it. */
	public static void resume(Activity activity) {
		for (ActivityController<? extends Activity> controller : started) {
			if (controller.get() == activity) {
				controller.pause().resume();
			}
		}
	}

	/** Runs the service the app started last (Robolectric runs none itself), as the system does. */
	public static void serve() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(App.instance).getNextStartedService();
		Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
				.create().startCommand(0, 1);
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

	/** The next activity the app started, once the main looper has run what is pending. */
	public static Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(App.instance).getNextStartedActivity();
	}

	/** Taps the view and starts the screen it opens. */
	public static <T extends Activity> T open(View view) {
		view.performClick();
		return start(next());
	}

	public static <T extends Activity> T open(Activity screen, int id) {
		return open(screen.findViewById(id));
	}

	/** Hands what a screen returned to the screen that started it for a result (onActivityResult). */
	public static void answer(Activity caller, Activity screen) {
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps the button of this label in the CommSelectDialog2 the caller opened, and hands its answer back. */
	public static void pick(Activity caller, String label) {
		Activity picker = start(next());
		ViewGroup buttons = picker.findViewById(R.id.layoutDialogButtons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			TextView button = buttons.getChildAt(i).findViewById(R.id.btn_action);
			if (label.equals(button.getText().toString())) {
				button.performClick();
			}
		}
		answer(caller, picker);
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, its own and its children's. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	/** The Thrift client of the active account. */
	public static RenmaiClient client() {
		return App.core.getNet().CreateRenmaiClient(App.ActiveUser());
	}

	/** 张三 (A) logged in, his profile filled enough (11 of 12 items) to message and to ask for friends. */
	public static void profileOfA() throws Exception {
		TestBackend.login("13800000001", "111111");
		client().UpdateInfo(new UserEntity().setUserID(1).setIndustryName("互联网").setWorkArea("上海"));
		client().UpdateProfile(new UserProfileEntity().setGender((short) 1).setBirthDay("1985-01-01").setQQ("10001")
				.setEmail("zs@example.com").setEducationsJson("[]")
				.setWorksJson("[{\"id\":1,\"period\":\"2012-\",\"company\":\"龙脉科技\",\"jobTitle\":\"产品经理\",\"content\":\"\"}]"));
		client().ReplaceTags(Set.of("靠谱"));
	}

	/**
	 * A's card of 李四 (B), opened from the app's start: contacts tab, 朋友, B's row; loaded from the
	 * server (B is an app user: 发消息, not 邀请加入) up to its tag chips (B's tags and "+添加").
	 */
	public static Activity cardOfB(int chips) throws Exception {
		Activity friends = open(tab(main("13800000001", "111111"), 2).findViewById(R.id.item_friend));
		ListView list = friends.findViewById(R.id.contacts_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		Activity card = start(next());
		waitFor(() -> "发消息".equals(text(card, R.id.btn1))
				&& ((ViewGroup) card.findViewById(R.id.tags_group)).getChildCount() == chips);
		return card;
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
