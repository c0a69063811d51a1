package com.talbenor.dragonvein.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells when the soft keyboard comes and goes: with adjustResize the window
 * shrinks while the keyboard is shown and grows back when it hides.
 */
public class ResizeLinearLayout extends LinearLayout {

	private OnKeyboardShownListener mListener;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnKeyboardShownListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}

	public void setOnKeyboardShownListener(OnKeyboardShownListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is no keyboard change.
		if (mListener == null || oldh == 0) {
			return;
		}
		if (h < oldh) {
			mListener.onKeyboardShown();
		} else if (h > oldh) {
			mListener.onKeyboardHidden();
		}
	}
}
