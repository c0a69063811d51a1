/*
 * Adapts NumberPicker's value-change callback to a listener that receives this ScrollPicker. It
 * also finds the picker's inner EditText by scanning its direct children.
 */
package com.talbenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Number picker scrolled by hand; its listener gets the picker itself.
 */
public class ScrollPicker extends NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(ScrollPicker picker, int oldVal, int newVal);
	}

	public ScrollPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null listener clears the base listener; otherwise each change is forwarded with the same
	 * old and new values.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(ScrollPicker.this, oldVal, newVal);
			}
		});
	}

	/**
	 * The text field that shows the value.
	 */
	public EditText getInputText() {
		// Returns the first direct child that is an EditText, or null when there is none.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				return (EditText) getChildAt(i);
			}
		}
		return null;
	}
}
