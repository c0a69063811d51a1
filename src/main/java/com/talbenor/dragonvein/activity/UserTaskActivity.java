/*
 * Shows the active user's incoming friend requests as a list, with a second history mode that is
 * toggled from the title bar. Each resume or mode change calls refreshTasks, which shows the
 * loading layout and runs GetWaitTask. That task fetches valid or historical tasks over a
 * RenmaiClient on a background thread, drops requests the active user sent and prefetches the
 * users involved; then, on the UI thread, it swaps in the new list, rebuilds the
 * profile-completion header and rebinds UserTaskAdapter. Accept and ignore start
 * AddFriendRequestRunable on a plain thread, which updates the server, changes the task state in
 * place and posts message 1201 so the rows redraw. The mode field mMode is read by the title bar,
 * the header, the loader and the back handling.
 */
package com.talbenor.dragonvein.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.ENUM_FRIEND_TASK_STATE;
import com.talbenor.net.thrift.FriendTaskEntity;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.UserEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.thrift.TException;

public class UserTaskActivity extends BaseAppActivity implements IView {

    private static final String LOGTAG = UserTaskActivity.class.getSimpleName();

    /**
     * Value of mMode while showing past tasks: the history button is hidden, there is no profile
     * header, and back returns to NORMAL instead of finishing.
     */
    private final int HISTORY = 1;

    /**
     * Default mode, and also the initial value of mMode since an int field starts at 0.
     */
    private final int NORMAL = 0;

    LinearLayout mNoWaitLayout;

    LinearLayout mListHeadViewLayout;

    LinearLayout mLoadingLayout;

    private int mMode;

    /**
     * The list that UserTaskAdapter draws from; onPostExecute replaces it as a whole and never
     * merges into it, so it holds only the latest successful load.
     */
    List<FriendTaskEntity> mTaskEntities = new ArrayList<FriendTaskEntity>();

    private ListView mListView = null;

    private UserTaskAdapter mAdapter = null;

