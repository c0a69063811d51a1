/*
 * Builds the personal "my" tab: a list of rows headed by the active user's name, company caption
 * and avatar, followed by mobile number, update, feedback, about and logout rows. onCreate sets
 * the layout and then calls initViews, which sets up each row and makes this activity its click
 * listener. onClick then sends each row id to another activity, a dialog or the user manager.
 * onResume rebuilds the header and the update row and starts an avatar upload when the account is
 * flagged. The feedback copy dialog reports back through onActivityResult with request code 212,
 * and the update confirm dialog with 202.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbenor.app.AppVersion;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.AppAboutActivity;
import com.talbenor.app.activity.AppUpdateDialog;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.activity.UserPwdChangeActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.UpdateManager;
import com.talbenor.dragonvein.libs.PhoneNumUtils;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.libs.StrUtils;
import com.talbenor.net.NetState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *  我的
 *
 */
public class Tab4Activity extends BaseAppActivity implements IView {

private static final String LOGTAG = Tab4Activity.class.getSimpleName();


	private void runTest()
	{
				
	}
    /**
     * 	show the title
     */
    private void initHead()
    {
    	// The title row shows only the user's name and is clickable, so onClick can open a contact
    	// card from it.
    	LinearLayout item = ListItemLib.initTextListItem(this,R.id.item_mytitle, 0, mUserAccount.name, null);
    	if (null != item)
    	{
    		item.setOnClickListener(this);
    	}
    	
    	// The combined company and job caption goes into the separate txt_company view, not into
    	// the title row.
    	String caption = ChaoticUtil.makeJobTitle(mUserAccount.companyName,mUserAccount.jobTitle,false);
    	
    	View txtCompany = findViewById(R.id.txt_company);
    	updateViewText(txtCompany, caption);
  	
    	// The avatar is loaded last because initAvatar finds its ImageView inside the item_mytitle
    	// row set up just above.
    	initAvatar();
    }
    
