package com.talbenor.dragonvein;

import android.os.Environment;

import com.easemob.chat.EMChatManager;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.activity.ChatActivity;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.AppConfigManager.AppConfig;
import com.talbenor.dragonvein.core.AppUserManager;
import com.talbenor.dragonvein.data.DVStorage;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import standin.backend.BackendServer;

/**
 * The application of the tests (Robolectric takes Test + App): each test's app starts against a
 * fresh seeded backend stand-in, whose dispatch address is saved in the settings before App starts.
 * After the test its screens are destroyed (their timers and receivers end) and its storage is
 * closed, so that nothing of one test reaches the next; the next test's app stops its stand-in.
 */
public class TestApp extends App implements TestLifecycleApplication {
	static BackendServer server;
	private static TestApp serverApp;

	@Override
	public void onCreate() {
		// external storage is mounted, as a phone has it (Robolectric's is not)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (serverApp != this) {
			startBackend();
		}
		super.onCreate();
	}

	private void startBackend() {
		if (server != null) {
			server.stop();
		}
		serverApp = this;
		server = BackendServer.start(0);
		App.instance = this;
		AppConfig config = AppConfigManager.load();
		config.serverSetting.getDispatch().setAddress(server.dispatchAddress());
		AppConfigManager.Save(config);
		try {
			// the config App cached for the previous test's app becomes this app's at once, so that
			// a thread of the previous app left running cannot cache one without the dispatch address
			Field cached = App.class.getDeclaredField("mConfig");
			cached.setAccessible(true);
			cached.set(null, config);
			// the IM login and conversations the EaseMob stand-in kept for the previous test's app,
			// and its chat screen, which the test did not close
			EMChatManager.getInstance().logout();
			Field im = EMChatManager.class.getDeclaredField("sInstance");
			im.setAccessible(true);
			im.set(null, null);
			ChatActivity.activityInstance = null;
			// the account the previous test's app made active (a static of AppUserManager)
			Field active = AppUserManager.class.getDeclaredField("mLoginedActiveUserAccount");
			active.setAccessible(true);
			active.set(null, null);
			// the time of the previous test's last tap: BaseAppActivity.isFastClick would drop this one's first
			Field lastClick = BaseAppActivity.class.getDeclaredField("sLastClickTime");
			lastClick.setAccessible(true);
			lastClick.set(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		TestStart.destroyAll();
		// DVStorage keeps the account's database open, and app.db is in the first test's storage
		DVStorage.closeContactDB();
		new File(GlobleConsts.ROOT_DIREC + "databases/app.db").delete();
	}
}
