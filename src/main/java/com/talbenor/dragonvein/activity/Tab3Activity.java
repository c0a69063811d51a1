/*
 * Shows a contacts tab with three entries that open the phone-contact, friend and friend-of-friend
 * screens, each showing its count, plus a search mode over all three sources. Each edit of the
 * search box starts a SearchFriendSyncTask. For a new keyword, the task filters the cached phone
 * contacts and first-degree friends by display name, then asks the server for a page of
 * second-degree matches. Its onPostExecute replaces or extends the result list and switches the
 * visible panels. When the footer scrolls into view, the same keyword is sent again to fetch the
 * next page, and the cached lists and SearchFriendD2Session in mInstanceStateData are shared
 * between the UI thread and the background task.
 */
package com.talbenor.dragonvein.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.ContactsListAdapter;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.Log;

import java.util.ArrayList;
import java.util.List;

public class Tab3Activity
		extends BaseAppActivity
		implements IView, View.OnTouchListener, AbsListView.OnScrollListener {
	private final static String LOGTAG = Tab3Activity.class.getSimpleName();
	
	/**
	 * Created on the first non-empty result, bound to the result list, and kept for later
	 * searches.
	 */
	private ContactsListAdapter mAdapter = null;
	private ListView mListView = null;
	/**
	 * Footer row is added once, shown when the list bottom is reached during a search, and hidden
	 * when any task finishes.
	 */
	private View mListViewActive_footer = null;
	/**
	 * Rows shown by the list: replaced on a new keyword, appended for the next page, emptied on
	 * cancel.
	 */
	private List<Contact> mSearchResultContacts = null;
	/**
	 * Set to 1 when a scroll starts a page request and lowered by one in every onPostExecute; a
	 * page is requested only while it is zero or below.
	 */
	private int mSearchFriendListLock = 0;
	
	/**
	 * 保存联系人数据列表
	 */
	private class Tab3InstanceData extends BaseAppActivity.InstanceStateData {
		/**
		 * Phone contacts loaded by the first new-keyword search and reused for later keywords.
		 */
		private List<Contact> mListContacts_Local = null;
		/**
		 * First-degree friends cached the same way, except that an empty cache is dropped and
		 * fetched again.
		 */
		private List<Contact> mListContacts_D1 = null;
		/**
		 * Created by the first task that runs.
		 */
		private SearchFriendD2Session mSearchSession = null;
	}
	
	/**
	 * 好友的好友的搜索会话
	 */
	private class SearchFriendD2Session {
		/**
		 * Keyword whose server pages are being fetched, stored as typed; null while no search is
		 * active.
		 */
		private String keyword = null;
		/**
		 * Offset of the next server page; only server rows move it.
		 */
		private int startIndex = 0;
		/**
		 * Number of server rows asked for per call.
		 */
		private int count = 25;
		/**
		 * Count of first-degree matches for the current keyword, reset when the keyword changes.
		 */
		private int friendD1SearchCount = 0;
		private int friendLocalSearchCount = 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		// A fresh holder, so the cached lists and the session start empty for each created
		// activity; the task and the scroll callback cast it to Tab3InstanceData.
		mInstanceStateData = new Tab3InstanceData();
		initViews();
		// once: a text watcher added on each resume would run each edit's search again
		initSearchEdit();
	}
	
	/**
	 * Drops focus from the search box and hides the soft keyboard through its window token; runs
	 * when a result is tapped and when search is cancelled.
	 */
	private void closeSearchImeWindow1() {
		View search = findViewById(R.id.edit_search);
		if (null != search) {
			search.clearFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the search layout is visible leaves search mode and consumes the key instead
		// of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View search = findViewById(R.id.layout_search);
			if (null != search && View.VISIBLE == search.getVisibility()) {
				cancelSearchMode();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Creates the list on first use so this getter never returns null; the task also reads the
	 * field directly and may replace it with the manager's list.
	 */
	private List<Contact> getListContacts_Local() {
		Tab3InstanceData data = (Tab3InstanceData)mInstanceStateData;
		if (null == data.mListContacts_Local) {
			data.mListContacts_Local = new ArrayList<Contact>();
		}
		return data.mListContacts_Local;
	}
	
	private List<Contact> getListContacts_D1() {
		Tab3InstanceData data = (Tab3InstanceData)mInstanceStateData;
		if (null == data.mListContacts_D1) {
			data.mListContacts_D1 = new ArrayList<Contact>();
		}
		return data.mListContacts_D1;
	}
	
	/**
	 * Lazily created, so onPostExecute can clear or append without a null check.
	 */
	private List<Contact> getSearchResultContacts() {
		if (null == mSearchResultContacts) {
			mSearchResultContacts = new ArrayList<Contact>();
		}
		return mSearchResultContacts;
	}
	
	/**
	 * 初始化视图结构及加载数据
	 */
	public void initViews() {
		// Runs from onCreate and again from every resume, so the three counts are redrawn each
		// time the tab returns.
		LinearLayout item = ListItemLib
			.initTextListItem(this, R.id.item_contact, R.drawable.icon_contact01, "手机联系人", null);
		if (null != item) {
			item.setOnClickListener(this);
			// A count of 0 or 1 is read again from storage; 2 or more is kept as cached in the
			// account.
			if (2 > mUserAccount.sysContactCount) {
				mUserAccount.sysContactCount = DVStorage.getContactCount();
			}
			ListItemLib.initItemTitleHint(item, "(" + mUserAccount.sysContactCount + ")");
		}
		
		item = ListItemLib.initTextListItem(this, R.id.item_friend, R.drawable.icon_contact02, "朋友", null);
		if (null != item) {
			item.setOnClickListener(this);
			ListItemLib.initItemTitleHint(item, "(" + mUserAccount.friendD1Count + ")");
		}
		
		item = ListItemLib
			.initTextListItem(this, R.id.item_friendd2, R.drawable.icon_contact03, "朋友的朋友", null);
		if (null != item) {
			item.setOnClickListener(this);
			ListItemLib.initItemTitleHint(item, "(" + mUserAccount.friendD2Count + ")");
		}
		
		initContactList();
	}
	
	private void initContactList() {
		// Runs on each initViews call; the null check keeps a single footer, while the listeners
		// are simply set again.
		mListView = (ListView)findViewById(R.id.contacts_list);
		if (null != mListView) {
			if (null == mListViewActive_footer) {
				mListViewActive_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
				mListViewActive_footer.setVisibility(View.GONE);
				mListView.addFooterView(mListViewActive_footer);
			}
			mListView.setOnTouchListener(this);
			mListView.setOnScrollListener(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Tab3Activity.this.closeSearchImeWindow1();
					// Position indexes the search results, which are also the adapter's data. The
					// footer row sits past the results and opens nothing.
					if (null != mSearchResultContacts && position < mSearchResultContacts.size()) {
						App.core.getContactManager()
							.viewContactCard(Tab3Activity.this, mSearchResultContacts.get(position));
					}
				}
			});
		}
	}
	
	private void initSearchEdit() {
		// The mask entry and the cancel button are routed to onClick; the edit box gets editor,
		// focus and text listeners.
		View searchable = findViewById(R.id.layout_masksearch);
		if (null != searchable) {
			searchable.setOnClickListener(this);
		}
		
		searchable = findViewById(R.id.btn_cancelsearch);
		if (null != searchable) {
			searchable.setOnClickListener(this);
		}
		
		EditText search = (EditText)findViewById(R.id.edit_search);
		if (null != search) {
				search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					if (null != keyEvent) {
						Log.d(LOGTAG + "setOnEditorActionListener" + actionId + " _ " + keyEvent.getAction());
					}
					// Returning false leaves the IME action to default handling; this listener
					// only logs.
					return false;
				}
				});
				search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						Log.d(LOGTAG + "onFocusChange true ");
					}
					else {
						Log.d(LOGTAG + "onFocusChange false ");
					}
				}
			});
			
			// Every change, including the clear done by cancelSearchMode, starts a new task; empty
			// text leads to a null mode, which restores the idle panels.
			search.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					Log.d(LOGTAG + "TextChangedListener ");
					// A null Editable searches with an empty keyword, handled the same way as
					// cleared text.
					if (null == s) {
						new SearchFriendSyncTask().execute("");
					} else {
						View hint = findViewById(R.id.hint_searchmask);
						if (null != hint) {
							hint.setVisibility(View.INVISIBLE);
						}
						
						// The searching indicator stays up until onPostExecute hides it.
						View hintSearching = findViewById(R.id.layout_searching);
						if (null != hintSearching) {
							hintSearching.setVisibility(View.VISIBLE);
						}
						
						// 开始重置搜索结果
						new SearchFriendSyncTask().execute(s.toString());
					}
				}
				@Override
				public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_contact: {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ContactsLocalActivity.class);
			intent.putExtra("activity.type", "activity.type.localcontact");
			startActivity(intent);
			break;
		}
		case R.id.item_friend: {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ContactsDistOneActivity.class);
			intent.putExtra("activity.type", "activity.type.degreeone");
			intent.putExtra("title", "朋友");
			startActivity(intent);
			break;
		}
		case R.id.item_friendd2: {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ContactsDegreeTwoActivity.class);
			intent.putExtra("activity.type", "activity.type.degreetwo");
			intent.putExtra("title", "朋友的朋友");
			startActivity(intent);
			break;
		}
		case R.id.layout_masksearch: {
			openSearchMode();
			break;
		}
		case R.id.btn_cancelsearch: {
			cancelSearchMode();
			break;
		}
			default: {
			}
		}
		
		// Every click, whether or not a case above handled it, is also passed to the base
		// activity.
		super.onClick(v);
	}
	
	protected void openSearchMode() {
		// Swaps the mask entry for the search layout, shows the plain hint, focuses the edit box
		// and forces the keyboard open.
		View search = findViewById(R.id.layout_search);
		if (null != search) {
			search.setVisibility(View.VISIBLE);
		}
		
		View hintSearching = findViewById(R.id.layout_searching);
		if (null != hintSearching) {
			hintSearching.setVisibility(View.INVISIBLE);
		}
		
		View hint = findViewById(R.id.hint_searchmask);
		if (null != hint) {
			hint.setVisibility(View.VISIBLE);
		}
		
		View searchable = findViewById(R.id.layout_masksearch);
		if (null != searchable) {
			searchable.setVisibility(View.GONE);
		}
		
		search = findViewById(R.id.edit_search);
		if (null != search) {
			search.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
			}
		}
		
		search = findViewById(R.id.layout_searchmask);
		if (null != search) {
			search.setVisibility(View.VISIBLE);
			// Clicks on this layout reach onClick, which has no case for its id, so only
			// super.onClick handles them.
			search.setOnClickListener(this);
		}
		
		TextView txtHint = (TextView)findViewById(R.id.txt_searchhint);
		if (null != txtHint) {
			txtHint.setText(idStr(R.string.search_hint));
		}
	}
	
	protected void cancelSearchMode() {
		EditText sourceEdit = (EditText)findViewById(R.id.edit_search);
		if (null != sourceEdit) {
			// Clearing the text fires the text watcher, which queues an empty-keyword task that
			// shows the idle panels when it finishes.
			sourceEdit.getEditableText().clear();
		}
		closeSearchImeWindow1();
		
		View searchable = findViewById(R.id.layout_masksearch);
		if (null != searchable) {
			searchable.setVisibility(View.VISIBLE);
			searchable.requestFocus();
		}
		
		View search = findViewById(R.id.layout_search);
		if (null != search) {
			search.setVisibility(View.GONE);
		}
		
		search = findViewById(R.id.layout_searchmask);
		if (null != search) {
			search.setVisibility(View.GONE);
		}
		
		search = findViewById(R.id.contacts_list);
		if (null != search) {
			search.setVisibility(View.GONE);
		}
		
		search = findViewById(R.id.layout_contactgroups);
		if (null != search) {
			search.setVisibility(View.VISIBLE);
		}
		
		if (null != mSearchResultContacts) {
			mSearchResultContacts.clear();
		}
		
		// Resetting the keyword under the session lock makes a task still waiting on the server
		// see a changed keyword and leave startIndex alone.
		if (null != ((Tab3InstanceData)mInstanceStateData).mSearchSession) {
			synchronized (((Tab3InstanceData)mInstanceStateData).mSearchSession) {
				((Tab3InstanceData)mInstanceStateData).mSearchSession.keyword = null;
				((Tab3InstanceData)mInstanceStateData).mSearchSession.startIndex = 0;
				((Tab3InstanceData)mInstanceStateData).mSearchSession.friendD1SearchCount = 0;
			}
		}
	}
	
	/**
	 * Returns a mode: null for an empty keyword, "search2" for a new keyword whose local and
	 * friend matches were rebuilt, and "search" for a further page of the same keyword.
	 */
	protected class SearchFriendSyncTask
			extends AsyncTask<String, Integer, String> {
		/**
		 * Rows found by this run only; stays null for an empty keyword, which onPostExecute checks
		 * before copying.
		 */
		private List<Contact> mSearchContacts2 = null;
		
		@Override
		protected String doInBackground(String... params) {
			String mode = null;
			// The text watcher passes the edited text; the scroll handler passes the session
			// keyword.
			String keyword = params[0];
		
			if (null == ((Tab3InstanceData)mInstanceStateData).mSearchSession) {
				((Tab3InstanceData)mInstanceStateData).mSearchSession = new SearchFriendD2Session();
			}
			
			// Empty text ends the session, with keyword null and startIndex 0; no rows are
			// collected and the mode stays null.
			if (TextUtils.isEmpty(keyword)) {
				((Tab3InstanceData)mInstanceStateData).mSearchSession.keyword = null;
				((Tab3InstanceData)mInstanceStateData).mSearchSession.startIndex = 0;
			} else {
				mSearchContacts2 = new ArrayList<Contact>();
				// A keyword different from the session's starts over from offset 0; the same
				// keyword, as sent by the scroll handler, skips local filtering and only fetches
				// the next server page.
				if (! keyword.equals(((Tab3InstanceData)mInstanceStateData).mSearchSession.keyword)) {
					((Tab3InstanceData)mInstanceStateData).mSearchSession.keyword = keyword;
					((Tab3InstanceData)mInstanceStateData).mSearchSession.startIndex = 0;
					((Tab3InstanceData)mInstanceStateData).mSearchSession.friendD1SearchCount = 0;
					((Tab3InstanceData)mInstanceStateData).mSearchSession.friendLocalSearchCount = 0;
					
					//　优先查询本机电话簿
					
					if (null == ((Tab3InstanceData)mInstanceStateData).mListContacts_Local) {
						// The phone book is fetched only while no cached list exists; a non-null
						// result, even an empty one, is then reused.
						List<Contact> assist = App.core.getContactManager().getAllLocalSysContact();
						if (null != assist) {
							((Tab3InstanceData)mInstanceStateData).mListContacts_Local = assist;
						}
					}
					if (null != ((Tab3InstanceData)mInstanceStateData).mListContacts_Local) {
						Contact person = null;
						String name = null;
						// Matching is a case-insensitive substring test on the display name: with
						// keyword "Li", "Alice" matches at index 1 and "Bob" gives -1. The session
						// keeps the keyword as typed.
						keyword = keyword.toLowerCase();
						for (int i = 0; i<((Tab3InstanceData)mInstanceStateData).mListContacts_Local.size(); i++) {
							person = ((Tab3InstanceData)mInstanceStateData).mListContacts_Local.get(i);
							name = person.getDisplayName();
							if (! TextUtils.isEmpty(name) && 0 <= name.toLowerCase().indexOf(keyword)) {
								mSearchContacts2.add(person);
								((Tab3InstanceData)mInstanceStateData).mSearchSession.friendLocalSearchCount = ((Tab3InstanceData)mInstanceStateData).mSearchSession.friendLocalSearchCount + 1;
							}
						}
					}
					
					// 查询我的朋友中的已经保存的数据结果
					if (null != ((Tab3InstanceData)mInstanceStateData).mListContacts_D1 && 1 > ((Tab3InstanceData)mInstanceStateData).mListContacts_D1.size()) {
						((Tab3InstanceData)mInstanceStateData).mListContacts_D1 = null;
					}
					// An empty cached friend list was cleared just above, so it is fetched again
					// here instead of staying empty.
					if (null == ((Tab3InstanceData)mInstanceStateData).mListContacts_D1) {
						List<Contact> assist1 = App.core.getContactManager().getAllFriendD1();
						if (null != assist1) {
							((Tab3InstanceData)mInstanceStateData).mListContacts_D1 = assist1;
						}
					}
					// First-degree matches are added after the local ones, so local rows come
					// first in mSearchContacts2.
					if (null != ((Tab3InstanceData)mInstanceStateData).mListContacts_D1) {
						Contact person1 = null;
						String name1 = null;
						String keyword1 = keyword.toLowerCase();
						for (int i1 = 0; i1<((Tab3InstanceData)mInstanceStateData).mListContacts_D1.size(); i1++) {
							person1 = ((Tab3InstanceData)mInstanceStateData).mListContacts_D1.get(i1);
							name1 = person1.getDisplayName();
							if (! TextUtils.isEmpty(name1) && 0 <= name1.toLowerCase().indexOf(keyword1)) {
								mSearchContacts2.add(person1);
								((Tab3InstanceData)mInstanceStateData).mSearchSession.friendD1SearchCount = ((Tab3InstanceData)mInstanceStateData).mSearchSession.friendD1SearchCount + 1;
							}
						}
					}
				
					// The caller can then tell that the shown list must be replaced rather than
					// extended.
					mode = "search2";
				} else {
					mode = "search";
				}
	
				// startIndex advances by the server rows only. For a new keyword with 3 local, 2
				// first-degree and 25 server matches, the next page starts at 25, then at 50.
				SearchFriendD2Session session = ((Tab3InstanceData)mInstanceStateData).mSearchSession;
				String sessionKeyword;
				int start;
				// Keyword and offset are read together under the lock, so the server call gets a
				// matching pair even if cancelSearchMode resets the session meanwhile.
				synchronized (session) {
					sessionKeyword = session.keyword;
					start = session.startIndex;
				}
				if (! TextUtils.isEmpty(sessionKeyword)) {
					// Rows held before the server call; the size difference afterwards is the
					// number of server rows.
					int found = mSearchContacts2.size();
					new FriendUtils().searchFriendsD2FromServer(
						null,
						mUserAccount,
						sessionKeyword,
						start,
						session.count,
						mSearchContacts2);
					
					synchronized (session) {
						// Skipped when the keyword changed during the call, so an old page does
						// not move the offset kept for the new keyword.
						if (sessionKeyword.equals(session.keyword)) {
							session.startIndex = start + mSearchContacts2.size() - found;
						}
					}
				}
			}
			
			return mode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Releases the page request started by the scroll handler; the footer is hidden
			// whatever the mode.
			mSearchFriendListLock--;
			if (null != mListViewActive_footer) {
				mListViewActive_footer.setVisibility(View.GONE);
			}
			// A new keyword replaces the earlier rows, while "search" keeps them so pages
			// accumulate.
			if ("search2".equals(result)) {
				getSearchResultContacts().clear();
			}
			
			if ("search".equals(result) || "search2".equals(result)) {
				AnalysisManager.addEvent(Tab3Activity.this, "10501"); // 搜索
				
				if (null != mSearchContacts2) {
					for (int i = 0; i<mSearchContacts2.size(); i++) {
						getSearchResultContacts().add(mSearchContacts2.get(i));
					}
				}
				// Any rows at all show the list and hide the groups; none shows the no-result hint
				// instead.
				if (getSearchResultContacts().size() > 0) {
					ListView list = (ListView)findViewById(R.id.contacts_list);
					if (list != null) {
						list.setVisibility(View.VISIBLE);
					}
					
					View nosearchable = findViewById(R.id.layout_contactgroups);
					if (null != nosearchable) {
						nosearchable.setVisibility(View.GONE);
					}
					
					View hintSearching = findViewById(R.id.layout_searching);
					if (null != hintSearching) {
						hintSearching.setVisibility(View.INVISIBLE);
					}
					
					if (null != mSearchResultContacts) {
						// The adapter is built once over the result list; later runs only update
						// and notify it.
						if (null == mAdapter && null != list) {
							mAdapter = new ContactsListAdapter(Tab3Activity.this, getSearchResultContacts());
							mAdapter.isShowRelationIco=true;//显示好友关系图标
							list.setAdapter(mAdapter);
						}
						mAdapter.updateListView(getSearchResultContacts());
						mAdapter.notifyDataSetChanged();
					}
				}
				else {
					ListView list = (ListView)findViewById(R.id.contacts_list);
					if (list != null) {
						list.setVisibility(View.GONE);
					}
					
					View nosearchable = findViewById(R.id.layout_contactgroups);
					if (null != nosearchable) {
						nosearchable.setVisibility(View.VISIBLE);
					}
					
					View hintSearching = findViewById(R.id.hint_searchmask);
					if (null != hintSearching) {
						hintSearching.setVisibility(View.VISIBLE);
					}
					
					hintSearching = findViewById(R.id.layout_searching);
					if (null != hintSearching) {
						hintSearching.setVisibility(View.INVISIBLE);
					}

					TextView txtHint = (TextView)findViewById(R.id.txt_searchhint);
					if (null != txtHint) {
						txtHint.setText(idStr(R.string.search_noresult_hint));
					}
				}
			}
			else {
				// Null mode, from an empty keyword, goes back to the groups view with the plain
				// search hint.
				View nosearchable = findViewById(R.id.layout_contactgroups);
				if (null != nosearchable) {
					nosearchable.setVisibility(View.VISIBLE);
				}
				
				nosearchable = findViewById(R.id.contacts_list);
				if (null != nosearchable) {
					nosearchable.setVisibility(View.GONE);
				}

				View hintSearching = findViewById(R.id.hint_searchmask);
				if (null != hintSearching) {
					hintSearching.setVisibility(View.VISIBLE);
				}
				
				hintSearching = findViewById(R.id.layout_searching);
				if (null != hintSearching) {
					hintSearching.setVisibility(View.INVISIBLE);
				}
				
				TextView txtHint = (TextView)findViewById(R.id.txt_searchhint);
				if (null != txtHint) {
					txtHint.setText(idStr(R.string.search_hint));
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the counts and rebinds the list listeners each time the tab becomes active.
		initViews();
		submitUserAvatar();
	}

	private void submitUserAvatar() {
		// Uploads on a new thread on each resume while the account flag is set; failures are only
		// logged, and this method does not clear the flag.
		if (mUserAccount.userAvatarNeedUpdate) {
			new Thread() {
				@Override
				public void run() {
					try {
						Log.d(LOGTAG + " upload avartar begin");
						new UserUtils().submitUserAvatar(null, mUserAccount);
					} catch (Exception error) {
						Log.d(LOGTAG + " upload avartar error:" + error.getMessage());
						error.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list handle the touch itself, so scrolling and item clicks
		// still work.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			// The footer is the bottom visible row when its adapter position equals the last
			// visible position; paging also needs a non-empty session keyword.
			if (null != mListView
					&& (mListView.getPositionForView(mListViewActive_footer) == mListView.getLastVisiblePosition())
					&& null != ((Tab3InstanceData)mInstanceStateData).mSearchSession && ! TextUtils.isEmpty(((Tab3InstanceData)mInstanceStateData).mSearchSession.keyword)) {
				// 滚动到底部了
				if (mSearchFriendListLock <= 0) {
					// Allows only one page request at a time, but the footer is still shown on
					// later bottom hits.
					mSearchFriendListLock = 1;
					new SearchFriendSyncTask().execute(((Tab3InstanceData)mInstanceStateData).mSearchSession.keyword);
				}
				
				if (null != mListViewActive_footer) {
					mListViewActive_footer.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception error) {
			// Any failure in the check is printed and swallowed so scrolling goes on.
			error.printStackTrace();
		}
	}
	
	/**
	 * Paging is driven only by scroll-state changes, so this callback stays empty.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
