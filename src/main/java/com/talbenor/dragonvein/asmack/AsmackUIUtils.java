/*
 * Shows a short toast using the given activity as its context.
 */
package com.talbenor.dragonvein.asmack;

import android.app.Activity;
import android.widget.Toast;

public class AsmackUIUtils {

	/**
	 * Nothing is shown without an activity.
	 */
	public static void ShowToast(Activity activity, String text) {
		if (activity != null) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
