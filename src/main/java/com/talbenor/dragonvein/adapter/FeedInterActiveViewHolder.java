/*
 * Binds the interaction strip of one feed row: a relation label or a blank one, the like, forward
 * and comment counts and icons, a delete button shown only to the owner, and a nested content
 * holder placed beneath it. initView must run before refresh, because refresh writes to the views
 * that initView looks up. refresh stores the feed in mFeed. For like and forward, onClick changes
 * that feed in place and redraws through refresh. Every click that reaches mHandler sends a
 * Message whose obj is the feed and whose what code names the action: 1 like, 0 forward, 2
 * comment, 6 confirmed delete.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.dragonvein.view.MKTextView;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.UserEntity;

public class FeedInterActiveViewHolder extends IFeedViewHolder implements OnClickListener {

	public LinearLayout feedInterActiveButtonLayout;

	/**
	 * Nested holder for the content view that initView appends under this row; it is refreshed
	 * whenever this holder changes the feed.
	 */
	FeedInterActiveContentViewHolder feedInterActiveContentViewHolder;
	public View feedItemViewLikeBtn;
	public View feedItemViewSpreadBtn;
	public View feedItemViewCommentBtn;

	public ImageView feedItemViewSpreadBtnIcon;
	public ImageView feedItemViewLikeBtnIcon;
	
	public MKTextView feedItemViewLikeText;
	public MKTextView feedItemViewSpreadText;
	public MKTextView feedItemViewCommentText;
	public MKTextView feedItemViewDeleteBtn;

	public MKTextView feedTimeTextView;

	/**
	 * Feed last bound by refresh for a non-REG type; every click handler reads and changes it, so
	 * clicks act on whatever feed this recycled row currently shows.
	 */
	private Feed mFeed;

	public FeedInterActiveViewHolder(Context context, View view, Handler handler, boolean isDetail) {
		super(context, view, handler, isDetail);

	}
	public void initView() {

		feedInterActiveButtonLayout = (LinearLayout) mConvertView.findViewById(R.id.feed_item_view_interactive_button_layout);

		feedTimeTextView = (MKTextView) mConvertView.findViewById(R.id.feed_time);
		feedItemViewDeleteBtn = (MKTextView) mConvertView.findViewById(R.id.feed_item_view_delete_btn);

		feedItemViewLikeBtn = mConvertView.findViewById(R.id.feed_item_view_like_btn);
		feedItemViewLikeBtnIcon = (ImageView) mConvertView.findViewById(R.id.feed_item_view_like_btn_icon);
		feedItemViewLikeText = (MKTextView) mConvertView.findViewById(R.id.feed_item_view_like_txt);

		feedItemViewSpreadBtn = mConvertView.findViewById(R.id.feed_item_view_spread_btn);
		feedItemViewSpreadText = (MKTextView) mConvertView.findViewById(R.id.feed_item_view_spread_txt);
		feedItemViewSpreadBtnIcon = (ImageView) mConvertView.findViewById(R.id.feed_item_view_spread_btn_icon);

		
		feedItemViewCommentBtn = mConvertView.findViewById(R.id.feed_item_view_comment_btn);
		feedItemViewCommentText = (MKTextView) mConvertView.findViewById(R.id.feed_item_view_comment_txt);

		// The content view is created here rather than looked up, and appended as the last child
		// of mConvertView, which the cast requires to be a LinearLayout; calling initView twice
		// would append a second copy.
		RelativeLayout interActiveView = (RelativeLayout) View.inflate(mContext, R.layout.feed_interactive_comment_view, null);
		feedInterActiveContentViewHolder = new FeedInterActiveContentViewHolder(mContext, interActiveView, mHandler, mIsDetail);
		feedInterActiveContentViewHolder.initView();
		((LinearLayout) mConvertView).addView(interActiveView);

	}

	@Override
	public void refresh(Feed mFeed) {

		// REG feeds hide the whole strip and leave mFeed and all listeners as they were.
		if (mFeed.entity2.FeedType == ENUM_FEED_TYPE.REG) {
			setVisible(View.GONE);
		} else {
			setVisible(View.VISIBLE);
			this.mFeed = mFeed;
			// Own posts get an empty label; for other users the label comes from the cached user's
			// FriendLevelForMe, and any level not listed leaves text null, so setText clears the
			// view.
			if (mFeed.entity2.UserID == App.ActiveUser().getUserId()) {
				feedTimeTextView.setText("");
			} else {
				App.core.getUserMapManager().getOrSetUser(mFeed.entity2.UserID, false);
				UserEntity userEntity = App.core.getUserMapManager().getOrSetUser(mFeed.entity2.UserID, false);

				String text = null;
				switch (userEntity.FriendLevelForMe) {
				case BLACK_10:
				case ALL_20:
					text = "可能认识的人";
					break;
				case FRIEND_OF_FRIEND_30:
					text = "朋友的朋友";
					break;

				case FRIEND_40:
				case FRIEND_50:
					text = "我的朋友";
					break;

				default:
					break;
				}
				feedTimeTextView.setText(text);

			}

			// Counts are turned into strings by concatenation, because an int passed straight to
			// setText would be read as a string resource id.
			feedItemViewLikeText.setText(mFeed.entity2.PraiseCount + "");
			feedItemViewSpreadText.setText(mFeed.entity2.FowardCount + "");
			feedItemViewCommentText.setText(mFeed.entity2.CommentCount + "");
			feedInterActiveContentViewHolder.refresh(mFeed);
			// Listeners are set on every refresh so that a recycled row always routes clicks to
			// this holder and its current mFeed.
			feedItemViewLikeBtn.setOnClickListener(this);
			feedItemViewSpreadBtn.setOnClickListener(this);
			feedItemViewCommentBtn.setOnClickListener(this);

			//设置转发按钮背景
			if (mFeed.entity2.isFowarded) {
				feedItemViewSpreadBtnIcon
						.setImageResource(R.drawable.icon_share_blue);
			} else {
				feedItemViewSpreadBtnIcon
						.setImageResource(R.drawable.icon_act_spread_gray);
			}
			//设置点赞按钮背景
			if (mFeed.entity2.isPraised) {
				feedItemViewLikeBtnIcon
						.setImageResource(R.drawable.icon_love_blue);
			} else {
				feedItemViewLikeBtnIcon
						.setImageResource(R.drawable.icon_act_prize_gray);
			}

			// Delete is offered only for plain FEED posts by the active user; clearing the
			// listener in every other case stops a recycled row from keeping a delete action for
			// someone else's feed.
			if (mFeed.entity2.UserID == App.core.getUserManager().ActiveUser().getUserId()
					&& mFeed.entity2.FeedType == ENUM_FEED_TYPE.FEED) {
				feedItemViewDeleteBtn.setVisibility(View.VISIBLE);
				feedItemViewDeleteBtn.setOnClickListener(this);
			} else {
				feedItemViewDeleteBtn.setVisibility(View.GONE);
				feedItemViewDeleteBtn.setOnClickListener(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Message is built per click with the feed as obj; only the branches that send it fill
		// in what.
		Message msg = new Message();
		msg.obj = mFeed;
		switch (v.getId()) {
		case R.id.feed_item_view_like_btn:
			// Toggle: the active user's id is removed from or added to PraiseList and the count
			// moves by one before isPraised is flipped, so the flag is still read in its old state
			// here. For example, PraiseCount 3 and not praised becomes 4 and praised, with the
			// blue icon after refresh.
			if (mFeed.entity2.isPraised) {
				mFeed.entity2.PraiseList.remove(Long.valueOf(App.ActiveUser().getUserId()));
				mFeed.entity2.PraiseCount -= 1;
				Toast.makeText(mContext, "赞已取消", Toast.LENGTH_SHORT).show();
			} else {
				mFeed.entity2.PraiseList.add(Long.valueOf(App.ActiveUser().getUserId()));
				mFeed.entity2.PraiseCount += 1;
				Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
			}
			mFeed.entity2.isPraised = mFeed.entity2.isPraised ? false : true;
			feedItemViewLikeText.setText(mFeed.entity2.PraiseCount + "");
			refresh(mFeed);
			feedInterActiveContentViewHolder.refresh(mFeed);
			msg.what = 1;
			mHandler.sendMessage(msg);

			AnalysisManager.addEvent(mContext, "10406");
			break;

		case R.id.feed_item_view_spread_btn:
			// Forwarding works one way only: once isFowarded is true, further taps return without
			// sending a message, and this code has no way to undo a forward.
			if (mFeed.entity2.isFowarded) {
				return;
			} else {
				feedItemViewSpreadText.setText(mFeed.entity2.FowardCount + "");
				mFeed.entity2.FowardList.add(Long.valueOf(App.ActiveUser().getUserId()));
				Toast.makeText(mContext, "动态已转发", Toast.LENGTH_SHORT).show();
				mFeed.entity2.FowardCount += 1;
				mFeed.entity2.isFowarded = true;
				feedInterActiveContentViewHolder.refresh(mFeed);
				refresh(mFeed);
				msg.what = 0;
				mHandler.sendMessage(msg);

				AnalysisManager.addEvent(mContext, "10407");
			}
			break;

		case R.id.feed_item_view_comment_btn:
			// Comment only notifies the handler (what 2, arg1 -1) and leaves the feed unchanged
			// here.
			msg.what = 2;
			msg.arg1 = -1;
			mHandler.sendMessage(msg);
			AnalysisManager.addEvent(mContext, "10404");
			break;
		case R.id.feed_item_view_delete_btn:

			// Delete asks for confirmation first: only the first dialog button sends what 6 with
			// the same msg, and either button dismisses the dialog.
			final MKDialog dialog = new MKDialog(mContext);
			View view = View.inflate(mContext, R.layout.activity_dialog_selectavator, null);
			Button mBtnDialog1 = (Button) view.findViewById(R.id.btnDialog1);
			Button mBtnDialog2 = (Button) view.findViewById(R.id.btnDialog2);

			mBtnDialog1.setText(R.string.btn_delete);

			mBtnDialog2.setText(R.string.button_cancel);
			mBtnDialog1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					msg.what = 6;
					mHandler.sendMessage(msg);
					dialog.dismiss();
				}
			});
			mBtnDialog2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setContentView(view);
			break;
		default:
			break;
		}
	}

}
