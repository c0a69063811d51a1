/*
 * Clickable text span that forwards clicks to the given listener and draws its text in the given
 * color without an underline.
 */
package com.talbenor.dragonvein.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class NameSpan extends ClickableSpan {
	private View.OnClickListener usernameOnClickListener;
	private int color = Color.WHITE;

	public NameSpan(View.OnClickListener listener, int color) {
		super();
		usernameOnClickListener = listener;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		Log.d("span", "span onclick yes");
		// The listener passed to the constructor must not be null for clicks to work.
		usernameOnClickListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(color);
	}
}
