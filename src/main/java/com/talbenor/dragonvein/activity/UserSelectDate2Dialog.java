/*
 * Bottom-anchored, full-width dialog with two year pickers that returns a start year and an end
 * year to the caller. Each picker is given a range of 1960 to 2015 and is seeded from the
 * "activity.param" or "activity.param2" extra, falling back to 2000 when the extra is missing,
 * unparseable or below 1960. The two value listeners keep the first year no later than the second.
 * The confirm button returns mYear1 and mYear2 as strings in "result1" and "result2".
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.talbenor.app.activity.AppDialogActivity;
import com.talbenor.dragonvein.R;
import com.talbenor.widget.ScrollPicker;

import java.util.Calendar;

public class UserSelectDate2Dialog extends AppDialogActivity {
    private static final String LOGTAG = UserSelectDate2Dialog.class.getSimpleName();

    /**
     * Hold the last chosen years and are what the confirm button returns; the value listeners keep
     * them in step with the pickers.
     */
    private int mYear1 = 0;
    private ScrollPicker mDatePicker1 = null;
    private int mYear2 = 0;
    private ScrollPicker mDatePicker2 = null;
    
	private void initDatePicker1() {
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.layout_date1);
		if(viewGroup == null){
			return;
		}		

		mDatePicker1 = (ScrollPicker)findViewById(R.id.datepicker1);
		if (mDatePicker1 == null) return;
		
		EditText wheelTextView = mDatePicker1.getInputText();
		if(wheelTextView != null){
			wheelTextView.setInputType(InputType.TYPE_NULL);
			wheelTextView.setKeyListener(null);
            wheelTextView.setFocusable(false);
		}
		
		Calendar ca = Calendar.getInstance();
		mDatePicker1.setMaxValue(2015);
		mDatePicker1.setMinValue(1960);
		    	
    	String optType = (String) getIntent().getStringExtra("activity.param");
    	if (!TextUtils.isEmpty(optType)) try {
    		mYear1 = Integer.parseInt(optType);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
		
		// A missing or failed parse leaves mYear1 at 0, which is below 1960 and so becomes 2000; a
		// value such as "1985" is kept.
		if (mDatePicker1.getMinValue() > mYear1) mYear1 = 2000; //Default
		mDatePicker1.setValue(mYear1);
		
        mDatePicker1.setFocusable(true);
        mDatePicker1.setFocusableInTouchMode(true);
        
		mDatePicker1.setOnValueChangedListener(new ScrollPicker.OnValueChangeListener() {
			
			public void onValueChange(ScrollPicker picker, int oldVal, int newVal) {
				mYear1 = newVal;
				
				// mDatePicker2 is still null while initDatePicker1 runs, hence the check. Example:
				// with the end year at 2005, moving the start to 2010 pushes the end to 2011;
				// moving the start to 2015, the maximum, sets the end to 2015 as well.
				if (mDatePicker2 != null)
					if (newVal >= mDatePicker2.getValue()) {
						if (newVal < mDatePicker2.getMaxValue()) 
							mDatePicker2.setValue(newVal + 1);
						else
							mDatePicker2.setValue(newVal);
						
						mYear2 = mDatePicker2.getValue();
					}
			}
		});
	}
	
	private void initDatePicker2() {
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.layout_date2);
		if(viewGroup == null){
			return;
		}
		
		mDatePicker2 = (ScrollPicker)findViewById(R.id.datepicker2);
		if (mDatePicker2 == null) return;
		
		EditText wheelTextView = mDatePicker2.getInputText();
		if(wheelTextView != null){
			wheelTextView.setInputType(InputType.TYPE_NULL);
			wheelTextView.setKeyListener(null);
            wheelTextView.setFocusable(false);
		}
		
		Calendar ca = Calendar.getInstance();
		mDatePicker2.setMaxValue(2015);
		mDatePicker2.setOnValueChangedListener(new ScrollPicker.OnValueChangeListener() {
			
			public void onValueChange(ScrollPicker picker, int oldVal, int newVal) {
				if (mDatePicker1 != null)
					if (newVal < mDatePicker1.getValue()) {
						mDatePicker1.setValue(newVal);
						mYear1 = mDatePicker1.getValue();
					}
				mYear2 = newVal;
			}
		});
		mDatePicker2.setMinValue(1960);
		
		
    	String optType = (String) getIntent().getStringExtra("activity.param2");
    	if (!TextUtils.isEmpty(optType)) try {
    		mYear2 = Integer.parseInt(optType);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
		
		// As with the first picker, a missing or failed parse leaves 0, which falls below 1960 and
		// becomes 2000.
		if (mDatePicker2.getMinValue() > mYear2) mYear2 = 2000; //Default
		mDatePicker2.setValue(mYear2);
		
        mDatePicker2.setFocusable(true);
        mDatePicker2.setFocusableInTouchMode(true);
	}
	
	private void initWheelView1_1() {
		
	}
	
	private void initWheelView1_2() {
	}

	private void initWheelView2_1() {
		
	}


	
    private void initViews() {
		View view = this.findViewById(R.id.btnDialog1);	        	        
	    if (null != view) view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	        	Intent data = new Intent();
	        	// Years are sent as decimal strings such as "2000", not as ints.
	        	data.putExtra("result1", ""+mYear1);
	        	data.putExtra("result2", ""+mYear2);
	        	setResult(RESULT_OK, data);
	    		finish();
			}	    	
	    });
	    
	    // Order matters: picker1 is built first, so its listener finds mDatePicker2 null until
	    // initDatePicker2 has run.
	    initDatePicker1();
	    initDatePicker2();
	    
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_dialog_selectdate2);
        
		// On API 11 and above an outside touch does not close the dialog, so the confirm button is
		// the path that returns a result.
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
