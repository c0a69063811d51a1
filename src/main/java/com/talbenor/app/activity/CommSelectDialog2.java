/*
 * Offers a list of strings as a column of buttons in a full-width bottom dialog and returns the
 * label of whichever one is tapped. callSelectDialg packs the list and a type tag into the intent,
 * and its second form also adds a "param.returnback" value. initViews inflates one row per
 * non-empty item into layoutDialogButtons. onClick sends the tapped label back with RESULT_OK
 * together with the type and the returnback value.
 */
package com.talbenor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talbenor.widget.R;

import java.util.ArrayList;
import java.util.List;

public class CommSelectDialog2 extends AppDialogActivity {

	private static final String LOGTAG = CommSelectDialog2.class.getSimpleName();
	
	public static void callSelectDialg(Activity activity, String activityType, ArrayList<String> data1, String selectedPos, int reqId){
		Intent intent = new Intent();
		intent.setClass(activity, CommSelectDialog2.class);
		intent.putExtra("activity.type", activityType);
		intent.putStringArrayListExtra("select.data1", data1);
		intent.putExtra("select.pos", selectedPos);
		activity.startActivityForResult(intent, reqId);
	}
	
	/**
	 * orgPos is read here only to be copied into the result intent under the same key.
	 */
	public static void callSelectDialg(Activity activity, String activityType, ArrayList<String> data1, String selectedPos, int reqId, String orgPos){
		Intent intent = new Intent();
		intent.setClass(activity, CommSelectDialog2.class);
		intent.putExtra("activity.type", activityType);
		intent.putStringArrayListExtra("select.data1", data1);
		intent.putExtra("select.pos", selectedPos);
		intent.putExtra("param.returnback", orgPos);
		activity.startActivityForResult(intent, reqId);
	}	
	
	@SuppressWarnings("unused")
	private List<String> mItems1 = null;
	

  
	private void initFirstSelectPosition(Intent intent){
        		
	}
	
	
	private void initViews(){
		ViewGroup layout = (ViewGroup) findViewById(R.id.layoutDialogButtons);
		if (layout != null) {
			Intent intent = getIntent();
			mItems1 = intent.getStringArrayListExtra("select.data1");
			
			if (mItems1 != null) {
				for (int i = 0; i < mItems1.size(); i ++){
					String item = mItems1.get(i);
					
					// Empty or null items get no row, so [a, "", b] shows two buttons, in list
					// order.
					if (!TextUtils.isEmpty(item)){
						View view = getLayoutInflater().inflate(R.layout.listitem_button2, null);
						if (view != null){
							// The row and its inner button both use this activity as listener, so
							// tapping either one picks the item.
							view.setOnClickListener(this);
							
							View btnItem = view.findViewById(R.id.btn_action);
							if (btnItem != null){
								updateViewText(btnItem, item);
								btnItem.setOnClickListener(this);				
							} 							
							layout.addView(view);									
						}
					} 
				}
			}
		} 
	}

	@Override
	public void onClick(View v) {
		// For a row, the button is looked up inside it, and a view without one is ignored and the
		// dialog stays open.
		View btnItem = null;
		if (R.id.btn_action == v.getId()) {
			btnItem = v;
		} else {
			btnItem = v.findViewById(R.id.btn_action);
		}
		
		if (btnItem != null){
			Intent intent = new Intent();
			intent.putExtra("dialog.result", getViewText(btnItem));
			intent.putExtra("activity.type", mActivityType);
			// Copied from the launch intent, so it is null when the first callSelectDialg form was
			// used.
			intent.putExtra("param.returnback", getIntent().getStringExtra("param.returnback"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mActivityType = intent.getStringExtra("activity.type");
		
		getWindow().setGravity(Gravity.BOTTOM);

		setContentView(R.layout.activity_dialog_commselect2);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		Display d = getWindowManager().getDefaultDisplay();
		Window wnd = getWindow();
		WindowManager.LayoutParams params = wnd.getAttributes();
		params.width = d.getWidth();
		wnd.setAttributes(params);

		initViews();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	
}
