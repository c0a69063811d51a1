/*
 * Runs a once-per-second countdown on a view. A java.util.Timer task decrements a shared counter
 * off the UI thread and posts to a Handler. The Handler rewrites the view's text with the
 * remaining seconds and, at zero, re-enables the view and cancels the timer. start(), clear() and
 * the timer task all lock the instance.
 */
package com.talbenor.app.libs;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talbenor.app.activity.BaseAppActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer {

	private Timer mCountDownTimer;
	private volatile int mCountDownCounter =0;
	private Handler mCountDownHandler;
	
	private View mButton;
	public String mCountEndText = "再次获取";
	public String mCountFixText = "秒";
	
	public CountDownTimer(View buttonCountDown){
		mButton = buttonCountDown;
	}
	
	public synchronized void clear(){
		mButton=null;
		if (mCountDownTimer != null){
			mCountDownTimer.cancel();
			mCountDownTimer=null;
		}
		
		mCountDownHandler = null;
	}
	
	public synchronized void start(int countDown){
		if( mCountDownTimer !=null ){
			mCountDownTimer.cancel();
			mCountDownTimer=null;
		}
		mCountDownHandler = null;
		
		mCountDownCounter = countDown;
		
		if(mButton != null){
			mButton.setEnabled(false);
		}

		final Timer timer = new Timer();
		// Built with no Looper argument, so it binds to the calling thread's Looper; start() must
		// run on the UI thread for the view updates to be legal.
		mCountDownHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					if(mCountDownCounter > 0 ){
						if(mButton != null){
							BaseAppActivity.updateViewText(mButton,(mCountEndText + "("+mCountDownCounter + mCountFixText+")"));
						}
					}else{
						if(mButton != null){
							mButton.setEnabled(true);
							BaseAppActivity.updateViewText(mButton,mCountEndText);
						}
						timer.cancel();
					}
				}

			}
		};

		mCountDownTimer = timer;
		mCountDownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (CountDownTimer.this) {
					// A tick from a timer that start() replaced or clear() dropped exits here, so
					// it touches neither the new counter nor the handler that clear() set to null.
					if (mCountDownTimer != timer) {
						return;
					}
					mCountDownCounter--;
					mCountDownHandler.sendEmptyMessage(0);
				}
			}
		}, 0, 1000);
	}
	
}
