/*
 * Shows a full-screen list of string items from the launching intent, lets the user pick one, and
 * returns the picked title to the caller. callSelectDialog packs the items, preselected title and
 * limit into the intent; onCreate and initViews read them back, then bind the list and OK button.
 * The adapter marks rows whose titles are in mSelectedItems and keeps their checkboxes in
 * mSelectedCheckBoxs. A shared change listener uses both lists so one box stays checked when the
 * limit is 1.
 */
package com.talbenor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.talbenor.app.libs.ListItemLib;
import com.talbenor.libs.Log;
import com.talbenor.widget.R;

import java.util.ArrayList;
import java.util.List;

public class CommSelectFullDialog extends AppDialogActivity{
	private static final String LOGTAG = CommSelectFullDialog.class.getSimpleName();

	/**
	 * Row titles from the "select.data1" extra; may be null, in which case the list shows no rows.
	 */
	private List<String> mItems1 = null;
	/**
	 * Titles currently chosen; the OK button returns only the first entry.
	 */
	private List<String> mSelectedItems = null;
	/**
	 * Checkbox views currently shown as checked, so the listener can uncheck them when another row
	 * is chosen.
	 */
	private List<CheckBox> mSelectedCheckBoxs = null;
	/**
	 * Single-choice enforcement in the listener runs only when this is exactly 1.
	 */
	private int mSelectLimit = 1;
	
	private ListView  mScrollPicker1 = null;
    private SelectItemListAdapter mAdapter = null;
	
