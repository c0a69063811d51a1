/*
 * Fills the upper part of a feed card: the author's avatar, name, company and job line, the post
 * time, the text body and an image grid. refresh runs after initView has looked up the child
 * views; it picks what to show from the feed type and stores the author in userEntity, which the
 * avatar and title click handler reads later. mIsDetail, set through the constructor, switches
 * between list mode, with truncated text and a tap that opens the detail screen, and detail mode,
 * with full text and clickable links. A long press on a plain post opens a copy/cancel dialog
 * through updateDialog, and the copy button puts the raw post content on the clipboard.
 */
package com.talbenor.dragonvein.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talbenor.app.SysScreen;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.FeedDetailActivity;
import com.talbenor.dragonvein.activity.ImagesViewerActivity;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.dragonvein.view.MKTextView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

public class FeedContentViewHolder extends IFeedViewHolder {
    public ImageView feedAvatarView;
    public MKTextView feedTitleTextView;
    public MKTextView feedTitleTimeTextView;
    public MKTextView feedContentText;
    public MKTextView feedTailTextView;
    public LinearLayout feedCardLayout;
    public LinearLayout feedImgsWrapperLayout;
    public MKTextView feedTimeTextView;
    public MKDialog mDialog;
    /**
     * Author of the feed last passed to refresh; it is null until refresh has run for a visible
     * feed type.
     */
    UserEntity userEntity;

    public FeedContentViewHolder(Context context, View v, Handler handler, boolean is_detail) {
        super(context, v, handler, is_detail);
    }

