package com.talbenor.dragonvein.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.net.thrift.UserEntity;

/**
 * One tag of a feed: shows the tag text on a coloured chip, the colour picked by the tag's index.
 */
public class TagTextView extends TextView {

	private static final int[] BACKGROUNDS = { R.drawable.tag_bg_blue,
			R.drawable.tag_bg_green, R.drawable.tag_bg_yellow,
			R.drawable.tag_bg_purple };

	/**
	 * The user the tag was given to.
	 */
	private UserEntity mTargetUser;

	public TagTextView(Context context) {
		super(context);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(padding * 2, padding, padding * 2, padding);
		setTextColor(Color.WHITE);
	}

	public void setTag(Feed.Tag tag, int index) {
		setText(tag.content);
		setBackgroundResource(BACKGROUNDS[index % BACKGROUNDS.length]);
	}

	public void setTargetUser(UserEntity user) {
		mTargetUser = user;
	}
}
