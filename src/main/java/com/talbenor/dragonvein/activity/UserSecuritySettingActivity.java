/*
 * Lets the user choose who may add them as a friend, with two checkbox rows that act as a radio
 * pair: friends of friends, or everyone. Both map to the single flag is_addme_byall on the active
 * user. updateCheckStatus unchecks the other box when one is checked, re-checks a box the user
 * tries to clear, and uploads and saves the profile when the flag changes. Row clicks, checkbox
 * changes and the programmatic toggles they trigger all funnel through updateCheckStatus, guarded
 * by isDisableCheckEvent.
 */
package com.talbenor.dragonvein.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.Log;

public class UserSecuritySettingActivity extends BaseAppActivity {
	private final static String LOGTAG = UserSecuritySettingActivity.class.getSimpleName();

	/**
	 * True while updateCheckStatus toggles the other checkbox, so the listener that toggle fires
	 * returns at once instead of re-entering the radio logic.
	 */
	private boolean isDisableCheckEvent = false;
	
	private void initViews() {
		initBackButton();
		initTitle("我的隐私策略");
		
		ListItemLib.initTextListItem(this, R.id.item_group_add, 0, "谁可以加我为好友", null);

		LinearLayout uiViewItem = ListItemLib.initCheckRadioListItem(this, R.id.item_add_friendd2, 0, "好友的好友", false);
        if (uiViewItem != null) {
        	// Clicking a row whose box is unchecked goes through the else branch of
        	// updateCheckStatus, which checks the box; that fires the checkbox listener with true
        	// and runs the radio logic.
        	uiViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox uiCheckBox1 = ListItemLib.getItemCheckBox((View)v);
                    if (null != uiCheckBox1) {
                    	if (!uiCheckBox1.isChecked()) {
                    		updateCheckStatus(false, R.id.item_add_friendd2);
                    	}                	
                    }
                }
            });
        }

		CheckBox uiCheckItem = ListItemLib.getItemCheckBox(this, R.id.item_add_friendd2);
		if (null != uiCheckItem) {
			// The initial state is set before the listener is attached, so restoring it does not
			// upload or save.
			if (!App.ActiveUser().is_addme_byall)
				uiCheckItem.setChecked(true);
			uiCheckItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d(LOGTAG + " check add friend d2");					
					updateCheckStatus(isChecked, R.id.item_add_friendd2);
				}
			});			
		}
		
		uiViewItem = ListItemLib.initCheckRadioListItem(this, R.id.item_add_all, 0, "所有人", false);	
        if (uiViewItem != null) {
        	uiViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox uiCheckBox1 = ListItemLib.getItemCheckBox((View)v);
                    if (null != uiCheckBox1) {
                    	if (!uiCheckBox1.isChecked()) {
                    		updateCheckStatus(false, R.id.item_add_all);
                    	}
                    }
                }
            });
        }
		
		uiCheckItem = ListItemLib.getItemCheckBox(this, R.id.item_add_all);
		if (null != uiCheckItem) {
			if (App.ActiveUser().is_addme_byall)
				uiCheckItem.setChecked(true);
			uiCheckItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					updateCheckStatus(isChecked, R.id.item_add_all);
				}
			});						
		}
	}
	
	/**
	 * Worked case: with is_addme_byall false, checking "everyone" calls this with true and
	 * item_add_all. The flag becomes true, the profile is uploaded and saved, and the
	 * friends-of-friends box is unchecked under the guard. Picking the choice already in effect
	 * changes no flag and sends nothing.
	 */
	private void updateCheckStatus(boolean isChecked, int curentViewId) {
		if (isDisableCheckEvent) return;
		
		if (isChecked) {	//选中某一项，取消另一项
			isDisableCheckEvent = true;
			try {
	    		CheckBox uiCheckBox1 = null;
	    		if (R.id.item_add_all == curentViewId) {
	    			if (!App.ActiveUser().is_addme_byall) {
	    				App.ActiveUser().is_addme_byall = true;
	    				(new UserUtils()).uploadUserInfos(null, App.ActiveUser());	
	    				DVStorage.saveUserProfile2(App.ActiveUser());
	    			}
	    			uiCheckBox1 = ListItemLib.getItemCheckBox(this, R.id.item_add_friendd2);
	    		} 
	    		if (R.id.item_add_friendd2 == curentViewId) {
	    			if (App.ActiveUser().is_addme_byall) {
	    				App.ActiveUser().is_addme_byall = false;
	    				(new UserUtils()).uploadUserInfos(null, App.ActiveUser());	
	    				DVStorage.saveUserProfile2(App.ActiveUser());
	    			}
	    			uiCheckBox1 = ListItemLib.getItemCheckBox(this, R.id.item_add_all);		    		
	    		}
	    		if (null != uiCheckBox1) {					
	    			// Always false here, because this branch runs only when isChecked is true.
	    			uiCheckBox1.setChecked(isChecked ? false : true);
	    		}			
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so an exception while uploading or saving cannot leave later
				// check events ignored.
				isDisableCheckEvent = false;				
			}
		} else {
			// Unchecking is refused by setting the box back to checked, which re-enters this
			// method with true and unchecks the other row.
			CheckBox uiCheckBox1 = ListItemLib.getItemCheckBox(this, curentViewId);
			if (null != uiCheckBox1) {
				uiCheckBox1.setChecked(isChecked ? false : true);
			}			
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_security);
		
		initViews();
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();    	
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    }	
}