    @SuppressLint("NewApi")
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feed_avatar:
                case R.id.feed_title:
                    // The author's contact is fetched and, when known, given the name and avatar
                    // from the cached user entity before the card opens.
                    Contact c = App.core.getContactManager().checkOutContact(userEntity.UserID);
                    if (!TextUtils.isEmpty(userEntity.UserName))
                        c.setFriendName(userEntity.UserName);
                    c.setAvatarID(userEntity.AvatarID);
                    AnalysisManager.addEvent(mContext, "10405");
                    App.core.getContactManager().viewContactCard(mContext, c);
                    break;
                case R.id.btnDialog1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager ctx = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The tag holds the unshortened entity2.Content set in refresh, so a full
                        // post is copied even when the view shows a shortened version.
                        ctx.setText((CharSequence) feedContentText.getTag());
                        Toast.makeText(mContext, R.string.copy_clipboard, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.android_os_low, Toast.LENGTH_LONG).show();
                    }
                    updateDialog(false);
                case R.id.btnDialog2:
                    updateDialog(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the copy/cancel dialog when the argument is true and dismisses it when false. A single
     * MKDialog is created on first use and reused, but a new content view is inflated every time
     * it is shown.
     */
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

    /**
     * Lays the feed's images out in rows of at most three. Example with 5 ids: images 0 to 2 go in
     * the first row, a second row is added after image 2 because more remain, and images 3 and 4
     * fill it. With exactly 3 ids no empty row is added, because the i < size - 1 check fails for
     * the last image.
     */
    protected void fillImages(final Feed mFeed) {
        final List<String> imgeIDs = mFeed.entity2.ImageIDList;
        if (imgeIDs != null && imgeIDs.size() > 0) {
            Resources res = mContext.getResources();
            feedImgsWrapperLayout.setVisibility(View.VISIBLE);
            feedImgsWrapperLayout.removeAllViews();

            // add image items.
            LinearLayout itemLine = new LinearLayout(mContext);
            feedImgsWrapperLayout.addView(itemLine);

            int imgMargin = (int) res.getDimension(R.dimen.publish_cell_margin);
            int imgWidth = (int) res.getDimension(R.dimen.publish_cell_width);

            for (int i = 0; i < imgeIDs.size(); i++) {
                String action;
                if (imgeIDs.size() == 1) {
                    // A single image asks the server for density mode 1 and a grid asks for mode
                    // 2, so a lone image can be fetched in a different size.
                    action = SysScreen.getDenstyMode(1);
                } else {
                    action = SysScreen.getDenstyMode(2);
                }
                final String imgUrl = App.instance.getConfig().serverSetting.getImageUrl(imgeIDs.get(i), action);

                final ImageView v = new ImageView(mContext);
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final int imgIndex = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the whole id list and this image's index, so it
                        // opens on the tapped image.
                        ImagesViewerActivity.openImagesViewer(imgIndex, imgeIDs, mContext);
                    }
                });
                itemLine.addView(v);

                // getLayoutParams is only non-null once the view has been added to the row, which
                // is why it is read after addView; it is a LinearLayout.LayoutParams because the
                // parent is a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                lp.width = imgWidth;
                lp.height = imgWidth;
                // Every image but the first in a row gets a left gap, and every image in the
                // second or later rows gets a top gap.
                if (itemLine.getChildCount() > 1) {
                    lp.leftMargin = imgMargin;
                }
                if (feedImgsWrapperLayout.getChildCount() > 1) {
                    lp.topMargin = imgMargin;
                }

                ImageLoader.getInstance().displayImage(imgUrl, v, ChaoticUtil.getImageLoaderOption(0),
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ViewGroup.LayoutParams vl = v.getLayoutParams();
                                vl.height = loadedImage.getHeight();
                                vl.width = loadedImage.getWidth();
                                v.setLayoutParams(vl);
                            }
                        });

                v.setTag(Integer.valueOf(i));

                if (itemLine.getChildCount() >= 3) {
                    if (i < imgeIDs.size() - 1) {
                        itemLine = new LinearLayout(mContext);
                        feedImgsWrapperLayout.addView(itemLine);
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        feedAvatarView = (ImageView) mConvertView.findViewById(R.id.feed_avatar);
        feedTitleTextView = (MKTextView) mConvertView.findViewById(R.id.feed_title);
        feedTitleTimeTextView = (MKTextView) mConvertView.findViewById(R.id.feed_title_time);
        feedTimeTextView = (MKTextView) mConvertView.findViewById(R.id.feed_time);
        feedContentText = (MKTextView) mConvertView.findViewById(R.id.feed_content);
        feedContentText.setEmojiSize(28);
        feedTailTextView = (MKTextView) mConvertView.findViewById(R.id.feed_tail);
        feedCardLayout = (LinearLayout) mConvertView.findViewById(R.id.feed_card_layout);
        feedImgsWrapperLayout = (LinearLayout) mConvertView.findViewById(R.id.feed_imgs_wrapper);
    }

    @Override
    public void refresh(Feed item) {
        // Registration and tag events hide the whole content block, and refresh ends before the
        // author is looked up.
        if (item.entity2.FeedType == ENUM_FEED_TYPE.REG || item.entity2.FeedType == ENUM_FEED_TYPE.ACCEPT_TAG
                || item.entity2.FeedType == ENUM_FEED_TYPE.CREATE_TAG) {
            setVisible(View.GONE);
            return;
        }
        setVisible(View.VISIBLE);
        final Feed mFeed = item;

        userEntity = App.core.getUserMapManager().getOrSetUser(mFeed.entity2.UserID, false);

        String name = userEntity.UserName;
        String url = userEntity.AvatarID;
        // A text avatar built from the name is used when the avatar id is empty or the literal "0"
        // or "null"; otherwise the avatar is loaded from the server.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, "0") || TextUtils.equals(url, "null")) {
            ChaoticUtil.setTextAvatar(feedAvatarView, name);
        } else {
            DisplayImageOptions opt = ChaoticUtil.getImageLoaderOption(10);
            ImageLoader.getInstance().displayImage(App.instance.getConfig().serverSetting.getAvatarUrl(url, null), feedAvatarView, opt);
        }
        feedAvatarView.setOnClickListener(onClickListener);
        feedTitleTextView.setText(name);
        feedTitleTextView.setOnClickListener(onClickListener);

        String jobTitle = ChaoticUtil.makeJobTitle(userEntity.CompanyName, userEntity.JobTitle, false);
        feedTitleTimeTextView.setText(jobTitle);

        final String feedTime = ChaoticUtil.getTimeShowText(new Date(mFeed.entity2.CreateTime), false);
        feedTimeTextView.setText(feedTime);

        switch (mFeed.entity2.FeedType) {
            case FEED:
            case UPDATED_PRIVACE:
            case UPDATE_INFO:
                String tv;
                tv = mFeed.getFormatContent();
                // For privacy updates the formatted content is replaced by one line per changed
                // field (company, job title, industry), taken from the current user entity and
                // joined with CRLF.
                if (mFeed.entity2.FeedType == ENUM_FEED_TYPE.UPDATED_PRIVACE) {
                    StringBuilder sb = new StringBuilder();
                    if (mFeed.updateInfo.company) {
                        sb.append("公司更新为:  ").append(userEntity.CompanyName);
                    }
                    if (mFeed.updateInfo.jobTitle) {
                        if (sb.length() > 0) {
                            sb.append("\r\n");
                        }
                        sb.append("职位更新为:  ").append(userEntity.JobTitle);
                    }
                    if (mFeed.updateInfo.industry) {
                        if (sb.length() > 0) {
                            sb.append("\r\n");
                        }
                        sb.append("行业更新为:  ").append(userEntity.IndustryName);
                    }

                    tv = sb.toString();
                }
                // For profile updates the text comes from addTypeSpan; toString drops any spans it
                // built, leaving plain text.
                if (mFeed.entity2.FeedType == ENUM_FEED_TYPE.UPDATE_INFO) {
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    ChaoticUtil.addTypeSpan(sb, mFeed, true, mContext, null);
                    tv = sb.toString();
                }

                // When empty, break leaves the switch at once, so this view gets no new long-click
                // or click listener on this refresh.
                if (TextUtils.isEmpty(tv)) {
                    feedContentText.setVisibility(View.GONE);
                    break;
                } else {
                    String text = tv;
                    // In list mode a text over 140 characters is cut to its first 140 and followed
                    // by six dots; for example a 200-character post shows as 146 characters.
                    if (tv.length() > 140 && !mIsDetail) {
                        text = text.substring(0, 140);
                        text += "......";
                    }
                    feedContentText.setText(text);
                    feedContentText.setTag(mFeed.entity2.Content);
                    feedContentText.setVisibility(View.VISIBLE);
                }

                // Only plain posts open the copy dialog; returning false leaves the long press
                // unconsumed.
                feedContentText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mFeed.entity2.FeedType == ENUM_FEED_TYPE.FEED) {
                            updateDialog(true);
                        }
                        return false;
                    }
                });
                if (mIsDetail)
                    feedContentText.setLinksClickable(true);
                else
                    feedContentText.setLinksClickable(false);
                feedContentText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In detail mode a tap does nothing, and in list mode only plain posts
                        // open the detail screen.
                        if (mIsDetail)
                            return;
                        if (mFeed.entity2.FeedType == ENUM_FEED_TYPE.FEED) {
                            FeedDetailActivity.opendFeedDetail(mContext, mFeed);
                        }
                    }
                });

                break;
            default:
                feedContentText.setVisibility(View.GONE);
                break;
        }

        // fillImages also makes the wrapper visible and clears it, so an earlier refresh's images
        // never stay on a reused view.
        if (mFeed.entity2.ImageIDList.size() > 0) {
            feedImgsWrapperLayout.setVisibility(View.VISIBLE);
            feedImgsWrapperLayout.removeAllViews();
            fillImages(mFeed);
        } else {
            feedImgsWrapperLayout.setVisibility(View.GONE);
        }

    }

}
