package com.easemob;

/**
 * Stand-in for the EaseMob SDK's EMCallBack: the result of an asynchronous call such as login.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
