package com.talbenor.dragonvein;

import standin.backend.BackendServer;

/**
 * For tests: the backend stand-in of this test's app (TestApp), with the dispatch exchange done,
 * so that every server address in the settings points at it.
 */
public class TestBackend {

	public static BackendServer start() {
		App.instance.UpdateDispatchServer();
		return TestApp.server;
	}
}
