/*
 * Extends the zoomable base view so that a trackball move pans the image, but only when trackball
 * scrolling is switched on and the image is scaled above 1. Other events, and moves at scale 1 or
 * below, go to the base view.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talbenor.dragonvein.view.ImageViewTouchBase;

/**
 * The viewer's image view: besides zoom it pans a zoomed image with the trackball when enabled.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	// 轨迹球每单位移动的像素
	private static final float TRACKBALL_STEP = 20f;

	private boolean mEnableTrackballScroll;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableTrackballScroll(boolean enable) {
		mEnableTrackballScroll = enable;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (mEnableTrackballScroll && getScale() > 1f
				&& event.getAction() == MotionEvent.ACTION_MOVE) {
			// The ball's motion is inverted and multiplied by 20 px. For example, x = 0.5 becomes
			// -10.
			postTranslateCenter(-event.getX() * TRACKBALL_STEP, -event.getY()
					* TRACKBALL_STEP);
			return true;
		}
		return super.onTrackballEvent(event);
	}
}
