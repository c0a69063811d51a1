/*
 * Shows the poster's current avatar inside a feed row when the feed is an avatar update, and opens
 * a full-size viewer on tap. initView finds the ImageView in the convert view and must run before
 * refresh, because this constructor does not call it. For other feeds, refresh hides the section
 * and stops. Otherwise it resolves the user from the shared user map, builds the avatar URL from
 * AvatarID and hands it to ImageLoader.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.UserAvatarViewActivity;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.UserEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FeedAvatarHolder extends IFeedViewHolder {

	private ImageView avatarView;

	public FeedAvatarHolder(Context context, View convertView,
			Handler handler, boolean isDetailMode) {
		super(context, convertView, handler, isDetailMode);
	}

	@Override
	public void initView() {
		avatarView = (ImageView) mConvertView
				.findViewById(R.id.image_avatar_change);
	}

	@Override
	public void refresh(Feed feed) {
		if (feed.entity2.FeedType == ENUM_FEED_TYPE.UPDATE_AVATAR
				|| feed.updateInfo.avatar) {
			setVisible(View.VISIBLE);
		} else {
			setVisible(View.GONE);
			return;
		}
		final UserEntity uEntity = App.core.getUserMapManager().getOrSetUser(
				feed.entity2.UserID, false);
		String url = App.instance.getConfig().serverSetting.getAvatarUrl(
				uEntity.AvatarID, null);
		ImageLoader.getInstance().displayImage(url, avatarView,
				ChaoticUtil.getImageLoaderOption(0));
		final String avatarUrl = url;
		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, UserAvatarViewActivity.class);
				// The viewer receives the same URL with an "_lg" suffix in the activity.param
				// extra.
				intent.putExtra("activity.param", avatarUrl + "_lg");
				mContext.startActivity(intent);
			}
		});
	}

}
