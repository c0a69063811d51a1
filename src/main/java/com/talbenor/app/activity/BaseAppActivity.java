package com.talbenor.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.widget.R;

/**
 * Base of the app's screens: the active account, the title bar (title, back, right menu button),
 * a main-looper message handler, a progress dialog and the instance-state snapshot.
 */
public class BaseAppActivity extends Activity implements View.OnClickListener {

	/** Marker of the data a screen keeps across a restart; screens extend it. */
	public static class InstanceStateData {
		public InstanceStateData() {
		}
	}

	private static final String KEY_INSTANCE_STATE_DATA = "instance.state.data";

	private static long sLastClickTime = 0;

	protected InstanceStateData mInstanceStateData = null;
	protected UserAccount mUserAccount = null;
	protected String mActivityType = null;
	protected BroadcastReceiver mActivityBroadcastReceiver = null;
	protected Handler mBaseMsgHandler = null;

	private ProgressDialog mProgressDialog = null;
	private Bundle mSavedStateBundle = null;
	private Bundle mOutStateBundle = null;

	/** True when the previous accepted click was less than 500 ms ago. */
	public static boolean isFastClick() {
		return isFastClick(500);
	}

	public static synchronized boolean isFastClick(int ms) {
		long time = System.currentTimeMillis();
		if (time - sLastClickTime < ms) {
			return true;
		}
		sLastClickTime = time;
		return false;
	}

	/** Sets the text of a TextView, Button or EditText; other views and null are left alone. */
	public static void updateViewText(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/** The text of a TextView, Button or EditText, else "". */
	public static String getViewText(View view) {
		if (view instanceof TextView && ((TextView) view).getText() != null) {
			return ((TextView) view).getText().toString();
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedStateBundle = savedInstanceState;
		mUserAccount = App.ActiveUser();
		App.core.getActivitiesManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUserAccount = App.ActiveUser();
	}

	@Override
	protected void onDestroy() {
		if (mActivityBroadcastReceiver != null) {
			try {
				unregisterReceiver(mActivityBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mActivityBroadcastReceiver = null;
		}
		if (mBaseMsgHandler != null) {
			mBaseMsgHandler.removeCallbacksAndMessages(null);
		}
		cancelProgressDialog2();
		App.core.getActivitiesManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mOutStateBundle = outState;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSavedStateBundle = savedInstanceState;
	}

	/** Writes mInstanceStateData as JSON into the state being saved (call after onSaveInstanceState). */
	protected void doSaveInstanceState() {
		if (mOutStateBundle != null && mInstanceStateData != null) {
			mOutStateBundle.putString(KEY_INSTANCE_STATE_DATA, new Gson().toJson(mInstanceStateData));
		}
	}

	/** The JSON written by doSaveInstanceState into the restored state, or null. */
	protected String getStoreInstanceStateData() {
		if (mSavedStateBundle == null) {
			return null;
		}
		return mSavedStateBundle.getString(KEY_INSTANCE_STATE_DATA);
	}

	@Override
	public void onClick(View v) {
	}

	public String idStr(int resId) {
		return getResources().getString(resId);
	}

	protected void initTitle(String title) {
		updateViewText(findViewById(R.id.header_title), title);
	}

	/** The back button finishes the screen (backButtonOnClick); a "title" extra becomes the title. */
	protected void initBackButton() {
		View back = findViewById(R.id.btnback);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backButtonOnClick();
				}
			});
		}
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			initTitle(title);
		}
	}

	protected void backButtonOnClick() {
		finish();
	}

	/** Shows the right title-bar button; its taps go to onClick. A null or empty text keeps its own. */
	protected void initMenuRightButton(String text) {
		View button = findViewById(R.id.btn_menu_right);
		if (button == null) {
			return;
		}
		button.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			updateViewText(button, text);
		}
		button.setOnClickListener(this);
	}

	protected void createMessageLoopHandler() {
		mBaseMsgHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleActivityMessage(msg);
			}
		};
	}

	/** Handles a message of mBaseMsgHandler; returns true when it was consumed. */
	protected boolean handleActivityMessage(Message msg) {
		return false;
	}

	protected void sendMessage(int what, Object obj) {
		if (mBaseMsgHandler != null) {
			mBaseMsgHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	protected void updateProgressDialog(boolean show, String msg) {
		if (!show) {
			cancelProgressDialog2();
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}
		if (msg != null) {
			mProgressDialog.setMessage(msg);
		}
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	protected void cancelProgressDialog2() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void redirectToActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Starts cls with "activity.type" = type and "activity.param" = param. The callers pass a
	 * title as type, so it also goes into "title", which initBackButton shows.
	 */
	protected void redirectToActivity(Class<?> cls, String type, String param) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("activity.type", type);
		intent.putExtra("title", type);
		intent.putExtra("activity.param", param);
		startActivity(intent);
	}
}
