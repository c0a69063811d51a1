/*
 * Fills the lower part of a feed card: the list of users who praised the feed, its comments and a
 * link to the detail screen. refresh hides the whole part when the praise, forward and comment
 * counts are all zero. fillCommentsLayout adds one TextView per comment that is not deleted and
 * reports whether any was long enough to need the detail screen. Taps on comments are not handled
 * here: they go to the owner's Handler as messages carrying the feed and the comment's index.
 * mIsDetail chooses between the short list form and the full detail form.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.SysScreen;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.FeedDetailActivity;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.ENUM_STATE;

public class FeedInterActiveContentViewHolder extends IFeedViewHolder {

    public ImageView feedItemViewLikeIcon;
    public TextView feedItemViewLikeUsers;
    public ImageView feedItemViewSpreadIcon;
    public TextView feedItemViewSpreadUsers;
    public ImageView feedItemViewCommentIcon;
    public LinearLayout feedItemViewCommentList;
    public TextView showDetailText;
    public FeedCommentAdapter mAdapter;
    public MKDialog mDialog;

    public FeedInterActiveContentViewHolder(Context context, View v, Handler handler, boolean is_detail) {
        super(context, v, handler, is_detail);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    private void updateDialog(boolean showdialog) {

        if (showdialog) {
            if (null == mDialog)
                mDialog = new MKDialog(mContext);
            View view = View.inflate(mContext, R.layout.activity_dialog_selectavator, null);
            Button btn1 = (Button) view.findViewById(R.id.btnDialog1);
            Button btn2 = (Button) view.findViewById(R.id.btnDialog2);
            btn1.setText(R.string.button_copy);
            btn2.setText(R.string.button_cancel);
            btn1.setOnClickListener(onClickListener);
            btn2.setOnClickListener(onClickListener);
            mDialog.show();
            mDialog.setContentView(view);
        } else {
            if (null != mDialog)
                mDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        feedItemViewLikeIcon = (ImageView) mConvertView.findViewById(R.id.feed_item_view_like_icon);
        feedItemViewSpreadIcon = (ImageView) mConvertView.findViewById(R.id.feed_item_view_spread_icon);
        feedItemViewLikeUsers = (TextView) mConvertView.findViewById(R.id.feed_item_view_like_users);
        feedItemViewSpreadUsers = (TextView) mConvertView.findViewById(R.id.feed_item_view_spread_users);
        feedItemViewCommentIcon = (ImageView) mConvertView.findViewById(R.id.feed_item_view_comment_icon);
        feedItemViewCommentList = (LinearLayout) mConvertView.findViewById(R.id.feed_item_view_comment_list);
        showDetailText = (TextView) mConvertView.findViewById(R.id.show_feed_detail);
        // Views left in the comment container from the layout are removed before any comment is
        // added.
        feedItemViewCommentList.removeAllViews();
    }
    
    /**
     * Rebuilds the comment rows and returns true if, in list mode, any comment that is not deleted
     * has more than 45 characters.
     */
    private boolean fillCommentsLayout(final Feed feed) {
        // A one-element array holds the flag that is returned at the end.
        final boolean[] showmsg = new boolean[] { false };
        if (feed.entity2.CommentCount == 0) {
            feedItemViewCommentIcon.setVisibility(View.GONE);
            feedItemViewCommentList.setVisibility(View.GONE);
        } else {
            // Old rows are removed first, so a reused view never shows comments from an earlier
            // feed.
            feedItemViewCommentList.removeAllViews();
            UserAccount account = App.ActiveUser();
            for (int i = 0; i < feed.entity2.CommentList.size(); i++) {
                CommentEntity commentEntity = feed.entity2.CommentList.get(i);
                // Deleted comments are skipped but still use up an index, so i, and the arg1 sent
                // later, is the position in the full CommentList, not among the visible rows.
                if (commentEntity.State == ENUM_STATE.Deleted)
                    continue;
                TextView tv = new TextView(mContext);

                if (commentEntity.Content.length() > 45 && !mIsDetail) {
                    showmsg[0] = true;
                }
                tv.setText(ChaoticUtil.getFeedCommentSpannable(commentEntity, mContext,
                        19, mIsDetail));
                tv.setTextColor(mContext.getResources().getColor(R.color.font_feed_interactive));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // Text size and line spacing are given in dp, converted to pixels, so the size
                // unit must be COMPLEX_UNIT_PX.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SysScreen.dip2px(14));
                tv.setLineSpacing(SysScreen.dip2px(1), 1.f);

                // A comment counts as the user's own when its UserID equals the signed-in
                // account's id; that decides between the reply and delete paths below.
                final boolean isMy = commentEntity.UserID == account.getUserId();
                final int temp = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isMy) {
                            // Another user's comment sends message code 2, with the feed in obj
                            // and the comment index in arg1, for the owner's Handler to act on.
                            Message msg = new Message();
                            msg.obj = feed;
                            msg.what = 2;
                            msg.arg1 = temp;
                            mHandler.sendMessage(msg);
                        } else {
                            // The user's own comment opens a delete/cancel dialog; delete sends
                            // message code 9 with the same feed and index and then closes the
                            // dialog.
                            final MKDialog dialog = new MKDialog(mContext);
                            View dView = View.inflate(mContext, R.layout.activity_dialog_selectavator, null);
                            Button btn1 = (Button) dView.findViewById(R.id.btnDialog1);
                            btn1.setText(R.string.btn_delete);
                            Button btn2 = (Button) dView.findViewById(R.id.btnDialog2);
                            btn2.setText(R.string.button_cancel);
                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message msg = new Message();
                                    msg.obj = feed;
                                    msg.what = 9;
                                    msg.arg1 = temp;
                                    mHandler.sendMessage(msg);
                                    dialog.dismiss();
                                }
                            });
                            btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dialog.setContentView(dView);
                        }
                    }
                });
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                feedItemViewCommentList.addView(tv, lp);

            }
        }
        return showmsg[0];
    }

    @Override
    public void refresh(Feed item) {
        Feed mFeed = item;
        int feedId = mFeed.entity2.FeedID;

        // The list shows at most 3 praising users and detail passes -1 to getFeedTextSpannable.
        int showLimit = 3;
        if (mIsDetail) {
            showLimit = -1;
        }
        // With no praise, forward or comment the whole part is hidden, and the child views keep
        // whatever they showed before.
        if (mFeed.entity2.PraiseCount == 0 && mFeed.entity2.FowardCount == 0 && mFeed.entity2.CommentCount == 0) {
            mConvertView.setVisibility(View.GONE);
        } else {
            mConvertView.setVisibility(View.VISIBLE);
            if (mFeed.entity2.PraiseCount > 0) {
                feedItemViewLikeUsers.setText(ChaoticUtil.getFeedTextSpannable(mFeed, mContext, true, showLimit));
                feedItemViewLikeUsers.setMovementMethod(LinkMovementMethod.getInstance());
                feedItemViewLikeIcon.setVisibility(View.VISIBLE);
                feedItemViewLikeUsers.setVisibility(View.VISIBLE);
            } else {
                feedItemViewLikeIcon.setVisibility(View.GONE);
                feedItemViewLikeUsers.setVisibility(View.GONE);
            }

            // The forward row is hidden whatever FowardCount is.
            feedItemViewSpreadIcon.setVisibility(View.GONE);
            feedItemViewSpreadUsers.setVisibility(View.GONE);

            boolean showmsg = false;
            if (mFeed.entity2.CommentCount > 0) {
                feedItemViewCommentList.setVisibility(View.VISIBLE);
                feedItemViewCommentIcon.setVisibility(View.VISIBLE);
                showmsg = fillCommentsLayout(mFeed);
            } else {
                feedItemViewCommentIcon.setVisibility(View.GONE);
                feedItemViewCommentList.setVisibility(View.GONE);
            }

            // In list mode the detail link appears when any count is above 3 or a comment is long;
            // for example, 4 praises and no comments still show it.
            if (!mIsDetail && (mFeed.entity2.PraiseCount > 3 || mFeed.entity2.FowardCount > 3
                    || mFeed.entity2.CommentCount > 3 || showmsg)) {
                showDetailText.setVisibility(View.VISIBLE);
                showDetailText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FeedDetailActivity.opendFeedDetail(mContext, mFeed);
                    }
                });
            } else {
                showDetailText.setVisibility(View.GONE);
                // The listener is cleared so a reused view's hidden link keeps no reference to an
                // earlier feed.
                showDetailText.setOnClickListener(null);
            }
        }
    }

}
