/*
 * Static helpers used by the app's feed, chat, contact and image screens; their only state is
 * three per-thread date formatters. The rich-text builders share a calling pattern.
 * getFeedTileText, getCommFriendSpannableString and getFeedTextSpannable call addNameSpan,
 * addTypeSpan and addAnonymousNameSpan in display order on one SpannableStringBuilder. Each helper
 * appends its text and then spans exactly the characters it just added, so reordering the calls
 * moves the styles. Other groups cover image scaling, rounding and text avatars, file copying and
 * MD5 hashing, and relative-time labels. The rest keep per-user action times and a JSON user map
 * in SharedPreferences; names come from the app's user map manager, and name clicks open a contact
 * card.
 */
package com.talbenor.libs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.SysScreen;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.activity.AddTagAnonymousListActivity;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.NameSpan;
import com.talbenor.net.ServerSettings;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.ENUM_STATE;
import com.talbenor.net.thrift.ENUM_TARGET_TYPE;
import com.talbenor.net.thrift.FeedEntity;
import com.talbenor.net.thrift.FeedListResp;
import com.talbenor.net.thrift.UserEntity;
import com.talbenor.widget.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 项目中的工具类
 */
public class ChaoticUtil {

    /**
     * Removes every given URI from both the memory and the disk cache of the shared ImageLoader,
     * so the next display loads it again; an empty list does nothing.
     */
    public static void ClearFromImageLoaderCache(List<String> key) {
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        for (String uri : key) {
            MemoryCacheUtils.removeFromCache(uri, memoryCache);
            DiskCacheUtils.removeFromCache(uri, diskCache);
        }
    }

