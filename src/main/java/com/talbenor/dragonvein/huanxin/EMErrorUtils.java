/*
 * Turns a numeric error code from the Easemob SDK into a Log.d line tagged "huanxin" that pairs a
 * readable name with the code. showErrorString only logs. It returns nothing and changes no state,
 * so callers must still react to the error themselves.
 */
package com.talbenor.dragonvein.huanxin;

import com.easemob.EMError;
import com.talbenor.libs.Log;

public class EMErrorUtils extends EMError {


    /**
     * 根据错误代号打印错误字符串
     * @param errorCode 错误代号
     */
    public static void showErrorString(int errorCode) {
        // The handled codes are the contiguous run from -1024 to -998 plus -3 through 0. Each case
        // prints its name followed by the same number; for example, showErrorString(-1005) logs
        // "INVALID_PASSWORD_USERNAME =-1005".
        switch (errorCode) {
            // Cases are ordered from most negative upward. Order does not change the result,
            // because each value matches exactly one case and each case ends with break.
            case -1024:
                Log.d("huanxin", "ALREADY_LOGEDIN =" + errorCode);
                break;
            case -1023:
                Log.d("huanxin", "USER_REMOVED =" + errorCode);
                break;
            case -1022:
                Log.d("huanxin", "CONNECTION_INIT_FAILED =" + errorCode);
                break;
            case -1021:
                Log.d("huanxin", "UNAUTHORIZED =" + errorCode);
                break;
            case -1020:
                Log.d("huanxin", "GROUP_NO_PERMISSIONS =" + errorCode);
                break;
            case -1019:
                Log.d("huanxin", "GROUP_ADD_MEMBERS_TOO_MUCH =" + errorCode);
                break;
            case -1018:
                Log.d("huanxin", "GROUP_MEMBERS_FULL =" + errorCode);
                break;
            case -1017:
                Log.d("huanxin", "GROUP_NOT_EXIST =" + errorCode);
                break;
            case -1016:
                Log.d("huanxin", "GROUP_NOT_EXIST_LOCAL =" + errorCode);
                break;
            case -1015:
                Log.d("huanxin", "USER_ALREADY_EXISTS =" + errorCode);
                break;
            case -1014:
                Log.d("huanxin", "CONNECTION_CONFLICT =" + errorCode);
                break;
            case -1013:
                Log.d("huanxin", "CONNECTION_CLOSED =" + errorCode);
                break;
            case -1012:
                Log.d("huanxin", "FILE_NOT_FOUND =" + errorCode);
                break;
            case -1011:
                Log.d("huanxin", "INVALID_FILE =" + errorCode);
                break;
            case -1010:
                Log.d("huanxin", "LOGOFFINPROGRESS_ERROR =" + errorCode);
                break;
            case -1009:
                Log.d("huanxin", "ENCRYPTION_ERROR =" + errorCode);
                break;
            case -1008:
                Log.d("huanxin", "INVALID_CERTIFICATE =" + errorCode);
                break;
            case -1007:
                Log.d("huanxin", "IO_EXCEPTION =" + errorCode);
                break;
            case -1006:
                Log.d("huanxin", "INVALID_KEYSTORE =" + errorCode);
                break;
            case -1005:
                Log.d("huanxin", "INVALID_PASSWORD_USERNAME =" + errorCode);
                break;
            case -1004:
                Log.d("huanxin", "CONNECT_TIMER_OUT =" + errorCode);
                break;
            case -1003:
                Log.d("huanxin", "UNABLE_CONNECT_TO_SERVER =" + errorCode);
                break;
            case -1002:
                Log.d("huanxin", "DNS_ERROR =" + errorCode);
                break;
            case -1001:
                Log.d("huanxin", "NONETWORK_ERROR =" + errorCode);
                break;
            case -1000:
                Log.d("huanxin", "UNKNOWN_SERVER_ERROR =" + errorCode);
                break;
            case -999:
                Log.d("huanxin", "UNKNOW_ERROR =" + errorCode);
                break;
            case -998:
                Log.d("huanxin", "GENERAL_ERROR =" + errorCode);
                break;
            // Codes -3 to -1 form a separate small group; everything between -997 and -4 goes to
            // default.
            case -3:
                Log.d("huanxin", "ERROR_FILE_NOT_FOUND =" + errorCode);
                break;
            case -2:
                Log.d("huanxin", "ERROR_SEND =" + errorCode);
                break;
            case -1:
                Log.d("huanxin", "ERROR_EXCEPTION =" + errorCode);
                break;
            // Zero is also logged, as NO_ERROR, so passing a success code still produces a line.
            case 0:
                Log.d("huanxin", "NO_ERROR =" + errorCode);
                break;
                // Any other code, such as -4, -997 or any positive value, logs nothing and returns
                // silently.
                default:
                    break;
        }
    }
}
