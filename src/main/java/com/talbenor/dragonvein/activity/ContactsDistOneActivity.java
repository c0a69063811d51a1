/*
 * Shows the active user's first-degree friends in a list and filters it by name as the user types.
 * onCreate creates the per-activity state holder, fills the list from the contact manager's cached
 * friends, then starts RefreshFriendsD1SyncTask to pull friends from the server and reload the
 * list. In search mode, each edit to the search box starts a SearchFriendSyncTask whose results
 * and keyword go into the shared state. Item clicks, refreshes and the empty-list hint all read
 * that state to decide whether the full list or the search results are on screen. A logout
 * broadcast closes the screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.ContactsListAdapter;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.libs.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every piece of list and search state lives in mInstanceStateData, which is cast to
 * ContactsD1InstanceData on each access, so that field must hold one before any view or task code
 * runs.
 */
public class ContactsDistOneActivity extends BaseAppActivity implements IView {
    /**
     * Holds the full friend list, the last search keyword and its results; a non-empty keyword
     * with non-null results means the adapter is showing search results rather than the full list.
     */
    private class ContactsD1InstanceData extends BaseAppActivity.InstanceStateData {
        private String mSearchKeyword = null;
        private List<Contact> mListContacts = null;
        private List<Contact> mSearchContacts = null;

        private ContactsD1InstanceData() {
            super();
        }
    }

