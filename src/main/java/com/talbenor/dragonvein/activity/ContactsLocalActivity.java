/*
 * Lists the phone's system contacts kept in local storage and lets the user filter them by name.
 * onCreate builds the per-instance state, registers a logout receiver and calls initViews.
 * initViews loads the contact list, importing system contacts first when an "activity.type" extra
 * is present, and wires up the search box. Each edit of the search text runs a
 * SearchFriendSyncTask, which filters a copy of the full list off the UI thread and then points
 * the adapter at either the filtered list or the full list. The item click handler reads the same
 * keyword and search-list fields to decide which list a tapped position indexes into.
 */
package com.talbenor.dragonvein.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.SysContactsListAdapter;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.libs.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactsLocalActivity extends BaseAppActivity implements IView {

	private static final String LOGTAG = ContactsLocalActivity.class
			.getSimpleName();
	/**
	 * Created in initContactList only when the contact list is non-null; the search task and the
	 * click handler use it afterwards.
	 */
	private SysContactsListAdapter mAdapter = null;

	private ListView mListView = null;

	/**
	 * Per-instance screen state held in the base class's mInstanceStateData field. Every access
	 * casts that field back to this type, so it must be assigned before initViews or the search
	 * task touch it.
	 */
	private class ContactsLocalInstanceData extends InstanceStateData {
		private List<Contact> mListContacts = null;
		private List<Contact> mSearchContacts = null;
		/**
		 * Set together with mSearchContacts when a search completes. A non-empty keyword makes
		 * item clicks index into the search results instead of the full list.
		 */
		private String mSearchKeyWord = null;
		///获取额好友信息
		private List<Contact> mFriendsD1 = null;

	}

	/**
	 * Empties and drops the full contact list; called before reloading in initContactList and
	 * again from onDestroy. Any exception from clear is printed and swallowed, and in that case
	 * the field keeps its reference because the null assignment is skipped.
	 */
	private void clear() {
		if (((ContactsLocalInstanceData) mInstanceStateData).mListContacts != null) {
			try {
				((ContactsLocalInstanceData) mInstanceStateData).mListContacts
						.clear();
				((ContactsLocalInstanceData) mInstanceStateData).mListContacts = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or the
		// platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_contact_mobile);

		// Created before initViews because initContactList and the search task cast and
		// dereference this field.
		mInstanceStateData = new ContactsLocalInstanceData();
		createBroadcastReceiver();
		initTitle(idStr(R.string.localcontacts));
		initBackButton();
		initViews();
	}

	/**
	 * Takes focus off the search box and hides the soft keyboard bound to its window token; does
	 * nothing if the layout has no search box.
	 */
	private void closeSearchImeWindow1() {
		View searchEdit = findViewById(R.id.edit_search);
		if (searchEdit != null) {
			searchEdit.clearFocus();
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(this.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Shows the list and hides the hint layout only when the full contact list holds at least one
	 * entry; a null or empty list shows the hint instead. For example, with no "activity.type"
	 * extra the list stays null, so the hint appears.
	 */
	private void checkNoContactHint() {
		View layout = findViewById(R.id.layout_hint);
		if (((ContactsLocalInstanceData) mInstanceStateData).mListContacts != null) {
			if (((ContactsLocalInstanceData) mInstanceStateData).mListContacts
					.size() > 0) {
				if (mListView != null)
					mListView.setVisibility(View.VISIBLE);
				if (layout != null)
					layout.setVisibility(View.GONE);
				return;
			}
		}

		if (mListView != null) {
			mListView.setVisibility(View.GONE);
			if (layout != null)
				layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Routes the search mask and the cancel button to this activity's onClick, and runs a filter
	 * task after every edit of the search text. Missing views are skipped without error.
	 */
	private void initSearchEdit() {

		View layout_masksearch = findViewById(R.id.layout_masksearch);
		if (layout_masksearch != null)
			layout_masksearch.setOnClickListener(this);

		View button_search = findViewById(R.id.btn_cancelsearch);
		if (button_search != null)
			button_search.setOnClickListener(this);

		EditText ed_search = (EditText) findViewById(R.id.edit_search);
		if (ed_search != null) {

			ed_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// An empty string, for example after the cancel button clears the box, makes
					// the task restore the full list.
					Log.d(LOGTAG + " afterTextChanged " + s.toString());
					// Every text change starts its own task; each sets the search list and keyword
					// in onPostExecute.
					new SearchFriendSyncTask().execute(s.toString());
				}

			});

		}
	}

	/**
	 * Reloads the data behind the screen, clearing the previous list first. Only when the intent
	 * carries an "activity.type" extra are system contacts imported for mUserAccount and the full
	 * local list read back; otherwise the list stays null and the empty hint is shown.
	 */
	private void initContactList() {

		mListView = (ListView) findViewById(R.id.contacts_list);
		this.clear();

		mActivityType = this.getIntent().getStringExtra("activity.type");
		Log.d(LOGTAG + mActivityType);

		if (mActivityType != null) {
			App.core.getContactManager().importContactsToLocal(mUserAccount);

			((ContactsLocalInstanceData) mInstanceStateData).mListContacts = App.core
					.getContactManager().getAllLocalSysContact();

		}
		//获取好友列表信息
		((ContactsLocalInstanceData) mInstanceStateData).
				mFriendsD1=App.core.getContactManager().getAllFriendD1();
		// The adapter and the click listener are installed only when a list was loaded, so a null
		// list leaves the list view without an adapter.
		if (((ContactsLocalInstanceData) mInstanceStateData).mListContacts != null) {
			Log.d(LOGTAG,
					"mContacts size ==="
							+ ((ContactsLocalInstanceData) mInstanceStateData).mListContacts
									.size());
			mAdapter = new SysContactsListAdapter(this,(List)(((ContactsLocalInstanceData) mInstanceStateData).mListContacts));
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					// The position is taken from whichever list the adapter was last given: the
					// search results while a keyword is active and they exist, otherwise the full
					// list. onPostExecute shows the search list in exactly that case.
					if ((!TextUtils
							.isEmpty(((ContactsLocalInstanceData) mInstanceStateData).mSearchKeyWord))
							&& (((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts != null))
						App.core.getContactManager().viewSysContactCard(
								ContactsLocalActivity.this,
								((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts
										.get(position));
					else
						App.core.getContactManager().viewSysContactCard(
								ContactsLocalActivity.this,
								((ContactsLocalInstanceData) mInstanceStateData).mListContacts
										.get(position));
				}
			});
		}

		checkNoContactHint();
	}

	@Override
	public void initViews() {
		initBackButton();
		initContactList();
		initSearchEdit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Swaps the tappable search mask for the real search bar, focuses the text box and forces
		// the soft keyboard open.
		case R.id.layout_masksearch:

			View layout_searchedit = findViewById(R.id.layout_search);
			if (layout_searchedit != null) {
				layout_searchedit.setVisibility(View.VISIBLE);
			}

			View searchmask = findViewById(R.id.layout_masksearch);
			if (searchmask != null) {
				searchmask.setVisibility(View.GONE);
			}

			EditText sedit = (EditText) findViewById(R.id.edit_search);
			if (sedit != null) {

				sedit.requestFocus();
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(this.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(sedit, InputMethodManager.SHOW_FORCED); // 显示键盘
				}
			}

			break;

		// Clearing the text fires afterTextChanged with an empty string, and that task restores
		// the full list. The keyboard is then hidden and the mask is shown again in place of the
		// search bar.
		case R.id.btn_cancelsearch:

			EditText searchEdt = (EditText) findViewById(R.id.edit_search);
			if (searchEdt != null) {
				searchEdt.getEditableText().clear();
			}
			this.closeSearchImeWindow1();
			searchmask = findViewById(R.id.layout_masksearch);
			if (searchmask != null) {
				searchmask.setVisibility(View.VISIBLE);
			}

			View layout_search = findViewById(R.id.layout_search);
			if (layout_search != null) {
				layout_search.setVisibility(View.GONE);
			}

			break;

		}
		// Every click, including the two search ids, is also passed on to the base class.
		super.onClick(v);
	}

	/**
	 * Filters contacts by display name. onPreExecute and onPostExecute run on the UI thread and
	 * touch the shared instance state, while doInBackground reads only the private copy. A result
	 * of "search" marks a non-empty keyword, and null means the search was cleared.
	 */
	protected class SearchFriendSyncTask extends
			AsyncTask<String, Integer, String> {

		private List<Contact> mAll = null;
		private List<Contact> mFound = null;
		private String mKeyWord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Copies the full list on the UI thread so the background loop never iterates the
			// shared list. If that list is null, mAll stays null and a non-empty search finds no
			// matches.
			if (((ContactsLocalInstanceData) mInstanceStateData).mListContacts != null)
				mAll = new ArrayList<Contact>(((ContactsLocalInstanceData) mInstanceStateData).mListContacts);
		}

		protected String doInBackground(String... params) {

			if (TextUtils.isEmpty(params[0])) {
				return null;
			} else {
				mFound = new ArrayList<Contact>();
				mKeyWord = params[0];
				if (mAll != null) {

					// Matching is a case-insensitive substring test. The keyword "Li" becomes
					// "li", so "Alice" matches because "alice" contains it, while "Bob" does not.
					final String lowersearchkey = mKeyWord
							.toLowerCase();
					for (int i = 0; i < mAll
							.size(); i++) {
						final Contact friend = mAll
								.get(i);
						final String name = friend.getDisplayName();
						// Contacts with an empty or null display name are never matched.
						if (!TextUtils.isEmpty(name))
							if (name.toLowerCase().indexOf(lowersearchkey) >= 0)
								mFound
										.add(friend);

					}
				}
			}

			Log.d(LOGTAG + " SearchFriendSyncTask doInBackground " + params[0]);
			return "search";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A completed search stores the keyword and its results and shows the results, even
			// when nothing matched. mFound is never null on this path, so the early return is
			// always taken.
			if ("search".equals(result)) {
				((ContactsLocalInstanceData) mInstanceStateData).mSearchKeyWord = mKeyWord;
				((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts = mFound;
				AnalysisManager.addEvent(ContactsLocalActivity.this, "10502");
				if (((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts != null) {

					mAdapter.updateListView(((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts);
					mAdapter.notifyDataSetChanged();

					return;
				}
			}

			// Reached only for an empty keyword: the search state is dropped and the adapter is
			// pointed back at the full list.
			if (((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts != null)
				((ContactsLocalInstanceData) mInstanceStateData).mSearchContacts
						.clear();
			((ContactsLocalInstanceData) mInstanceStateData).mSearchKeyWord = null;
			mAdapter.updateListView(((ContactsLocalInstanceData) mInstanceStateData).mListContacts);
			mAdapter.notifyDataSetChanged();



		}
	}

	/**
	 * Registers a receiver, stored in the base class's mActivityBroadcastReceiver field, that
	 * closes this screen when the "com.user.logout" broadcast arrives.
	 */
	private void createBroadcastReceiver() {

		mActivityBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("com.user.logout")) {
					ContactsLocalActivity.this.finish();
				}

			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.user.logout");
		this.registerReceiver(mActivityBroadcastReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		// Releases the contact list before the base class tears down the activity.
		this.clear();
		super.onDestroy();
	}
}
