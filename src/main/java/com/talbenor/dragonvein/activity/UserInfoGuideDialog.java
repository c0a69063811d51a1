/*
 * Shows a bottom-anchored, full-width dialog that tells the user how complete their profile is and
 * sends them to UserInfoActivity to fill it in. Callers go through showDialog, which opens it only
 * when completeness is below the threshold for the given scene.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.AppDialogActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;

public class UserInfoGuideDialog extends AppDialogActivity {
	private static final String LOGTAG = UserInfoGuideDialog.class.getSimpleName();

	/**
	 * Scene codes for showDialog; each has its own completeness threshold there.
	 */
	public static int SCENE_OPENCARD = 1;
	public static int SCENE_ADDFRIEND = 2;
	public static int SCENE_SENDMSG = 3;
	
	private void initViews() {
		//1. Button
		View view = findViewById(R.id.btn_action);
		updateViewText(view, "去完善资料");

		view = findViewById(R.id.btn_action);
		if (null != view) view.setOnClickListener(this);
		
		TextView uiText = (TextView)findViewById(R.id.text_content);
		if (null != uiText) {
			// Clamped to 0..100 before formatting: 120 shows as "100%" and -5 as "0%".
			int value = App.ActiveUser().infoCompletePercent;
			if (100 < value) value = 100;
			
			uiText.setText(this.getString(R.string.userinfo_guide, (value < 0 ? 0: value) + "%"));
		}
	}
	
	/**
	 * Returns true only when the dialog was launched; a null account returns false. Opening a card
	 * needs 45, adding a friend 65 and sending a message 85, so a user at 60 skips the guide for a
	 * card but sees it for a friend request. An unknown scene shows it.
	 */
	public static boolean showDialog(Context context, UserAccount account, int scene, int openCardNumber) {
		if (null == account) return false;
		
		// the guide is skipped once the profile is complete enough for the scene
		boolean isShown = false;
		if (SCENE_OPENCARD == scene && account.infoCompletePercent >= 45) {
			
		} else if (SCENE_ADDFRIEND == scene && account.infoCompletePercent >= 65) {
			
		} else if (SCENE_SENDMSG == scene && account.infoCompletePercent >= 85) {
			
		} else {
			Intent intent = new Intent();
			intent.setClass(context, UserInfoGuideDialog.class);
			context.startActivity(intent);
			isShown = true;		
		}
		return isShown;
	}
	
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.btn_action:
    		Intent intent = new Intent();
    		intent.setClass(this, UserInfoActivity.class);
    		startActivity(intent);
    		
    		// RESULT_OK is set before finishing so a caller that started this for a result can
    		// tell the user went on to the profile screen.
    		setResult(RESULT_OK, new Intent());
     		this.finish();
    		break;
    	}
        super.onClick(v);
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_dialog_userinfo);
        
		// Outside touches do not dismiss the dialog; the call is limited to API 11 and above,
		// where setFinishOnTouchOutside exists.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}        
        
		Display d = getWindowManager().getDefaultDisplay();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);        
        
        initViews();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		System.gc();     
    }	    
}
