/*
 * Binds the body of three kinds of system feed: an avatar change, a tag change and a new
 * connection; any other type hides the panel. refresh picks the case from FeedType and first calls
 * updateViewVisible to show or hide the avatar, the tag group and the relation list. It then fills
 * these views and sets click listeners that open the contact card, the avatar viewer or the
 * relation detail screen. refreshTag lays out up to six tags, with padding and gravity taken from
 * each tag's hash. The nested FeedSubRelationHolder draws one row of one or two people and opens a
 * contact card when either person is tapped.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.SysScreen;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.FeedRegistActivity;
import com.talbenor.dragonvein.activity.UserAvatarViewActivity;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.dragonvein.view.TagTextView;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.UserEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FeedMultiViewHolder extends IFeedViewHolder {
	private static final String LOGTAG = FeedMultiViewHolder.class
			.getSimpleName();
	/**
	 * Left padding in dip for each tag, indexed by tag.hash % 6; refreshTag switches to margins2,
	 * whose offsets are narrower, when there are more than two tags.
	 */
	public static int[] margins = { 4, 8, 12, 36, 50, 80 };

	public static int[] margins2 = { 4, 8, 12, 16, 20, 24 };
	public static int[] margins_bottom = { 4, 8, 12, 16 };

	/**
	 * Tag alignment, indexed by tag.hash % 2.
	 */
	public static int[] gravity = { Gravity.LEFT, Gravity.RIGHT };

	/**
	 * 事件的标题
	 */
	private TextView titleTextView;
	/**
	 * 事件的内容
	 */
	private TextView detailTextView;

	/**
	 * 事件的标签
	 */
	private TagsViewGroup tagsViewGroup;

	private ImageView avatarView;

	private LinearLayout contentLayout;

	private LinearLayout relationLayout;

	public FeedMultiViewHolder(Context context, View convertView,
			Handler mHandle, boolean isDetailView) {
		super(context, convertView, mHandle, isDetailView);
	}

	@Override
	public void initView() {
		titleTextView = (TextView) mConvertView
				.findViewById(R.id.relation_title);
		contentLayout = (LinearLayout) mConvertView
				.findViewById(R.id.content_layout);
		relationLayout = (LinearLayout) mConvertView
				.findViewById(R.id.relation_content_layout);
		avatarView = (ImageView) mConvertView
				.findViewById(R.id.image_avatar_change);
		detailTextView = (TextView) mConvertView
				.findViewById(R.id.textView_more_detail);
		tagsViewGroup = (TagsViewGroup) mConvertView
				.findViewById(R.id.tag_feed);

	}

	/**
	 * 刷新标签
	 * 
	 * @param feed
	 */
	private void refreshTag(final Feed feed) {
		// Appends to tagsViewGroup without clearing it, so callers must call removeAllViews first,
		// as the TAG_CHANGED branch of refresh does. Example: with three tags and tag.hash 15,
		// padding is margins2[15 % 6] = margins2[3] = 16 dip and gravity is gravity[15 % 2] =
		// RIGHT; with two tags the same hash gives margins[3] = 36 dip.
		ArrayList<Feed.Tag> tagInfoList = feed.getTags();

		int[] _margins;

		if (tagInfoList.size() > 2) {
			_margins = margins2;
		} else {
			_margins = margins;
		}
		// Caps the count at six, which also equals the length of both margin tables that are
		// indexed by hash % max.
		int max = 6;
		UserEntity user = App.core.getUserMapManager().getOrSetUser(
				feed.entity2.UserID, false);

		for (int i = 0; i < tagInfoList.size() && i < max; i++) {
			TagTextView tv = new TagTextView(mContext);
			tv.setSingleLine(true);
			LinearLayout l = new LinearLayout(mContext);

			Feed.Tag tag = tagInfoList.get(i);
			l.setPadding(SysScreen.dip2px(_margins[(tag.hash % max)]), 0, 0, 0);
			l.setGravity(gravity[(tag.hash % gravity.length)]);
			tv.setTag(tag, i);
			// Each tag view is given the feed author fetched above as its target user.
			tv.setTargetUser(user);
			l.addView(tv);
			tagsViewGroup.addView(l);
		}
		// Tapping anywhere in the tag group opens the author's contact card.
		tagsViewGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				App.core.getContactManager().viewContactCard(mContext,
						feed.entity2.UserID);
			}
		});
	}

	/**
	 * 更新面板中各个选项是否显示
	 * 
	 * @param feedType
	 */
	private void updateViewVisible(ENUM_FEED_TYPE feedType) {
		switch (feedType) {
		case UPDATE_AVATAR:
			detailTextView.setVisibility(View.GONE);
			tagsViewGroup.setVisibility(View.GONE);
			avatarView.setVisibility(View.VISIBLE);
			relationLayout.setVisibility(View.GONE);
			break;
		case TAG_CHANGED:
			detailTextView.setVisibility(View.VISIBLE);
			tagsViewGroup.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.GONE);
			relationLayout.setVisibility(View.GONE);
			break;
		// CONNECTED falls through to default and leaves detailTextView alone; refresh sets that
		// view later, based on how many ids there are.
		case CONNECTED:
			tagsViewGroup.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
			relationLayout.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

	@Override
	public void refresh(final Feed feed) {
		// Each handled case shows the panel itself, since the default case hides it and a recycled
		// holder may still be hidden.
		switch (feed.entity2.FeedType) {
		case UPDATE_AVATAR:

			updateViewVisible(feed.entity2.FeedType);
			setVisible(View.VISIBLE);

			titleTextView.setText(R.string.update_avatar);

			UserEntity user = App.core.getUserMapManager().getOrSetUser(
					feed.entity2.UserID, false);
			// The thumbnail URL is loaded into the row, while a second URL built with "_lg" is
			// only passed to UserAvatarViewActivity when the avatar is tapped.
			String imageUrl = App.instance
					.getConfig()
					.serverSetting
					.getAvatarThumbnailUrl(user.AvatarID,
							SysScreen.getDenstyMode(3));
			final String Original_imageUrl = App.instance.getConfig().serverSetting
					.getAvatarUrl(user.AvatarID, "_lg");
			ImageLoader.getInstance()
					.displayImage(
							imageUrl,
							avatarView,
							ChaoticUtil
									.getImageLoaderOption(0));
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, UserAvatarViewActivity.class);
					intent.putExtra("activity.param", Original_imageUrl);
					mContext.startActivity(intent);
				}
			});

			// Removes relation rows that a recycled view may still hold from a CONNECTED feed.
			relationLayout.removeAllViews();
			break;
		case TAG_CHANGED:
			updateViewVisible(feed.entity2.FeedType);
			setVisible(View.VISIBLE);
			detailTextView.setText(R.string.show_feed_detail_tag);
			detailTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					App.core.getContactManager().viewContactCard(mContext,
							feed.entity2.UserID);
				}
			});

			titleTextView.setText(ChaoticUtil.getFeedTileText(feed, mContext));
			// Needed so that clickable spans in the title text respond to taps.
			titleTextView.setMovementMethod(LinkMovementMethod.getInstance());

			tagsViewGroup.removeAllViews();
			refreshTag(feed);
			relationLayout.removeAllViews();
			relationLayout.setVisibility(View.GONE);
			break;
		case CONNECTED:
			updateViewVisible(feed.entity2.FeedType);
			setVisible(View.VISIBLE);
			titleTextView.setText(R.string.connect);
			relationLayout.removeAllViews();
			// TargetID must be a comma-separated list of numeric user ids; an empty or non-numeric
			// element makes Long.parseLong throw.
			String[] relations = feed.entity2.TargetID.split(",");

			int _i = 0;
			long user1 = 0;
			// Only the first pair is drawn: index 0 is kept as user1, index 1 builds a row for
			// user1 and user2, and the loop stops after index 1. A single id gets a row with that
			// person alone (target 0). For example, "11,22,33" shows 11 with 22, plus the detail
			// link because there are more than two ids.
			while (_i < relations.length) {
				if (_i % 2 == 1) {
					long user2 = Long.parseLong(relations[_i]);

					View relationFeed = View.inflate(mContext,
							R.layout.relation_feed_layout, null);
					FeedSubRelationHolder holder = new FeedSubRelationHolder(
							relationFeed, mContext);
					// With style REG the icon switch in FeedSubRelationHolder.refresh does
					// nothing, so the connector icon stays as the layout sets it.
					holder.refresh(user1, user2, ENUM_FEED_TYPE.REG);
					relationLayout.addView(relationFeed);

				} else {
					long user_id = Long.parseLong(relations[_i]);
					if (_i == relations.length - 1) {

						View relationFeed = View.inflate(mContext,
								R.layout.relation_feed_layout, null);
						FeedSubRelationHolder holder = new FeedSubRelationHolder(
								relationFeed, mContext);
						holder.refresh(user_id, 0, ENUM_FEED_TYPE.REG);
						relationLayout.addView(relationFeed);
					}

					user1 = user_id;
				}
				if (_i == 1) {
					break;
				}
				_i++;
			}
			// More than two ids means some pairs are not drawn, so the link opens the full list,
			// passing the raw TargetID.
			if (relations.length > 2) {
				detailTextView.setVisibility(View.VISIBLE);
				detailTextView.setText(R.string.show_feed_detail);

				detailTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						FeedRegistActivity.showRelationDetails(
								feed.entity2.TargetID, mContext, 1,
								feed.entity2.UserID);
					}
				});
			} else {
				detailTextView.setVisibility(View.GONE);
				detailTextView.setText(R.string.show_feed_detail);
				detailTextView.setOnClickListener(null);
			}

			break;
		default:
			setVisible(View.GONE);
			break;
		}
	}

	/**
	 * Holds one relation row: the first person is always shown, and the second is shown only when
	 * targetId is non-zero.
	 */
	public static class FeedSubRelationHolder {

		private View view;
		private Context context;

		private TextView nameTextView1;
		private TextView jobTitleTextView1;

		private TextView nameTextView2;
		private TextView jobTitleTextView2;

		private ImageView comImageView;

		private ImageView avatarView1;
		private ImageView avatarView2;
		private View personView1;
		private View personView2;

		/**
		 * Built lazily by getOnClickListener and shared by both person views; each view carries
		 * its own user id in its tag.
		 */
		private OnClickListener mOnClickListener = null;

		public FeedSubRelationHolder(View view, Context context) {
			this.view = view;
			this.context = context;
			initView();
		}

		public OnClickListener getOnClickListener() {
			if (mOnClickListener == null) {
				mOnClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag must hold a Long user id, as refresh stores it. Nothing happens
						// if the user is not cached or no contact is checked out; otherwise the
						// cached user data, a non-empty name and the avatar are copied onto the
						// contact before its card opens.
						long user_id = (Long) (v.getTag());
						UserEntity user = App.core.getUserMapManager()
								.getOrSetUser(user_id, false);
						if (user == null) {
							return;
						}
						Log.d(LOGTAG + " " + user_id);
						Contact contact = App.core.getContactManager()
								.checkOutContact(user_id);
						Log.d(LOGTAG + " " + user.UserID);
						if (contact != null) {
							FriendUtils.userInfoEntity2contact(contact, user);
							if (!TextUtils.isEmpty(user.UserName)) {
								contact.setFriendName(user.UserName);
							}

							contact.setAvatarID(user.AvatarID);
							AnalysisManager.addEvent(context, "10405");
							App.core.getContactManager().viewContactCard(
									context, contact);
						}
					}
				};
			}
			return mOnClickListener;
		}

		public void initView() {
			avatarView1 = (ImageView) view
					.findViewById(R.id.relation_feed_avatar);
			nameTextView1 = (TextView) view
					.findViewById(R.id.relation_person_name);
			jobTitleTextView1 = (TextView) view
					.findViewById(R.id.relation_person_title);

			avatarView2 = (ImageView) view
					.findViewById(R.id.relation_feed_avatar2);
			nameTextView2 = (TextView) view
					.findViewById(R.id.relation_person_name2);
			jobTitleTextView2 = (TextView) view
					.findViewById(R.id.relation_person_title2);

			comImageView = (ImageView) view
					.findViewById(R.id.relation_type_icon);

			personView1 = (View) view.findViewById(R.id.person_info1);
			personView2 = (View) view.findViewById(R.id.person_info2);

		}

		public void refresh(long userId, long targetId, ENUM_FEED_TYPE style) {

			UserEntity userInfoEntity1 = App.core.getUserMapManager()
					.getOrSetUser(userId, false);
			// An AvatarID that is null, empty, "0" or "null" gets a text avatar drawn from the
			// user name instead of a network image.
			if (!TextUtils.isEmpty(userInfoEntity1.AvatarID) && !TextUtils
					.equals(userInfoEntity1.AvatarID, "0") && !TextUtils.equals(userInfoEntity1.AvatarID, "null")) {
				String imageUrl = App.instance.getConfig().serverSetting
						.getAvatarUrl(userInfoEntity1.AvatarID, null);

				ImageLoader.getInstance().displayImage(imageUrl,
						avatarView1,
						ChaoticUtil.getImageLoaderOption(10));
			} else {
				ChaoticUtil.setTextAvatar(avatarView1,  userInfoEntity1.UserName);
			}
			
			
			nameTextView1.setText(userInfoEntity1.UserName);
			jobTitleTextView1.setText(ChaoticUtil.makeJobTitle(userInfoEntity1.CompanyName,
					userInfoEntity1.JobTitle, false));

			// The tag and listener are reset on every refresh, so a reused row opens the person it
			// now shows.
			personView1.setTag(userId);
			personView1.setOnClickListener(getOnClickListener());
			// A targetId of 0 marks a single-person row, so the second slot is hidden.
			if (targetId != 0) {
				personView2.setVisibility(View.VISIBLE);
				UserEntity userInfoEntity2 = App.core.getUserMapManager()
						.getOrSetUser(targetId, false);
				switch (style) {
				case CONNECTED:
					comImageView.setImageResource(R.drawable.icon_hands);
					break;
				default:
					break;
				}

				if (!TextUtils.isEmpty(userInfoEntity2.AvatarID) && !TextUtils
						.equals(userInfoEntity2.AvatarID, "0") && !TextUtils.equals(userInfoEntity2.AvatarID, "null")) {
					String imageUrl = App.instance.getConfig().serverSetting
							.getAvatarUrl(userInfoEntity2.AvatarID, null);

					ImageLoader.getInstance().displayImage(imageUrl,
							avatarView2,
							ChaoticUtil.getImageLoaderOption(10));
				} else {
					ChaoticUtil.setTextAvatar(avatarView2,  userInfoEntity2.UserName);
				}
				nameTextView2.setText(userInfoEntity2.UserName);
				jobTitleTextView2.setText(ChaoticUtil.makeJobTitle(
						userInfoEntity2.CompanyName, userInfoEntity2.JobTitle,
						false));
				personView2.setTag(userInfoEntity2.UserID);
				personView2.setOnClickListener(getOnClickListener());
			} else {
				personView2.setVisibility(View.GONE);
			}
		}
	}
}
