/*
 * Shows the friends that the server reports as shared with one friend, whose id and name arrive as
 * intent extras. onCreate resolves that friend's Contact, titles the screen with the friend's
 * name, builds an initially empty list view through initViews and then starts
 * RefreshSharedFriendListSyncTask. The task fetches the shared friends through FriendUtils in the
 * background. On the UI thread it then appends them to the same list the adapter was built over,
 * records the new count on the friend's Contact and refreshes the hint and the adapter. onClick
 * opens and closes a search bar.
 */
package com.talbenor.dragonvein.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.ContactsListAdapter;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.libs.Log;
import com.talbenor.libs.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsShareActivity extends BaseAppActivity implements IView,
        View.OnTouchListener, AbsListView.OnScrollListener  {

    private static final String LOGTAG = ContactsShareActivity.class.getSimpleName();

    private ContactsListAdapter mAdapter = null;

    private ListView mListView = null;
    /**
     * Footer view added to the list before its adapter; it starts hidden and is hidden again after
     * each refresh.
     */
    private View mListViewActive_footer;
    /**
     * When mSearchKeyWord is non-empty and this list exists, item clicks index into it instead of
     * the full list.
     */
    private List<Contact> mSearchContacts = null;
    private String mSearchKeyWord;
    private SearchFriendD2Session mSearchSession = null;

    /**
     * Paging state for a keyword search: the keyword, the offset to start from and a page size of
     * 25.
     */
    private class SearchFriendD2Session {
        private String keyword = null;
        private int startIndex = 0;
        private int count = 25;

    }

    /**
     * Creates the session object on first use, so every caller gets the same instance.
     */
    private SearchFriendD2Session getSearchSession() {
        if (mSearchSession == null) {
            mSearchSession = new SearchFriendD2Session();
        }

        return mSearchSession;
    }

    /**
     * Per-instance state: the friend's id from the "friend.id" extra (0 when absent), that
     * friend's Contact, the name shown in the title and the accumulated shared-friend list.
     */
    private class ContactShareInstanceData extends InstanceStateData {
        private long mFriendId = 0;
        private Contact mContact = null;
        private String mFriendName = null;
        private List<Contact> mListContacts = null;

    }

    /**
     * Empties and drops the shared-friend list; called from onDestroy. If clear throws, the
     * exception is printed and the field stays set.
     */
    private void clear() {
        if (((ContactShareInstanceData) mInstanceStateData).mListContacts != null) {
            try {
                ((ContactShareInstanceData) mInstanceStateData).mListContacts
                        .clear();
                ((ContactShareInstanceData) mInstanceStateData).mListContacts = null;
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
        this.setContentView(R.layout.activity_contact_shared);

        // Must exist before the friend id and contact are stored in it and before initViews reads
        // the list.
        mInstanceStateData = new ContactShareInstanceData();

        ((ContactShareInstanceData) mInstanceStateData).mFriendId = this
                .getIntent().getLongExtra("friend.id", 0);
        ((ContactShareInstanceData) mInstanceStateData).mContact = App.core
                .getContactManager().checkOutContact(((ContactShareInstanceData)mInstanceStateData).mFriendId);

        Log.d(LOGTAG + " mUserId: "
                + ((ContactShareInstanceData) mInstanceStateData).mFriendId);
        ((ContactShareInstanceData) mInstanceStateData).mFriendName = this
                .getIntent().getStringExtra("activity.param");
        mActivityType = this.getIntent().getStringExtra("activity.type");

        initBackButton();
        initTitle(idStr(R.string.commonfriend) + " - "
                + (StrUtils.strNoNull(((ContactShareInstanceData) mInstanceStateData).mFriendName)));
        // initViews runs before the task starts, so the adapter already exists over the empty list
        // when onPostExecute appends to that list and calls mAdapter.
        initViews();
        new RefreshSharedFriendListSyncTask().execute("");

    }

    /**
     * Shows the list only when the shared-friend list has entries; otherwise the hint layout is
     * shown. It runs once from initContactList while the list is still empty, and again after a
     * non-empty server result.
     */
    private void checkNoContactHint() {
        Log.d(LOGTAG + " checkNoContactHint ");
        View layout = findViewById(R.id.layout_hint);
        if (((ContactShareInstanceData) mInstanceStateData).mListContacts != null) {
            Log.d(LOGTAG
                    + " checkNoContactHint  "
                    + ((ContactShareInstanceData) mInstanceStateData).mListContacts
                    .size());
            if (((ContactShareInstanceData) mInstanceStateData).mListContacts.size() > 0) {
                if (mListView != null)
                    mListView.setVisibility(View.VISIBLE);
                if (layout != null)
                    layout.setVisibility(View.GONE);
                return;
            }
        }

        if (mListView != null)
            mListView.setVisibility(View.GONE);
        if (layout != null) {
            Log.d(LOGTAG + " checkNoContactHint visible ");
            layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the list view over the shared-friend list, which is created empty on first use, so
     * entries the refresh task appends appear once notifyDataSetChanged is called.
     */
    private void initContactList() {

        mListView = (ListView) findViewById(R.id.contacts_list);
        if (mListView != null) {
            mListViewActive_footer = getLayoutInflater().inflate(
                    R.layout.listview_footer, null);
            mListViewActive_footer.setVisibility(View.GONE);
            // The footer is added before setAdapter, which older platform versions require for
            // header and footer views.
            mListView.addFooterView(mListViewActive_footer);
            // Touch and scroll events on the list go to this activity's handlers.
            mListView.setOnTouchListener(this);
            mListView.setOnScrollListener(this);

            List<Contact> list = getListContacts();
            if (list != null) {
                Log.d(LOGTAG, "mContacts size ===" + list.size());
                mAdapter = new ContactsListAdapter(this, list);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        // A tapped position maps straight to a list index, because the only extra
                        // view is the footer after the items.
                        if ((!TextUtils.isEmpty(mSearchKeyWord))
                                && (mSearchContacts != null))
                            App.core.getContactManager().viewContactCard(
                                    ContactsShareActivity.this,
                                    mSearchContacts.get(position));
                        else
                            App.core.getContactManager().viewContactCard(
                                    ContactsShareActivity.this,
                                    getListContacts().get(position));
                    }
                });
            }
        }

        checkNoContactHint();
    }

    /**
     * Creates the list on first use, so callers never get null; the adapter and the refresh task
     * share this one list object.
     */
    private List<Contact> getListContacts() {
        if (((ContactShareInstanceData) mInstanceStateData).mListContacts == null) {
            ((ContactShareInstanceData) mInstanceStateData).mListContacts = new ArrayList<Contact>();
        }

        return ((ContactShareInstanceData) mInstanceStateData).mListContacts;
    }

    /**
     * Creates the search result list on first use.
     */
    private List<Contact> getSearchContacts() {
        if (mSearchContacts == null)
            mSearchContacts = new ArrayList<Contact>();
        return mSearchContacts;
    }

    @Override
    public void initViews() {
        initContactList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the search mask with the search bar, focuses the text box and forces the
            // keyboard open; searchedit is reused for all three views.
            case R.id.layout_masksearch:

                View searchedit = findViewById(R.id.layout_search);
                if (searchedit != null) {
                    searchedit.setVisibility(View.VISIBLE);
                }

                searchedit = findViewById(R.id.layout_masksearch);
                if (searchedit != null) {
                    searchedit.setVisibility(View.GONE);
                }
                searchedit = findViewById(R.id.edit_search);
                if (searchedit != null) {
                    searchedit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(this.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(searchedit,
                                InputMethodManager.SHOW_FORCED); // 显示键盘
                    }
                }

                break;

            // Empties the search text, hides the keyboard and restores the mask in place of the
            // search bar.
            case R.id.btn_cancelsearch:

                EditText searchEdt = (EditText) findViewById(R.id.edit_search);
                if (searchEdt != null) {
                    searchEdt.getEditableText().clear();
                }

                this.closeSearchImeWindow1();
                searchedit = findViewById(R.id.layout_masksearch);
                if (searchedit != null) {
                    searchedit.setVisibility(View.VISIBLE);
                }

                View layout_search = findViewById(R.id.layout_search);
                if (layout_search != null) {
                    layout_search.setVisibility(View.GONE);
                }

            default:
                break;
        }

        // Every click is also passed on to the base class.
        super.onClick(v);
    }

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
    protected void onDestroy() {
        this.clear();
        super.onDestroy();
    }

    /**
     * Loads the shared friends once per screen. doInBackground fills only its own field, and
     * onPostExecute merges the result into the instance state on the UI thread.
     */
    protected class RefreshSharedFriendListSyncTask extends
            AsyncTask<String, Integer, String> {
        private List<Contact> mGetContacts = null;

        /*
         * 要同步好友的信息
         * */
        protected String doInBackground(String... params) {

            FriendUtils utils = new FriendUtils();
            Log.d(LOGTAG + " RefreshFriendListSyncTask ");

            try {
                // The first argument is passed as null. Any exception is printed and leaves
                // mGetContacts null, which onPostExecute treats like an empty result.
                mGetContacts = utils.getShareFriendsFromServer(null,
                        mUserAccount, ((ContactShareInstanceData)mInstanceStateData).mFriendId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty result leaves the list and the hint as they were, so the empty hint
            // set up by initContactList stays visible.
            if ((mGetContacts == null) || (1 > mGetContacts.size()))
                return;

            List<Contact> list = getListContacts();
            if (list != null) {
                // Results are appended to the existing list rather than replacing it: an empty
                // list plus 3 contacts from the server ends with 3 entries.
                for (int i = 0; i < mGetContacts.size(); i++) {
                    list.add(mGetContacts.get(i));
                }

                // The friend's Contact gets the list size after the append, 3 in that example;
                // this step is skipped if checkOutContact returned no contact.
                if (((ContactShareInstanceData) mInstanceStateData).mContact != null)
                {
                    ((ContactShareInstanceData) mInstanceStateData).mContact.setSharedFriendCount(list.size());
                }


            }

            checkNoContactHint();

            // The adapter is handed the list it already holds and is then told to redraw.
            mAdapter.updateListView(((ContactShareInstanceData)mInstanceStateData).mListContacts);
            mAdapter.notifyDataSetChanged();

            // Only the task's own result list is emptied; the contact references already added to
            // the shared list stay there.
            mGetContacts.clear();

            if (mListViewActive_footer != null) {
                mListViewActive_footer.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {

        }
        // Returning false leaves the event unconsumed, so the list still scrolls and handles taps
        // itself.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
