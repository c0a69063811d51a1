package com.talbenor.dragonvein;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.talbenor.app.SysScreen;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.AppUpdateDialog;
import com.talbenor.app.activity.UserLoginActivity;
import com.talbenor.app.activity.UserRegisterStep2Activity;
import com.talbenor.dragonvein.activity.AddTagGuideActivity;
import com.talbenor.dragonvein.activity.ChatActivity;
import com.talbenor.dragonvein.activity.FeedPublishActivity;
import com.talbenor.dragonvein.activity.Tab1Activity;
import com.talbenor.dragonvein.activity.Tab2Activity;
import com.talbenor.dragonvein.activity.Tab3Activity;
import com.talbenor.dragonvein.activity.Tab4Activity;
import com.talbenor.dragonvein.activity.UserInfoGuideActivity;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.UpdateManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.view.BadgeView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.thrift.UserEntity;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends TabHostActivity implements
		android.view.View.OnClickListener, TabHost.OnTabChangeListener {

	private static final String LOGTAG = MainActivity.class
			.getSimpleName();

	private static final String[] TITLES = { "动态", "消息", "通讯录",
			"我" };

	private static final int notifiId = 11;

	private UserAccount mUserAccount = null;
	private TimerTask mTimerTask = null;
	private Map<String, BadgeView> mTabItemViewMap = new HashMap<String, BadgeView>();
	private TextView mTitleTextView;
	private ImageView mEditButton;

	private NewMessageBroadcastReceiver msgReceiver;
	protected NotificationManager notificationManager;

	private boolean mIsFromNotification = false;

	private LayoutInflater mLayoutInflater;

	protected BroadcastReceiver mActivityBroadcastReceiver = null;
	private BroadcastReceiver mReceiver;

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看

			String from = intent.getStringExtra("from");

			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 正在与发送方聊天时交给聊天页面处理
			if (ChatActivity.activityInstance != null) {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(
							ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance
							.getToChatUsername())) {
						return;
					}
				}
			}

			// 中止广播，否则在ChatActivity中会收到这个广播
			abortBroadcast();

			notifyNewMessage(message);

		}
	}

	/**
	 * 定时器项目
	 */
	protected class TimerTask {
		protected Handler  mHandler       = null;
		protected Runnable mRunTimerTask  = null;

		private void TimerTask() {
		}

		protected void closeTimerTask() {
			mHandler.removeCallbacks(mRunTimerTask);
		}

		protected void startTimerTask() {
			if (mHandler == null) {
				mHandler = new Handler();
			}

			if (mRunTimerTask == null) {
				mRunTimerTask = new Runnable() {
					@Override
					public void run() {
						Log.d(LOGTAG
								+ " TimerTask Runnable Run");

						App.core.getUserManager()
								.getUserTasksFromServer();

						// 每分钟拉取一次
						mHandler.postDelayed(this, 60000L);
					}
				};
			}

			mHandler.post(mRunTimerTask);
		}
	}

	private void createBroadcastReceiver() {
		Log.d("createBroadcastReceiver");
		mActivityBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String action = paramIntent.getAction();
				if ("com.app.update.prepared".equals(action)) {
					Log.d(LOGTAG + " BROADCAST_APP_UPDATE_PREPARED");

					showInstallUpdateConfirmDialog();
				} else if ("com.user.request.logout"
						.equals(action)) {
					App.core.getUserManager()
							.activeUserLogout();
				} else if ("com.user.logout".equals(action)) {
					showUserLogin();
				} else if ("com.talbenor.dragonvein.message_update".equals(action)) {
					updateMessageTabView();
				} else if ("com.talbenor.dragonvein.createtag4mobile"
						.equals(action)) {
					MainActivity.this.finish();
				} else if ("com.talbenor.dragonvein.notifyaction"
						.equals(action)) {
					updateFeedTabView();
				}
			}
		};

		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter
				.addAction("com.app.update.prepared");
		localIntentFilter.addAction("com.user.logout");
		localIntentFilter
				.addAction("com.user.request.logout");
		localIntentFilter
				.addAction("com.talbenor.dragonvein.message_update");
		localIntentFilter
				.addAction("com.talbenor.dragonvein.notifyaction");
		localIntentFilter.addAction("com.talbenor.dragonvein.createtag4mobile");
		registerReceiver(mActivityBroadcastReceiver, localIntentFilter);

		// 创建广播接收器接收新消息
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		localIntentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	private int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	private void showAddTagGuide() {
		AddTagGuideActivity.showActivity(this, mUserAccount);
	}

	private boolean showCompleteRegisterInfo() {
		boolean isOnStep2 = false;
		AppConfigManager.AppConfig appConfig = App.instance.getConfig();
		if (appConfig != null && 0 != appConfig.lastRegisterStep2UserId) {
			if (appConfig.lastRegisterStep2UserId == mUserAccount.getUserId()) {
				UserAccount.ProfileInfo profileInfo = mUserAccount.getProfile();
				if (profileInfo != null
						&& !TextUtils.isEmpty(profileInfo.industryName)) {
					appConfig.lastRegisterStep2UserId = 0;
					AppConfigManager.Save(appConfig);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, UserRegisterStep2Activity.class);
					intent.putExtra("title", "行业选择");
					this.startActivityForResult(intent, 0);
					isOnStep2 = true;
				}
			} else {
				appConfig.lastRegisterStep2UserId = 0;
				AppConfigManager.Save(appConfig);
			}
		}
		return isOnStep2;
	}

	private void showInstallUpdateConfirmDialog() {
		Intent localIntent = new Intent(this, AppUpdateDialog.class);
		startActivityForResult(localIntent, 202);
	}

	private void showTestActivity() {
		AddTagGuideActivity.showActivity(this, mUserAccount);
	}

	private boolean showUserInfoGuide() {
		boolean isOnUserInfoGuide = false;
		if (App.ActiveUser() != null && TextUtils.isEmpty(mUserAccount.name)
				&& "user.register".equals(getIntent().getStringExtra("activity.param"))) {
			Intent intent = new Intent();
			intent.setClass(this, UserInfoGuideActivity.class);
			intent.putExtra("activity.param", GlobleConsts.ACTIVITY_TYPE_USER_REGISTER);
			startActivity(intent);
			isOnUserInfoGuide = true;
		}
		return isOnUserInfoGuide;
	}

	private void showUserLogin() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * 刷新页面
	 */
	private void updateAllTabView() {
		updateMessageTabView();
		updateFeedTabView();
	}

	/**
	 * 刷新页面
	 */
	private void updateFeedTabView() {
		Log.d("test", "updateTabItemView");
		boolean hasNew = ChaoticUtil.hasFeedAction(this);
		updateTabItemView(TITLES[0], "", hasNew);
	}

	/**
	 * 刷新页面
	 */
	private void updateMessageTabView() {
		boolean hasNew = getUnreadMsgCountTotal() > 0;
		updateTabItemView(TITLES[1], "", hasNew);
	}

	/**
	 * 更新UI
	 * 
	 * @param title
	 * @param tip
	 * @param needTip
	 */
	private void updateTabItemView(String title, String tip, boolean needTip) {
		BadgeView badgeView = mTabItemViewMap.get(title);

		if (needTip) {
			badgeView.setText(tip);
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	void MainActivity_BackgroundThread() {
		App.core.getDeviceManager().RegDeviceToServer(this);
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected String getTabItemId(int i) {
		return mItems.get(i).getTitle();
	}

	@Override
	protected Intent getTabItemIntent(int i) {
		return mItems.get(i).getIntent();
	}

	@Override
	protected View getTop() {
		View topView = mLayoutInflater.inflate(R.layout.header_activity, null);

		mEditButton = (ImageView) topView.findViewById(R.id.action_button);
		mEditButton.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) topView.findViewById(R.id.header_title);
		mTitleTextView.setText(TITLES[0]);
		
		mEditButton.setOnClickListener(this);
		return topView;
	}
	
	List<TabItem> mItems;

	/**
	 * 发送消息栏通知
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(final EMMessage message) {

		// 更新消息
		sendBroadcast(new Intent("com.talbenor.dragonvein.message_update"));

		// 应用不在前台时不显示状态栏通知
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.this)
						.setSmallIcon(getApplicationInfo().icon)
						.setWhen(System.currentTimeMillis()).setAutoCancel(true);

				String ticker = ChaoticUtil.getMessageDigest(message,
						MainActivity.this);
				String expression = getResources().getString(
						R.string.expression);
				UserEntity user = App.core.getUserMapManager()
						.getOrSetUser(Long.parseLong(message.getFrom()), true);

				if (message.getType() == EMMessage.Type.TXT) {
					ticker = ticker.replaceAll("\\[.{2,4}\\]", expression);
				}
				builder.setTicker(user.UserName + ": " + ticker);
				Intent intent = new Intent(MainActivity.this,
						ChatActivity.class);
				// 单聊传用户id，群聊传群id
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					intent.putExtra("userId", message.getFrom());
				} else
					intent.putExtra("groupId", message.getTo());

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						MainActivity.this, notifiId, intent,
						PendingIntent.FLAG_ONE_SHOT);

				// 向通知添加声音、闪灯和振动效果
				Notification notification = builder.setDefaults(
						Notification.DEFAULT_ALL)
						.setContentTitle(user.UserName)
						.setContentText(ticker)
						.setContentIntent(pendingIntent).build();
				notification.icon = R.drawable.umeng_push_notification_default_small_icon;

				// 发送通知
				notificationManager.notify(notifiId, notification);
			}
		}).start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_button:
			FeedPublishActivity.openPublishFeed(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 因为会加入按钮，所以这边使用no title的
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mUserAccount = App.ActiveUser();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		createBroadcastReceiver();

		this.setCurrentTab(0);

		this.setOnTabChangedListener(this);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		
		AnalysisManager.addEvent(this, "10101");

		new Thread() {
			@Override
			public void run() {
				MainActivity_BackgroundThread();

				try {
					int checkNum = App.core.getUpdateManager()
							.CheckUpdate(true);

					if (checkNum == UpdateManager.UPDATE_NEW) {
						Log.d("发送升级通知");
						App.instance
								.sendBroadcast(
										"com.app.update.prepared",
										null);
					}

				} catch (IOException e) {
					Log.d("sd卡已满或不可用");
				}

			}
		}.start();

		if (DVStorage.getContactCount() == 0) {
			App.core.getContactManager()
					.importContactsToLocal(mUserAccount);
		}

		mIsFromNotification = getIntent().getBooleanExtra("isMessage", false);
		if (!showUserInfoGuide()) {
			showAddTagGuide();
		}

	}

	@Override
	protected void onDestroy() {
		try {
			if (mTimerTask != null) {
				mTimerTask.closeTimerTask();
				mTimerTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mActivityBroadcastReceiver != null) {
				unregisterReceiver(mActivityBroadcastReceiver);
				mActivityBroadcastReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();

		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mUserAccount = App.ActiveUser();
		if (mTimerTask == null) {
			mTimerTask = new TimerTask();
			mTimerTask.startTimerTask();
		}

		updateAllTabView();

		showCompleteRegisterInfo();

		if (mIsFromNotification) {
			this.setCurrentTab(1);
			mIsFromNotification = false;
		}
	}

	@Override
	public void onTabChanged(String paramString) {
		mTitleTextView.setText(paramString);
		if (!TITLES[0].equals(paramString)) {
			mEditButton.setVisibility(View.GONE);
		} else {
			mEditButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void prepare() {

		TabItem item1 = new TabItem(TITLES[0], R.drawable.tab_feeds, 0,
				new Intent(this, Tab1Activity.class));

		TabItem item2 = new TabItem(TITLES[1], R.drawable.tab_msg, 0,
				new Intent(this, Tab2Activity.class));

		TabItem item3 = new TabItem(TITLES[2], R.drawable.tab_contacts, 0,
				new Intent(this, Tab3Activity.class));

		TabItem item4 = new TabItem(TITLES[3], R.drawable.tab_myself, 0,
				new Intent(this, Tab4Activity.class));

		mItems = new ArrayList<TabItem>();
		mItems.add(item1);
		mItems.add(item2);
		mItems.add(item3);
		mItems.add(item4);

		this.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		mLayoutInflater = this.getLayoutInflater();
	}

	@Override
	protected void setTabItemTextView(TextView textView, int i) {
		textView.setPadding(0, 4, 0, 0);
		textView.setText(mItems.get(i).getTitle());
		textView.setBackgroundResource(mItems.get(i).getBg());
		textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(i)
				.getIcon(), 0, 0);

		BadgeView badgeView = new BadgeView(this, textView);
		badgeView.setTextSize(5);
		badgeView.setBackgroundResource(R.drawable.icon_dots);
		badgeView.setBadgeMargin(SysScreen.dip2px(22), SysScreen.dip2px(5));

		mTabItemViewMap.put(mItems.get(i).getTitle(), badgeView);
	}

}
