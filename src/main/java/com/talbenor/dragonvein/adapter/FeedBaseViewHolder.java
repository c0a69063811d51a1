/*
 * Holds the outer frame of a feed row and composes four sub-holders for tags, main content,
 * relations and interactions. The constructor calls initView, which finds the header views,
 * inflates one layout per section, wraps each in its holder, initialises it and adds it to
 * feedContentMainLayout. refresh fills the header, then passes the same Feed to each sub-holder,
 * so a whole row is rebuilt in one call.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.FeedRegistActivity;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;

import java.util.Date;

public class FeedBaseViewHolder extends IFeedViewHolder {
	public TextView feedTitleTextView;
	public TextView feedTopTimeTextView;
	public TextView showDetailText;
	public LinearLayout feedContentMainLayout;

	public FeedMultiViewHolder feedRelationViewHolder2;
	public FeedAvatarHolder feedAvatarHolder;
	public FeedTagViewHolder feedTagViewHolder;
	public FeedContentViewHolder feedContentViewHolder;
	public FeedInterActiveViewHolder feedInterActiveViewHolder;
	public FeedMultiViewHolder feedMultiViewHolder;

	public FeedBaseViewHolder(Context context, View view, Handler handler,
			boolean isDetailMode) {
		super(context, view, handler, isDetailMode);
		initView();
	}

	@Override
	public void initView() {
		feedTitleTextView = (TextView) mConvertView
				.findViewById(R.id.feed_title);
		feedTopTimeTextView = (TextView) mConvertView
				.findViewById(R.id.feed_top_time);
		showDetailText = (TextView) mConvertView
				.findViewById(R.id.textView_more_detail);
		feedContentMainLayout = (LinearLayout) mConvertView
				.findViewById(R.id.feed_content_main_layout);

		// The four section layouts are inflated without a parent and added below in the order tag,
		// content, relation, interactive, which fixes their child order in the container.
		RelativeLayout content_main_layout = (RelativeLayout) View.inflate(
				mContext, R.layout.feed_content_main_view, null);
		LinearLayout interActiveLayout = (LinearLayout) View.inflate(mContext,
				R.layout.feed_interactive_view, null);
		LinearLayout relationLayout = (LinearLayout) View.inflate(mContext,
				R.layout.feed_base_relation_layout, null);
		LinearLayout tagLayout = (LinearLayout) View.inflate(mContext,
				R.layout.tag_feed_layout, null);

		feedContentViewHolder = new FeedContentViewHolder(mContext,
				content_main_layout, mHandler, mIsDetail);
		feedInterActiveViewHolder = new FeedInterActiveViewHolder(mContext,
				interActiveLayout, mHandler, mIsDetail);
		feedMultiViewHolder = new FeedMultiViewHolder(mContext, relationLayout,
				mHandler, mIsDetail);
		feedTagViewHolder = new FeedTagViewHolder(mContext, tagLayout,
				mHandler, mIsDetail);
		// initView runs once here so that each sub-holder's refresh can use the child views it
		// finds.
		feedTagViewHolder.initView();
		feedMultiViewHolder.initView();
		feedContentViewHolder.initView();
		feedInterActiveViewHolder.initView();
		feedContentMainLayout.addView(tagLayout);
		feedContentMainLayout.addView(content_main_layout);
		feedContentMainLayout.addView(relationLayout);
		feedContentMainLayout.addView(interActiveLayout);
	}

	@Override
	public void refresh(final Feed feed) {
		// The title line and top timestamp appear only for registration, tag-accept and tag-create
		// feeds. LinkMovementMethod lets clickable spans in the title respond to taps, and
		// CreateTime is passed to Date as milliseconds.
		if (feed.entity2.FeedType == ENUM_FEED_TYPE.REG
				|| feed.entity2.FeedType == ENUM_FEED_TYPE.ACCEPT_TAG
				|| feed.entity2.FeedType == ENUM_FEED_TYPE.CREATE_TAG) {
			feedTitleTextView.setVisibility(View.VISIBLE);
			feedTopTimeTextView.setVisibility(View.VISIBLE);
			feedTitleTextView.setText(ChaoticUtil.getFeedTileText(feed, mContext));
			feedTitleTextView
					.setMovementMethod(LinkMovementMethod.getInstance());
			feedTopTimeTextView.setText(ChaoticUtil.getTimeShowText(new Date(
					feed.entity2.CreateTime), false));
		} else {
			feedTitleTextView.setVisibility(View.GONE);
			feedTopTimeTextView.setVisibility(View.GONE);
		}

		if (feed.entity2.FeedType == ENUM_FEED_TYPE.REG) {
			// TargetID is a comma-separated list. "a,b,c,d,e" splits into 5 entries, which is more
			// than 4, so the detail link shows and a tap opens the full relation list. With 4 or
			// fewer entries the link is hidden and the click does nothing.
			final String[] targetIDS = feed.entity2.TargetID.split(",");
			if (targetIDS.length > 4) {
				showDetailText.setVisibility(View.VISIBLE);
			} else {
				showDetailText.setVisibility(View.GONE);
			}
			showDetailText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (targetIDS.length > 4) {
						FeedRegistActivity.showRelationDetails(
								feed.entity2.TargetID, mContext, 0, 0);
					}
				}
			});
		} else {
			showDetailText.setVisibility(View.GONE);
		}

		// Every sub-holder is refreshed with the same feed, whatever the feed type.
		feedContentViewHolder.refresh(feed);

		feedInterActiveViewHolder.refresh(feed);
		feedTagViewHolder.refresh(feed);
		feedMultiViewHolder.refresh(feed);
	}
}
