/*
 * Shows the active user's settings screen as a list of rows: account number, change password,
 * feedback, update check, about and logout. initViews builds the rows through ListItemLib and
 * makes this activity their click listener; it runs from onCreate and again on every onResume.
 * onClick drops rapid repeats through the static isFastClick timer, then dispatches on the view id
 * to helpers that open other activities or dialogs, or start a worker thread that checks for
 * updates. Dialog results come back through onActivityResult, and worker-thread outcomes return as
 * Handler messages so toasts are shown on the UI thread.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talbenor.app.AppUpdate;
import com.talbenor.app.AppVersion;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.AppAboutActivity;
import com.talbenor.app.activity.AppUpdateDialog;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.activity.UserPwdChangeActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.UpdateManager;
import com.talbenor.libs.StrUtils;
import com.talbenor.net.NetState;

import java.io.IOException;
import java.util.ArrayList;

public class UserSettingActivity extends BaseAppActivity  implements IView
{
	private final static String LOGTAG = UserSettingActivity.class.getSimpleName();
   
	/**
	 * doInBackground does no work, so onPostExecute runs at once on the UI thread. It takes the
	 * latest version name from the app config, asks AppUpdate where that version's package is
	 * saved locally, and starts installing it. It stops when the config is null or the name is
	 * empty.
	 */
	protected class CheckUpdateSyncTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AppConfigManager.AppConfig config = null;
            config = App.instance.getConfig();
            if (config == null || TextUtils.isEmpty(config.lastestVersionName))
            {
                return;
            }
            AppUpdate  update = new AppUpdate();
            String updatefilePath = update.getUpdateLocalSaveFileUrl(config.lastestVersionName);
            update.runUpdateIntallPackage(App.instance, updatefilePath);
        } 

    }
	
	/**
	 * Shared by every instance of this screen, so the 500 ms window spans screens; access goes
	 * through the synchronized static method.
	 */
	private static long lastClickTime;
	// Ignores clicks that follow the previous accepted click within 500 ms
	public synchronized static boolean isFastClick() 
	{        
		long time = System.currentTimeMillis();   
		// Rejected clicks leave lastClickTime unchanged. Example: clicks at 1000, 1300 and 1600 ms
		// give accepted, rejected (300 < 500) and accepted (600 >= 500).
		if ( time - lastClickTime < 500) 
			return true;   
		lastClickTime = time;   
		return false;   
	}   
	
	/**
	 * Logs out through the user manager first, then closes this screen.
	 */
	private void doLogout()
	{
		App.core.getUserManager().activeUserLogout();
		finish();
	}
	
	/**
	 * Request code 0 has no case in onActivityResult, so the result of this screen, the about
	 * screen and the message settings screen falls to the default branch.
	 */
	private void doShowChangePwd()
	{
		Intent takePixIntent = new Intent();
		takePixIntent.setClass(this, UserPwdChangeActivity.class);
		startActivityForResult(takePixIntent, 0);
	}
	
	private void doShowAbout()
	{
		Intent takePixIntent = new Intent();
		takePixIntent.setClass(this, AppAboutActivity.class);
		startActivityForResult(takePixIntent, 0);
	}

	private void doShowMsgSetting() {
		Intent takePixIntent = new Intent();
		takePixIntent.setClass(this, MsgSettingActivity.class);
		startActivityForResult(takePixIntent, 0);
	}

	/**
	 * Checks connectivity first; when offline it only shows a toast and never opens the chat.
	 */
	private void doShowFeedBack() {
		NetState net = new NetState();
		if (!net.isNetworkConnected())
		{
			App.showToast("请连接网络再反馈意见");
		}
		else
		{
			ChatActivity.startChatActivity(this, "10000");
		}
	}
	
	/**
	 * Copy is the default choice. Request code 212 sends the dialog's result to onActivityResult,
	 * which expects the text to copy in the param.returnback extra.
	 */
	private void doCopyFeedBack(){
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(idStr(R.string.button_copy));
		actions.add(idStr(R.string.button_cancel));
		String title = "";
		CommSelectDialog2.callSelectDialg(this, title, actions, idStr(R.string.button_copy), 212, "123456789");
	}
	
	/**
	 * Offers three sizes with the middle one preselected. Request code 211 has no case in
	 * onActivityResult, so the choice falls to the default branch.
	 */
	private void doShowFontSizeSetting() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("小");
		actions.add("中");
		actions.add("大");
		String title = "";
		CommSelectDialog.callSelectDialg(this, title, actions, "中", 211);
	}

	/**
	 * Rebuilt on each resume so rows reflect the current user and config after returning from
	 * another screen. Each listener is attached only when ListItemLib returns a row.
	 */
	public void initViews() {
		String value1 = null;
		UserAccount user = App.ActiveUser();
		if (user!=null)
		{
			// Starts from the login account and switches to the mobile number only when a profile
			// exists and the number is non-empty; strNoNull covers the case with no active user.
			value1= user.loginAccount;
			if (null != user.getProfile() && !TextUtils.isEmpty(user.mobileNum)) 
			{
				value1= user.mobileNum;
			}
		}

		LinearLayout itemview = null;
		itemview = ListItemLib.initTextListItem(this, R.id.item_mobile, 0, "手机号",StrUtils.strNoNull(value1));
		if (itemview != null)
		{
			itemview.setOnClickListener(this);
		}

		itemview = null;
		itemview = ListItemLib.initTextListItem(this, R.id.item_changepwd, 0, "修改密码",(String)null,1);
		if (itemview != null)
		{
			itemview.setOnClickListener(this);
		}

		itemview = null;

		itemview = ListItemLib.initTextListItem(this, R.id.item_feedback, 0,"用户反馈", "QQ群:123456789",0);
		if (itemview != null)
		{
			itemview.setOnClickListener(this);
		}

		itemview = null;
		AppConfigManager.AppConfig config = null;

        AppVersion lastestversion = new AppVersion();
        config =  App.instance.getConfig();
        // True only when a newer version is known and its code is strictly higher. Example: 12
        // against 11 gives true; equal codes give false.
        boolean isNewVersion = (config.NewVersion==null)? false : (config.NewVersion.VersionCode>config.CurrentVersionCode)? true : false;

		if (isNewVersion)
		{
			itemview = ListItemLib.initTextListItem(this, R.id.item_checkupdate, 0, "检查更新","");
			if (itemview != null)
			{
				View imageMsg1 = itemview.findViewById(R.id.img_ico);
				// The img_ico badge on the update row is made visible only when a newer version is
				// known.
				if (imageMsg1!=null)
					imageMsg1.setVisibility(View.VISIBLE);
				itemview.setOnClickListener(this);
			}
		}
		else{
			itemview = ListItemLib.initTextListItem(this, R.id.item_checkupdate, 0, "检查更新", "");
			if (itemview != null)
			{
				itemview.setOnClickListener(this);
			}
		}

		itemview = null;
		itemview = ListItemLib.initTextListItem(this, R.id.item_about, 0, "关于",(String)null,1);
		if (itemview != null)
		{
			itemview.setOnClickListener(this);
		}

		itemview  = ListItemLib.initButtonListItem(this, R.id.item_logout, "退出登录");
		if (itemview != null)
		{
			itemview.setOnClickListener(this);
		}
		
		// The action button also ends in doLogout through onClick.
		final View  msgTip = this.findViewById(R.id.btn_action);
		if (msgTip != null)
		{
        	msgTip.setOnClickListener(this);
		}
	}
	
	/**
	 * A fast click skips both the local dispatch and super.onClick. The early returns in the
	 * update case also skip super.onClick.
	 */
	public void  onClick(View v)
	{
		if (!isFastClick())
		{
			AppConfigManager.AppConfig config = null;
			config =  App.instance.getConfig();

			switch (v.getId()) {

			case R.id.item_changepwd :
			{
				doShowChangePwd();
			}break;
			case R.id.item_feedback :
			{
				doCopyFeedBack();
			}break;
			case R.id.item_checkupdate :
			{
                AnalysisManager.addEvent(this, "10701");
                // When a newer version is already known, it needs a network unless the package is
                // already downloaded, refuses while a download runs, and otherwise opens the
                // install dialog; the break skips the online check.
                int iscurHaveNewVersion = (config.NewVersion == null) ? 0 :(config.NewVersion.VersionCode>config.CurrentVersionCode)? 1 : 0;
                NetState netState = new NetState();
                if (iscurHaveNewVersion==1)
                {
                    if (!netState.isNetworkConnected() && !App.core.getUpdateManager().IsVersionDownload())
                    {
                        Toast.makeText(this, "请连接网络以便下载更新包", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if (App.core.getUpdateManager().IsDownloading())
                    {
                        Toast.makeText(this, "当前正在更新中", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    showInstallUpdateConfirmDialog();
                    break;
                }

                // CheckUpdate can throw IOException and runs off the UI thread. Results go back as
                // a broadcast for a new or ignored version, message 1 for no new version, or
                // message 3 on IOException. Any other code produces nothing.
                new Thread(){
                    public void run(){
                        try	{
                            int updateCode = App.core.getUpdateManager().CheckUpdate(false);
                            if (updateCode == UpdateManager.UPDATE_NEW || updateCode == UpdateManager.UPDATE_NEW_IGNORE) {
                                App.instance.sendBroadcast("com.app.update.prepared", null);
                            } else if (updateCode == UpdateManager.UPDATE_NOT_NEWVERSION) {
                                Message m = new Message();
                                m.what = 1;
                                ShowToastHandler.sendMessage(m);
                            }
                        } catch (IOException e) {
                            Message m = new Message();
                            m.what = 3;
                            ShowToastHandler.sendMessage(m);
                        }

                    }
                }
                        .start();
			} break;
			case R.id.item_about :
			{
				doShowAbout();
			}break;
			case R.id.item_logout :
			{
                AnalysisManager.addEvent(this, "10102");
				doLogout();
			}break;
			case R.id.btn_action :
			{
				doLogout();
			}break;

			default:
				break;
			}
			// Runs after local dispatch for every accepted click, including ids handled above.
			super.onClick(v);
		}
		
	}
	
	/**
	 * Request code 202 has no case in onActivityResult, so its result falls to the default branch.
	 */
	private void showInstallUpdateConfirmDialog()
	{
		final Intent takePixIntent = new Intent();
		takePixIntent.setClass(this, AppUpdateDialog.class);
		startActivityForResult(takePixIntent, 202);
	}
	
	/**
	 * Copies only when all of these hold: request 212, RESULT_OK, a non-null intent, a
	 * dialog.result equal to the copy label, and non-empty text. android.content.ClipboardManager
	 * needs API 11, hence the version check and the lint suppression.
	 */
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
			case 212 :
				if (RESULT_OK == resultCode && intent != null)
				{
					String result = intent.getStringExtra("dialog.result");
					if (idStr(R.string.button_copy).equals(result))
	                {
	                    String selectValue = intent.getStringExtra("param.returnback");
	                    if (!TextUtils.isEmpty(selectValue))
	                    {
	                    	if (Build.VERSION.SDK_INT >= 11) 
	                    	{
	                    		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	                    		if (cmb != null) 
	                    		{
	                    			cmb.setText(selectValue);
	                    			App.showToast(idStr(R.string.copy_clipboard));
	                    		}
	                    		else 
	                    		{
	                    			App.showToast(idStr(R.string.android_os_low));
	                    		}
	                    	}
	                    	else
	                    	{
	                    		App.showToast(idStr(R.string.android_os_low));
	                    	} 
	                    }
	                }
	                
				}
				break;
			
			default:
				break;
		}
		
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. That
	 * is the UI thread, which lets the worker thread's messages become toasts there.
	 */
	private Handler ShowToastHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://最新版本
                    Toast.makeText(App.instance, "已是最新版本，无需升级", Toast.LENGTH_SHORT).show();
                    break;
                case 2://自动安装提示
                    showInstallUpdateConfirmDialog();
                    break;
                case 3://SD卡已满或不可用提示
                    Toast.makeText(App.instance, "SD卡已满或不可用", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


	CompleteReceiver completeReceiver;
    /**
     * Reads the download id extra, using -1 when absent.
     */
    class CompleteReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent) {
			//下载完成ID
			long mCompleteID = intent.getLongExtra("extra_download_id", -1);
		}
    }
    
	protected void onDestroy()
    {
        super.onDestroy();
    }


	protected void onResume()
    {
        super.onResume();
		// Rereads the activity type from the launching intent before the rows are rebuilt.
		mActivityType = getIntent().getStringExtra("activity.type");
		initViews();
    }
	
        
        
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // The layout must be set before initBackButton and initViews, since both look up views by
        // id.
        setContentView(R.layout.activity_user_setting);
		mActivityType = getIntent().getStringExtra("activity.type");
		
		this.initBackButton();
		this.initViews();
	}
	
}
