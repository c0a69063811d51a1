/*
 * Shows a list of anonymous users for one user. showActivity puts two long ids into the intent,
 * and onCreate reads them back. initViews sets up the header and starts GetAnonymousListSyncTask.
 * That task asks the server for up to 10 user ids for the two ids, registers each id with the user
 * map manager, and on the UI thread passes the list to doRefreshFriendList. doRefreshFriendList
 * lays the ids out two to a row.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.FeedMultiViewHolder;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.ServerError;

import java.util.List;

import org.apache.thrift.TException;

public class AddTagAnonymousListActivity extends BaseAppActivity implements IView {

	private final static String LOGTAG = AddTagAnonymousListActivity.class
			.getSimpleName();

	// 过滤条件
	private long mUserId = 0;
	// 过滤起始点
	private long mAnonymousUserId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_anonymouslist);
		// Both ids default to 0 when the extra is absent. The keys must match the ones
		// showActivity writes.
		mUserId = getIntent().getLongExtra("activity.param", 0);
		mAnonymousUserId = getIntent().getLongExtra(
				"activity.param2", 0);
		initViews();
	}

	/**
	 * Builds an explicit intent that carries both ids under the keys onCreate reads, then starts
	 * it from the caller's context.
	 */
	public static void showActivity(Context context, long userId,
			long anonymousUserId) {
		Intent intent = new Intent();
		intent.setClass(context, AddTagAnonymousListActivity.class);
		intent.putExtra("activity.param", userId);
		intent.putExtra("activity.param2", anonymousUserId);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		TextView headTitleText = (TextView) findViewById(R.id.header_title);
		headTitleText.setText("匿名好友");

		ImageView btnBack = (ImageView) findViewById(R.id.button_back);
		// The activity itself handles the click; onClick finishes the activity for the back
		// button.
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);

		findViewById(R.id.action_button).setVisibility(View.GONE);

		// 加载后续数据
		new GetAnonymousListSyncTask().execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		}
	}

	/**
	 * The server call runs in doInBackground, off the UI thread. The result is kept in the
	 * listusers field so that onPostExecute, which runs on the UI thread, can build views from it.
	 */
	protected class GetAnonymousListSyncTask extends
			AsyncTask<String, Integer, String> {

		List<Long> listusers = null;

		@Override
		protected String doInBackground(String... params) {
			RenmaiClient renmaiClient = App.core.getNet().CreateRenmaiClient(
					mUserAccount);
			// If no client is created, nothing is fetched and listusers stays null, so the refresh
			// adds no rows.
			if (renmaiClient != null) {
				try {
					listusers = renmaiClient.listAnonymousUsers(mUserId,
							mAnonymousUserId, 10);
					// 增加默认
					if (listusers != null) {
						for (int i = 0; i < listusers.size(); i++) {
							// Every returned id is registered with the user map manager before the
							// rows that show it are built.
							App.core.getUserMapManager().getOrSetUser(
									listusers.get(i), true);
						}
					}
					Log.d(LOGTAG + " GetAnonymousListSyncTask "
							+ listusers.size());
				} catch (ServerError e) {
					e.printStackTrace();
				} catch (TException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			doRefreshFriendList(listusers);
		}

	}

	/**
	 * Pairs ids by position: an even index is held as the first id, and the odd index after it
	 * completes a row. For example, with ids [a, b, c]: i=0 holds a, i=1 adds row (a, b), and i=2
	 * holds c and, because it is last, adds row (c, 0). An even count gives only full pairs, and
	 * an empty or null list adds nothing.
	 */
	private void doRefreshFriendList(List<Long> listusers) {
		LinearLayout relationLayout = (LinearLayout) findViewById(R.id.relation_layout);
		if (relationLayout != null && listusers != null) {
			long firstUserId = 0;
			for (int i = 0; i < listusers.size(); i++) {
				if (i % 2 == 1) {
					long secondUserId = listusers.get(i);
					View feedRelationView = View.inflate(this,
							R.layout.relation_feed_layout, null);
					FeedMultiViewHolder.FeedSubRelationHolder feedRelationHolder = new FeedMultiViewHolder.FeedSubRelationHolder(
							feedRelationView, this);
					feedRelationHolder.refresh(firstUserId, secondUserId, ENUM_FEED_TYPE.REG);
					relationLayout.addView(feedRelationView);
				} else {
					firstUserId = listusers.get(i);
					if (i == listusers.size() - 1) {
						View feedRelationView = View.inflate(this,
								R.layout.relation_feed_layout, null);
						FeedMultiViewHolder.FeedSubRelationHolder feedRelationHolder = new FeedMultiViewHolder.FeedSubRelationHolder(
								feedRelationView, this);
						// An odd final id is shown alone, with 0 passed as the second user.
						feedRelationHolder.refresh(firstUserId, 0, ENUM_FEED_TYPE.REG);
						relationLayout.addView(feedRelationView);
					}
				}
			}
		}
	}
}
