package com.talbenor.dragonvein;

import com.talbenor.app.UserAccount;
import com.talbenor.app.UserLogin;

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

	/** Logs a seeded account in through the stand-in and makes it the active account. */
	public static UserAccount login(String mobile, String password) {
		start();
		UserLogin.LoginResult result = new UserLogin().doLogin(mobile, password);
		App.core.getUserManager().setLoginedActiveUserAccount(result.account);
		return result.account;
	}
}
