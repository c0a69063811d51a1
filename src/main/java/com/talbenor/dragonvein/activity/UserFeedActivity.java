/*
 * Shows one user's feed list, the signed-in user's when no friend id is passed, with
 * pull-to-refresh, paging from the footer, two feed-type tabs and an inline comment editor with an
 * emoji grid. Row actions reach mHandler, which the adapter is built with, as messages whose obj
 * is a Feed. The handler makes that feed current, runs each network call on a plain thread and
 * brings results back as further messages or posted runnables, so the list and its adapter change
 * on the main thread. GetFeedsTask fills the shared mFeeds list shown by the adapter, while
 * mNeedPushRefresh and mLoadingMore decide whether a footer load may start.
 */
package com.talbenor.dragonvein.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.FeedListAdaper;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.PullToRefreshListView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.FeedListResp;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.UserEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public class UserFeedActivity extends BaseAppActivity implements IView,
		PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * The code below uses the literals 1 and 2 for these, as the tab values stored in mFeedType.
	 */
	public static final int FEED_TYPE_OWNER = 1,
			FEED_TYPE_FOLLOWER = 2;
	
	/**
	 * Codes for msg.what in mHandler. The START, SUCCESS and FAIL codes form chains: a START case
	 * runs the call on a worker thread and sends the result code back with the same Feed in obj.
	 */
	public static final int MSG_FORWARD = 0,
			MSG_PRAISE = 1,
			MSG_COMMET = 2,
			MSG_POST_COMMENT_START = 3,
			MSG_POST_COMMENT_SUCCESS = 4,
			MSG_POST_COMMENT_FAIL = 5,
			MSG_DELETE_FEED = 6,
			MSG_DELETE_FEED_START = 6,
			MSG_DELETE_FEED_FAIL = 7,
			MSG_DELETE_FEED_SUCCESS = 8,
			MSG_DELETE_COMMENT = 9,
			MSG_DELETE_COMMENT_START = 10,
			MSG_DELETE_COMMENT_SUCCESS = 11,
			MSG_DELETE_COMMENT_FAIL = 12;
	
	/**
	 * A Handler made with the no-argument constructor is bound to the looper of the thread that
	 * creates the activity, the main thread. So handleMessage and every runnable given to post run
	 * there, and worker threads reach the UI only through sendMessage and post.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message sent here must carry a Feed in obj, because the next line dereferences
			// it. This also makes the carried feed the current mFeed for later steps.
			mFeed = (Feed) msg.obj;
			// The id is copied into a final local so the worker threads below keep this feed's id
			// even if a later message replaces mFeed.
			final int feedid = mFeed.entity2.getFeedID();
			switch (msg.what) {
			case MSG_FORWARD:
				// Fire and forget: a failure is only logged and nothing on screen changes.
				new Thread(new Runnable() {
					public void run() {
						try {
							App.core.getNet().CreateRenmaiClient(mUserAccount).FowardFeed(feedid);
						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}
					};
				}).start();
				
				break;

			case MSG_PRAISE:
				// The flag is read on the main thread and sent as it stands; this case does not
				// change the local entity.
				final boolean praised = mFeed.entity2.isPraised;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							App.core.getNet().CreateRenmaiClient(mUserAccount).PraiseFeed(feedid,praised);
						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				break;

			case MSG_COMMET:
				// arg1 is the index of the comment being replied to; showEdit treats any value
				// above -1 as such an index and anything else as a plain comment on the feed.
				mCommentPosition = msg.arg1;
				mCommentFeed = mFeed;
				Log.d("UserFeedActivity", "==============");
				showEdit(true);
				break;
			case MSG_POST_COMMENT_START:
				toggleProgressDialog(true, getString(R.string.progress));
				// Captured because another message can reassign mFeed before the thread finishes.
				final Feed postFeed = mFeed;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The result message carries the same feed back, because the handler
						// reassigns mFeed from obj for every message.
						Message flag = new Message();
						flag.obj = postFeed;
						try {
							// The tag holds the reply prefix that showEdit set, such as "@[N|42]",
							// or "". Emoji spans keep their four-character names in the text, so
							// those names are what gets sent.
							String content = (String)mCommEditText.getTag()+mCommEditText.getText().toString();
							final CommentEntity entity =App.core.getNet().CreateRenmaiClient(mUserAccount).
									PostComment(postFeed.entity2.FeedID, content).Comment;
							Log.d("test", "entity =="+entity.Content);
							// This is Handler.post, so the list update runs on the main thread. It
							// is queued ahead of the success message sent below, so the comment is
							// already in the list when that case calls notifyDataSetChanged.
							post(new Runnable() {
								@Override
								public void run() {
									postFeed.entity2.CommentCount++;
									postFeed.entity2.CommentList.add(entity);
								}
							});
							flag.what = MSG_POST_COMMENT_SUCCESS;
						} catch (ServerError e) {
							flag.what = MSG_POST_COMMENT_FAIL;
							e.printStackTrace();
						} catch (TException e) {
							flag.what = MSG_POST_COMMENT_FAIL;
							e.printStackTrace();
						}
						// Each ServerError or TException path sends exactly one result message, so
						// the progress dialog shown above is dismissed by the matching case.
						sendMessage(flag);
					}
				}).start();
				
				break;
			case MSG_POST_COMMENT_SUCCESS:
				toggleProgressDialog(false, null);
				// Only the text is cleared; the tag keeps the old prefix until showEdit sets it
				// again.
				mCommEditText.setText("");
				mAdapter.notifyDataSetChanged();
				showEdit(false);
				break;
			case MSG_POST_COMMENT_FAIL:
				toggleProgressDialog(false, null);
				// The editor stays open with its text, so the user can press post again.
				Toast.makeText(UserFeedActivity.this, "发表失败", Toast.LENGTH_LONG).show();
				break;
			case MSG_DELETE_FEED_START:
				toggleProgressDialog(true, getString(R.string.progress));
				
				// Captured so the success case removes this feed even if mFeed has changed in
				// between.
				final Feed targetFeed = mFeed;
				new Thread(new Runnable() {
					public void run() {
						Message result = new Message();
						result.obj = targetFeed;
						try {
							App.core.getNet().CreateRenmaiClient(mUserAccount).DeleteFeed(feedid);
							result.what = MSG_DELETE_FEED_SUCCESS;
						} catch (ServerError e) {
							e.printStackTrace();
							result.what = MSG_DELETE_FEED_FAIL;
						} catch (TException e) {
							e.printStackTrace();
							result.what = MSG_DELETE_FEED_FAIL;
						} finally {
							sendMessage(result);
						}
						
					};
				}).start();
				
				break;

			case MSG_DELETE_FEED_FAIL:
				toggleProgressDialog(false, null);
				Toast.makeText(UserFeedActivity.this, "动态删除失败", Toast.LENGTH_LONG).show();
				break;
				
			case MSG_DELETE_FEED_SUCCESS:
				toggleProgressDialog(false, null);
				Toast.makeText(UserFeedActivity.this, "动态已删除", Toast.LENGTH_LONG).show();
				// mFeed was just set from the message obj, which is targetFeed, so this removes
				// the deleted feed from the shared list.
				mFeeds.remove(mFeed);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_DELETE_COMMENT:
				mCommentPosition = msg.arg1;
				// The entry and id are read here, because indices may shift before the removal below.
				final Feed ownerFeed = mFeed;
				// get throws if arg1 lies outside the feed's comment list.
				final CommentEntity comment = mFeed.entity2.CommentList.get(mCommentPosition);
				final int commentID = comment.CommentID;
				// The comment leaves the list and the count only after the server call succeeds.
				// A failed call is only logged, so it stays shown here.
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
									// Removal is by object, not by index, so comments added or
									// removed in the meantime do not move the target.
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
			default:
				break;
			}
		}

		

		
	};
	
	/**
	 * Built in initViews with mHandler and given the mFeeds list object itself.
	 */
	private FeedListAdaper mAdapter;
	private static final String LOGTAG = UserFeedActivity.class.getSimpleName();
	
	private PullToRefreshListView mListView;
	/**
	 * True while the last page came back full. Only then does reaching the footer start another
	 * load.
	 */
	private boolean mNeedPushRefresh = true;
	/**
	 * Set when a footer load starts and cleared in onPostExecute for loads that are not new, so at
	 * most one footer load runs at a time.
	 */
	private boolean mLoadingMore = false;
	private View mLvActive_footer;
	/**
	 * Shared list shown by the adapter. A refresh clears and refills it, a footer load appends to
	 * it, and a successful feed delete removes from it.
	 */
	private List<Feed> mFeeds = new ArrayList<Feed>();
	private ProgressBar mLoadProgressBar;
	private TextView mLoadTextView;
	private TextView mNoMoreFeedTextView;
	private Button mFeedtype1Btn;
	private LinearLayout mFeedtype1ColorLayout;
	private Button mFeedtype2Btn;
	private LinearLayout mFeedtype2ColorLayout;
	private Button mEmojiButton;
	private Button mPostButton;
	private EditText mCommEditText;
	private LinearLayout mCommentEditLayout;
	/**
	 * Index of the comment being replied to, taken from arg1 of the comment and delete-comment
	 * messages.
	 */
	private int mCommentPosition;
	/**
	 * Set from msg.obj at the start of every handler message. showEdit reads it to find the reply
	 * target.
	 */
	private Feed mFeed;
	/**
	 * Feed whose comment button opened the editor. The post button sends this feed, not mFeed.
	 */
	private Feed mCommentFeed;
	/**
	 * From the friend.id extra, or the active user's id when that extra is 0 or missing.
	 */
	private long mUserId;
	private ProgressDialog mProgressDialog;
	private Gson mGson;

	@Override
	public void initViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.feed_listview);
		mLvActive_footer = (View) getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		mLoadProgressBar = (ProgressBar) mLvActive_footer
				.findViewById(R.id.listview_foot_progress);
		mLoadTextView = (TextView) mLvActive_footer
				.findViewById(R.id.listview_foot_more);
		mNoMoreFeedTextView = (TextView) mLvActive_footer
				.findViewById(R.id.no_more_feed);
		// The footer is added before setAdapter further down, which older ListView versions
		// require.
		mListView.addFooterView(mLvActive_footer);

		mFeedtype1ColorLayout = (LinearLayout) this
				.findViewById(R.id.btn_myfeedtype1_color);
		mFeedtype2ColorLayout = (LinearLayout) this
				.findViewById(R.id.btn_myfeedtype2_color);

		mFeedtype1Btn = (Button) this.findViewById(R.id.btn_myfeedtype1);
		if (mFeedtype1Btn != null) {
			mFeedtype1Btn.setOnClickListener(this);
		}
		mFeedtype2Btn = (Button) this.findViewById(R.id.btn_myfeedtype2);
		if (mFeedtype2Btn != null) {
			mFeedtype2Btn.setOnClickListener(this);
		}
		
		//edit layout
		
		mCommentEditLayout = (LinearLayout) findViewById(R.id.message_edit_layout);
		mEmojiButton = (Button) findViewById(R.id.comment_emoji_btn);
		mPostButton = (Button) findViewById(R.id.post_comment);
		mCommEditText = (EditText) findViewById(R.id.comment_text);
		// Tapping the text field hides the emoji grid so the keyboard is the only input.
		mCommEditText.setOnClickListener(this);
		mEmojiGridView = (GridView) findViewById(R.id.emoji_gridview);
		// initGridView uses mEmojiGridView and mCommEditText, so both must be assigned before this
		// call.
		initGridView();
		mEmojiButton.setOnClickListener(this);
		mPostButton.setOnClickListener(this);
		
		// Highlights tab 1 to match the initial mFeedType of 1.
		toggleTopTab(1);
		if (mFeeds == null) {
			mFeeds = new ArrayList<Feed>();
		}
		
		mAdapter = new FeedListAdaper(UserFeedActivity.this, mHandler);
		mListView.setAdapter(mAdapter);
		// The adapter holds the same list object, so later changes to mFeeds only need refresh or
		// notifyDataSetChanged.
		mAdapter.setFeeds(mFeeds);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_myfeedtype1:
			toggleTopTab(1);
			// Tapping the tab already shown returns early, which also skips super.onClick. A
			// switch reloads from the newest feed with isNew true, so the list is replaced.
			if (1 != mFeedType) {
				mFeedType = 1;
				new GetFeedsTask(0, true, 20, (short) 3)
						.execute(System.currentTimeMillis());
			} else {
				return;
			}
			break;
		case R.id.btn_myfeedtype2:

			toggleTopTab(2);

			if (2 != mFeedType) {
				mFeedType = 2;
				new GetFeedsTask(0, true, 20, (short) 3)
						.execute(System.currentTimeMillis());
			} else {
				return;
			}
			break;
		// This button's listener is set in onCreate.
		case R.id.btn_menu_right:

			FeedPublishActivity.openPublishFeed(UserFeedActivity.this);
			break;
		case R.id.comment_emoji_btn:
			toggleEmojiLayout(mEmojiGridView.isShown() ? false: true);
			break;
		case R.id.comment_text:
			toggleEmojiLayout(false);
			break;
		case R.id.post_comment:
			Message msg = new Message();
			// Posts on the feed whose comment button opened the editor.
			msg.obj = mCommentFeed;
			msg.what = MSG_POST_COMMENT_START;
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}
		// Reached for every id except a tap on the tab already shown.
		super.onClick(v);
	}

	private GridView mEmojiGridView;
	
	
	
	private Dialog builder;
	/**
	 * Sixty-one resource ids filled by reflection. Both grid builders write into this one array,
	 * and the click handlers index it with position modulo its length.
	 */
	private int[] imageIds = new int[61];
	
	
	/**
	 * Shows a dialog holding a grid of the e-series images. Tapping a cell dismisses the dialog.
	 */
	private void createExpressionDialog() {
		builder = new Dialog(this);
		
		GridView gridView = createGridView();
		
		builder.setContentView(gridView);
		builder.setTitle("默认表情");
		builder.show();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
				ImageSpan imageSpan = new ImageSpan(UserFeedActivity.this, bitmap);
				String str = null;
				if (position < 10) {
					str = "e0" + position;
				} else {
					str = "e" + position;
				}
				builder.dismiss();
			}
		});
	}

	/**
	 * Builds a six-column grid of the e-series drawables and stores their ids into the shared
	 * imageIds array.
	 */
	private GridView createGridView() {
		GridView gridView = new GridView(this);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imageIds.length; i++) {
			try {
				if (i < 10) {
					// Reads the static R.drawable field by name, for example "e05", or "e42" when
					// i is 10 or more. The value is parsed back to an int; a missing name is only
					// logged and leaves that slot unchanged.
					Field field = R.drawable.class.getDeclaredField("e0" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else {
					Field field = R.drawable.class.getDeclaredField("e" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,R.layout.team_layout_single_expression_cell, 
				new String[] { "image" }, new int[] { R.id.image });

		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(6);
		gridView.setBackgroundColor(Color.rgb(214, 211, 214));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		gridView.setGravity(Gravity.CENTER);
		
		return gridView;
	}
	
	/**
	 * Fills imageIds from the f-series drawables and binds them to the inline emoji grid. Each tap
	 * there appends a four-character name with an image span to the comment text.
	 */
	private void initGridView() {
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imageIds.length; i++) {
			try {
				if (i<10) {
					// Builds three-digit names, so i = 7 looks up "f007" and i = 42 looks up
					// "f042".
					Field field = R.drawable.class.getDeclaredField("f00" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}
				else if (i<100) {
					Field field = R.drawable.class.getDeclaredField("f0" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else {
					Field field = R.drawable.class.getDeclaredField("f" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}		
			

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.team_layout_single_expression_cell, 
				new String[] { "image" }, new int[] { R.id.image });

		mEmojiGridView.setAdapter(simpleAdapter);
		mEmojiGridView.setBackgroundColor(Color.rgb(214, 211, 214));
		mEmojiGridView.setGravity(Gravity.CENTER);
		
		mEmojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Drawable drawable = null;
				drawable = getResources().getDrawable(imageIds[position % imageIds.length]);
				// Each emoji is drawn as a square whose side ChaoticUtil.dip2px computes from 30.
				drawable.setBounds(0, 0, ChaoticUtil.dip2px(UserFeedActivity.this, 30.0F),
						ChaoticUtil.dip2px(UserFeedActivity.this, 30.0F));
				ImageSpan imageSpan = new ImageSpan(drawable);
				String str = null;
				if (position < 10) {
					str = "f00" + position;
				} else if (position < 100) {
					str = "f0" + position;
				} else {
					str = "f" + position;
				}
				
				// The same zero-padding as above keeps the name at four characters, for example
				// "f042".
				SpannableString spannableString = new SpannableString(str);
				// The span covers the whole four-character name: the image is shown, while the
				// text itself still holds the name that gets posted.
				spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mCommEditText.append(spannableString);
			}
		});
	}
	
	/**
	 * Type 1 highlights the first tab; any other value highlights the second.
	 */
	private void toggleTopTab(int type) {
		if (type == 1) {
			mFeedtype2ColorLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_top_tab_unselected));
			mFeedtype1ColorLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_top_tab1));
			mFeedtype1Btn.setTextColor(getResources().getColor(
					R.color.font_content));
			mFeedtype2Btn.setTextColor(getResources().getColor(
					R.color.font_color_feed_time));
		} else {
			mFeedtype1ColorLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_top_tab_unselected));
			mFeedtype2ColorLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_top_tab1));
			mFeedtype2Btn.setTextColor(getResources().getColor(
					R.color.font_content));
			mFeedtype1Btn.setTextColor(getResources().getColor(
					R.color.font_color_feed_time));
		}
	}

	private short mFeedType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feed);
		
		// Read from the launching intent; onResume reads it again.
		mActivityType = getIntent().getStringExtra("activity.type");
		mUserId = getIntent().getLongExtra("friend.id", 0);
		if (0 == mUserId) {
			mUserId = App.ActiveUser().getUserId();
		}
		
		if (mUserId == App.ActiveUser().getUserId()) {
			initTitle("我的实名动态");
		} else {
			Contact contact = App.core.getContactManager().checkOutContact(mUserId);
			if (contact != null) {
				// Gender 2 chooses the "her" title; any other gender, or no known contact, chooses
				// the "his" title.
				if (2 == contact.getGender()) {
					initTitle("她的实名动态");
				} else {
					initTitle("他的实名动态");
				}
			} else {
				initTitle("他的实名动态");
			}
		}
		
		// The tab header is hidden when viewing another user, so only the initial feed type 1 is
		// loaded for them.
		if (mUserId != App.ActiveUser().getUserId()) {
			View head = findViewById(R.id.layout_head);
			if (head != null) {
				head.setVisibility(View.GONE);
			}
			View head2 = findViewById(R.id.layout_head_color);
			head2.setVisibility(View.GONE);
		}
		
		initBackButton();
		View rightBtn = findViewById(R.id.btn_menu_right);
		if (rightBtn != null) {
			rightBtn.setOnClickListener(this);
		}

		mGson = new Gson();
		
		initViews();
		// First load: newest page of 20, replacing the list.
		new GetFeedsTask(0, true, 20, (short) 3)
				.execute(System.currentTimeMillis());
	}

	/**
	 * Loads one page of feeds. isNew replaces the list, as on refresh and tab switch; otherwise
	 * the page is appended after maxFeedID.
	 */
	private class GetFeedsTask extends AsyncTask<Long, Integer, List<Feed>> {
		// 下载在线动态的任务
		private GetFeedsTask(int maxFeedID, boolean isNew, int count,
				short subCount) {
			this.maxFeedID = maxFeedID;
			this.isNew = isNew;
			this.count = count;
			this.subCount = subCount;
		}

		private boolean isNew;
		private int maxFeedID;
		private int count;
		private short subCount;
		private Map<Long, UserEntity> userTempMap;

		@Override
		protected List<Feed> doInBackground(Long... params) {
			try {
				// count feeds older than maxFeedID (0: the newest); subCount is not sent.
				FeedListResp resp = App.core.getNet().CreateRenmaiClient(mUserAccount).GetMyFeeds(mUserId, mFeedType, 0, maxFeedID, (short) count);
				List<Feed> feeds = new ArrayList<Feed>();
				List<Long> users = new ArrayList<Long>();
				// The id list starts with the active user's id. ChaoticUtil.addUserIdToList
				// receives resp, users and feeds, and feeds is what this task returns.
				users.add(App.ActiveUser().getUserId());
				ChaoticUtil.addUserIdToList(users, resp, feeds);
				if (users.size() > 0) {
					// The user records for the gathered ids are downloaded from this background
					// thread before the page is returned.
					App.core.getUserMapManager().DownloadUserList(UserFeedActivity.this, users);
				}
				Log.d("UserFeedActivity", "feeds ==="+feeds.size());
				if (isNew) {
					mGson.toJson(feeds);
				}
				// Fewer feeds than asked for marks the end. After that, scrolling to the
				// footer starts no more loads and the footer shows the no-more text.
				if (resp.FeedCount < count) {
					mNeedPushRefresh = false;
				} else {
					// 加载完加载状态改变
					mNeedPushRefresh = true;
				}
				return feeds;
			} catch (ServerError e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
			// Returns null on a server or transport error; onPostExecute then keeps the current
			// list.
			return null;
		}

		@Override
		protected void onPostExecute(List<Feed> feeds) {
			super.onPostExecute(feeds);
			// Lets a new footer load start once this one has finished.
			if (!isNew) mLoadingMore = false;
			if (isNew) // 新数据下载完，关闭下拉刷新显示层
			{
				// Clearing only on success keeps the old feeds visible when a refresh fails.
				if (null != feeds) {
					mFeeds.clear();
				}
				mListView.onRefreshComplete();
				// Jumps back to the top after the list is replaced.
				mListView.setSelection(0);
			}
			// When the last page was full, the footer is left as it is; the next footer load makes
			// the progress views visible again.
			if (!mNeedPushRefresh) {
				mLoadProgressBar.setVisibility(View.GONE);
				mLoadTextView.setVisibility(View.GONE);
				mNoMoreFeedTextView.setVisibility(View.VISIBLE);
			}
			if (null != feeds) {
				mFeeds.addAll(feeds);
			}
			refresh();
		}
	}

	/**
	 * Hands the same list back to the adapter after mFeeds has changed.
	 */
	private void refresh() {
		mAdapter.setFeeds(mFeeds);
	}

	//======================base method==========================================>>
	
	private void showEdit(boolean show) {
		// The comment message must arrive first, since it sets mFeed and mCommentPosition, which
		// are read here.
		if (show) {
			mCommentEditLayout.setVisibility(View.VISIBLE);
			
			if (mCommentPosition > -1) {
				// getOrSetUser is called with the reply author's id. With name N and id 42, the
				// tag becomes "@[N|42]" and is prefixed to the posted text.
				CommentEntity replyTo = mFeed.entity2.CommentList.get(mCommentPosition);
				UserEntity user = App.core.getUserMapManager().getOrSetUser(replyTo.UserID, false);
				String hint = "回复" + user.UserName;
				mCommEditText.setTag("@["+user.UserName+"|"+replyTo.UserID+"]");
				mCommEditText.setHint(hint);
			} else {
				mCommEditText.setTag("");
				mCommEditText.setHint("");
			}
			// Broadcasts show = 0 while the editor is open and 1 when it closes.
			toggleWidget(0);
			App.instance.popKeyboardWithEditText(mCommEditText);
			// Starts with the keyboard rather than the emoji grid.
			mEmojiGridView.setVisibility(View.GONE);
		} else {
			mCommentEditLayout.setVisibility(View.GONE);
			toggleWidget(1);
			App.instance.hideKeyboardWithEditText(mCommEditText);
		}
	}

	private void toggleEmojiLayout(boolean show) {
		// Showing the grid hides the keyboard; hiding the grid does not bring the keyboard back.
		if (show) {
			mEmojiGridView.setVisibility(View.VISIBLE);
			App.instance.hideKeyboardWithEditText(mCommEditText);
		} else {
			mEmojiGridView.setVisibility(View.GONE);
		}
	}
	
	private void toggleProgressDialog(boolean show,String message) {
		if (show) {
			// A single dialog is created lazily and reused, with its message updated on each show.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			} 
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} else {
			// Hiding before any show does nothing.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}
	private void toggleWidget(int visibility) {
		Intent i = new Intent("com.talbenor.dragonvein.toggle.widget");
		i.putExtra("show", visibility);
		sendBroadcast(i);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;

        // Back while the editor is shown closes the emoji grid first, then the editor on the next
        // press. The event is consumed without reaching super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mCommentEditLayout.isShown()) {
        	if (mEmojiGridView.isShown()) {
        		toggleEmojiLayout(false);
        	} else {
        		showEdit(false);
        	}
        }
        else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

	@Override
	protected void onPause() {
		super.onPause();
		
		Log.d(LOGTAG + " onPause");		
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the newest page and replaces the list.
		new GetFeedsTask(0, true, 20, (short) 0)
		.execute(System.currentTimeMillis());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mActivityType = getIntent().getStringExtra("activity.type");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Forwarded because this activity is the list's registered scroll listener.
		mListView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.onScrollStateChanged(view, scrollState);
		
		// Any change in scroll state closes the comment editor.
		showEdit(false);

		if (mNeedPushRefresh) {
			boolean scrollEnd = false;
			try {
				// The footer's adapter position equals the last visible position only when the
				// footer is on screen at the bottom; an exception counts as not at the end.
				if (view.getPositionForView(mLvActive_footer) == view
						.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
				scrollEnd = false;
				e.printStackTrace();
			}
			// loading more needs the last loaded feed as anchor
			if (scrollEnd && !mFeeds.isEmpty() && !mLoadingMore) {
				mLoadingMore = true;
				mLoadProgressBar.setVisibility(View.VISIBLE);
				mLoadTextView.setVisibility(View.VISIBLE);
				mNoMoreFeedTextView.setVisibility(View.GONE);
				// Uses the last loaded feed's id as maxFeedID with isNew false, so the next page
				// is appended.
				new GetFeedsTask(mFeeds.get(mFeeds.size() - 1).entity2.FeedID,
						false, 20, (short) 0).execute(System
						.currentTimeMillis());
			}
		}
	}
}