	/**
	 * numPeople becomes the "select.limit" extra and dialogSelect is the preselected title
	 * (matched against titles, not a position); the result arrives in the caller's
	 * onActivityResult under requestCode.
	 */
	public static void callSelectDialog(Activity activity, String activityType, 
			String dialogTitle, String okButton, 
			ArrayList<String> dialogContent, String dialogSelect, 
			int requestCode, int numPeople)
	{
		Intent intent = new Intent();
		intent.setClass(activity, CommSelectFullDialog.class);
		intent.putExtra("activity.type", activityType);
		intent.putExtra("title", dialogTitle);
		intent.putExtra("activity.param2", okButton);
		intent.putStringArrayListExtra("select.data1", dialogContent);
		intent.putExtra("select.pos", dialogSelect);
		intent.putExtra("select.limit", numPeople);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = null;
	
	// Set while the listener itself unchecks the previous selection, so those unchecks are not reverted
	private boolean mDisableCheckedChangeListener = false;
	/**
	 * Created once and reused for every row's checkbox.
	 */
	private CompoundButton.OnCheckedChangeListener getCheckedChangeListener()
	{
		if(mCheckedChangeListener == null) {
			mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					CheckBox itemCheckBox = (CheckBox) buttonView;
			        // Any other limit leaves checks unmanaged and mSelectedItems unchanged by the
			        // listener.
			        if(1 == mSelectLimit) {
			            if(isChecked) {
			            	mDisableCheckedChangeListener = true;
			            	try {
				                // Example: items A, B, C with B selected; tapping C clears ["B"],
				                // unchecks B's box (that uncheck re-enters here with the flag set,
				                // so it is not reverted), tracks only C's box and records "C".
				                if(1== mSelectedItems.size()) {
				                	mSelectedItems.clear();
				                }
				                if(mSelectedCheckBoxs != null) {
				                	for(int i=0; i< mSelectedCheckBoxs.size(); i++) {
				                		mSelectedCheckBoxs.get(i).setChecked(false);
				                	}
				                	mSelectedCheckBoxs.clear();
				                	mSelectedCheckBoxs.add(itemCheckBox);
				                }
				                // The tag is the row view set in getView, which holds the title
				                // text.
				                View view = (View) itemCheckBox.getTag(); 
				                mSelectedItems.add(ListItemLib.getItemTitle(view));
		            		} finally {
		            			mDisableCheckedChangeListener = false;
		            		}
			            }
			            else {
			            	// A single-choice item cannot be unchecked by the user
			            	if(!mDisableCheckedChangeListener) {
			            		itemCheckBox.setChecked(true);
			            	}
			            }
			        }
				}
			};
		}
		return mCheckedChangeListener;
	}
	
	/**
	 * Both row taps and the adapter's own click listener only ever check a box, so the change
	 * listener does the actual selection.
	 */
	private void initListView() {
		mScrollPicker1 = (ListView) findViewById(R.id.datapicker1);
		if(mScrollPicker1 != null) {
			mAdapter = new SelectItemListAdapter();
			
			mScrollPicker1.setAdapter(mAdapter);
			mScrollPicker1.setFocusable(true);
			mScrollPicker1.setFocusableInTouchMode(true);
			
			mScrollPicker1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, 
						int position, long id) {
					Log.d(LOGTAG+" setOnItemClickListener ");
			        CheckBox itemCheckBox = ListItemLib.getItemCheckBox(view);
			        if(itemCheckBox != null) {
			        	if(!itemCheckBox.isChecked()) {
			        		itemCheckBox.setChecked(true);
			        	}
			        }
				}});

		}
	}
	
	private void initOkButton() {
		View okButton = (View) findViewById(R.id.btnDialog1);
		if(okButton != null) {
			final Intent self = this.getIntent();
			String btName = self.getStringExtra("activity.param2");
			if(!TextUtils.isEmpty(btName)) {
				this.updateViewText(okButton, btName);
			}
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// With nothing selected the result intent carries only the activity type.
					if(mSelectedItems != null && mSelectedItems.size() > 0) {
						intent.putExtra("dialog.result", mSelectedItems.get(0));
					}
					intent.putExtra("activity.type", mActivityType);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	
	private void initViews() {
		final Intent self = this.getIntent();
		// Defaults to 1, so single-choice is enforced when the caller omits the limit.
		mSelectLimit = self.getIntExtra("select.limit", 1);
		
		mItems1 = self.getStringArrayListExtra("select.data1");
		mSelectedItems = new ArrayList<String>();
		mSelectedCheckBoxs = new ArrayList<CheckBox>();
		String selectItem = self.getStringExtra("select.pos");
		if(!TextUtils.isEmpty(selectItem)) {
			mSelectedItems.add(selectItem);
		}
		// The selection lists are created above before the adapter is attached, since getView
		// reads them.
		initListView();
		initOkButton();
	}

	/**
	 * Returns a fresh empty list instead of null when no items were passed; that list is kept for
	 * later calls.
	 */
	public List<String> getItems1() {
		if(mItems1 == null) {
			mItems1 = new ArrayList<String>();
		}
		return mItems1;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent self = this.getIntent();
		mActivityType = self.getStringExtra("activity.type");
		
		// The layout must be set before initViews, which looks up the list and button by id.
		setContentView(R.layout.activity_dialog_commselectfull);
		this.initBackButton();
		this.initViews(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		java.lang.System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Row views are recycled, so each bind resets the checkbox state from mSelectedItems rather
	 * than trusting the view.
	 */
	public class SelectItemListAdapter extends BaseAdapter{
    	
    	private View.OnClickListener mCheckItemOnClickListener = null;
    	
    	@Override
        public int getCount() {
    		return mItems1 != null ? mItems1.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
        	// A new row gets the shared click listener once; a recycled row already has it.
        	if(view == null) {
                LayoutInflater inflater = LayoutInflater.from(CommSelectFullDialog.this);
                view = inflater.inflate(R.layout.listitem_checkradio3, null);
                if(mCheckItemOnClickListener == null) {
                	mCheckItemOnClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if( v != null ) {
                				Log.d(LOGTAG+" setitem OnClickListener ");
                				CheckBox itemCheckBox = ListItemLib.getItemCheckBox(v);
                				if(itemCheckBox != null) {
                					if(! itemCheckBox.isChecked()) {
                						itemCheckBox.setChecked(true);
                					}
                				}
                			}
						}};
                }
                view.setOnClickListener(mCheckItemOnClickListener);
        	}
        	if(mItems1 != null) {
        		String title = mItems1.get(position);
        		ListItemLib.initItemTitle(view, title);
        		
        		CheckBox itemCheckBox = ListItemLib.getItemCheckBox(view);
        		// Lets the change listener find the row, and thus its title, from the checkbox
        		// alone.
        		itemCheckBox.setTag(view);
        		if(mSelectedCheckBoxs == null) {
        			mSelectedCheckBoxs = new ArrayList<CheckBox>();
        		}
            	if(itemCheckBox != null) {
            		// Detach the listener of a recycled view so restoring its state is not taken as user input
            		itemCheckBox.setOnCheckedChangeListener(null);
            		if(mSelectedItems != null) {
            			// A row shown as selected joins the tracked boxes so a later choice can
            			// uncheck it.
            			if(mSelectedItems.indexOf(title) >= 0) {
            				itemCheckBox.setChecked(true);
            				mSelectedCheckBoxs.add(itemCheckBox);
            			}
            			else {
            				// A recycled box that showed another, selected title is dropped from
            				// tracking so a later uncheck pass does not touch this row.
            				itemCheckBox.setChecked(false);
            				try {
        						if(mSelectedCheckBoxs.indexOf(itemCheckBox) >= 0) {
        							mSelectedCheckBoxs.remove(itemCheckBox);
        						}
        					} catch (Exception e) {
        						e.printStackTrace();
        					}
            			}
            		}
            		else {
        				itemCheckBox.setChecked(false);
            		}
					// Reattached only after the state is set, so the setChecked calls above do not
					// change the selection.
					itemCheckBox.setOnCheckedChangeListener(getCheckedChangeListener());
            	}
        	}
            return view;
        }

    }
}
