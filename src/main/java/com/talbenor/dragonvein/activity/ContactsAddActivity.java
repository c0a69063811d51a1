/*
 * Screen for sending a friend request to one user, whose id comes from the "activity.param" extra
 * parsed as a long. onCreate builds the views, hides the mutual-friend section while its list is
 * empty, then starts a background task that fetches the friends shared with that user and swaps
 * them into mFriendList. Tapping a row toggles that friend's id in mCheckedList, and rows are
 * redrawn from both lists. The send action passes the target id, the memo item's text and the
 * checked ids to the contact manager, then closes the screen.
 */
package com.talbenor.dragonvein.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;
import com.talbenor.net.thrift.FriendEntity;
import com.talbenor.net.thrift.ServerError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class ContactsAddActivity extends BaseAppActivity implements IView {

	private static final String LOGTAG = ContactsAddActivity.class
			.getSimpleName();
	private ListView mListView;
	/**
	 * Zero means no target user was given; sendAddContactRequest does nothing while it stays zero.
	 */
	private long mUserId = 0;
	private FriendAdapter mAdapter;
	private EditText mRequestMessageText;
	private LinearLayout mFriendListLayout;
	/**
	 * Replaced as a whole by the task result rather than edited in place; the adapter reads it
	 * directly, so refreshSelectList must follow any change.
	 */
	private List<FriendEntity> mFriendList = new ArrayList<FriendEntity>();
	/**
	 * Ids of ticked friends, matched by value, so a tick survives the list being reloaded.
	 */
	private List<Long> mCheckedList = new ArrayList<Long>();

	protected class RefreshShareFriendInfoSyncTask extends
			AsyncTask<String, Integer, List<FriendEntity>> {
		@Override
		protected List<FriendEntity> doInBackground(String... params) {
			RenmaiClient renmaiClient = App.core.getNet()
					.CreateRenmaiClient(mUserAccount);
			List<FriendEntity> shareFriendList = null;
			try {
				shareFriendList = renmaiClient.listCommonFriends(mUserId).friendList;
			} catch (ServerError e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}

			return shareFriendList;
		}

		@Override
		protected void onPostExecute(List<FriendEntity> result) {
			super.onPostExecute(result);
			// A null result keeps the earlier list, which starts empty, so the section stays
			// hidden after a failed fetch.
			if (result != null) {
				mFriendList = result;
			}

			refreshSelectList();
		}
	}

	private class ViewHolder {
		CheckBox checkBox;
		public TextView usernameTextView;
		public TextView userTitleTextView;
		public ImageView avatarView;
	}

	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are only stable while the list is
			// unchanged.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FriendEntity account=mFriendList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(ContactsAddActivity.this,
						R.layout.check_friend_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_friend);
				viewHolder.usernameTextView = (TextView) convertView
						.findViewById(R.id.user_name);
				viewHolder.userTitleTextView = (TextView) convertView
						.findViewById(R.id.user_title);
				viewHolder.avatarView = (ImageView) convertView
						.findViewById(R.id.avatar_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String nickName = account.friendName;
			if (TextUtils.isEmpty(nickName)) {
				nickName = account.localName;
			}
			// Without an avatar id, a text avatar is drawn from the display name; otherwise the
			// image is loaded from the server's avatar URL.
			if(!ChaoticUtil.hasAvatar(account.avatarID)){
				ChaoticUtil.setTextAvatar(viewHolder.avatarView, nickName);
			}else{
				ImageLoader.getInstance().displayImage(App.instance.getConfig()
						.serverSetting.getAvatarUrl(account.avatarID, null),
						viewHolder.avatarView, ChaoticUtil.getImageLoaderOption(15));
			}
			// Set on every bind because a recycled row still carries the tick of whichever friend
			// it showed before.
			viewHolder.checkBox.setChecked(mCheckedList.contains(account.userID));
			viewHolder.usernameTextView.setText(nickName);
			if(TextUtils.isEmpty(account.jobTitle)){
				// The placeholder is written back into the entity itself, so later binds and any
				// other reader of this entity see it as the job title.
				account.jobTitle="职业信息待完善";
			}
			viewHolder.userTitleTextView.setText(account.jobTitle);
			return convertView;
		}
	}

	private void refreshSelectList() {

		// The whole selection section, not only the list, is hidden when there are no shared
		// friends.
		if (mFriendList.size() == 0) {
			mFriendListLayout.setVisibility(View.GONE);
		} else {
			mFriendListLayout.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void sendAddContactRequest() {
		if (0 != mUserId) {
			AnalysisManager.addEvent(this, "10301");
			String memo = ListItemLib.getEditItemText(this, R.id.item_memo);
			App.core
					.getContactManager()
					.requestAddFriend(mUserId, ENUM_FRIEND_LEVEL.FRIEND_50,
							memo, mCheckedList);
			// The screen closes right after handing the request to the contact manager, without
			// waiting for a result here.
			finish();
		}
	}

	@Override
	public void initViews() {
		initBackButton(); // 有返回按钮

		mRequestMessageText = (EditText) findViewById(R.id.item_edit);
		mRequestMessageText.setText(getString(
				R.string.request_message_default, App.ActiveUser().name));

		mListView = (ListView) findViewById(R.id.comm_friend_list);
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.common_divider_line)));
		mListView.setDividerHeight(ChaoticUtil.dip2px(this, 0.5f));
		mFriendListLayout = (LinearLayout) findViewById(R.id.friend_select_layout);

		mAdapter = new FriendAdapter();
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long userId = mFriendList.get(position).userID;
				if (mCheckedList.contains(userId)) {
					// Removes by value rather than by index, since a user id is not a list
					// position.
					mCheckedList.remove(Long.valueOf(userId));
				} else {
					mCheckedList.add(userId);
				}
				refreshSelectList();
			}
		});

		Button sendBtn = ListItemLib.getItemButton(this, R.id.item_sendrequest);
		if (sendBtn != null) {
			sendBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action:
			sendAddContactRequest();
			break;
		}

		// The base handler runs for every click, including after the send branch has called
		// finish.
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_add);

		mActivityType = getIntent().getStringExtra("activity.type");
		String param = getIntent().getStringExtra("activity.param");
		if (!TextUtils.isEmpty(param)) {
			mUserId = Long.parseLong(param);
		}

		initViews();
		// Called before the fetch starts so the empty section is hidden from the first frame.
		refreshSelectList();

		// The string argument is ignored by doInBackground; the task reads mUserId instead.
		new RefreshShareFriendInfoSyncTask().execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
