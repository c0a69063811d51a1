/*
 * Covers the app's start-up paths against a backend from TestBackend.start(): the launcher, form
 * login, the form's checks, registration through the industry step and the info guide, logout from
 * the "me" tab, logout on a rejected token, and the main tabs. Each test starts the activities
 * itself through TestStart, taking the intents each screen started from Robolectric's shadows.
 * Asynchronous server work is awaited with waitFor or a queued AsyncTask. The helpers at the end
 * read the backend's devices, the industry on the server and the broadcasts sent.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.UserLogin;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.app.activity.UserLoginActivity;
import com.talbenor.app.activity.UserRegisterActivity;
import com.talbenor.app.activity.UserRegisterStep2Activity;
import com.talbenor.dragonvein.activity.Tab3Activity;
import com.talbenor.dragonvein.activity.UserInfoGuideActivity;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.umeng.message.UmengRegistrar;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.BackendServer;

/** The jobs of the app's start: the launcher, log in, register, log out and the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Mobile number of the account that logs in as user id 1.
	 */
	private static final String A = "13800000001";

	@Test
	public void launcherShowsTheLoginFormOrWithAnActiveAccountTheTabs() throws Exception {
		TestBackend.start();
		Activity login = TestStart.launch();
		// Without an active account the launcher stays open on the login form and starts nothing.
		assertFalse(login.isFinishing());
		assertEquals("登录", text(login, R.id.btn_action));
		assertNull(shadowOf(login).getNextStartedActivity());

		// Once TestBackend.login has run, the same launch finishes at once, starts MainActivity
		// and sends BROADCAST_USER_ENTER.
		TestBackend.login(A, "111111");
		Activity launcher = TestStart.launch();
		assertTrue(launcher.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sent(GlobleConsts.BROADCAST_USER_ENTER));
	}

	@Test
	public void loginMakesTheAccountActiveAndOpensTheTabs() throws Exception {
		TestBackend.start();
		Activity login = TestStart.launch();
		type(login, R.id.edUserAccount, A);
		type(login, R.id.edPassword, "111111");
		login.findViewById(R.id.btn_action).performClick();

		// The login runs asynchronously; the form finishes only after the server accepts it.
		waitFor(login::isFinishing);
		Intent mainIntent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		assertEquals(1, App.ActiveUser().getUserId());
		// A login through the form sends BROADCAST_USER_LOGIN.
		assertTrue(sent(GlobleConsts.BROADCAST_USER_LOGIN));

		// the service the login starts downloads the user's own profile, which the me tab shows
		TestStart.serve();
		// jobTitle stays unset until the service run by serve() has downloaded the profile.
		waitFor(() -> "产品经理".equals(App.ActiveUser().jobTitle));
		assertEquals(A, App.ActiveUser().mobileNum);
		Activity me = TestStart.tab(TestStart.start(mainIntent), 3);
		// The tab joins company and job title with no separator: "龙脉科技" + "产品经理".
		assertEquals("龙脉科技产品经理", text(me, R.id.txt_company));
	}

	@Test
	public void loginRefusesAnEmptyFieldAndShowsTheServersError() throws Exception {
		TestBackend.start();
		Activity login = TestStart.launch();
		login.findViewById(R.id.btn_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fields are checked in order: with both empty, only the account prompt shows. After
		// the account is filled, the password prompt shows.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edUserAccount, A);
		login.findViewById(R.id.btn_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edPassword, "wrong");
		login.findViewById(R.id.btn_action).performClick();
		// A wrong password leaves the form open, shows the server's message in txtError and sets
		// no active account.
		waitFor(() -> "密码错误".equals(text(login, R.id.txtError)));
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_error).getVisibility());
		assertFalse(login.isFinishing());
		assertNull(App.ActiveUser());
	}

	@Test
	public void registerLandsOnTheIndustryStepThenTheInfoGuide() throws Exception {
		BackendServer server = TestBackend.start();
		Activity login = TestStart.launch();
		login.findViewById(R.id.btnCallFunction1).performClick();
		Activity register = TestStart.start(shadowOf(login).getNextStartedActivity());
		assertTrue(register instanceof UserRegisterActivity);
		String mobile = "13900000009";
		type(register, R.id.edUserAccount, mobile);
		register.findViewById(R.id.btnGetVerifyCode).performClick();
		// The backend records the code asynchronously; the test then types exactly that code.
		waitFor(() -> server.backend().smsCode(mobile) != null);
		type(register, R.id.edVerifyCode, server.backend().smsCode(mobile));
		type(register, R.id.edPassword, "999999");
		register.findViewById(R.id.btn_action).performClick();

		waitFor(register::isFinishing);
		assertTrue(login.isFinishing());
		Intent mainIntent = shadowOf(register).getNextStartedActivity();
		// The "activity.param" extra "user.register" marks the MainActivity intent as coming from
		// registration.
		assertEquals("user.register", mainIntent.getStringExtra("activity.param"));
		UserAccount user = App.ActiveUser();
		// The new account is already active, with id 4.
		assertEquals(4, user.getUserId());
		// MainActivity starts the info guide, then on resume step 2 over it
		Activity main = TestStart.start(mainIntent);
		// The first intent taken from main is step 2's, the one started later; the guide's intent
		// is taken next.
		Activity step2 = TestStart.start(shadowOf(main).getNextStartedActivity());
		assertTrue(step2 instanceof UserRegisterStep2Activity);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoGuideActivity.class.getName(), guide.getComponent().getClassName());

		// step 2: pick the first industry and finish
		ListView list = step2.findViewById(R.id.datapicker1);
		// populateItems lays out the rows so that getChildAt(0) exists to be tapped.
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		String industry = text(list.getChildAt(0), R.id.item_title);
		step2.findViewById(R.id.btn_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(step2.isFinishing());
		RenmaiClient client = App.core.getNet().CreateRenmaiClient(user);
		// industryOnServer returns null while the call fails, so waitFor keeps polling until the
		// saved industry matches.
		waitFor(() -> industry.equals(industryOnServer(client, user.getUserId())));
		// with the industry known, the tabs do not ask for it again, even with step 2's mark left
		App.instance.getConfig().lastRegisterStep2UserId = user.getUserId();
		// Resuming runs main's check again. Nothing is started, and the step-2 mark is reset to 0.
		TestStart.resume(main);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, App.instance.getConfig().lastRegisterStep2UserId);

		// then the info guide asks for the name, and shows the industry picked there
		Activity info = TestStart.start(guide);
		assertEquals("完善注册信息", text(info, R.id.header_title));
		assertEquals("完成注册", text(info, R.id.btn_action));
		Activity picker = TestStart.open(info, R.id.item_industry);
		Activity industries = TestStart.open(picker, R.id.item_industry);
		// Item 1 of the industry list is "金融", as the row's text then shows.
		shadowOf((ListView) industries.findViewById(R.id.datapicker1)).performItemClick(1);
		industries.findViewById(R.id.btnDialog1).performClick();
		TestStart.answer(picker, industries);
		picker.findViewById(R.id.btn_menu_right).performClick();
		TestStart.answer(info, picker);
		assertEquals("金融", ListItemLib.getTextItemText(info, R.id.item_industry));

		// both reach the server before the profile screen downloads the account
		ListItemLib.getItemEdit(info, R.id.item_name).setText("赵六");
		// Finishing the guide saves the name and the industry and starts the profile screen
		// started on the next line.
		info.findViewById(R.id.item_nextstep).performClick();
		waitFor(info::isFinishing);
		TestStart.start(shadowOf(info).getNextStartedActivity());
		FutureTask<Void> queued = new FutureTask<Void>(() -> null);
		// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in order. Waiting on this empty
		// task therefore returns only after every task queued before it, including the profile
		// screen's download.
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		assertEquals("赵六", client.GetInfo(user.getUserId()).UserName);
		assertEquals("金融", industryOnServer(client, user.getUserId()));
		assertEquals("赵六", App.ActiveUser().name);
		assertEquals("金融", App.ActiveUser().getProfile().industryName);
	}

	@Test
	public void logoutFromTheMenuReturnsToTheLoginForm() throws Exception {
		TestBackend.start();
		TabActivity main = TestStart.main(A, "111111");
		Activity me = TestStart.tab(main, 3);
		me.findViewById(R.id.item_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(App.ActiveUser());
		assertTrue(main.isFinishing());
		// Logging out finishes main, and the intent it started opens a login form that stays open.
		Activity login = TestStart.start(shadowOf(main).getNextStartedActivity());
		assertTrue(login instanceof UserLoginActivity);
		assertFalse(login.isFinishing());
	}

	@Test
	public void rejectedTokenOnTheFriendRequestPollLogsOut() throws Exception {
		BackendServer server = TestBackend.start();
		TabActivity main = TestStart.main(A, "111111");
		// a password reset elsewhere ends this login's token
		RenmaiClient client = App.core.getNet().CreateRenmaiClient(true);
		client.SendForgetCode(A);
		// The reset code is read straight from the backend.
		client.ResetPassword(A, server.backend().smsCode(A), "new-pass");

		// Advancing the main looper's clock by 60 seconds lets timed work such as the
		// friend-request poll run. That poll is the call that meets the stale token.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor(main::isFinishing);
		assertNull(App.ActiveUser());
		assertEquals("用户认证信息失效,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainTabsOpenAndTheStartWorkReachesTheServer() throws Exception {
		BackendServer server = TestBackend.start();
		// 王五 asks 张三 to be friends
		UserLogin.LoginResult c = new UserLogin().doLogin("13800000003", "333333");
		// User 3 sends user 1 a friend request at level FRIEND_50 with a short message, before
		// user 1 starts the app.
		App.core.getNet().CreateRenmaiClient(c.account).CreateFriendTask(1, ENUM_FRIEND_LEVEL.FRIEND_50, "你好", null);

		TabActivity main = TestStart.main(A, "111111");
		String[] titles = {"动态", "消息", "通讯录", "我"};
		assertEquals(titles.length, main.getTabWidget().getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(main.getTabWidget().getChildTabViewAt(i), R.id.tab_item_tv));
		}
		assertEquals("动态", text(main, R.id.header_title));
		// The action button shows on the first tab and is gone on the contacts tab, while the
		// header title follows the selected tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.action_button).getVisibility());
		Activity contacts = TestStart.tab(main, 2);
		assertTrue(contacts instanceof Tab3Activity);
		assertEquals("通讯录", text(main, R.id.header_title));
		assertEquals(View.GONE, main.findViewById(R.id.action_button).getVisibility());

		// the device registration carries the push token
		waitFor(() -> deviceOf(server.backend(), 1) != null);
		// The registered device's push token equals the id Umeng's registrar reports, and is not
		// empty.
		assertEquals(UmengRegistrar.getRegistrationId(App.instance), deviceOf(server.backend(), 1).pushToken);
		assertFalse(deviceOf(server.backend(), 1).pushToken.isEmpty());
		// The request from user 3 reaches the user manager, where it is looked up by the key
		// "3_1".
		waitFor(() -> App.core.getUserManager().getUserTask("3_1") != null);
	}

	/**
	 * Returns the first device on the backend whose userId matches, or null while none is
	 * registered, which lets waitFor poll on it.
	 */
	private static Backend.Device deviceOf(Backend backend, long userId) {
		for (Backend.Device device : backend.devices.values()) {
			if (device.userId == userId) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Any exception from the call becomes null, so a failing or unfinished request reads as "not
	 * there yet".
	 */
	private static String industryOnServer(RenmaiClient client, long userId) {
		try {
			return client.GetInfo(userId).getIndustryName();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * True if any broadcast sent since the app started carries this action.
	 */
	private static boolean sent(String action) {
		for (Intent intent : shadowOf(App.instance).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

}
