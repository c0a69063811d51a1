/*
 * Drives the "me" tab of the account 13800000001 and the settings screens it opens, using
 * TestStart to launch the app, log in and select tab 3. Some tests only read labels and intents.
 * Others change state on the backend, such as the password or the friend limit, and read it back
 * from there. The password and update tests wait on asynchronous work with waitFor before they
 * assert.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.TestStart.open;
import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbenor.app.UserLogin;
import com.talbenor.app.activity.AppUpdateDialog;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** The "me" tab and settings jobs of 张三 (13800000001 / 111111) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/** 张三's "me" tab: the app started from its launcher, the fourth tab selected. */
	private static Activity me() {
		// TestStart.main logs in with this mobile and password. Index 3 selects the fourth tab.
		return TestStart.tab(TestStart.main("13800000001", "111111"), 3);
	}

	@Test
	public void meTabShowsTheAccountAndItsItems() throws Exception {
		Activity me = me();
		assertEquals("张三", text(me.findViewById(R.id.item_mytitle), R.id.item_title));
		assertEquals("13800000001", text(me.findViewById(R.id.item_mobile), R.id.item_text));
		assertEquals("QQ群:123456789", text(me.findViewById(R.id.item_feedback), R.id.item_text));
		assertEquals("退出登录", text(me.findViewById(R.id.item_logout), R.id.btn_action));
		// The titles are joined with a trailing space after each one, the last included, so the
		// expected string also ends in a space.
		int[] items = {R.id.item_myfeed_realname, R.id.item_updatemyinfo, R.id.item_myprivate, R.id.item_updatecontacts,
				R.id.item_visitfriend, R.id.item_changepwd, R.id.item_checkupdate, R.id.item_about, R.id.item_more};
		StringBuilder titles = new StringBuilder();
		for (int item : items) {
			titles.append(text(me.findViewById(item), R.id.item_title)).append(' ');
		}
		assertEquals("我的动态 完善个人资料 隐私设置 更新通讯录 邀请好友 修改密码 检查更新 关于 更多 ", titles.toString());
	}

	@Test
	public void inviteOpensTheSmsComposer() throws Exception {
		Activity me = me();
		me.findViewById(R.id.item_visitfriend).performClick();
		// getNextStartedActivity takes the intent the tap started. "smsto:" carries no number, so
		// the recipient is left open and only the body is filled.
		Intent sms = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("我是张三，邀请你加入人脉，一起拓展职业人脉", sms.getStringExtra("sms_body"));
	}

	@Test
	public void changingThePasswordWithTheSmsCode() throws Exception {
		BackendServer server = TestBackend.start();
		Activity pwd = open(me(), R.id.item_changepwd);
		assertEquals("13800000001", ((EditText) pwd.findViewById(R.id.edUserAccount)).getText().toString());
		pwd.findViewById(R.id.btnGetVerifyCode).performClick();
		// Sending the code runs asynchronously, so the test polls until the backend has recorded a
		// code for this mobile.
		waitFor(() -> server.backend().smsCode("13800000001") != null);
		((EditText) pwd.findViewById(R.id.edPassword)).setText("654321");

		((EditText) pwd.findViewById(R.id.edVerifyCode)).setText("000000x");
		// The code typed on the line above is not the one the backend sent, so the server answers
		// with an error, shown in txtError with layout_error made visible.
		pwd.findViewById(R.id.btn_action).performClick();
		TextView error = (TextView) pwd.findViewById(R.id.txtError);
		waitFor(() -> "验证码错误".equals(error.getText().toString()));
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.layout_error).getVisibility());

		((EditText) pwd.findViewById(R.id.edVerifyCode)).setText(server.backend().smsCode("13800000001"));
		// This time the code is the one the backend recorded.
		pwd.findViewById(R.id.btn_action).performClick();
		waitFor(pwd::isFinishing);
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// After a successful change no account is active. The two logins that follow show that the
		// server now accepts only the new password.
		assertNull(App.ActiveUser());
		assertFalse(new UserLogin().doLogin("13800000001", "111111").isSuccess);
		assertTrue(new UserLogin().doLogin("13800000001", "654321").isSuccess);
	}

	@Test
	public void checkingForUpdatesSaysItIsTheLatestOrOpensTheUpdateDialog() throws Exception {
		// The MainActivity is kept because the update dialog is started from it rather than from
		// the tab.
		TabActivity main = TestStart.main("13800000001", "111111");
		Activity me = TestStart.tab(main, 3);
		me.findViewById(R.id.item_checkupdate).performClick();
		// With no version published, the first check ends in the up-to-date toast.
		waitFor(() -> "已是最新版本，无需升级".equals(ShadowToast.getTextOfLatestToast()));

		// a minute later (the check asks the server at most once a minute) a version is published
		TestBackend.start().publishVersion(2, "2.0", "修复问题", new byte[1]);
		// Gives ROOT_DIREC file-system stats in Robolectric, so queries about that directory's
		// space get an answer during the update path.
		ShadowStatFs.registerStats(GlobleConsts.ROOT_DIREC, 1000, 1000, 1000);
		// Moving LastCheckTime back by 60 * 1000 ms makes the next check due at once, without a
		// real minute's wait.
		App.instance.getConfig().NewVersion.LastCheckTime -= 60 * 1000;
		Thread.sleep(500); // a second tap, not a double tap (BaseAppActivity.isFastClick)
		me.findViewById(R.id.item_checkupdate).performClick();
		// The dialog starts asynchronously, so the test waits until main has a started activity
		// before taking it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(AppUpdateDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whoMayAddMeIsTheServersAndIsSavedOnTheStandIn() throws Exception {
		BackendServer server = TestBackend.start();
		// The login and UpdateInfo run before the app starts, so the industry is already on the
		// server. IndustryID is a JSON text holding both the id and the name.
		TestBackend.login("13800000001", "111111");
		TestStart.client().UpdateInfo(new UserEntity()
				.setIndustryID("{\"industryId\":\"5\",\"industryName\":\"教育\"}").setIndustryName("教育"));
		// the start's service downloads the user's own profile
		Activity me = me();
		// TestStart.serve() runs the started service; only then is the profile's industry filled
		// in.
		TestStart.serve();
		waitFor(() -> "教育".equals(App.ActiveUser().getProfile().industryName));
		Activity privacy = open(me, R.id.item_myprivate);
		// The first screen state has "add all" checked and "friends of friends" unchecked.
		assertTrue(ListItemLib.getItemCheckBox(privacy, R.id.item_add_all).isChecked());
		assertFalse(ListItemLib.getItemCheckBox(privacy, R.id.item_add_friendd2).isChecked());

		privacy.findViewById(R.id.item_add_friendd2).performClick();
		// Each tap writes to the server before the next line, which reads the limit back through a
		// fresh backend Login. The following industry check shows that changing the limit leaves
		// other fields as they were.
		assertEquals(ENUM_FRIEND_LEVEL.FRIEND_OF_FRIEND_30,
				server.backend().Login("13800000001", "111111").getUserInfo().FriendLimit);
		assertEquals("教育", server.backend().Login("13800000001", "111111").getUserInfo().IndustryName);
		// Tapping "add all" switches the limit back to ALL_20.
		privacy.findViewById(R.id.item_add_all).performClick();
		assertEquals(ENUM_FRIEND_LEVEL.ALL_20, server.backend().Login("13800000001", "111111").getUserInfo().FriendLimit);
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity about = open(me(), R.id.item_about);
		// The about screen shows "版本 " followed by the version name, 1.0 here.
		assertEquals("版本 1.0", text(about, R.id.txtAboutVersion));
	}

	@Test
	public void feedbackCopiesTheGroupNumber() throws Exception {
		Activity me = me();
		me.findViewById(R.id.item_feedback).performClick();
		// The item shows "QQ群:123456789", but "复制" puts only the number on the clipboard.
		TestStart.pick(me, "复制");
		ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", clipboard.getText().toString());
		// The toast is posted to the main looper, so it is read only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

}
