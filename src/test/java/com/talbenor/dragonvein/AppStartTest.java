package com.talbenor.dragonvein;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talbenor.app.UserLogin;
import com.talbenor.dragonvein.huanxin.IHXSDKHelper;
import com.talbenor.libs.ChaoticUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the app starts against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void onCreateRunsTheStartUpThreadToTheUserList() throws Exception {
		TestBackend.start();
		// seed user 2 logged in on an earlier run: the start restores the account
		UserLogin.LoginResult login = new UserLogin().doLogin("13800000002", "222222");
		App.core.getUserManager().setLoginedActiveUserAccount(login.account);
		// a user the app has seen before (seed user 1), not fetched yet
		ChaoticUtil.writePrefValue(App.instance, "usermap", "usermap", "{\"1\":{\"UserID\":1,\"UpdateTime\":0}}");

		App.instance.onCreate();

		assertSame(App.hxSDKHelper, IHXSDKHelper.getInstance());
		// the start-up thread updates the dispatch settings, then downloads the user list
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !usermap().contains("张三")) {
			Thread.sleep(50);
		}
		assertTrue(usermap(), usermap().contains("张三"));
	}

	private static String usermap() {
		return ChaoticUtil.readPrefValue(App.instance, "usermap", "usermap");
	}
}
