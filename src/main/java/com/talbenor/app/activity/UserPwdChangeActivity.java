/*
 * Runs a screen where the user resets a password with an SMS verification code, signs in with the
 * new password, and is then logged out. onCreate gets a security session from WidgetLib that owns
 * the account, password and code inputs and the two buttons, and wires one button to request a
 * code and the other to submit the reset. Both requests run on background threads and report to
 * mBaseMsgHandler with code 2000 for success or 5001 for an error, and handleActivityMessage acts
 * on them. The session is cleared in onDestroy.
 */
package com.talbenor.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talbenor.app.UserAccount;
import com.talbenor.app.UserLogin;
import com.talbenor.app.UserPwdReset;
import com.talbenor.app.libs.WidgetLib;
import com.talbenor.dragonvein.App;
import com.talbenor.net.NetState;
import com.talbenor.widget.R;

public class UserPwdChangeActivity extends BaseAppActivity {

    private static String LOGTAG = UserPwdChangeActivity.class.getSimpleName();

    private WidgetLib mWidgetLib = null;
    private WidgetLib.UserSecuritySession mSecuritySession = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Called from onDestroy; the null check and the reset to null make a second call do nothing.
     */
    private void clear() {
        if(mSecuritySession!=null ) {
            mSecuritySession.clear();
            mSecuritySession = null;
        }
    }

    /**
     * Prefills the account from the active user, if one exists with a non-empty login, and moves
     * focus to the password field. session.initAccountInput runs whenever the account field
     * exists, even with no active user.
     */
    private void initAccountInput() {
        UserAccount account ;

        if(mSecuritySession.editAccount!=null) {
            account = App.ActiveUser();
            if(account!=null && !TextUtils.isEmpty(account.loginAccount)) {
                updateViewText(mSecuritySession.editAccount, account.loginAccount);
                if(mSecuritySession.editPassword!=null ) {
                    mSecuritySession.editPassword.requestFocus();
                }
            }
            mSecuritySession.initAccountInput();
        }
    }

