package com.talbenor.dragonvein.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings: offset blank rows above and below, the middle row is the selection.
 * When a scroll settles the wheel snaps to the nearest row and reports it.
 */
public class WheelView extends ScrollView {

	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private static final int CHECK_DELAY = 50;

	private LinearLayout mViews;
	private List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mItemHeight;
	private int mSelectedIndex;
	private int mLastScrollY;
	private OnWheelViewListener mListener;

	/**
	 * Runs after a touch ends until the scroll (fling) stops, then snaps to the row and reports it.
	 */
	private Runnable mScrollChecker = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != mLastScrollY) {
				mLastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			if (mItemHeight == 0) {
				return;
			}
			select(Math.round((float) y / mItemHeight));
			scrollTo(0, mSelectedIndex * mItemHeight);
			if (mListener != null) {
				mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setItems(List<String> items) {
		mItems = new ArrayList<String>(items);
		mViews.removeAllViews();
		for (int i = 0; i < mOffset; i++) {
			mViews.addView(createView(""));
		}
		for (String item : mItems) {
			mViews.addView(createView(item));
		}
		for (int i = 0; i < mOffset; i++) {
			mViews.addView(createView(""));
		}
		select(0);
	}

	/**
	 * May be called before layout: the scroll is applied once the row height is known.
	 */
	public void setSeletion(final int position) {
		select(position);
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, mSelectedIndex * mItemHeight);
				mLastScrollY = getScrollY();
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setSingleLine(true);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(item);
		return tv;
	}

	/**
	 * Marks the row as selected: dark text for it, grey for the others.
	 */
	private void select(int index) {
		mSelectedIndex = Math.max(0, Math.min(index, mItems.size() - 1));
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == mSelectedIndex
					+ mOffset ? Color.BLACK : Color.GRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mViews.getChildCount() > 0) {
			// The wheel shows exactly the selected row and offset rows around it.
			mItemHeight = mViews.getChildAt(0).getMeasuredHeight();
			setMeasuredDimension(getMeasuredWidth(), mItemHeight
					* (mOffset * 2 + 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mLastScrollY = getScrollY();
			removeCallbacks(mScrollChecker);
			postDelayed(mScrollChecker, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
