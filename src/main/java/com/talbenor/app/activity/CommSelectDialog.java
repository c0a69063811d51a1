/*
 * Lets the user pick one string from a list on a scrolling wheel in a full-width bottom dialog and
 * returns that choice. Callers start it through callSelectDialg, which packs the list, the
 * preselected value and a type tag into the intent. initWheelView builds the wheel and
 * initFirstSelectPosition moves it to the preselected value. The wheel listener then keeps
 * mSelectedIndex and mSelectedItem current, and the button returns mSelectedItem under
 * "dialog.result" with RESULT_OK.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talbenor.dragonvein.view.WheelView;
import com.talbenor.libs.Log;
import com.talbenor.widget.R;

import java.util.ArrayList;
import java.util.List;

public class CommSelectDialog extends AppDialogActivity {

	private static final String LOGTAG = CommSelectDialog.class.getSimpleName();
	
	/**
	 * selectedPos is matched against item text, not an index; reqId comes back to the caller's
	 * onActivityResult.
	 */
	public static void callSelectDialg(Activity activity, String activityType, ArrayList<String> data1, String selectedPos, int reqId){
		Intent intent = new Intent();
		intent.setClass(activity, CommSelectDialog.class);
		intent.putExtra("activity.type", activityType);
		intent.putStringArrayListExtra("select.data1", data1);
		intent.putExtra("select.pos", selectedPos);
		activity.startActivityForResult(intent, reqId);
	}
	
	private List<String> mItems1 = null;
	private WheelView mWheelView1 = null;
	
	/**
	 * mSelectedItem stays "" when the list is missing or empty, and the button then returns that.
	 */
	private int mSelectedIndex = 0;
	private String mSelectedItem = "";
	
	/**
	 * initWheelView later replaces mItems1 with the intent's list, which may be null.
	 */
	public List<String> getItems1(){
		if (mItems1 == null){
			mItems1 = new ArrayList<String>();
		}
		
		return mItems1;
	}

	private void initFirstSelectPosition(Intent intent){
		
		if ((intent != null)
				&& (mItems1 != null)
				&& ((1) <= mItems1.size())
				){
			// The first item is the default when select.pos is empty or matches nothing. The loop
			// does not break, so the last match wins: for items [a, b, a] and select.pos "a",
			// index 2 is chosen.
			mSelectedIndex = 0;
			mSelectedItem = mItems1.get(mSelectedIndex);

			String dialogPosStr = intent.getStringExtra("select.pos");
			if (!TextUtils.isEmpty(dialogPosStr)){
				for(int i = 0; i < mItems1.size(); i ++){
					if (dialogPosStr.equals(mItems1.get(i))){
						mSelectedIndex = i;
						mSelectedItem = mItems1.get(mSelectedIndex);
						mWheelView1.setSeletion(mSelectedIndex);
					}
				}				
			}			
		} 		
	}
	
	private void initOkButton() {
		View button1 = findViewById(R.id.btnDialog1);
		if (button1 != null) {
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();					

					intent.putExtra("dialog.result", mSelectedItem);
					intent.putExtra("activity.type", mActivityType);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	
	
	private void initViews(){
		initWheelView();
		initOkButton();
	}
	
	private void initWheelView(){
		LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		if (layoutMain != null) {
			Intent intent = getIntent();
			
			mItems1 = intent.getStringArrayListExtra("select.data1");			
			
			// The wheel is built once per activity instance, and removeAllViews clears the layout
			// before it is added.
			if (mWheelView1 == null) {
				mWheelView1 = new WheelView(this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				mWheelView1.setLayoutParams(layoutParams);				
				layoutMain.removeAllViews();
				layoutMain.addView(mWheelView1);
				
				mWheelView1.setOffset(1);
				
				// With no list in the intent the wheel stays empty and no initial selection is
				// made.
				if (mItems1 != null) {
					mWheelView1.setItems(mItems1);
					initFirstSelectPosition(intent);
				}
				mWheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
							@Override
							public void onSelected(int selectedIndex, String item) {
								mSelectedIndex = selectedIndex;
								mSelectedItem = item;
								
								Log.d(LOGTAG, "selectedIndex: " + selectedIndex + ", item: " + item);
							}
				});
			}
			
		}
		
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mActivityType = intent.getStringExtra("activity.type");
		
		getWindow().setGravity(Gravity.BOTTOM);

		setContentView(R.layout.activity_dialog_commselect);
		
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
