package com.talbenor.dragonvein.huanxin;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.libs.Log;

/**
 * The app's side of the EaseMob chat SDK: its set-up and the IM login of the active user (user
 * id, chat password). App creates the one instance; getInstance returns it.
 */
public class IHXSDKHelper {

    private static IHXSDKHelper me = null;

    private boolean sdkInited = false;

    public IHXSDKHelper() {
        me = this;
    }

    public static IHXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }
        initHXOptions();
        initListener();
        sdkInited = true;
        return true;
    }

    /** Logs the active user in to IM; nothing happens without one. */
    public void login() {
        UserAccount user = App.ActiveUser();
        if (user == null) {
            return;
        }
        EMChatManager.getInstance().login("" + user.getUserId(), user.chatPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                onConnectionConnected();
            }

            @Override
            public void onError(int code, String message) {
                Log.d("huanxin", "login failed: " + message);
                EMErrorUtils.showErrorString(code);
            }
        });
    }

    public void logout() {
        EMChatManager.getInstance().logout();
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    protected void initHXOptions() {
        Log.d("huanxin", "init HX options");
    }

    protected void initListener() {
        Log.d("huanxin", "init listener");
    }

    protected void onConnectionConnected() {
        Log.d("huanxin", "connected as " + EMChatManager.getInstance().getCurrentUser());
    }

    protected void onConnectionDisconnected(int error) {
        EMErrorUtils.showErrorString(error);
    }

    /** The account logged in on another device: log out here. */
    protected void onConnectionConflict() {
        logout();
    }

    protected void onCurrentAccountRemoved() {
        logout();
    }
}
