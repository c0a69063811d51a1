/*
 * Abstract Binder with a no-argument hook for attaching a message listener, plus that listener's
 * callback interface.
 */
package com.talbenor.dragonvein.service;

import android.os.Binder;

public abstract class MessageListenerBinder extends Binder {
	public abstract void setMessageListener();

	public interface OnReceiverMessageListener {
		public void onReceiverMessage();
	}
}
