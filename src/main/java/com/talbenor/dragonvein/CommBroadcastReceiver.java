/*
 * Reacts to user-session broadcasts. Logout ends the chat session. Login, register and enter start
 * a chat login, then start CommService if the user manager reports a logged-in user. Import-finish
 * stops CommService.
 */
package com.talbenor.dragonvein;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbenor.dragonvein.huanxin.IHXSDKHelper;
import com.talbenor.dragonvein.service.CommService;
import com.talbenor.libs.Log;

public class CommBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Has a side effect: for login, register and enter it starts a chat login (when HUAN_XIN is
	 * set) and returns true. Any other action returns false.
	 */
	private boolean needStartSevice(String action){
		
		boolean flag=true;
		if (GlobleConsts.BROADCAST_USER_LOGIN.equals(action)){
			if (App.HUAN_XIN)
				IHXSDKHelper.getInstance().login();
		} else if (GlobleConsts.BROADCAST_USER_REGISTER.equals(action)){
			Log.d("huanxin", "get REGISTER broadcast");
			if (App.HUAN_XIN)
				IHXSDKHelper.getInstance().login();
		} else if (GlobleConsts.BROADCAST_USER_ENTER.equals(action)){
			Log.d("huanxin", "get enter broadcast");
			if (App.HUAN_XIN)
				IHXSDKHelper.getInstance().login();
		}else {
			flag=false;
		}
		return flag;
	}
	
	
	public void onReceive(Context context, Intent intent)
	{
		Log.d("huanxin", "intent action ==" + intent.getAction());
		// Logout is checked first, and its chat logout does not check HUAN_XIN.
		if (GlobleConsts.BROADCAST_USER_LOGOUT.equals(intent.getAction())){
			IHXSDKHelper.getInstance().logout();
		}else if (needStartSevice(intent.getAction()) && App.core.getUserManager().isLogined()){
			startSevice(context);
			
		}else if (GlobleConsts.BROADCAST_IMPORT_FINISH.equals(intent.getAction())){
			stopSevice(context);
		}
	}

	public void startSevice(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, CommService.class);
		context.startService(intent);
	}

	public void stopSevice(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, CommService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.stopService(intent);
	}
}
