/*
 * Lists the user's stored actions, read from disk once when the screen is created. Each row shows
 * the acting user's avatar, name and relative time, plus either a praise icon or the comment text.
 * Tapping a row opens the detail of that action's feed, and the back button closes the screen.
 * Each time the screen resumes, an empty list is saved through the action manager and the adapter
 * redraws from the list already held in mActions.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.ActionEntity;
import com.talbenor.dragonvein.view.MKTextView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.UserEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionListActivity extends BaseAppActivity {

	private ListView mListView;
	private List<ActionEntity> mActions;
	private ActionAdapter mActionAdapter;

	public static void openActionListActivity(Context context) {
		Intent intent = new Intent(context, ActionListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Reads mActions each time the list asks for rows instead of holding a copy, so getCount
	 * follows the list's current size on every redraw.
	 */
	private class ActionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mActions.size();
		}

		@Override
		public Object getItem(int position) {
			return mActions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the click handler below uses the position, not
			// this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ActionEntity action = mActions.get(position);
			// A null convertView means a new row, so the layout is inflated and its child views
			// are cached in a ViewHolder tag. A recycled row gets its holder back from the tag, so
			// findViewById runs once per row view rather than on every bind.
			if (convertView == null) {
				convertView = View.inflate(ActionListActivity.this,
						R.layout.row_action_item, null);
				holder = new ViewHolder();
				holder.actionContentView = (MKTextView) convertView
						.findViewById(R.id.action_content);
				holder.actionTimeView = (TextView) convertView
						.findViewById(R.id.action_time);
				holder.actionTypeView = (ImageView) convertView
						.findViewById(R.id.action_type);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.action_avatar);
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.action_user_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserEntity user = App.core.getUserMapManager().getOrSetUser(
					action.getUserID(), false);
			ChaoticUtil.setAvatarView(holder.avatarView, user);
			// Avatar, text, time and name are set on every bind because a recycled row still shows
			// the previous action.
			holder.actionContentView.setEmojiSize(19);
			holder.actionContentView.setText(ChaoticUtil.getCommentSpannableString(action.getShowText(),ActionListActivity.this));
			holder.actionTimeView.setText(ChaoticUtil.getTimeShowText(new Date(
					action.getTimestamp()), true));
			holder.userNameView.setText(user.UserName);

			// A praise shows only the type icon and hides the text; a comment shows the text and
			// hides the icon.
			switch (action.getActionType()) {
			case PRAISE_FEED:
				holder.actionTypeView.setVisibility(View.VISIBLE);
				holder.actionContentView.setVisibility(View.GONE);
				break;
			case COMMENT:
				holder.actionTypeView.setVisibility(View.GONE);
				holder.actionContentView.setVisibility(View.VISIBLE);
				break;
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView avatarView;
			private TextView userNameView;
			private TextView actionTimeView;
			private MKTextView actionContentView;
			private ImageView actionTypeView;
		}

	}

	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(R.string.about_me);

		findViewById(R.id.action_text).setVisibility(View.GONE);

		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_back.setVisibility(View.VISIBLE);

		View actionButton = findViewById(R.id.action_button);
		actionButton.setVisibility(View.GONE);
	}

	private void initVeiws() {
		mListView = (ListView) findViewById(R.id.action_list);
		mActionAdapter = new ActionAdapter();
		// The adapter above asks for mActions only once the list requests rows, which starts after
		// setAdapter below, so assigning the list here is in time.
		mActions = App.core.getUserActionManager()
				.getUserActionListFromDisk(this);
		Log.d("Action", "mActions ==" + mActions.size());
		mListView.setAdapter(mActionAdapter);
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.common_divider_line)));
		// The divider is 0.5 dp, converted to pixels for this screen's density.
		mListView.setDividerHeight(ChaoticUtil.dip2px(this, 0.5f));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mActions directly, since no header views are added to the
				// list; the action's feed id selects the feed to open.
				ActionEntity action = mActions.get(position);
				FeedDetailActivity.opendFeedDetail(ActionListActivity.this,
						action.getFeedID());
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_list);

		initVeiws();
		initTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, after onCreate has filled mActions; the adapter is then told to
		// redraw from mActions.
		App.core.getUserActionManager().saveActionList(this,
				new ArrayList<ActionEntity>());
		mActionAdapter.notifyDataSetChanged();
	}

}
