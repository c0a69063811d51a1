/*
 * Logs a user in through the network client and turns the reply or error into a LoginResult. When
 * the reply carries a token, it reuses the stored account for that user id or creates a new one.
 * It then fills the account from the reply, refreshes its completion percent and saves it. Server
 * errors copy their code and message into the result, while other Thrift errors leave the result
 * failed with no message.
 */
package com.talbenor.app;

import android.text.TextUtils;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.MobileLoginResp;
import com.talbenor.net.thrift.ServerError;

import org.apache.thrift.TException;

public class UserLogin {
 
    public class LoginResult {
        public boolean isSuccess = false;
        public String errorMsg = null;
        public int errorCode = 0;
        public UserAccount account = null;
        public void clear() {
            this.isSuccess = false;
            this.errorCode = 0;
            this.errorMsg = null;
            this.account = null;
        }
    }
    
    public LoginResult doLogin(String loginAccount, String pwd) {
        LoginResult result = new LoginResult();
        result.clear();
        RenmaiClient client = App.core.getNet().CreateRenmaiClient(true);
        
        try {
            MobileLoginResp resultResp = client.Login(loginAccount, pwd);
            // Success depends only on a nonempty token. An empty token returns the result with
            // isSuccess false and errorCode 0.
            if (!TextUtils.isEmpty(resultResp.Token)) {
                result.isSuccess = true;
                result.account = DVStorage.loadUserAccount(resultResp.UserInfo.getUserID());//可能之前已经登录过了, 数据还暂存在
                if (result.account == null) {
                    result.account = App.core.getUserManager().newAccount();
                }
                result.account.loginAccount = loginAccount;
                result.account.token = resultResp.getToken();
                result.account.chatPwd = resultResp.getChatPasswd();
                result.account.userId = resultResp.UserInfo.getUserID();
                // setAvatarId ignores "0" and "null", so a reused stored account keeps its earlier
                // avatar id in that case.
                result.account.setAvatarId(resultResp.UserInfo.getAvatarID());
                result.account.name = resultResp.UserInfo.getUserName();
                App.core.getUserManager().syncRefreshUserInfoCompletePercent(null, result.account);
                DVStorage.saveUserProfile2(result.account);
            }
        }
        catch (ServerError e) {
            result.errorMsg = e.Msg;
            result.errorCode = e.Code;
            if (e.Code >= 40000) {
                if (40003 == e.Code) {
                }
                if (40005 == e.Code) {
                }
            } 
            // For any code of 50000 or above, the server's own message is replaced with a fixed
            // retry notice.
            if (50000 <= e.Code)
                result.errorMsg = "服务器暂时无法访问,请稍后重试";
            e.printStackTrace();
        }
        catch (TException e1) {
            e1.printStackTrace();
        }
        return result;
    }

}
