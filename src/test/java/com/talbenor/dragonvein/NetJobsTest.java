/*
 * Exercises the app's net layer against a backend started by TestBackend.start(), which each test
 * calls first. The first test checks that the server settings saved by AppConfigManager hold the
 * addresses the dispatch exchange returned. The second drives UserLogin.doLogin with a wrong
 * password and then the right one. The third makes a logged-in token stale through a password
 * reset, then checks that the next user-info download shows a toast and broadcasts a logout
 * request.
 */
package com.talbenor.dragonvein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talbenor.app.UserLogin;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.ServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** The jobs of the net layer, through the app's own classes against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

	@Test
	public void dispatchExchangeSavesTheServerSettings() {
		// TestBackend saves only the dispatch address; the rest comes from the dispatch exchange
		BackendServer server = TestBackend.start();
		// AppConfigManager.load() reads the saved settings back. Only the dispatch address points
		// at the dispatch endpoint; the passport and content addresses both hold the server's main
		// address.
		ServerSettings saved = AppConfigManager.load().serverSetting;
		assertEquals(server.dispatchAddress(), saved.getDispatch().getAddress());
		assertEquals(server.address(), saved.getPassport().getAddress());
		assertEquals(server.address(), saved.getContent().getAddress());
		// The expected avatar URL is the server address, then "/avatar/", the id and the size
		// suffix: id "7" with "_lg" gives address + "/avatar/7_lg".
		assertEquals(server.address() + "/avatar/7_lg", saved.getAvatarUrl("7", "_lg"));
	}

	@Test
	public void loginReturnsTheAccountWithItsTokenOrTheServersMessage() {
		TestBackend.start();
		// A wrong password gives isSuccess false, and errorMsg carries the server's own text
		// instead of a local message.
		UserLogin.LoginResult wrong = new UserLogin().doLogin("13800000001", "wrong");
		assertFalse(wrong.isSuccess);
		assertEquals("密码错误", wrong.errorMsg);

		UserLogin.LoginResult result = new UserLogin().doLogin("13800000001", "111111");
		assertTrue(result.isSuccess);
		assertEquals(1, result.account.getUserId());
		assertEquals("张三", result.account.name);
		assertFalse(result.account.token.isEmpty());
		// filled by the GetInfoCompletePercent call doLogin makes with the new token
		assertEquals(33, result.account.infoCompletePercent);
	}

	@Test
	public void rejectedTokenShowsToastAndRequestsLogout() throws Exception {
		BackendServer server = TestBackend.start();
		UserLogin.LoginResult result = new UserLogin().doLogin("13800000001", "111111");
		// The account from the good login becomes the active user, as it would after the login
		// screen.
		App.core.getUserManager().setLoginedActiveUserAccount(result.account);
		// a password reset ends the login's token: the next call is answered by 40103
		RenmaiClient client = App.core.getNet().CreateRenmaiClient(true);
		client.SendForgetCode("13800000001");
		client.ResetPassword("13800000001", server.backend().smsCode("13800000001"), "new-pass");

		new UserUtils().downloadUserInfos(null, result.account);
		// Idling the main looper runs everything posted to it before the toast and the broadcasts
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户认证信息失效,请重新登录", ShadowToast.getTextOfLatestToast());
		boolean logout = false;
		// Every broadcast sent so far is scanned, so the order of the logout intent among them
		// does not matter.
		for (Intent intent : shadowOf(App.instance).getBroadcastIntents()) {
			logout |= "com.user.request.logout".equals(intent.getAction());
		}
		assertTrue(logout);
	}
}
