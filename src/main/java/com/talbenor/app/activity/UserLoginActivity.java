package com.talbenor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talbenor.app.UserAccount;
import com.talbenor.app.UserLogin;
import com.talbenor.app.libs.WidgetLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.MainActivity;
import com.talbenor.widget.R;

/**
 * The launcher. With an active account it goes on to the main tabs at once; otherwise it shows the
 * login form (mobile number and password) and, after a good login, makes the account active.
 */
public class UserLoginActivity extends BaseAppActivity {

	private WidgetLib.UserSecuritySession mSecuritySession = null;

	private void showMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/** Logs in off the UI thread; 2000 brings the account, 5001 the text to show. */
	private void sendLoginRequest() {
		final String account = mSecuritySession.editAccount.getText().toString();
		final String password = mSecuritySession.editPassword.getText().toString();
		updateProgressDialog(true, idStr(R.string.user_logining));
		new Thread() {
			@Override
			public void run() {
				UserLogin.LoginResult result = new UserLogin().doLogin(account, password);
				if (result.isSuccess) {
					sendMessage(2000, result.account);
				} else if (TextUtils.isEmpty(result.errorMsg)) {
					// no answer from the server
					sendMessage(5001, "网络连接失败,请稍后重试");
				} else {
					sendMessage(5001, result.errorMsg);
				}
			}
		}.start();
	}

	@Override
	protected boolean handleActivityMessage(Message msg) {
		cancelProgressDialog2();
		switch (msg.what) {
		case 2000:
			App.core.getUserManager().setLoginedActiveUserAccount((UserAccount) msg.obj);
			App.instance.sendBroadcast(GlobleConsts.BROADCAST_USER_LOGIN, null);
			showMainActivity();
			return true;
		case 5001:
			mSecuritySession.showError((String) msg.obj);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action:
			if (mSecuritySession.verifyUserAccount() && mSecuritySession.verifyPassword()) {
				sendLoginRequest();
			}
			break;
		case R.id.btnCallFunction1:
			redirectToActivity(UserRegisterActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mUserAccount != null) {
			showMainActivity();
			App.instance.sendBroadcast(GlobleConsts.BROADCAST_USER_ENTER, null);
			return;
		}
		setContentView(R.layout.activity_app_userlogin);
		createMessageLoopHandler();

		mSecuritySession = new WidgetLib().getUserSecuritySession();
		mSecuritySession.initViews(this);
		mSecuritySession.initAccountInput();
		mSecuritySession.initPasswordInput();
		mSecuritySession.initSwitchShowPwdButton();
		mSecuritySession.buttonAction.setOnClickListener(this);
		findViewById(R.id.btnCallFunction1).setOnClickListener(this);

		// a new account goes on to the main tabs from the register screen
		mActivityBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(mActivityBroadcastReceiver, new IntentFilter(GlobleConsts.BROADCAST_USER_REGISTER));
	}

	@Override
	protected void onDestroy() {
		if (mSecuritySession != null) {
			mSecuritySession.clear();
		}
		super.onDestroy();
	}
}
