package com.talbenor.dragonvein;

import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.AppConfigManager.AppConfig;
import com.talbenor.net.ServerSettings;

import standin.backend.BackendServer;

/**
 * For tests: a fresh seeded backend stand-in, with the app's saved settings pointed at it the way
 * the app does it (dispatch address saved, then App.UpdateDispatchServer).
 */
public class TestBackend {
	private static BackendServer server;

	public static BackendServer start() {
		if (server != null) {
			server.stop();
		}
		server = BackendServer.start(0);
		AppConfig config = App.instance.getConfig();
		config.serverSetting = new ServerSettings();
		config.serverSetting.getDispatch().setAddress(server.dispatchAddress());
		AppConfigManager.Save(config);
		App.instance.UpdateDispatchServer();
		return server;
	}
}
