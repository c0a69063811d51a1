/*
 * Registration screen: the security session's widgets collect the mobile number, password and SMS
 * code. Network calls run on plain threads and post results back through the base class's
 * main-looper handler, either as 5001 with error text or as 2000 with the logged-in account. The
 * code button checks the number, starts a 60 second countdown and asks for a code. The action
 * button validates every field, registers, then logs in with the same number and password. On
 * success the account becomes active, the config records it for the register steps, a register
 * broadcast is sent, and MainActivity opens with the "user.register" param.
 */
package com.talbenor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talbenor.app.UserAccount;
import com.talbenor.app.UserLogin;
import com.talbenor.app.libs.WidgetLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.MainActivity;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.widget.R;

import org.apache.thrift.TException;

/**
 * Register with the mobile number, an SMS code and a password. The new account becomes the active
 * one and the main tabs open on the register steps (industry, then the basic info guide).
 */
public class UserRegisterActivity extends BaseAppActivity {

	private static final String NET_ERROR = "网络连接失败,请稍后重试";

	private WidgetLib.UserSecuritySession mSecuritySession = null;

	/** Asks the server for a register code; 5001 brings the text of a refusal. */
	private void sendGetVerifyCodeRequest() {
		// An invalid number gets no countdown and no request.
		if (!mSecuritySession.verifyUserAccount()) {
			return;
		}
		final String mobile = mSecuritySession.editAccount.getText().toString();
		// The countdown starts before the request goes out; a later 5001 reply resets the code
		// button.
		mSecuritySession.startCountDown(60);
		new Thread() {
			@Override
			public void run() {
				try {
					// The call succeeds for a number that is already registered, so that case is
					// turned into an error text here.
					if (App.core.getNet().CreateRenmaiClient(true).SendRegCode(mobile).IsReg) {
						sendMessage(5001, "该手机号已注册,请直接登录");
					}
				} catch (ServerError e) {
					sendMessage(5001, e.Msg);
				} catch (TException e) {
					sendMessage(5001, NET_ERROR);
				}
			}
		}.start();
	}

	/** Registers, then logs the new account in; 2000 brings the account, 5001 the error text. */
	private void sendRegisterRequest() {
		final String mobile = mSecuritySession.editAccount.getText().toString();
		final String password = mSecuritySession.editPassword.getText().toString();
		final String code = mSecuritySession.editVerifyCode.getText().toString();
		updateProgressDialog(true, idStr(R.string.user_reging));
		new Thread() {
			@Override
			public void run() {
				try {
					RenmaiClient client = App.core.getNet().CreateRenmaiClient(true);
					// A ServerError from Reg skips the login below and shows the server's own
					// text.
					client.Reg(mobile, code, password, "", App.instance.getConfig().channelId, "");
					UserLogin.LoginResult result = new UserLogin().doLogin(mobile, password);
					if (result.isSuccess) {
						sendMessage(2000, result.account);
					} else {
						// A null errorMsg means the login got no server answer, so the network
						// text is shown instead.
						sendMessage(5001, result.errorMsg == null ? NET_ERROR : result.errorMsg);
					}
				} catch (ServerError e) {
					sendMessage(5001, e.Msg);
				} catch (TException e) {
					sendMessage(5001, NET_ERROR);
				}
			}
		}.start();
	}

	@Override
	protected boolean handleActivityMessage(Message msg) {
		// Every reply, success or error, dismisses the progress dialog first.
		cancelProgressDialog2();
		switch (msg.what) {
		case 2000:
			UserAccount account = (UserAccount) msg.obj;
			App.core.getUserManager().setLoginedActiveUserAccount(account);
			// MainActivity and the tag guide take the user through the register steps
			AppConfigManager.AppConfig cfg = App.instance.getConfig();
			cfg.lastRegisterUserId = account.getUserId();
			cfg.lastRegisterStep2UserId = account.getUserId();
			AppConfigManager.Save(cfg);
			// UserLoginActivity registers for this broadcast and finishes when it arrives.
			App.instance.sendBroadcast(GlobleConsts.BROADCAST_USER_REGISTER, null);

			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(GlobleConsts.EXTRA_ACTIVITY_PARAM, "user.register");
			startActivity(intent);
			finish();
			return true;
		case 5001:
			// Every error, whether from a code request or from registering, resets the code button
			// before the text is shown.
			mSecuritySession.resetGetVerifyCodeButton();
			mSecuritySession.showError((String) msg.obj);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetVerifyCode:
			sendGetVerifyCodeRequest();
			break;
		case R.id.btn_action:
			// verifySecurityParam checks all fields together before anything is sent.
			if (mSecuritySession.verifySecurityParam()) {
				sendRegisterRequest();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_userreg);
		// The handler must exist before any request thread calls sendMessage, which drops messages
		// while the handler is null.
		createMessageLoopHandler();
		initTitle(idStr(R.string.user_register));
		initBackButton();

		mSecuritySession = new WidgetLib().getUserSecuritySession();
		mSecuritySession.initViews(this);
		mSecuritySession.initAccountInput();
		mSecuritySession.initPasswordInput();
		mSecuritySession.initVerifyCodeInput();
		mSecuritySession.initSwitchShowPwdButton();
		mSecuritySession.initGetVerifyCodeButton(this);
		mSecuritySession.buttonAction.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mSecuritySession != null) {
			mSecuritySession.clear();
		}
		super.onDestroy();
	}
}