    /**
     * Single-key variant: a null or empty key is skipped rather than passed to the cache
     * utilities.
     */
    public static void ClearImageLoaderCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            MemoryCacheUtils.removeFromCache(key, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(key, ImageLoader.getInstance().getDiskCache());
        }
    }


    /**
     * Builds "id@chatServer/deviceId" from the current app config, so user 42 becomes "42@" plus
     * the chat server name, "/" and the device id.
     */
    public static String GetJID(long userId) {
        AppConfigManager.AppConfig conf = App.instance.getConfig();
        return userId + "@" + conf.serverSetting.getChat().getServerName() + "/" + conf.deviceId;
    }


    /**
     * Accepts a bare id or a full address. Text already containing '@' is returned unchanged, and
     * a bare id gets the same server and device suffix as the long overload. Null or empty input
     * gives "" after a debug log.
     */
    public static String GetJID(String userId) {
        AppConfigManager.AppConfig conf = App.instance.getConfig();
        ServerSettings settings = conf.serverSetting;
        String jID = "";
        if (TextUtils.isEmpty(userId)) {
            jID = "";
            Log.d(" GetJID : UserID is null ");
        } else if (!userId.contains("@")) {
            jID = userId + "@" + settings.getChat().getServerName() + "/" + conf.deviceId;
        } else {
            jID = userId;
        }
        return jID;
    }

    /**
     * Reverses GetJID for numeric ids by keeping the text before the last '@': "42@host/dev" gives
     * 42, and a bare "42" gives 42 too. Text that is not a plain number throws
     * NumberFormatException from Long.parseLong.
     */
    public static long JID2UID(String jid) {
        if (jid.contains("@")) {
            String result = jid.substring(0, jid.lastIndexOf("@"));
            return Long.parseLong(result);
        } else {
            return Long.parseLong(jid);
        }
    }


    /**
     * Appends name and makes it clickable; a click opens the anonymous tag list for the fromId and
     * toId pair. The span start is computed back from the new builder length, so it covers exactly
     * the appended name.
     */
    public static void addAnonymousNameSpan(SpannableStringBuilder build, String name, boolean isend, final Context context, final long fromId,
                                            final long toId) {
        build.append(name);
        NameSpan nameSpan = new NameSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTagAnonymousListActivity.showActivity(context, fromId, toId);
            }
        }, context.getResources().getColor(R.color.font_friend_name1));
        build.setSpan(nameSpan, build.length() - name.length(), build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends a user's name as a clickable span and then the job-title suffix from the entity
     * overload. The user comes from getOrSetUser on the shared user map manager. A null or empty
     * name is replaced by "" on that entity, so the span arithmetic below stays valid and nothing
     * visible is added for the name.
     */
    public static void addNameSpan(SpannableStringBuilder build, final long userId, boolean isend, final Context context) {

        final UserEntity user = App.core.getUserMapManager().getOrSetUser(userId, false);
        if (TextUtils.isEmpty(user.UserName)) {
            user.UserName = "";
        }
        build.append(user.UserName);
        Log.d("tag", "user.name ==" + user.UserName + " build.length =" + build.length());
        NameSpan nameSpan = new NameSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisManager.addEvent(context, "10405");
                App.core.getContactManager().viewContactCard(context, userId);
            }
        }, context.getResources().getColor(R.color.font_friend_name1));
        // The span covers only the name just appended; it is set before the entity overload
        // appends more text, which would otherwise shift the end.
        build.setSpan(nameSpan, build.length() - user.UserName.length(), build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addNameSpan(build, user, isend, context);
    }

    /**
     * Appends " | " plus company and title in jobtitle_style, followed by "、" unless isend. With
     * no company or title, only the styled "、" is appended when more names follow. For example,
     * company "公司", title "经理" and isend false give " | 公司经理、".
     */
    public static void addNameSpan(SpannableStringBuilder build, UserEntity user, boolean isend, Context context) {
        String jobtitle = makeJobTitle(user.CompanyName, user.JobTitle, true);
        if (!TextUtils.isEmpty(jobtitle)) {
            String jtitle = " | " + jobtitle + (isend ? "" : "、");
            build.append(jtitle);
            TextAppearanceSpan aps = new TextAppearanceSpan(context, R.style.jobtitle_style);
            build.setSpan(aps, build.length() - jtitle.length(), build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!isend) {
            build.append("、");
            TextAppearanceSpan aps = new TextAppearanceSpan(context, R.style.jobtitle_style);
            build.setSpan(aps, build.length() - "、".length(), build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Appends the verb phrase describing a feed in feed_type_style. A non-null fowardText is used
     * verbatim; otherwise the phrase depends on the feed type. isfrom picks the phrase placed
     * before the target names (true) or after them (false). Nothing is appended when the phrase
     * ends up empty.
     */
    public static void addTypeSpan(SpannableStringBuilder build, Feed feed, boolean isfrom, Context context, String fowardText) {
        String feedType = "";
        if (fowardText != null) {
            feedType = fowardText;
        } else {
            switch (feed.entity2.FeedType) {
                case UPDATE_AVATAR:
                    feedType = "更新头像为:";
                    break;
                case CREATE_TAG:
                    // getFeedTileText calls this twice for CREATE_TAG, first with isfrom true and
                    // then false, giving "A 给 B 贴了标签".
                    feedType = isfrom ? " 给 " : " 贴了标签";
                    break;
                case CONNECTED:
                    feedType = " 认识了 ";
                    break;
                case ACCEPT_TAG:
                    feedType = " 认可了 ";
                    break;
                case TAG_CHANGED:
                    if (isfrom) {
                        feedType = "收到了 ";

                    } else {
                        // TargetID is a comma list of taggers. More than two ids gives " 等N人贴的标签",
                        // so "1,2,3" yields " 等3人贴的标签"; one or two ids give the plain phrase.
                        String[] tagids = feed.entity2.TargetID.split(",");
                        feedType = (tagids.length > 2) ? " 等" + tagids.length + "人贴的标签" : " 贴的标签";
                    }


                    break;
                case REG:
                    // REG uses the same rule: three or more comma-separated ids add the " 等N人"
                    // count.
                    String[] userids = feed.entity2.TargetID.split(",");
                    if (userids.length > 2) {
                        feedType = " 等" + userids.length + "人加入了人脉圈";
                    } else {
                        feedType = " 加入了人脉圈";
                    }
                    break;
                case UPDATED_PRIVACE:
                    // Each set flag in updateInfo appends one line starting with "\r\n" that holds
                    // the value currently in the user map. The avatar flag appends its phrase
                    // without a line break.
                    UserEntity user = App.core.getUserMapManager().getOrSetUser(feed.entity2.UserID, false);
                    StringBuilder sb = new StringBuilder();

                    if (feed.updateInfo.company)
                        sb.append("\r\n更新公司为: ").append(user.CompanyName);
                    if (feed.updateInfo.jobTitle)
                        sb.append("\r\n更新职位为: ").append(user.JobTitle);
                    if (feed.updateInfo.industry)
                        sb.append("\r\n更新行业为: ").append(user.IndustryName);
                    if (feed.updateInfo.avatar) {
                        sb.append(" 更新头像为：");

                    }
                    feedType = sb.toString();
                    break;
                case UPDATE_INFO:
                    // "更新了" is three characters and every item is at least four, so length > 4 is
                    // how the code tells that an item is already present and a "、" is needed. Work
                    // plus contact gives "更新了工作经历、联系方式". Adding person then gives "…联系方式等个人信息",
                    // while person alone gives "更新了个人信息".
                    StringBuilder sbi = new StringBuilder();
                    sbi.append("更新了");
                    if (feed.updateInfo.work)
                        sbi.append("工作经历");
                    if (feed.updateInfo.education) {
                        if (sbi.length() > 4)
                            sbi.append("、");
                        sbi.append("教育经历");
                    }
                    if (feed.updateInfo.contact) {
                        if (sbi.length() > 4)
                            sbi.append("、");
                        sbi.append("联系方式");
                    }
                    if (feed.updateInfo.person) {
                        if (sbi.length() > 4)
                            sbi.append("等个人信息");
                        else
                            sbi.append("个人信息");
                    }
                    feedType = sbi.toString();


                    break;
                // Forward types and unrecognised types yield an empty phrase, so the append below
                // is skipped.
                case FOWARD:
                    feedType = "";
                    break;
                case FOWARD2:
                    feedType = "";
                    break;
                default:
                    feedType = "";
            }
        }
        if (!TextUtils.isEmpty(feedType)) {
            build.append(feedType);
            TextAppearanceSpan typeSpan = new TextAppearanceSpan(context, R.style.feed_type_style);
            build.setSpan(typeSpan, build.length() - feedType.length(), build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Collects the user ids a feed will display. Only the author is checked against existing
     * entries. Ids from a USER target list, comments, praises and forwards are appended as found,
     * so the list can hold repeats. Empty pieces from the comma split, such as after a trailing
     * comma, are skipped.
     */
    public static void addUserIdToList(FeedEntity entity, List<Long> userIds) {
        if (!userIds.contains(entity.UserID))
            userIds.add(entity.UserID);

        if (entity.TargetType == ENUM_TARGET_TYPE.USER) {
            String[] ids = entity.TargetID.split(",");
            for (String tmp : ids) {
                if (!TextUtils.isEmpty(tmp))
                    userIds.add(Long.parseLong(tmp));
            }
        }

        if (entity.CommentList != null && entity.CommentList.size() > 0)
            for (CommentEntity tmp : entity.CommentList) {
                userIds.add(tmp.UserID);
            }
        if (entity.PraiseList != null && entity.PraiseList.size() > 0) {
            for (Long t : entity.PraiseList) {
                userIds.add(t);
            }
        }
        if (entity.FowardList != null && entity.FowardList.size() > 0) {
            for (Long t : entity.FowardList) {
                userIds.add(t);
            }
        }
    }

    /**
     * Skips feeds in Deleted state. Each remaining feed adds its user ids and is wrapped in a Feed
     * appended to feedsOri, in response order.
     */
    public static void addUserIdToList(List<Long> userIds, FeedListResp resp, List<Feed> feedsOri) {
        for (FeedEntity tmp : resp.Feeds) {
            if (tmp.State != ENUM_STATE.Deleted) {
                Log.d("feed", "feedId ==" + tmp.FeedID + " content ==" + tmp.Content);
                addUserIdToList(tmp, userIds);
                Feed e = new Feed(tmp);
                feedsOri.add(e);
            }
        }
    }


    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating to round to
     * nearest: 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 文件复制到的新目录 dirFile
     *
     * @param sfile       复制文件使用FileChannel
     * @param dfile       粘贴到指定的路径dirFile
     */
    public static boolean fileChannelCopy(File sfile, File dfile) {

        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        // Copies the whole source in one transferTo call from offset 0. Opening dfile with
        // FileOutputStream creates or truncates it, even when the copy later fails. Any
        // IOException returns false.
        try {
            fi = new FileInputStream(sfile);
            fo = new FileOutputStream(dfile);
            in = fi.getChannel();// 得到对应的文件通道
            out = fo.getChannel();// 得到对应的文件通道
            in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fi != null)
                    fi.close();
                if (in != null)
                    in.close();
                if (fo != null)
                    fo.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }


    /**
     * Parses t with pattern and turns it into a relative Chinese label; null input or any parse
     * error gives "". Branch order matters: a date before 1 January of the current year always
     * gets the full-year form. On 1 January at 00:05, a post from 23:59 the day before therefore
     * shows with its year, not "6分钟前".
     */
    public static String formatDisplayTime(String t, String pattern) {

        String display = "";
        if (t != null) {

            try {
                SimpleDateFormat parserSDF = new SimpleDateFormat(pattern);
                Date d = parserSDF.parse(t);

                Date nows = new Date();
                SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy");
                SimpleDateFormat fmt3 = new SimpleDateFormat("yyyy-MM-dd");
                // Formatting now as "yyyy" and parsing it back yields midnight on 1 January of
                // this year. The same trick with "yyyy-MM-dd" yields midnight today, which is what
                // beforyesterday holds; yesteday is one day before that.
                Date yearDay = new Date(fmt2.parse(fmt2.format(nows)).getTime());
                Date beforyesterday = new Date(fmt3.parse(fmt3.format(nows)).getTime());
                Date yesteday = new Date(beforyesterday.getTime() - 1000 * 60 * 60 * 24);

                if (d != null) {
                    SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日");
                    long dur = nows.getTime() - d.getTime();
                    if (d.before(yearDay)) {
                        fmt = new SimpleDateFormat("yyyy年MM月dd日");
                        display = fmt.format(d);
                    } else if (dur < 60 * 1000) {
                        display = "刚刚";
                    } else if (dur < 1000 * 60 * 60) {

                        // The long division truncates before Math.ceil sees the value, so 150
                        // seconds gives "2分钟前" and 59 min 59 s gives "59分钟前".
                        display = (int) Math.ceil(dur / (1000 * 60)) + "分钟前";
                    } else if (dur < 1000 * 60 * 60 * 24 && d.after(beforyesterday)) {
                        display = (int) Math.ceil(dur / (1000 * 60 * 60)) + "小时前";
                    } else if (d.before(beforyesterday) && d.after(yesteday)) {
                        fmt = new SimpleDateFormat("HH:mm");
                        display = "昨天" + fmt.format(d);
                    } else {
                        fmt = new SimpleDateFormat("MM月dd日");
                        display = fmt.format(d);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return display;

    }


    /**
     * 全角转半角
     *
     * @param QJstr String.
     * @return 半角字符串.
     * @throws UnsupportedEncodingException
     */
    public static final String full2HalfChange(String QJstr)
            throws UnsupportedEncodingException {
        // Builds the result one char at a time; the ideographic space U+3000 becomes an ASCII
        // space.
        StringBuffer outStrBuf = new StringBuffer("");
        String Tstr = "";
        byte[] b = null;
        for (int i = 0; i < QJstr.length(); i++) {
            Tstr = QJstr.substring(i, i + 1);
            // 全角空格
            if (Tstr.equals("\u3000")) {
                outStrBuf.append(" ");
            } else {
                // The "unicode" charset encodes as a two-byte byte-order mark followed by the
                // big-endian UTF-16 unit, so b[2] and b[3] are that unit's high and low bytes.
                b = Tstr.getBytes("unicode");
                // A high byte of 0xFF marks the full-width block. Clearing it and adding 32 to the
                // low byte maps U+FF01 to U+0021 '!' and U+FF21 to U+0041 'A'; other characters
                // are copied as they are.
                if (b[2] == -1) {
                    b[3] = (byte) (b[3] + 32);
                    b[2] = 0;
                    outStrBuf.append(new String(b, "unicode"));
                } else {
                    outStrBuf.append(Tstr);
                }
            }
        }
        return outStrBuf.toString();
    }


    /**
     * Scales a bitmap to fit inside a dstWidth by dstHeight dp box, keeping the aspect ratio; null
     * input gives null. The cross-multiplied test picks the limiting side. In a 100×100 px box, a
     * 400×200 source takes the first branch and becomes 100×50; a 200×400 source takes the else
     * branch and becomes 50×100. That else-branch width is an int quotient stored as float.
     */
    public static Bitmap getBitmapFromFile(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null) {
            return null;
        }
        float srcHeight = 0, srcWidth = 0;
        float scale = 0, scale2 = 0;

        dstHeight = SysScreen.dip2px(dstHeight);
        dstWidth = SysScreen.dip2px(dstWidth);

        int c = bitmap.getWidth();
        int d = bitmap.getHeight();

        if (c * dstHeight > d * dstWidth) {
            scale = (float) dstWidth / c;
            srcWidth = dstWidth;
            srcHeight = d * scale;
        } else {
            scale2 = c * dstHeight / d;
            srcWidth = scale2;
            srcHeight = dstHeight;
        }
        Matrix matrix = new Matrix();
        float scaleWidth = srcWidth / c;
        float scaleHeight = srcHeight / d;
        Log.d("bm", "scaleW =" + scaleWidth + "  scaleH=" + scaleHeight);
        matrix.setScale(scaleWidth, scaleHeight);
        // The full source rectangle is passed, so the matrix only scales; nothing is cut away.
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, c, d, matrix, false);

        return cropped;

    }

    /**
     * Uses the same fit-inside-box sizing as the Bitmap overload, reading from a file in two
     * decodes; a file that does not exist gives null.
     */
    public static Bitmap getBitmapFromFile(String imagePath, int dstWidth, int dstHeight) {
        File f = new File(imagePath);
        if (!f.exists())
            return null;
        float srcHeight = 0, srcWidth = 0;
        float scale = 0, scale2 = 0;

        dstHeight = SysScreen.dip2px(dstHeight);
        dstWidth = SysScreen.dip2px(dstWidth);

        BitmapFactory.Options op1 = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode reads only outWidth and outHeight, the original
        // size the target is computed from.
        op1.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, op1);

        int c = op1.outWidth;
        int d = op1.outHeight;

        if (c * dstHeight > d * dstWidth) {
            srcWidth = dstWidth;
            srcHeight = (d * dstWidth) / c;
        } else {
            scale2 = c * dstHeight / d;
            srcWidth = scale2;
            srcHeight = (float) dstHeight;
        }
        Log.d("bm", "scaleW =" + srcWidth + "  scaleH=" + srcHeight);
        scale = srcWidth / c;
        scale2 = srcHeight / d;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale2);

        op1.inJustDecodeBounds = false;
        // 按最大边长 2048 计算采样率
        int sc = (int) ((op1.outWidth + 2048) / 2048);
        int sc2 = (int) ((op1.outHeight + 2048) / 2048);
        // The larger per-side factor becomes inSampleSize, so a 3000×1000 image (sc 2, sc2 1) is
        // decoded at half size.
        if (sc <= sc2)
            op1.inSampleSize = sc2;
        else
            op1.inSampleSize = sc;
        Bitmap imgSrc = BitmapFactory.decodeFile(imagePath, op1);
        // After the second decode op1.outWidth and outHeight hold the subsampled size, which is
        // the area passed to createBitmap, so the matrix scales up again by the factor
        // that the sampling took off.
        matrix.postScale((float) c / op1.outWidth, (float) d / op1.outHeight);
        bitmap = Bitmap.createBitmap(imgSrc, 0, 0, op1.outWidth, op1.outHeight, matrix, false);

        return bitmap;

    }

    /**
     * Reads a file into bytes, either raw or re-encoded as JPEG. With compress, files over 100 KB
     * are encoded at quality 20 and smaller ones at 100, and a file BitmapFactory cannot decode
     * gives null. Without compress, an I/O failure gives null.
     */
    public static byte[] getBytes(File file, boolean compress) {
        byte[] data = null;

        if (compress) {
            long before = System.currentTimeMillis();
            Bitmap bitmap = null;
            int quality = 100;
            Log.d("ChaoticUtil", "file.length ==" + file.length());
            if (file.length() > 100 * 1024) {
                quality = 20;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Each OutOfMemoryError retries with a sample size one larger: 1, then 2, then 3. A
            // file that does not decode gives null.
            while (bitmap == null) {
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (bitmap == null) return null;
                } catch (OutOfMemoryError error) {
                    options.inSampleSize++;
                    error.printStackTrace();
                }
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            data = bos.toByteArray();

        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
                        1000);
                // Raw mode copies 1000-byte chunks until read reports end of stream with -1.
                byte[] buffer = new byte[1000];
                int len = 0;
                while ((len = fis.read(buffer)) != -1)
                    byteArrayOutputStream.write(buffer, 0, len);
                fis.close();
                byteArrayOutputStream.close();
                data = byteArrayOutputStream.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Joins the users' clickable names, with "、" after each name except the last, then appends "
     * 的朋友" in feed_type_style; an empty list gives just that suffix.
     */
    public static SpannableStringBuilder getCommFriendSpannableString(List<Long> friendList, final Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < friendList.size(); i++) {
            boolean end = i >= friendList.size() - 1;
            addNameSpan(builder, friendList.get(i), end, context);
        }
        String t = " 的朋友";
        builder.append(t);
        TextAppearanceSpan typeSpan = new TextAppearanceSpan(context, R.style.feed_type_style);
        builder.setSpan(typeSpan, builder.length() - t.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    /**
     * Prepares a comment for display. If it contains a mention "@[name|digits]", the text becomes
     * "回复name: rest" with name clickable; otherwise the comment is used as is. A comment of
     * exactly 40 characters first gets "……" appended.
     */
    public static SpannableString getCommentSpannableString(String comment, final Context context) {

        boolean format = false;
        String uname = null;
        long uid = 0;
        String reply = "";
        if (comment != null) {
            if (comment.length() == 40) {
                comment += "……";
            }
            // The greedy (.*) reaches the last "|digits]" that can match, and lastIndexOf splits
            // there. "@[Tom|42]hi" gives uname "Tom", uid 42 and reply "hi", shown as "回复Tom: hi".
            // Any text before the mention is dropped.
            Pattern pattern = Pattern.compile("@\\[(.*)\\|[0-9]+\\]");
            Matcher m = pattern.matcher(comment);
            if (m.find()) {
                String tmp = m.group();
                int pos = tmp.lastIndexOf("|");
                uname = tmp.substring(2, pos);
                uid = Long.parseLong(tmp.substring(pos + 1, tmp.length() - 1));
                reply = comment.substring(m.end(), comment.length());
                format = true;
            }
        }
        String text = format ? "回复" + uname + ": " + reply : comment;
        // The text goes to ExpressionUtil.getExpressionString with a pattern matching the codes
        // f000–f099 and f100–f107 and the size 19; the spans below are set on the returned string.
        SpannableString spannableString = ExpressionUtil.getExpressionString(context,
                text, "f0[0-9]{2}|f10[0-7]", 19);
        if (format) {
            final long id = uid;
            NameSpan user = new NameSpan(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalysisManager.addEvent(context, "10405");
                    App.core.getContactManager().viewContactCard(context, id);
                }
            }, context.getResources().getColor(R.color.font_friend_name));
            // Offset 2 skips the two characters of "回复", so the span covers exactly uname: offsets
            // 2 to 5 for "Tom".
            spannableString.setSpan(user, 2, uname.length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }


    /**
     * Builds "author: comment", or "author回复name: rest" when a mention is present; both names open
     * contact cards, and size goes to ExpressionUtil. Unless isfull, content over 45 characters is
     * cut to 45 plus "……" before the search. A mention cut off by that limit is not recognised.
     */
    public static SpannableString getFeedCommentSpannable(CommentEntity comment, final Context context, int size, boolean isfull) {
        UserEntity user = App.core.getUserMapManager().getOrSetUser(comment.UserID, false);
        boolean format = false;
        String uname = null;
        long uid = 0;
        String reply = "";
        String feedcomment = comment.Content;
        if (feedcomment != null) {
            if (feedcomment.length() > 45 && !isfull)
                feedcomment = feedcomment.substring(0, 45) + "……";
            Pattern pattern = Pattern.compile("@\\[(.*)\\|[0-9]+\\]");
            Matcher m = pattern.matcher(feedcomment);
            if (m.find()) {
                String tmp = m.group();
                int pos = tmp.lastIndexOf("|");
                uname = tmp.substring(2, pos);
                uid = Long.parseLong(tmp.substring(pos + 1, tmp.length() - 1));
                reply = feedcomment.substring(m.end(), feedcomment.length());
                format = true;
            }
        }
        String text = user.UserName + ": " + feedcomment;
        if (format) {
            text = user.UserName + "回复" + uname + ": " + reply;
        }
        SpannableString spanString = ExpressionUtil.getExpressionString(context, text, "f0[0-9]{2}|f10[0-7]", size);
        NameSpan userspan = new NameSpan(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisManager.addEvent(context, "10405");
                App.core.getContactManager().viewContactCard(context, comment.UserID);
            }
        }, context.getResources().getColor(R.color.font_friend_name));
        spanString.setSpan(userspan, 0, user.UserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (format) {
            final long id = uid;
            NameSpan replyspan = new NameSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisManager.addEvent(context, "10405");
                    App.core.getContactManager().viewContactCard(context, id);
                }
            }, context.getResources().getColor(R.color.font_friend_name));
            // The reply span starts after the author name and the two characters of "回复": for
            // author "Ann" and uname "Tom" it covers offsets 5 to 8.
            spanString.setSpan(replyspan, user.UserName.length() + 2, user.UserName.length() + 2 + uname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanString;
    }

    /**
     * Builds the praise line (formatType true, PraiseList and PraiseCount) or the forward line
     * (false, FowardList and FowardCount): comma-separated clickable names plus a count. len caps
     * the names shown, and 0 or less shows all. Five praisers, count 5 and len 3 give "A, B, C
     * 等5人赞过". Two praisers with no cap give "A, B 2人赞过".
     */
    public static SpannableStringBuilder getFeedTextSpannable(Feed feed,
                                                              final Context context, boolean formatType, int len) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The builder starts empty and pos advances by every name and separator appended, so pos
        // always equals the builder length the span offsets depend on.
        int pos = 0; // 标记添加用户的结尾位置
        List<Long> ids;
        int totalnum = 0;
        String typeStr;
        if (formatType) {
            ids = feed.entity2.PraiseList;
            totalnum = feed.entity2.PraiseCount;
            typeStr = "人赞过";
        } else {
            ids = feed.entity2.FowardList;
            totalnum = feed.entity2.FowardCount;
            typeStr = "人转过";
        }
        Log.d("ChaotiUtil", "ids ==" + ids);
        for (int i = 0; i < ids.size(); i++) {
            final long userId = ids.get(i);
            // Stops once len names are in, before any lookup or append for the next one.
            if (i + 1 > len && len > 0)
                break;
            String userTxt = App.core.getUserMapManager()
                    .getOrSetUser(userId, false).UserName;
            // Users without a name appear as "无名字" rather than as an empty span.
            if (TextUtils.isEmpty(userTxt))
                userTxt = "无名字";
            Point spanPoint = new Point();
            if (pos == 0) {
                spanPoint.x = 0;
                spanPoint.y = userTxt.length();
            } else {
                spanPoint.x = pos;
                spanPoint.y = pos + userTxt.length();
            }
            builder.append(userTxt);
            NameSpan userspan = new NameSpan(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalysisManager.addEvent(context, "10405");
                    App.core.getContactManager().viewContactCard(context, userId);
                }
            }, context.getResources().getColor(R.color.font_friend_name));
            builder.setSpan(userspan, spanPoint.x, spanPoint.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d("span", "pxpy =" + spanPoint.x + " " + spanPoint.y);
            pos = spanPoint.y;
            // No separator follows the name at index len - 1 or at index totalnum - 1.
            if (i != (len - 1) && i != totalnum - 1) {
                String aison = ", ";
                builder.append(aison);
                pos += aison.length();
            }
        }

        // The "等" form is used only when the list is capped and the total exceeds 3.
        if (totalnum > 3 && len > 0) {
            builder.append(" 等" + totalnum + typeStr);
        } else {
            builder.append(" " + totalnum + typeStr);
        }

        return builder;
    }

    /**
     * Builds a feed's headline by calling the span helpers in display order; any other feed type
     * leaves the builder empty. TargetID is a comma list of numeric ids for REG, TAG_CHANGED and
     * CONNECTED, and a single id for ACCEPT_TAG and CREATE_TAG.
     */
    public static SpannableStringBuilder getFeedTileText(Feed feed, final Context context) {
        SpannableStringBuilder build = new SpannableStringBuilder();
        switch (feed.entity2.FeedType) {
            case REG:
                // At most four joiners are named (indices 0 to 3), and the name at index 3 or the
                // last id gets no "、". addTypeSpan still counts all ids, so six ids show four
                // names followed by " 等6人加入了人脉圈".
                String[] ids = feed.entity2.TargetID.split(",");
                for (int i = 0; i < ids.length; i++) {
                    boolean last = i >= ids.length - 1 || i >= 3;
                    addNameSpan(build, Long.parseLong(ids[i]), last, context);
                    if (i == 3)
                        break;
                }
                addTypeSpan(build, feed, false, context, null);
                break;
            case TAG_CHANGED:

                String[] tagids = feed.entity2.TargetID.split(",");

                // A negative first id marks anonymous taggers. The headline becomes "收到了 ", then a
                // clickable anonymous title formatted with the id count, then the tag phrase.
                if (Long.parseLong(tagids[0]) < 0) {
                    String anonymus = context.getString(R.string.anoymous_tag_title_1, tagids.length);
                    addTypeSpan(build, feed, true, context, null);
                    addAnonymousNameSpan(build, anonymus, true, context, feed.entity2.UserID, Long.parseLong(tagids[0]));
                    addTypeSpan(build, feed, false, context, null);

                } else {
                    addTypeSpan(build, feed, true, context, null);

                    for (int j = 0; j < tagids.length; j++) {
                        // At most two taggers are named. The first is marked end only when it is
                        // the only one, the second always is, giving "收到了 A、B 等3人贴的标签" for three
                        // ids.
                        boolean isend = j >= 1 || j >= tagids.length - 1;
                        addNameSpan(build, Long.parseLong(tagids[j]), isend, context);
                        if (j == 1)
                            break;
                    }
                    addTypeSpan(build, feed, false, context, null);
                }
                break;
            case ACCEPT_TAG:
                addNameSpan(build, feed.entity2.UserID, true, context);
                addTypeSpan(build, feed, true, context, null);
                // A comma in TargetID would make Long.parseLong throw here, since a single id is
                // expected.
                addNameSpan(build, Long.parseLong(feed.entity2.TargetID), true, context);
                break;
            case CREATE_TAG:
                addNameSpan(build, feed.entity2.UserID, true, context);
                addTypeSpan(build, feed, true, context, null);
                addNameSpan(build, Long.parseLong(feed.entity2.TargetID), true, context);
                addTypeSpan(build, feed, false, context, null);
                break;

            case CONNECTED:

                addNameSpan(build, feed.entity2.UserID, true, context);
                addTypeSpan(build, feed, true, context, null);
                // Every connected id is named, with "、" between names.
                String[] connectedStr = feed.entity2.TargetID.split(",");
                for (int i = 0; i < connectedStr.length; i++) {
                    boolean last = i >= connectedStr.length - 1;
                    addNameSpan(build, Long.parseLong(connectedStr[i]), last, context);
                }
                break;
            case UPDATED_PRIVACE:
            case UPDATE_INFO:
            // These updates show only the author and the type phrase; for UPDATED_PRIVACE that
            // phrase carries the new values.
            case UPDATE_AVATAR:
                addNameSpan(build, feed.entity2.UserID, true, context);
                addTypeSpan(build, feed, true, context, null);
                break;
            default:
                break;
        }
        return build;
    }

    /**
     * Returns the file's MD5 as lowercase hex, or null if the path is not a regular file or
     * reading fails. BigInteger.toString(16) drops leading zeros, so a digest starting with a zero
     * byte gives fewer than 32 digits.
     */
    public static String getFileMD5(File file) {
        String md5 = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest integritycheck = null;
            try {
                integritycheck = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                int rdnum = 0;
                while ((rdnum = in.read(buffer, 0, 1024)) != -1) {
                    integritycheck.update(buffer, 0, rdnum);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return md5;
            }
            BigInteger bigInt = new BigInteger(1, integritycheck.digest());
            md5 = bigInt.toString(16);
        }
        return md5;
    }

    /**
     * Byte-array variant with the same hex form; NoSuchAlgorithmException goes to the caller.
     */
    public static String getFileMD5(byte[] srcByte) throws NoSuchAlgorithmException {
        MessageDigest integritycheck = null;
        integritycheck = MessageDigest.getInstance("MD5");
        integritycheck.update(srcByte, 0, srcByte.length);
        BigInteger bigInt = new BigInteger(1, integritycheck.digest());
        return bigInt.toString(16);
    }

    // 获取指定Paint的字体高度
    public static float getFontHeight(Paint paint) {
        // ascent is negative above the baseline, so descent - ascent is the full glyph height:
        // ascent -30 and descent 8 give 38.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        return fontHeight;
    }

    /**
     * leading - ascent is the distance from the top of the line to the baseline plus the leading;
     * setTextAvatar adds it to the top of the centred text box to place the baseline.
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontLeading = fontMetrics.leading - fontMetrics.ascent;
        return fontLeading;
    }

    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * Returns a large white single-line TextView showing one or two characters from the end of
     * text, chosen as in setTextAvatar, or "无" when text is empty.
     */
    public static TextView getIconTextView(String text, Context context) {

        String t = "";
        String t1 = "";
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 0)
                t = text.substring(text.length() - 1);

            if (text.length() > 1)
                t1 = text.substring(text.length() - 2, text.length() - 1);

            // If the last char is not Chinese, the second-last is used when it is Chinese, else
            // the last two. "张三" gives "三", "李A" gives "李" and "Tom" gives "om". A single "A"
            // stays "A" because t1 is empty.
            if (!isChineseChar(t)) {
                if (isChineseChar(t1)) {
                    t = t1;
                } else {
                    t = t1 + t;
                }
            }
        } else {
            t = "无";
        }

        TextView tv = new TextView(context);
        tv.setTextSize(46.0f);
        tv.setText(t);
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine();
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    /**
     * Builds options for rounded thumbnails: the pictures_no drawable while loading, for an empty
     * URI and on failure, corners of radius r, memory and disk caching, no scaling, EXIF
     * orientation applied and RGB_565 decoding.
     */
    public static DisplayImageOptions getImageLoaderOption(int r) {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pictures_no)
                .showImageForEmptyUri(R.drawable.pictures_no)
                .showImageOnFail(R.drawable.pictures_no).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(r))
                .imageScaleType(ImageScaleType.NONE).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Action times live in the "notice_action" preferences under keys ending in the active user's
     * id; with no active user both getters return 0.
     */
    public static long getLastMakeActionTime(Context context) {
        UserAccount user = App.ActiveUser();
        if (user != null) {
            SharedPreferences pre = context.getSharedPreferences("notice_action", Context.MODE_PRIVATE);
            long t = pre.getLong("action_make_time_" + user.getUserId(), 0l);
            return t;
        } else return 0;
    }

    /**
     * Read-time counterpart of getLastMakeActionTime, using the same file and the
     * "action_read_time_" key.
     */
    public static long getLastReadActionTime(Context context) {
        UserAccount user = App.ActiveUser();
        if (user != null) {
            SharedPreferences pre = context.getSharedPreferences("notice_action", Context.MODE_PRIVATE);
            long t = pre.getLong("action_read_time_" + user.getUserId(), 0l);
            return t;
        } else return 0;
    }

    /**
     * Loads the file through getBytes and stores the buffer keyed by its lowercase MD5, adding the
     * key to uploadkeys when that list is given. Identical content gives the same key, so a later
     * file replaces the earlier buffer and the key is listed twice. Any failure, such as getBytes
     * returning null, is caught and adds nothing.
     */
    public static void getMd5ByFile(File file, Map<String, ByteBuffer> bytebuffers, boolean compress, List<String> uploadkeys)
            throws FileNotFoundException {

        ByteBuffer byte_buffer = null;


        byte[] content = getBytes(file, compress);
        try {
            byte_buffer = ByteBuffer.wrap(content);
            String md5 = getFileMD5(content).toLowerCase();

            bytebuffers.put(md5, byte_buffer);
            if (uploadkeys != null)
                uploadkeys.add(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a one-line preview of a chat message. Location, image, voice, video and file
     * messages get their resource strings, text messages their body, and unknown types "".
     */
    public static String getMessageDigest(EMMessage message, Context context) {

        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location fills the location_recv string with the sender's name from
                // the user map, or the raw sender id if the name is empty, and returns at once.
                // getFrom must be numeric for parseLong. A sent location uses location_prefix.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);
                    String userName = App.core.getUserMapManager().getOrSetUser
                            (Long.parseLong(message.getFrom()), false).UserName;
                    digest = String.format(digest, TextUtils.isEmpty(userName) ? message.getFrom() : userName);
                    return digest;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getString(context, R.string.picture);
                break;
            case VOICE: // 语音消息
                digest = getString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // A text message whose is_voice_call attribute is true gets the voice_call string
                // before its body.
                if (!message.getBooleanAttribute("is_voice_call",
                        false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getString(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getString(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

    /**
     * Scans the running app processes for the given pid and returns its process name, or null when
     * the list is unavailable or has no match.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Returns an ARGB_8888 copy with corners of radius pixel. The rounded rectangle is drawn
     * first; SRC_IN then keeps bitmap pixels only where that shape was painted, so the corners
     * stay transparent.
     */
    public static Bitmap getRoundCornerImage(Bitmap bitmap, int pixel) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, pixel, pixel, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return output;
    }

    /**
     * SimpleDateFormat keeps mutable state while formatting, so ThreadLocal gives each thread its
     * own instance. This month-day one backs getThisYearShortDateString.
     */
    private static final ThreadLocal<DateFormat> shortDateFormatNoYear = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("MM-dd");
        }
    };

    /**
     * Uses the two-digit-year "yy-MM-dd" formatter; null gives "".
     */
    public static String getShortDateString(Date date) {
        return date != null ? shortDateFormat.get().format(date) : "";
    }

    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Per-thread "yy-MM-dd" formatter behind getShortDateString.
     */
    private static final ThreadLocal<DateFormat> shortDateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yy-MM-dd");
        }
    };


    public static String getThisYearShortDateString(Date date) {
        return date != null ? shortDateFormatNoYear.get().format(date) : "";
    }

    /**
     * Labels a chat time. A date before midnight seven days ago gets "yy-MM-dd", one from then
     * until yesterday a weekday name, yesterday "昨天", and today "HH:mm". static_ appends " HH:mm"
     * to the chosen label, so yesterday 09:30 gives "昨天 09:30" and today gives " 09:30" with a
     * leading space. A null date returns null.
     */
    public static String getTimeShowText(Date date, boolean static_) {
        if (date == null) return null;
        String day = null;

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Zeroing hour, minute and second sets today to the start of the current day, keeping the
        // current milliseconds. The two adds then step back one day and six more.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        Date today = calendar.getTime();
        calendar.add(java.util.Calendar.DAY_OF_WEEK, -1);
        Date yesterday = calendar.getTime();
        calendar.add(java.util.Calendar.DAY_OF_WEEK, -6);
        Date thisweek = calendar.getTime();
        if (date.before(thisweek)) {
            day = getShortDateString(date);
        } else if (date.before(yesterday)) {
            calendar = java.util.Calendar.getInstance();
            calendar.setTime(date);
            switch (calendar.get(java.util.Calendar.DAY_OF_WEEK)) {
                case java.util.Calendar.MONDAY:
                    day = "星期一";
                    break;
                case java.util.Calendar.TUESDAY:
                    day = "星期二";
                    break;
                case java.util.Calendar.WEDNESDAY:
                    day = "星期三";
                    break;
                case java.util.Calendar.THURSDAY:
                    day = "星期四";
                    break;
                case java.util.Calendar.FRIDAY:
                    day = "星期五";
                    break;
                case java.util.Calendar.SATURDAY:
                    day = "星期六";
                    break;
                case java.util.Calendar.SUNDAY:
                    day = "星期日";
                    break;
                default:
                    day = "";
            }
        } else if (date.before(today)) day = "昨天";
        else day = "";

        if (static_) day = day + " " + getTodayString(date);

        if (TextUtils.isEmpty(day)) day = getTodayString(date);

        return day;
    }

    /**
     * Per-thread "HH:mm" formatter behind getTodayString, also used for today's and the static_
     * suffix in getTimeShowText.
     */
    private static final ThreadLocal<DateFormat> todayFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");
        }
    };

    public static String getTodayString(Date date) {
        return date != null ? todayFormat.get().format(date) : "";
    }

    /**
     * Prefers the entity's own name, then the friend's display name from the contact manager; a
     * null entity or no name at all gives null.
     */
    public static String getUserEntityDisplayName(UserEntity entity) {
        String name = null;
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.UserName)) name = entity.UserName;
            else {
                Contact contact_friend = App.core.getContactManager().getFriend(entity.getUserID());
                if (contact_friend != null && !TextUtils.isEmpty(contact_friend.getDisplayName()))
                    name = contact_friend.getDisplayName();
            }
        }
        return name;
    }

    /**
     * Reads the user map stored as Gson JSON under key "usrmap" in the "usrmap" preferences; a
     * missing or empty entry gives a new empty HashMap.
     */
    public static Map<Long, UserEntity> getUserInfoMap(Context context, boolean isfriend) {
        SharedPreferences preference = context.getSharedPreferences("usrmap", Context.MODE_PRIVATE);
        String data = preference.getString("usrmap", "");
        Map<Long, UserEntity> user_map = null;
        if (!TextUtils.isEmpty(data)) {
            Gson gs = new Gson();
            user_map = gs.fromJson(data, new TypeToken<Map<Long, UserEntity>>() {
            }
                    .getType());
        }

        return user_map == null ? new HashMap<Long, UserEntity>() : user_map;
    }


    /**
     * An avatar id counts only when it is non-empty and not the literal "0" or "null";
     * setAvatarView applies the same test inline.
     */
    public static boolean hasAvatar(String avatarID) {
        return !(TextUtils.isEmpty(avatarID) || "0".equals(avatarID) || "null".equals(avatarID));
    }

    /**
     * True when an action was recorded after the last read time. Both default to 0, so a user with
     * nothing stored gets false.
     */
    public static boolean hasFeedAction(Context context) {
        return getLastMakeActionTime(context) > getLastReadActionTime(context);
    }

    public static void initDirec(String direc) {
        File file = new File(direc);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Replaces any existing file with a new empty one. The File is returned even if creation
     * failed; that error is only printed.
     */
    public static File initFile(String direc) {
        File file = new File(direc);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * find() searches the whole string, so this is true if any character lies in U+4E00–U+9FA5; ""
     * gives false.
     */
    public static boolean isChineseChar(String str) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        return false;
    }

    public static boolean isExitsSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * The whole body must be the fixed prefix followed by exactly 32 ASCII letters or digits; a
     * null body throws inside the try and gives false.
     */
    public static boolean isImageMessage(String body) {
        Pattern pattern = Pattern.compile("dragonimage:[a-zA-Z0-9]{32}");
        try {
            if (pattern.matcher(body).matches())
                return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * True when at least one activity resolves the bare action with MATCH_DEFAULT_ONLY, queried
     * through the application instance.
     */
    public static boolean isIntentAvailable(String action) {
        Context context = App.instance;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            list.clear();
            return true;
        }
        return false;
    }

    /**
     * A null context or no active network gives false; otherwise the result is isAvailable of the
     * active network.
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Only ASCII digits are accepted, and empty or null is rejected first because [0-9]* alone
     * matches "". "-1" and "1.5" give false.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Decodes the whole image to check whether either side exceeds 2048 px. An OutOfMemoryError
     * counts as too large and returns true; an undecodable file returns false.
     */
    public static boolean isOutOfMaxViewSize(String path) {
        boolean isok = false;
        Bitmap orgion;
        try {
            orgion = BitmapFactory.decodeFile(path);
            if (orgion != null) {
                isok = orgion.getHeight() > 2048 || orgion.getWidth() > 2048;
                orgion.recycle();
            }
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
            isok = true;
        }
        return isok;
    }

    /**
     * Joins company and job title with no separator, cutting a company longer than 7 characters to
     * its first 6 plus "…", so "一二三四五六七八" becomes "一二三四五六…". When both are empty, needDefault true
     * gives "" and false gives "职业信息待完善".
     */
    public static String makeJobTitle(String name, String jobTitle, boolean needDefault) {

        StringBuilder jobTitle_str = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            jobTitle_str.append(name.length() > 7 ? name.substring(0, 6) + "…" : name);

        }
        if (!TextUtils.isEmpty(jobTitle)) {
            jobTitle_str.append(jobTitle);
        }
        String jobt = jobTitle_str.length() > 0 ? jobTitle_str.toString() : ((needDefault) ? "" : "职业信息待完善");
        return jobt;
    }

    /**
     * Parses a JSON object into a string-to-int map that keeps key order; a parse exception yields
     * an empty map.
     */
    public static LinkedHashMap<String, Integer> parseData(String data) {

        LinkedHashMap<String, Integer> actionMap = null;
        try {
            Gson gs = new Gson();
            actionMap = gs.fromJson(data, new TypeToken<LinkedHashMap<String, Integer>>() {
            }
                    .getType());
        } catch (Exception e) {
            actionMap = new LinkedHashMap<String, Integer>();
            e.printStackTrace();
        }
        return actionMap;
    }

    /**
     * A missing key reads as "".
     */
    public static String readPrefValue(Context activity, String file, String key) {
        SharedPreferences preferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        String value = preferences.getString(key, "");
        return value;
    }

    /**
     * Scales an image file to exactly newWidth by newHeight dp with filtering, without keeping the
     * aspect ratio; a missing file gives null. The full-size decode is recycled once the scaled
     * copy exists.
     */
    public static Bitmap resizeImage(String imagePath, int newWidth, int newHeight) {

        File f = new File(imagePath);
        if (!f.exists())
            return null;
        newWidth = SysScreen.dip2px(newWidth);
        newHeight = SysScreen.dip2px(newHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap orgion = BitmapFactory.decodeFile(imagePath, options);
        int width = orgion.getWidth();
        int height = orgion.getHeight();

        Matrix matrix = new Matrix();
        float scaleX = newWidth / (float) width;
        float scaleY = newHeight / (float) height;
        matrix.postScale(scaleX, scaleY);
        Bitmap replica = Bitmap.createBitmap(orgion, 0, 0, width, height, matrix, true);
        orgion.recycle();
        return replica;
    }


    /**
     * Saves the bitmap as a PNG in the download directory, creating the directory first if needed.
     * It then asks the media scanner to index the file. Returns true only after the stream is
     * flushed and closed without error.
     */
    public static boolean saveMyBitmap(Bitmap bitmap, Context context) {
        boolean issucc = false;
        // Millisecond precision in the file name keeps two saves within the same second from
        // sharing a name.
        String stringDate = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS").format(new Date());
        File file = new File(GlobleConsts.ROOT_DOWNLOAD_DIREC + stringDate + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return issucc;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intent);
            fOut.close();
            issucc = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return issucc;
    }

    /**
     * Writes the whole map back as JSON over the previous value; commit writes synchronously.
     */
    public static void saveUserInfoMap(Context context, Map<Long, UserEntity> user_map) {
        Gson gs = new Gson();
        String data_ = gs.toJson(user_map);
        SharedPreferences preference = context.getSharedPreferences("usrmap", Context.MODE_PRIVATE);
        preference.edit().putString("usrmap", data_).commit();
    }

    /**
     * Draws a text avatar from the user name when there is no usable avatar id; otherwise loads
     * the server's avatar URL with corner radius 10.
     */
    public static void setAvatarView(ImageView img, UserEntity user) {
        if (TextUtils.isEmpty(user.AvatarID) || TextUtils.equals(user.AvatarID, "0") || TextUtils.equals(user.AvatarID, "null")) {
            setTextAvatar(img, user.UserName);
        } else {
            ServerSettings settings = App.instance.getConfig().serverSetting;
            ImageLoader.getInstance().displayImage(settings.getAvatarUrl(user.AvatarID, null), img,
                    ChaoticUtil.getImageLoaderOption(10));
        }
    }

    /**
     * Draws a 120×120 px text avatar. It picks characters as getIconTextView does, fills with
     * bg_light_gray, fits and centres the text, rounds the corners by 11 px and sets the result on
     * img.
     */
    public static void setTextAvatar(ImageView img, String text) {
        int width = 120;
        int height = width;
        String t = "";
        String t1 = "";
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 0)
                t = text.substring(text.length() - 1);

            if (text.length() > 1)
                t1 = text.substring(text.length() - 2, text.length() - 1);

            if (!isChineseChar(t)) {
                if (isChineseChar(t1)) {
                    t = t1;
                } else {
                    t = t1 + t;
                }
            }
        } else {
            t = "无";
        }

        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(img.getContext().getResources().getColor(R.color.bg_light_gray));
        Paint paint = new Paint(257);
        // 二分查找文字宽度不超过 110 的最大字号
        float high = width * 0.75f, low = 20.0f, mid;
        // The search runs between 20 and 90, three quarters of 120, until the range is under half
        // a point. low only moves to sizes that fit, so it ends at the largest size found or stays
        // 20 if even that is too wide.
        while (high - low > 0.5f) {
            mid = (high + low) / 2.0f;
            paint.setTextSize(mid);
            boolean t_width = paint.measureText(t) < 110;
            if (t_width) {
                low = mid;
            } else {
                high = mid;
            }
        }
        paint.setTextSize(low);
        paint.setColor(img.getContext().getResources().getColor(R.color.font_gray));
        float pwidth = getFontlength(paint, t);
        float theight = getFontHeight(paint);
        // The measured width is centred horizontally. Vertically the text box of height theight is
        // centred, and the baseline sits getFontLeading below its top.
        canvas.drawText(t, (width - pwidth) / 2, (height - theight) / 2 + getFontLeading(paint), paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        bm = getRoundCornerImage(bm, 11);
        // Cancels any pending ImageLoader request on this view, so an earlier displayImage call
        // cannot later replace the text avatar.
        ImageLoader.getInstance().cancelDisplayTask(img);
        img.setImageBitmap(bm);

    }

    /**
     * Formats an elapsed time in seconds using truncating division: 59 gives "59秒前", 3700 "1小时前",
     * 8 days "1周前" and 40 days "1月前". Months count as 30 days and years as 365. Exactly 31,536,000
     * seconds matches neither year branch and gives "-- --"; negative input gives, for example,
     * "-5秒前".
     */
    public static String time2PastNow(long t1) {

        long now = t1;
        if (now < 60) {
            return now + "秒前";
        } else if (now < 60 * 60) {
            return now / 60 + "分钟前";
        } else if (now < 60 * 60 * 24) {
            return now / (60 * 60) + "小时前";
        } else if (now < 60 * 60 * 24 * 7) {
            return now / (60 * 60 * 24) + "天前";
        } else if (now < 60 * 60 * 24 * 30) {
            return now / (60 * 60 * 24 * 7) + "周前";
        } else if (now < 60 * 60 * 24 * 365) {
            return now / (60 * 60 * 24 * 30) + "月前";
        } else if (now > 60 * 60 * 24 * 365) {
            return now / (60 * 60 * 24 * 365) + "年前";
        } else {
            return "-- --";
        }

    }


    /**
     * Overwrites the active user's stored make time with maxtime; nothing happens without an
     * active user.
     */
    public static void updateLastMakeActionTime(Context context, long maxtime) {
        UserAccount user = App.ActiveUser();
        if (user != null) {
            SharedPreferences pre = context.getSharedPreferences("notice_action", Context.MODE_PRIVATE);
            pre.edit().putLong("action_make_time_" + user.getUserId(), maxtime).commit();
        }
    }

    /**
     * The read time only moves forward: a maxtime not greater than the stored value is ignored.
     */
    public static void updateLastReadActionTime(Context context, long maxtime) {
        UserAccount user = App.ActiveUser();
        if (user != null) {
            SharedPreferences pre = context.getSharedPreferences("notice_action", Context.MODE_PRIVATE);
            long temptime = pre.getLong("action_read_time_" + user.getUserId(), 0l);
            if (maxtime > temptime) {
                pre.edit().putLong("action_read_time_" + user.getUserId(), maxtime).commit();
            }
        }
    }

    /**
     * Stores one string with a synchronous commit and returns true whatever commit reports.
     */
    public static boolean writePrefValue(Context activity, String file, String key, String value) {
        SharedPreferences preferences = activity.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
        return true;
    }


}
