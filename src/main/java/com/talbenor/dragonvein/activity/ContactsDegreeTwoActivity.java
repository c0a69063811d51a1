/*
 * Shows the active user's second-degree contacts in a list that loads from the server one page at
 * a time, with a search mode that pages server search results into the same list view. All paging
 * state lives in a ContactsD2InstanceData held in the base class's mInstanceStateData, which
 * onCreate must set before initViews, because every getter and task casts it.
 * RefreshFriendListSyncTask appends friend-list pages and SearchFriendSyncTask builds result
 * pages; both fetch in doInBackground and update the shared adapter in onPostExecute. Scrolling to
 * the footer starts the next page of whichever list is active, each edit of the search box starts
 * a search, and a logout broadcast closes the activity.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
 * Acts as its own list touch and scroll listener; the scroll-state callback is what drives paging.
 */
public class ContactsDegreeTwoActivity extends BaseAppActivity implements IView , View.OnTouchListener , AbsListView.OnScrollListener {

    private final static String LOGTAG = ContactsDegreeTwoActivity.class.getSimpleName();

    private ListView mListView = null;
    private View mListViewActive_footer;
    /**
     * Shared by both modes: updateListView switches it between the friend list and the search
     * results.
     */
    private ContactsListAdapter mAdapter;
    /**
     * Set by openSearchMode and cleared by cancelSearchMode; decides whether an empty-keyword
     * search result shows the search mask again.
     */
    private boolean mIsSearchMode = false;

    /**
     * Runs one search for the keyword passed to execute and returns "search" for a non-empty
     * keyword or null for an empty one, which onPostExecute uses to choose between showing results
     * and restoring the friend list.
     */
    protected class SearchFriendSyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Filled off the UI thread and then assigned whole to mSearchContacts in onPostExecute.
         */
        private List<Contact> mFound = new ArrayList<Contact>();
        private String mKeyword = null;

