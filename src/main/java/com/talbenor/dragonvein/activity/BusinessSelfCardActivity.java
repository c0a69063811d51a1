/*
 * Shows the signed-in user's own business card: avatar, name, job title, contact fields, tags, and
 * work and education history, all read from the cached account returned by App.ActiveUser().
 * onCreate builds the card once from cached data, then starts RefreshUserInfoSyncTask, which
 * downloads fresh info, profile and tags in the background and rebuilds the card when it finishes.
 * initSelfBusinessCard is the single rebuild entry point, and it is also called from
 * onActivityResult for every request code except 213. Each builder clears or overwrites its target
 * views, so repeated rebuilds do not duplicate rows or tags. A logout broadcast finishes the
 * screen.
 */
package com.talbenor.dragonvein.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.libs.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusinessSelfCardActivity extends BaseAppActivity {

    private static final String LOGTAG = BusinessSelfCardActivity.class.getSimpleName();

    /**
     * Built on the first rebuild and reused afterwards, so later rebuilds only rebind the same
     * listener instead of allocating a new one each time.
     */
    private View.OnClickListener mAvatarOnClickListener = null;

    /**
     * Inflates one tag chip with no parent, sets its text, and appends it to the group. The
     * inflated root is returned so the caller can restyle it or attach a click handler.
     */
    private View addTagView(TagsViewGroup tagsViewGroup, Context context, String tagValue) {
        View result = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        result = inflater.inflate(R.layout.view_tag2, null);

        View textView = result.findViewById(R.id.txt_tag);
        if ( textView != null ) {
            updateViewText(textView, tagValue);
        }

        tagsViewGroup.addView(result);
        return result;
    }

    /**
     * Turns each tag into a chip in list order. A tag with t equal to -1 becomes a gray edit chip
     * that opens the tag picker. Any other tag gets a visible counter and spacer only when c is
     * positive, so a tag with c of 0 shows its text alone.
     */
    private void addTagViewToTagGroupView(List<UserAccount.TagInfo> tagInfoList, TagsViewGroup tagsViewGroup) {
        if ( tagInfoList == null || tagsViewGroup == null ) return;

        for ( int i = 0; i < tagInfoList.size(); i++ ) {
            UserAccount.TagInfo tagInfo = tagInfoList.get(i);
            // Tags with an empty n are skipped entirely and produce no chip.
            if ( TextUtils.isEmpty(tagInfo.n) ) continue;

            View tagView = addTagView(tagsViewGroup, BusinessSelfCardActivity.this, tagInfoList.get(i).n);
            if ( tagView != null ) {
                if ( -1 == tagInfo.t ) {  // wait for edit btn
                    View layoutTextView = tagView.findViewById(R.id.layout_tag_text);
                    if (layoutTextView != null) {
                        layoutTextView.setBackgroundResource(R.drawable.tag_edit);
                    }
                    TextView tagTextView = (TextView) tagView.findViewById(R.id.txt_tag);
                    if (tagTextView != null) {
                        tagTextView.setTextColor(getResources().getColor(R.color.font_gray_1));
                    }
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doInputPersonTags();
                        }
                    });
                } else {
                    // When c is 0 or negative, the spacer and counter keep the visibility set in
                    // the view_tag2 layout.
                    if ( tagInfo.c > 0 ) {
                        View imgSpaceView = tagView.findViewById(R.id.img_space);
                        if ( imgSpaceView != null ) {
                            imgSpaceView.setVisibility(View.VISIBLE);
                        }

                        View counterView = tagView.findViewById(R.id.txt_tagcounter);
                        if ( counterView != null ) {
                            counterView.setVisibility(View.VISIBLE);
                            updateViewText(counterView, ""+tagInfo.c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers a receiver for the "com.user.logout" action and closes this screen when it
     * arrives. The receiver is stored in the base-class field mActivityBroadcastReceiver.
     */
    private void createBroadcastReceiver() {
        mActivityBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.user.logout")) {
                    BusinessSelfCardActivity.this.finish();
                    return;
                }
            }
        };
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction("com.user.logout");
        registerReceiver(mActivityBroadcastReceiver, intentToReceiveFilter);
    }

    /**
     * Collects the non-empty n values of the current personal tags and passes them to
     * TagSelectActivity as the preselected list. The picker uses the person type and has flag.save
     * set to "1".
     */
    private void doInputPersonTags() {
        ArrayList<String> tagArrayList = new ArrayList<String>();
        UserAccount userAccount = App.ActiveUser();
        UserAccount.ProfileInfo profileInfo = userAccount.getProfile();
        List<UserAccount.TagInfo> personTags = profileInfo.getPersonTagList();

        if ( personTags != null ) {
            for ( int i = 0; i < personTags.size(); i++) {
                if ( !TextUtils.isEmpty(personTags.get(i).n) ) {
                    tagArrayList.add(personTags.get(i).n);
                }
            }
        }
        // Person Select
        Intent intent = new Intent();
        intent.setClass(this, TagSelectActivity.class);
        intent.putExtra("activity.type", "activity.type.person");
        intent.putStringArrayListExtra("activity.param", tagArrayList);
        intent.putExtra("title", idStr(R.string.tag_personal));
        intent.putExtra("flag.save", "1");
        // Request code 211 is not handled specially in onActivityResult, so it falls to the
        // default branch and the whole card is rebuilt when the picker returns.
        startActivityForResult(intent, 211);
    }

    /**
     * Binds the avatar image and its click handler. The handler reads App.ActiveUser() at click
     * time rather than the userAccount argument, so it always uses the current account.
     */
    private void initAccountInfo_avatarview(UserAccount userAccount) {
        ImageView imgAvatar = (ImageView) findViewById(R.id.ico_pic);
        if ( imgAvatar != null ) {
            if ( mAvatarOnClickListener == null ) {
                mAvatarOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File picFile = null;
                        String picFilePath = null;
                        // local file first
                        picFilePath = App.ActiveUser().getUserAvatarOriginFileUrl(null);
                        Log.d(LOGTAG + " avatar onclick 1 : "+picFilePath);
                        picFile = new File(picFilePath);
                        if (!picFile.exists() && !TextUtils.isEmpty( App.ActiveUser().avatarId ) ) {
                            picFilePath = App.ActiveUser().getUserAvatarOriginFileUrl( App.ActiveUser().avatarId );
                            Log.d(LOGTAG + " avatar onclick 2 : "+picFilePath);
                            picFile = new File(picFilePath);
                            if (!picFile.exists()) {
                                picFilePath = null;
                            }
                        }
                        String picUrl = null;
                        if (picFile.exists()) {
                            picUrl = "file://" + picFilePath;
                        } else {
                            picUrl = null;

                        }
                        // With no local file, the large ("_lg") server image for avatarId is used.
                        // When there is no file and no avatarId, picUrl stays empty and the click
                        // does nothing.
                        if ( TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(App.ActiveUser().avatarId) ) {
                            picUrl = App.instance.getConfig().serverSetting.getAvatarUrl(App.ActiveUser().avatarId, "_lg");

                        }
                        // view image
                        if (!TextUtils.isEmpty(picUrl)) {
                            Log.d(LOGTAG + " view avatar:" + picUrl);
                            Intent intent = new Intent();
                            intent.setClass(BusinessSelfCardActivity.this, UserAvatarViewActivity.class);
                            intent.putExtra("activity.param", picUrl);
                            // Request code 0 also reaches the default branch of onActivityResult,
                            // so closing the avatar viewer triggers a full card rebuild.
                            startActivityForResult(intent, 0);
                        }
                    }
                };
            }
            imgAvatar.setOnClickListener(mAvatarOnClickListener);
            userAccount.updateAvatarImageView(imgAvatar);
        }
    }

    /**
     * Fills the work and education sections with the same listitem_cardhistory row layout. Each
     * section is cleared first so rebuilds replace its rows. If a section ends with no rows,
     * including when its list is null or empty, it gets a single no-content hint row instead.
     */
    private void initAccountInfo_background_historys(UserAccount userAccount) {
        boolean haveContent = false;
        if ( userAccount == null ) { return; }
        UserAccount.ProfileInfo profileInfo = userAccount.getProfile();
        if ( profileInfo == null ) { return; }

        LinearLayout layoutHistory = (LinearLayout) findViewById(R.id.item_workbginfo);
        if ( layoutHistory != null ) {
            haveContent = false;
            layoutHistory.removeAllViews();
            List<UserAccount.WorkInfo> workInfos = profileInfo.getWorkHistoryList();
            if ( workInfos != null ) {
                for ( int i = 0; i < workInfos.size(); i++ ) {
                    UserAccount.WorkInfo workInfo = workInfos.get(i);
                    View listItem = LayoutInflater.from(this).inflate(R.layout.listitem_cardhistory, null);
                    if ( listItem != null ) {
                        updateViewText(listItem.findViewById(R.id.txt_company), workInfo.company);
                        updateViewText(listItem.findViewById(R.id.txt_jobtitle), workInfo.jobTitle);
                        updateViewText(listItem.findViewById(R.id.txt_jobcontent), workInfo.content);
                        updateViewText(listItem.findViewById(R.id.txt_period), workInfo.period);
                        layoutHistory.addView(listItem);
                        haveContent = true;
                    }
                }
            }
            // haveContent becomes true only after a row is actually added, so a list whose
            // inflations all fail still gets the hint row.
            if ( !haveContent ) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.listitem_hint_nocontent, null);
                layoutHistory.addView(listItem);
            }

        }

        layoutHistory = (LinearLayout) findViewById(R.id.item_edubginfo);
        if ( layoutHistory != null ) {
            haveContent = false;
            layoutHistory.removeAllViews();
            List<UserAccount.EducationInfo> eduInfoList = profileInfo.getEducationList();
            if ( eduInfoList != null ) {
                for ( int i = 0; i < eduInfoList.size(); i++ ) {
                    UserAccount.EducationInfo eduInfo = eduInfoList.get(i);
                    View listItem = LayoutInflater.from(this).inflate(R.layout.listitem_cardhistory, null);
                    if ( listItem != null ) {
                        // Education reuses the work-row field ids: school goes in the company
                        // slot, and the other fields fill the job title, content and period slots.
                        updateViewText(listItem.findViewById(R.id.txt_company), eduInfo.school);
                        // specialty and academic are concatenated directly with no separator, for
                        // example "Physics" and "BSc" give "PhysicsBSc".
                        updateViewText(listItem.findViewById(R.id.txt_jobtitle), eduInfo.specialty+eduInfo.academic);
                        updateViewText(listItem.findViewById(R.id.txt_jobcontent), eduInfo.content);
                        updateViewText(listItem.findViewById(R.id.txt_period), eduInfo.period);
                        layoutHistory.addView(listItem);
                        haveContent = true;
                    }
                }
            }
            if ( !haveContent ) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.listitem_hint_nocontent, null);
                layoutHistory.addView(listItem);
            }

        }
    }

    /**
     * Email is shown in white. When it is empty after strNoNull, the waitcomplete placeholder is
     * shown in font_gray_5 instead. The qq and weixin builders follow the same pattern.
     */
    private void initAccountInfo_email(UserAccount userAccount) {
        View textView = findViewById(R.id.txt_email);
        if ( textView != null ) {
            String email = userAccount.getProfile().email;
            email = StrUtils.strNoNull(email);
            ((TextView)textView).setTextColor(getResources().getColor(R.color.white));

            if ( TextUtils.isEmpty(email) ) {
                email = idStr(R.string.waitcomplete);
                ((TextView)textView).setTextColor(getResources().getColor(R.color.font_gray_5));
            }

            updateViewText(textView, email);
        }
    }

    private void initAccountInfo_jobTitle(UserAccount userAccount) {
        View textView = findViewById(R.id.txt_jobtitle);
        if ( textView != null ) {
            String title = ChaoticUtil.makeJobTitle(userAccount.companyName, userAccount.jobTitle, false);
            updateViewText(textView, title);
        }
    }

    /**
     * Shows mobileNum, or loginAccount when mobileNum is empty. Unlike email, qq and weixin, there
     * is no placeholder and the text is always white.
     */
    private void initAccountInfo_mobile(UserAccount userAccount) {
        View textView = findViewById(R.id.txt_mobile);
        if ( textView != null ) {
            String mobile = userAccount.mobileNum;
            mobile = StrUtils.strNoNull(mobile);
            if ( TextUtils.isEmpty(mobile) ) {
                mobile = userAccount.loginAccount;
            }

            mobile = StrUtils.strNoNull(mobile);

            updateViewText(textView, mobile);
            ((TextView)textView).setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initAccountInfo_name(UserAccount userAccount) {
        View textView = findViewById(R.id.txt_peoplename);
        if ( textView != null ) {
            updateViewText(textView, userAccount.name);
        }
    }

    private void initAccountInfo_qq(UserAccount userAccount) {
        View textView = findViewById(R.id.txt_qq);
        if ( textView != null ) {
            String qq = userAccount.getProfile().qq;
            qq = StrUtils.strNoNull(qq);
            ((TextView)textView).setTextColor(getResources().getColor(R.color.white));

            if ( TextUtils.isEmpty(qq) ) {
                qq = idStr(R.string.waitcomplete);
                ((TextView)textView).setTextColor(getResources().getColor(R.color.font_gray_5));
            }

            updateViewText(textView, qq);
        }
    }

    /**
     * Merges the personal tags and then the skill tags into one new list, sorts it by c, and
     * renders it into the tag group.
     */
    private void initAccountInfo_tags(UserAccount userAccount) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.item_tags);
        if ( layout != null ) {
            TagsViewGroup tagsViewGroup = (TagsViewGroup) layout.findViewById(R.id.tags_group);
            if (tagsViewGroup != null) {
                // Clearing first keeps rebuilds from appending a second copy of every chip.
                tagsViewGroup.removeAllViews();
                UserAccount.ProfileInfo profileInfo = userAccount.getProfile();
                if ( profileInfo != null ) {
                    // tag layout
                    List<UserAccount.TagInfo> tagInfoList = new ArrayList<UserAccount.TagInfo>();
                    List<UserAccount.TagInfo> personalTagList = profileInfo.getPersonTagList();
                    List<UserAccount.TagInfo> skillTagList = profileInfo.getSkillTagList();
                    if ( personalTagList != null ) {
                        for ( int i = 0; i < personalTagList.size(); i++ ) {
                            tagInfoList.add( personalTagList.get(i) );
                        }
                    }
                    if ( skillTagList != null ) {
                        for ( int i = 0; i < skillTagList.size(); i++ ) {
                            tagInfoList.add( skillTagList.get(i) );
                        }
                    }
                    // Collections.sort is stable, so tags with equal c keep the
                    // personal-before-skill order. For example, personal [A c=2] and skill [B c=5,
                    // C c=2] render as B, A, C.
                    Collections.sort(tagInfoList, new SortTagComparator());
                    addTagViewToTagGroupView(tagInfoList, tagsViewGroup);
                }
                // Runs even when the profile is null, after the group has just been emptied.
                tagsViewGroup.recomputeViewAttributes(tagsViewGroup);
            }
        }
    }

    private void initAccountInfo_weixin(UserAccount userAccount) {
        View textView = findViewById(R.id.txt_weixin);
        if ( textView != null ) {
            String weixin = userAccount.getProfile().weixin;
            weixin = StrUtils.strNoNull(weixin);
            ((TextView)textView).setTextColor(getResources().getColor(R.color.white));

            if ( TextUtils.isEmpty(weixin) ) {
                weixin = idStr(R.string.waitcomplete);
                ((TextView)textView).setTextColor(getResources().getColor(R.color.font_gray_5));
            }

            updateViewText(textView, weixin);
        }
    }

    /**
     * The edit button (btn1) and the share button (btn2) route their clicks to this activity's
     * onClick. Only btn1 has a case there; btn2 goes only to the base handler.
     */
    private void initButtonEditInfo() {
        View btn = findViewById(R.id.btn1);
        if ( btn != null ) {
            updateViewText(btn, idStr(R.string.editinfo));
            ((View)btn).setOnClickListener(this);
        }
    }

    private void initButtonShareInfo() {
        View btn = findViewById(R.id.btn2);
        if ( btn != null ) {
            ((View) btn).setOnClickListener(this);
        }
    }

    /**
     * Rebuilds the feed entry row and, when there is an active user, the tag edit button and every
     * account section. It is called from onCreate through initViews, from onActivityResult, and
     * after the background refresh.
     */
    private void initSelfBusinessCard() {
        Log.d(LOGTAG + " initSelfBusinessCard 1");
        {
            String strTitle = idStr(R.string.myfeeds);
            LinearLayout listitemview = ListItemLib.initTextListItem(this, R.id.item_feed, 0, strTitle, null, 1);
            if (listitemview != null) {
                listitemview.setOnClickListener(this);
            }
        }

        UserAccount userAccount = App.ActiveUser();
        if (userAccount != null) {
            //Button Info
            View itemBtnAddTag = ListItemLib.getItemTextButton(this, R.id.item_tagtitle);
            if ( itemBtnAddTag != null ) {
                updateViewText(itemBtnAddTag, idStr(R.string.edittag));
                itemBtnAddTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doInputPersonTags();
                    }
                });
            }

            // Each section builder reads straight from userAccount and writes its own views, so
            // their order does not matter for correctness.
            initAccountInfo_tags(userAccount);
            initAccountInfo_background_historys(userAccount);
            initAccountInfo_avatarview(userAccount);
            initAccountInfo_name(userAccount);
            initAccountInfo_jobTitle(userAccount);
            initAccountInfo_mobile(userAccount);
            initAccountInfo_qq(userAccount);
            initAccountInfo_email(userAccount);
            initAccountInfo_weixin(userAccount);
        }
    }

    private void initViews() {
        Log.d(LOGTAG + " initViews");
        initSelfBusinessCard();
    }

    /**
     * Only request code 213 is special-cased. Every other code rebuilds the card, which covers the
     * tag picker and profile editor (211) and the avatar viewer (0). -1 is Activity.RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch ( requestCode ) {
            case 213:{
                if (-1 == resultCode) {
                    if (null != data) {
                        ArrayList<String> tagArrayList = data.getStringArrayListExtra("tags");
                        if ( tagArrayList != null && tagArrayList.size() > 0) {
                        }
                    }
                }
                break;
            }

            default: {
                initViews();
                break;
            }
        }
    }

    /**
     * btn1 opens the profile editor with request code 211, so the card is rebuilt when the editor
     * returns. item_feed opens the user feed without expecting a result.
     */
    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            case R.id.btn1: {
                Intent intent = new Intent();
                intent.setClass(BusinessSelfCardActivity.this, UserInfoActivity.class);
                startActivityForResult(intent, 211);
                break;
            }
            case R.id.item_feed: {
                Intent intent = new Intent();
                intent.setClass(BusinessSelfCardActivity.this, UserFeedActivity.class);
                intent.putExtra("activity.type", "activity.type.user.feed.name");
                startActivity(intent);
                break;
            }
        }
        // Every click, handled here or not, is then passed on to the base class handler.
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_selfcard);

        // The receiver is registered before anything else so a logout broadcast is caught as early
        // as possible.
        createBroadcastReceiver();

        Intent intent = getIntent();
        mActivityType = intent.getStringExtra("activity.type");
        initBackButton();
        initButtonEditInfo();
        initButtonShareInfo();
        initTitle("我");

        // This first build uses only cached account data. The section headers are set afterwards,
        // and the background task then refreshes the card.
        initViews();

        ListItemLib.initTextListItem(this, R.id.item_tagtitle,
                0,
                "我的标签",
                null, 1);

        ListItemLib.initTextListItem(this, R.id.item_workbginfotitle,
                0,
                "工作背景",
                null, 1);

        ListItemLib.initTextListItem(this, R.id.item_edubginfotitle,
                0,
                "教育背景",
                null, 1);

        // The string argument is not read by doInBackground.
        RefreshUserInfoSyncTask refreshUserInfoSyncTask = new RefreshUserInfoSyncTask();
        refreshUserInfoSyncTask.execute("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first
    }

    // Sorts tags by descending count
    private class SortTagComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            UserAccount.TagInfo tagInfo1 = (UserAccount.TagInfo)obj1;
            UserAccount.TagInfo tagInfo2 = (UserAccount.TagInfo)obj2;

            // A positive result puts obj1 after obj2. For example, c values 2 and 5 give 5 - 2 =
            // 3, so the tag with 5 comes first.
            int value = tagInfo2.c - tagInfo1.c;
            return value;
        }
    }

    /**
     * Downloads user info, then the profile, then tags for the active account off the UI thread.
     * The result is always null.
     */
    protected class RefreshUserInfoSyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... param) {
            UserUtils userUtils = new UserUtils();
            UserAccount userAccount = App.ActiveUser();
            userUtils.downloadUserInfos(null, userAccount);
            userUtils.downloadUserProfiles(null, userAccount);
            userUtils.downloadUserTags(null, userAccount);

            return null;
        }

        @Override
        protected void onPostExecute(String errCode) {
            super.onPostExecute(errCode);

            // onPostExecute runs on the UI thread, so it is the place to rebuild views from the
            // freshly downloaded account data.
            initSelfBusinessCard();
        }
    }
}