    /**
     * Picks the avatar source in order: a cached local thumbnail, then a remote image through
     * ImageLoader, then a text avatar drawn from the user's name.
     */
    private void initAvatar()
    {
    	Log.d(LOGTAG + " initAvatar 1:" + mUserAccount.name);

    	// initial icon
    	ImageView icon = ListItemLib.getItemImageView(this, R.id.item_mytitle, R.id.img_avatar);
    	if (null != icon)
    	{
    		 Log.d(LOGTAG + " initAvatar 2:" + mUserAccount.name);

    	    // FIT_XY stretches whichever image ends up here to fill the view.
    	    icon.setScaleType(ImageView.ScaleType.FIT_XY);

    	    // The thumbnail path for a null id is tried first; the path for the account's avatarId
    	    // is checked only when no file exists there.
    	    String origefilename = mUserAccount.getUserAvatarThumbFileUrl(null);
    	    File f = new File(origefilename);
    	    if (!f.exists())
    	    {
    	    	origefilename = mUserAccount.getUserAvatarThumbFileUrl(mUserAccount.avatarId);
    	    	f = new File(origefilename);
    	    }
    	    
    	    if (f.exists())
    	    {
    	    	// decodeFile can return null for an unreadable file; the method then skips the
    	    	// early return and falls through to the remote or text avatar below.
    	    	Bitmap bitmap = BitmapFactory.decodeFile(origefilename);
    	    	if (null != bitmap)	
    	    	{
    	    		 // Wraps the bitmap with a corner radius of 15 and a margin of 0; the return
    	    		 // skips the remote load completely.
    	    		 RoundedBitmapDisplayer.RoundedDrawable dawer = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, 15, 0);
    	    		 icon.setImageDrawable(dawer);
    	    		 return;
    	    	}
    	    }
    	    else
    	    {
    	    	// With no cached file a download is requested from the user manager, but the code
    	    	// still goes on to show something now.
    	    	App.core.getUserManager().downloadUserAvatar();
    	    }
    	    String avartId = mUserAccount.avatarId; 
			// Both "0" and the literal string "null" count as no avatar, so either one leads to
			// the text avatar instead of a server URL.
			if ("0".equals(avartId))
			{
				avartId = null;
			}
			if ("null".equals(avartId))
			{
				avartId = null;
			}

    	    if (!TextUtils.isEmpty(avartId))
		    {
    	    	// The remote URL comes from the configured server setting for this avatarId; the
    	    	// value 10 is passed to the shared image-loader options helper.
    	    	ImageLoader.getInstance().displayImage(App.instance.getConfig().serverSetting.getAvatarUrl(mUserAccount.avatarId,null), icon,
    	    				ChaoticUtil.getImageLoaderOption(10));
		    }
    	    else
    	    {
    	    	ChaoticUtil.setTextAvatar(icon,mUserAccount.name);
    	    }
    	}
    }
        
    private void initMobileItem()
    {
    	// The login account is the default subtitle; mobileNum replaces it only when a profile
    	// exists and mobileNum is non-empty. With no user, null goes through strNoNull.
    	String mobileno = null;
    	UserAccount user = this.mUserAccount;
    	if (user != null)
    	{
    		mobileno = user.loginAccount;
    		if (user.getProfile() != null && !TextUtils.isEmpty(user.mobileNum))
    		{
    			mobileno = user.mobileNum;
    		}
    	}
    	
    	View item = ListItemLib.initTextListItem(this,R.id.item_mobile, 0, idStr(R.string.mobilenum1), StrUtils.strNoNull(mobileno));
    	if (null != item)
    	{
    		item.setOnClickListener(this);
    	}
    }
    
    private void initUpdateItem()
    {
        new AppVersion();
    	AppConfigManager.AppConfig config = App.instance.getConfig();
 
    	// An update is flagged only when NewVersion exists and its VersionCode is strictly
    	// greater; for example 12 against a current 11 sets it, while 11 against 11 does not.
    	boolean sign = false;
        
        if (config.NewVersion != null)
        {
        	if (config.NewVersion.VersionCode > config.CurrentVersionCode)
        	{
        		sign = true;
        	}
        }

    	if (sign)
    	{
        	// A pending update passes an empty-string subtitle and shows img_ico. The other branch
        	// passes null and leaves img_ico's visibility as it was.
        	View view = ListItemLib.initTextListItem(this,R.id.item_checkupdate, 0, idStr(R.string.checkupdate),"");
        	if (null != view)
        	{
        		View icon = view.findViewById(R.id.img_ico);
        		if (null != icon)
        		{
        			icon.setVisibility(View.VISIBLE);
        		}
        		
        		view.setOnClickListener(this);
        	}
    	}
    	else
    	{
        	View view = ListItemLib.initTextListItem(this,R.id.item_checkupdate, 0, idStr(R.string.checkupdate),null);
        	if (null != view)
        	{        	
        		view.setOnClickListener(this);
        	}    		
    	}
    }

    private void doCopyFeedBack()
    {
   		// Offers copy and cancel in a select dialog under request code 212; case 212 of
   		// onActivityResult reads back dialog.result and param.returnback.
   		ArrayList<String> selectList = new ArrayList<String>();
		
		selectList.add(idStr(R.string.button_copy));
		selectList.add(idStr(R.string.button_cancel));
		

		CommSelectDialog2.callSelectDialg(this,
				"",
				selectList,
				idStr(R.string.button_copy),
				212,
				"123456789");
		
    }
    
    
    private void doLogout()
    {
    	// Both the logout row and btn_action reach this method.
    	App.core.getUserManager().activeUserLogout();
    }
    
    private void doShowAbout()
    {
      	Intent i = new Intent();
    	i.setClass(Tab4Activity.this, AppAboutActivity.class);
    	// Request code 0 matches no case in onActivityResult, so the about screen's result is
    	// ignored.
    	this.startActivityForResult(i, 0);    	
    }
    private void doShowChangePwd()
    {
      	Intent i = new Intent();
    	i.setClass(Tab4Activity.this, UserPwdChangeActivity.class);
    	// Same as doShowAbout: request code 0, so no result is handled.
    	this.startActivityForResult(i, 0);    	   	
    }
    private void doVisitFriend()
    {
    	// The SMS text is a fixed prefix, the user's name, a comma string and the invite text; the
    	// recipient is left as an empty string.
    	String msg = "我是" + mUserAccount.name + idStr(R.string.comma) + idStr(R.string.friend_sms_visit);
    	PhoneNumUtils.doCallSendSms(this, "", msg);
    }
