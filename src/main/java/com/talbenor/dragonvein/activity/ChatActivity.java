/*
 * Chat screen on the EaseMob SDK. It picks a one-to-one or group conversation from the intent,
 * lists its messages through a two-row-type adapter, and sends text typed in the box or picked
 * from an emoji grid. Each refresh reloads all messages, clears the unread count and broadcasts
 * message_update. A refresh happens on resume, after sending, and when a new-message broadcast for
 * this peer arrives. For a one-to-one chat a background task loads the peer's user entry for the
 * title and then redraws the list. The static activityInstance points at the screen most recently
 * created or resumed.
 */
package com.talbenor.dragonvein.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.CommonAdapter;
import com.talbenor.dragonvein.adapter.ViewHolder;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.ExpressionUtil;
import com.talbenor.net.thrift.UserEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面: the EaseMob conversation with one user (extra "userId") or group (extra "groupId").
 * Opening it marks the conversation read; new messages of this peer reach it through the
 * new-message broadcast, after MainActivity's receiver has let them through.
 */
public class ChatActivity extends BaseAppActivity {

	/**
	 * Set in onCreate and onResume, and cleared in onDestroy only while it still points at this
	 * instance, so an older chat screen closing does not unset a newer one.
	 */
	public static ChatActivity activityInstance = null;

	/**
	 * Matches emoji names f000 to f099 and f100 to f107 inside text, for ExpressionUtil.
	 */
	private static final String EMOJI_REGEX = "f0[0-9]{2}|f10[0-7]";
	/**
	 * The grid builds names f000 to f088 from this count; getIdentifier returns 0 for a drawable
	 * name that does not exist.
	 */
	private static final int EMOJI_COUNT = 89;

	private String toChatUsername;
	private EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
	private ListView mListView;
	private EditText mEditText;
	private MessageListAdapter adapter;
	private NewMessageBroadcastReceiver receiver;

	public static void startChatActivity(Context context, String userId) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;

		toChatUsername = getIntent().getStringExtra("userId");
		// Without a userId extra the groupId extra is used and the chat becomes a group chat; with
		// neither, toChatUsername stays null.
		if (toChatUsername == null) {
			toChatUsername = getIntent().getStringExtra("groupId");
			chatType = EMMessage.ChatType.GroupChat;
		}

