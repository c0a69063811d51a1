/*
 * Collects the active user's real name and industry direction, saves them locally with
 * DVStorage.saveUserProfile2, uploads the profile in the background and then opens
 * UserInfoActivity. The industry choice comes back from TagSelectActivity through onActivityResult
 * under request code 211 and is written into the profile at once. The name is written only when
 * the next-step row or the action button passes verifyInputData. Back navigation is blocked both
 * by hiding the back button and by swallowing the back key, so the next-step path is the only way
 * off this screen shown here.
 */
package com.talbenor.dragonvein.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.Log;

public class UserInfoGuideActivity extends BaseAppActivity {
	private final static String LOGTAG = UserInfoGuideActivity.class.getSimpleName();
	/**
	 * Set when an upload starts and never cleared in this class; it stops repeated taps from
	 * starting a second UploadUserInfoTask before onPostExecute finishes the screen.
	 */
	private boolean mUploading = false;

	/**
	 * Moves on only after verifyInputData has stored the name and the upload has sent it with the
	 * industry, so that UserInfoActivity's download cannot take them back. Finishing this screen
	 * keeps it off the back stack, so the guide cannot be returned to.
	 */
	private void doNextStepAction() {
        if (mUploading) {
        	return;
        }
        if (!verifyInputData()) {
        	return;
        }
        
		mUploading = true;
		new UploadUserInfoTask().execute();
	}
	
	/**
	 * Runs the upload off the main thread; onPostExecute moves on whatever the upload did, since
	 * doInBackground returns nothing to check.
	 */
	private class UploadUserInfoTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			(new UserUtils()).uploadUserInfos(null, App.ActiveUser());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			redirectToActivity(UserInfoActivity.class);
			
			finish();
		}
	}
	
    private void doSelectIndustryWorkField() {
    	UserAccount user = App.ActiveUser();
    	if (null == user || null == user.getProfile()) return;
    	
		Intent intent = new Intent();
		intent.setClass(this, TagSelectActivity.class);
		intent.putExtra("activity.type", "activity.type.industry");
		intent.putExtra("tag.industry.id", "0");
		intent.putExtra("tag.work.id", "");
        // Request code 211 must match the case handled in onActivityResult.
        startActivityForResult(intent, 211);		
    }
    
	private void initViews() {
		initBackButton();
		View btnBack = this.findViewById(R.id.btnback);
		if (btnBack != null) {
			btnBack.setVisibility(View.GONE);
		}
		
		// Only the value "activity.type.user.register" gives the registration title and button
		// text; any other or missing value takes the else branch.
		mActivityType = getIntent().getStringExtra("activity.param");
		if ("activity.type.user.register".equals(mActivityType)) {
			initTitle("完善注册信息");
			ListItemLib.initButtonListItem(this, R.id.item_nextstep, "完成注册");
		} else {
			initTitle("请输入基本信息");
			ListItemLib.initButtonListItem(this, R.id.item_nextstep, "下一步");
		}
				
		ListItemLib.initEditListItem(this, R.id.item_name, 0, "真实姓名", null);
		
		View uiViewItem = ListItemLib.initTextListItem(this, R.id.item_industry, 0, "行业方向", null, 1);
		if (uiViewItem != null) {
			uiViewItem.setOnClickListener(this);
		}
		
		uiViewItem = ListItemLib.getViewItem(this, R.id.item_nextstep);			
		if (uiViewItem != null) {
			uiViewItem.setOnClickListener(this);
		}
		
	}
	
	/**
	 * Writes the name into the active user and saves the profile as a side effect, so a passing
	 * check has already persisted the name before any upload starts. An empty name shows a toast,
	 * focuses the field and leaves the profile untouched.
	 */
	private boolean verifyInputData() {		
		boolean bIsOK = false;
		String name = ListItemLib.getEditItemText(this, R.id.item_name);		
		if (!TextUtils.isEmpty(name)) {
			UserAccount user = App.ActiveUser();
			user.name = name;
			bIsOK = true;
			DVStorage.saveUserProfile2(App.ActiveUser());
		} else {
			App.showToast("请输入您的姓名");
			EditText edtItem = ListItemLib.getItemEdit(this, R.id.item_name);
			if (edtItem != null) edtItem.requestFocus();
		}
		return bIsOK;
	}
	
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        Log.d(LOGTAG + "onActivityResult" + requestCode + resultCode);
        switch(requestCode) {
        case 211: //行业选择
        	if (data != null) {
    			String type = data.getStringExtra("activity.type");
    			if ("activity.type.industry".equals(type)) {
    	        	UserAccount.ProfileInfo profile = App.ActiveUser().getProfile();
    	        	if (null != profile) {
               			profile.industryId = data.getStringExtra("tag.industry.id");
            			profile.industryName = data.getStringExtra("tag.industry.name");
                		
            			profile.workFieldId = data.getStringExtra("tag.work.id");
            			profile.workFieldName = data.getStringExtra("tag.work.name");
            			// For example, industry "IT" with work field "Mobile" is displayed as
            			// "IT/Mobile", while an empty work field shows just "IT".
            			if (TextUtils.isEmpty(profile.workFieldName))
            				profile.industryDisplayName = profile.industryName;
            			else 
            				profile.industryDisplayName = profile.industryName + "/" + profile.workFieldName;
            			
        				// Saved here, independent of the next-step check, so the industry is kept
        				// even if the name is never entered.
        				DVStorage.saveUserProfile2(App.ActiveUser());
        				
           			 	ListItemLib.updateTextListItem(this, R.id.item_industry, profile.industryDisplayName);    	        				
    	        	}
    			}    			
        	}
        	break;
        	
        }
    }
	
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
		case R.id.item_industry:
			doSelectIndustryWorkField();
			break;
		case R.id.item_nextstep:
			doNextStepAction();
			break;
    	// The action button takes the same path as the next-step row; super.onClick still runs
    	// afterwards for every id.
    	case R.id.btn_action:
    		doNextStepAction();
    		break;
        }
        super.onClick(v);
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myinfo_guide);
		
		initViews();
	}
	
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// the back key is swallowed on this screen
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Returning true stops the default back handling, which would otherwise finish the
    		// activity.
    		return true;
    	}    	
    	return super.onKeyDown(keyCode, event);
    }	
	
    @Override
    protected void onResume() {
    	super.onResume();
    }
}