/**
 * Each row is found by its own id, so the order of the blocks below only matters for initHead,
 * which comes last. The trailing 1 or 0 is passed to ListItemLib for each row; only the feedback
 * row passes 0.
 */
@Override
public void initViews()
    {
	Log.d(LOGTAG + " initViews begin");

    // myrealfeeds
    View itemFeed = ListItemLib.initTextListItem(this,R.id.item_myfeed_realname, 0, idStr(R.string.myrealfeeds),null,1);
    if (null != itemFeed)
    {
    	itemFeed.setOnClickListener(this);;
    }
   
    // toupdatemyifno
    View itemUpdate = ListItemLib.initTextListItem(this,R.id.item_updatemyinfo, 0, idStr(R.string.updatemyinfo),null,1);
    if (null != itemUpdate)
    {
    	itemUpdate.setOnClickListener(this);;
    }
    
    // 隐私设置
    View itemPrivate = ListItemLib.initTextListItem(this,R.id.item_myprivate, 0, idStr(R.string.myprivatepolicy),null,1);
    if (null != itemPrivate)
    {
    	itemPrivate.setOnClickListener(this);;
    }
 
    // 更新通讯录
    View itemContact = ListItemLib.initTextListItem(this,R.id.item_updatecontacts, 0, idStr(R.string.updatecontacts),null,1);
    if (null != itemContact)
    {
    	itemContact.setOnClickListener(this);;
    }

    // visit friend
    View ItemMenu = ListItemLib.initTextListItem(this,R.id.item_visitfriend, 0, idStr(R.string.inviteFriend),null, 1);
    if (null != ItemMenu)
    {
    	ItemMenu.setOnClickListener(this);;
    }
    
    // more
    View itemMore = ListItemLib.initTextListItem(this,R.id.item_more, 0, idStr(R.string.more),null, 1);
    if (null != itemMore)
    {
    	itemMore.setOnClickListener(this);;
    }

    initMobileItem();
    
    // change password
    View view3 = ListItemLib.initTextListItem(this,R.id.item_changepwd, 0, idStr(R.string.user_changepwd),null, 1);
    if (null != view3)
    {
    	view3.setOnClickListener(this);;
    }
    
     // feedback
     String subTitle = idStr(R.string.qqgroup) + idStr(R.string.colon) + "123456789";
     View view6 = ListItemLib.initTextListItem(this,R.id.item_feedback, 0, idStr(R.string.user_feedback),subTitle, 0);
     if (null != view6)
     {
     	view6.setOnClickListener(this);
     }
     
     initUpdateItem();
     // about
     View view7 = ListItemLib.initTextListItem(this,R.id.item_about, 0, idStr(R.string.about),null, 1);
     if (null != view7)
     {
     	view7.setOnClickListener(this);;
     }
     
     // logout
     View logout = ListItemLib.initButtonListItem(this,R.id.item_logout, idStr(R.string.user_logout));
     if (null != logout)
     {
     	logout.setOnClickListener(this);;
     }

     View btnAction = findViewById(R.id.btn_action);
     if ( btnAction != null)
     {
     	btnAction.setOnClickListener(this);;
     }
	 Log.d(LOGTAG + " initViews end");
	 // onResume calls initHead again, so on first display the header is built twice.
	 initHead();
    }


    private void showTestActivity()
    {
    }
    
    
    /**
     * Case 202 is accepted and does nothing. Case 212 goes on only with RESULT_OK, non-null data
     * and a dialog.result equal to the copy button's text.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
	    switch (requestCode) 
	    {
	    	case 202:
	    		break;
	    	case 212:
	    		if (Activity.RESULT_OK != resultCode)
	    		{
	    			break;
	    		}
	    		if (data == null)
	    		{
	    			break;
	    		}
	    		{
	    			String result = data.getStringExtra("dialog.result");
    				if (idStr(R.string.button_copy).equals(result))
    				{
    		    		String email = data.getStringExtra("param.returnback");
    		        	if (!TextUtils.isEmpty(email))
    		        	{ 
   		        		// On API 11 and above the text is copied through the clipboard service.
   		        		// Below that, or when the service is null, the android_os_low toast is
   		        		// shown instead.
   		        		if (Build.VERSION.SDK_INT >= 11)
   		        		{
    		        		ClipboardManager cm = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);     
    		                if(cm != null)
    		                {
    		                  cm.setText(email);     
   		                	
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
    	}
    }
    @Override 
    protected void onResume() 
    { 
    	super.onResume();
     	App.core.getAnalysisManager();
     	// The resume event is recorded through a static AnalysisManager method, paired with the
     	// pause event in onPause.
     	AnalysisManager.addActivityOnResumeEvent(this);

    	// The header and update row are rebuilt on every resume so changes made in other screens
    	// show up.
    	initHead();
    	initUpdateItem();
    	
		this.submitUserAvatar();
    } 

      
    @Override 
    protected void onPause() 
    { 
    	super.onPause();
    	App.core.getAnalysisManager();
    	AnalysisManager.addActivityOnPauseEvent(this);
    }
    
      
   @Override
 
    protected void onCreate(Bundle savedInstanceState) 
	     {
	         super.onCreate(savedInstanceState);
	         // The layout must be set before initViews, because every row lookup goes through
	         // findViewById.
	         setContentView(R.layout.activity_pagemy);
	    
	         initViews();  
	     }

   @Override
   public void onClick(View v)
   {
	   // isFastClick drops repeated taps before any dispatch. super.onClick still runs for every
	   // id that reaches the end of the switch, including ids not listed here.
	   if (isFastClick())
	   {
		   return;
	   }
	   
	   switch(v.getId())
	   {
		   case R.id.item_mytitle:
		   {
			   App.core.getContactManager().viewContactCard(this,0L);
		   }
		   break;

	   	   case R.id.item_updatemyinfo:
	   	   {
	    	Intent in = new Intent();
	    	in.setClass(this, UserInfoActivity.class);
	    	this.startActivity(in);
	   	   }
	   		break;

	   	case R.id.item_updatecontacts:
   	   {
		   Intent in = new Intent();
		   in.setClass(this, ContactsUploadActivity.class);
		   this.startActivity(in);
   	   }
   		break;

   	   case R.id.item_changepwd:
	   	   {
	   		   doShowChangePwd();
	   	   }
	   		break;
	   	case R.id.item_feedback:
	   	{
	   		doCopyFeedBack();
	   	}
	   	break;
	   	   case R.id.item_checkupdate:
		   {
			   AnalysisManager.addEvent(this, "10701");
			   
			   
			   // Uses the same strict VersionCode comparison as initUpdateItem.
			   AppConfigManager.AppConfig config = App.instance.getConfig();
		    	boolean hasNewVersion = false;
		        if (config.NewVersion != null)
		        {
		        	if (config.NewVersion.VersionCode > config.CurrentVersionCode)
		        	{
		        		hasNewVersion = true;
		        	}
		        }
		        NetState state = new NetState();
		        
				if (hasNewVersion)
				{
					// A known new version goes ahead when the network is connected or the package
					// is already downloaded; if a download is still running, only a toast is
					// shown.
					if (state.isNetworkConnected() || App.core.getUpdateManager().IsVersionDownload())
					{
						if (App.core.getUpdateManager().IsDownloading())
						{
			        		App.showToast(idStr(R.string.app_updating));
			        		return;
						}
						showInstallUpdateConfirmDialog();
					}
					else
					{
		        		App.showToast(idStr(R.string.app_update_neednet));
		        		return;
					}
				   // This break skips the background check below once a known new version has been
				   // handled.
				   break;
				}
				
			   // With no known new version, the check runs on a background thread. UPDATE_NEW and
			   // UPDATE_NEW_IGNORE broadcast com.app.update.prepared, which MainActivity answers with
			   // the update dialog. An IOException is reported as storage not available.
			   new Thread()
			   {
					@Override
					public void run() 
					{
						try
						{
							// The toasts below are posted from this worker thread; any result
							// other than the three named codes shows nothing.
							int result = App.core.getUpdateManager().CheckUpdate(false);
							if (result == UpdateManager.UPDATE_NEW || result == UpdateManager.UPDATE_NEW_IGNORE)
							{ 
								   App.instance.sendBroadcast("com.app.update.prepared", null);
							 }else if (result == UpdateManager.UPDATE_NOT_NEWVERSION)
							 {
								   App.showToast(idStr(R.string.app_update_islastest));
							 }
						}
							
						catch (IOException ex)
					  	{
						  	App.showToast(idStr(R.string.sdcard_not_available));
					  	}  
					}
			   }.start();
		   }
		   break;
		   
		   case R.id.item_visitfriend:
		   {
			   doVisitFriend();
		   }
		   break;

		   case R.id.item_about:
		   {
			   doShowAbout();
		   }
		   break;

		   case R.id.item_logout:
		   {
			  AnalysisManager.addEvent(this, "10102");
			  doLogout();
		   }
		   break;
		   
		   case R.id.item_more:
		   {
			Intent in = new Intent();
			in.setClass(this, UserSettingActivity.class);
			in.putExtra("activity.type", "activity.type.user.setting");
	    	in.putExtra("title", idStr(R.string.more));
	    	this.startActivity(in);	
		   }
		   break;

		   case R.id.item_myfeed_realname:
		   {
			Intent in = new Intent();
			in.setClass(this, UserFeedActivity.class);
			in.putExtra("activity.type", "activity.type.user.feed.name");
			this.startActivity(in);	
			   
		   }
		   break;
		   
		   case R.id.item_myprivate:
		   {
			Intent in = new Intent();
			in.setClass(this, UserSecuritySettingActivity.class);
			this.startActivity(in);	
		   }
		   break;

		   case R.id.btn_action:
		   {
			   	doLogout();
		   }
		   break;
	   }
	   
	   super.onClick(v);
   }
   
	private void showInstallUpdateConfirmDialog()
	{
		// Request code 202 links this dialog to the empty case 202 in onActivityResult.
		Intent i = new Intent(this,AppUpdateDialog.class);
		startActivityForResult(i, 202);
	}

   private void submitUserAvatar()
   {
	   Log.d(LOGTAG + " submitUserAvatar ");
	   
	   // The upload runs on a new thread only when userAvatarNeedUpdate is set; any exception is
	   // only logged, so the user sees nothing on failure.
	   if (mUserAccount.userAvatarNeedUpdate)
	   {
		   new Thread()
		    {
			   	@Override
		    	public void run() 
		    	{
			   		try
			   		{
			   			Log.d(LOGTAG + " upload avartar begin");
			   			new UserUtils().submitUserAvatar(null, mUserAccount);
		    		}
		    		catch (Exception e)
		    		{
		    			Log.d(LOGTAG + " upload avartar error:" +e.getMessage());
		    			e.printStackTrace();
		    		}
		    	}
    	}.start();
    }
   }
}
