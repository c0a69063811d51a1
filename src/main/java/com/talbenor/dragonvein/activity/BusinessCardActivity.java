/*
 * Shows one contact's profile card and lets the viewer act on it. onCreate works out which contact
 * to show from the intent: a numeric id, a JSON copy of the contact, or, failing both, the active
 * user's own id. It then draws the card from local data. The screen is split into main fields,
 * tags, and work and education history. After that, three background tasks run one after another
 * (main info, then profile, then tags); each one's onPostExecute starts the next and redraws the
 * parts it refreshed. All per-screen state lives in a FriendCardInstanceData held in
 * mInstanceStateData. Each method reaches it by casting, so onCreate must create it before any
 * drawing method runs. Replies from dialogs and child screens come back through onActivityResult,
 * keyed by request code.
 */
package com.talbenor.dragonvein.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.dragonvein.libs.PhoneNumUtils;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.libs.StrUtils;
import com.talbenor.net.RenmaiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BusinessCardActivity extends BaseAppActivity
{
	/**
	 * Tag for the logger
	 */
	private static final String	LOGTAG= BusinessCardActivity.class.getSimpleName() ;

	/**
	 * onCreate sets this to true. While it is true, a tag click changes the tag's m and c fields
	 * locally and redraws at once, and AddTagSyncTask's onPostExecute skips redrawing. While it is
	 * false, callAddFriendTag sets c from the value addFriendTag returns, and the view is redrawn
	 * after the task ends.
	 */
	private boolean				mFakeOperationTag	=true;
	
	RenmaiClient mClient=null;
	
	/**
	 * Shared by the refresh tasks and callAddFriendTag. RunAddTag makes its own FriendUtils
	 * instead.
	 */
	FriendUtils mFriendUtils=new FriendUtils() ;
	
	/**
	 * Holds the state of this screen. The cached strings (mMobile, mQQ, mEmail, mFriendName) let
	 * the repeated redraws skip setting a view's text when the value has not changed.
	 */
	private class FriendCardInstanceData extends BaseAppActivity.InstanceStateData
	{
		/**
		 * Resolved in onCreate. A value of 0 makes every refresh task skip its server call.
		 */
		private long mUserId=0;
		
		//联系人信息
		private Contact mContact=null ;
		//最后一次保存的头像ID
		private String mAvatarId=null ;
		
		/**
		 * The display name captured when the avatar is first drawn. The tag refresh task compares
		 * the current name against it to decide whether to redraw a text avatar.
		 */
		private String mAvatarName=null ;
		
		private String mMobile=null ;
		private String mQQ=null ;
		/**
		 * Receives the combined company and job-title string built in initFriendInfo_jobtitle, not
		 * just the company name.
		 */
		private String mCompany=null ;
		private String mEmail=null ;

		private String mFriendName=null ;
		
		/**
		 * Tags added from a request-231 result. getNewTaglist creates the list lazily, and getTag
		 * searches it only after mTagList.
		 */
		private List<UserAccount.TagInfo> mNewTagList=null ;		
		/**
		 * initTagList rebuilds this list. initFriendInfoView_Tags sorts it in place, so getTag and
		 * saveTags see it in sorted order.
		 */
		private List<UserAccount.TagInfo> mTagList=null ;
	}
	
	/**
	 * Each listener is created once by its getter and then shared by every history row. The row's
	 * setTag payload tells the listener which entry was clicked.
	 */
	private View.OnClickListener mWorkHistoryItemOnClickListener=null ;
	private View.OnClickListener mEduHistoryItemOnClickListener=null ;
	
	/**
	 * 检查当前用户对联系人的相关信息是否有查看权限
	 */
	private boolean checkViewRight(Contact contact)
	{
		// Gates the mobile, QQ, WeChat and email fields. A contact that fails this check gets the
		// seebyfriend placeholder instead of the value.
		return contact.isFriendD1() ;
	}
	
	/**
	 * Inflates one view for each tag whose n field is non-empty. A t value of -1 marks the
	 * synthetic add entry; clicking it opens AddTagActivity with request code 213, which
	 * onActivityResult answers by rebuilding the tags. Any other tag toggles when clicked. The
	 * catch keeps views already added if a later tag throws.
	 */
	private void addTagViewToTagGroupView(List<UserAccount.TagInfo> mTagList, TagsViewGroup mTagsViewGroup) 
    {
		if((null==mTagList)||(null==mTagsViewGroup))
			return ;
		
        try
        {
            for (int i=0;i<mTagList.size();i++)
            {
            	UserAccount.TagInfo tag=mTagList.get(i);
            	if(!TextUtils.isEmpty(tag.n))
            	{
	                View tagView = addTagView(mTagsViewGroup, this, tag.n);
	                if(null!=tagView)
	                {
	                	updateTagView(tagView, tag);
	                	if(-1==tag.t)
	                	{
		                	tagView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent it=new Intent(BusinessCardActivity.this,AddTagActivity.class) ;
									it.putExtra("userid", ((FriendCardInstanceData) mInstanceStateData).mUserId);
									startActivityForResult(it,213) ;
								}
							}) ;
	                	}
	                	else
	                	{
		                	// Stores the TagInfo on the view so both the click handler and
		                	// AddTagSyncTask can read it back without searching by text.
		                	tagView.setTag(tag);
		                	tagView.setOnClickListener(new View.OnClickListener()
		                	{
		                			@Override
		                			public void onClick(View v)
		                			{
		                				// Reads the contact at click time rather than when the
		                				// view was built, so a contact replaced by the main-info
		                				// refresh is the one checked.
		                				if (((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
		                				{
			                				if (mFakeOperationTag)
											{
			                					UserAccount.TagInfo tagItem = (UserAccount.TagInfo) v.getTag();
		                						
		                						// Falls back to a lookup by the view's text. getTag
		                						// searches mTagList first and then mNewTagList.
		                						if (null == tagItem)
		                						{
		                							TextView txtTag = (TextView) v.findViewById(R.id.txt_tag);

		                							String tagStr = txtTag.getText()
		                									.toString();
		                							tagItem = getTag(tagStr);
		                						}

		                						if (null != tagItem)
		                						{
		                							int nCount = tagItem.c;

		                							// Flips m and moves c by one. Example: c=3, m=false
		                							// gives m=true, c=4; a second click gives m=false,
		                							// c=3.
		                							if (tagItem.m)
		                							{
		                								tagItem.m = false;

		                								nCount--;
		                								tagItem.c = nCount;
		                							}
		                							else
		                							{
		                								tagItem.m = true;

		                								nCount++;
		                								tagItem.c = nCount;
		                							}

		                							// The order is: redraw first, then saveTags writes
		                							// every tag of this t back to the friend info, then
		                							// the background task makes the server call.
		                							updateTagView(v, tagItem);
		                							saveTags(tagItem.t);
		                							new AddTagSyncTask().execute(v);
		                						}
											}
			                				else
											{
			                					// In this branch the count is not touched locally.
			                					// callAddFriendTag takes it from the server, and
			                					// onPostExecute redraws the view.
			                					new AddTagSyncTask().execute(v);
											}
		                				}
		                				else
		                				{
		                					if(!isFastClick(5000))
		                						App.showToast(idStr(R.string.hint_addtag_noright)) ;
		                				}
		                			}
		                	});
	                	}
	                }
            	}
           }
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }
    }
	
	/**
	 * Inflates view_tag2, sets its txt_tag text to the name and appends it to the group. It
	 * returns null only if inflation returned null, and in that case nothing is added.
	 */
	private View addTagView(TagsViewGroup tagsGroupView, Context context, String name) 
    {
		View tag=LayoutInflater.from(context).inflate(R.layout.view_tag2, null);
		
		if(null != tag)
		{
			View txtTag=tag.findViewById(R.id.txt_tag) ;
			
			updateViewText(txtTag,name) ;
			
			tagsGroupView.addView(tag);
		}
        return tag;
    }
	
	private View.OnClickListener mAvatarOnClickListener=null ;
	/**
	 * Builds the avatar listener once and reuses it. The listener opens UserAvatarViewActivity
	 * with the contact's origin URL, but only while mAvatarId is non-empty; onCreate fills that
	 * field and the tag refresh may update it.
	 */
	private void initFriendInfo_avatarview(Contact contact)
	{
		if(null==contact)
			return ;
		
		ImageView avatarview=(ImageView) findViewById(R.id.ico_pic) ;
		if(null!=avatarview)
		{
			if(null==mAvatarOnClickListener)
			{
				mAvatarOnClickListener=new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!TextUtils.isEmpty(((FriendCardInstanceData) mInstanceStateData).mAvatarId))
						{
							Intent it=new Intent() ;
							it.setClass(BusinessCardActivity.this, UserAvatarViewActivity.class) ;
							
							it.putExtra("activity.param", ((FriendCardInstanceData) mInstanceStateData).mContact.getAvatarOriginUrl()) ;
							
							startActivityForResult(it, 0) ;
						}
					}
				} ;
			}
			avatarview.setOnClickListener(mAvatarOnClickListener) ;
		}
	}
	
	/**
	 * Rebuilds both history sections from the JSON strings in the friend info. removeAllViews runs
	 * first because this method runs on create and again after the profile refresh; without it,
	 * rows would be duplicated. bShow is reset for each section, and a section with no rows gets a
	 * hint row instead.
	 */
	private void initFriendInfo_background_historys(Contact contact)
	{
		if(null==contact)
			return ;
		
		Contact.FriendInfo friendinfo=contact.getFriendInfo(false) ;
		if(null==friendinfo)
			return ;
		
		boolean bShow=false ;
		
		//工作经历信息
		{
			LinearLayout layout_workhistory=(LinearLayout) findViewById(R.id.item_workbginfo) ;
			
			if(null!=layout_workhistory)
			{
				bShow=false ;
				layout_workhistory.removeAllViews() ;
				
				if(!TextUtils.isEmpty(friendinfo.workHistorysJson))
				{
					try
					{
						// A Gson TypeToken is needed to read a generic List. If parsing throws,
						// the catch below runs before any row is added, so bShow stays false and
						// the hint row is shown.
						List<UserAccount.WorkInfo> workhistory_list=new Gson().fromJson(friendinfo.workHistorysJson,new TypeToken<List<UserAccount.WorkInfo>>(){}.getType()) ;
						
						if(null!=workhistory_list)
						{
							for(int i=0;i<workhistory_list.size();i++)
							{
								UserAccount.WorkInfo workInfo=workhistory_list.get(i) ;
								bShow=true ;
								
								View itemLayout=LayoutInflater.from(this).inflate(R.layout.listitem_cardhistory, null) ;
								if(null!=itemLayout)
								{
									View txt_company=itemLayout.findViewById(R.id.txt_company) ;
									View txt_jobtitle=itemLayout.findViewById(R.id.txt_jobtitle) ;
									View txt_jobcontent=itemLayout.findViewById(R.id.txt_jobcontent) ;
									View txt_period=itemLayout.findViewById(R.id.txt_period) ;
									
									updateViewText(txt_company, workInfo.company) ;
									updateViewText(txt_jobtitle, workInfo.jobTitle);
									updateViewText(txt_jobcontent, workInfo.content);
									updateViewText(txt_period, workInfo.period);
								}
								layout_workhistory.addView(itemLayout);
								
								// The shared work listener reads this WorkInfo back from the
								// view's tag.
								itemLayout.setTag(workInfo) ;
								itemLayout.setOnClickListener(getWorkHistoryItemOnClickListener()) ;
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace() ;
					}
				}
				
				View item_workbginfotitle=findViewById(R.id.item_workbginfotitle) ;
				if(null!=item_workbginfotitle)
				{
					item_workbginfotitle.setVisibility(View.VISIBLE) ;
				}
				
				View workbginfo=findViewById(R.id.item_workbginfo) ;
				if(null!=workbginfo)
				{
					workbginfo.setVisibility(View.VISIBLE) ;
					// Added after the section is made visible, so an empty or unparsable history
					// still shows a title, plus a hint in place of rows.
					if(!bShow)
					{
						View hintLayout=LayoutInflater.from(this).inflate(R.layout.listitem_hint_nocontent, null) ;
	                    layout_workhistory.addView(hintLayout);
					}
				}
			}
		}
		
		//教育经历信息
		{
			LinearLayout layout_eduhistory=(LinearLayout) findViewById(R.id.item_edubginfo) ;
			
			if(null!=layout_eduhistory)
			{
				bShow=false ;
				layout_eduhistory.removeAllViews();
				
				if(!TextUtils.isEmpty(friendinfo.eduHistorysJson))
				{
					try
					{
						List<UserAccount.EducationInfo> eduhistory_list=new Gson().fromJson(friendinfo.eduHistorysJson,new TypeToken<List<UserAccount.EducationInfo>>(){}.getType()) ;
						
						if(null!=eduhistory_list)
						{
							for(int i=0;i<eduhistory_list.size();i++)
							{
								UserAccount.EducationInfo eduInfo=eduhistory_list.get(i) ;
								
								bShow=true ;
								
								View itemLayout=LayoutInflater.from(this).inflate(R.layout.listitem_cardhistory, null) ;
								if(null!=itemLayout)
								{
									// Reuses the same card layout as the work rows: the school
									// goes in the company field, and specialty and academic are
									// joined with no separator in the title field.
									View txt_school=itemLayout.findViewById(R.id.txt_company) ;
									View txt_jobtitle=itemLayout.findViewById(R.id.txt_jobtitle) ;
									View txt_jobcontent=itemLayout.findViewById(R.id.txt_jobcontent) ;
									View txt_period=itemLayout.findViewById(R.id.txt_period) ;
									
									updateViewText(txt_school,eduInfo.school);
									updateViewText(txt_jobtitle, eduInfo.specialty+eduInfo.academic);
									updateViewText(txt_jobcontent,eduInfo.content);
									updateViewText(txt_period, eduInfo.period);
								}
								itemLayout.setTag(eduInfo) ;
								layout_eduhistory.addView(itemLayout);
								
								itemLayout.setOnClickListener(getEduHistoryItemOnClickListener()) ;
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace() ;
					}
				}
				
				View item_edubginfotitle=findViewById(R.id.item_edubginfotitle) ;
				if(null!=item_edubginfotitle)
					item_edubginfotitle.setVisibility(View.VISIBLE) ;
				
				View edubginfo=findViewById(R.id.item_edubginfo) ;
				if(null!=edubginfo)
				{
					edubginfo.setVisibility(View.VISIBLE) ;
					
					if(!bShow)
					{
						View hintLayout=LayoutInflater.from(this).inflate(R.layout.listitem_hint_nocontent, null) ;
						layout_eduhistory.addView(hintLayout);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the one shared work-row listener, creating it on first use. On click it serializes
	 * the row's WorkInfo to JSON and opens HistoryViewActivity in work mode with request code 0,
	 * which onActivityResult does not handle.
	 */
	private View.OnClickListener getWorkHistoryItemOnClickListener()
	{
		if(null==mWorkHistoryItemOnClickListener)
		{
			mWorkHistoryItemOnClickListener=new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Object obj=v.getTag() ;
					if(null!=obj)
					{
						UserAccount.WorkInfo workInfo=(UserAccount.WorkInfo)obj ;
						
						if(null!=workInfo)
						{
							Intent it=new Intent() ;
							it.setClass(BusinessCardActivity.this, HistoryViewActivity.class) ;
							
							it.putExtra("activity.type", "activity.type.work.history") ;
							
							it.putExtra("activity.param", new Gson().toJson(workInfo)) ;
							
							startActivityForResult(it, 0) ;
						}
					}
				}
			} ;
		}
		
		return mWorkHistoryItemOnClickListener ;
	}
	
	/**
	 * Same as the work listener, but it sends EducationInfo in the eduhistory mode.
	 */
	private View.OnClickListener getEduHistoryItemOnClickListener()
	{
		if(null==mEduHistoryItemOnClickListener)
		{
			mEduHistoryItemOnClickListener=new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Object obj=v.getTag() ;
					
					if(null!=obj)
					{
						UserAccount.EducationInfo eduInfo=(UserAccount.EducationInfo) obj ;
						
						if(null!=eduInfo)
						{
							Intent it=new Intent() ;
							it.setClass(BusinessCardActivity.this, HistoryViewActivity.class) ;
							
							it.putExtra("activity.type", "activity.type.eduhistory") ;
							it.putExtra("activity.param", new Gson().toJson(eduInfo)) ;
							
							startActivityForResult(it, 0) ;
						}
					}
				}
			} ;
		}
		return mEduHistoryItemOnClickListener;
	}
	
	/**
	 * Uses the display name, falling back to the mobile number. A non-empty name is written only
	 * when it differs from the cached mFriendName; an empty name is always written. The title is
	 * set from the cached name plus a fixed suffix, and only when that name is non-empty.
	 */
	private void initFriendInfo_peoplename(Contact contact)
	{
		if(null==contact)
			return ;
		
		View v=findViewById(R.id.txt_peoplename) ;
		if(null!=v)
		{
			String friendname=contact.getDisplayName() ;
			if(TextUtils.isEmpty(friendname))
			{
				friendname=StrUtils.strNoNull(contact.getMobileNum()) ;
			}
			if(TextUtils.isEmpty(friendname))
			{
				updateViewText(v,friendname) ;
				
				((FriendCardInstanceData) mInstanceStateData).mFriendName=friendname ;
			}
			else
			{
				if(!friendname.equals(((FriendCardInstanceData) mInstanceStateData).mFriendName))
				{
					updateViewText(v,friendname) ;
					
					((FriendCardInstanceData) mInstanceStateData).mFriendName=friendname ;
				}
			}
			
			if(!TextUtils.isEmpty(((FriendCardInstanceData) mInstanceStateData).mFriendName))
			{
				initTitle(((FriendCardInstanceData) mInstanceStateData).mFriendName+"的资料") ;
			}
		}
	}
	
	private void initFriendInfo_relation(Contact contact)
	{
		if(null==contact)
			return ;
		
		View v=findViewById(R.id.txt_relation) ;
		if(null!=v)
		{
			// strNoNull keeps a missing relation text from reaching the view as null.
			updateViewText(v,StrUtils.strNoNull(contact.getRelationText())) ;
		}
	}
	
	private void initFriendInfo_jobtitle(Contact contact)
	{
		if(null==contact)
			return ;
		
		View v=findViewById(R.id.txt_jobtitle) ;
		if(null!=v)
		{
			// makeJobTitle combines company and job title into one string, which is also cached in
			// mCompany.
			String jobtitle=ChaoticUtil.makeJobTitle(contact.getCompanyName(), contact.getJobTitle(), false) ;
			updateViewText(v,jobtitle) ;
			
			((FriendCardInstanceData) mInstanceStateData).mCompany=jobtitle ;
		}
	}
	
	/**
	 * Produces one of three states. Not permitted: the seebyfriend text in gray. Permitted but
	 * empty: the waitcomplete text in gray. Otherwise: the number in white, with a click listener.
	 * The color is reset to white at the start of each call, because this method runs again after
	 * every refresh.
	 */
	private void initFriendInfo_mobile(Contact contact)
	{
		if(null==contact)
			return ;
		
		View v=findViewById(R.id.txt_mobile) ;
		if(null!=v)
		{
			boolean bCanShow=checkViewRight(contact) ;
			
			((TextView)v).setTextColor(getResources().getColor(R.color.white)) ;
			
			String info=idStr(R.string.seebyfriend) ;
			if(bCanShow)
			{
				info=StrUtils.strNoNull(contact.getMobileNum()) ;
				if(TextUtils.isEmpty(info))
				{
					info=idStr(R.string.waitcomplete) ;
					((TextView)v).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
				}
				else
				{
					v.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String str=getViewText(v) ;
							if(!TextUtils.isEmpty(str))
							{
								ArrayList<String> listItems=new ArrayList<String>() ;
								listItems.add(idStr(R.string.callphone)) ;
								listItems.add(idStr(R.string.button_cancel)) ;
								
								// Opens the select dialog with request code 212 and passes the
								// number along. onActivityResult dials only if the returned
								// dialog.result equals this same callphone label.
								CommSelectDialog2.callSelectDialg(BusinessCardActivity.this, "", listItems, idStr(R.string.callphone), 212, str) ;
							}
						}
					});
				}
			}
			else
			{
				((TextView)v).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
			}
			
			// Writes the text only when it changed from the cached mMobile, then updates the
			// cache.
			if((null==info)||(!info.equals(((FriendCardInstanceData) mInstanceStateData).mMobile)))
			{
				updateViewText(v,info) ;
				
				((FriendCardInstanceData) mInstanceStateData).mMobile=info ;
			}
		}
	}
	
	/**
	 * The same three-state logic as the mobile field. A present QQ value offers a copy action,
	 * which onActivityResult handles under request code 212.
	 */
	private void initFriendInfo_qq(Contact contact)
	{
		if(null==contact)
			return ;
		
		View qqview=findViewById(R.id.txt_qq) ;
		if(null!=qqview)
		{
			boolean bCanShow=checkViewRight(contact) ;
			
			((TextView)qqview).setTextColor(getResources().getColor(R.color.white)) ;
			
			String info=idStr(R.string.seebyfriend) ;
			if(bCanShow)
			{
				info=StrUtils.strNoNull(contact.getQQ()) ;
				if(TextUtils.isEmpty(info))
				{
					info=idStr(R.string.waitcomplete) ;
					((TextView)qqview).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
				}
				else
				{
					qqview.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String str=getViewText(v) ;
							if(!TextUtils.isEmpty(str))
							{
								ArrayList<String> listItems=new ArrayList<String>() ;
								listItems.add(idStr(R.string.button_copy)) ;
								listItems.add(idStr(R.string.button_cancel)) ;
								
								CommSelectDialog2.callSelectDialg(BusinessCardActivity.this, "", listItems, idStr(R.string.button_copy), 212, str) ;
							}
						}
					});
				}
			}
			else
			{
				((TextView)qqview).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
			}
			
			// Skips setText when the value equals the cached mQQ.
			if((null==((FriendCardInstanceData) mInstanceStateData).mQQ)||(!((FriendCardInstanceData) mInstanceStateData).mQQ.equals(info)))
			{
				updateViewText(qqview,info) ;
				
				((FriendCardInstanceData) mInstanceStateData).mQQ=info ;
			}
		}
	}
	
	/**
	 * The same three states as the other contact fields, with a copy action. Unlike them it keeps
	 * no cache, so the text is set on every call.
	 */
	private void initFriendInfo_weixin(Contact contact)
	{
		if(null==contact)
			return ;
		
		View weixinview=findViewById(R.id.txt_weixin) ;
		if(null!=weixinview)
		{
			boolean bCanShow=checkViewRight(contact) ;
			
			((TextView)weixinview).setTextColor(getResources().getColor(R.color.white)) ;
			
			String info=idStr(R.string.seebyfriend) ;
			if(bCanShow)
			{
				info=StrUtils.strNoNull(contact.getWeixin()) ;
				if(TextUtils.isEmpty(info))
				{
					info=idStr(R.string.waitcomplete) ;
					((TextView)weixinview).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
				}
				else
				{
					weixinview.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String str=getViewText(v) ;
							if(!TextUtils.isEmpty(str))
							{
								ArrayList<String> listItems=new ArrayList<String>() ;
								listItems.add(idStr(R.string.button_copy)) ;
								listItems.add(idStr(R.string.button_cancel)) ;
								
								CommSelectDialog2.callSelectDialg(BusinessCardActivity.this, "", listItems, idStr(R.string.button_copy), 212, str) ;
							}
						}
					});
				}
			}
			else
			{
				((TextView)weixinview).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
			}
			
			updateViewText(weixinview,info) ;
		}
	}
	
	/**
	 * The same three states. A present address offers the sendemail action, which onActivityResult
	 * turns into a mailto intent.
	 */
	private void initFriendInfo_email(Contact contact)
	{
		if(null==contact)
			return ;
		
		View v=findViewById(R.id.txt_email) ;
		if(null!=v)
		{
			boolean bCanShow=checkViewRight(contact) ;
			
			((TextView)v).setTextColor(getResources().getColor(R.color.white)) ;
			
			String info=idStr(R.string.seebyfriend) ;
			if(bCanShow)
			{
				info=StrUtils.strNoNull(contact.getEmail()) ;
				if(TextUtils.isEmpty(info))
				{
					info=idStr(R.string.waitcomplete) ;
					((TextView)v).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
				}
				else
				{
					v.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String str=getViewText(v) ;
							if(!TextUtils.isEmpty(str))
							{
								ArrayList<String> listItems=new ArrayList<String>() ;
								listItems.add(idStr(R.string.sendemail)) ;
								listItems.add(idStr(R.string.button_cancel)) ;
								
								CommSelectDialog2.callSelectDialg(BusinessCardActivity.this, "", listItems, idStr(R.string.sendemail), 212, str) ;
							}
						}
					});
				}
			}
			else
			{
				((TextView)v).setTextColor(getResources().getColor(R.color.font_gray_5)) ;
			}
			
			// Skips setText when the value equals the cached mEmail.
			if((null==((FriendCardInstanceData) mInstanceStateData).mEmail)||(!((FriendCardInstanceData) mInstanceStateData).mEmail.equals(info)))
			{
				updateViewText(v,info) ;
				
				((FriendCardInstanceData) mInstanceStateData).mEmail=info ;
			}
		}
	}
	
	/**
	 * Mobile, name and avatar are drawn whenever a contact exists. Job title, relation, QQ, email
	 * and WeChat are drawn only once getFriendInfo(false) returns non-null, so before the refresh
	 * those views keep their layout defaults.
	 */
	private void initFriendInfoView_Main()
	{
		if(null==((FriendCardInstanceData) mInstanceStateData).mContact)
			return ;
		
		initFriendInfo_mobile(((FriendCardInstanceData) mInstanceStateData).mContact) ;
		
		if(null!=((FriendCardInstanceData) mInstanceStateData).mContact.getFriendInfo(false))
		{
			initFriendInfo_jobtitle(((FriendCardInstanceData) mInstanceStateData).mContact) ;
			initFriendInfo_relation(((FriendCardInstanceData) mInstanceStateData).mContact) ;
			initFriendInfo_qq(((FriendCardInstanceData) mInstanceStateData).mContact) ;
			initFriendInfo_email(((FriendCardInstanceData) mInstanceStateData).mContact) ;
			initFriendInfo_weixin(((FriendCardInstanceData) mInstanceStateData).mContact) ;
		}
		
		initFriendInfo_peoplename(((FriendCardInstanceData) mInstanceStateData).mContact) ;
		initFriendInfo_avatarview(((FriendCardInstanceData) mInstanceStateData).mContact) ;
	}
	
	private void initFriendInfoView_Profile()
	{
		if(null==((FriendCardInstanceData) mInstanceStateData).mContact)
			return ;
		
		initFriendInfo_background_historys(((FriendCardInstanceData) mInstanceStateData).mContact);
	}
	
	/**
	 * Orders tags by c, highest first. compare(c=5, c=2) returns 2-5 = -3, so the tag with 5 comes
	 * first.
	 */
	private class SortTagComparator implements Comparator
	{
       public int compare(Object o1, Object o2) 
       {
    	   UserAccount.TagInfo tag1=(UserAccount.TagInfo) o1 ;
    	   UserAccount.TagInfo tag2=(UserAccount.TagInfo) o2 ;
    	   
    	return (tag2.c-tag1.c);
       }
     }
	
	/**
	 * Rebuilds the tag group from scratch. It copies the sorted mTagList and, for D1 friends,
	 * appends a synthetic entry with t=-1 that opens the add-tag screen. The no-tag hint is
	 * inflated once and afterwards only shown or hidden. The count includes the synthetic entry,
	 * so the hint appears only for non-friends with no tags.
	 */
	private void initFriendInfoView_Tags(Contact contact)
	{
		if((null==contact)||(null==contact.getFriendInfo(false)))
			return ;
		
		LinearLayout layoutTags = (LinearLayout) findViewById(R.id.item_tags);
		if (null != layoutTags)
		{
			TagsViewGroup mTagsViewGroup = (TagsViewGroup) layoutTags
					.findViewById(R.id.tags_group);
			if (null != mTagsViewGroup)
			{
				mTagsViewGroup.removeAllViews();
				
				List<UserAccount.TagInfo> tagList=new ArrayList<UserAccount.TagInfo>() ;
				if(null!=((FriendCardInstanceData) mInstanceStateData).mTagList)
				{
					Comparator comp=new SortTagComparator() ;
					
					// Sorts the shared list in place, not just the local copy, which changes the
					// order later seen by getTag and saveTags.
					Collections.sort(((FriendCardInstanceData) mInstanceStateData).mTagList, comp) ;
					
					for(int i=0;i<((FriendCardInstanceData) mInstanceStateData).mTagList.size();i++)
					{
						tagList.add(((FriendCardInstanceData) mInstanceStateData).mTagList.get(i)) ;
					}
				}
				
				if (((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
				{
					UserAccount.TagInfo itemTag = App.ActiveUser()
							.newTagInfo();

					itemTag.n = "+" + idStr(R.string.addtag);
					itemTag.t = -1;
					
					tagList.add(itemTag) ;
				}
				
				addTagViewToTagGroupView(tagList, mTagsViewGroup);

				mTagsViewGroup.recomputeViewAttributes(mTagsViewGroup);

				int count = tagList.size();

				if (1 > count)
				{
					if (null == mNoTagHintView)
					{
						mNoTagHintView = LayoutInflater.from(this).inflate(
								R.layout.listitem_hint_nocontent, null);

						layoutTags.addView(mNoTagHintView);
					}
					else
					{
						if (null != mNoTagHintView)
						{
							mNoTagHintView.setVisibility(View.VISIBLE);
						}
					}
				}
				else
				{
					if (null != mNoTagHintView)
					{
						mNoTagHintView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * 初始化底部按钮
	 */
	private void initBottomButtons()
	{
		// The bottom bar is visible for D1 friends and for non-friends whose getIsDragon is true;
		// it is hidden for everyone else. The two buttons are set up either way.
		View bottomview=findViewById(R.id.layout_bottom) ;
		if(null!=bottomview)
		{
			if(null!=((FriendCardInstanceData) mInstanceStateData).mContact)
			{
				if(!((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
				{
					if(!((FriendCardInstanceData) mInstanceStateData).mContact.getIsDragon())
						bottomview.setVisibility(View.GONE) ;
					else
						bottomview.setVisibility(View.VISIBLE) ;
				}
				else
				{
					bottomview.setVisibility(View.VISIBLE) ;
				}
			}
		}
		
		initButton1() ;
		initButton2() ;
	}
	
	/**
	 * 初始化底部按钮
	 */
	private void initButton1()
	{
		// Labels: a D1 friend who is not a dragon gets inviteJoin; every other contact gets
		// sendMsg. onClick applies the matching action under btn1.
		View button_1=findViewById(R.id.btn1) ;
		if(null!=button_1)
		{
			if(((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
			{
				if(!((FriendCardInstanceData) mInstanceStateData).mContact.getIsDragon())
				{
					updateViewText(button_1,idStr(R.string.inviteJoin)) ;
				}
				else
				{
					updateViewText(button_1,idStr(R.string.sendMsg)) ;
				}
			}
			else
			{
				updateViewText(button_1,idStr(R.string.sendMsg)) ;
			}
			
			button_1.setOnClickListener(this) ;
		}
	}
	
	/**
	 * A D1 friend gets the import-to-contacts label, grayed out when a local system contact
	 * already has that mobile number. Everyone else gets requestAddFriend. Clicks go to onClick
	 * under btn2.
	 */
	private void initButton2()
	{
		View button_2=findViewById(R.id.btn2) ;
		if(null!=button_2)
		{
			button_2.setOnClickListener(this) ;
			
			if(((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
			{
				updateViewText(button_2,idStr(R.string.importToLocalContact)) ;
				
				if(null!=((FriendCardInstanceData) mInstanceStateData).mContact)
				{
					if(App.core.getContactManager().isExistLocalSysContactByMobile(((FriendCardInstanceData) mInstanceStateData).mContact.getMobileNum()))
					{
						// Compares simple class names, so only a view whose class is exactly
						// TextView is recolored; a subclass such as Button keeps its color.
						if(TextView.class.getSimpleName().equals(button_2.getClass().getSimpleName()))
							((TextView)button_2).setTextColor(getResources().getColor(R.color.font_gray_1)) ;
					}
				}
			}
			else
			{
				updateViewText(button_2,idStr(R.string.requestAddFriend)) ;
			}
		}
	}
	
	/**
	 * Needs mContact to be non-null, since the methods it calls dereference it without a check.
	 */
	private void initViews()
	{
		//共同好友
		initViewCommonFriends() ;
		//初始化标签相关信息
		initBottomButtons() ;
		initEditTagButton() ;
	}
	
	/**
	 * Hidden for contacts who are not D1 friends, but still labeled and wired. The click opens
	 * AddTagActivity with request code 213, the same as the synthetic add tag.
	 */
	private void initEditTagButton()
	{
		View v=ListItemLib.getItemTextButton(this, R.id.item_tagtitle);
		if(null!=v)
		{
			if(!((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
				v.setVisibility(View.GONE) ;
			
			updateViewText(v, idStr(R.string.addtag)) ;
			
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent it=new Intent(BusinessCardActivity.this,AddTagActivity.class) ;
					it.putExtra("userid", ((FriendCardInstanceData) mInstanceStateData).mUserId);
					
					startActivityForResult(it, 213) ;
				}
			}) ;
		}
	}
	
	/**
	 * Gender 2 picks the feminine-pronoun labels, 1 the masculine, and any other value the neutral
	 * Ta form. This applies to both the feed row and the tag title. Only the feed row is made
	 * clickable.
	 */
	private void initViewsHead()
	{
		//动态(信息流)
		if(2==((FriendCardInstanceData) mInstanceStateData).mContact.getGender())
		{
			LinearLayout item_feed=ListItemLib.initTextListItem(this, R.id.item_feed, 0, "她的动态", null, 1) ;
			if(null!=item_feed)
				item_feed.setOnClickListener(this) ;
			//标签
			ListItemLib.initTextListItem(this, R.id.item_tagtitle, 0, "她的标签", null, 1) ;
		}
		else if(1==((FriendCardInstanceData) mInstanceStateData).mContact.getGender())
		{
			LinearLayout item_feed=ListItemLib.initTextListItem(this, R.id.item_feed, 0, "他的动态", null, 1) ;
			if(null!=item_feed)
				item_feed.setOnClickListener(this) ;
			//标签
			ListItemLib.initTextListItem(this, R.id.item_tagtitle, 0, "他的标签", null, 1) ;
		}
		else
		{
			LinearLayout item_feed=ListItemLib.initTextListItem(this, R.id.item_feed, 0, "Ta的动态", null, 1) ;
			if(null!=item_feed)
				item_feed.setOnClickListener(this) ;
			//标签
			ListItemLib.initTextListItem(this, R.id.item_tagtitle, 0, "Ta的标签", null, 1) ;
		}
	}
	
	private void initViewCommonFriends()
	{
		// Wraps the shared-friend count in a fixed prefix and suffix. onResume rebuilds the same
		// row, so the count is refreshed each time the screen returns.
		String commonfriends="共"+((FriendCardInstanceData) mInstanceStateData).mContact.getSharedFriendCount()+"人" ;
		LinearLayout item_commonfriendspace =ListItemLib.initTextListItem(this, R.id.item_sharefriends, 0, idStr(R.string.commonfriend),commonfriends, 1) ;
		if(null!=item_commonfriendspace)
			item_commonfriendspace.setOnClickListener(this) ;
	}
	
	/**
	 * Runs on AddTagSyncTask's background thread. In fake mode the server's return value is
	 * ignored, because the click already changed c and m. Otherwise c takes the returned count and
	 * m follows its direction. Example: m=true, old c=4, returned 3 gives m=false; m=false, old 2,
	 * returned 3 gives m=true.
	 */
	private void callAddFriendTag(UserAccount.TagInfo tagInfo)
	{
		if(null!=tagInfo)
		{
			int oldCount=tagInfo.c ;
			
			if(mFakeOperationTag)
			{
				mFriendUtils.addFriendTag(null, mUserAccount, ((FriendCardInstanceData) mInstanceStateData).mContact, tagInfo.n, (short)tagInfo.t) ;
			}
			else
			{
				tagInfo.c=mFriendUtils.addFriendTag(null, mUserAccount, ((FriendCardInstanceData) mInstanceStateData).mContact, tagInfo.n, (short)tagInfo.t) ;
				
				if(tagInfo.m)
				{
					if(oldCount>tagInfo.c)
						tagInfo.m=false ;
				}
				else
				{
					if(oldCount<tagInfo.c)
						tagInfo.m=true ;
				}
			}
		}
	}
	
	/**
	 * Sends one tag toggle to the server off the UI thread. It finds the tag through the view: its
	 * setTag payload first, then a lookup by the txt_tag text.
	 */
	protected class AddTagSyncTask extends AsyncTask<View, Integer, String>
	{
		View mTagView=null ;
		UserAccount.TagInfo mTag=null ;
		
		@Override
        protected String doInBackground(View... views) 
        {
			// Each caller executes this task with exactly one view, so only index 0 is read.
			mTagView=views[0] ;
			
			TextView txtTag=(TextView) mTagView.findViewById(R.id.txt_tag) ;
			
			String tagStr=txtTag.getText().toString() ;
			
			if(!TextUtils.isEmpty(tagStr))
			{
				// If mTagList is null no call is made, and mTag stays null.
				if(null!=((FriendCardInstanceData) mInstanceStateData).mTagList)
				{
					mTag=(UserAccount.TagInfo) mTagView.getTag() ;
					if(null==mTag)
					{
						mTag=getTag(tagStr) ;
					}
					callAddFriendTag(mTag) ;
				}
			}
			
            return null ;
        }

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// Redraws only in non-fake mode, because in fake mode the click handler already redrew
			// before the task started.
			if(!mFakeOperationTag)
			{
				updateTagView(mTagView,mTag) ;
			}
		}
	}
	
	/**
	 * Clears and refills mTagList from the friend info. Work-skill tags get t=1 and person tags
	 * get t=2, the same values saveTags uses to split them back. Each group has its own catch, so
	 * a failure in one group keeps the tags already added.
	 */
	private void initTagList()
	{
		if(null==((FriendCardInstanceData) mInstanceStateData).mContact)
			return ;
		
		Contact.FriendInfo friendInfo=((FriendCardInstanceData) mInstanceStateData).mContact.getFriendInfo(false) ;
		
		if(null!=friendInfo)
		{
			getTaglist().clear();
			
			if(!TextUtils.isEmpty(friendInfo.workSkillTagsJson))
			{
				try
				{
					List<UserAccount.TagInfo> tags_list=friendInfo.getWorkSkillTagList() ;
					
					if(null!=tags_list)
					{
						for(int i=0;i<tags_list.size();i++)
						{
							UserAccount.TagInfo tag=tags_list.get(i) ;
							tag.t=1 ;
							getTaglist().add(tag);
						}	
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			if(!TextUtils.isEmpty(friendInfo.personTagsJson))
			{
				try
				{
					List<UserAccount.TagInfo> tags_list=friendInfo.getPersonTagList() ;
					
					if(null!=tags_list)
					{
						for(int i=0;i<tags_list.size();i++)
						{
							UserAccount.TagInfo tag=tags_list.get(i) ;
							tag.t=2 ;
							getTaglist().add(tag);
						}	
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Collects the tags whose t matches and writes them back to the friend info. Type 1 goes to
	 * the work-skill list and type 2 to the person list; any other type is filtered but written
	 * nowhere.
	 */
	private void saveTags(int type)
	{
		Contact.FriendInfo friendInfo=((FriendCardInstanceData) mInstanceStateData).mContact.getFriendInfo(false) ;
		if((null==friendInfo)||(null==((FriendCardInstanceData) mInstanceStateData).mTagList))
			return ;
		
		ArrayList<UserAccount.TagInfo> save_tags=new ArrayList<UserAccount.TagInfo>() ;
		
		for(int i=0;i<((FriendCardInstanceData) mInstanceStateData).mTagList.size();i++)
		{
			UserAccount.TagInfo tagInfo=((FriendCardInstanceData) mInstanceStateData).mTagList.get(i) ;
			if(type==tagInfo.t)
				save_tags.add(tagInfo) ;
		}
		
		if(1==type)
		{
			friendInfo.setWorkSkillTagList(save_tags) ;
		}
		if(2==type)
		{
			friendInfo.setPersonTagList(save_tags) ;
		}
	}
	
	/**
	 * The counter and its spacer are shown only when c > 0. Background choice: t=-1 uses the edit
	 * style with gray text; otherwise m=true uses tag_blue02, c>4 uses tag_blue01, and anything
	 * else uses tag_blue. Example: c=5, m=false gives tag_blue01; the same tag with m=true gives
	 * tag_blue02.
	 */
	private void updateTagView(View tagView,UserAccount.TagInfo tagItem)
	{
		View imgspace=tagView.findViewById(R.id.img_space) ;
		if(null!=imgspace)
		{
			if(tagItem.c>0)
				imgspace.setVisibility(View.VISIBLE) ;
			else
				imgspace.setVisibility(View.GONE) ;
		}
		
		View txt_tagcounter=tagView.findViewById(R.id.txt_tagcounter) ;
		if(null!=txt_tagcounter)
		{
			if(tagItem.c>0)
			{
				txt_tagcounter.setVisibility(View.VISIBLE) ;
				updateViewText(txt_tagcounter,""+tagItem.c) ;
			}
			else
			{
				txt_tagcounter.setVisibility(View.GONE) ;
			}
		}
		
		View layout_tag_text=tagView.findViewById(R.id.layout_tag_text) ;
		if(null!=layout_tag_text)
		{
			if(-1==tagItem.t)
			{
				layout_tag_text.setBackgroundResource(R.drawable.tag_edit) ;
				
				TextView txt_tag=(TextView) tagView.findViewById(R.id.txt_tag) ;
				if(null!=txt_tag)
				{
					((TextView)txt_tag).setTextColor(getResources().getColor(R.color.font_gray_1)) ;
				}
			}
			else
			{
				if(tagItem.m)
				{
					layout_tag_text.setBackgroundResource(R.drawable.tag_blue02) ;
				}
				else if(4<tagItem.c)
				{
					layout_tag_text.setBackgroundResource(R.drawable.tag_blue01) ;
				}
				else
				{
					layout_tag_text.setBackgroundResource(R.drawable.tag_blue) ;
				}	
			}
		}	
	}
	
	/**
	 * Closes this screen when the com.user.logout broadcast arrives. The receiver is kept in the
	 * inherited mActivityBroadcastReceiver field.
	 */
	private void createBroadcastReceiver()
	{
		mActivityBroadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if (action.equals("com.user.logout"))
				{
					// 注销
					finish();
				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.user.logout");
		registerReceiver(mActivityBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mFakeOperationTag=true ;
		
		setContentView(R.layout.activity_business_card);
		
		createBroadcastReceiver() ;
		
		initTitle("资料");
		initBackButton() ;
		
		Intent intent=getIntent() ;
		mActivityType=intent.getStringExtra("activity.type") ;
		
		// friend.id may arrive as a long or as a decimal string. The string is read only when the
		// long is 0 or less.
		long userIdwork=intent.getLongExtra("friend.id", 0) ;
		if(1>userIdwork)
		{
			String userIdStr=intent.getStringExtra("friend.id") ;
			if(!TextUtils.isEmpty(userIdStr))
			{
				userIdwork=Long.parseLong(userIdStr) ;
			}
		}
		
		mInstanceStateData=new FriendCardInstanceData() ;
		
		((FriendCardInstanceData) mInstanceStateData).mUserId=userIdwork ;
		
		// With no id, the contact is read from the friend.data JSON. The managed Contact returned
		// by checkOutContact then receives the parsed fields through assign, so the id and data
		// both come from that JSON.
		if(0==((FriendCardInstanceData) mInstanceStateData).mUserId)
		{
			String friendDataStr=getIntent().getStringExtra("friend.data") ;
			if(!TextUtils.isEmpty(friendDataStr))
			{
				try
				{
					Contact contact=new Gson().fromJson(friendDataStr,new TypeToken<Contact>(){}.getType()) ;
					if(null!=contact)
					{
						if(0!=contact.getUserId())
						{
							((FriendCardInstanceData) mInstanceStateData).mUserId=contact.getUserId() ;
							
							((FriendCardInstanceData) mInstanceStateData).mContact=App.core.getContactManager().checkOutContact(((FriendCardInstanceData) mInstanceStateData).mUserId);
							
							((FriendCardInstanceData) mInstanceStateData).mContact.assign(contact) ;
						}
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace() ;
				}
			}
		}
		
		// With still no id, the card shows the active user's own profile.
		if(0==((FriendCardInstanceData) mInstanceStateData).mUserId)
		{
			((FriendCardInstanceData) mInstanceStateData).mUserId=App.ActiveUser().getUserId() ;
		}
		
		if(null==((FriendCardInstanceData) mInstanceStateData).mContact)
			((FriendCardInstanceData) mInstanceStateData).mContact=App.core.getContactManager().checkOutContact(((FriendCardInstanceData) mInstanceStateData).mUserId);
		
		if(null!=((FriendCardInstanceData) mInstanceStateData).mContact)
		{
		}
		
		//初始化联系人的基本信息
		initFriendInfoView_Main() ;
		
		//构造标签列表
		initTagList() ;
		
		//初始化标签信息
		initFriendInfoView_Tags(((FriendCardInstanceData) mInstanceStateData).mContact) ;
		//初始化联系人的工作和教育背景信息
		initFriendInfoView_Profile() ;
		
		Log.d(LOGTAG+" userid:"+((FriendCardInstanceData) mInstanceStateData).mUserId) ;
		
		//初始化内容信息
		initViewsHead() ;
		initViews() ;
		//工作/教育经历标题
		ListItemLib.initTextListItem(this, R.id.item_workbginfotitle, 0, idStr(R.string.background_work), null, 1) ;
		ListItemLib.initTextListItem(this, R.id.item_edubginfotitle, 0, idStr(R.string.background_edu), null, 1) ;
		
		//设置头像的显示
		ImageView pic=(ImageView) findViewById(R.id.ico_pic) ;
		// Caches the avatar id and display name from this first draw.
		// RefreshContactInfoSyncTask_TagInfo compares against them to decide whether the avatar
		// must be redrawn.
		if(null!=pic)
		{
			((FriendCardInstanceData) mInstanceStateData).mAvatarId=((FriendCardInstanceData) mInstanceStateData).mContact.getAvatarID() ;
			((FriendCardInstanceData) mInstanceStateData).mAvatarName=((FriendCardInstanceData) mInstanceStateData).mContact.getDisplayName() ;
			((FriendCardInstanceData) mInstanceStateData).mContact.initAvatarImageView(pic, false) ;
		}
			
		//从服务来去最新的信息
		new RefreshContactInfoSyncTask_MainInfo().execute("") ;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Sends a new tag name to the server on a plain thread, always with type 2, using its own
	 * FriendUtils.
	 */
	protected class RunAddTag implements Runnable
	{
		private String mTagName=null ;
		
		@Override
		public void run()
		{
			if(!TextUtils.isEmpty(mTagName))
			{
				new FriendUtils().addFriendTag(null, mUserAccount, ((FriendCardInstanceData) mInstanceStateData).mContact, mTagName, (short)2);
			}
		}
	}
	
	/**
	 * Fetches the contact from the server. mContact is replaced only when the result is non-null,
	 * so a failed fetch keeps the local copy. onPostExecute starts the profile task, then redraws
	 * the header, shared friends, buttons and main fields, so the three refresh tasks run strictly
	 * one after another.
	 */
	protected class RefreshContactInfoSyncTask_MainInfo extends AsyncTask<String, Integer, String>
	{
		@Override
        protected String doInBackground(String... channelids) 
        {
			if(0!=((FriendCardInstanceData) mInstanceStateData).mUserId)
			{
				Contact newContactInfo=mFriendUtils.getFriendInfoFromServer(mClient, mUserAccount, ((FriendCardInstanceData) mInstanceStateData).mUserId) ;
				if(null!=newContactInfo)
					((FriendCardInstanceData) mInstanceStateData).mContact=newContactInfo ;
			}
			return null ;
        }

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			new RefreshContactInfoSyncTask_ProfileInfo().execute("") ;
			
			initViewsHead() ;
			initViewCommonFriends() ;
			initBottomButtons() ;
			initEditTagButton() ;
			initFriendInfoView_Main() ;
		}
	}
	
	/**
	 * The return value of getFriendProfileFromServer is not kept. onPostExecute starts the tag
	 * task and then redraws history, header and main fields from the current mContact.
	 */
	protected class RefreshContactInfoSyncTask_ProfileInfo extends AsyncTask<String, Integer, String>
	{
		@Override
        protected String doInBackground(String... channelids) 
        {
			if(0!=((FriendCardInstanceData) mInstanceStateData).mUserId)
			{
				mFriendUtils.getFriendProfileFromServer(mClient, mUserAccount, ((FriendCardInstanceData) mInstanceStateData).mUserId) ;
			}
			return null ;
        }

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			//标签
			new RefreshContactInfoSyncTask_TagInfo().execute("") ;
			//工作和教育背景
			initFriendInfoView_Profile() ;
			
			initViewsHead() ;
			
			initFriendInfoView_Main() ;
		}
	}
	
	/**
	 * Fetches tags into the current mContact, then rebuilds mTagList and the tag group. It also
	 * decides whether the avatar must be redrawn.
	 */
	protected class RefreshContactInfoSyncTask_TagInfo extends AsyncTask<String, Integer, String>
	{
		@Override
        protected String doInBackground(String... channelids) 
        {
			if(0!=((FriendCardInstanceData) mInstanceStateData).mUserId)
			{
				mFriendUtils.getFriendTagsFromServer(mClient, mUserAccount, ((FriendCardInstanceData) mInstanceStateData).mContact) ;
			}
			
			return null ;
        }

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			initTagList() ;
			
			initFriendInfoView_Tags(((FriendCardInstanceData) mInstanceStateData).mContact) ;
			
			//显示头像
			ImageView pic=(ImageView) findViewById(R.id.ico_pic) ;
			if(null!=pic)
			{
				String oldid=((FriendCardInstanceData) mInstanceStateData).mAvatarId ;
				String newid=((FriendCardInstanceData) mInstanceStateData).mContact.getAvatarID() ;
				
				// Old id empty and new id non-empty: store the new id and load the image. Both
				// empty: draw a text avatar, but only if the display name is newly known or
				// differs from mAvatarName. Old id non-empty and a different non-empty new id:
				// reload with true as the second argument.
				if(TextUtils.isEmpty(oldid))
				{
					if(!TextUtils.isEmpty(newid))
					{
						((FriendCardInstanceData) mInstanceStateData).mAvatarId=newid ;
						((FriendCardInstanceData) mInstanceStateData).mContact.initAvatarImageView(pic, false) ;
					}
					else
					{
						String displayName=((FriendCardInstanceData) mInstanceStateData).mContact.getDisplayName() ;
						if(TextUtils.isEmpty(((FriendCardInstanceData) mInstanceStateData).mAvatarName))
						{
							if(!TextUtils.isEmpty(displayName))
							{
								ChaoticUtil.setTextAvatar(pic, displayName) ;
							}
						}
						else
						{
							if(!((FriendCardInstanceData) mInstanceStateData).mAvatarName.equals(displayName))
							{
								ChaoticUtil.setTextAvatar(pic, displayName) ;
							}
						}
					}
				}
				else
				{
					if(!oldid.equals(newid)) 
					{
						if(!TextUtils.isEmpty(newid))
							((FriendCardInstanceData) mInstanceStateData).mContact.initAvatarImageView(pic, true) ;
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Shows an empty count when no contact was resolved.
		String commonfriends=(null==((FriendCardInstanceData) mInstanceStateData).mContact)?"":"共"+((FriendCardInstanceData) mInstanceStateData).mContact.getSharedFriendCount()+"人" ;
		ListItemLib.initTextListItem(this, R.id.item_sharefriends, 0, idStr(R.string.commonfriend),commonfriends, 1) ;
	}
	
	@SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		if(213==requestCode)
		{
			initTagList() ;
			
			initFriendInfoView_Tags(((FriendCardInstanceData) mInstanceStateData).mContact) ;
		}
		
		if(212==requestCode)
		{
			if((RESULT_OK==resultCode)&&(null!=data))
			{
				String dialogResult=data.getStringExtra("dialog.result") ;
				
				// The action is found by comparing the localized label the dialog returned with
				// the labels the field listeners passed in.
				if(idStr(R.string.callphone).equals(dialogResult))
				{
					String param=data.getStringExtra("param.returnback") ;
					if(!TextUtils.isEmpty(param))
					{
						PhoneNumUtils.doCallMobile_direct(this, param);
					}
				}
				else if(idStr(R.string.sendemail).equals(dialogResult))
				{
					String param=data.getStringExtra("param.returnback") ;
					if(!TextUtils.isEmpty(param))
					{
						try
						{
							// If no app can handle the mailto intent, startActivity throws and the
							// catch shows a toast instead.
							Intent it=new Intent(android.content.Intent.ACTION_SENDTO);  
							it.setData(Uri.parse("mailto:" +param));
							
							startActivity(it) ;					
						}
						catch(Exception ex)
						{
							App.showToast("没有找到发送邮件的应用") ;
							ex.printStackTrace() ;
						}
					}
				}
				else if(idStr(R.string.button_copy).equals(dialogResult))
				{
					String param=data.getStringExtra("param.returnback") ;
					if(!TextUtils.isEmpty(param))
					{
						// Copies only on API level 11 or newer. Older systems, and a null
						// clipboard service, get the android_os_low toast.
						if(Build.VERSION.SDK_INT >= 11)
						{
							ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							if(null!=cmb)
							{
								cmb.setText(param);
								App.showToast(idStr(R.string.copy_clipboard)) ;
							}
							else
								App.showToast(idStr(R.string.android_os_low)) ;
						}
						else
						{
							App.showToast(idStr(R.string.android_os_low)) ;
						}
					}
				}
			}
		}
		
		if (231 == requestCode)
		{
			if(RESULT_OK == resultCode)
			{
				if (null != data)
				{
					String tagName = data
							.getStringExtra("dialog.result");
					
					if(!TextUtils.isEmpty(tagName))
					{
						// Adds the name only if getTag finds it in neither list. The new tag gets
						// t=2 and goes to mNewTagList, the group is redrawn, and the name is sent
						// to the server on a background thread.
						UserAccount.TagInfo tagItem = getTag(tagName) ;
						if(null==tagItem)
						{
							UserAccount.TagInfo itemTag = App.ActiveUser()
									.newTagInfo();

							itemTag.n = tagName;
							itemTag.t = 2;

							getNewTaglist().add(itemTag);

							initFriendInfoView_Tags(((FriendCardInstanceData) mInstanceStateData).mContact) ;
							
							addTagToServer(tagName) ;
						}
					}
				}
			}
		}
    }
	
	protected void callAddTagActivity()
	{
		AddTagActivity.openAddTagActivity(((FriendCardInstanceData) mInstanceStateData).mUserId,this) ;
	}

	protected void addTagToServer(String tagStr)
	{
		RunAddTag runAddTag=new RunAddTag() ;
		runAddTag.mTagName=tagStr ;
		
		new Thread(runAddTag).start() ;
	}
	
	/**
	 * Returns the first tag whose n equals the text, searching mTagList before mNewTagList. Empty
	 * text or no match returns null.
	 */
	private UserAccount.TagInfo getTag(String tagStr)
	{
		if(TextUtils.isEmpty(tagStr))
			return null ;
		
		if(null!=((FriendCardInstanceData) mInstanceStateData).mTagList)
		{
			for(int i=0;i<((FriendCardInstanceData) mInstanceStateData).mTagList.size();i++)
			{
				if(tagStr.equals(((FriendCardInstanceData) mInstanceStateData).mTagList.get(i).n))
					return ((FriendCardInstanceData) mInstanceStateData).mTagList.get(i) ;
			}
		}
		
		if(null!=((FriendCardInstanceData) mInstanceStateData).mNewTagList)
		{
			for(int i=0;i<((FriendCardInstanceData) mInstanceStateData).mNewTagList.size();i++)
			{
				if(tagStr.equals(((FriendCardInstanceData) mInstanceStateData).mNewTagList.get(i).n))
					return ((FriendCardInstanceData) mInstanceStateData).mNewTagList.get(i) ;
			}
		}
		
		return null ;
	}
	
	/**
	 * Creates the list on first use, so callers can add to it without a null check.
	 */
	private List<UserAccount.TagInfo> getNewTaglist()
	{
		if(null==((FriendCardInstanceData) mInstanceStateData).mNewTagList)
		{
			((FriendCardInstanceData) mInstanceStateData).mNewTagList=new ArrayList<UserAccount.TagInfo>() ;
		}
		
		return ((FriendCardInstanceData) mInstanceStateData).mNewTagList ;
	}
	
	private List<UserAccount.TagInfo> getTaglist()
	{
		if(null==((FriendCardInstanceData) mInstanceStateData).mTagList)
		{
			((FriendCardInstanceData) mInstanceStateData).mTagList=new ArrayList<UserAccount.TagInfo>() ;
		}
		
		return ((FriendCardInstanceData) mInstanceStateData).mTagList ;
	}

	/**
	 * The no-tag hint row is inflated at most once, and later redraws only show or hide it.
	 */
	private View mNoTagHintView = null;
	
	/**
	 * Routes clicks by view id. When UserInfoGuideDialog.showDialog returns true, the handler
	 * returns before super.onClick, so the guide dialog replaces both the action and the base
	 * handling. Every other path, including ids not listed here, ends in super.onClick.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.item_feed:
			{
				Intent it=new Intent() ;
				it.setClass(this, UserFeedActivity.class) ;
				it.putExtra("activity.type","activity.type.user.feed.name") ;
				it.putExtra("friend.id", ((FriendCardInstanceData) mInstanceStateData).mUserId) ;
				startActivity(it) ;
			}
			break ;
			//共同好友
			case R.id.item_sharefriends:
			{
				// Records an analytics event before opening the shared-friends list.
				AnalysisManager.addEvent(this,"10508") ;
				
				Intent it=new Intent() ;
				it.setClass(this, ContactsShareActivity.class) ;
				
				it.putExtra("friend.id",((FriendCardInstanceData) mInstanceStateData).mUserId) ;
				it.putExtra("activity.param",((FriendCardInstanceData) mInstanceStateData).mContact.getDisplayName()) ;
				
				startActivity(it) ;
			}
			break ;
			//第一个按钮
			case R.id.btn1:
			{
				if(((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
				{
					//发送短信邀请
					if(((FriendCardInstanceData) mInstanceStateData).mContact.getIsDragon())
					{
						//发送消息
						if(!UserInfoGuideDialog.showDialog(this, App.ActiveUser(), UserInfoGuideDialog.SCENE_SENDMSG, 0))
						{
							//发送消息
							ChatActivity.startChatActivity(this,""+((FriendCardInstanceData) mInstanceStateData).mUserId) ;
						}
						else
						{
							return ;
						}
					}
					else
					{
						//发送短信
						String smsinfo="我是"+App.ActiveUser().name+"，"+idStr(R.string.friend_sms_visit) ;
						PhoneNumUtils.doCallSendSms(this, ((FriendCardInstanceData) mInstanceStateData).mContact.getMobileNum(), smsinfo);
					}
				}
				else
				{
					//发送消息
					if(!UserInfoGuideDialog.showDialog(this, App.ActiveUser(), UserInfoGuideDialog.SCENE_SENDMSG, 0))
					{
						//发送消息
						ChatActivity.startChatActivity(this,""+((FriendCardInstanceData) mInstanceStateData).mUserId) ;
					}
					else
					{
						return ;
					}
				}
			}
			break ;
			//右侧按钮2
			case R.id.btn2:
			{
				if(((FriendCardInstanceData) mInstanceStateData).mContact.isFriendD1())
				{
					String mobileStr=((FriendCardInstanceData) mInstanceStateData).mContact.getMobileNum() ;
					String nameStr=((FriendCardInstanceData) mInstanceStateData).mContact.getDisplayName() ;
					if(!TextUtils.isEmpty(mobileStr))
					{
						// Opens the system insert-contact screen prefilled with name and phone.
						// Nothing happens when the contact has no mobile number.
						Intent it = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
						it.setType("vnd.android.cursor.dir/person");
						it.putExtra("name",nameStr) ;
						it.putExtra("phone", mobileStr);
						
						startActivity(it);
					}
				}
				else
				{
					//请求好友
					if(!UserInfoGuideDialog.showDialog(this, App.ActiveUser(), UserInfoGuideDialog.SCENE_ADDFRIEND, 0))
					{
						//跳转到发送请求页面
						redirectToActivity(ContactsAddActivity.class, idStr(R.string.requestAddFriend),""+((FriendCardInstanceData) mInstanceStateData).mUserId);
					}
					else
					{
						return ;
					}
				}
			}
			break ;
		}
		
		super.onClick(v);
	}
}
