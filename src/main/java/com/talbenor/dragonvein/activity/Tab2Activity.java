/*
 * Builds the message list. refresh runs on an AsyncTask and keeps only conversations that have a
 * last message, calling getOrSetUser with true for each peer. It sorts them by last message time,
 * descending, and hands the list to the adapter on the UI thread. The row binder looks peers up
 * with false and falls back to the conversation's user name when no name is known. Tapping a row
 * opens the chat with that conversation's user name.
 */
package com.talbenor.dragonvein.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.CommonAdapter;
import com.talbenor.dragonvein.adapter.ViewHolder;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 消息: the friend-request entry, then the EaseMob conversations, newest first, each with the
 * peer, the last message, its time and the unread count. Refreshed on resume and on
 * com.talbenor.dragonvein.message_update.
 */
public class Tab2Activity extends BaseAppActivity implements AdapterView.OnItemClickListener {

	private CommonAdapter<EMConversation> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);

		findViewById(R.id.item_new_friends).setOnClickListener(this);
		adapter = new CommonAdapter<EMConversation>(this, new ArrayList<EMConversation>(), R.layout.row_chat_history) {
			@Override
			public void convert(ViewHolder holder, EMConversation conversation) {
				// Conversation user names must parse as numeric user ids. A non-numeric name
				// throws NumberFormatException here and in refresh.
				UserEntity user = App.core.getUserMapManager().getOrSetUser(Long.parseLong(conversation.getUserName()), false);
				holder.setText(R.id.name, user.UserName == null ? conversation.getUserName() : user.UserName);
				ChaoticUtil.setAvatarView((ImageView) holder.getView(R.id.avatar), user);
				holder.setText(R.id.message, ChaoticUtil.getMessageDigest(conversation.getLastMessage(), mContext));
				// getLastMessage is not null here because refresh adds only conversations that
				// have one.
				holder.setText(R.id.time, ChaoticUtil.getTimeShowText(new Date(conversation.getLastMessage().getMsgTime()), false));
				int unread = conversation.getUnreadMsgCount();
				// The count is always written, but the badge is hidden at 0.
				holder.setText(R.id.unread_msg_number, "" + unread);
				holder.getView(R.id.unread_msg_number).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}
		};
		ListView listView = (ListView) findViewById(R.id.chat_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Any broadcast with this action re-runs refresh.
		mActivityBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		};
		registerReceiver(mActivityBroadcastReceiver, new IntentFilter("com.talbenor.dragonvein.message_update"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_new_friends) {
			startActivity(new Intent(this, UserTaskActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current list, which is the one last set by refresh.
		ChatActivity.startChatActivity(this, adapter.getItem(position).getUserName());
	}

	/** Conversations with messages, newest first; unknown peers are fetched before they show. */
	private void refresh() {
		new AsyncTask<Void, Void, List<EMConversation>>() {
			@Override
			protected List<EMConversation> doInBackground(Void... params) {
				List<EMConversation> list = new ArrayList<EMConversation>();
				for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
					if (conversation.getLastMessage() != null) {
						list.add(conversation);
						// Done in the background so that, by the time rows bind, each peer has
						// already been passed to getOrSetUser with true.
						App.core.getUserMapManager().getOrSetUser(Long.parseLong(conversation.getUserName()), true);
					}
				}
				Collections.sort(list, new Comparator<EMConversation>() {
					@Override
					public int compare(EMConversation a, EMConversation b) {
						// b is compared before a to sort descending. For example, times 200 and
						// 100 put the 200 conversation first.
						return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
					}
				});
				return list;
			}

			@Override
			protected void onPostExecute(List<EMConversation> list) {
				// Runs on the UI thread. Each call replaces the whole list rather than merging
				// into it.
				adapter.setDatas(list);
			}
		}.execute();
	}
}
