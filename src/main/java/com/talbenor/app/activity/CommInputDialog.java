/*
 * Shows a full-width text-entry dialog at the bottom of the screen and returns what was typed to
 * the activity that started it. onCreate reads the "activity.type" extra, sizes the window and
 * wires the views, and each onResume then focuses the edit field and raises the soft keyboard.
 * btnDialog1 finishes with RESULT_CANCELED and no data. btnDialog2 finishes with RESULT_OK, the
 * trimmed text under "dialog.result" and the type echoed back.
 */
package com.talbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talbenor.libs.Log;
import com.talbenor.widget.R;

public class CommInputDialog extends AppDialogActivity {

	private static final String LOGTAG = CommInputDialog.class.getSimpleName();
	
	private void initViews(){
		initOkButton();
		initEdit();		
	}

	protected void initEdit() {
		Log.d(LOGTAG + " initEdit ");

		EditText edInput = (EditText) findViewById(R.id.edInput);
		if (edInput != null) {
			edInput.requestFocus();
		}
	}

	
	/**
	 * Wires both buttons, not only OK; either view may be absent from the layout, so each is
	 * null-checked and skipped when missing.
	 */
	protected void initOkButton(){
		View button1 = findViewById(R.id.btnDialog1);
		if (button1 != null) {
			updateViewText(button1, idStr(R.string.button_cancel));
			button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				}
			});
		}

		View button2 = findViewById(R.id.btnDialog2);
		if (button2 != null) {
			updateViewText(button2, idStr(R.string.button_ok));
			button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					String dialogResult = "";

					EditText edInput = (EditText) findViewById(R.id.edInput);
					if (edInput != null) {
						dialogResult = edInput.getText().toString();
					}
					// Input of "  ab " returns "ab", while whitespace-only input trims to "", so
					// the caller can get an empty result with RESULT_OK.
					if (!TextUtils.isEmpty(dialogResult)) {
						dialogResult = dialogResult.trim();
					}

					intent.putExtra("dialog.result", dialogResult);
					intent.putExtra("activity.type", mActivityType);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		}		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setGravity(Gravity.BOTTOM);

		setContentView(R.layout.activity_dialog_comminput);
		
		// setFinishOnTouchOutside exists only from API 11, hence the version guard and the NewApi
		// suppression; with false, touches outside the window leave it open.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		Display d = getWindowManager().getDefaultDisplay();
		Window wnd = getWindow();
		WindowManager.LayoutParams params = wnd.getAttributes();
		// Stretches the window to the full display width, which with the bottom gravity set above
		// makes it a strip along the lower edge.
		params.width = d.getWidth();
		wnd.setAttributes(params);

		Intent intent = getIntent();
		mActivityType = intent.getStringExtra("activity.type");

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
		// Runs on every resume, so focus and keyboard return whenever the activity comes back to
		// the foreground.
		showImeWindow();
	}
	
	
	protected void showImeWindow(){
		Log.d(LOGTAG + " initEdit show ime");

		EditText edInput = (EditText) findViewById(R.id.edInput);
		if (edInput != null) {
			edInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				Log.d(LOGTAG + " initEdit show ime 2");
				imm.showSoftInput(edInput, InputMethodManager.SHOW_FORCED);
			}
		}
		
		// Sets the window's soft-input state to visible even when the edit field is missing and
		// showSoftInput was not called.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);	
	}
}
