/*
 * Turns a list of chat messages into list rows; each row layout holds both a received side and a
 * sent side, and getView shows one of them. Within that side it shows either the text or, for
 * image messages, an image whose ID follows the first 12 characters of the content. Images come
 * from the server through Universal Image Loader or from a local cache file named after the ID.
 * Avatars and their click handlers are set once, when a row is inflated, and reused through the
 * ViewHolder stored in the view's tag. A message's time is hidden when it follows the previous
 * message within ten minutes; long-pressing text offers to copy it.
 */
package com.talbenor.dragonvein.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.SysScreen;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.ImagesViewerActivity;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Talk;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.dragonvein.view.MKTextView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.UserEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    String zhengze = "e[0-9]{2}";

    /**
     * 聊天通信实体类
     */
    private List<Talk.MessageEntity> messageList = null;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The other party in the chat; its avatar and name fill the received side of every row.
     */
    private UserEntity mContact;

    public MessageAdapter(List<Talk.MessageEntity> messageList,
            Context mContext, UserEntity mContact) {
        this.messageList = messageList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mContact = mContact;
    }

    /**
     * Shows a two-button dialog built from a shared layout, with its buttons relabeled as copy and
     * cancel. Copy puts the text on the clipboard and confirms with a toast, or shows a toast
     * about the system version on older devices. Both buttons close the dialog.
     */
    private void showCopyMessage(final String message) {
        final MKDialog dialog = new MKDialog(mContext);
        View view = View.inflate(mContext,
                R.layout.activity_dialog_selectavator, null);

        Button deleteButton = (Button) view.findViewById(R.id.btnDialog1);
        Button cancelButton = (Button) view.findViewById(R.id.btnDialog2);

        deleteButton.setText(R.string.button_copy);
        cancelButton.setText(R.string.button_cancel);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // 判断手机的Android系统是否小于11
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    // android.content.ClipboardManager only exists from API level 11, hence the
                    // version check and the NewApi suppression.
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setText(message);

                    Toast.makeText(mContext, R.string.copy_clipboard,
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, R.string.android_os_low,
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setContentView(view);
    }

    public int getCount() {
        return messageList.size();
    }

    public Object getItem(int arg0) {
        return messageList.get(arg0);
    }

    /**
     * Item IDs are just the list positions.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Reuses the row view and its ViewHolder when arg1 is given, inflating and filling a new one
     * otherwise. It then switches the sent and received halves on or off for this message and sets
     * the time line. Because rows are recycled, each branch sets the visibility of every part it
     * touches, so nothing from a previous message stays on screen.
     */
    public View getView(int position, View arg1, ViewGroup arg2) {
        final Talk.MessageEntity message = messageList.get(position);
        ViewHolder vHolder = new ViewHolder();

        // 没有可复用的视图时新建，否则复用已有的ViewHolder
        if (arg1 == null) {
            arg1 = mInflater.inflate(R.layout.message_view, null);
            vHolder = new ViewHolder();
            vHolder.sendMessageTextView = (MKTextView) arg1
                    .findViewById(R.id.send_msg);
            // 设置表情符号的大小
            vHolder.sendMessageTextView.setEmojiSize(22);
            vHolder.fromMessageTextView = (MKTextView) arg1
                    .findViewById(R.id.from_msg);
            // 设置表情符号的大小
            vHolder.fromMessageTextView.setEmojiSize(22);
            vHolder.messageTimeTextView = (TextView) arg1
                    .findViewById(R.id.message_time);
            vHolder.fromAvatarView = (ImageView) arg1
                    .findViewById(R.id.from_view_avatar);
            vHolder.sendAvatarView = (ImageView) arg1
                    .findViewById(R.id.send_view_avatar);
            vHolder.fromImageLayout = (FrameLayout) arg1
                    .findViewById(R.id.from_img_layout);
            vHolder.sendImageLayout = (FrameLayout) arg1
                    .findViewById(R.id.send_img_layout);
            vHolder.fromImageView = (ImageView) arg1
                    .findViewById(R.id.from_message_img);
            vHolder.sendImageView = (ImageView) arg1
                    .findViewById(R.id.send_message_img);
            vHolder.fromLoadProgressBar = (ProgressBar) arg1
                    .findViewById(R.id.from_message_load_progress);
            vHolder.sendLoadProgressBar = (ProgressBar) arg1
                    .findViewById(R.id.send_message_load_progress);

            // 接受消息的用户头像
            String fromAvatarID = mContact.getAvatarID();
            // 加载头像
            if (!TextUtils.isEmpty(fromAvatarID)
                    && !TextUtils.equals(fromAvatarID, "0")
                    && !TextUtils.equals(fromAvatarID, "null")) {
                // An avatar ID that is empty, "0" or the text "null" counts as missing, and a text
                // avatar built from the user's name is drawn instead. Loading happens only when a
                // row is inflated, because the contact and the active user are the same for every
                // row.
                ImageLoader.getInstance()
                        .displayImage(
                        App.instance.getConfig().serverSetting
                                .getAvatarUrl(fromAvatarID,
                                        null),
                        vHolder.fromAvatarView,
                        ChaoticUtil.getImageLoaderOption(10));
            } else {
                //设置默认的头像
                ChaoticUtil.setTextAvatar(vHolder.fromAvatarView,
                        mContact.UserName + "");
            }
            vHolder.fromAvatarView
                    .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The received avatar opens the card of the chat partner by user ID.
                    App.core.getContactManager().viewContactCard(mContext, mContact.UserID);
                }
            });

            // The own avatar opens a card through a Contact carrying only the active user's ID.
            final Contact contact = new Contact();
            contact.setUserId(App.ActiveUser().getUserId());
            vHolder.sendAvatarView
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    App.core.getContactManager().viewContactCard(mContext, contact);
                }
            });
            // 自己的头像
            String sendAvatarID = App.ActiveUser().avatarId;
            Log.d("MessageAdapter", "sendAvatarID =" + sendAvatarID);
            // 加载头像
            if (!TextUtils.isEmpty(sendAvatarID)
                    && !TextUtils.equals(sendAvatarID, "0")
                    && !TextUtils.equals(sendAvatarID, "null")) {
                ImageLoader
                        .getInstance()
                        .displayImage(
                        App.instance.getConfig().serverSetting
                                .getAvatarUrl(
                                sendAvatarID,
                                null),
                        vHolder.sendAvatarView,
                        ChaoticUtil.getImageLoaderOption(10));
            } else {
                //设置默认的头像
                ChaoticUtil.setTextAvatar(vHolder.sendAvatarView, App.ActiveUser().name + "");
            }

            // Storing the holder lets recycled rows skip the view lookups and avatar loading
            // above.
            arg1.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) arg1.getTag();
        }

        // This string is passed as the second argument to getImageUrl for both the sent and the
        // received image in this row.
        String sufix = SysScreen.getDenstyMode(1);
        // Sent message: only the own avatar and the sent half show; the received image layout is
        // hidden at the end of this branch.
        if (message.isSend()) {
            vHolder.fromAvatarView.setVisibility(View.GONE);
            vHolder.sendAvatarView.setVisibility(View.VISIBLE);
            vHolder.fromMessageTextView.setVisibility(View.GONE);

            // 当网络图片不可见时，加载缓存里面的图片
            final ImageView imgView = vHolder.sendImageView;
            // Example: content made of a 12-character marker followed by "abc" gives the image ID
            // "abc", and the cache file becomes PIC_TALK_CATCH + "abc.jpg".
            if (ChaoticUtil.isImageMessage(message
                    .getContent())) {
                vHolder.sendMessageTextView.setVisibility(View.GONE);
                vHolder.sendImageLayout
                        .setVisibility(View.VISIBLE);

                // 图片ID从内容的第12个字符开始
                String sendImageID = message.getContent()
                        .substring(12);
                // 设置图片缓存位置
                final String sendImagePath = GlobleConsts.PIC_TALK_CATCH
                        + sendImageID + ".jpg";

                // Tries the server image first. If loading fails, the cached copy is decoded from
                // sendImagePath with the arguments 175, 175 and set through imgView, a final alias
                // needed because vHolder is reassigned and cannot be captured.
                ImageLoader
                        .getInstance()
                        .displayImage(
                        App.instance
                                .getConfig().serverSetting
                                .getImageUrl(sendImageID, sufix),
                        vHolder.sendImageView,
                        ChaoticUtil
                                .getImageLoaderOption(0),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(
                                    String imageUri,
                                    View view,
                                    Bitmap loadedImage) {
                                // Sizes the image view to the bitmap's pixel width and height, so
                                // the bubble matches the loaded picture.
                                ViewGroup.LayoutParams layoutParams = view
                                        .getLayoutParams();
                                layoutParams
                                        .height = loadedImage.getHeight();
                                layoutParams
                                        .width = loadedImage.getWidth();
                                view.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onLoadingFailed(
                                    String imageUri,
                                    View view,
                                    FailReason failReason) {
                                Bitmap bm = ChaoticUtil
                                        .getBitmapFromFile(
                                        sendImagePath,
                                        175,
                                        175);
                                imgView.setImageBitmap(bm);
                            }

                        });

                // The viewer gets a one-element list and opens at index 0, showing just this
                // image.
                final List<String> imgeIDs = new ArrayList<String>();
                imgeIDs.add(sendImageID);
                vHolder.sendImageView
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {

                        ImagesViewerActivity
                                .openImagesViewer(
                                0, imgeIDs,
                                mContext);
                    }
                });
            } else {
                vHolder.sendMessageTextView
                        .setVisibility(View.VISIBLE);
                vHolder.sendMessageTextView
                        .setText(message.getContent());
                vHolder.sendImageLayout
                        .setVisibility(View.GONE);
                 vHolder.sendMessageTextView.setOnLongClickListener(new View.OnLongClickListener() {

                 //长按
                 @Override
                 public boolean onLongClick(View v) {
                 showCopyMessage(message
                    .getContent());
                 // Returning false leaves the long press unconsumed after the copy dialog is
                 // opened.
                 return false;
                 }
                 });
            }
            // Hidden explicitly, since a recycled row may have shown a received image.
            vHolder.fromImageLayout.setVisibility(View.GONE);
        } else {
            // Received message: only the partner's avatar and the received half show; the sent
            // image layout is hidden at the end of this branch.
            vHolder.fromAvatarView.setVisibility(View.VISIBLE);
            vHolder.sendAvatarView.setVisibility(View.GONE);
            vHolder.sendMessageTextView.setVisibility(View.GONE);

            if (ChaoticUtil.isImageMessage(message
                    .getContent())) {
                vHolder.fromMessageTextView
                        .setVisibility(View.GONE);
                vHolder.fromImageLayout
                        .setVisibility(View.VISIBLE);

                // 图片ID从内容的第12个字符开始
                String getImageID = message.getContent()
                        .substring(12);

                // 先从缓存位置读取图片
                Bitmap bm = ChaoticUtil
                        .getBitmapFromFile(
                        GlobleConsts.PIC_TALK_CATCH
                        + getImageID + ".jpg",
                        175, 175);
                // A cached bitmap wins. Cancelling the loader task stops a download started for an
                // earlier message on this recycled view from overwriting it later.
                if (bm != null) {
                    ImageLoader.getInstance()
                            .cancelDisplayTask(vHolder.fromImageView);
                    vHolder.fromImageView
                            .setImageBitmap(bm);
                } else {
                    final String imageUrl = App.instance
                            .getConfig().serverSetting
                            .getImageUrl(getImageID, sufix);
                    // With no cached copy the image is downloaded; a failed load leaves the view
                    // unchanged, since the failure callback is empty.
                    ImageLoader.getInstance()
                            .displayImage(
                            imageUrl,
                            vHolder.fromImageView,
                            ChaoticUtil
                            .getImageLoaderOption(0),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(
                                        String imageUri,
                                        View view) {

                                }

                                @Override
                                public void onLoadingFailed(
                                        String imageUri,
                                        View view,
                                        FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(
                                        String imageUri,
                                        View view,
                                        Bitmap loadedImage) {
                                    // Same resizing as on the sent side: the view takes the
                                    // downloaded bitmap's pixel size.
                                    ViewGroup.LayoutParams layoutParams = view
                                            .getLayoutParams();
                                    layoutParams
                                            .height = loadedImage
                                            .getHeight();
                                    layoutParams
                                            .width = loadedImage
                                            .getWidth();
                                    view.setLayoutParams(layoutParams);
                                }

                                @Override
                                public void onLoadingCancelled(
                                        String imageUri,
                                        View view) {

                                }
                            });
                }

                final List<String> imgeIDs = new ArrayList<String>();
                imgeIDs.add(getImageID);
                vHolder.fromImageView
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        ImagesViewerActivity
                                .openImagesViewer(
                                0, imgeIDs,
                                mContext);
                    }
                });
            } else {
                vHolder.fromMessageTextView
                        .setVisibility(View.VISIBLE);
                vHolder.fromMessageTextView
                        .setText(message.getContent());
                vHolder.fromImageLayout
                        .setVisibility(View.GONE);
                // Same copy dialog as for sent text; returning false again leaves the long press
                // unconsumed.
                vHolder.fromMessageTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    //长按
                    @Override
                    public boolean onLongClick(View v) {
                        showCopyMessage(message
                                .getContent());
                        return false;
                    }
                });
            }
            vHolder.sendImageLayout.setVisibility(View.GONE);
        }

        // Example: the previous message at 12:00:00 and this one at 12:09:59 differ by 599000 ms,
        // which is at most 600000, so the time is hidden; at 12:10:01 it shows. The first row
        // always shows its time.
        vHolder.messageTimeTextView
                .setText(ChaoticUtil
                .getTimeShowText(new Date(message
                                        .getCreatetimeStamp()),
                                        true));

        // 每隔10分钟才显示消息的时间
        if (position != 0
                && message.getCreatetimeStamp()
                - messageList.get(position - 1)
                .getCreatetimeStamp() <= 10 * 60 * 1000) {
            vHolder.messageTimeTextView.setVisibility(View.GONE);
        } else {
            vHolder.messageTimeTextView.setVisibility(View.VISIBLE);
        }

        return arg1;
    }

    /**
     * Caches the child views of one inflated row so recycled rows avoid repeated findViewById
     * calls.
     */
    private class ViewHolder {
        public MKTextView fromMessageTextView;
        public MKTextView sendMessageTextView;
        public TextView sendNameTextView;
        public TextView fromNameTextView;
        public TextView messageTimeTextView;
        public ImageView fromAvatarView;
        public ImageView sendAvatarView;
        public FrameLayout sendImageLayout;
        public FrameLayout fromImageLayout;
        public ImageView sendImageView;
        public ImageView fromImageView;
        public ProgressBar fromLoadProgressBar;
        public ProgressBar sendLoadProgressBar;
    }

}
