/*
 * Lets the user view and edit the details held in mUserAccount on one screen: name, gender,
 * company, job title, industry, skill and personal tags, work and education history, contact
 * fields and avatar. onCreate copies the account into a UserInfoInstanceData working copy, and
 * initViews draws every row from that copy. Taps in onClick open pickers and dialogs, and
 * onActivityResult handles their results under request codes 212 to 218, 101 to 103 and 203,
 * updating the copy and redrawing the affected row. Saving first reads the edit boxes into the
 * copy, then writes the copy onto the account and profile, persists it through DVStorage, asks the
 * user manager to upload, and closes. Typing sets a changed flag, so leaving the screen then
 * offers continue, discard or save.
 */
package com.talbenor.dragonvein.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.core.AppUserManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.libs.PhotoUtils;
import com.talbenor.libs.StrUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity
		extends BaseAppActivity
		implements IView
{
	private static final String									LOGTAG			= UserInfoActivity.class.getSimpleName();
	/**
	 * Created on first use by getTextWatcher and then shared by every edit box that initViews
	 * registers.
	 */
	private TextWatcher	mTextWatcher	= null;

	/**
	 * Returns true when nothing has been typed since the data was loaded. It also returns true
	 * when there is no working copy, or when the cast throws, because the exception is printed and
	 * control reaches the final return. Changes made through pickers leave isinfochanged false, so
	 * they alone do not trigger the exit dialog.
	 */
	private boolean checkCanExit()
	{
		try
		{
			if (this.mInstanceStateData != null)
			{
				UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;
				if (instanceData != null) return instanceData.isinfochanged == false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Opens the history editor in education mode under request code 218 and passes no list. On
	 * return, the handler rereads educationHistorys from the account profile rather than from the
	 * result intent.
	 */
	private void doInputEducationHistorys()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		Intent i = new Intent();
		i.setClass(this, UserHistoryActivity.class);
		i.putExtra("activity.type", "activity.type.eduhistory");
		i.putExtra("title", "教育经历");
		startActivityForResult(i, 218);
	}

	/**
	 * Copies the current personal tag names into activity.param, skipping empty ones, and opens
	 * the tag picker under request code 216 with flag.save set to "1". The names the user chose
	 * are merged into the tag list in onActivityResult.
	 */
	private void doInputPersonTags()
	{
		ArrayList<String> list = new ArrayList<String>();
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;
		if (instanceData.personTags != null)
		{
			for (int i = 0; i < instanceData.personTags.size(); i++)
			{
				if (!TextUtils.isEmpty(instanceData.personTags.get(i).n))
				{
					list.add(instanceData.personTags.get(i).n);
				}
			}
		}

		Intent i = new Intent();
		i.setClass(this, TagSelectActivity.class);
		i.putExtra("activity.type", "activity.type.person");
		i.putStringArrayListExtra("activity.param", list);
		i.putExtra("title", "个人标签");
		i.putExtra("flag.save", "1");
		startActivityForResult(i, 216);
	}

	/**
	 * Opens the history editor in work mode under request code 217. As with education, the handler
	 * takes the new value from the account profile and not from the intent.
	 */
	private void doInputWorkHistorys()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		Intent i = new Intent();
		i.setClass(this, UserHistoryActivity.class);
		i.putExtra("activity.type", "activity.type.work.history");
		i.putExtra("title", "工作经历");
		startActivityForResult(i, 217);
	}

	/**
	 * Opens nothing when the account or its profile is missing. Otherwise it passes the current
	 * industry and work-field ids and names, plus the non-empty skill names, to the tag picker
	 * under request code 215.
	 */
	private void doInputWorkSkillTags()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;
		UserAccount account = this.mUserAccount;
		if (account == null) return;
		if (account.getProfile() == null) return;

		Intent i = new Intent();
		i.setClass(this, TagSelectActivity.class);

		i.putExtra("activity.type", "activity.type.work.skill");

		i.putExtra("tag.industry.id", instanceData.industryId);
		i.putExtra("tag.industry.name", instanceData.industryName);
		i.putExtra("tag.work.id", instanceData.workFieldId);
		i.putExtra("tag.work.name", instanceData.workFieldName);

		ArrayList<String> list = new ArrayList<String>();
		if (instanceData.skills != null)
		{
			for (int i1 = 0; i1 < instanceData.skills.size(); i1++)
			{
				if (!TextUtils.isEmpty(instanceData.skills.get(i1).n))
				{
					list.add(instanceData.skills.get(i1).n);
				}
			}
		}
		i.putStringArrayListExtra("activity.param", list);
		i.putExtra("title", "职业标签");
		i.putExtra("flag.save", "1");
		startActivityForResult(i, 215);
	}

	/**
	 * The order of steps matters. saveUserInfos first copies the edit-box text into the working
	 * copy, and saveUserInfosToAccount then moves the copy onto the account and persists it. Only
	 * after that is the upload requested. Any exception is printed and skips finish, so the screen
	 * stays open with the edits kept.
	 */
	private void doSaveExitAction()
	{
		Log.d(LOGTAG + " doSaveExitAction ");
		try
		{
			AnalysisManager.addEvent(this, "10205");
			saveUserInfos();
			saveUserInfosToAccount();
			App.core.getUserManager().uploadUserAllInfos();

			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Logs an analytics event, then opens the picture-source chooser for the avatar.
	 */
	private void doSelectAvatar()
	{
		AnalysisManager.addEvent(this, "10204");
		UserSelectAvatarDialogActivity.showPicSourceSelectDialog(this);
	}

	/**
	 * Offers the labels for gender codes 1 and 2, with the label for the current code preselected.
	 * The request code 213 handler reads the chosen label from dialog.result.
	 */
	private void doSelectGender()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		ArrayList<String> list = new ArrayList<String>();
		list.add(AppUserManager.getGender((short) 1));
		list.add(AppUserManager.getGender((short) 2));

		CommSelectDialog.callSelectDialg(this, "activity.type.select.gender", list, AppUserManager.getGender((short) instanceData.gender),
				213 );
	}

	/**
	 * Does nothing unless both an account and a profile exist. It passes the current industry and
	 * work-field ids and names, and the request code 214 handler reads all four back from the same
	 * extra keys.
	 */
	private void doSelectIndustryWorkField()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;
		UserAccount account = this.mUserAccount;
		if (account == null) return;
		if (account.getProfile() == null) return;

		Intent i = new Intent();
		i.setClass(this, TagSelectActivity.class);

		i.putExtra("activity.type", "activity.type.industry");
		i.putExtra("tag.industry.id", instanceData.industryId);
		i.putExtra("tag.industry.name", instanceData.industryName);
		i.putExtra("tag.work.id", instanceData.workFieldId);
		i.putExtra("tag.work.name", instanceData.workFieldName);
		i.putExtra("title", "行业/方向");
		i.putExtra("flag.save", "1");
		startActivityForResult(i, 214);
	}

	/**
	 * Returns one watcher instance, built on the first call and reused for every edit box. Only
	 * afterTextChanged does any work: it marks the working copy as changed, so checkCanExit asks
	 * before leaving. initViews fills the boxes before attaching the watcher, so the initial
	 * values do not count as a change.
	 */
	private TextWatcher getTextWatcher()
	{
		if (mTextWatcher == null)
		{
			mTextWatcher = new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s)
				{
					try
					{
						if (mInstanceStateData != null)
						{
							UserInfoInstanceData instanceData = (UserInfoInstanceData) mInstanceStateData;
							if (instanceData != null)
							{
								instanceData.isinfochanged = true;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			};
		}
		return mTextWatcher;
	}

	/**
	 * Sums up the education history JSON as the first non-empty school name plus the entry count.
	 * For example, schools "", "A", "B" give "A等3个学校". Malformed JSON is printed and treated like
	 * no history. With no summary, the row shows the waitinput string in gray; a summary is shown
	 * in the highlight color. The text and click listener are applied last, through
	 * initTextListItem.
	 */
	private void initInfoEduHistorys()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		String text = null;
		if (!TextUtils.isEmpty(instanceData.educationHistorys))
		{
			try
			{
				Gson gson = new Gson();
				List<UserAccount.EducationInfo> list = (List<UserAccount.EducationInfo>) gson.fromJson((instanceData.educationHistorys),
						new TypeToken<List<UserAccount.EducationInfo>>() {
						}.getType());

				for (int i = 0; i < list.size(); i++)
				{
					// Keeps the first non-empty school; later entries never replace it.
					text = TextUtils.isEmpty(text) ? list.get(i).school : text;
				}
				if (!TextUtils.isEmpty(text)) text += "等" + list.size() + "个学校";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		TextView textView = ListItemLib.getItemText_Text(this, R.id.item_eduhis);
		if (textView != null)
		{
			if (TextUtils.isEmpty(text))
			{
				text = idStr(R.string.waitinput);
				textView.setTextColor(getResources().getColor(R.color.font_gray_2));
			}
			else
			{
				textView.setTextColor(getResources().getColor(R.color.font_highlight));
			}
		}

		View layout = ListItemLib.initTextListItem(this, R.id.item_eduhis, 0, "教育经历", text, 1);
		if (layout != null) layout.setOnClickListener(this);
	}

	/**
	 * Each edit row gets the waitinput hint and the stored value. saveUserInfos reads its current
	 * text back when saving.
	 */
	private void initInfoEmail()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		ListItemLib.initItemEditHint(this, R.id.item_email, idStr(R.string.waitinput));
		ListItemLib.initEditListItem(this, R.id.item_email, 0, "邮箱", instanceData.email);
	}

	/**
	 * Gender is always drawn in the highlight color, and the label passes through strNoNull first.
	 * Tapping the row leads to doSelectGender through onClick.
	 */
	private void initInfoGender()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		String text = StrUtils.strNoNull(AppUserManager.getGender(instanceData.gender));

		TextView textView = ListItemLib.getItemText_Text(this, R.id.item_gender);
		if (textView != null)
		{
			if (TextUtils.isEmpty(text))
			{
			}

			textView.setTextColor(getResources().getColor(R.color.font_highlight));
		}

		View layout = ListItemLib.initTextListItem(this, R.id.item_gender, 0, "性别", text, 1);
		if (layout != null) layout.setOnClickListener(this);
	}

	/**
	 * Shows the industry name, a space, then the work-field name. For example, "A" and "B" give "A
	 * B". When neither is set, the gray waitinput placeholder is shown.
	 */
	private void initInfoIndustry()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		String text = null;
		if (!TextUtils.isEmpty(instanceData.industryName)) text = instanceData.industryName;
		if (!TextUtils.isEmpty(instanceData.workFieldName)) text += " " + instanceData.workFieldName;

		TextView textView = ListItemLib.getItemText_Text(this, R.id.item_industry);
		if (textView != null)
		{
			if (TextUtils.isEmpty(text))
			{
				text = idStr(R.string.waitinput);
				textView.setTextColor(getResources().getColor(R.color.font_gray_2));
			}
			else
			{
				textView.setTextColor(getResources().getColor(R.color.font_highlight));
			}
		}

		View layout = ListItemLib.initTextListItem(this, R.id.item_industry, 0, "行业/方向", text, 1);
		if (layout != null) layout.setOnClickListener(this);
	}

	/**
	 * Uses the same summary rule as the history rows, applied to the in-memory tag list: the first
	 * non-empty name plus the total count, empty names included. For example, tags "" and "x" give
	 * "x等2个标签".
	 */
	private void initInfoPersonTags()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		String text = null;
		if (instanceData.personTags != null)
		{
			try
			{
				for (int i = 0; i < instanceData.personTags.size(); i++)
				{
					text = TextUtils.isEmpty(text) ? instanceData.personTags.get(i).n : text;
				}
				if (!TextUtils.isEmpty(text)) text += "等" + instanceData.personTags.size() + "个标签";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		TextView textView = ListItemLib.getItemText_Text(this, R.id.item_persontags);
		if (textView != null)
		{
			if (TextUtils.isEmpty(text))
			{
				text = idStr(R.string.waitinput);
				textView.setTextColor(getResources().getColor(R.color.font_gray_2));
			}
			else
			{
				textView.setTextColor(getResources().getColor(R.color.font_highlight));
			}
		}

		View layout = ListItemLib.initTextListItem(this, R.id.item_persontags, 0, "个人标签", text, 1);
		if (layout != null) layout.setOnClickListener(this);
	}

	private void initInfoQQ()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		ListItemLib.initItemEditHint(this, R.id.item_qq, idStr(R.string.waitinput));
		ListItemLib.initEditListItem(this, R.id.item_qq, 0, "QQ", instanceData.qq);
	}

	private void initInfoWeixin()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		ListItemLib.initItemEditHint(this, R.id.item_weixin, idStr(R.string.waitinput));
		ListItemLib.initEditListItem(this, R.id.item_weixin, 0, "微信", instanceData.weixin);
	}

	private void initInfoWorkAddress()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		ListItemLib.initItemEditHint(this, R.id.item_workaddress, idStr(R.string.waitinput));
		ListItemLib.initEditListItem(this, R.id.item_workaddress, 0, "工作地点", instanceData.workAddress);
	}

	/**
	 * Same approach as the education row, but over company names. For example, companies "A" and
	 * "B" give "A等2个公司".
	 */
	private void initInfoWorkHistorys()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		String text = null;
		if (!TextUtils.isEmpty(instanceData.workHistorys))
		{
			try
			{
				Gson gson = new Gson();
				List<UserAccount.WorkInfo> list = (List<UserAccount.WorkInfo>) gson.fromJson((instanceData.workHistorys),
						new TypeToken<List<UserAccount.WorkInfo>>() {
						}.getType());

				for (int i = 0; i < list.size(); i++)
				{
					text = TextUtils.isEmpty(text) ? list.get(i).company : text;
				}
				if (!TextUtils.isEmpty(text)) text += "等" + list.size() + "个公司";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		TextView textView = ListItemLib.getItemText_Text(this, R.id.item_workhis);
		if (textView != null)
		{
			if (TextUtils.isEmpty(text))
			{
				text = idStr(R.string.waitinput);
				textView.setTextColor(getResources().getColor(R.color.font_gray_2));
			}
			else
			{
				textView.setTextColor(getResources().getColor(R.color.font_highlight));
			}
		}

		View layout = ListItemLib.initTextListItem(this, R.id.item_workhis, 0, "工作经历", text, 1);
		if (layout != null) layout.setOnClickListener(this);
	}

	/**
	 * Summarises the skill list with the same first-name-plus-count rule as the personal tags row.
	 */
	private void initInfoWorkSkillTags()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		String text = null;
		if (instanceData.skills != null)
		{
			try
			{
				for (int i = 0; i < instanceData.skills.size(); i++)
				{
					text = TextUtils.isEmpty(text) ? instanceData.skills.get(i).n : text;
				}
				if (!TextUtils.isEmpty(text)) text += "等" + instanceData.skills.size() + "个标签";
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		TextView textView = ListItemLib.getItemText_Text(this, R.id.item_workskills);
		if (textView != null)
		{
			if (TextUtils.isEmpty(text))
			{
				text = idStr(R.string.waitinput);
				textView.setTextColor(getResources().getColor(R.color.font_gray_2));
			}
			else
			{
				textView.setTextColor(getResources().getColor(R.color.font_highlight));
			}
		}

		View layout = ListItemLib.initTextListItem(this, R.id.item_workskills, 0, "职业标签", text, 1);
		if (layout != null) layout.setOnClickListener(this);
	}

	/**
	 * Both save controls end up doing the same work. btn_menu_right calls doSaveExitAction
	 * directly, while btn_action goes through onClick, whose branch repeats those steps inline.
	 */
	private void initSaveButton()
	{
		View view = findViewById(R.id.btn_menu_right);
		if (view != null)
		{
			((View) view).setVisibility(View.VISIBLE);
			updateViewText(view, idStr(R.string.save));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					doSaveExitAction();
				}
			});

			// give this button the initial focus
			view.setFocusable(true);
			view.requestFocus();
		}
		view = findViewById(R.id.btn_action);
		if (view != null)
		{
			view.setOnClickListener(this);
		}
	}

	/**
	 * Fills the working copy from the account. It does nothing without an account, and it stops
	 * after the base fields when the profile is missing, which leaves industry, tags, histories
	 * and contact fields unset. Name, company, job title, industry name and work-field name pass
	 * through strNoNull; email, weixin and qq are copied as they are.
	 */
	private void initUserInfoData()
	{
		UserAccount account = this.mUserAccount;
		if (account == null) return;

		if (this.mInstanceStateData == null)
		{
			this.mInstanceStateData = new UserInfoInstanceData();
		}
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		instanceData.realName = StrUtils.strNoNull(account.name);
		instanceData.gender = account.gender;
		instanceData.avatarId = account.avatarId;
		instanceData.companyName = StrUtils.strNoNull(this.mUserAccount.companyName);
		instanceData.jobTitle = StrUtils.strNoNull(this.mUserAccount.jobTitle);
		Log.d(LOGTAG + " initUserInfoData: " + this.mUserAccount.companyName);

		UserAccount.ProfileInfo profile = account.getProfile();
		if (profile == null) return;

		instanceData.industryName = StrUtils.strNoNull(profile.industryName);
		instanceData.industryId = profile.industryId;
		instanceData.workFieldName = StrUtils.strNoNull(profile.workFieldName);
		instanceData.workFieldId = profile.workFieldId;
		instanceData.skills = profile.getSkillTagList();

		instanceData.personTags = profile.getPersonTagList();

		instanceData.workHistorys = profile.workHistorys;
		instanceData.educationHistorys = profile.educationHistorys;

		instanceData.workLocationId = profile.workLocationId;
		instanceData.workAddress = profile.workAddress;

		instanceData.email = profile.email;
		instanceData.weixin = profile.weixin;
		instanceData.qq = profile.qq;
	}

	/**
	 * Copies only the edit-box fields into the working copy; onActivityResult already keeps
	 * gender, industry, tags and histories there. It is also called from onSaveInstanceState, so
	 * typed text is in the copy before it is stored.
	 */
	private void saveUserInfos()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		instanceData.realName = ListItemLib.getEditItemText(this, R.id.item_name);
		instanceData.companyName = ListItemLib.getEditItemText(this, R.id.item_company);
		instanceData.jobTitle = ListItemLib.getEditItemText(this, R.id.item_jobtitle);

		instanceData.workAddress = ListItemLib.getEditItemText(this, R.id.item_workaddress);
		instanceData.email = ListItemLib.getEditItemText(this, R.id.item_email);
		instanceData.weixin = ListItemLib.getEditItemText(this, R.id.item_weixin);
		instanceData.qq = ListItemLib.getEditItemText(this, R.id.item_qq);
	}

	/**
	 * Writes the working copy onto the account and, when one exists, its profile. It then persists
	 * the account with DVStorage.saveUserProfile2 even when the profile is null. Before each
	 * tracked field is overwritten, an analytics event fires if the value changed: either the old
	 * value is non-empty and not equal to the new one, or the old value is empty and the new one
	 * is not. For example, old "" to new "X" fires, old "X" to new "" fires, and both empty fires
	 * nothing.
	 */
	private void saveUserInfosToAccount()
	{
		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		UserAccount account = this.mUserAccount;
		if (account != null)
		{
			if (!TextUtils.isEmpty(account.name))
			{
				if (!account.name.equals(instanceData.realName))
				{
					AnalysisManager.addEvent(this, "1020601");
				}
			}
			else if (!TextUtils.isEmpty(instanceData.realName))
			{
				AnalysisManager.addEvent(this, "1020601");
			}

			account.name = instanceData.realName;
			account.gender = instanceData.gender;

			if (!TextUtils.isEmpty(account.companyName))
			{
				if (!account.companyName.equals(instanceData.companyName))
				{
					AnalysisManager.addEvent(this, "1020604");
				}
			}
			else if (!TextUtils.isEmpty(instanceData.companyName))
			{
				AnalysisManager.addEvent(this, "1020604");
			}

			account.companyName = instanceData.companyName;

			if (!TextUtils.isEmpty(account.jobTitle))
			{
				if (!account.jobTitle.equals(instanceData.jobTitle))
				{
					AnalysisManager.addEvent(this, "1020605");
				}
			}
			else if (!TextUtils.isEmpty(instanceData.jobTitle))
			{
				AnalysisManager.addEvent(this, "1020605");
			}

			account.jobTitle = instanceData.jobTitle;

			UserAccount.ProfileInfo profile = account.getProfile();
			if (profile != null)
			{

				// The profile contact fields use the same change-event rule, each with its own
				// event code.
				if (!TextUtils.isEmpty(profile.email))
				{
					if (!profile.email.equals(instanceData.email))
					{
						AnalysisManager.addEvent(this, "1020612");
					}
				}
				else if (!TextUtils.isEmpty(instanceData.email))
				{
					AnalysisManager.addEvent(this, "1020612");
				}

				profile.email = instanceData.email;

				if (!TextUtils.isEmpty(profile.qq))
				{
					if (!profile.qq.equals(instanceData.qq))
					{
						AnalysisManager.addEvent(this, "1020614");
					}
				}
				else if (!TextUtils.isEmpty(instanceData.qq))
				{
					AnalysisManager.addEvent(this, "1020614");
				}

				profile.qq = instanceData.qq;

				if (!TextUtils.isEmpty(profile.weixin))
				{
					if (!profile.weixin.equals(instanceData.weixin))
					{
						AnalysisManager.addEvent(this, "1020613");
					}
				}
				else if (!TextUtils.isEmpty(instanceData.weixin))
				{
					AnalysisManager.addEvent(this, "1020613");
				}

				profile.weixin = instanceData.weixin;

				profile.industryId = instanceData.industryId;
				profile.industryName = instanceData.industryName;
				// Joins the two names with a slash: industry "A" and work field "B" give "A/B".
				// With no work-field name, the display name is the industry name alone.
				if (TextUtils.isEmpty(instanceData.workFieldName))
				{
					profile.industryDisplayName = instanceData.industryName;
				}
				else
				{
					profile.industryDisplayName = instanceData.industryName + "/" + instanceData.workFieldName;
				}
				profile.workFieldId = instanceData.workFieldId;
				profile.workFieldName = instanceData.workFieldName;

				profile.workLocationId = instanceData.workLocationId;
				profile.workAddress = instanceData.workAddress;

				// Tags and history JSON are copied without change events here; their events fire
				// in onActivityResult when each picker returns.
				profile.setSkillList(instanceData.skills);

				profile.setPersonTagList(instanceData.personTags);

				profile.workHistorys = instanceData.workHistorys;
				profile.educationHistorys = instanceData.educationHistorys;
			}
			DVStorage.saveUserProfile2(account);
		}
	}

	/**
	 * Scales the cropped original into the thumbnail file with a 150 by 150 request, then asks the
	 * VM for a garbage collection.
	 */
	private void saveZoomAvatarPic(String originPathFile, String thumbPathFile)
	{
		int reqWidth = 150;
		int reqHeight = 150;

		new PhotoUtils().createScaledBitmapFile(originPathFile, thumbPathFile, reqWidth, reqHeight);

		System.gc();
	}

	/**
	 * Looks for the thumbnail first at the path for a null id, then at the path for the current
	 * avatarId. If a file exists and decodes, it is shown as a rounded drawable with corner radius
	 * 15 and the method returns. If neither file exists, an avatar download is requested from the
	 * user manager. In that case, and when a file exists but fails to decode, the image loader
	 * fetches the server URL, but only when an avatarId is set.
	 */
	private void setUserAvatarPic()
	{
		Log.d(LOGTAG + " setUserAvatarPic begin");
		ImageView avatarView = (ImageView) findViewById(R.id.ico_pic);
		if (avatarView == null) return;
		UserAccount account = this.mUserAccount;
		if (account == null) return;

		String avatarFile = account.getUserAvatarThumbFileUrl(null);
		File fileUser = new File(avatarFile);
		if (!fileUser.exists())
		{
			avatarFile = account.getUserAvatarThumbFileUrl(account.avatarId);
			fileUser = new File(avatarFile);
		}

		if (fileUser.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(avatarFile);
			if (bitmap != null)
			{
				avatarView.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, 15, 0));
				return;
			}
		}
		else
		{
			App.core.getUserManager().downloadUserAvatar();
		}

		// load the avatar from the server
		if (!TextUtils.isEmpty(account.avatarId))
		{
			ImageLoader.getInstance()
					.displayImage(App.instance.getConfig().serverSetting.getAvatarUrl(account.avatarId, null), avatarView,
							ChaoticUtil.getImageLoaderOption(10));
		}

	}

	/**
	 * Offers continue editing, discard and save-and-exit, with save preselected. The request code
	 * 212 handler compares the returned text with these same strings.
	 */
	private void showExitSaveDialog()
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(idStr(R.string.edit_continue));
		list.add(idStr(R.string.edit_escape));
		list.add(idStr(R.string.exit_save));

		CommSelectDialog2.callSelectDialg(this, "", list, idStr(R.string.exit_save),
				212 );
	}

	/**
	 * Called from the background thread started for request code 103. It uploads only while
	 * userAvatarNeedUpdate is set, and it logs any failure instead of rethrowing it, so that
	 * thread ends normally.
	 */
	private void submitUserAvatar()
	{
		if (mUserAccount.userAvatarNeedUpdate)
		{
			try
			{
				Log.d(LOGTAG + " upload avartar begin");

				(new UserUtils()).submitUserAvatar(null, mUserAccount);
			}
			catch (Exception e)
			{
				Log.d(LOGTAG + " upload avartar error:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finishes at once when nothing has been typed; otherwise it asks through the exit dialog
	 * first.
	 */
	@Override
	protected void backButtonOnClick()
	{
		if (!checkCanExit())
		{
			showExitSaveDialog();
			return;
		}

		finish();
	}

	/**
	 * Draws every row from the working copy, so it must run after the copy is filled. onCreate
	 * calls it after initUserInfoData, and onRestoreInstanceState calls it after reloading the
	 * copy. Section header rows are given null text.
	 */
	@Override
	public void initViews()
	{
		ListItemLib.initTextListItem(this, R.id.item_baseinfo, 0, "基本信息", null);

		LinearLayout layout = ListItemLib.initPicListItem(this, R.id.item_avatar, "头像");
		if (layout != null) layout.setOnClickListener(this);
		setUserAvatarPic();

		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;
		/* 用户姓名 */
		ListItemLib.initEditListItem(this, R.id.item_name, 0, "真实姓名", instanceData.realName);
		ListItemLib.initItemEditHint(this, R.id.item_name, idStr(R.string.waitinput));

		/* 性别 */
		initInfoGender();

		/* 行业 */
		initInfoIndustry();

		/* 公司 */
		ListItemLib.initItemEditHint(this, R.id.item_company, idStr(R.string.waitinput));
		Log.d(LOGTAG + " initViews: " + instanceData.companyName);
		ListItemLib.initEditListItem(this, R.id.item_company, 0, "公司", instanceData.companyName);

		/* 职位 */
		ListItemLib.initItemEditHint(this, R.id.item_jobtitle, idStr(R.string.waitinput));
		ListItemLib.initEditListItem(this, R.id.item_jobtitle, 0, "职位", instanceData.jobTitle);

		// tags
		ListItemLib.initTextListItem(this,  R.id.item_detailinfo, 0, "详细信息", null);

		initInfoWorkSkillTags();

		initInfoPersonTags();

		initInfoWorkHistorys();

		initInfoEduHistorys();

		ListItemLib.initTextListItem(this,  R.id.item_contactinfo, 0, "联系方式", null);

		initInfoWorkAddress();

		initInfoEmail();

		initInfoWeixin();

		initInfoQQ();

		// register listener, input edit, all set changed
		EditText editText = null;
		// Watchers are attached only after every edit row has been filled above, so loading values
		// does not set isinfochanged.
		editText = ListItemLib.getItemEdit(this, R.id.item_company);
		if (editText != null) editText.addTextChangedListener(getTextWatcher());

		editText = ListItemLib.getItemEdit(this, R.id.item_name);
		if (editText != null) editText.addTextChangedListener(getTextWatcher());

		editText = ListItemLib.getItemEdit(this, R.id.item_jobtitle);
		if (editText != null)
		{
			// Limits job title input to 10 characters.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			editText.addTextChangedListener(getTextWatcher());
		}

		editText = ListItemLib.getItemEdit(this, R.id.item_workaddress);
		if (editText != null) editText.addTextChangedListener(getTextWatcher());

		editText = ListItemLib.getItemEdit(this, R.id.item_email);
		if (editText != null)
		{
			editText.addTextChangedListener(getTextWatcher());

			// Email uses the email-address input variation. Its key listener returns false for
			// every key, so normal key handling continues.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			});
		}

		editText = ListItemLib.getItemEdit(this, R.id.item_weixin);
		if (editText != null) editText.addTextChangedListener(getTextWatcher());

		editText = ListItemLib.getItemEdit(this, R.id.item_qq);
		if (editText != null)
		{
			// QQ is single-line, and DigitsKeyListener(false, true) limits it to digits and a
			// decimal point, with no sign.
			editText.setSingleLine(true);
			editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			editText.setKeyListener(new DigitsKeyListener(false, true));
			editText.addTextChangedListener(getTextWatcher());
		}

	}

	/**
	 * Dispatches on the request code used by this screen's launchers and dialogs. resultCode is
	 * checked only for 103 and 203. The other branches act on whatever data comes back, and 217
	 * and 218 read the profile even when data is null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(LOGTAG + " onActivityResult " + requestCode + " _ " + resultCode);
		if (data != null)
		{
			String activity_type = data.getStringExtra("activity.type");
			Log.d(LOGTAG + " onActivityResult " + activity_type);
		}

		UserInfoInstanceData instanceData = (UserInfoInstanceData) this.mInstanceStateData;

		UserAccount account = this.mUserAccount;

		switch (requestCode)
		{
			case 212:
				if (data != null)
				{
					String action = data.getStringExtra("dialog.result");
					// Continue does nothing, so the screen stays open with its edits. Discard
					// finishes without saving. Save runs the full save-and-exit path.
					if (!idStr(R.string.edit_continue).equals(action))
					{
						if (idStr(R.string.edit_escape).equals(action))
						{
							finish();
						}
						if (idStr(R.string.exit_save).equals(action))
						{
							doSaveExitAction();
						}
					}
				}

				break;
			case 213:
				if (data != null)
				{
					String value = data.getStringExtra("dialog.result");
					// The label is turned into a gender code and then back into a label, so the
					// row shows the label for the stored code.
					instanceData.gender = AppUserManager.getGender(value);

					value = AppUserManager.getGender(instanceData.gender);
					ListItemLib.updateTextListItem(this, R.id.item_gender, value);
					AnalysisManager.addEvent(this, "1020602");
				}
				break;
			case 214:
				if (data != null)
				{
					// All four values are replaced from the extras; any extra the picker left out
					// becomes null.
					instanceData.industryName = data.getStringExtra("tag.industry.name");
					instanceData.industryId = data.getStringExtra("tag.industry.id");
					instanceData.workFieldName = data.getStringExtra("tag.work.name");
					instanceData.workFieldId = data.getStringExtra("tag.work.id");

					initInfoIndustry();
					AnalysisManager.addEvent(this, "1020603");
				}

				break;
			case 215:
				if (data != null)
				{
					try
					{
						// Rebuilds the skill list in the order of the returned names, skipping
						// empty ones. Each name reuses an existing TagInfo with the same n, where
						// the last match wins, or gets a new one from newTagInfo with m set to
						// true. New tags are also appended to the old list, so a name returned
						// twice maps to one object: ["a","a"] on an empty list gives two
						// references to one new tag.
						ArrayList<String> list = data.getStringArrayListExtra("result");
						if (instanceData.skills == null) instanceData.skills = new ArrayList<UserAccount.TagInfo>();
						int i;
						if (list != null)
						{
							List<UserAccount.TagInfo> tagList = new ArrayList<>();
							UserAccount.TagInfo f = null;
							for (i = 0; i < list.size(); i++)
							{
								String tag = list.get(i);
								if (TextUtils.isEmpty(tag)) continue;

								f = null;
								for (int m = 0; m < instanceData.skills.size(); m++)
								{
									f = tag.equals(instanceData.skills.get(m).n) ? instanceData.skills.get(m) : f;
								}
								if (f == null)
								{
									f = mUserAccount.newTagInfo();
									f.n = tag;
									f.m = true;
									instanceData.skills.add(f);
								}
								tagList.add(f);
							}

							// With a null result list this block is skipped, so the skills stay
							// unchanged and no event is logged.
							instanceData.skills.clear();
							instanceData.skills = tagList;

							initInfoWorkSkillTags();
							AnalysisManager.addEvent(this, "1020607");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				break;
			case 216:
				if (data != null)
				{
					try
					{
						ArrayList<String> orignialList = data.getStringArrayListExtra("result");
						if (instanceData.personTags == null) instanceData.personTags = new ArrayList<UserAccount.TagInfo>();
						Log.d(LOGTAG + orignialList);
						if (orignialList != null)
						{
							// updateTags does the merge for personal tags, and a null result keeps
							// the current list. The event below is logged whenever data came back,
							// even if the result list was missing.
							List<UserAccount.TagInfo> updateList = mUserAccount.updateTags(instanceData.personTags, orignialList);
							if (updateList != null)
							{
								instanceData.personTags.clear();
								instanceData.personTags = updateList;
								initInfoPersonTags();
							}
						}
						AnalysisManager.addEvent(this, "1020608");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 217:
				Log.d(LOGTAG + " work history update:");
				// The history editor's outcome is read from the account profile. An event fires
				// when the profile JSON differs from the copy held here, using the same
				// empty-versus-changed rule as saveUserInfosToAccount. The working copy then takes
				// the profile value, and the row is redrawn.
				if (this.mUserAccount.getProfile() != null)
				{
					if (!TextUtils.isEmpty(instanceData.workHistorys))
					{
						if (!instanceData.workHistorys.equals(this.mUserAccount.getProfile().workHistorys))
						{
							AnalysisManager.addEvent(this, "1020609");
						}
					}
					else if (!TextUtils.isEmpty(this.mUserAccount.getProfile().workHistorys))
					{
						AnalysisManager.addEvent(this, "1020609");
					}

					instanceData.workHistorys = this.mUserAccount.getProfile().workHistorys;
					Log.d(LOGTAG + " work history update:" + instanceData.workHistorys);
					initInfoWorkHistorys();
				}
				break;
			case 218:
				// Follows the same steps as request code 217, for the education history JSON and
				// its own event code.
				if (this.mUserAccount.getProfile() != null)
				{
					if (!TextUtils.isEmpty(instanceData.educationHistorys))
					{
						if (!instanceData.educationHistorys.equals(this.mUserAccount.getProfile().educationHistorys))
						{
							AnalysisManager.addEvent(this, "1020610");
						}
					}
					else if (!TextUtils.isEmpty(this.mUserAccount.getProfile().educationHistorys))
					{
						AnalysisManager.addEvent(this, "1020610");
					}

					instanceData.educationHistorys = this.mUserAccount.getProfile().educationHistorys;
					initInfoEduHistorys();
				}
				break;

			case 101:
				if (data != null)
				{
					// Passes the picked URI to startPhotoZoom, with the origin-file path as the
					// output.
					Uri uri = data.getData();
					if (uri != null)
					{
						new PhotoUtils().startPhotoZoom(this, uri, account.getUserAvatarOriginFileUrl(null));
					}
				}
				break;
			case 102:
				// Ignores data and uses the camera file if it exists; the crop step then writes to
				// the same origin-file path as above.
				File fileOrigin = new File(account.getUserAvatarCameraFileUrl());
				if (fileOrigin.exists())
				{
					Uri uri = Uri.fromFile(fileOrigin);
					new PhotoUtils().startPhotoZoom(this, uri, account.getUserAvatarOriginFileUrl(null));
				}
				break;
			case 103:
				// Runs only after a successful crop. Once the origin file exists, the camera file
				// is deleted. The origin is then scaled into the thumbnail and the avatar row is
				// redrawn.
				if (resultCode != RESULT_OK) break;
				if (new File(account.getUserAvatarOriginFileUrl(null)).exists())
				{
					fileOrigin = new File(account.getUserAvatarCameraFileUrl());
					if (fileOrigin.exists())
					{
						fileOrigin.delete();
					}
				}
				saveZoomAvatarPic(account.getUserAvatarOriginFileUrl(null),
						account.getUserAvatarThumbFileUrl(null));
				setUserAvatarPic();

				// Setting the flag, saving and uploading run on a new thread, off the main thread.
				// The flag is persisted before submitUserAvatar checks it.
				Thread thread = new Thread() {
					@Override
					public void run()
					{
						mUserAccount.userAvatarNeedUpdate = true;
						DVStorage.saveUserProfile2(mUserAccount);

						submitUserAvatar();
					}
				};
				thread.start();
				break;
			case 203: // 隐藏的照片选取选择器
				// The two handled result codes return straight away; any other result code reaches
				// the break.
				switch (resultCode)
				{
					case 2001: // 主动拍照
						new PhotoUtils().takePhotoFromCamera(this, account.getUserAvatarCameraFileUrl());
						return;
					case 2002: // 主动选择本地图片
						new PhotoUtils().getPictureFromAlbum(this);
						return;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Sends each row tap to its picker. The btn_action branch repeats doSaveExitAction's steps
	 * inline. super.onClick runs after every branch, including after finish.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.item_avatar:
				doSelectAvatar();
				break;
			case R.id.item_gender:
				doSelectGender();
				break;
			case R.id.item_industry:
				doSelectIndustryWorkField();
				break;
			case R.id.item_workskills:
				doInputWorkSkillTags();
				break;
			case R.id.item_persontags:
				doInputPersonTags();
				break;
			case R.id.item_workhis:
				doInputWorkHistorys();
				break;
			case R.id.item_eduhis:
				doInputEducationHistorys();
				break;
			case R.id.btn_action:
				try
				{
					AnalysisManager.addEvent(this, "10205");
					saveUserInfos();
					saveUserInfosToAccount();

					App.core.getUserManager().uploadUserAllInfos();

					finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.btn_menu_right:
				doSaveExitAction();
				break;
		}
		super.onClick(v);
	}

	/**
	 * Setup order matters: a fresh working copy is created before initUserInfoData fills it, and
	 * initViews reads it afterwards. The background refresh starts last, and nothing in this class
	 * redraws the rows when it finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);

		Intent intent = getIntent();
		this.mActivityType = intent.getStringExtra("activity.type");

		this.mInstanceStateData = new UserInfoInstanceData();
		initTitle("更新个人信息");
		initBackButton();
		initSaveButton();
		initUserInfoData();
		initViews();

		RefreshUserInfoSyncTask mRefreshTask = new RefreshUserInfoSyncTask();
		mRefreshTask.execute("");

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * For key code 4 with unsaved typing, shows the exit dialog and consumes the key. Every other
	 * case gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == 4 && !checkCanExit())
		{
			showExitSaveDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs after onCreate has already filled the copy from the account. A stored JSON copy
	 * replaces it, so values the user had not yet saved take priority. An empty or unparsable
	 * store keeps the account-based copy. The title, buttons and rows are set up again in either
	 * case.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		String strjson = getStoreInstanceStateData();
		if (!TextUtils.isEmpty(strjson))
		{
			try
			{
				Gson gson = new Gson();
				this.mInstanceStateData = gson.fromJson(strjson, new TypeToken<UserInfoInstanceData>() {
				}.getType());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		initTitle("更新个人信息");
		initBackButton();
		initSaveButton();
		initViews();
	}

	/**
	 * Reads the activity type from the launching intent again on each resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Intent intent = getIntent();
		this.mActivityType = intent.getStringExtra("activity.type");
	}

	/**
	 * saveUserInfos runs first so the typed text is already in the working copy when
	 * doSaveInstanceState runs.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		saveUserInfos();
		super.onSaveInstanceState(outState);
		doSaveInstanceState();

	}

	/**
	 * Working copy of the editable fields, kept apart from the account until save and restored
	 * from JSON with Gson. workHistorys and educationHistorys hold the JSON strings that the
	 * history rows parse for their summaries.
	 */
	private class UserInfoInstanceData
			extends InstanceStateData
	{
		/**
		 * Set only by the shared text watcher and read by checkCanExit.
		 */
		private boolean						isinfochanged	= false;
		private String						avatarId;
		private String						realName;
		/**
		 * Code passed to AppUserManager.getGender; the selection dialog offers codes 1 and 2.
		 */
		private short						gender;
		private String						companyName;
		private String						jobTitle;

		private String						industryId;
		private String						industryName;
		private String						workFieldId;
		private String						workFieldName;

		private List<UserAccount.TagInfo>	skills;
		private List<UserAccount.TagInfo>	personTags;

		private String						workHistorys;
		private String						educationHistorys;

		private String						workLocationId;
		private String						workAddress;

		private String						email;
		private String						weixin;
		private String						qq;
	}

	/**
	 * Downloads tags, then base info, then profile for the current account on a background thread.
	 * The parameter and the result are unused, and this class defines no completion step.
	 */
	protected class RefreshUserInfoSyncTask
			extends AsyncTask<String, Integer, String>
	{
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params)
		{
			UserUtils userlib = new UserUtils();
			UserAccount account = UserInfoActivity.this.mUserAccount;
			userlib.downloadUserTags(null, account);
			userlib.downloadUserInfos(null, account);
			userlib.downloadUserProfiles(null, account);
			return null;
		}
	}

}
