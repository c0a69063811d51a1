package com.talbenor.dragonvein;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.talbenor.dragonvein.activity.AddTagPhoneRecordActivity;
import com.talbenor.libs.Log;

public class PhoneBroadcastReceiver extends BroadcastReceiver {

	private static final String LOGTAG = PhoneBroadcastReceiver.class.getSimpleName();

	public class PhoneListener extends PhoneStateListener {

		public StoreHelper mStoreHelper = null; 
		
		@Override
		public void onCallForwardingIndicatorChanged(boolean cfi) {
			super.onCallForwardingIndicatorChanged(cfi);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
		}

		@Override
		public void onDataActivity(int direction) {
			super.onDataActivity(direction);
		}

		@Override
		public void onDataConnectionStateChanged(int state) {
			super.onDataConnectionStateChanged(state);
		}

		@Override
		public void onMessageWaitingIndicatorChanged(boolean mwi) {
			super.onMessageWaitingIndicatorChanged(mwi);
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);
		}

		@Override
		public void onSignalStrengthChanged(int asu) {
			super.onSignalStrengthChanged(asu);
		}

	}

	public class StoreHelper {

		public static final String PHONECFG_NAME = "phone";
		public static final String CFG_LASTSTATE = "laststate";
		public static final String CFG_LASTNUM = "lastnum";

		private SharedPreferences mPrefs = null;

		public String getOldNum() {
			String oldNum = null;

			if (mPrefs == null) {
				mPrefs = App.instance.getSharedPreferences(
						PHONECFG_NAME, Context.MODE_PRIVATE);
			}

			if (mPrefs != null) {
				oldNum = mPrefs.getString(CFG_LASTNUM, null);
			}
			
			return oldNum;
		}

		public int getOldState() {
			int oldState = 0;

			if (mPrefs == null) {
				mPrefs = App.instance.getSharedPreferences(
						PHONECFG_NAME, Context.MODE_PRIVATE);
			}

			if (mPrefs != null) {
				oldState = mPrefs.getInt(CFG_LASTSTATE, 0);
			}

			return oldState;
		}

		public void updateState(int state, String num) {
			SharedPreferences prefs = App.instance.getSharedPreferences(
					PHONECFG_NAME, Context.MODE_PRIVATE);

			if (prefs != null) {
				prefs.edit()
						.putInt(CFG_LASTSTATE, state)
						.putString(CFG_LASTNUM, num).commit();
			}
		}
	}

	private void callAddTagActivity(String oldNum) {
		AddTagPhoneRecordActivity.openAddTagActivity(oldNum);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null
				|| !intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			return;
		}

		String phoneNumber = intent
				.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony == null) {
			return;
		}

		int callState = telephony.getCallState();
		StoreHelper storeHelper = new StoreHelper();

		String oldNum = storeHelper.getOldNum();
		int oldState = storeHelper.getOldState();

		Log.d(LOGTAG + " onReceive " + callState + intent.getAction());
		Log.d(LOGTAG + " onReceive " + phoneNumber + "[" + oldNum + "]" + oldState);

		if (TelephonyManager.CALL_STATE_IDLE == callState
				&& TelephonyManager.CALL_STATE_OFFHOOK == oldState) {
			// 确认挂断，提示标签弹出窗
			callAddTagActivity(oldNum);
		}

		if (TelephonyManager.CALL_STATE_IDLE == callState) {
			storeHelper.updateState(callState, null);
		}

		if (TelephonyManager.CALL_STATE_RINGING == callState) {
			storeHelper.updateState(callState, phoneNumber);
		}

		if (TelephonyManager.CALL_STATE_OFFHOOK == callState) {
			storeHelper.updateState(callState, oldNum);
		}

	}

}