        @Override
        protected String doInBackground(final String... params) {
            String refreshFlag =null;
            String keyword = params[0];

            // The getter creates the session on first use, so the null checks below never see
            // null.
            SearchFriendD2Session searchSession = getSearchSession();
            // Empty keyword: reset paging, fetch nothing, leave mFound empty and return null. This
            // is the path taken when cancelSearchMode clears the box, because clearing fires
            // afterTextChanged.
            if(TextUtils.isEmpty(keyword)){
                if(searchSession!=null){
                    searchSession.keyword ="";
                    searchSession.startIndex = 0;
                }
            }else{

                if (searchSession != null) {
                    // A new keyword starts new results and restarts paging at 0. The same
                    // keyword again (as sent by scroll paging) copies the list and appends the next
                    // page. onPostExecute shows the new list.
                    if (!keyword.equals(searchSession.keyword)) {
                        searchSession.keyword = keyword;
                        searchSession.startIndex = 0;
                    } else {
                        mFound.addAll(getSearchContacts());
                    }

                    // Fetches count results from startIndex into mFound, then moves startIndex to
                    // the new total. Example: a new keyword returning 25 rows leaves startIndex at
                    // 25; the next scroll copies those 25, asks from 25, gets 10 and leaves 35.
                    if (!TextUtils.isEmpty(searchSession.keyword)) {
                        FriendUtils friendUtils = new FriendUtils();
                        friendUtils.searchFriendsD2FromServer(null, App.ActiveUser(), searchSession.keyword, searchSession.startIndex, searchSession.count,
                                mFound);
                        searchSession.startIndex = mFound.size();
                    }
                }
                // Kept so onPostExecute can publish it as mSearchKeyWord, which item clicks and
                // scroll paging read.
                mKeyword = keyword;
                refreshFlag="search";
            }

            return refreshFlag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((ContactsD2InstanceData) mInstanceStateData).mSearchContacts = mFound;
            if ("search".equals(result)) {
                ((ContactsD2InstanceData) mInstanceStateData).mSearchKeyWord = mKeyword;

                // Records an analytics event for each completed non-empty search, scroll pages
                // included.
                AnalysisManager.addEvent(ContactsDegreeTwoActivity.this, "10504");

                List<Contact> searchContacts = getSearchContacts();
                // Results found: show them, then hide the paging footer and the search mask so the
                // list can be reached.
                if (searchContacts.size() > 0) {

                    mAdapter.updateListView(searchContacts);
                    mAdapter.notifyDataSetChanged();//刷新数据

                    if (mListViewActive_footer != null)
                        mListViewActive_footer.setVisibility(View.GONE);

                    View searchmask = findViewById(R.id.layout_searchmask);
                    if(searchmask != null)
                        searchmask.setVisibility(View.GONE);

                } else {

                    // No results: the list is emptied and the mask comes back with the no-result
                    // hint in place of the searching indicator.
                    mAdapter.updateListView(searchContacts);
                    mAdapter.notifyDataSetChanged();//刷新数据

                    View hint_searchmask;

                    Log.d(LOGTAG + " onPostExecute show searchmask");
                    View searchmask = findViewById(R.id.layout_searchmask);
                    if(searchmask != null)
                        searchmask.setVisibility(View.VISIBLE);


                    hint_searchmask = findViewById(R.id.hint_searchmask);
                    if (hint_searchmask != null)
                        hint_searchmask.setVisibility(View.VISIBLE);

                    View layout_searching = findViewById(R.id.layout_searching);
                    if (layout_searching != null)
                        layout_searching.setVisibility(View.GONE);

                    TextView txt_hint = (TextView) findViewById(R.id.txt_searchhint);
                    if(txt_hint != null)
                        txt_hint.setText(idStr(R.string.search_noresult_hint));

                }

            }else{
                ((ContactsD2InstanceData) mInstanceStateData).mSearchKeyWord =null;

                // Empty keyword: the published keyword is cleared above so clicks and paging go
                // back to the friend list, which the adapter shows again.
                mAdapter.updateListView(((ContactsD2InstanceData) mInstanceStateData).mListContacts);
                mAdapter.notifyDataSetChanged();//刷新数据
                Log.d(LOGTAG+" onPostExecute show searchmask");

                View hint_searchmask;

                // While search mode is still open, an emptied box brings back the mask and hint;
                // after cancelSearchMode the mask stays hidden.
                if (mIsSearchMode) {

                    View searchmask = findViewById(R.id.layout_searchmask);
                    if(searchmask != null)
                        searchmask.setVisibility(View.VISIBLE);

                    View layout_searching = findViewById(R.id.layout_searching);
                    if (layout_searching != null)
                        layout_searching.setVisibility(View.GONE);

                    hint_searchmask = findViewById(R.id.hint_searchmask);
                    if (hint_searchmask != null)
                        hint_searchmask.setVisibility(View.VISIBLE);
                }

                // The hint text goes back to the plain search prompt in either mode.
                TextView txt_hint = (TextView) findViewById(R.id.txt_searchhint);
                if(txt_hint != null)
                    txt_hint.setText(idStr(R.string.search_hint));
            }
        }
    }

    /**
     * Fetches one page of the friend list from the list session's startIndex, using the session's
     * filters, and appends it in onPostExecute; doInBackground always returns null.
     */
    protected class RefreshFriendListSyncTask extends AsyncTask<String, Integer, String> {

        private ArrayList<Contact> mGetContacts=new ArrayList<Contact>();

        @Override
        protected String doInBackground(final String... params) {
            String refreshFlag =null;
            FriendUtils friendUtils = new FriendUtils();
            ListFriendD2Session friendListSession = getListSession();
            if (friendListSession != null) {
                Log.d(LOGTAG + " RefreshFriendListSyncTask ");
                if(mGetContacts==null)
                    mGetContacts=new ArrayList<Contact>();
                // Starts the page empty so only this fetch's rows are appended.
                mGetContacts.clear();
                friendUtils.getFriendsD2FromServer(null, App.ActiveUser(), friendListSession.startIndex, friendListSession.count,
                        friendListSession.industryId,friendListSession.companyName,friendListSession.schoolName,friendListSession.locationId, 
                		mGetContacts);
            }

            return refreshFlag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            { View v = findViewById(R.id.layout_loadingmask);
                    // Hides the loading mask whether or not the page had rows.
                    if(v != null) v.setVisibility(View.GONE);
            }

            ((ContactsD2InstanceData) mInstanceStateData).mRefreshFriendListLock--;

            // Only a non-empty page is appended; startIndex becomes the new list size so the next
            // request continues after the last row, e.g. 25 rows plus 25 more gives 50. The lock
            // is decremented above on every completion, so an empty page still lets a later scroll
            // try again.
            if ((mGetContacts != null) && (1 <= mGetContacts.size())) {
                List<Contact> localcontact = getListContacts();
                if (localcontact != null) {
                    for(int i=0;i<mGetContacts.size();i++)
                        localcontact.add(mGetContacts.get(i));
                    ListFriendD2Session friendListSession = getListSession();
                    if (friendListSession != null) {
                        Log.d(LOGTAG + " RefreshFriendListSyncTask "+localcontact.size());
                        friendListSession.startIndex = localcontact.size();
                        if (friendListSession.startIndex < 0)
                            friendListSession.startIndex = 0;
                    }
                }
                // Emptied after copying, since the rows now live in the shared friend list.
                mGetContacts.clear();

                // Re-checks the empty-state hint now that the list may have its first rows.
                checkNoContactHint();
                // Points the adapter at the friend list again.
                mAdapter.updateListView(((ContactsD2InstanceData) mInstanceStateData).mListContacts);
                mAdapter.notifyDataSetChanged();//刷新数据

                if(mListViewActive_footer!=null)
                    mListViewActive_footer.setVisibility(View.GONE);
            }
        }

    }

    //interact with inner classes
    private class ListFriendD2Session {
        /**
         * Offset of the next friend page; set to the loaded list size after each non-empty page.
         */
        private int startIndex = 0;
        /**
         * Page size requested per fetch.
         */
        private int count = 25;
        /**
         * Filters passed as they are to the friend-list query; null unless assigned.
         */
        private String industryId=null;
        private String companyName=null;
        private String schoolName=null;
        private String locationId=null;
    }

    private class SearchFriendD2Session {
        /**
         * Keyword of the results in mSearchContacts; a different keyword restarts paging at 0.
         */
        private String keyword = null;
        private int startIndex = 0;
        private int count = 25;
    }
    
    /**
     * Per-activity state shared by the tasks, the scroll listener and the click handler; onCreate
     * installs a fresh instance.
     */
    private class ContactsD2InstanceData extends InstanceStateData{
    	
        /**
         * Non-empty only after a non-empty search completes; it puts item clicks and scroll paging
         * into search mode.
         */
        private String mSearchKeyWord;
        private List<Contact> mListContacts = null;
        private List<Contact> mSearchContacts = null;
        private SearchFriendD2Session mSearchSession = null;
        private ListFriendD2Session mListSession = null;
		/**
		 * Guards friend-list paging: scrolling starts a page only when this is 0 or less and then
		 * sets it to 1, and each finished refresh decrements it.
		 */
		private int mRefreshFriendListLock = 0;
    }

    /**
     * Creates the friend list on first use, so callers always get a non-null list until clear
     * drops it.
     */
    private List<Contact> getListContacts(){

        if (((ContactsD2InstanceData) mInstanceStateData).mListContacts == null)
            ((ContactsD2InstanceData) mInstanceStateData).mListContacts = new ArrayList<Contact>();
        return ((ContactsD2InstanceData) mInstanceStateData).mListContacts;
    }

    /**
     * Same lazy creation for search results; SearchFriendSyncTask later replaces this list object
     * outright.
     */
    private List<Contact> getSearchContacts(){

        if (((ContactsD2InstanceData) mInstanceStateData).mSearchContacts == null)
            ((ContactsD2InstanceData) mInstanceStateData).mSearchContacts = new ArrayList<Contact>();
        return ((ContactsD2InstanceData) mInstanceStateData).mSearchContacts;
    }

    /**
     * Creates the list session on first use, so paging starts at offset 0 with page size 25.
     */
    private ListFriendD2Session getListSession(){

        if (((ContactsD2InstanceData) mInstanceStateData).mListSession == null)
            ((ContactsD2InstanceData) mInstanceStateData).mListSession = new ListFriendD2Session();
        return ((ContactsD2InstanceData) mInstanceStateData).mListSession;
    }

    /**
     * Creates the search session on first use, with no keyword, offset 0 and page size 25.
     */
    private SearchFriendD2Session getSearchSession(){

        if (((ContactsD2InstanceData) mInstanceStateData).mSearchSession == null)
            ((ContactsD2InstanceData) mInstanceStateData).mSearchSession = new SearchFriendD2Session();
        return ((ContactsD2InstanceData) mInstanceStateData).mSearchSession;
    }

    //clear the contact list and drop it
    private void clear(){

        // Empties the list, then drops the reference; any failure is only printed.
        if(((ContactsD2InstanceData) mInstanceStateData).mListContacts!=null){
            try {
                ((ContactsD2InstanceData) mInstanceStateData).mListContacts.clear();
                ((ContactsD2InstanceData) mInstanceStateData).mListContacts =null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_d2);

        // Registers the receiver that finishes this screen on logout.
        createBroadcastReceiver();

        mActivityType = getIntent().getStringExtra("activity.type");
        // Must come before initViews, because initViews and every getter cast mInstanceStateData
        // to this type.
        this.mInstanceStateData=new ContactsD2InstanceData();
        initBackButton();
        initViews();

        //get server list contact in new item
        // start from 0 , get pageCount items;
        {
            // Loads the first page at offset 0. The lock is not taken here, so it ends at -1 after
            // this load, which still lets scrolling fetch.
            RefreshFriendListSyncTask rlt= new RefreshFriendListSyncTask();
            rlt.execute("");
        }
    }

    @Override
    protected void onDestroy() {
    	// Empties the contact list before the base class tears down.
    	clear();
    	super.onDestroy();
    }

    @Override
    public void initViews() {
        //all init operations
        initSearchEdit();
        initContactList();
    }

    @Override
    public void onClick(View v) {
        // Opens or closes search mode; any other click, such as the search mask that
        // openSearchMode wires here, goes only to the base handler.
        switch (v.getId()){
            case R.id.layout_masksearch:
                openSearchMode();
                break;

            case R.id.btn_cancelsearch:
                cancelSearchMode();
                break;
        }

        super.onClick(v);
    }

    //search 遮罩层和列表联系人
    private void initSearchEdit() {
        //search open button
        View searchmask_btn = findViewById(R.id.layout_masksearch);
        // Both the open and the cancel button route through onClick.
        if(searchmask_btn != null)
            searchmask_btn.setOnClickListener(this);

        //cancel search button
        searchmask_btn = findViewById(R.id.btn_cancelsearch);
        if(searchmask_btn != null)
            searchmask_btn.setOnClickListener(this);


        //search edit
        EditText mEditSearch = (EditText) findViewById(R.id.edit_search);

        if(mEditSearch!=null){
            // Every edit, including the clear done by cancelSearchMode, hides the hint, shows the
            // searching indicator and starts a search for the whole current text.
            mEditSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    View searchmask = findViewById(R.id.hint_searchmask);
                    if (searchmask != null)
                        searchmask.setVisibility(View.INVISIBLE);

                    searchmask = findViewById(R.id.layout_searching);
                    if (searchmask != null)
                        searchmask.setVisibility(View.VISIBLE);

                    SearchFriendSyncTask rlt = new SearchFriendSyncTask();
                    // One task starts per change and none is cancelled; each one replaces
                    // mSearchContacts when it finishes.
                    rlt.execute(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    //应该无动作。改成afterTextChanged会好点
                }
            });
        }
    }

    //search 遮罩层和列表联系人
    private void initContactList() {
        mListView = (ListView) findViewById(R.id.contacts_list);

        if(mListView!=null) {
             // 给ListView上拉加载添加listview.xml底部布局 ---------
             mListViewActive_footer =getLayoutInflater().inflate(R.layout.listview_footer, null);
             // The footer starts hidden and is shown while a further page is being requested.
             mListViewActive_footer.setVisibility(View.GONE);
             // Added before setAdapter, as older ListView versions require footers to be added
             // first.
             mListView.addFooterView(mListViewActive_footer);

             // onTouch returns false, so the list still handles its own scrolling and clicks.
             mListView.setOnTouchListener(this);
             mListView.setOnScrollListener(this);

             List<Contact> contacts = getListContacts();
            if (contacts != null) {
            	
                Log.d(LOGTAG, "mContacts size ===" + contacts.size());
                // The adapter starts on the lazily created friend list, which is empty until the
                // first page arrives.
                mAdapter = new ContactsListAdapter(this, contacts);

                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The footer row has no contact behind it.
                        if (view == mListViewActive_footer)
                            return;
                        // With a published search keyword, position indexes the search results;
                        // otherwise it indexes the friend list. Positions map directly, as no
                        // header rows are added.
                        if (!TextUtils.isEmpty(((ContactsD2InstanceData) mInstanceStateData).mSearchKeyWord) && ((ContactsD2InstanceData) mInstanceStateData).mSearchContacts != null) {
                            AnalysisManager.addEvent(ContactsDegreeTwoActivity.this, "10507");
                            App.core.getContactManager().viewContactCard(ContactsDegreeTwoActivity.this, ((ContactsD2InstanceData) mInstanceStateData).mSearchContacts.get(position));
                        } else {
                            AnalysisManager.addEvent(ContactsDegreeTwoActivity.this, "10507");
                            App.core.getContactManager().viewContactCard(ContactsDegreeTwoActivity.this, getListContacts().get(position));
                        }
                    }
                });
            }
        }

        // Hides the list and shows the no-contact hint when the user has no second-degree contacts
        // and none are loaded.
        checkNoContactHint();
    }

    /**
     * Swaps the search entry button for the search box, shows the mask and hint, and forces the
     * soft keyboard onto the focused box.
     */
    protected void openSearchMode() {

        mIsSearchMode = true;
        Log.d("" + LOGTAG + " openSearchMode ");

        //显示结果搜索框
        View searchmask = findViewById(R.id.layout_search);
        if (searchmask != null)
            searchmask.setVisibility(View.VISIBLE);

        //隐藏 正在搜索的状况框
        searchmask = findViewById(R.id.layout_searching);
        if (searchmask != null)
            searchmask.setVisibility(View.INVISIBLE);

        //显示 提示框
        searchmask = findViewById(R.id.hint_searchmask);
        if (searchmask != null)
            searchmask.setVisibility(View.VISIBLE);

        //隐藏 我们要搜索框
        searchmask = findViewById(R.id.layout_masksearch);
        if (searchmask != null)
            searchmask.setVisibility(View.GONE);

        //打开搜索键盘
        searchmask = findViewById(R.id.edit_search);
        if (searchmask != null) {
            searchmask.requestFocus();
            InputMethodManager m = (InputMethodManager) ContactsDegreeTwoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                // SHOW_FORCED shows the keyboard even though focus came from code rather than a
                // tap.
                m.showSoftInput(searchmask, InputMethodManager.SHOW_FORCED);
            }
        }

        //打开 遮罩层
        {
            searchmask = findViewById(R.id.layout_searchmask);
            if (searchmask != null) {
                searchmask.setVisibility(View.VISIBLE);
                // Clicks on the mask go to onClick, which passes them on to the base handler.
                searchmask.setOnClickListener(this);
            }
        }

        TextView txt_hint = (TextView) findViewById(R.id.txt_searchhint);
        if(txt_hint != null)
            txt_hint.setText(idStr(R.string.search_hint));
    }

    /**
     * Leaves search mode and resets all search state, so the next keyword counts as new and starts
     * at offset 0.
     */
    protected void cancelSearchMode() {

        // Cleared before the box is emptied; the empty-keyword task that the clearing fires reads
        // it in onPostExecute and so leaves the mask hidden.
        mIsSearchMode = false;

        Log.d("" + LOGTAG + " cancelSearchMode ");

        EditText mEditSearch = (EditText) findViewById(R.id.edit_search);
        if(mEditSearch!=null){
            // Fires afterTextChanged with empty text, which is what puts the friend list back in
            // the adapter.
            mEditSearch.getEditableText().clear();
        }

        closeSearchImeWindow1();

        //显示 搜索框
        View searchmask = findViewById(R.id.layout_masksearch);
        if(searchmask != null) {
            searchmask.setVisibility(View.VISIBLE);
            searchmask.requestFocus();
        }

        //隐藏搜索框
        searchmask = findViewById(R.id.layout_search);
        if (searchmask != null)
            searchmask.setVisibility(View.GONE);

        //隐藏 遮罩层
        searchmask = findViewById(R.id.layout_searchmask);
        if (searchmask != null) {
            Log.d(LOGTAG + " cancelSearchMode hide searchmask");
            searchmask.setVisibility(View.GONE);
        }

        // Results are emptied in place and the keyword dropped, so item clicks and paging fall
        // back to the friend list.
        if (((ContactsD2InstanceData) mInstanceStateData).mSearchContacts != null)
            ((ContactsD2InstanceData) mInstanceStateData).mSearchContacts.clear();
        ((ContactsD2InstanceData) mInstanceStateData).mSearchKeyWord = null;
        // Resets the session to its defaults: no keyword, offset 0, page size 25.
        if (((ContactsD2InstanceData) mInstanceStateData).mSearchSession != null) {
            ((ContactsD2InstanceData) mInstanceStateData).mSearchSession.keyword = null;
            ((ContactsD2InstanceData) mInstanceStateData).mSearchSession.startIndex = 0;
            ((ContactsD2InstanceData) mInstanceStateData).mSearchSession.count = 25;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the search box is visible closes search mode and consumes the key; otherwise
        // default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            View searchmask = findViewById(R.id.layout_search);
            if ((searchmask != null) && (searchmask.getVisibility() == View.VISIBLE)) {
                cancelSearchMode();

                {
                    searchmask = findViewById(R.id.layout_searchmask);
                    if (searchmask != null)
                        searchmask.setVisibility(View.GONE);
                }

                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops focus from the search box and hides the soft keyboard using the box's window token.
     */
    private void closeSearchImeWindow1() {
        View edittext = findViewById(R.id.edit_search);
        if (edittext != null) {
            edittext.clearFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null){
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0); // 隐藏键盘
            }
        }
    }

    /**
     * Shows the list when the user's second-degree count is positive or any contacts are loaded;
     * otherwise hides it and shows the no-contact layout, but only when the list view exists.
     */
    private void checkNoContactHint() {
        View layout = findViewById(R.id.layout_hint);

        if (App.ActiveUser().friendD2Count > 0) {
            if (mListView != null)
                mListView.setVisibility(View.VISIBLE);
            if (layout != null)
                layout.setVisibility(View.GONE);
        } else if ((((ContactsD2InstanceData) mInstanceStateData).mListContacts != null) && (0 < ((ContactsD2InstanceData) mInstanceStateData).mListContacts.size())) {
            if (mListView != null)
                mListView.setVisibility(View.VISIBLE);
            if (layout != null)
                layout.setVisibility(View.GONE);
        } else {
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
                if (layout != null)
                    layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void createBroadcastReceiver(){

        mActivityBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A logout broadcast closes this screen.
                if (intent.getAction().equals("com.user.logout")) {
                    //logged out, close this activity.
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.user.logout");
        registerReceiver(mActivityBroadcastReceiver, intentFilter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every case is empty; returning false leaves each touch to the list.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return false;
    }

    /**
     * Runs on every scroll-state change and loads the next page once the footer is the last
     * visible row.
     */
    @Override
    public void onScrollStateChanged(AbsListView listview, int scrollState) {

        try {
        	
        	// The footer is the last adapter item, so its position equals the last visible
        	// position only once it is on screen.
        	if ((null != mListView)
            		&& (mListView.getPositionForView(mListViewActive_footer) == mListView.getLastVisiblePosition())
            		&& (((ContactsD2InstanceData) mInstanceStateData).mListContacts != null)) {

                // Search mode: running the current keyword again makes the task append the next
                // page. No lock is taken, so each stop at the bottom starts another request.
                if (!TextUtils.isEmpty(((ContactsD2InstanceData) mInstanceStateData).mSearchKeyWord)) {
                	
                	SearchFriendSyncTask rlt = new SearchFriendSyncTask();
                    rlt.execute(((ContactsD2InstanceData) mInstanceStateData).mSearchKeyWord);
                    mListViewActive_footer.setVisibility(View.VISIBLE);

                }else if ((((ContactsD2InstanceData) mInstanceStateData).mListContacts.size() < (App.ActiveUser().friendD2Count-3))) {

            		// Friend mode pages only while the list is more than 3 short of friendD2Count;
            		// e.g. with a count of 60, a list of 50 loads more but a list of 57 does not.
            		if (0>= ((ContactsD2InstanceData) mInstanceStateData).mRefreshFriendListLock)
            		{
            			((ContactsD2InstanceData) mInstanceStateData).mRefreshFriendListLock =1;
                    
            			RefreshFriendListSyncTask rlt= new RefreshFriendListSyncTask();
                        rlt.execute("");
            		}

                    // The footer is shown even when the lock blocks a new request; a completed
                    // non-empty page hides it again.
                    mListViewActive_footer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception from the checks or the task start is printed, and the scroll event is
            // otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Paging is driven from scroll-state changes only; this callback does nothing.
     */
    @Override
    public void onScroll(AbsListView listview, int first, int count, int total) {
    }
    
}
