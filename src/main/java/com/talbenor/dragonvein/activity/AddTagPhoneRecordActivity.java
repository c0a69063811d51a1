/*
 * Presents a bottom-aligned, screen-wide dialog for adding tags to a contact found by mobile
 * number, then sends the chosen tags to the server. The static launcher opens it at most once per
 * number, and records that in shared preferences. The user toggles recommended hint tags or types
 * new ones; both paths go through addTag and removeTag, which keep mTagsViewList, the tag view
 * group and mNewTagList in step. Pressing the OK text starts a chain on mHandler: load the
 * contact's current tags on a worker thread, then build and upload the tag string on another, then
 * close the dialog and finish. Worker threads report their results through mHandler messages or
 * posted runnables.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AppUserManager;
import com.talbenor.dragonvein.data.RecommendTag;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.dragonvein.view.EditTagView;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.TagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public class AddTagPhoneRecordActivity extends BaseAppActivity implements IView, EditTagView.OnClickCallback,
        TextWatcher {

    /**
     * Message codes handled by mHandler. Codes 0 to 3 run in order as one load-then-upload chain
     * started from the OK text, and code 4 scrolls the added-tag area to its bottom.
     */
    private static final int MSG_LOAD_TAG_START = 0;         //开始加载个人标签
    private static final int MSG_LOAD_TAG_FINISH = 1;        //加载个人标签完成
    private static final int MSG_UPLOAD_TAG_START = 2;       //开始上传个人标签信息到服务器
    private static final int MSG_UPLOAD_TAG_FINISH = 3;      //上传完成
    private static final int MSG_SCROLL_END = 4;
    /**
     * Server user id of the contact, read from the "friend.id" extra; 0 means the number had no
     * matched contact.
     */
    private long mUserId = 0;
    /**
     * Created on the first initHintTagView call and reused for every later batch of hints.
     */
    private RecommendTag mRecommendTag = null;
    private String mMobileNum = null;

    private static final String LOGTAG = AddTagPhoneRecordActivity.class
            .getSimpleName();


    private Button mAddButton;
    private EditText mTagEditText;
    private ScrollView mScrollView;
    private TagsViewGroup mTagsViewGroup;
    private TagsViewGroup mHintTagsViewGroup;        //提示标签

    /**
     * Tags loaded from the server for the contact and rebuilt on each load; each Feed.Tag records
     * whether the current user already gave it.
     */
    private List<Feed.Tag> mTags = new ArrayList<Feed.Tag>();
    /**
     * Entries are unique, because addTag rejects any text already present here or in mTags.
     */
    private List<String> mNewTagList = new ArrayList<String>();           //存储新增的标签，用于上传服务器使用
    /**
     * Views currently shown in mTagsViewGroup, kept in the same order, so a tag view can be found
     * here and removed from both.
     */
    private List<View> mTagsViewList = new ArrayList<View>();
    private List<String> mCancelTagList = new ArrayList<String>();//取消红心的新标签
    /**
     * Last TagEntity returned by GetTags. uploadTags compares against its MySkills and MyPersons
     * sets, so a successful load must set it first.
     */
    private TagEntity mTagEntity;
    private List<String> mAcceptList = new ArrayList<String>();
    /**
     * Preference file name prefix. Each mobile number gets its own file, "phone" followed by the
     * number, which holds CFG_TAGSTATE.
     */
    public static final String PHONECFG_NAME = "phone";
    public static final String CFG_TAGSTATE = "tagstate";
    private Contact mContact = null;

    /**
     * Opens the dialog for a phone number at most once. If no user is active, it first asks the
     * user manager to check auto-login and then checks again. With no logged-in user, or with a
     * number that the contact manager maps to id 0, nothing happens.
     */
    public static void openAddTagActivity(String strMobile) {
        Log.d(LOGTAG + " openAddTagActivity " + strMobile);

        if (null == App.ActiveUser()) {
            //触发用户管理器去检查登陆情况
            AppUserManager userMng = App.core.getUserManager();
            if (null != userMng) {
                userMng.checkAutoLoginUserAccount();
            }
        }

        if (null != App.ActiveUser()) {
            //已经有用户账号处于登陆状态，才做后续操作
            long nUserId = App.core.getContactManager().getContactUserIdByMobile(strMobile);
            if (0 == nUserId)       //此处判断如果通讯录找不到该电话则返回，不打开添加标签页面
            {
                return;
            }
           // The flag is written as 1 before the check, so even the first call marks the number,
           // and only a call that read 0 launches. Example: the first call reads 0, stores 1 and
           // starts the activity; every later call reads 1 and returns without opening it.
           SharedPreferences preferences = App.instance.getSharedPreferences(PHONECFG_NAME+strMobile,MODE_PRIVATE);
           if(null != preferences)
           {
               int State = preferences.getInt(CFG_TAGSTATE,0);
               preferences.edit().putInt(CFG_TAGSTATE,1).commit();
               if(0 == State )
               {
                   // NEW_TASK is needed because the start comes from the application context
                   // rather than an activity. Both extras are read back in onCreate.
                   Intent requestTag = new Intent();
                   requestTag.setAction(Intent.ACTION_MAIN);
                   requestTag.addCategory(Intent.CATEGORY_LAUNCHER);
                   requestTag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   requestTag.putExtra("activity.param", strMobile);
                   requestTag.putExtra("friend.id",nUserId);
                   requestTag.setClass(App.instance, AddTagPhoneRecordActivity.class);
                   App.instance.startActivity(requestTag);
               }
           }
        }

    }


    /**
     * Created on the thread that constructs the activity, so its messages and posts run there. The
     * worker threads in loadTags and uploadTags use it to return to that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_TAG_START:       //开始加载个人标签
                    // Shows the progress dialog before the network load. It stays up until
                    // MSG_UPLOAD_TAG_FINISH or onTagRequestFailed hides it.
                    updateProgressDialog(true, "处理中……");
                    loadTags();
                    break;

                case MSG_LOAD_TAG_FINISH:        //加载个人标签完成
                    // The upload starts once loading succeeds. Tags are
                    // reloaded just before uploading so that mTagEntity holds the server's current
                    // own-tag sets to compare against.
                    mHandler.sendEmptyMessage(MSG_UPLOAD_TAG_START);
                    break;

                case MSG_UPLOAD_TAG_START :
                    uploadTags();      //上传
                    break;

                case MSG_UPLOAD_TAG_FINISH:        //上传个人标签完成
                    updateProgressDialog(false, null);
                    AddTagPhoneRecordActivity.this.finish();
                    break;

                case MSG_SCROLL_END:
                    // Scrolls so the bottom of the tag group meets the bottom of the scroll view.
                    // Example: a measured group height of 900 and a scroll view height of 400 give
                    // scrollTo(0, 500).
                    mScrollView.scrollTo(0,mTagsViewGroup.getMeasuredHeight() - mScrollView.getHeight());
                    break;

                default:
                    break;
            }
        }


    };

    /**
     * One listener instance is built lazily and shared by all hint tag views. It reads the tag
     * text from the clicked view instead of holding any per-view state.
     */
    private View.OnClickListener mHintTagOnClickListener = null;
    private View.OnClickListener getHintTagOnClickListener() {
        if (mHintTagOnClickListener == null) {
            mHintTagOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String txt = BaseAppActivity.getViewText(v.findViewById(R.id.txt_tag));
                    if (!TextUtils.isEmpty(txt)) {
                        // Toggles the hint: an existing tag is removed and shown unselected,
                        // otherwise it is added and shown selected. removeTag only drops tags
                        // added in this dialog, so a hint that matches a server-loaded tag is only
                        // recolored.
                        if (isTagExists(txt)) {
                            //已经存在，则删除
                            removeTag(txt);
                            updateHintTagView(v, 0);
                        } else {
                            //不存在，则添加
                            addTag(txt);
                            updateHintTagView(v, 1);
                            // The scroll is delayed 200 ms so that it runs after the new tag view
                            // has been added to the group.
                            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_END,200);
                        }
                    }
                }
            };
        }
        return mHintTagOnClickListener;
    }

    /**
     * 初始化提示标签
     */
    private void initHintTagView() {
        // Creates the recommend-tag source once, wires the "changetag" view to show another batch,
        // and fills the first batch. Nothing happens if the layout has no hint group.
        if (mHintTagsViewGroup != null) {
            if (mRecommendTag == null) {
                mRecommendTag = new RecommendTag();
                Log.d(LOGTAG + " init recommend tag");
                mRecommendTag.initHintTags();
            }

            View view = findViewById(R.id.changetag);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        refreshHintTags();
                    }
                });
            }

            refreshHintTags();
        }
    }

    /**
     * Builds a new-tag record owned by the current user, with count 0 and hash abs(hashCode). It
     * then adds the record's view and records the text in mNewTagList. Text already in mTags or
     * mNewTagList only shows a toast.
     */
    private void addTag(String tag) {
        if (!isTagExists(tag)) {
            Feed.Tag newTag = new Feed.Tag();
            newTag.content = tag;
            newTag.count = 0;
            newTag.hash = Math.abs(tag.hashCode());
            newTag.isMy = true;
            newTag.isNew = true;

            EditTagView tagView = (EditTagView) View.inflate(this, R.layout.edit_tag_view, null);
            tagView.setCallback(this);
            tagView.setTag(newTag);
            mTagsViewList.add(tagView);
            mTagsViewGroup.addView(tagView);
            mTagsViewGroup.recomputeViewAttributes(mTagsViewGroup);
            mNewTagList.add(tag);
        } else {
            Toast.makeText(this, "此标签已存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes only a tag added in this dialog: the text must be in mNewTagList, and its view's tag
     * must be marked new. The loop breaks right after removing, so the changed list is not
     * iterated further.
     */
    private void removeTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (mNewTagList.contains(tag)) {
            for (int index = 0; index < mTagsViewList.size(); index++) {
                EditTagView v = (EditTagView) mTagsViewList.get(index);
                Feed.Tag f = (Feed.Tag) v.getTag();
                if (tag.equals(f.content) && f.isNew) {
                    //只能删除自己新增的标签
                    mTagsViewList.remove(v);
                    mTagsViewGroup.removeView(v);
                    mNewTagList.remove(tag);
                    break;
                }
            }
        }
    }

    /**
     * 该标签是否已存在
     */
    private boolean isTagExists(String tag) {
        // Looks in both the loaded tags and the tags added in this dialog. The comparison is exact
        // and case-sensitive, so "Java" and "java" count as different tags.
        if (mTags != null) {
            for (Feed.Tag t : mTags) {
                if (t.content.equals(tag)) {
                    return true;
                }
            }

            return mNewTagList != null && mNewTagList.contains(tag);

        }
        return mNewTagList != null && mNewTagList.contains(tag);
    }

    /**
     * 根据isSelect状态来设置不同的背景及文字颜色
     */
    private void updateHintTagView(View v, int isSelect) {
        if (v != null) {
            View tagView = v.findViewById(R.id.layout_tag_text);
            TextView textView = (TextView) v.findViewById(R.id.txt_tag);
            if (1 == isSelect) {
                if (tagView != null) {
                    tagView.setBackgroundResource(R.drawable.tag_blue);
                }

                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (tagView != null) {
                    tagView.setBackgroundResource(R.drawable.tag_edit);
                }

                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.font_gray_1));
                }
            }
        }
    }

    /**
     * 换一批
     */
    private void refreshHintTags() {
        // Calls getRecommendTags(8); if it returns null or an empty list, the current hints are
        // kept. Otherwise each hint is shown selected when the tag already exists, so a new batch
        // reflects tags added earlier.
        ArrayList<String> list = mRecommendTag.getRecommendTags(8);
        if (list != null && 1 <= list.size()) {
            mHintTagsViewGroup.removeAllViews();
            for (int index = 0; index < list.size(); ++index) {
                View v = LayoutInflater.from(this).inflate(R.layout.view_tag2, null);
                String content = list.get(index);
                updateViewText(v.findViewById(R.id.txt_tag), content);
                if (isTagExists(content)) {
                    updateHintTagView(v, 1);
                } else {
                    updateHintTagView(v, 0);
                }

                mHintTagsViewGroup.addView(v);
                v.setOnClickListener(getHintTagOnClickListener());
            }
        }
    }

    /**
     * 刷新个人标签
     */
    private void refreshTagView() {
        // Rebuilds the tag area from mTags alone, so tags that exist only in mNewTagList get no
        // view here.
        mTagsViewGroup.removeAllViews();
        mTagsViewList.clear();
        if (mTags != null) {
            for (int index = 0; index < mTags.size(); ++index) {
                EditTagView tagView = (EditTagView) View.inflate(this, R.layout.edit_tag_view, null);
                tagView.setCallback(this);
                tagView.setTag(mTags.get(index));
                mTagsViewList.add(tagView);
                mTagsViewGroup.addView(tagView);
            }
        }
    }

    /**
     * 加载个人标签
     */
    private void loadTags() {
        // Runs the GetTags request on a new thread. mTags is cleared first, so it stays empty if
        // the request fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mTags!=null) {
                    mTags.clear();
                    try {
                        RenmaiClient client = App.core.getNet().CreateRenmaiClient(
                                mUserAccount);
                        TagEntity entity = client.GetTags(mUserId);
                        mTagEntity = entity;
                        // Personal and Skills counts are merged with Skills added last, so a key
                        // found in both takes the Skills count. Example: Personal {A=3} and Skills
                        // {A=5} give one tag A with count 5. The tag order follows HashMap
                        // iteration and is not fixed.
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        if(entity.Personal != null && !entity.Personal.isEmpty()){
                            map.putAll(entity.Personal);
                        }
                        if(entity.Skills != null && !entity.Skills.isEmpty()){
                            map.putAll(entity.Skills);
                        }
                        for (String key : map.keySet()) {
                            Feed.Tag tag = new Feed.Tag();
                            tag.content = key;
                            tag.count = map.get(key);
                            tag.hash = Math.abs(key.hashCode());
                            tag.isNew = false;
                            // isMy marks the tags the current user already gave, taken from the
                            // server's MyPersons and MySkills sets.
                            if(entity.MyPersons.contains(key) || entity.MySkills.contains(key)){  //标签为我加的
                                tag.isMy = true;
                            }else{
                                tag.isMy = false;
                            }
                            mTags.add(tag);
                        }

                    } catch (ServerError err) {
                        // On either error the chain stops here: the dialog is hidden, a toast is
                        // shown and no finish message is sent, so the user can press OK again.
                        err.printStackTrace();
                        onTagRequestFailed();
                        return;
                    } catch (TException e) {
                        e.printStackTrace();
                        onTagRequestFailed();
                        return;
                    }

                    // This is sent only when the request succeeded, so the load-then-upload chain
                    // continues.
                    mHandler.sendEmptyMessage(MSG_LOAD_TAG_FINISH);
                }
            }
        }).start();
    }

    /**
     * 上传标签到服务器
     */
    private void uploadTags() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Joins tag texts with "^$^" into one string. For example, tags A and B become
                // "A^$^B", and a single tag has no separator.
                StringBuilder builder = new StringBuilder();

                if (mTags != null) {
                    int index = 0;
                    for (int i = 0; i < mTags.size(); ++i) {
                        Feed.Tag tag = mTags.get(i);
                        // From the loaded tags, this takes an owned tag that is not yet in the
                        // server's own sets, or a tag not owned that is in them. index counts the
                        // appended tags so that only the first one has no separator.
                        if(tag.isMy){
                            if(!mTagEntity.MySkills.contains(tag.content) && !mTagEntity.MyPersons.contains(tag.content)){//要添加的标签和原标签不重复，可上传服务器
                                if (index == 0) {
                                    builder.append(tag.content);
                                } else {
                                    builder.append("^$^").append(tag.content);
                                }
                                index += 1;
                            }
                        }else{
                            if(mTagEntity.MySkills.contains(tag.content) || mTagEntity.MyPersons.contains(tag.content)){
                                if (index == 0) {
                                    builder.append(tag.content);
                                } else {
                                    builder.append("^$^").append(tag.content);
                                }
                                index += 1;
                            }
                        }
                    }

                }

                if (mNewTagList != null) {
                    // Added tags that are already in the server's own sets are skipped. Here the
                    // builder length, not index, decides whether a separator is needed.
                    for (String tag : mNewTagList) { //新标签都是新增的标签
                        if(!mTagEntity.MySkills.contains(tag) && !mTagEntity.MyPersons.contains(tag)){
                            if (builder.length() == 0) {
                                builder.append(tag);
                            } else {
                                builder.append("^$^").append(tag);
                            }
                        }
                    }
                }

                // An empty string means there is nothing to send, so the request is skipped and
                // the dialog finishes directly. The request is also skipped when no contact was
                // loaded.
                if(builder.toString().length() > 0){
                    try {
                        Log.d("tag",builder.toString());
                        if(null != mContact){
                            FriendUtils fu = new FriendUtils();
                            RenmaiClient client = App.core.getNet().CreateRenmaiClient(
                                    mUserAccount);
                            // Anonymity defaults to true when the layout has no checkbox;
                            // otherwise the checkbox state is sent.
                            boolean anonym = true;
                            CheckBox anonymous = (CheckBox)findViewById(R.id.checkbox_anoymous);
                            if(null != anonymous){
                                anonym = anonymous.isChecked();
                            }
                            // Sends the joined tags with the contact's name, job title, company
                            // and industry. After that, getFriendTagsFromServer is called with the
                            // same client and contact.
                            client.CreateTag(mUserId, builder.toString(),(short)2,mContact.getDisplayName(),
                                mContact.getJobTitle(),mContact.getCompanyName(),mContact.getFriendInfo(true).industryId,
                                mContact.getFriendInfo(true).industryName,anonym);
                            fu.getFriendTagsFromServer(client, mUserAccount, mContact);
                        }
                    } catch (ServerError e) {
                        e.printStackTrace();
                        onTagRequestFailed();
                        return;
                    } catch (TException e) {
                        e.printStackTrace();
                        onTagRequestFailed();
                        return;
                    }
                }

                    // This is sent after success, so the progress dialog closes and the
                    // activity finishes. On a caught error the screen stays open instead.
                    mHandler.sendEmptyMessage(MSG_UPLOAD_TAG_FINISH);

            }
        }).start();
    }

    /**
     * Called from worker threads. Posting to mHandler moves the dialog dismissal and the toast
     * onto the handler's thread.
     */
    private void onTagRequestFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgressDialog(false, null);
                Toast.makeText(AddTagPhoneRecordActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The back text closes the dialog without uploading, and the OK text starts the
     * load-then-upload chain through onClick. The header's action button is hidden.
     */
    @Override
    protected void initTitle(String title) {

        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(title);

        TextView textView = (TextView) findViewById(R.id.back_text);
        TextView okText = (TextView) findViewById(R.id.action_text);
        okText.setText(R.string.button_ok);
        textView.setOnClickListener(this);
        textView.setVisibility(View.VISIBLE);
        okText.setVisibility(View.VISIBLE);
        okText.setOnClickListener(this);
        findViewById(R.id.action_button).setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        // The title is built from the add_tag string and the contact's display name, or an empty
        // name when no contact was loaded, so mContact must be set before initViews.
        String contactName = "";
        if(null != mContact)
        {
            contactName = mContact.getDisplayName();
        }
        initTitle(getString(R.string.add_tag,contactName));
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.anoymous_layout);
        if(null != linearLayout)
        {
            linearLayout.setVisibility(View.VISIBLE);
        }
        mTagsViewGroup = (TagsViewGroup) findViewById(R.id.add_tag_group);
        mHintTagsViewGroup = (TagsViewGroup) findViewById(R.id.hint_tag_group);
        mAddButton = (Button) findViewById(R.id.add_tag_button);
        mTagEditText = (EditText) findViewById(R.id.tag_edit);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view_tag);
        mTagEditText.addTextChangedListener(this);
        mAddButton.setOnClickListener(this);
        initHintTagView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                finish();
                break;

            case R.id.action_text:
                // Starts the chain: the handler shows the progress dialog and then calls loadTags.
                mHandler.sendEmptyMessage(MSG_LOAD_TAG_START);
                break;

            case R.id.add_tag_button:
                // The edit text is cleared whether or not the tag was accepted.
                addTag(mTagEditText.getText().toString());
                mTagEditText.setText("");
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_END,200);
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewClickCallback(View v, Feed.Tag tag) {
        // Only tags added in this dialog can be removed here. The view and its mNewTagList entry
        // are dropped, and the first hint view with the same text is set back to unselected.
        // Clicks on loaded tags change nothing.
        if (tag.isNew) {
            //新标签，完全删除
            int index = mTagsViewList.indexOf(v);
            if(index >= 0){
                mTagsViewList.remove(v);
            }
            mTagsViewGroup.removeView(v);
            mNewTagList.remove(tag.content);

            //需要更新标签的背景色
            for (int k = 0; k < mHintTagsViewGroup.getChildCount(); ++k) {
                View view = mHintTagsViewGroup.getChildAt(k);
                View contentView = view.findViewById(R.id.txt_tag);
                String content = BaseAppActivity.getViewText(contentView);
                if (!TextUtils.isEmpty(content)) {
                    if (content.equals(tag.content)) {
                        updateHintTagView(view, 0);
                        break;
                    }
                }
            }

        } else {
            //原有其它人标签，取消点心，则不作任何操作
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom of the screen; the width set below makes it span the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);

        setContentView(R.layout.activity_add_tag_mobile);
        // setFinishOnTouchOutside exists only from API 11, so older versions skip the call; where
        // it runs, touching outside does not close the dialog.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }


            // 获取屏幕尺寸信息
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay();

            Window w = getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            // The window width is set to the display width in pixels.
            lp.width = d.getWidth(); // 让对话框的宽度为屏幕宽度

            w.setAttributes(lp);


        // With a friend.id of 0, only the mobile number is kept and no contact is loaded. The
        // title then uses an empty name, and uploadTags does not send anything.
        mUserId = getIntent().getLongExtra("friend.id",0);
        if(0 ==mUserId)//手机号不存在标签录入
        {
            mMobileNum = getIntent().getStringExtra("activity.param");
        }
        if(0 == mUserId)
        {
        }

        if (0 != mUserId)                 //该手机好友存在，则加载联系人详细信息
        {
            // The contact must be loaded before initViews, which reads its display name for the
            // title.
            mContact = App.core.getContactManager().checkOutContact(mUserId);
        }

        initViews();

        // Broadcasts the createtag4mobile action once the dialog is set up; no data is attached.
        Intent uploadtag = new Intent();
        uploadtag.setAction("com.talbenor.dragonvein.createtag4mobile");
        sendBroadcast(uploadtag);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Disables the add button whenever the text becomes empty and enables it otherwise.
        if(TextUtils.isEmpty(s)){
            mAddButton.setEnabled(false);
        }else{
            mAddButton.setEnabled(true);
        }
    }
}