    private List<UserAccount.UserTask> mTasks = new ArrayList<UserAccount.UserTask>();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The layout must be set first because updateTitleBar and initViews look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tasks);

        mActivityType = getIntent().getStringExtra("activity.type");

        initTitle("待处理事项");
        updateTitleBar();
        createMessageLoopHandler();
        initBackButton();
        initViews();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The list is reloaded on every resume, including the first one after onCreate, so edits
        // made in UserInfoActivity show up on return. The current mode is kept.
        super.onResume();
        mActivityType = getIntent().getStringExtra("activity.type");
        refreshTasks();
    }

    private void refreshTasks() {

        updateLoadingLayout(true);

        // The 0 is passed to ListValidFriendTask as its only argument; in HISTORY mode the
        // parameter is not used.
        new GetWaitTask().execute(Long.valueOf(0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * init all Views after onCreate
     */
    @Override
    public void initViews() {
        mNoWaitLayout = (LinearLayout)findViewById(R.id.no_wait_layout);
        mListHeadViewLayout = (LinearLayout)View.inflate(this,
                R.layout.listitem_usertask_addfriend, null);
        mLoadingLayout = (LinearLayout)findViewById(R.id.layout_loading);
        mListView = (ListView)findViewById(R.id.usertasks_list);
        // Called before any adapter is set, so when the profile is incomplete the header is
        // attached up front.
        updateListHeadView();

        mNoWaitLayout.setVisibility(View.VISIBLE);
        mAdapter = new UserTaskAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                // Back from history only switches to NORMAL and reloads; onKeyUp applies the same
                // rule to the hardware key.
                if (mMode == HISTORY) {
                    mMode = NORMAL;
                    updateTitleBar();
                    refreshTasks();
                } else {
                    finish();
                }
                break;
            case R.id.btn_menu_right:
                mMode = HISTORY;
                updateTitleBar();
                refreshTasks();
                break;
            default:
                break;
        }
    }

    /**
     * listview 顶部完善资料项目
     */
    private void updateListHeadView() {
        ImageView avatarView;
        Button btn;
        TextView usetNameTextView;
        TextView titleTextView;

        // The header shows only in NORMAL mode while the profile is below 100 percent; for example
        // at 80 it reads the edit-info label with "80%" formatted into R.string.info_percent. It
        // reuses the row layout, so the row's time, accept, ignore and detail views are hidden and
        // btn3 becomes a link to UserInfoActivity.
        if (App.ActiveUser().infoCompletePercent != 100 && mMode != HISTORY) {
            avatarView = (ImageView)mListHeadViewLayout
                    .findViewById(R.id.img_avatar);
            usetNameTextView = (TextView)mListHeadViewLayout
                    .findViewById(R.id.item_name);
            titleTextView = (TextView)mListHeadViewLayout
                    .findViewById(R.id.item_titlehint);
            mListHeadViewLayout.findViewById(R.id.friend_task_time)
                    .setVisibility(View.GONE);
            mListHeadViewLayout.findViewById(R.id.btn1).setVisibility(
                    View.GONE);
            mListHeadViewLayout.findViewById(R.id.btn2).setVisibility(
                    View.GONE);
            mListHeadViewLayout.findViewById(R.id.detail_layout).setVisibility(
                    View.GONE);

            btn = (Button)mListHeadViewLayout.findViewById(R.id.btn3);
            btn.setVisibility(View.VISIBLE);
            btn.setText("去完善资料");
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.bg_blue_btn);
            btn.setEnabled(true);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserTaskActivity.this,
                            UserInfoActivity.class);
                    startActivity(intent);
                }
            });

            if (!ChaoticUtil.hasAvatar(App.ActiveUser().avatarId)) {
                ChaoticUtil.setTextAvatar(avatarView, App.ActiveUser().name);
            } else {
                ImageLoader.getInstance().displayImage(
                        App.instance.getConfig().serverSetting.getAvatarUrl(
                                App.ActiveUser().avatarId, null),
                        avatarView, ChaoticUtil.getImageLoaderOption(15));
            }
            usetNameTextView.setText(R.string.edit_info);
            titleTextView.setText(getString(R.string.info_percent,
                    App.ActiveUser().infoCompletePercent + "%"));
            // The count check keeps the same header from being added twice, since this method runs
            // after every load.
            if (mListView.getHeaderViewsCount() == 0) {
                mListView.addHeaderView(mListHeadViewLayout);
            }
        } else {
            mListView.removeHeaderView(mListHeadViewLayout);
        }
    }

    /**
     * 加载待处理事项
     */
    private class GetWaitTask extends
            AsyncTask<Long, Long, List<FriendTaskEntity>> {
        @Override
        protected List<FriendTaskEntity> doInBackground(Long... param) {
            // Runs on a worker thread, and mMode is read here when the task executes rather than
            // when it was queued.
            RenmaiClient cl = App.core.getNet().CreateRenmaiClient(
                    mUserAccount);
            List<FriendTaskEntity> tmpList = new ArrayList<FriendTaskEntity>();
            try {
                List<Long> downloadIds = new ArrayList<Long>();

                List<FriendTaskEntity> serverTmpList;
                if (mMode == HISTORY) {
                    serverTmpList = cl.ListFriendTaskHistory();
                } else {
                    serverTmpList = cl.ListValidFriendTask(param[0]);
                }

                // Example: if the active user id is 7 and the server returns one task asked by 7
                // and one asked by 12 with common friends [3, 5], only the second is kept and
                // downloadIds becomes [12, 3, 5]. These users are fetched before the rows render,
                // so getView can look them up.
                for (FriendTaskEntity e : serverTmpList) {
                    // 过滤掉我发送的请求
                    if (e.AskUserID != App.ActiveUser().getUserId()) {
                        tmpList.add(e);
                        downloadIds.add(e.AskUserID);
                        if (e.CommonFriends != null) {
                            downloadIds.addAll(e.CommonFriends);
                        }
                    }
                }

                if (downloadIds.size() > 0) {
                    App.core.getUserMapManager().DownloadUserList(UserTaskActivity.this,
                            downloadIds);
                }

                // Refreshes the completion percent that the header and updateLoadingLayout read
                // once this task returns, so the header matches the latest server value.
                App.core.getUserManager().syncRefreshUserInfoCompletePercent(
                        cl, mUserAccount);

            } catch (ServerError e) {
                e.printStackTrace();
                return null;
            } catch (TException e) {
                e.printStackTrace();
                return null;
            }
            return tmpList;
        }

        @Override
        protected void onPostExecute(List<FriendTaskEntity> result) {
            super.onPostExecute(result);
            // doInBackground returns null after a ServerError or TException, so a failed load
            // keeps the old tasks rather than clearing them.
            if (result != null) {
                mTaskEntities = result;
                Log.d("user", "mTask.size =" + mTaskEntities.size());
            } else {
                Toast.makeText(UserTaskActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            updateLoadingLayout(false);
            updateTitleBar();
            // The adapter is detached before the header is added or removed and then set again;
            // some Android versions only take header changes made while no adapter is set.
            mListView.setAdapter(null);
            updateListHeadView();
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新Loading布局是否显示
     * 
     * @param isShow
     */
    private void updateLoadingLayout(boolean isShow) {
        if (isShow) {
            mListView.setVisibility(View.GONE);
            mNoWaitLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty list falls back to the no-tasks layout only when the profile is complete.
            // With an incomplete profile the list stays visible so its header row can still be
            // seen, for example with 0 tasks at 80 percent.
            if ((mTaskEntities == null || mTaskEntities.size() == 0)
                    && App.ActiveUser().infoCompletePercent == 100) {
                mListView.setVisibility(View.GONE);
                mNoWaitLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoWaitLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView avatarView;

        TextView timeTextView;

        Button cancelButton;

        Button okButton;

        Button resultButton;

        TextView askMessage;

        TextView askMessageType;

        TextView userName;

        TextView userJob;

        TextView taTextView;

        TextView commUserTextView;
    }

    private class UserTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTaskEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return mTaskEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The asker is read from the user map that GetWaitTask filled before the list was
            // bound.
            final FriendTaskEntity mTask = mTaskEntities.get(position);
            final UserEntity e = App.core.getUserMapManager().getOrSetUser(
                    mTask.AskUserID, false);

            ViewHolder mViewHolder;
            // A null convertView means a new row is inflated and its holder created; otherwise the
            // recycled row's holder is reused. Every later setter must therefore reset state left
            // from the row's previous task.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserTaskActivity.this).inflate(
                        R.layout.listitem_usertask_addfriend, null);
                mViewHolder = new ViewHolder();
                mViewHolder.avatarView = (ImageView)convertView
                        .findViewById(R.id.img_avatar);
                mViewHolder.askMessage = (TextView)convertView
                        .findViewById(R.id.txt_taskmessage);
                mViewHolder.userJob = (TextView)convertView
                        .findViewById(R.id.item_titlehint);
                mViewHolder.askMessageType = (TextView)convertView
                        .findViewById(R.id.txt_taskmessage_type);
                mViewHolder.userName = (TextView)convertView
                        .findViewById(R.id.item_name);
                mViewHolder.cancelButton = (Button)convertView
                        .findViewById(R.id.btn1);
                mViewHolder.okButton = (Button)convertView.findViewById(R.id.btn2);
                mViewHolder.resultButton = (Button)convertView
                        .findViewById(R.id.btn3);
                mViewHolder.taTextView = (TextView)convertView
                        .findViewById(R.id.txt_ta);
                mViewHolder.commUserTextView = (TextView)convertView
                        .findViewById(R.id.comm_user_text);
                mViewHolder.timeTextView = (TextView)convertView
                        .findViewById(R.id.friend_task_time);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder)convertView.getTag();
            }

            if (!ChaoticUtil.hasAvatar(e.AvatarID)) {
                ChaoticUtil.setTextAvatar(mViewHolder.avatarView, e.UserName);
            } else {
                ImageLoader.getInstance().displayImage(
                        App.instance.getConfig().serverSetting.getAvatarUrl(
                                e.AvatarID, null),
                        mViewHolder.avatarView,
                        ChaoticUtil.getImageLoaderOption(10));
            }

            // The listener captures this row's user, so a recycled row opens the right contact. A
            // non-empty server name overrides the contact's name before the card opens.
            mViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Contact c = App.core.getContactManager().checkOutContact(
                            e.UserID);

                    if (!TextUtils.isEmpty(e.UserName)) {
                        c.setFriendName(e.UserName);
                    }

                    c.setAvatarID(e.AvatarID);
                    App.core.getContactManager().viewContactCard(
                            UserTaskActivity.this, c);
                }
            });

            mViewHolder.userName.setText(e.UserName);
            mViewHolder.askMessage.setText(getString(
                    R.string.ask_for_friend_message, mTask.AskMsg));
            mViewHolder.userJob.setText(ChaoticUtil.makeJobTitle(e.CompanyName,
                    e.JobTitle, false));
            mViewHolder.timeTextView.setText(ChaoticUtil.getTimeShowText(
                    new Date(mTask.CreateTime), false));

            // The common-friends text holds clickable spans, which respond to taps only once
            // LinkMovementMethod is set.
            if (mTask.CommonFriends != null && mTask.CommonFriends.size() != 0) {
                mViewHolder.taTextView.setVisibility(View.VISIBLE);
                mViewHolder.commUserTextView.setVisibility(View.VISIBLE);
                SpannableStringBuilder spanStr = ChaoticUtil
                        .getCommFriendSpannableString(mTask.CommonFriends,
                                UserTaskActivity.this);
                mViewHolder.commUserTextView.setText(spanStr);
                mViewHolder.commUserTextView.setMovementMethod(LinkMovementMethod
                        .getInstance());
            } else {
                mViewHolder.taTextView.setVisibility(View.GONE);
                mViewHolder.commUserTextView.setVisibility(View.GONE);
            }

            // ASK shows accept and ignore. ACCEPT, IGNORE and REJECT hide both and show a
            // disabled-looking result label instead, so a task changed by AddFriendRequestRunable
            // redraws as a result on the next notify.
            switch (mTask.State) {
                case ASK:
                    mViewHolder.okButton.setVisibility(View.VISIBLE);
                    mViewHolder.cancelButton.setVisibility(View.VISIBLE);
                    mViewHolder.resultButton.setVisibility(View.GONE);
                    mViewHolder.askMessageType
                            .setText(R.string.ask_for_friend);

                    // The listeners are set on each bind and capture the final mTask, so a
                    // recycled button acts on the task currently shown.
                    mViewHolder.okButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    acceptAddFriend(mTask);
                                }
                            });
                    mViewHolder.cancelButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ignoreAddFriend(mTask);
                                }
                            });
                    break;
                case ACCEPT:
                    mViewHolder.okButton.setVisibility(View.GONE);
                    mViewHolder.cancelButton.setVisibility(View.GONE);
                    mViewHolder.resultButton.setVisibility(View.VISIBLE);
                    mViewHolder.resultButton.setText("已同意");
                    mViewHolder.askMessageType
                            .setText(R.string.ask_for_friend);

                    break;
                case IGNORE:
                    mViewHolder.okButton.setVisibility(View.GONE);
                    mViewHolder.cancelButton.setVisibility(View.GONE);
                    mViewHolder.resultButton.setVisibility(View.VISIBLE);
                    mViewHolder.resultButton.setText("已忽略");
                    mViewHolder.askMessageType
                            .setText(R.string.ask_for_friend);
                    break;
                case REJECT:
                    mViewHolder.okButton.setVisibility(View.GONE);
                    mViewHolder.cancelButton.setVisibility(View.GONE);
                    mViewHolder.resultButton.setVisibility(View.VISIBLE);
                    mViewHolder.resultButton.setText("已拒绝");
                    mViewHolder.askMessageType
                            .setText(R.string.ask_for_friend);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * 标题栏更新
     */
    private void updateTitleBar() {
        // Listeners are rebound on every call, and the history button is hidden in HISTORY mode so
        // it cannot be chosen twice.
        findViewById(R.id.btnback).setOnClickListener(this);
        View historyBtn = findViewById(R.id.btn_menu_right);
        if (historyBtn != null) {
            updateViewText(historyBtn, "历史");
            historyBtn.setOnClickListener(this);
            if (mMode == NORMAL) {
                initTitle("待处理事项");
                historyBtn.setVisibility(View.VISIBLE);
            } else {
                initTitle("历史");
                historyBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The server call is made on a new thread because it is network work. The row changes only
     * after the runnable succeeds, so the accept button stays visible until then.
     */
    protected void acceptAddFriend(FriendTaskEntity task) {
        try {
            AddFriendRequestRunable request = new AddFriendRequestRunable();
            request.mFriendType = ENUM_FRIEND_LEVEL.FRIEND_50;
            request.entity = task;
            request.mMessage = "ok";
            request.mState = ENUM_FRIEND_TASK_STATE.ACCEPT;
            // Records an analytics event before the request starts; ignoreAddFriend records none.
            AnalysisManager.addEvent(this, "10302");
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as acceptAddFriend, but it sends the IGNORE state with the message "ignore".
     */
    protected void ignoreAddFriend(FriendTaskEntity task) {
        try {
            AddFriendRequestRunable request = new AddFriendRequestRunable();
            request.mFriendType = ENUM_FRIEND_LEVEL.FRIEND_50;
            request.mMessage = "ignore";
            request.entity = task;
            request.mState = ENUM_FRIEND_TASK_STATE.IGNORE;
            new Thread(request).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries one accept or ignore decision to a background thread; all four fields must be set
     * before start.
     */
    private class AddFriendRequestRunable implements Runnable {

        ENUM_FRIEND_LEVEL mFriendType;

        String mMessage;

        ENUM_FRIEND_TASK_STATE mState;

        FriendTaskEntity entity;

        @Override
        public void run() {
            UserUtils userUtils = new UserUtils();

            // A null result is treated as failure and leaves the task in ASK, so its buttons
            // remain and nothing is posted.
            if (userUtils.updateAddFriendRequest(null, mUserAccount, entity.AskUserID,
                    mFriendType, mState, mMessage) != null) {
                // The state is updated on the shared entity in mTaskEntities, so the row shows the
                // result without reloading from the server.
                entity.State = mState;
                sendMessage(1201, null);
            }
        }
    }

    /**
     * Message 1201 comes from AddFriendRequestRunable and is handled only when the base class did
     * not consume it. It redraws the rows on the UI thread.
     */
    @Override
    protected boolean handleActivityMessage(Message msg) {
        boolean handle = super.handleActivityMessage(msg);

        if (!handle) {
            switch (msg.what) {
                case 1201:
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
        return handle;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In HISTORY mode the back key is consumed and the list returns to NORMAL; in NORMAL mode
        // it goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMode == HISTORY) {
                mMode = NORMAL;
                updateTitleBar();
                refreshTasks();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
