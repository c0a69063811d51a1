package com.talbenor.app;

import com.talbenor.dragonvein.App;
import com.talbenor.net.thrift.ServerError;

import org.apache.thrift.TException;

/**
 * Password reset by SMS code. Both calls block: run them off the UI thread. Errors map as at
 * login (UserLogin.doLogin): a network failure leaves errorMsg null.
 */
public class UserPwdReset {

    public class ResetPwdResult {
        public boolean isSuccess = false;
        public String errorMsg = null;
    }

    public class SessionResult {
        public boolean isSuccess = false;
        public String errorMsg = null;
    }

    public ResetPwdResult doResetPwd(String account, String newPwd, String smsCode) {
        ResetPwdResult result = new ResetPwdResult();
        try {
            App.core.getNet().CreateRenmaiClient(true).ResetPassword(account, smsCode, newPwd);
            result.isSuccess = true;
        } catch (ServerError e) {
            result.errorMsg = errorMessage(e);
            e.printStackTrace();
        } catch (TException e) {
            e.printStackTrace();
        }
        return result;
    }

    public SessionResult doRequestSmsCode(String account) {
        SessionResult result = new SessionResult();
        try {
            App.core.getNet().CreateRenmaiClient(true).SendForgetCode(account);
            result.isSuccess = true;
        } catch (ServerError e) {
            result.errorMsg = errorMessage(e);
            e.printStackTrace();
        } catch (TException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** The server's message; codes of 50000 and above get the generic retry message, as at login. */
    private static String errorMessage(ServerError e) {
        if (50000 <= e.Code) {
            return "服务器暂时无法访问,请稍后重试";
        }
        return e.Msg;
    }
}
