package com.talbenor.dragonvein;

import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.AppConfigManager.AppConfig;

import java.lang.reflect.Field;

import standin.backend.BackendServer;

/**
 * The application of the tests (Robolectric takes Test + App): each test's app starts against a
 * fresh seeded backend stand-in, whose dispatch address is saved in the settings before App starts.
 */
public class TestApp extends App {
	static BackendServer server;
	private static TestApp serverApp;

	@Override
	public void onCreate() {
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
		try {
			// the config App cached for the previous test's app
			Field cached = App.class.getDeclaredField("mConfig");
			cached.setAccessible(true);
			cached.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		AppConfig config = AppConfigManager.load();
		config.serverSetting.getDispatch().setAddress(server.dispatchAddress());
		AppConfigManager.Save(config);
	}
}