    /**
     * Fetches first-degree friends from the server off the UI thread, then reloads the list from
     * the contact manager on the UI thread.
     */
    protected class RefreshFriendsD1SyncTask extends AsyncTask<String, Integer, String> {
        protected RefreshFriendsD1SyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            String key = null;
            int total = 0;
            UserAccount user = App.ActiveUser();
            if (user != null) {
                FriendUtils utils = new FriendUtils();
                // The returned count is the only signal passed back to the UI thread; the friends
                // themselves are re-read from the contact manager in onPostExecute.
                total = utils.getFriendsD1FromServer(null, user, user.timeStampGetFriend);
            }
            // Only a positive count yields a non-null result, e.g. 12 becomes "12"; zero, a
            // negative count or no active user returns null, and onPostExecute then does nothing.
            if (total > 0) {
                key = "" + total;
            }
            return key;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.isEmpty(s)) {
                List<Contact> contacts = App.core.getContactManager().getAllFriendD1();
                if (contacts != null) {
                    // The previous list is emptied before the reference is replaced by the freshly
                    // loaded one.
                    if (((ContactsD1InstanceData) mInstanceStateData).mListContacts != null) {
                        ((ContactsD1InstanceData) mInstanceStateData).mListContacts.clear();
                    }
                    ((ContactsD1InstanceData) mInstanceStateData).mListContacts = contacts;
                }
                if (((ContactsD1InstanceData) mInstanceStateData).mListContacts != null) {
                    // Same test the click listener uses: with no keyword or no results, the
                    // adapter shows the full list.
                    if (TextUtils.isEmpty(((ContactsD1InstanceData) mInstanceStateData).mSearchKeyword) || ((ContactsD1InstanceData) mInstanceStateData).mSearchContacts == null) {
                        mAdapter.updateListView(((ContactsD1InstanceData) mInstanceStateData).mListContacts);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An active search is run again over the new list so the shown results match clicks.
                        new SearchFriendSyncTask().execute(new String[]{((ContactsD1InstanceData) mInstanceStateData).mSearchKeyword});
                    }
                }
                // Runs after every successful refresh so the empty hint tracks the reloaded list.
                checkNoContactHint();
            }
        }
    }

    /**
     * Filters the full list by a case-insensitive substring of each display name. The list is read
     * as it stands when the task starts; the results and keyword are set in onPostExecute.
     */
    protected class SearchFriendSyncTask extends AsyncTask<String, Integer, String> {
        /**
         * mAll is a copy taken in onPreExecute on the UI thread, so the background loop never
         * walks the live list while a refresh replaces it.
         */
        private List<Contact> mAll = null;
        private List<Contact> mFound = null;
        private String mKeyword = null;

        protected SearchFriendSyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (((ContactsD1InstanceData) mInstanceStateData).mListContacts != null) {
                mAll = new ArrayList<>(((ContactsD1InstanceData) mInstanceStateData).mListContacts);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String key = null;
            // An empty keyword leaves mKeyword and mFound null and returns null; onPostExecute
            // then stores those nulls, which ends the search and shows the full list again.
            if (!TextUtils.isEmpty(params[0])) {
                mKeyword = params[0];
                mFound = new ArrayList<>();
                // Both keyword and names are lower-cased, so "Ann" matches "joANNa" through
                // indexOf.
                String keyword = params[0].toLowerCase();
                if (mAll != null) {
                    for (int i = 0; i < mAll.size(); i++) {
                        Contact friend = mAll.get(i);
                        String name = friend.getDisplayName();
                        // Contacts with a null or empty display name never match.
                        if (!TextUtils.isEmpty(name) && name.toLowerCase().indexOf(keyword) >= 0) {
                            mFound.add(friend);
                        }
                    }
                }
                Log.d(ContactsDistOneActivity.LOGTAG + " SearchFriendSyncTask doInBackground " + params[0] + " result count:" + mFound.size());
                key = "search";
            }
            return key;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ((ContactsD1InstanceData) mInstanceStateData).mSearchKeyword = mKeyword;
            ((ContactsD1InstanceData) mInstanceStateData).mSearchContacts = mFound;
            if ("search".equals(s)) {
                AnalysisManager.addEvent(ContactsDistOneActivity.this, "10503");
                if (((ContactsD1InstanceData) mInstanceStateData).mSearchContacts != null) {
                    // Non-empty results replace the adapter data and hide the mask overlay, then
                    // return early.
                    if (((ContactsD1InstanceData) mInstanceStateData).mSearchContacts.size() > 0) {
                        mAdapter.updateListView(((ContactsD1InstanceData) mInstanceStateData).mSearchContacts);
                        mAdapter.notifyDataSetChanged();
                        View mask = findViewById(R.id.layout_searchmask);
                        if (mask != null) {
                            mask.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }
                    // Zero matches still hand the adapter the empty result list, then show the
                    // mask with the no-result hint and hide the searching indicator.
                    mAdapter.updateListView(((ContactsD1InstanceData) mInstanceStateData).mSearchContacts);
                    mAdapter.notifyDataSetChanged();
                    View layoutMask = findViewById(R.id.layout_searchmask);
                    if (layoutMask != null) {
                        layoutMask.setVisibility(View.VISIBLE);
                    }
                    layoutMask = findViewById(R.id.hint_searchmask);
                    if (layoutMask != null) {
                        layoutMask.setVisibility(View.VISIBLE);
                    }
                    layoutMask = findViewById(R.id.layout_searching);
                    if (layoutMask != null) {
                        layoutMask.setVisibility(View.GONE);
                    }
                    TextView textView = (TextView) findViewById(R.id.txt_searchhint);
                    if (textView != null) {
                        textView.setText(ContactsDistOneActivity.this.idStr(R.string.search_noresult_hint));
                        return;
                    }
                    return;
                }
            }
            // Reached for an empty keyword: the full list is restored, and the mask with the
            // default hint is shown again only while search mode is on.
            mAdapter.updateListView(getListContacts());
            mAdapter.notifyDataSetChanged();
            if (mIsSearchMode) {
                View layoutMask = findViewById(R.id.layout_searchmask);
                if (layoutMask != null) {
                    layoutMask.setVisibility(View.VISIBLE);
                }
                layoutMask = findViewById(R.id.layout_searching);
                if (layoutMask != null) {
                    layoutMask.setVisibility(View.GONE);
                }
                layoutMask = findViewById(R.id.hint_searchmask);
                if (layoutMask != null) {
                    layoutMask.setVisibility(View.VISIBLE);
                }
            }
            TextView textView = (TextView) findViewById(R.id.txt_searchhint);
            if (textView != null) {
                textView.setText(ContactsDistOneActivity.this.idStr(R.string.search_hint));
            }
        }
    }

    private static final String LOGTAG = ContactsDistOneActivity.class.getSimpleName();
    private ContactsListAdapter mAdapter;
    private boolean mIsSearchMode = false;
    private ListView mListView;

    /**
     * Finishes the activity when the logout action registered in createBroadcastReceiver arrives.
     */
    class LogoutReceiver extends BroadcastReceiver {
        LogoutReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.user.logout")) {
                finish();
            }
        }
    }

    class ContactItemClickListener implements AdapterView.OnItemClickListener {
        ContactItemClickListener() {
        }

        /**
         * position indexes whichever list the adapter was last given, so the list chosen here must
         * match the one being displayed.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowid) {
            Contact contact;
            Log.d(ContactsDistOneActivity.LOGTAG + " onItemClick " + position + "  _  " + rowid + " search:" + ((ContactsD1InstanceData) mInstanceStateData).mSearchKeyword);
            if (TextUtils.isEmpty(((ContactsD1InstanceData) mInstanceStateData).mSearchKeyword) || ((ContactsD1InstanceData) mInstanceStateData).mSearchContacts == null) {
                Log.d(ContactsDistOneActivity.LOGTAG + " onItemClick " + getListContacts().size());
                // Any failure while reading or opening the full-list contact, such as a position
                // outside the list, is caught and logged instead of crashing.
                try {
                    contact = getListContacts().get(position);
                    if (contact != null) {
                        AnalysisManager.addEvent(ContactsDistOneActivity.this, "10506");
                        App.core.getContactManager().viewContactCard(ContactsDistOneActivity.this, contact);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // The search branch reads the result list without the guard used for the full list.
            contact = ((ContactsD1InstanceData) mInstanceStateData).mSearchContacts.get(position);
            AnalysisManager.addEvent(ContactsDistOneActivity.this, "10506");
            App.core.getContactManager().viewContactCard(ContactsDistOneActivity.this, contact);
        }
    }

    class SearchTextWatcher implements TextWatcher {
        SearchTextWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Every edit hides the hint, shows the searching indicator and starts a separate search
         * task; the indicator is hidden again only in that task's onPostExecute.
         */
        public void afterTextChanged(Editable s) {
            Log.d(ContactsDistOneActivity.LOGTAG + " afterTextChanged " + s.toString());
            View viewsearch = findViewById(R.id.hint_searchmask);
            if (viewsearch != null) {
                viewsearch.setVisibility(View.INVISIBLE);
            }
            viewsearch = findViewById(R.id.layout_searching);
            if (viewsearch != null) {
                viewsearch.setVisibility(View.VISIBLE);
            }
            new SearchFriendSyncTask().execute(new String[]{s.toString()});
        }
    }

    /**
     * mIsSearchMode is cleared first because clearing the edit text fires afterTextChanged, whose
     * empty-keyword search must then restore the full list without showing the mask again.
     */
    protected void cancelSearchMode() {
        this.mIsSearchMode = false;
        Log.d(LOGTAG + " cancelSearchMode ");
        EditText edit = (EditText) findViewById(R.id.edit_search);
        if (edit != null) {
            edit.getEditableText().clear();
        }
        closeSearchImeWindow1();
        View layoutSearch = findViewById(R.id.layout_masksearch);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.VISIBLE);
            layoutSearch.requestFocus();
        }
        layoutSearch = findViewById(R.id.layout_search);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.GONE);
        }
        layoutSearch = findViewById(R.id.layout_searchmask);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.GONE);
        }
        // Results are emptied in place and the keyword nulled, so clicks fall back to the full
        // list at once, before the empty search completes.
        if (((ContactsD1InstanceData) mInstanceStateData).mSearchContacts != null) {
            ((ContactsD1InstanceData) mInstanceStateData).mSearchContacts.clear();
        }
        ((ContactsD1InstanceData) mInstanceStateData).mSearchKeyword = null;
    }

    /**
     * Shows the empty-state hint and hides the list when there is no list or it has no entries;
     * otherwise the reverse.
     */
    private void checkNoContactHint() {
        View layoutHint = findViewById(R.id.layout_hint);
        if (((ContactsD1InstanceData) mInstanceStateData).mListContacts == null || getListContacts().size() <= 0) {
            // The hint is shown only when the list view exists, so a missing list view leaves both
            // hidden.
            if (this.mListView != null) {
                this.mListView.setVisibility(View.GONE);
                if (layoutHint != null) {
                    layoutHint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (this.mListView != null) {
                this.mListView.setVisibility(View.VISIBLE);
            }
            if (layoutHint != null) {
                layoutHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties and drops the full list; any exception while doing so is only logged.
     */
    private void clear() {
        if (((ContactsD1InstanceData) mInstanceStateData).mListContacts != null) {
            try {
                ((ContactsD1InstanceData) mInstanceStateData).mListContacts.clear();
                ((ContactsD1InstanceData) mInstanceStateData).mListContacts = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeSearchImeWindow1() {
        View contentView = findViewById(R.id.edit_search);
        if (contentView != null) {
            contentView.clearFocus();
            // "input_method" is the system service name for the input method manager; the keyboard
            // is hidden using the search box's window token.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            }
        }
    }

    /**
     * The receiver is kept in mActivityBroadcastReceiver, a field shared with the base activity.
     */
    private void createBroadcastReceiver() {
        this.mActivityBroadcastReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.user.logout");
        registerReceiver(this.mActivityBroadcastReceiver, filter);
    }

    /**
     * Lazily creates an empty list so callers never get null.
     */
    private List<Contact> getListContacts() {
        if (((ContactsD1InstanceData) this.mInstanceStateData).mListContacts == null) {
            ((ContactsD1InstanceData) this.mInstanceStateData).mListContacts = new ArrayList();
        }
        return ((ContactsD1InstanceData) this.mInstanceStateData).mListContacts;
    }

    private List<Contact> getSearchContacts() {
        if (((ContactsD1InstanceData) this.mInstanceStateData).mSearchContacts == null) {
            ((ContactsD1InstanceData) this.mInstanceStateData).mSearchContacts = new ArrayList();
        }
        return ((ContactsD1InstanceData) this.mInstanceStateData).mSearchContacts;
    }

    /**
     * Binds the list view and, when a list is present, creates the adapter over it and attaches
     * the click listener.
     */
    private void initContactList() {
        this.mListView = (ListView) findViewById(R.id.contacts_list);
        // Any earlier list is dropped before reloading from the contact manager.
        clear();
        this.mActivityType = getIntent().getStringExtra("activity.type");
        Log.d(LOGTAG + this.mActivityType);
        // Cached friends are loaded only when the intent carries an "activity.type" extra; without
        // it, or if the manager returns null, no adapter or click listener is attached and the
        // empty hint is shown.
        if (this.mActivityType != null) {
            List<Contact> friends = App.core.getContactManager().getAllFriendD1();
            if (friends != null) {
                ((ContactsD1InstanceData) this.mInstanceStateData).mListContacts = friends;
            }
        }
        if (((ContactsD1InstanceData) this.mInstanceStateData).mListContacts != null) {
            Log.d(LOGTAG, "mContacts size ===" + ((ContactsD1InstanceData) this.mInstanceStateData).mListContacts.size());
            this.mAdapter = new ContactsListAdapter(this, ((ContactsD1InstanceData) this.mInstanceStateData).mListContacts);
            this.mListView.setAdapter(this.mAdapter);
            this.mListView.setOnItemClickListener(new ContactItemClickListener());
        }
        checkNoContactHint();
    }

    /**
     * Both the search bar and the cancel button route clicks to this activity's onClick.
     */
    private void initSearchEdit() {
        View mask = findViewById(R.id.layout_masksearch);
        if (mask != null) {
            mask.setOnClickListener(this);
        }
        mask = findViewById(R.id.btn_cancelsearch);
        if (mask != null) {
            mask.setOnClickListener(this);
        }
        EditText editText = (EditText) findViewById(R.id.edit_search);
        if (editText != null) {
            editText.addTextChangedListener(new SearchTextWatcher());
        }
    }

    public void initViews() {
        initBackButton();
        initContactList();
        initSearchEdit();
    }

    /**
     * Opens or cancels search mode by view id, then always passes the click on to the base class.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_masksearch:
                openSearchMode();
                break;
            case R.id.btn_cancelsearch:
                cancelSearchMode();
                break;
        }
        super.onClick(v);
    }

    /**
     * Views are bound before the server refresh starts, so the refresh task's onPostExecute can
     * update the adapter and views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_contact_d1);
        createBroadcastReceiver();
        this.mActivityType = getIntent().getStringExtra("activity.type");
        // Must be set before initViews, since every list and search method casts this field.
        this.mInstanceStateData = new ContactsD1InstanceData();
        initBackButton();
        initViews();
        // Starts the server refresh only after the cached list is on screen.
        new RefreshFriendsD1SyncTask().execute(new String[]{""});
    }

    /**
     * Drops the friend list before the base class tears down.
     */
    protected void onDestroy() {
        clear();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the search bar and an overlay with the default hint, hides the tappable search entry,
     * and focuses the search box with the soft keyboard requested.
     */
    protected void openSearchMode() {
        this.mIsSearchMode = true;
        Log.d(LOGTAG + " openSearchMode ");
        View layoutSearch = findViewById(R.id.layout_search);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.VISIBLE);
        }
        layoutSearch = findViewById(R.id.layout_searching);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.INVISIBLE);
        }
        layoutSearch = findViewById(R.id.hint_searchmask);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.VISIBLE);
        }
        layoutSearch = findViewById(R.id.layout_masksearch);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.GONE);
        }
        layoutSearch = findViewById(R.id.edit_search);
        if (layoutSearch != null) {
            layoutSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null) {
                imm.showSoftInput(layoutSearch, 2);
            }
        }
        layoutSearch = findViewById(R.id.layout_searchmask);
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.VISIBLE);
            // Clicks on this overlay reach onClick, which has no case for its id and only forwards
            // them to the base class.
            layoutSearch.setOnClickListener(this);
        }
        TextView textView = (TextView) findViewById(R.id.txt_searchhint);
        if (textView != null) {
            textView.setText(idStr(R.string.search_hint));
        }
    }
}
