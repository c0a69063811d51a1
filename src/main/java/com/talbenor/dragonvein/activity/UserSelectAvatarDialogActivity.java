/*
 * Bottom-anchored, full-width picker that asks where a new avatar picture should come from and
 * returns the choice as a result code. showPicSourceSelectDialog starts it for a result with
 * request code 203 and the select type "pic", and initViews builds the two-button layout only for
 * that type. The photograph button answers 2001 and the album button 2002. A touch outside the
 * window closes it with no result set, which the caller receives as cancelled.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.talbenor.app.activity.AppDialogActivity;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.R;
import com.talbenor.libs.Log;

public class UserSelectAvatarDialogActivity extends AppDialogActivity {
	private static final String SELECT_TYPE = "select_type";
	
	private static final String PIC_SOURCE_SELECTDIALOG = "pic";
	
	private void initSelectPicSourceDialog() {
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_dialog_selectavator);
        
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
	    
        View view = this.findViewById(R.id.btnDialog1);	        	        
	    updateViewText(view, idStr(R.string.action_photograph));
	    view.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {	        	
	        	Intent i = new Intent();
	            // The caller distinguishes the photograph choice (2001) from the album choice
	            // (2002) by resultCode under request 203.
	            setResult(2001, i);	            
	            finish();
	        }	        
	    });
	    
        view = this.findViewById(R.id.btnDialog2);	        	        
	    updateViewText(view, idStr(R.string.action_getpicfromalbum));
	    view.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent i = new Intent();
	            setResult(2002, i);
	            finish();
	        }	        
	    });	    
	}
	
    @SuppressLint("NewApi")
    private void initViews() {
		if (Build.VERSION.SDK_INT >= 11) {
			// Lets the system close the dialog on an outside touch on API 11 and above;
			// onTouchEvent repeats the check by hand, which also covers older versions.
			setFinishOnTouchOutside(true);
		}
		
    	Log.d("UserSelectAvatarDialogActivity initViews");
    	
    	Intent intent = getIntent();
        String type = intent.getStringExtra(SELECT_TYPE);
        
        // Only the "pic" type builds the layout; any other or missing type sets no content view
        // here.
        if (!TextUtils.isEmpty(type) && type.equals(PIC_SOURCE_SELECTDIALOG)) {	        
	        Log.d("UserSelectAvatarDialogActivity pic_source_selectdialog");
	        initSelectPicSourceDialog();
        } 
        
    }    
    
    /**
     * Widens the window by the scaled touch slop on each side, so a touch just past the edge still
     * counts as inside. For example, with a 300-pixel-wide decor view and a slop of 16, x from -16
     * to 316 is inside and x = 317 is out.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }    
    
    /**
     * 203 is the request code the calling activity's onActivityResult must match.
     */
    public static void showPicSourceSelectDialog(BaseAppActivity activity) {    	
		Intent intent = new Intent(activity, UserSelectAvatarDialogActivity.class);
		intent.putExtra(UserSelectAvatarDialogActivity.SELECT_TYPE, UserSelectAvatarDialogActivity.PIC_SOURCE_SELECTDIALOG);
		activity.startActivityForResult(intent, 203);      		   
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initViews();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down outside the window closes the dialog and is consumed here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
    
}
