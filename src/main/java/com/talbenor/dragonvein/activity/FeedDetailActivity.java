/*
 * A screen that shows one feed item with its comments, praises and forwards, and lets the user
 * comment, reply, add emoji, forward, praise and delete. onCreate reads either a feed id or a
 * Gson-serialized Feed from the Intent and starts GetFeedDetailTask, which fetches the item in the
 * background. Its onPostExecute builds the view holder and hands it mHandler. User actions then
 * arrive as Messages on mHandler. Network calls run on new threads and report back by sending
 * further messages to the same handler. mFeed, mCommentPosition and the comment box's tag (a reply
 * prefix) are shared between these steps.
 */
package com.talbenor.dragonvein.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.FeedBaseViewHolder;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.CommentEntity;
import com.talbenor.net.thrift.FeedEntity;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * Implements TextWatcher only so that afterTextChanged can enable or disable the post button as
 * the comment text changes.
 */
public class FeedDetailActivity extends BaseAppActivity implements IView,
		TextWatcher {

	/**
	 * Starts from the "feed_id" extra, is replaced by the FeedID of a feed passed as JSON, and is
	 * the id that GetFeedDetailTask loads.
	 */
	private int mFeedID;
	private Feed mFeed;
	/**
	 * When true, the background task replaces mFeed with a new Feed built from the server result;
	 * when false, the passed feed is kept and only its lists are swapped.
	 */
	private boolean mIsReloadAll;
	private RelativeLayout mFeedLayout;
	private EditText mCommEditText;
	/**
	 * Index into CommentList chosen by the last comment or delete message; -1 means a comment on
	 * the feed itself rather than a reply.
	 */
	private int mCommentPosition;
	private Button mEmojiButton;
	private Button mPostButton;
	private GridView mEmojiGridView;
	/**
	 * Created on first show and reused afterwards.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Message codes handled by mHandler: START codes begin background work, and SUCCESS/FAIL codes
	 * carry the outcome back to the main thread.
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

	/**
	 * Intent extra key holding the Gson JSON of a Feed.
	 */
	public static final String PARAM_FEED_GSON = "feed_gson";

	/**
	 * Resource ids of the emoji drawables, filled by reflection in initGridView; an entry stays 0
	 * if its lookup throws.
	 */
	private int[] imageIds = new int[90];//gridview各图片的id

	private FeedBaseViewHolder mBaseViewHolder;

	/**
	 * Created during activity construction, so it handles messages on the main thread. Each
	 * message's obj replaces mFeed before the switch, so every sender must attach the Feed.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			mFeed = (Feed) msg.obj;
			// 动态feedid
			final int feedid = mFeed.entity2.getFeedID();
			switch (msg.what) {

			case MSG_FORWARD:
				// Forwarding is sent on a worker thread and nothing is reported back; failures are
				// only printed.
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
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Sends the feed's current isPraised value as read on the worker
							// thread; no result message follows.
							App.core.getNet().CreateRenmaiClient(mUserAccount)
									.PraiseFeed(feedid,
									mFeed.entity2.isPraised
											);

						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}

					}
				}).start();
				break;
			case MSG_COMMET:
				// 获取点击评论的position
				mCommentPosition = msg.arg1;
				String inputHint = "";
				// A reply to comment arg1 stores "@[name|id]" as the box's tag, which the post
				// step prefixes to the typed text; for user X with id 42 and text "hi",
				// "@[X|42]hi" is sent.
				if (mCommentPosition > -1) {
					CommentEntity comm = mFeed.entity2.CommentList
							.get(mCommentPosition);
					UserEntity entity = App.core.getUserMapManager().getOrSetUser(
							comm.UserID, false);
					inputHint += "回复" + entity.UserName;
					mCommEditText.setTag("@[" + entity.UserName + "|"
							+ comm.UserID + "]");
					mCommEditText.setHint(inputHint);
				} else {
					// An empty tag rather than null keeps the text "null" out of the concatenated
					// comment.
					mCommEditText.setTag("");
					mCommEditText.setHint("");
				}
				// 弹出键盘
				App.instance.popKeyboardWithEditText(mCommEditText);
				// 隐藏emoji键盘
				mEmojiGridView.setVisibility(View.GONE);
				break;
			case MSG_POST_COMMENT_START:
				// The dialog is shown before the thread starts and is dismissed by the SUCCESS or
				// FAIL case.
				toggleProgressDialog(true, getString(R.string.progress));

				new Thread(new Runnable() {

					@Override
					public void run() {
						// The result message carries the feed and an outcome code; sendMessage is
						// this handler's own method, so the outcome is handled on the main thread.
						Message sMsg = new Message();
						sMsg.obj = mFeed;
						try {
							String comment = mCommEditText.getTag()
									+ mCommEditText.getText().toString();
							CommentEntity entry = App.core.getNet()
									.CreateRenmaiClient(mUserAccount).PostComment(
									mFeed.entity2.FeedID, comment).Comment;
							// The count and list change only after the server returns the created
							// comment; the SUCCESS case then redraws from mFeed.
							mFeed.entity2.CommentCount++;
							Log.d("test", "entity ==" + entry.Content);
							mFeed.entity2.CommentList.add(entry);
							sMsg.what = MSG_POST_COMMENT_SUCCESS;
						} catch (ServerError e) {
							sMsg.what = MSG_POST_COMMENT_FAIL;
							e.printStackTrace();
						} catch (TException e) {
							sMsg.what = MSG_POST_COMMENT_FAIL;
							e.printStackTrace();
						}
						// Reached after both success and failure, so the progress dialog is always
						// dismissed by one of the two cases.
						sendMessage(sMsg);
					}
				}).start();

				break;
			case MSG_POST_COMMENT_SUCCESS:
				toggleProgressDialog(false, null);
				// Clearing the text triggers afterTextChanged, which disables the post button
				// again.
				mCommEditText.setText("");
				App.instance.hideKeyboardWithEditText(mCommEditText);
				mBaseViewHolder.refresh(mFeed);
				break;
			case MSG_POST_COMMENT_FAIL:
				toggleProgressDialog(false, null);
				Toast.makeText(FeedDetailActivity.this, "发表失败",
						Toast.LENGTH_LONG).show();
				break;
			case MSG_DELETE_FEED_START:
				toggleProgressDialog(true, getString(R.string.progress));

				new Thread(new Runnable() {

					@Override
					public void run() {
						Message sMsg = new Message();
						sMsg.obj = mFeed;
						try {
							App.core.getNet().CreateRenmaiClient(mUserAccount)
									.DeleteFeed(feedid);
							sMsg.what = MSG_DELETE_FEED_SUCCESS;
						} catch (ServerError e) {
							e.printStackTrace();
							sMsg.what = MSG_DELETE_FEED_FAIL;
						} catch (TException e) {
							e.printStackTrace();
							sMsg.what = MSG_DELETE_FEED_FAIL;
						} finally {
							// Sent from finally so that the dialog is closed whether the delete
							// succeeds or fails.
							sendMessage(sMsg);
						}
					}
				}).start();
				break;
			case MSG_DELETE_FEED_SUCCESS:
				// 隐藏进度条
				toggleProgressDialog(false, null);
				Toast.makeText(FeedDetailActivity.this, "动态已删除",
						Toast.LENGTH_LONG).show();
				// The activity stays open after deletion; only a toast is shown.
				break;
			case MSG_DELETE_FEED_FAIL:
				// 隐藏进度条
				toggleProgressDialog(false, null);
				Toast.makeText(FeedDetailActivity.this, "动态删除失败",
						Toast.LENGTH_LONG).show();
				break;
			case MSG_DELETE_COMMENT:
				// The delete is applied locally and drawn before the server call. The id,
				// position, feed and removed comment are copied into finals so that a restore
				// targets them even if mFeed or mCommentPosition change in the meantime.
				mCommentPosition = msg.arg1;
				final int commentID = mFeed.entity2.CommentList.get(mCommentPosition).CommentID;
				final int removedPosition = mCommentPosition;
				final Feed removedFeed = mFeed;
				final CommentEntity removedComment = mFeed.entity2.CommentList.remove(mCommentPosition);
				mFeed.entity2.CommentCount--;
				mBaseViewHolder.refresh(mFeed);
				// The local list and count are already updated. A failed server call is logged
				// and the comment is put back on the main thread.
				final Runnable restoreComment = new Runnable() {

					@Override
					public void run() {
						List<CommentEntity> list = removedFeed.entity2.CommentList;
						// Clamps the index to the current size; for example, a comment removed at
						// 5 from a list that now has 3 items is appended at 3.
						list.add(Math.min(removedPosition, list.size()), removedComment);
						removedFeed.entity2.CommentCount++;
						mBaseViewHolder.refresh(removedFeed);
					}
				};
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							App.core.getNet().CreateRenmaiClient(mUserAccount)
									.DeleteComment(commentID);
						} catch (ServerError e) {
							e.printStackTrace();
							// post is the handler's method, so the restore and redraw run on the
							// main thread.
							post(restoreComment);
						} catch (TException e) {
							e.printStackTrace();
							post(restoreComment);
						}

					}

				}).start();

				break;
			}
		}
	};

	//初始化gridview表情
	private void initGridView() {
		// Builds one adapter row per imageIds slot, each mapping "image" to a drawable id for the
		// cell's R.id.image view.
		List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		// 生成图片的资源id数组

		for (int i = 0; i < imageIds.length; i++) {
			try {
				// Each field name is "f" followed by the index padded to three digits, e.g. 7 ->
				// "f007" and 42 -> "f042"; reflection reads that static int from R.drawable. A
				// failed lookup leaves 0, but the row is still added.
				if (i < 10) {
					int imageId = Integer.parseInt(R.drawable.class
							.getDeclaredField("f00" + i).get(null).toString());
					imageIds[i] = imageId;
				} else if (i < 100) {
					int imageId = Integer.parseInt(R.drawable.class
							.getDeclaredField("f0" + i).get(null).toString());
					imageIds[i] = imageId;
				} else {
					int imageId = Integer.parseInt(R.drawable.class
							.getDeclaredField("f" + i).get(null).toString());
					imageIds[i] = imageId;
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
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			data_list.add(map);

		}	

		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
				// 使用布局文件
				R.layout.team_layout_single_expression_cell,
				// 数组各Key
				new String[] { "image" },
				// 对应各view
				new int[] { R.id.image });
		mEmojiGridView.setAdapter(sim_adapter);
		mEmojiGridView.setBackgroundColor(Color.rgb(214, 211, 214));
		mEmojiGridView.setGravity(Gravity.CENTER);
		// 点击事件
		mEmojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取image资源id
				Drawable drawable = getResources().getDrawable(
						imageIds[position % imageIds.length]);
				drawable.setBounds(0, 0,
						ChaoticUtil.dip2px(FeedDetailActivity.this, 30),
						ChaoticUtil.dip2px(FeedDetailActivity.this, 30));
				// 图片绘制在span上
				ImageSpan imgspan = new ImageSpan(drawable);
				String faceName = null;
				// Builds the same padded name as the drawable field, so the box holds text like
				// "f042" while it shows the image.
				if (position < 10) {
					faceName = "f00" + position;
				} else if (position < 100) {
					faceName = "f0" + position;
				} else {
					faceName = "f" + position;
				}
				SpannableString spanString = new SpannableString(faceName);
				// spannablestring放置span
				spanString.setSpan(imgspan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mCommEditText.append(spanString);// edittext追加内容
			}
		});

	}
	
	/**
	 * The back button is routed to onClick, which finishes the activity; the header's action
	 * button is hidden on this screen.
	 */
	private void initTitleBar() {
		((TextView) (findViewById(R.id.header_title))).setText("动态详情");
		ImageView backButton = (ImageView) (findViewById(R.id.button_back));
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		View actionButton = findViewById(R.id.action_button);
		actionButton.setVisibility(View.GONE);
	}

	/**
	 * 启动此页面，用于通过feedid获取feed实体信息
	 * 
	 * @param feedID feed ID
	 */
	public static void opendFeedDetail(Context context, int feedID) {
		// Opening by id sets the reload flag, so the background task builds mFeed from the server
		// result.
		Intent intent = new Intent(context, FeedDetailActivity.class);
		intent.putExtra("feed_id", feedID);
		intent.putExtra("is_reload_all", true);
		context.startActivity(intent);
	}

	/**
	 * 启动此页面，使用传入的feed渲染视图，不替换feed实体
	 * 
	 * @param context
	 * @param feed
	 */
	public static void opendFeedDetail(Context context, Feed feed) {
		// The feed travels as Gson JSON in an extra, and the reload flag is false so this object
		// stays as mFeed.
		String speakbookJson = new Gson().toJson(feed);
		Intent intent = new Intent(context, FeedDetailActivity.class);
		intent.putExtra("is_reload_all", false);
		intent.putExtra(PARAM_FEED_GSON, speakbookJson);
		context.startActivity(intent);
	}

	/**
	 * 切换emoji键盘显示隐藏
	 * 
	 * @param isShow
	 */
	private void toggleEmojiLayout(boolean isShow) {
		// Showing the grid hides the soft keyboard; hiding the grid does not reopen it.
		if (isShow) {
			mEmojiGridView.setVisibility(View.VISIBLE);
			App.instance.hideKeyboardWithEditText(mCommEditText); //隐藏键盘 
		} else {
			mEmojiGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * The message is used only when showing.
	 */
	private void toggleProgressDialog(boolean isShow, String message) {
		if (isShow) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} else {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when no id extra is present.
		mFeedID = getIntent().getIntExtra("feed_id", 0);
		String feedJson = getIntent().getStringExtra(PARAM_FEED_GSON);
		// Gson returns null for null input, so mFeed stays null when the screen is opened by id,
		// until the task loads it.
		mFeed = new Gson().fromJson(feedJson, Feed.class);
		mIsReloadAll = getIntent().getBooleanExtra("is_reload_all", false);
		// A passed feed's own FeedID takes precedence over any "feed_id" extra.
		if (mFeed != null) mFeedID = mFeed.entity2.FeedID;

		setContentView(R.layout.activity_feed_detail);

		// onPostExecute runs on the main thread only after onCreate returns, so the views set up
		// by initViews exist by the time it uses them.
		new GetFeedDetailTask().execute(mFeedID);
		initViews();
	}
	
	private class GetFeedDetailTask extends AsyncTask<Integer, Long, FeedEntity> {

		@Override
		protected FeedEntity doInBackground(Integer... params) {
			FeedEntity feedDetail = null;
			try {
				// Runs off the main thread; with the reload flag set, mFeed is also assigned here.
				feedDetail = App.core.getNet().CreateRenmaiClient(
						mUserAccount).GetFeedDetail(params[0]).Feed;
				if (mIsReloadAll) {
					mFeed = new Feed(feedDetail);
				}

				List<Long> userIdList = new ArrayList<Long>();
				// Downloads the users referenced by the feed so their names can be looked up
				// later, for example for the reply hint.
				ChaoticUtil.addUserIdToList(feedDetail, userIdList);
				if (userIdList.size() > 0) {
					App.core.getUserMapManager().DownloadUserList(FeedDetailActivity.this,
							userIdList);
				}

			} catch (ServerError e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
			return feedDetail;
		}

		@Override
		protected void onPostExecute(FeedEntity result) {
			super.onPostExecute(result);
			// 加载失败时没有可显示的数据
			if (result == null) {
				return;
			}
			// Copies the three lists into mFeed whether it came from the Intent or from the
			// server. The view holder, and so any handler message it sends, exists only after a
			// successful load.
			mFeed.entity2.CommentList = result.CommentList;
			mFeed.entity2.PraiseList = result.PraiseList;
			mFeed.entity2.FowardList = result.FowardList;
			
			mBaseViewHolder = new FeedBaseViewHolder(
					FeedDetailActivity.this, mFeedLayout,
					mHandler, true);
			mBaseViewHolder.refresh(mFeed);
		}

	}

	@Override
	public void initViews() {
		mFeedLayout = (RelativeLayout) findViewById(R.id.feed_layout);
		this.initTitleBar();
		mCommEditText = (EditText) findViewById(R.id.comment_text);
		// Starts the reply prefix as an empty tag, so the first post sends plain text.
		mCommEditText.setTag("");
		mCommEditText.setOnClickListener(this);
		mCommEditText.addTextChangedListener(this);
		mEmojiButton = (Button) findViewById(R.id.comment_emoji_btn);
		mPostButton = (Button) findViewById(R.id.post_comment);
		mEmojiButton.setOnClickListener(this);
		mPostButton.setOnClickListener(this);
		mEmojiGridView = (GridView) findViewById(R.id.emoji_gridview);
		initGridView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.comment_emoji_btn:
			// Toggles the grid based on whether it is currently on screen.
			toggleEmojiLayout(!mEmojiGridView.isShown());
			break;
		case R.id.post_comment:
			// mFeed is still null until the load finishes when the screen was opened by id.
			if (mFeed == null) {
				break;
			}
			Message msg = new Message();
			msg.obj = mFeed;
			msg.what = MSG_POST_COMMENT_START;
			mHandler.sendMessage(msg);
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text that trims to empty, such as spaces only, leaves posting disabled; appended emoji
		// names count as text and enable it.
		if (!TextUtils.isEmpty(s.toString().trim())) {
			mPostButton.setEnabled(true);
		} else {
			mPostButton.setEnabled(false);
		}
	}
}
