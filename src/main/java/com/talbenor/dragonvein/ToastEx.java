/*
 * Shows messages as a toast from any thread. Each call starts a thread that posts the work to the
 * main looper, where one shared Toast is updated and shown, so a new message replaces the current
 * one instead of queuing. The int overloads take a string resource id, and the two-argument forms
 * use Toast.LENGTH_SHORT.
 */
package com.talbenor.dragonvein;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastEx {

	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * It is built from the first caller's Context and then kept; later calls change only its text
	 * and duration.
	 */
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showMessage(final Context act, final int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final int msg,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(act, msg, len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}

	public static void showMessage(final Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(act, msg, len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}

}
