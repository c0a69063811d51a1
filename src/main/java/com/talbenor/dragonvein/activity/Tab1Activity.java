/*
 * Shows the feed tab: a pull-to-refresh list of feeds, an inline comment editor with an emoji
 * grid, and a notification bar for pending actions. Feeds saved earlier are shown at once, then
 * GetFeedsTask fetches fresh ones in the background, and scrolling to the footer fetches older
 * ones. The adapter sends forward, praise, comment and delete requests to mHandler as messages,
 * and mHandler runs the network calls on plain threads and posts results back to itself. The
 * shared mFeeds list is changed only in main-thread code (onPostExecute, handler cases and posted
 * runnables), and the isLoading flag allows only one fetch at a time.
 */
package com.talbenor.dragonvein.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.FeedListAdaper;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.ActionEntity;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.PullToRefreshListView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.FeedListResp;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * Also acts as the list's refresh and scroll listener, and as the TextWatcher that enables the
 * post button.
 */
public class Tab1Activity extends BaseAppActivity implements IView,
		PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener, TextWatcher {

	// ======Button
	private LinearLayout mCommentEditLayout;
	private LinearLayout mEditLayout;
	private EditText mCommEditText;
	private Button mPostButton, mEmojiButton;
	/**
	 * The list the adapter displays; it is replaced by the stored feeds in initViews and refilled
	 * by GetFeedsTask.
	 */
	private List<Feed> mFeeds = new ArrayList<Feed>();
	private FeedListAdaper mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Set by each fetch: false once the server returns fewer feeds than asked for, which stops
	 * loading older feeds on scroll.
	 */
	private boolean mNeedPushRefresh = true;
	private FrameLayout mFeedFrameLayout;

	// 表情
	private int[] imageIds = new int[90];
	private GridView mEmojiGridView;
	private long mLastUpdateTime;
	private LinearLayout mLoadingLayout;
	private TextView mNotificationTextView;
	private LinearLayout mNotificationLayout;
	private BroadcastReceiver mReceiver;

	private LinearLayout mNoFeedPrompLayout;

	private View mLvActive_footer;
	private TextView mNoMoreFeedTextView;
	private TextView mLoadTextView;

	private ProgressBar mLoadProgressBar;

	private long time;

	private boolean needFinish;

	/**
	 * Set from msg.obj at the start of every handler message, so it always holds the feed of the
	 * last handled message.
	 */
	private Feed mFeed;
	/**
	 * Feed chosen for the open comment editor; the post button sends it with
	 * MSG_POST_COMMENT_START.
	 */
	private Feed mCommentFeed;

	/**
	 * Index of the comment being replied to in the feed's CommentList; a value of -1 or less means
	 * a plain comment on the feed.
	 */
	private int mCommentPosition;
	/**
	 * Page size for each ListFeeds call, and also the threshold used to decide whether more feeds
	 * remain.
	 */
	public static int LOAD_COUNT = 100;

	/**
	 * Message codes shared with the adapter, which sends the request codes with the Feed as obj
	 * and, for comments, the comment index as arg1.
	 */
	public static final int MSG_FORWARD = 0;
	public static final int MSG_PRAISE = 1;
	public static final int MSG_COMMET = 2;
	public static final int MSG_POST_COMMENT_START = 3;
	public static final int MSG_POST_COMMENT_SUCCESS = 4;
	public static final int MSG_POST_COMMENT_FAIL = 5;
	public static final int MSG_DELETE_FEED = 6;
	public static final int MSG_DELETE_FEED_START = 6;
	public static final int MSG_DELETE_FEED_FAIL = 7;
	public static final int MSG_DELETE_FEED_SUCCESS = 8;
	public static final int MSG_DELETE_COMMENT = 9;
	public static final int MSG_DELETE_COMMENT_START = 10;
	public static final int MSG_DELETE_COMMENT_SUCCESS = 11;
	public static final int MSG_DELETE_COMMENT_FAIL = 12;
	private ProgressDialog mProgressDialog;
	/**
	 * True while a GetFeedsTask is running; refresh, broadcast and scroll triggers start no new
	 * fetch while it is set.
	 */
	private boolean isLoading = false;

	/**
	 * Broadcasts the show value to whichever receiver handles this action: 0 when the comment
	 * editor opens and 1 when it closes.
	 */
	private void toggleWidget(int show) {
		Intent intent = new Intent("com.talbenor.dragonvein.toggle.widget");
		intent.putExtra("show", show);
		sendBroadcast(intent);
	}

	/**
	 * Creates the dialog lazily and reuses it, so repeated show calls only change the message;
	 * hiding before any dialog exists does nothing.
	 */
	private void toggleProgressDialog(boolean show, String msg) {
		if (show) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		} else {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Runs on the main thread. Request cases start a worker thread for the network call, and the
	 * worker reports back either by posting a runnable or by sending a result code to this same
	 * handler.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Every message, result codes included, must carry a Feed in obj, because entity2 is
			// read right after this.
			mFeed = (Feed) msg.obj;

			final int feedid = mFeed.entity2.getFeedID();

			switch (msg.what) {
			// Forward and praise are fire-and-forget: errors are only printed and the UI is not
			// updated here.
			case MSG_FORWARD:
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							App.core.getNet().CreateRenmaiClient(mUserAccount)
									.FowardFeed(feedid);
						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}
					}
				}).start();

				break;
			case MSG_PRAISE:
				// Read on the main thread before the worker starts, so the server gets the praise
				// state the feed had when the message arrived.
				final boolean praised = mFeed.entity2.isPraised;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							App.core.getNet()
									.CreateRenmaiClient(mUserAccount)
									.PraiseFeed(feedid, praised);
						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case MSG_COMMET:
				// arg1 carries the comment index from the adapter; showEdit uses it to choose
				// between a reply and a plain comment.
				mCommentPosition = msg.arg1;
				mCommentFeed = mFeed;
				showEdit(true);
				break;
			case MSG_POST_COMMENT_START:

				toggleProgressDialog(true, getString(R.string.progress));
				// Captured so the worker thread keeps this feed even if later messages replace
				// mFeed.
				final Feed feed = mFeed;
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message m = new Message();
						m.obj = feed;
						try {
							// The tag set by showEdit (a reply prefix or an empty string) goes
							// before the typed text, so a reply to "Bob" with id 5 sends
							// "@[Bob|5]" plus the text.
							String msg = (String) mCommEditText.getTag()
									+ mCommEditText.getText().toString();

							final CommentEntity entity = App.core.getNet()
									.CreateRenmaiClient(mUserAccount)
									.PostComment(feed.entity2.FeedID, msg)
									.Comment;
							Log.d("test", "entity ==" + entity.Content);
							// Posted before the result message is sent to the same looper, so the
							// comment is added to the feed before MSG_POST_COMMENT_SUCCESS
							// refreshes the adapter.
							post(new Runnable() {

								@Override
								public void run() {
									feed.entity2.CommentCount++;
									feed.entity2.CommentList.add(entity);
								}
							});
							m.what = MSG_POST_COMMENT_SUCCESS;
						} catch (ServerError e) {
							m.what = MSG_POST_COMMENT_FAIL;
							e.printStackTrace();
						} catch (TException e) {
							m.what = MSG_POST_COMMENT_FAIL;
							e.printStackTrace();
						}

						sendMessage(m);
					}

				}).start();
				break;
			// Clears the input, redraws the list with the new comment and closes the editor; on
			// failure the text stays so the user can retry.
			case MSG_POST_COMMENT_SUCCESS:
				toggleProgressDialog(false, null);
				mCommEditText.setText("");
				mAdapter.notifyDataSetChanged();
				showEdit(false);
				break;
			case MSG_POST_COMMENT_FAIL:
				toggleProgressDialog(false, null);
				Toast.makeText(Tab1Activity.this, "发表失败", Toast.LENGTH_LONG)
						.show();
				break;
			case MSG_DELETE_FEED:
				toggleProgressDialog(true, getString(R.string.progress));
				final Feed targetFeed = mFeed;
				// The finally block sends m on every path. The early returns in the catch blocks
				// still end with either DELETE_FEED_SUCCESS or DELETE_FEED_FAIL reaching the
				// handler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message m = new Message();
						m.obj = targetFeed;

						try {

							RenmaiClient renmaiClient = App.core.getNet()
									.CreateRenmaiClient(mUserAccount);
							renmaiClient.DeleteFeed(feedid);

							m.what = MSG_DELETE_FEED_SUCCESS;

						} catch (ServerError e) {
							e.printStackTrace();
							m.what = MSG_DELETE_FEED_FAIL;
							return;
						} catch (TException e) {
							e.printStackTrace();
							m.what = MSG_DELETE_FEED_FAIL;
							return;
						} finally {
							sendMessage(m);
						}

					}
				}).start();

				break;
			case MSG_DELETE_FEED_FAIL:
				toggleProgressDialog(false, null);
				Toast.makeText(Tab1Activity.this, "动态删除失败", Toast.LENGTH_LONG)
						.show();
				break;
			case MSG_DELETE_FEED_SUCCESS:
				toggleProgressDialog(false, null);
				Toast.makeText(Tab1Activity.this, "动态已删除", Toast.LENGTH_LONG)
						.show();
				// mFeed here is the feed carried back in m.obj, so the deleted feed is removed
				// from the list by identity.
				mFeeds.remove(mFeed);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_DELETE_COMMENT:

				// The comment is removed and the count lowered only after the server call
				// succeeds. A failed DeleteComment is only logged, and the comment stays shown.
				mCommentPosition = msg.arg1;
				// The feed and comment are captured on the main thread; the posted runnable
				// removes that exact comment object even if indices shift.
				final Feed ownerFeed = mFeed;
				final CommentEntity comment = mFeed.entity2.CommentList.get(
						mCommentPosition);
				final int commentID = comment.CommentID;
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							App.core.getNet()
									.CreateRenmaiClient(mUserAccount)
									.DeleteComment(commentID);
							post(new Runnable() {

								@Override
								public void run() {
									ownerFeed.entity2.CommentList.remove(comment);
									ownerFeed.entity2.CommentCount--;
									mAdapter.notifyDataSetChanged();
								}
							});
						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			}
		}

	};

	/**
	 * Fetches one page of feeds. updateTime 0 with isNew true asks for the newest page, which
	 * replaces the list. A feed's CreateTime with isNew false asks for the page after it, which is
	 * appended.
	 */
	private class GetFeedsTask extends
			AsyncTask<Long, Integer, List<Feed>> {

		private long updateTime;
		private boolean isNew;
		private int count;
		private short subCount;
		private ENUM_FRIEND_LEVEL friendType;
		private String industryID;
		private String locationID;

		public GetFeedsTask(long updateTime, boolean isNew, int count,
				short subCount, ENUM_FRIEND_LEVEL friendType,
				String industryID, String locationID) {

			this.updateTime = updateTime;
			this.isNew = isNew;
			this.count = count;
			this.subCount = subCount;
			this.friendType = friendType;
			this.industryID = industryID;
			this.locationID = locationID;
		}

		private Map<Long, UserEntity> userTempMap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set here on the main thread before the background step starts, so a second trigger
			// that arrives in between already sees the flag.
			isLoading = true;
		}

		@Override
		protected List<Feed> doInBackground(Long... params) {
			try {
				ArrayList<Feed> feedList = new ArrayList<Feed>();
				isLoading = true;
				RenmaiClient renmaiClient = App.core.getNet()
						.CreateRenmaiClient(mUserAccount);
				Log.d("feed", "updatetime ==" + updateTime);
				FeedListResp feedListResp = renmaiClient.ListFeeds(updateTime,
						isNew, count, subCount, friendType, industryID,
						locationID);
				Log.d("feed", "feed count ==" + feedListResp.Feeds.size());

				// Records the server timestamp from the response; it is handed to
				// ChaoticUtil.updateLastReadActionTime.
				ChaoticUtil.updateLastReadActionTime(Tab1Activity.this,
						feedListResp.getServerTimestamp());

				List<Long> tempUserIdList = new ArrayList<Long>();

				// The current user's id is always added to the download list, along with whatever
				// addUserIdToList collects from the response.
				tempUserIdList.add(mUserAccount.getUserId());

				// feedList is filled only through this call; it is the list handed to
				// onPostExecute and, for a fresh page, saved.
				ChaoticUtil.addUserIdToList(tempUserIdList, feedListResp, feedList);

				App.core.getUserMapManager().DownloadUserList(
						Tab1Activity.this, tempUserIdList);

				// 保存在数据库中
				if (isNew) {
					// Only the newest page is saved, so the stored copy loaded by initViews holds
					// the latest LOAD_COUNT feeds rather than older pages.
					App.core.getFeedManager().saveFeeds(Tab1Activity.this,
							feedList);
				}
				// With LOAD_COUNT 100, a FeedCount of 40 means the server has nothing older, so
				// scroll loading stops; a full 100 keeps it on.
				if (feedListResp.FeedCount < count) {
					mNeedPushRefresh = false;
				} else {
					mNeedPushRefresh = true;
				}
				// 保存最后一次刷新时间
				mLastUpdateTime = feedListResp.updateTimestamp;

				needFinish = false;
				return feedList;
			} catch (ServerError e) {
				RenmaiClient.handleServerError(e);

				// 认证类错误时关闭页面
				switch (e.Code) {
				// These three codes set needFinish, so onPostExecute closes the activity instead
				// of updating the list.
				case 40101:
				case 40102:
				case 40103:
					needFinish = true;
					break;
				default:
					needFinish = false;
					break;
				}

				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
			// Any failure returns null: the list keeps its current feeds and only the refresh
			// spinner and loading views are reset.
			return null;
		}

		@Override
		protected void onPostExecute(List<Feed> result) {

			super.onPostExecute(result);
			// When finishing, isLoading is left set, which blocks further fetches for the closing
			// activity.
			if (needFinish) {
				finish();
			} else {
				if (isNew) {

					// The old list is cleared only when new data arrived, so a failed refresh does
					// not wipe the feeds on screen.
					if (result != null) {
						mFeeds.clear();

						Intent intent = new Intent(
								"com.talbenor.dragonvein.notifyaction");
						sendBroadcast(intent);
					}
					// A fresh page always scrolls back to the top, even if it failed.
					mListView.setSelection(0);
				}

				// Switches the footer from the loading spinner to the no-more-feeds text. Only
				// onScrollStateChanged turns the spinner back on.
				if (!mNeedPushRefresh) {
					mLoadProgressBar.setVisibility(View.GONE);
					mLoadTextView.setVisibility(View.GONE);
					mNoMoreFeedTextView.setVisibility(View.VISIBLE);
				}
				if (result != null) {
					mFeeds.addAll(result);
				}

				// Ends the pull-to-refresh animation for both fresh and older-page fetches, then
				// rebuilds the visible state.
				mListView.onRefreshComplete();
				refresh();
				isLoading = false;
			}

		}
	}

	/**
	 * Listens for two actions: one starts a fresh fetch unless one is running, and the other
	 * redraws the list and the notification bar. The receiver is unregistered in onDestroy.
	 */
	private void initBroadcast() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if ("com.talbenor.dragonvein.refresh_feeds".equals(intent
						.getAction()) && !isLoading) {
					new GetFeedsTask(0, true, LOAD_COUNT,
							(short) 3, ENUM_FRIEND_LEVEL.ALL_20,
							"", "").execute(System.currentTimeMillis());
				}
				// This activity also sends this action after a fresh page arrives, so its own
				// receiver redraws the notification bar too.
				if ("com.talbenor.dragonvein.notifyaction".equals(intent.getAction())) {
					mAdapter.notifyDataSetChanged();
					refreshNotificationLayout();
				}

			}
		};
		IntentFilter filter = new IntentFilter(
				"com.talbenor.dragonvein.refresh_feeds");
		filter.addAction("com.talbenor.dragonvein.notifyaction");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Builds the emoji grid from drawable fields named f plus a three-digit index, read by
	 * reflection. With 90 entries, index 7 maps to f007 and index 42 to f042.
	 */
	private void initGridView() {
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		// If a field lookup fails, that entry keeps the array's default 0 but its map is still
		// added, so grid positions stay aligned with imageIds.
		for (int index = 0; index < imageIds.length; index++) {
			try {
				// 通过反射获取到图片ID
				if (index < 10) {
					int imageId = Integer.parseInt(R.drawable.class
							.getDeclaredField("f00" + index).get(null)
							.toString());
					imageIds[index] = imageId;
				} else if (index < 100) {
					int imageId = Integer.parseInt(R.drawable.class
							.getDeclaredField("f0" + index).get(null)
							.toString());
					imageIds[index] = imageId;
				} else {
					int imageId = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + index).get(null)
							.toString());
					imageIds[index] = imageId;
				}
			} catch (final NumberFormatException e) {
				e.printStackTrace();
			} catch (final SecurityException e) {
				e.printStackTrace();
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final NoSuchFieldException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			}
			// SimpleAdapter binds the "image" value to R.id.image in each cell.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageIds[index]);
			mapList.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, mapList,
				R.layout.team_layout_single_expression_cell, new String[] { "image" },
				new int[] { R.id.image });
		mEmojiGridView.setAdapter(simpleAdapter);
		mEmojiGridView.setBackgroundColor(Color.rgb(214, 211, 214));
		mEmojiGridView.setGravity(Gravity.CENTER);
		mEmojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is below imageIds.length here, so the modulo leaves it unchanged.
				Drawable drawable = getResources().getDrawable(
						imageIds[position % imageIds.length]);
				// Sized to 30 dp square so the emoji matches the text line in the editor.
				drawable.setBounds(0, 0,
						ChaoticUtil.dip2px(Tab1Activity.this, 30f),
						ChaoticUtil.dip2px(Tab1Activity.this, 30f));
				ImageSpan imageSpan = new ImageSpan(drawable);
				String imgName = null;
				if (position < 10) {
					imgName = "f00" + position;
				} else if (position < 100) {
					imgName = "f0" + position;
				} else {
					imgName = "f" + position;
				}
				// Builds the same four-character name used for the field lookup, for example f042,
				// so the text sent to the server is that code. The image span below covers those
				// characters, positions 0 to 4, in the editor.
				SpannableString spannableString = new SpannableString(imgName);
				spannableString.setSpan(imageSpan, 0, 4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Inserts at the cursor instead of appending, so an emoji can go in the middle of
				// typed text.
				int index = mCommEditText.getSelectionStart();// 获取光标所在位置

				mCommEditText.getText().insert(index, spannableString);// 插入表情
			}
		});

	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initViews() {

		mListView = (PullToRefreshListView) findViewById(R.id.feed_listview);
		// The footer holds three views: a progress bar, a loading label and a no-more-feeds label.
		// Their visibility is switched by onPostExecute and onScrollStateChanged.
		mLvActive_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		mLoadProgressBar = (ProgressBar) mLvActive_footer
				.findViewById(R.id.listview_foot_progress);
		mLoadTextView = (TextView) mLvActive_footer
				.findViewById(R.id.listview_foot_more);
		mNoMoreFeedTextView = (TextView) mLvActive_footer
				.findViewById(R.id.no_more_feed);
		mNoFeedPrompLayout = (LinearLayout) findViewById(R.id.no_feed_promp);
		mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		mListView.addFooterView(mLvActive_footer);

		mNoFeedPrompLayout.setVisibility(View.GONE);

		mFeedFrameLayout = (FrameLayout) findViewById(R.id.feed_frame_layout);

		mLoadingLayout.setVisibility(View.VISIBLE);

		mNotificationLayout = (LinearLayout) findViewById(R.id.notification_layout);
		mNotificationTextView = (TextView) findViewById(R.id.feed_top_action);
		// 取出本地保存的动态
		mFeeds = App.core.getFeedManager().LoadFeeds(this);
		// LoadFeeds may return null, for example before anything is saved; an empty list keeps the
		// later size checks working.
		if (mFeeds == null) {
			mFeeds = new ArrayList<Feed>();
		}
		// The adapter gets mHandler so its item buttons can send the MSG_ codes above.
		mAdapter = new FeedListAdaper(this, mHandler);
		mListView.setAdapter(mAdapter);
		// 有动态的时候
		if (mFeeds.size() > 0) {
			mLoadingLayout.setVisibility(View.GONE);
			mFeedFrameLayout.setVisibility(View.VISIBLE);
		} else {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mFeedFrameLayout.setVisibility(View.GONE);
		}
		// The adapter receives the same list object that GetFeedsTask later clears and refills.
		mAdapter.setFeeds(mFeeds);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);

		mCommentEditLayout = (LinearLayout) findViewById(R.id.message_edit_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.comment_edit_layout);
		// 发表评论按钮
		mEmojiButton = (Button) findViewById(R.id.comment_emoji_btn);
		mPostButton = (Button) findViewById(R.id.post_comment);
		mCommEditText = (EditText) findViewById(R.id.comment_text);
		mCommEditText.setOnClickListener(this);
		mCommEditText.addTextChangedListener(this);
		mEmojiGridView = (GridView) findViewById(R.id.emoji_gridview);

		initGridView();

		mEmojiButton.setOnClickListener(this);
		mPostButton.setOnClickListener(this);

		// Reports the milliseconds from the start of onCreate to the end of view setup.
		AnalysisManager.addEventValue(this, "2008", null,
				(int) (System.currentTimeMillis() - time));
		refreshNotificationLayout();
	}

	/**
	 * 更新NOTIFICATION和Layout
	 */
	private void refreshNotificationLayout() {
		// Reads the pending actions from disk on every call, so the count shown is up to date
		// after each broadcast and on resume.
		List<ActionEntity> userActionList = App.core
				.getUserActionManager()
				.getUserActionListFromDisk(this);
		// The click listener is set again each time the bar is shown; it opens the action list.
		if (userActionList.size() > 0) {
			mNotificationLayout.setVisibility(View.VISIBLE);
			mNotificationTextView.setText(getString(R.string.about_me_count,
					userActionList.size()));
			mNotificationLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionListActivity
							.openActionListActivity(Tab1Activity.this);
				}
			});
		} else {
			mNotificationLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// 发表评论
		case R.id.post_comment:
			// Sends the feed chosen for the editor through the handler, so posting follows the
			// same worker-thread path as the other requests.
			Message msg = new Message();
			msg.obj = mCommentFeed;
			msg.what = MSG_POST_COMMENT_START;
			mHandler.sendMessage(msg);
			break;
		// 选择表情按钮，显示或隐藏
		case R.id.comment_emoji_btn:
			// Toggles using the grid's current on-screen state.
			toggleEmojiLayout(!mEmojiGridView.isShown());
			break;
		// 点击edittext时
		case R.id.comment_text:
			toggleEmojiLayout(false);
			break;
		}
	}

	/**
	 * 切换表情界面
	 */
	private void toggleEmojiLayout(boolean show) {
		// The emoji grid and the soft keyboard are shown one at a time, and the button icon swaps
		// to show which one the next tap brings back.
		if (show) {
			mEmojiGridView.setVisibility(View.VISIBLE);
			mEmojiButton
					.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn);
			App.instance.hideKeyboardWithEditText(mCommEditText);
		} else {
			mEmojiGridView.setVisibility(View.GONE);
			mEmojiButton.setBackgroundResource(R.drawable.topic_e);
			App.instance.popKeyboardWithEditText(mCommEditText);
		}
	}

	/**
	 * Opening the editor sets the reply tag and hint, then hides the emoji grid and shows the
	 * keyboard. Closing hides both and resets the button icon.
	 */
	private void showEdit(boolean show) {
		if (show) {

			mCommentEditLayout.setVisibility(View.VISIBLE);
			// Uses mFeed, which for MSG_COMMET is the same object as mCommentFeed, to find the
			// comment being replied to.
			if (mCommentPosition > -1) {
				CommentEntity entity = mFeed.entity2.CommentList
						.get(mCommentPosition);
				// get reply name from mem and set the value
				UserEntity userEntity = App.core.getUserMapManager()
						.getOrSetUser(entity.UserID, false);
				String hint = "回复" + userEntity.UserName;
				// The tag is the reply prefix that MSG_POST_COMMENT_START puts before the typed
				// text; it is reset to an empty string for a plain comment.
				mCommEditText.setTag("@[" + userEntity.UserName + "|"
						+ entity.UserID + "]");
				mCommEditText.setHint(hint);
			} else {
				mCommEditText.setTag("");
				mCommEditText.setHint("");
			}
			toggleWidget(0);
			App.instance.popKeyboardWithEditText(mCommEditText);
			mEmojiGridView.setVisibility(View.GONE);
		} else {
			mCommentEditLayout.setVisibility(View.GONE);
			mEmojiButton.setBackgroundResource(R.drawable.topic_e);
			toggleWidget(1);
			App.instance.hideKeyboardWithEditText(mCommEditText);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Recorded before setContentView so the timing sent in initViews includes inflating the
		// layout.
		time = System.currentTimeMillis();
		setContentView(R.layout.activity_feed_list);

		// The receiver is registered before the first fetch starts.
		initBroadcast();
		initViews();
		AnalysisManager.addEvent(this, "10401");

		// onPreExecute sets isLoading only when a task runs, so this check lets the first fetch
		// start on creation.
		if (!isLoading) {
			new GetFeedsTask(0, true, LOAD_COUNT, (short) 3,
					ENUM_FRIEND_LEVEL.ALL_20, "", "").execute(System.currentTimeMillis());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalysisManager.addActivityOnPauseEvent(this);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh while a fetch is running is ignored.
		if (!isLoading) {
			AnalysisManager.addEvent(this, "10402");
			new GetFeedsTask(0, true, LOAD_COUNT, (short) 3,
					ENUM_FRIEND_LEVEL.ALL_20, "", "").execute(System.currentTimeMillis());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalysisManager.addActivityOnResumeEvent(this);
		mAdapter.notifyDataSetChanged();
		refreshNotificationLayout();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Passes scroll events on to the list, since this activity replaces it as the scroll
		// listener.
		mListView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.onScrollStateChanged(view, scrollState);
		// Any scroll state change closes the comment editor.
		showEdit(false);

		// 滚动到底部时加载更早的动态
		if (mNeedPushRefresh) {
			boolean flag = false;
			try {
				// A footer view that is not attached makes getPositionForView fail or mismatch;
				// the exception is swallowed, flag stays false and nothing loads.
				if (view.getPositionForView(mLvActive_footer) == view
						.getLastVisiblePosition()) {
					flag = true;
				}
			} catch (Exception e) {
			}
			if (flag) {
				mLoadProgressBar.setVisibility(View.VISIBLE);
				mLoadTextView.setVisibility(View.VISIBLE);
				mNoMoreFeedTextView.setVisibility(View.GONE);
				if (!isLoading) {
					AnalysisManager.addEvent(this, "10403");
					// The last feed's CreateTime is the cursor: the server returns the page older
					// than that feed, and it is appended.
					new GetFeedsTask(mFeeds.get(mFeeds.size() - 1).entity2.CreateTime, false, LOAD_COUNT,
							(short) 3, ENUM_FRIEND_LEVEL.ALL_20,
							"", "").execute(System.currentTimeMillis());
				}
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back first closes the emoji grid, then the editor, and consumes the key each time; only
		// when the editor is hidden does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCommentEditLayout.isShown()) {
			if (mEmojiGridView.isShown()) {

				toggleEmojiLayout(false);

			} else {
				showEdit(false);
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Always hides the loading layout and shows the frame, then shows the list, or the no-feed
	 * prompt when mFeeds is empty.
	 */
	private void refresh() {
		mAdapter.setFeeds(mFeeds);
		mFeedFrameLayout.setVisibility(View.VISIBLE);
		if (mFeeds.size() == 0) {
			mListView.setVisibility(View.GONE);
			mNoFeedPrompLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNoFeedPrompLayout.setVisibility(View.GONE);
		}

		mLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 根据输入内容启用或禁用发表按钮
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		// Text that is only whitespace leaves posting disabled; the reply tag is not part of the
		// text, so a reply alone cannot be posted.
		if (!TextUtils.isEmpty(editable.toString().trim())) {
			mPostButton.setEnabled(true);
		} else {
			mPostButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {

	}

}
