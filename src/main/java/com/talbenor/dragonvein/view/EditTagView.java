/*
 * Tag chip view that shows a Feed.Tag's text and changes its look by tag state. setTag binds the
 * tag and the child views, then paints the chip. Each click on a tag that is not new flips its
 * isMy flag and repaints before calling the OnClickCallback.
 */
package com.talbenor.dragonvein.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.Feed;

public class EditTagView extends LinearLayout {

	private Feed.Tag mTag;

	private TextView tagTextView;
	private ImageView deleteView;
	private OnClickCallback callback;

	public EditTagView(Context context) {
		super(context);
		tagTextView = (TextView) findViewById(R.id.edit_tag_text);
		setOnclick();
	}

	public EditTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tagTextView = (TextView) findViewById(R.id.edit_tag_text);
		setOnclick();
	}

	/**
	 * Requires setTag to have run first, because deleteView is only looked up there. A text color
	 * of -1 is opaque white.
	 */
	private void updateBackground() {
		if (!mTag.isNew) {
			if (mTag.isMy) {
				setBackgroundResource(R.drawable.tag_bg_blue);
				tagTextView.setTextColor(-1);
			} else {
				setBackgroundResource(R.drawable.tag_bg_blue_hollow);
				tagTextView.setTextColor(getResources().getColor(
						R.color.tag_text_blue));
			}
			deleteView.setVisibility(View.GONE);
		} else {
			setBackgroundResource(R.drawable.tag_blue_edit);
			tagTextView.setTextColor(getResources().getColor(R.color.white));
			deleteView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Covariant override of View.getTag that returns the bound tag. setTag(Feed.Tag) below is an
	 * overload, so View.setTag(Object) still sets the plain view tag.
	 */
	@Override
	public Feed.Tag getTag() {
		return mTag;
	}

	public void setCallback(OnClickCallback callback) {
		this.callback = callback;
	}

	public void setOnclick() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTag != null) {
					if (!mTag.isNew) {
						mTag.isMy = !mTag.isMy;
						updateBackground();
					}
					if (callback != null) {
						callback.onViewClickCallback(EditTagView.this, mTag);

					}
				}

			}
		});
	}

	public void setTag(Feed.Tag tag) {
		mTag = tag;
		if (tagTextView == null)
			tagTextView = (TextView) findViewById(R.id.edit_tag_text);
		tagTextView.setText(tag.content);
		deleteView = (ImageView) findViewById(R.id.tag_delete_img);
		updateBackground();
	}

	public interface OnClickCallback {
		void onViewClickCallback(View view, Feed.Tag mTag);
	}

}
