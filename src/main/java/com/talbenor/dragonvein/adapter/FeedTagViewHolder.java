/*
 * Shows the tag section of a feed item. For tag-accepting or tag-creating feeds, refresh clears
 * the tag container and rebuilds one tag view per tag, offset and aligned by the tag's hash. It
 * then sets the add button to open the tag-adding screen for the feed's target user; any other
 * feed type hides the whole item view. initView must run before refresh, because refresh uses the
 * two child views that initView looks up.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.SysScreen;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.AddTagActivity;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.TagTextView;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.UserEntity;

import java.util.ArrayList;

public class FeedTagViewHolder extends IFeedViewHolder {
	TagsViewGroup tagsViewGroup;
	TextView      addButtonTextView;

	public FeedTagViewHolder(Context mContext, View mConvertView, Handler mHandler,
			boolean isDetial) {
		super(mContext, mConvertView, mHandler, isDetial);
	}

	/**
	 * Left padding choices in dip, picked by tag.hash % 6; margins2 gives tighter offsets for
	 * crowded lists.
	 */
	public static int[] margins = { 4, 8, 12, 36, 50, 80 };
	public static int[] margins2 = { 4, 8, 12, 16, 20, 24 };
	public static int[] margins_bottom = { 4, 8, 12, 16 };
	public static int[] gravity = { Gravity.LEFT, Gravity.RIGHT };

	private void refreshTag(Feed feed) {
		ArrayList<Feed.Tag> tags = feed.getTags();
		int[] using_margins = margins;
		// With three or more tags the smaller margins2 offsets are used, so several rows of tags
		// stay close to the left edge.
		if (tags.size() > 2) {
			using_margins = margins2;
		}

		UserEntity user;
		user = App.core.getUserMapManager().getOrSetUser(
				Long.parseLong(feed.entity2.TargetID), false);

		for (int i = 0; i < tags.size(); i++) {
			TagTextView tagTextView = new TagTextView(mContext);
			tagTextView.setSingleLine(true);
			LinearLayout layout = new LinearLayout(mContext);
			Feed.Tag tag = tags.get(i);
			// Example: hash 14 gives 14 % 6 = 2, so a padding of margins[2] = 12 dip (or
			// margins2[2] = 12 dip); 14 % 2 = 0 picks Gravity.LEFT on the next line.
			layout.setPadding(SysScreen.dip2px(using_margins[tag.hash % 6]), 0, 0, 0);
			layout.setGravity(gravity[tag.hash % 2]);
			tagTextView.setTag(tag, i);
			tagTextView.setTargetUser(user);
			layout.addView(tagTextView);
			tagsViewGroup.addView(layout);
			// The check runs after the add, so outside the detail view indices 0 to 5 are shown
			// and at most six tags appear; the detail view shows every tag.
			if (!mIsDetail && i > 4)
				break;
		}
	}

	@Override
	public void initView() {
		tagsViewGroup = (TagsViewGroup) mConvertView
				.findViewById(R.id.tag_feed);
		addButtonTextView = (TextView) mConvertView
				.findViewById(R.id.tag_add_button);
	}
	
	@Override
	public void refresh(Feed feed) {
		if (feed.entity2.FeedType != ENUM_FEED_TYPE.ACCEPT_TAG
				&& feed.entity2.FeedType != ENUM_FEED_TYPE.CREATE_TAG) {
			this.setVisible(View.GONE);
		} else {
			this.setVisible(View.VISIBLE);
			// refreshTag only adds views, so a recycled item would pile up tags from earlier feeds
			// without this clear.
			tagsViewGroup.removeAllViews();
			refreshTag(feed);
			// Copied into a final local so the anonymous click listener can capture it.
			final long userID = Long.parseLong(feed.entity2.TargetID);
			addButtonTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddTagActivity.openAddTagActivity(userID, mContext);
				}
			});
		}
	}

}