    /**
     * The click runs all three input checks first, and sendActionRequest starts only when every
     * check passes.
     */
    private void initActionButton() {

        if(mSecuritySession.buttonAction!= null)
            mSecuritySession.buttonAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(verifyActionParam()) {
                        sendActionRequest();
                    }
                }
            });
    }

    /**
     * This listener does no checks of its own, because sendGetVerifyCodeRequest does its own.
     */
    private void initGetVerifyCodeButton() {
        if(mSecuritySession.buttonGetVerifyCode!= null) {
            mSecuritySession.buttonGetVerifyCode.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            sendGetVerifyCodeRequest();
                        }
                    }
            );
        }
    }

    /**
     * The account input is set up before the other inputs, and the button listeners are attached
     * last.
     */
    private void initView() {
        initAccountInput();
        mSecuritySession.initPasswordInput();
        mSecuritySession.initSwitchShowPwdButton();
        mSecuritySession.initVerifyCodeInput();

        initGetVerifyCodeButton();
        initActionButton();

    }

    /**
     * Closes any open progress dialog before the request starts, and ignores any exception that
     * cancel throws.
     */
    private void sendActionRequest() {
        try{
            if(mProgressDialog!=null)
                mProgressDialog.cancel();
        } catch(Exception e) {}
        // The network calls run on a new thread so the screen stays responsive, and the results
        // reach the UI only through the handler.
        new Thread(){
            public void run(){
                UserPwdReset resetNet = new UserPwdReset();

                String currAccount = mSecuritySession.editAccount.getText().toString();
                String currPassword = mSecuritySession.editPassword.getText().toString();
                UserPwdReset.ResetPwdResult result = resetNet.doResetPwd(
                        currAccount,
                        currPassword,
                        mSecuritySession.editVerifyCode.getText().toString() );

                // A null reset result reports nothing at all.
                if(result!=null) {
                    if(result.isSuccess) {
                        // After a successful reset, this signs in with the same account and the
                        // new password, and only a successful login sends code 2000.
                        UserLogin loginNet = new UserLogin();
                        UserLogin.LoginResult loginResult = loginNet.doLogin(currAccount, currPassword);
                        if(loginResult!=null) {
                            if(loginResult.isSuccess) {

                                if(mBaseMsgHandler!=null) {
                                    Message msg = new Message();
                                    msg.what = 2000;
                                    // Code 2000 ignores msg.obj, so the reset's errorMsg passed
                                    // here is not shown.
                                    msg.obj = result.errorMsg;
                                    mBaseMsgHandler.sendMessage(msg);
                                }
                            }
                            else {

                                if(mBaseMsgHandler!=null) {
                                    Message msg = new Message();
                                    msg.what = 5001;
                                    msg.obj = loginResult.errorMsg;
                                    mBaseMsgHandler.sendMessage(msg);
                                }
                                // A login failure is reported twice: through the session's error
                                // display and as a toast.
                                App.showToast(loginResult.errorMsg);
                            }
                        }
                    }
                    else {
                        // A failed reset with an empty errorMsg sends no message and shows no
                        // toast.
                        if(!TextUtils.isEmpty(result.errorMsg)) {
                            if(mBaseMsgHandler!=null) {
                                Message msg = new Message();
                                msg.what = 5001;
                                msg.obj = result.errorMsg;
                                mBaseMsgHandler.sendMessage(msg);
                            }
                            App.showToast(result.errorMsg);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * If the account check fails or there is no network connection, this returns with no message
     * and no countdown.
     */
    private void sendGetVerifyCodeRequest() {
        if(!mSecuritySession.verifyUserAccount())
            return;
        NetState netState = new NetState();
        if(!netState.isNetworkConnected())
            return;

        // The countdown of 60 starts before the request is sent, so it keeps running even if the
        // request fails later.
        mSecuritySession.startCountDown(60);

        // start send
        new Thread() {
            @Override
            public void run() {
                String account = mSecuritySession.editAccount.getText().toString();
                UserPwdReset requestSms = new UserPwdReset();
                UserPwdReset.SessionResult result = requestSms.doRequestSmsCode(account);
                if(result!=null) {
                    // Only failures are reported, and a success relies on the countdown that is
                    // already running.
                    if(!result.isSuccess) {
                        if(mBaseMsgHandler!=null) {
                            Message msg = new Message();
                            msg.what = 5001;
                            msg.obj = result.errorMsg;
                            mBaseMsgHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The && stops at the first failing check, so checks after an invalid field do not run.
     */
    private boolean verifyActionParam() {
        return mSecuritySession.verifyUserAccount()&&
                mSecuritySession.verifyPassword()&&
                mSecuritySession.verifyVerifyCode();
    }

    @Override
    protected boolean handleActivityMessage(Message msg) {
        super.handleActivityMessage(msg);
        switch(msg.what) {
            case 2000:
                Toast.makeText(this,"密码修改成功,请重新登录",Toast.LENGTH_LONG).show();
                App.core.getUserManager().activeUserLogout();
                finish();
                break;
            case 5001:

                try{
                    if(mProgressDialog!=null)
                        mProgressDialog.cancel();
                } catch(Exception e) {}

                mSecuritySession.showError((String)msg.obj);
                break;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and the handler must exist
        // before any request thread can post to it.
        setContentView(R.layout.activity_app_userpwd_change);
        createMessageLoopHandler();
        initTitle("修改密码");
        initBackButton();

        mWidgetLib = new WidgetLib();
        mSecuritySession = mWidgetLib.getUserSecuritySession();
        mSecuritySession.initViews(this);

        // Sets the action button's label to "Submit".
        updateViewText(mSecuritySession.buttonAction, "提交");
        initView();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        clear();
        super.onDestroy();
        // Requests a garbage collection after the session has been released.
        System.gc();
    }
}
