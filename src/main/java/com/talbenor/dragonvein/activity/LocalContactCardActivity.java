/*
 * Shows a detail card for one contact: a Contact parsed from the launching intent fills the name,
 * the avatar and a first phone entry, then a background task reads the avatar and every data row
 * of one raw contact from the system contacts provider. Each row is sorted by MIME type into one
 * of ten lists of SysContactInfoItem, and addInfoData drops duplicates. refreshListView rebuilds
 * the layout_infos container from those lists in a fixed section order. It runs during onCreate
 * and again after the task finishes, so the lists are state shared between the UI thread and the
 * task. Phone rows offer SMS and call buttons, while other rows open a copy dialog whose result
 * arrives in onActivityResult under request code 212.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.SysContactsImport;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.PhoneNumUtils;
import com.talbenor.libs.Log;
import com.talbenor.libs.PhotoUtils;
import com.talbenor.libs.StrUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalContactCardActivity extends BaseAppActivity{
	
	private static final String LOGTAG = LocalContactCardActivity.class.getSimpleName();
	
	/**
	 * Written by the background task and read on the UI thread in onPostExecute and in the avatar
	 * click handler; stays null when no system avatar was found.
	 */
	private Bitmap mAvatar = null;//读取系统联系人头像
	
	/**
	 * Created on first use by addInfoListView and shared by every text row; it opens the copy
	 * dialog with the tapped row's text.
	 */
	private View.OnClickListener mCopyOnClickListener = null;
	
	/*本地联系人ID和系统联系人ID*/
	private class SysContactCardInstanceData extends InstanceStateData{
		
		private long userId;
		
		/**
		 * Read from the "friend.id" extra; 0 when the extra is missing.
		 */
		private int localContactId = 0;
		
		/**
		 * Read from the "activity.param" extra; 0 means there is no system contact, and then the
		 * background task reads neither an avatar nor any data rows.
		 */
		private int sysRawContactId = 0;//系统联系人raw id
		
		/**
		 * Parsed from the "friend.data" JSON extra; stays null when the extra is empty or parsing
		 * throws, and then no name is shown and the SMS and call buttons do nothing.
		 */
		private Contact mContact = null;
		
	}
	
	/**
	 * One displayed value read from the system contact; addInfoData matches items by infoData
	 * alone, so within one list no two items share the same data string.
	 */
	public class SysContactInfoItem {
		public String infoType = null;// 数据的mimetype，如 vnd.android.cursor.item/phone_v2
		public String infoName = null;// 数据名称
		public String infoDataType = null;// 数据类型
		public String infoData = null;// 联系人原始数据
		/**
		 * Only event items fill this, with the event type as text.
		 */
		public String infoData2 = null;// 联系人原始数据,附加数据
	}
	
	/**
	 * Each list is created lazily by its getter and filled only through addInfoData;
	 * refreshListView reads the fields directly, so a list that was never touched stays null and
	 * its section is skipped.
	 */
	protected List<SysContactInfoItem> mSysContactInfoList_phone = null; // ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
	protected List<SysContactInfoItem> mSysContactInfoList_group = null;  // vnd.android.cursor.item/group_membership

	protected List<SysContactInfoItem> mSysContactInfoList_relation = null;// 关系
																			// ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE
	
	protected List<SysContactInfoItem> mSysContactInfoList_event = null;// 事件 Event

	protected List<SysContactInfoItem> mSysContactInfoList_im = null;// vnd.android.cursor.item/im

	protected List<SysContactInfoItem> mSysContactInfoList_email = null;// email
																		// vnd.android.cursor.item/email_v2

	protected List<SysContactInfoItem> mSysContactInfoList_org = null;// 组织
							// vnd.android.cursor.item/organization

	protected List<SysContactInfoItem> mSysContactInfoList_note = null;// vnd.android.cursor.item/note

	protected List<SysContactInfoItem> mSysContactInfoList_website = null;// vnd.android.cursor.item/website

	protected List<SysContactInfoItem> mSysContactInfoList_addr = null;// vnd.android.cursor.item/postal-address_v2
		
	
	//发短信息
	private void initButtonSendMsg(){
		// The activity itself is the listener, so taps land in onClick under R.id.btn1.
		View btnView=this.findViewById(R.id.btn1);
		if(btnView!=null){
			btnView.setOnClickListener(this);
			this.updateViewText(btnView,"发消息");
		}
	}
	
	//添加好友
	private void initButtonAddFriend(){
		View btnView=this.findViewById(R.id.btn2);
		if(btnView!=null){
			btnView.setOnClickListener(this);
			this.updateViewText(btnView,"添加好友");
		}
	}
	
	/**
	 * Returns false only for a null contact; otherwise it sets the name, clears the company text,
	 * seeds the phone list with the contact's mobile number and rebuilds the info list.
	 */
	private boolean initFriendInfo(Contact contact){
		boolean bLoad=false;
		
		if(contact==null){
			bLoad=false;
		}else{
			bLoad=true;
			
			contact.getSysContactInfo();
			
			ListItemLib.initTextViewText(this,R.id.txt_name, contact.getDisplayName());
			ListItemLib.initTextViewText(this,R.id.txt_company,null);
			
			ViewGroup layout = (ViewGroup) this.findViewById(R.id.layout_infos);
			if(layout!=null){
				SysContactInfoItem phoneItem=null;
				if(bLoad){
					// addInfoData returns null for an empty number, so then nothing is added and
					// infoType is not set; adding it first means an equal number read later from
					// the provider reuses this item.
					phoneItem=this.addInfoData(getSysContactInfoList_phone(),StrUtils.strNoNull(contact.getMobileNum()),"手机");
					if(phoneItem!=null) phoneItem.infoType=android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
				}
				
				refreshListView();
			}
		}
		
		return bLoad; 	
	}
	
	/* 刷新联系人信息 */
	private void initViews() {
		if (((SysContactCardInstanceData)mInstanceStateData).mContact == null) {
		}
		
		// Builds the card from the intent data before the background task starts, so the phone
		// list begins with the contact's own mobile number.
		if (((SysContactCardInstanceData)mInstanceStateData).mContact != null) {
			this.initFriendInfo(((SysContactCardInstanceData)mInstanceStateData).mContact);
			ImageView imgAvatar=(ImageView)this.findViewById(R.id.img_avatar);
			if(imgAvatar!=null){
				((SysContactCardInstanceData)mInstanceStateData).mContact.initAvatarImageView(imgAvatar, false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syscontact_card);
		
		// Must be set before the extras are read, since every later access casts
		// mInstanceStateData to this type.
		this.mInstanceStateData = new SysContactCardInstanceData();
		
		this.mActivityType = this.getIntent().getStringExtra("activity.type");
		
		((SysContactCardInstanceData)mInstanceStateData).localContactId = getIntent().getIntExtra("friend.id",0);
		((SysContactCardInstanceData)mInstanceStateData).sysRawContactId = getIntent().getIntExtra("activity.param",0);//系统联系人
		
			
		Log.d(LOGTAG + "initViews:" + ((SysContactCardInstanceData)mInstanceStateData).localContactId+" raw contact: "+((SysContactCardInstanceData)mInstanceStateData).sysRawContactId);
		
		String friendData = getIntent().getStringExtra("friend.data");
		if (!TextUtils.isEmpty(friendData)) {
			// Parse errors are only printed; mContact then stays null and the card shows only what
			// the contacts provider returns.
			try {
				Log.d(LOGTAG + "initFriendBusinessCard frienddata:" + friendData);
				Gson gson = new Gson();
				((SysContactCardInstanceData)mInstanceStateData).mContact = gson.fromJson(friendData, new TypeToken<Contact>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		this.initTitle("联系人详情");
		this.initBackButton();
		// initViews runs before the task is started, so the intent's mobile number is in the phone
		// list before any provider rows arrive.
		this.initViews();
		
		// doInBackground never reads the string argument; the task works from the raw contact id
		// in the instance state.
		new RefreshSysContactInfoSyncTask().execute("");//读取系统联系人信息
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Inflates one phone row and tags both buttons with the number, so onClick can read it back
	 * through getTag; returns null and adds nothing when the item or its data is empty.
	 */
	private View addMobileInfo(ViewGroup layout,SysContactInfoItem item){
		LinearLayout addPanel=null;
		if(item!=null&&!TextUtils.isEmpty(item.infoData)){
			addPanel = (LinearLayout)this.getLayoutInflater().inflate(R.layout.listitem_mobile, null);
			if(addPanel!=null){
				View btnView1 = (View)addPanel.findViewById(R.id.btn1);
				if(btnView1!=null){
					btnView1.setOnClickListener(this);
					btnView1.setTag(item.infoData);
				}
				
				btnView1 = (View)addPanel.findViewById(R.id.btn2);
				if(btnView1!=null){
					btnView1.setOnClickListener(this);
					btnView1.setTag(item.infoData);
				}
				
				ListItemLib.initItemText(addPanel, item.infoData);
				
				// The row was inflated without a parent, so its layout params are supplied here:
				// full width, height wrapping the content.
				layout.addView(addPanel,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		return addPanel;
	}
	
	/**
	 * 读取在系统联系人信息
	 */
	protected class RefreshSysContactInfoSyncTask extends AsyncTask<String,Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// With no raw contact id the task does nothing, and onPostExecute only rebuilds the
			// list.
			if(((SysContactCardInstanceData) mInstanceStateData).sysRawContactId!=0){
				Log.d(LOGTAG+" get sys contact avatar "+((SysContactCardInstanceData) mInstanceStateData).sysRawContactId);
				// First tries the avatar stored for the raw contact; if that is null and a Contact
				// was parsed, it falls back to a lookup by the contact's mobile number.
				mAvatar=PhotoUtils.getSysContactAvatar2(LocalContactCardActivity.this, ((SysContactCardInstanceData) mInstanceStateData).sysRawContactId);
				if(mAvatar==null){
					Log.d(LOGTAG+" get sys contact avatar null");
					try{//读取本机联系人头像
						if(((SysContactCardInstanceData) mInstanceStateData).mContact!=null){
							mAvatar=PhotoUtils.getSysContactAvatar3(LocalContactCardActivity.this, ((SysContactCardInstanceData) mInstanceStateData).mContact.getMobileNum());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					Log.d(LOGTAG+" get sys contact avatar valid");
				}
				if(mAvatar!=null){
					// Cached as ROOT_DIREC + "sys" + id + ".jpg", so id 57 gives ROOT_DIREC +
					// "sys57.jpg"; an existing file is kept and is not overwritten with the new
					// bitmap.
					String fileName=GlobleConsts.ROOT_DIREC+"sys"+((SysContactCardInstanceData)mInstanceStateData).sysRawContactId+".jpg";
					File fAvatar=new File(fileName);
					if(!fAvatar.exists()){
						PhotoUtils.compressAndSaveBitmapToSDCard(mAvatar, fileName, 80);
					}
				}
				
				try{
					//读取该系统联系人的全部数据
					Cursor phones=LocalContactCardActivity.this.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, 
						null, 
						ContactsContract.Data.RAW_CONTACT_ID+"="+((SysContactCardInstanceData) mInstanceStateData).sysRawContactId, 
						null, 
						null);
					
					if(phones!=null){
						// On an empty cursor isAfterLast is already true after moveToFirst, so the
						// loop body never runs.
						phones.moveToFirst();
						while(!phones.isAfterLast()){
							readSysContactCursor(phones);
							
							phones.moveToNext();
						}
						phones.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			
			// Avatar errors are caught here so that the list below is still rebuilt, now including
			// the rows read in doInBackground.
			try{
				if(mAvatar!=null){
					ImageView imgAvatar=(ImageView)LocalContactCardActivity.this.findViewById(R.id.img_avatar);
					if(imgAvatar!=null){
						// Replaces whatever avatar initViews showed and stretches the bitmap to
						// the view's bounds.
						imgAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
						imgAvatar.setImageBitmap(mAvatar);
						
						imgAvatar.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								if(mAvatar!=null){
									String fileName=GlobleConsts.ROOT_DIREC+"sys"+((SysContactCardInstanceData)mInstanceStateData).sysRawContactId+".jpg";
									File fAvatar=new File(fileName);
									if(!fAvatar.exists()){
										PhotoUtils.compressAndSaveBitmapToSDCard(mAvatar, fileName, 80);
									}
									if(fAvatar.exists()){
										Intent iV=new Intent();
										iV.setClass(LocalContactCardActivity.this,UserAvatarViewActivity.class);
										iV.putExtra("activity.param", "file://"+fileName);
										startActivityForResult(iV,0);
									}
								}
							}
				        });
						
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			//重新刷新Listview
			refreshListView();
		}
	}
	
	/**
	 * 读取系统联系人的一条数据记录，按mimetype归入对应的信息列表
	 * @param phones 指向当前数据记录的游标
	 */
	protected void readSysContactCursor(Cursor phones){
		// Reads one Data row at the cursor's current position without moving the cursor; rows with
		// MIME types not listed below are ignored.
		String mimeType = phones.getString(phones.getColumnIndex(ContactsContract.Data.MIMETYPE));
		
		if (android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
			String phoneNum = SysContactsImport.getSysContactPhone(phones, null);
			// A provider number equal to the intent's mobile number reuses the existing item, but
			// a number formatted differently, such as 555-0100 against 5550100, becomes a second
			// row, because matching is exact string equality.
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_phone(), phoneNum,"手机");
			if(ciItem!=null){ciItem.infoType=mimeType;};
		} else if (android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
			String email = SysContactsImport.getSysContactEmail(phones, null);
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_email(), email,"邮箱");
			if(ciItem!=null){ciItem.infoType=mimeType;};
		} else if (android.provider.ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
			String eventDate = SysContactsImport.getSysContactEventStartDate(phones, null);
			Log.d(LOGTAG+" find event "+eventDate);
			// Events without a start date are skipped; for the rest, the event type is stored as
			// text in infoData2.
			if(!TextUtils.isEmpty(eventDate)){
				SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_event(), eventDate,"");
				if(ciItem!=null){
					ciItem.infoData2 = ""+SysContactsImport.getSysContactEventType(phones, null);
					ciItem.infoType=mimeType;
				}
			}
		} else if ("vnd.android.cursor.item/im".equals(mimeType)) {
			String eventDate = SysContactsImport.getSysContactImData(phones, null);
			
			Log.d(LOGTAG+" find im "+eventDate);
			
			if(!TextUtils.isEmpty(eventDate)){
				SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_im(), eventDate,"");
				if(ciItem!=null){
					ciItem.infoType=mimeType;
				}
			}
		} else if ("vnd.android.cursor.item/note".equals(mimeType)) {
			String note = SysContactsImport.getSysContactNote(phones, null);
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_note(), note,"备注");
			if(ciItem!=null){ciItem.infoType=mimeType;};
		} else if ("vnd.android.cursor.item/organization".equals(mimeType)) {
			String orgInfo = SysContactsImport.getSysContactOrgCompany(phones, null);
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_org(), orgInfo,"组织");
			if(ciItem!=null){ciItem.infoType=mimeType;};
		} else if ("vnd.android.cursor.item/website".equals(mimeType)) {
			//网站信息
			String website = SysContactsImport.getSysContactWebSiteUrl(phones, null);
			
			Log.d(LOGTAG+" find website "+website);
			
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_website(), website,"网站");
			if(ciItem!=null){ciItem.infoType=mimeType;}
		} else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
			String address = SysContactsImport.getSysContactAddress(phones, null);
			
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_addr(), address,"地址");
			if(ciItem!=null){ciItem.infoType=mimeType;}
		} else if ("vnd.android.cursor.item/group_membership".equals(mimeType)) {
			// The membership row holds only a group id, which is resolved to a name; two groups
			// with equal names therefore show a single row.
			long group_id=SysContactsImport.getSysContactGroupId(phones, null);
			String group_name= SysContactsImport.getSysContactGroupName(group_id);
			
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_group(), group_name,"群组");
			if(ciItem!=null){ciItem.infoType=mimeType;}
		} else if ("vnd.android.cursor.item/relation".equals(mimeType)) {

			// Only the relation type is read and turned into its text, so two relations of the
			// same type collapse into one row.
			int relationType=SysContactsImport.getSysContactRelationType(phones, null);
			String relation_name= SysContactsImport.getRelationText(relationType);
			
			SysContactInfoItem ciItem = this.addInfoData(getSysContactInfoList_relation(), relation_name,"关系");
			if(ciItem!=null){ciItem.infoType=mimeType;};
		}
	}
	
	/**
	 * 添加联系人详细信息，已存在相同数据时返回已有项
	 */
	protected SysContactInfoItem addInfoData(List<SysContactInfoItem> contactInfos,String dataInfo,String infoName){
		
		// Scans the whole list without stopping early, so if equal items exist the last one wins;
		// the result is null when dataInfo is empty or the list is null.
		SysContactInfoItem retval = null;
		if (!TextUtils.isEmpty(dataInfo) && contactInfos != null) {
			for (int i = 0; i < contactInfos.size(); i++) {
				retval=(dataInfo.equals(contactInfos.get(i).infoData) ? contactInfos.get(i) : retval);
			}
			
			if (retval == null) {
				// Created through the overridable factory so that a subclass can supply its own
				// item type.
				retval= this.newSysContactInfoItem();
				retval.infoData = dataInfo;
				retval.infoName=infoName;
				contactInfos.add(retval);
			}
		}

		return retval;
	}
	
	/**
	 * 电话号码列表
	 */
	protected View addInfoListView_phone(String title,List<SysContactInfoItem> contactInfos){
		View lastListItemView = null;
		if (contactInfos != null) {
			ViewGroup layout = (ViewGroup) this.findViewById(R.id.layout_infos);
			if (layout != null) {
				// A section header is added only when a title is given and the list holds at least
				// one item.
				if (!TextUtils.isEmpty(title)&&contactInfos.size() > 0) {
					LinearLayout groupItem=(LinearLayout)this.getLayoutInflater().inflate(R.layout.listitem_group,  null);
					
					layout.addView(groupItem,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ListItemLib.initItemTitle(groupItem, title);
				}
				
				for (int i = 0; i < contactInfos.size(); i++) {
					SysContactInfoItem item = contactInfos.get(i);
					
					lastListItemView = addMobileInfo(layout,item);
					// Dividers show on every row of the section except the last: three numbers
					// show dividers on rows 0 and 1, and refreshListView decides about the final
					// row.
					if(1<contactInfos.size()&&i<contactInfos.size()-1&&lastListItemView!=null){
						View lineView=lastListItemView.findViewById(R.id.divider_line);
						if(lineView!=null){
							lineView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
		// Returns the last row added, or null for a null or empty list, so the caller can track
		// the card's final row.
		return lastListItemView;
	}
	
	/**
	 * 添加信息
	 * @param title 分组标题，一般是添加分组名称，比如手机号码以手机命名
	 * @param contactInfos 分组详细列表
	 */
	protected View addInfoListView(String title,List<SysContactInfoItem> contactInfos){
		View lastListItemView = null;
		if (contactInfos != null) {
			ViewGroup layout = (ViewGroup) this.findViewById(R.id.layout_infos);
			if (layout != null) {
				if (!TextUtils.isEmpty(title)&&contactInfos.size() > 0) {
					LinearLayout groupItem=(LinearLayout)this.getLayoutInflater().inflate(R.layout.listitem_group,  null);
					
					layout.addView(groupItem,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ListItemLib.initItemTitle(groupItem, title);
				}
				
				for (int i = 0; i < contactInfos.size(); i++) {
					SysContactInfoItem item = contactInfos.get(i);
					LinearLayout listItemView = (LinearLayout)this.getLayoutInflater().inflate(R.layout.listitem_text2, null);
					if(listItemView!=null){
						ListItemLib.initItemText(listItemView, item.infoData);
						
						// One listener is created on first need and reused for every text row in
						// every section.
						if(mCopyOnClickListener==null){
							mCopyOnClickListener=new View.OnClickListener(){
		
								@Override
								public void onClick(View v) {
									ArrayList<String> items=new ArrayList<String>();
									items.add(idStr(R.string.button_copy));
									items.add(idStr(R.string.button_cancel));
									// Request code 212 routes the choice to onActivityResult; the
									// row's text is handed to the dialog, and onActivityResult
									// reads the text to copy from param.returnback.
									CommSelectDialog2.callSelectDialg(LocalContactCardActivity.this, "", items, idStr(R.string.button_copy), 212, ListItemLib.getItemText(v));
								}
								
							};
						}
						
						if(1<contactInfos.size()&&i<contactInfos.size()-1){
							View lineView=listItemView.findViewById(R.id.divider_line);
							if(lineView!=null){
								lineView.setVisibility(View.VISIBLE);
							}
						}
						
						listItemView.setOnClickListener(this.mCopyOnClickListener);
						
						layout.addView(listItemView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						lastListItemView = listItemView;
					}
				}
			}
		}
		
		return lastListItemView;
	}
	
	/**
	 * Factory hook used by addInfoData; subclasses can override it.
	 */
	protected SysContactInfoItem newSysContactInfoItem(){
		return new SysContactInfoItem();
	}
	
	/**
	 * Each getter creates its list on first use, so readSysContactCursor and initFriendInfo never
	 * pass a null list to addInfoData.
	 */
	protected List<SysContactInfoItem> getSysContactInfoList_phone(){
		if(this.mSysContactInfoList_phone==null){
			mSysContactInfoList_phone=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_phone;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_email(){
		if(this.mSysContactInfoList_email==null){
			mSysContactInfoList_email=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_email;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_group(){
		if(this.mSysContactInfoList_group==null){
			mSysContactInfoList_group=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_group;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_relation(){
		if(this.mSysContactInfoList_relation==null){
			mSysContactInfoList_relation=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_relation;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_event(){
		if(this.mSysContactInfoList_event==null){
			mSysContactInfoList_event=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_event;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_im(){
		if(this.mSysContactInfoList_im==null){
			mSysContactInfoList_im=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_im;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_org(){
		if(this.mSysContactInfoList_org==null){
			mSysContactInfoList_org=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_org;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_note(){
		if(this.mSysContactInfoList_note==null){
			mSysContactInfoList_note=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_note;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_website(){
		if(this.mSysContactInfoList_website==null){
			mSysContactInfoList_website=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_website;
	}
	
	protected List<SysContactInfoItem> getSysContactInfoList_addr(){
		if(this.mSysContactInfoList_addr==null){
			mSysContactInfoList_addr=new ArrayList<SysContactInfoItem>();
		}
		return this.mSysContactInfoList_addr;
	}
	
	/**
	 * 重新刷新Listview
	 */
	protected void refreshListView() {
		// Clearing first keeps the rebuild repeatable: it runs from initFriendInfo and again after
		// the task, and without removeAllViews the rows would appear twice.
		ViewGroup layout = (ViewGroup)this.findViewById(R.id.layout_infos);
		if(layout!=null){
			layout.removeAllViews();
		}
		
		// Sections are appended in this fixed order; a null or empty list adds nothing and leaves
		// lastView unchanged.
		View itemView=addInfoListView_phone("手机", this.mSysContactInfoList_phone);
		View lastView = null;
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("组织", this.mSysContactInfoList_org);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("电子邮件", this.mSysContactInfoList_email);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("即时信息", this.mSysContactInfoList_im);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("网站", this.mSysContactInfoList_website);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("地址", this.mSysContactInfoList_addr);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("事件", this.mSysContactInfoList_event);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("群组", this.mSysContactInfoList_group);
		if(itemView!=null){lastView=itemView;}
		
		
		itemView=addInfoListView("关系", this.mSysContactInfoList_relation);
		if(itemView!=null){lastView=itemView;}
		
		itemView=addInfoListView("备注", this.mSysContactInfoList_note);
		if(itemView!=null){lastView=itemView;}
		
		// Only the very last row of the whole card has its divider turned on here.
		if (lastView != null) {
			View lineView=lastView.findViewById(R.id.divider_line);
			if(lineView!=null){
				lineView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		String result;
		
		// Only 212, the copy dialog, is handled; other codes, including 0 from the avatar viewer,
		// are ignored.
		switch(requestCode){
		case 212:
			if(RESULT_OK==resultCode&&data!=null){
				result = data.getStringExtra("dialog.result");
				// The dialog returns the chosen label, so the comparison uses the same copy string
				// that was offered in the dialog.
				if(idStr(R.string.button_copy).equals(result)){
					String copyText=data.getStringExtra("param.returnback");
					if(!TextUtils.isEmpty(copyText)){
						// android.content.ClipboardManager exists from API 11; on older systems,
						// or when the service is null, the low-OS toast is shown instead.
						if(Build.VERSION.SDK_INT >= 11){
							ClipboardManager c=(ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
							if(c!=null){
								c.setText(copyText);
								App.showToast(idStr(R.string.copy_clipboard));
							}else{
								App.showToast(idStr(R.string.android_os_low));
							}
						}else{
							App.showToast(idStr(R.string.android_os_low));
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onClick(View v){
		
		// Both buttons read the phone number from the view tag set in addMobileInfo and act only
		// when a Contact was parsed from the intent; SMS gets an empty body, and failures are only
		// printed.
		switch(v.getId()){
		case R.id.btn1://发送短信
			if(((SysContactCardInstanceData)mInstanceStateData).mContact!=null){
				try {
					PhoneNumUtils.doCallSendSms(LocalContactCardActivity.this, (String) v.getTag(), "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn2://拨打电话
			if(((SysContactCardInstanceData)mInstanceStateData).mContact!=null){
				try {
					PhoneNumUtils.doCallMobile(LocalContactCardActivity.this, (String) v.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
		// The base class also receives every click, including clicks on these two buttons.
		super.onClick(v);
		
	}
	
	
}
