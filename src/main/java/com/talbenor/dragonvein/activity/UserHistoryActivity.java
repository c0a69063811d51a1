/*
 * Shows and edits a user's work history or education history, picked by the "activity.type" extra.
 * initViews parses the matching profile JSON array into mItems, one JSON object string per entry,
 * and binds it to a ListView with an add-button footer. Row taps and the footer open
 * UserHistoryEditActivity with request 211, and long presses open a delete dialog with request
 * 212. onActivityResult applies the add, edit or delete to mItems, then saveAndPostData rebuilds
 * the array, writes it to the profile, stores it and uploads it.
 */
package com.talbenor.dragonvein.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.libs.Log;

import java.util.ArrayList;
import java.util.List;

public class UserHistoryActivity extends BaseAppActivity {
	private final static String LOGTAG=UserHistoryActivity.class.getSimpleName();
	private ListView mListView=null;
	/**
	 * Each entry is kept as its own JSON object string, and its list index serves as the entry id
	 * for the editor and the delete dialog.
	 */
	private List<String>mItems=null;
	private HistoryListAdapter		mAdapter=null;
	private View mListViewActive_footer=null;

	public UserHistoryActivity() {

	}
	/**
	 * Creates the list lazily so the adapter and handlers never meet null, even when the profile
	 * holds no history.
	 */
	private List<String>getItems(){
		if(mItems==null){
			mItems=new ArrayList<String>();
		}
		return mItems;
	}
	/**
	 * Returns null if the list was never created. Otherwise each string is parsed back into its
	 * entry type and all entries are written as one JSON array, so two entries give
	 * "[{...},{...}]" and an empty list gives "[]". An unknown type also yields null.
	 */
	private String getSaveData(){
		if(mItems==null)return null;
		String szRet=null;
		Gson gson = new Gson();
		if("activity.type.work.history".equals(mActivityType)){
			List<UserAccount.WorkInfo>tmpItems=new ArrayList<UserAccount.WorkInfo>();
			for(int i=0;i<mItems.size();i++){
				UserAccount.WorkInfo item = gson.fromJson(
						mItems.get(i), new TypeToken<UserAccount.WorkInfo>(){}.getType());	 
				tmpItems.add(item);
			} 		
			szRet = gson.toJson(tmpItems);
		}else if("activity.type.eduhistory".equals(mActivityType)){
			List<UserAccount.EducationInfo>tmpItems=new ArrayList<UserAccount.EducationInfo>();
			for(int i=0;i<mItems.size();i++){
				UserAccount.EducationInfo item = gson.fromJson(
						mItems.get(i), new TypeToken<UserAccount.EducationInfo>(){}.getType());	 
				tmpItems.add(item);
			} 		
			szRet = gson.toJson(tmpItems);
		}
		
		return szRet;
	}
	/**
	 * Needs mActivityType already set, since every branch tests it. Parsed entries are appended to
	 * mItems, not swapped in.
	 */
	private void initViews(){
		Gson gson = new Gson();
		if("activity.type.work.history".equals(mActivityType)){
			String szInfo = App.ActiveUser().getProfile().workHistorys;
			// Null or empty profile text leaves the list empty. A parse failure is only printed,
			// and any entries appended before it stay.
			if(!TextUtils.isEmpty(szInfo)){
				try {
					List<UserAccount.WorkInfo> items = gson.fromJson(
							szInfo, new TypeToken<List<UserAccount.WorkInfo>>(){}.getType());
					for(int i=0;i<items.size();i++){
						UserAccount.WorkInfo item=items.get(i);
						// Entries are re-serialized one by one so rows and edits can each parse a
						// single object.
						getItems().add(gson.toJson(item));
					} 
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}  
		}
		if("activity.type.eduhistory".equals(mActivityType)){
			String szInfo = App.ActiveUser().getProfile().educationHistorys;
			if(!TextUtils.isEmpty(szInfo)){
				try {
					List<UserAccount.EducationInfo> items = gson.fromJson(
							szInfo, new TypeToken<List<UserAccount.EducationInfo>>(){}.getType());
					for(int i=0;i<items.size();i++){
						UserAccount.EducationInfo item=items.get(i);
						getItems().add(gson.toJson(item));
					} 
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}  
		}
		mListView=(ListView) findViewById(R.id.historys_list);
		if(null!=mListView){

			mAdapter=new HistoryListAdapter();
			Log.d(LOGTAG+" initviews 1");
			// The footer carries the add button. Its label follows the history type, and its click
			// reaches onClick as R.id.btn_action.
			mListViewActive_footer=getLayoutInflater().inflate(R.layout.listitem_button_addhis, null);
			View btnAdd = mListViewActive_footer.findViewById(R.id.btn_action);
			if(btnAdd!=null){
				Log.d(LOGTAG+" initviews btn");
				btnAdd.setOnClickListener(this); 
				if("activity.type.work.history".equals(mActivityType))
					updateViewText(btnAdd, idStr(R.string.history_work_add));
				if("activity.type.eduhistory".equals(mActivityType))
					updateViewText(btnAdd, idStr(R.string.history_edu_add));
			}
			// The footer is added before setAdapter, an order older Android versions require.
			mListView.addFooterView(mListViewActive_footer);
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view ,int position, long id) {
					// Offers delete or cancel. The row position travels as a string in the
					// return-back parameter, and 212 routes the answer to the delete branch of
					// onActivityResult.
					ArrayList<String>stringarray=new ArrayList<String>();
					stringarray.add(idStr(R.string.btn_delete));
					stringarray.add(idStr(R.string.button_cancel));
					CommSelectDialog2.callSelectDialg(UserHistoryActivity.this
							, ""
							, stringarray
							, idStr(R.string.button_cancel)
							, 212
							, ""+position
							);
					return true;
				}
			});	 
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
					// Positions at or past the item count belong to the footer, so they are
					// ignored here. The footer's own button handles adding.
					if(position>=getItems().size())return;
					String item = getItems().get(position); 
					Gson gson = new Gson();
					if("activity.type.work.history".equals(mActivityType)){
						UserAccount.WorkInfo witem = gson.fromJson(
								item, new TypeToken<UserAccount.WorkInfo>(){}.getType()); 
						// Putting the row index in id tells onActivityResult to replace that
						// entry. For example, tapping row 2 sends id 2, and the result overwrites
						// index 2.
						witem.id=position;
						openHistoryEdit(gson.toJson(witem));
					}
					if("activity.type.eduhistory".equals(mActivityType)){
						UserAccount.EducationInfo eitem = gson.fromJson(
								item, new TypeToken<UserAccount.EducationInfo>(){}.getType()); 
						eitem.id=position;
						openHistoryEdit(gson.toJson(eitem));
					}  
				}
			});
			mListViewActive_footer .setVisibility(View.VISIBLE);  
			mListView.setAdapter(mAdapter);
		}
	}
	//打开历史编辑
	private void openHistoryEdit(String szInfo){
		Intent toHome = new Intent();
		toHome.setClass(this, UserHistoryEditActivity.class);
		toHome.putExtra("activity.type", mActivityType);
		toHome.putExtra("activity.param", szInfo);
		if("activity.type.work.history".equals(mActivityType)){
			toHome.putExtra("title", idStr(R.string.history_work));
		}
		if("activity.type.eduhistory".equals(mActivityType)){
			toHome.putExtra("title", idStr(R.string.history_edu));
		} 
		// Request 211 is shared by edits and new entries. The returned id tells them apart.
		this.startActivityForResult(toHome,211); 
	}
	/**
	 * Updates the profile field first, then stores the profile locally, then requests the upload.
	 */
	private void saveAndPostData(){
		Log.d(LOGTAG+"saveAndPostData");
		if("activity.type.work.history".equals(mActivityType)){
			App.ActiveUser().getProfile().workHistorys=getSaveData();
			Log.d(LOGTAG+"saveAndPostData"+App.ActiveUser().getProfile().workHistorys);
		}
		if("activity.type.eduhistory".equals(mActivityType)){
			App.ActiveUser().getProfile().educationHistorys=getSaveData();
			Log.d(LOGTAG+"saveAndPostData"+App.ActiveUser().getProfile().educationHistorys);
		}
		DVStorage.saveUserProfile2(App.ActiveUser());
		App.core.getUserManager().uploadUserProfileInfos();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d(LOGTAG+"onActivityResult"+requestCode+resultCode);
		switch(requestCode){ 
			case 212:
				// Acts only on a confirmed delete choice. The returned index is range-checked
				// against mItems before removal, and only then is the list saved and redrawn.
				if(data!=null&&RESULT_OK==resultCode){	
					String szResult= data.getStringExtra("dialog.result");
					if(idStr(R.string.btn_delete).equals(szResult)){
						String szretback = data.getStringExtra("param.returnback");
						if(!TextUtils.isEmpty(szretback)){
							int itemid=Integer.parseInt(szretback);
							if(itemid>=0&&itemid<mItems.size()){
								mItems.remove(itemid);
								saveAndPostData();
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			case 211:
				if(data!=null&&RESULT_OK==resultCode){
					String szInfo = data.getStringExtra("result");
					if(!TextUtils.isEmpty(szInfo)){
						// Stays -1 when the result parses to null or the type matches neither
						// branch. Then -1 appends szInfo as a new entry, a larger id replaces that
						// index, and anything below -1 changes nothing.
						int historyid=-1;
						if("activity.type.work.history".equals(mActivityType)){ 
							UserAccount.WorkInfo witem = new Gson().fromJson(szInfo, new TypeToken<UserAccount.WorkInfo>(){}.getType()); 
							if(witem!=null){ 
								historyid=witem.id;
							}
						}
						if("activity.type.eduhistory".equals(mActivityType)){
							UserAccount.EducationInfo eitem = new Gson().fromJson(szInfo, new TypeToken<UserAccount.EducationInfo>(){}.getType()); 
							if(eitem!=null){ 
								historyid=eitem.id;
							}
						} 
						if(-1==historyid){
							getItems().add(szInfo);
							mAdapter.notifyDataSetChanged();
							saveAndPostData();
						}else if(-1<historyid){ 
							// Replaces the entry in place, so the row keeps its position in the
							// list.
							getItems().set(historyid, szInfo);
							saveAndPostData();
							mAdapter.notifyDataSetChanged();
						}
					}
				} 
				break; 
		}

	}
	
	//// 监听事件  
	@Override
	public void onClick(View v) {
		Log.d(LOGTAG+" onClick ");
		// Views other than the two ids below fall through to the base class call at the end.
		switch (v.getId()){
		case R.id.btn_action:
		{
			Intent toEdit = new Intent();
			toEdit.setClass(this, UserHistoryEditActivity.class);
			toEdit.putExtra("activity.type", mActivityType);
			this.startActivityForResult(toEdit,211); 
		}
		break; 
		case R.id.btn_menu_right:
			{
				// Hands the rebuilt JSON array back as "result" only when it is non-empty.
				// Otherwise the activity finishes without setting a result.
				String szapback=getSaveData();
				if(!TextUtils.isEmpty(szapback)){
					Intent to = new Intent();
					to.putExtra("activity.type", mActivityType);
					to.putExtra("result", szapback);
					setResult(RESULT_OK,to); 
				}
				finish();
			}
			break;

		}

		// Every click, including the two handled above, also reaches the base class.
		super.onClick(v);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_history);
		// Must be set before initViews runs, because it picks which profile field to load.
		this.mActivityType = getIntent().getStringExtra("activity.type");  
		initBackButton();
		initMenuRightButton(null);	 
		this.initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read from the launching intent on each resume.
		this.mActivityType = getIntent().getStringExtra("activity.type");  
	}
	/**
	 * Reads mItems directly through getItems, so notifyDataSetChanged after each change is what
	 * refreshes the rows. Item ids are simply positions.
	 */
	private class HistoryListAdapter extends BaseAdapter{

		public HistoryListAdapter(){ 
		}
		@Override
		public int getCount() { 
			return getItems().size();
		}

		@Override
		public Object getItem(int position) { 
			return getItems().get(position);
		}

		@Override
		public long getItemId(int position) { 
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			if (convertView == null) {
				// Recycled rows are reused, and their text fields are overwritten below for each
				// entry.
				convertView = LayoutInflater.from(UserHistoryActivity.this).inflate(R.layout.listitem_history1, null);
			}
			String item = getItems().get(position);
			if(!TextUtils.isEmpty(item)){
				Gson gson = new Gson();
				if("activity.type.work.history".equals(mActivityType)){
					UserAccount.WorkInfo witem = gson.fromJson(
							item, new TypeToken<UserAccount.WorkInfo>(){}.getType()); 
					ListItemLib.initTextItemText(convertView, R.id.txt_company,witem.company);
					ListItemLib.initTextItemText(convertView, R.id.txt_period,witem.period);
					ListItemLib.initTextItemText(convertView, R.id.txt_jobtitle,witem.jobTitle);
					// An empty description shows a type-specific placeholder string instead.
					if(TextUtils.isEmpty(witem.content)){
						ListItemLib.initTextItemText(convertView, R.id.txt_content,idStr(R.string.history_work_none));
					}else{
						ListItemLib.initTextItemText(convertView, R.id.txt_content,witem.content);
					}
				}
				if("activity.type.eduhistory".equals(mActivityType)){
					UserAccount.EducationInfo witem = gson.fromJson(
							item, new TypeToken<UserAccount.EducationInfo>(){}.getType()); 
					ListItemLib.initTextItemText(convertView, R.id.txt_company,witem.school);
					ListItemLib.initTextItemText(convertView, R.id.txt_period,witem.period);
					// The third line reads "specialty/academic", or only academic when specialty
					// is empty. For example, "Math" and "BSc" show "Math/BSc".
					String szTmp="";
					String szA="";
					if(!TextUtils.isEmpty(witem.specialty)){
						szA=witem.specialty+"/";
					}
					szTmp=szA+witem.academic;
					ListItemLib.initTextItemText(convertView, R.id.txt_jobtitle,szTmp); 
					if(TextUtils.isEmpty(witem.content)){
						ListItemLib.initTextItemText(convertView, R.id.txt_content,idStr(R.string.history_edu_none));
					}else{
						ListItemLib.initTextItemText(convertView, R.id.txt_content,witem.content);
					}
				} 
			}
			return convertView;
		} 
	}

}