		findViewById(R.id.button_back).setVisibility(View.VISIBLE);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.action_button).setVisibility(View.GONE);
		if (chatType == EMMessage.ChatType.Chat) {
			// The userId must parse as a long here; the title is set when the task finishes.
			new LoadPeerTask().execute(Long.parseLong(toChatUsername));
		} else {
			initTitle(toChatUsername);
		}

		mListView = (ListView) findViewById(R.id.list);
		adapter = new MessageListAdapter();
		mListView.setAdapter(adapter);
		mEditText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.iv_emoticons_normal).setOnClickListener(this);
		initEmojiGrid();

		// after MainActivity's receiver, which leaves this peer's messages to this screen
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// An ordered broadcast reaches receivers by falling priority, and -1 is below the default
		// of 0.
		intentFilter.setPriority(-1);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityInstance = this;
		refresh();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_send:
			sendText(mEditText.getText().toString());
			break;
		case R.id.iv_emoticons_normal:
			View face = findViewById(R.id.ll_face_container);
			face.setVisibility(face.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	/** 发送文本消息; an empty one is not sent. */
	private void sendText(String content) {
		// Trimming only decides whether to send, so text that is only whitespace is dropped, while
		// the untrimmed text is what goes out.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// setReceipt names the target, which is the user id or the group id.
		message.setReceipt(toChatUsername);
		message.setChatType(chatType);
		// The failure toast is posted with runOnUiThread because the callback may not arrive on
		// the main thread.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		// The box is cleared and the list refreshed right away, without waiting for onSuccess.
		mEditText.setText("");
		refresh();
	}

	/** Shows the conversation, marks it read and tells the badge and the messages tab. */
	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Clearing the unread count here means the messages shown no longer count toward the
		// badge.
		conversation.resetUnreadMsgCount();
		adapter.setDatas(conversation.getAllMessages());
		// Selecting count - 1 scrolls the list to the newest message.
		mListView.setSelection(adapter.getCount() - 1);
		sendBroadcast(new Intent("com.talbenor.dragonvein.message_update"));
	}

	/** A tap on an emoji puts its name (f000…) into the text box, shown as its image. */
	private void initEmojiGrid() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < EMOJI_COUNT; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// String.format("f%03d", 7) gives "f007"; since the grid position equals i,
			// onItemClick can rebuild the same name from the position.
			map.put("image", getResources().getIdentifier(String.format("f%03d", i), "drawable", getPackageName()));
			list.add(map);
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new SimpleAdapter(this, list, R.layout.row_expression, new String[] { "image" },
				new int[] { R.id.iv_expression }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rebuilt name, the regex and 30 go to getExpressionString, and its result is
				// inserted at the cursor.
				mEditText.getText().insert(mEditText.getSelectionStart(), ExpressionUtil.getExpressionString(
						ChatActivity.this, String.format("f%03d", position), EMOJI_REGEX, 30));
			}
		});
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// For a group message the conversation id is the group in the message's to field; for
			// a one-to-one message it is the sender given in the "from" extra.
			String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
					: intent.getStringExtra("from");
			// 不是当前会话的消息交给后面的接收器
			if (!toChatUsername.equals(from)) {
				return;
			}
			// Aborting keeps lower-priority receivers from also handling a message this screen
			// shows.
			abortBroadcast();
			refresh();
		}
	}

	/**
	 * The peer's name for the title, from the user map or the server; the user's own entry from
	 * the server, for the current avatar of the sent rows.
	 */
	private class LoadPeerTask extends AsyncTask<Long, Void, UserEntity> {
		@Override
		protected UserEntity doInBackground(Long... params) {
			// Both lookups may reach the server, so they run here off the UI thread.
			App.core.getUserMapManager().UpdateUser(App.ActiveUser().getUserId());
			return App.core.getUserMapManager().getOrSetUser(params[0], true);
		}

		@Override
		protected void onPostExecute(UserEntity user) {
			// A peer with no name keeps its id as the title.
			initTitle(TextUtils.isEmpty(user.UserName) ? toChatUsername : user.UserName);
			// Redraws the rows so their avatars use the entries just loaded.
			adapter.notifyDataSetChanged();
		}
	}

	/** Sent messages on the right (row_sent_message), received ones on the left. */
	private class MessageListAdapter extends CommonAdapter<EMMessage> {

		MessageListAdapter() {
			// Starts with an empty list and layout id 0; getView below chooses the row layout
			// itself.
			super(ChatActivity.this, new ArrayList<EMMessage>(), 0);
		}

		@Override
		public int getViewTypeCount() {
			// With two view types the list never reuses a sent row for a received one;
			// getItemViewType gives 0 for sent and 1 for received.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The layout passed to ViewHolder.get follows the row's type, so it always matches the
			// recycled convertView.
			ViewHolder holder = ViewHolder.get(mContext, convertView, parent, getItemViewType(position) == 0
					? R.layout.row_sent_message : R.layout.row_received_message, position);
			convert(holder, getItem(position));
			return holder.getConvertView();
		}

		@Override
		public void convert(ViewHolder holder, EMMessage message) {
			holder.setText(R.id.tv_chatcontent, ChaoticUtil.getMessageDigest(message, mContext));
			holder.setText(R.id.timestamp, ChaoticUtil.getTimeShowText(new Date(message.getMsgTime()), false));
			// Each row looks up its sender by numeric id with false, unlike LoadPeerTask, which
			// passes true.
			ChaoticUtil.setAvatarView((ImageView) holder.getView(R.id.iv_userhead), App.core
					.getUserMapManager().getOrSetUser(Long.parseLong(message.getFrom()), false));
		}
	}
}
