/*
 * Records a start point in onTouchEvent only while the first visible item is index 0, and turns
 * the halved drag distance into one of four states. changeHeaderView then maps each state to the
 * header's top padding, arrow, spinner and label. The header is measured once and hidden by a
 * negative top padding equal to its height. mFirstItemIndex is the only input from outside the
 * touch path, and it arrives through onScroll.
 */
package com.talbenor.dragonvein.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbenor.dragonvein.R;

/**
 * ListView with a pull-down header: dragging down while the first row is at the top shows
 * "pull", then "release"; releasing there calls the refresh listener once and shows "refreshing"
 * until onRefreshComplete.
 * The hosts register themselves as scroll listener and forward every scroll event to onScroll /
 * onScrollStateChanged here, so these methods only update the list's own state and never call
 * back.
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * States in order of progress; mState holds one and changeHeaderView renders it.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	// 手指移动距离与header移动距离之比
	private static final int RATIO = 2;

	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	/**
	 * Used both as the hiding padding (-mHeadHeight) and as the pull distance that switches to
	 * release.
	 */
	private int mHeadHeight;

	private int mState = DONE;
	/**
	 * True while a drag that started at the top is being measured; cleared on up or cancel.
	 */
	private boolean mRecording;
	private int mStartY;
	/**
	 * Updated by onScroll; 0 means the header row, at position 0, is the first visible item.
	 */
	private int mFirstItemIndex;

	private OnRefreshListener mRefreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_head, null);
		mArrowImageView = (ImageView) mHeadView
				.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView
				.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView
				.findViewById(R.id.head_tipsTextView);
		// UNSPECIFIED specs give the header's wanted height before any layout, so the first
		// changeHeaderView can hide it fully.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		addHeaderView(mHeadView, null, false);
		// The initial DONE state applies the -mHeadHeight padding, so the header starts hidden.
		changeHeaderView();
		// Replaced by the host's listener, which forwards here.
		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起header
	 */
	public void onRefreshComplete() {
		mState = DONE;
		changeHeaderView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mFirstItemIndex == 0) {
				mRecording = true;
				mStartY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Recording can also begin mid-gesture, when the list reaches the top during a move.
			if (!mRecording && mFirstItemIndex == 0) {
				mRecording = true;
				mStartY = y;
			}
			// Pulling is ignored while refreshing, so the spinner stays until onRefreshComplete.
			if (mRecording && mState != REFRESHING) {
				// With a 100 px header, a 300 px finger move gives 150, which is
				// RELEASE_TO_REFRESH; 120 px gives 60, which is PULL_TO_REFRESH; an upward move
				// gives <= 0, which is DONE.
				int pulled = (y - mStartY) / RATIO;
				int state = pulled >= mHeadHeight ? RELEASE_TO_REFRESH
						: pulled > 0 ? PULL_TO_REFRESH : DONE;
				if (state != mState) {
					mState = state;
					changeHeaderView();
				}
				if (mState != DONE) {
					// Padding runs from -mHeadHeight at pulled 0 up past 0, so the header follows
					// the finger at half speed.
					mHeadView.setPadding(0, pulled - mHeadHeight, 0, 0);
					// Keeps the header at the top while it grows.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold calls the listener; a short pull just snaps back.
			if (mState == RELEASE_TO_REFRESH) {
				mState = REFRESHING;
				changeHeaderView();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				mState = DONE;
				changeHeaderView();
			}
			mRecording = false;
			break;
		}
		// Passing the event on keeps ListView's own scrolling and clicks working.
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the header for the current state.
	 */
	private void changeHeaderView() {
		switch (mState) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			// 箭头朝下时下拉，朝上时松开
			mArrowImageView.setRotation(mState == RELEASE_TO_REFRESH ? 180 : 0);
			mTipsTextView.setText(mState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}
