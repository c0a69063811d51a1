/*
 * Edits one work-history or education-history entry, chosen by the "activity.type" extra, and
 * returns it to the caller as JSON. onCreate sets the type and a fresh UserHisEditInstanceData,
 * then initViews shows the matching layout and fills it from the entry passed as JSON in
 * "activity.param", or from a new entry with id -1. One shared TextWatcher marks the state as
 * changed. The academic picker (211), date picker (212) and exit dialog (213) answer through
 * onActivityResult. Saving copies the widget text back into the entry, checks required fields, and
 * finishes with RESULT_OK and the JSON under "result".
 */
package com.talbenor.dragonvein.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.activity.CommSelectDialog;
import com.talbenor.app.activity.CommSelectDialog2;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;

import java.util.ArrayList;

/**
 * 工作经历、教育经历编辑
 */
public class UserHistoryEditActivity extends BaseAppActivity
{
	/**
	 * Per-screen state read and written by every method below; only the entry matching
	 * mActivityType is filled, the other stays null.
	 */
	private class UserHisEditInstanceData extends InstanceStateData
	{
		/**
		 * Id of the entry being edited, or -1 for a new one; saveWorkInfoContent and
		 * saveEduInfoContent write it back into the entry before it is serialized.
		 */
		private int id;
		private UserAccount.EducationInfo eduInfo = null;
		/**
		 * Set only by the text watcher on the edit fields, so picking a date or an academic level
		 * through a dialog leaves it false.
		 */
		private boolean isinfochanged = false;
		private UserAccount.WorkInfo workInfo = null;
	}
	
	private static final String LOGTAG = UserHistoryEditActivity.class.getSimpleName();
	/**
	 * Built lazily by getTextWatcher so every edit field shares one instance.
	 */
	private TextWatcher mTextWatcher = null;
	
	/**
	 * Returns false only when the state exists and the changed flag is set; a failed cast or any
	 * other exception falls through to true, which lets the user leave.
	 */
	private boolean checkCanExit()
	{
		try
		{
			if (mInstanceStateData != null)
			{
				UserHisEditInstanceData insdata = (UserHisEditInstanceData)mInstanceStateData;
				if (insdata != null)
				{
					return !insdata.isinfochanged;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Validation runs on the entry after the screen text is copied into it, in field order; the
	 * first empty required field gets focus if it has an edit box, a toast is shown, and false is
	 * returned without finishing.
	 */
	private boolean doSaveAction()
	{
		String retMessage = null;
		if ("activity.type.work.history".equals(mActivityType))
		{
			saveWorkInfoContent();
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).workInfo.company))
			{
				EditText edit = ListItemLib.getItemEdit(this, R.id.item_company);
				if (edit != null)
				{
					edit.requestFocus();
				}
				App.showToast("请输入公司信息");
				return false;
			}
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).workInfo.jobTitle))
			{
				EditText edit = ListItemLib.getItemEdit(this, R.id.item_jobtitle);
				if (edit != null)
				{
					edit.requestFocus();
				}
				App.showToast("请输入职位信息");
				return false;
			}
			// The period is filled only by the date dialog, so there is no edit box to focus here.
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).workInfo.period))
			{
				App.showToast("请选择工作时间");
				return false;
			}
			// Gson serializes the whole entry, including the id restored by saveWorkInfoContent
			// and the begin and end dates set from the date dialog.
			retMessage = new Gson().toJson(((UserHisEditInstanceData)mInstanceStateData).workInfo);
		}
		if ("activity.type.eduhistory".equals(mActivityType))
		{
			saveEduInfoContent();
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).eduInfo.school))
			{
				EditText edit = ListItemLib.getItemEdit(this, R.id.item_school);
				if (edit != null)
				{
					edit.requestFocus();
				}
				App.showToast("请输入学校信息");
				return false;
			}
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).eduInfo.specialty))
			{
				EditText edit = ListItemLib.getItemEdit(this, R.id.item_specialty);
				if (edit != null)
				{
					edit.requestFocus();
				}
				App.showToast("请输入专业信息");
				return false;
			}
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).eduInfo.academic))
			{
				App.showToast("请选择学历信息");
				return false;
			}
			if (TextUtils.isEmpty(((UserHisEditInstanceData)mInstanceStateData).eduInfo.period))
			{
				App.showToast("请输入学习时间");
				return false;
			}
			retMessage = new Gson().toJson(((UserHisEditInstanceData)mInstanceStateData).eduInfo);
		}
		// A type that matches neither branch leaves retMessage null, so nothing is returned and
		// the screen stays open.
		if (TextUtils.isEmpty(retMessage))
		{
			return false;
		}
		// The caller gets the type back under "activity.type" so it can tell which kind of JSON
		// "result" holds.
		Intent intent = new Intent();
		intent.putExtra("activity.type", mActivityType);
		intent.putExtra("result", retMessage);
		setResult(Activity.RESULT_OK, intent);
		finish();
		return true;
	}
	
	/**
	 * Used by the "save" choice of the exit dialog; if validation fails, the screen stays open
	 * with the toast instead of closing.
	 */
	private void doSaveExitAction()
	{
		doSaveAction();
	}
	
	/**
	 * 选择学历
	 */
	private void doSelectAcademic()
	{
		// The six fixed labels are the choices; the row's current text is passed as the
		// preselected item, and the pick comes back under request 211.
		ArrayList<String> items = new ArrayList<String>();
		items.add("专科");
		items.add("本科");
		items.add("硕士");
		items.add("博士");
		items.add("博士后");
		items.add("其他");
		CommSelectDialog.callSelectDialg(this, "", items, ListItemLib.getTextItemText(this, R.id.item_academic), 211);
	}
	
	/**
	 * 选择日期
	 */
	private void doSelectDate()
	{
		// The current begin and end dates go in as "activity.param" and "activity.param2" so the
		// picker can start from them; the answer returns under request 212.
		Intent intent = new Intent();
		intent.setClass(this, UserSelectDate2Dialog.class);
		if ("activity.type.work.history".equals(mActivityType) && ((UserHisEditInstanceData)mInstanceStateData).workInfo != null)
		{
			intent.putExtra("activity.param", ((UserHisEditInstanceData)mInstanceStateData).workInfo.begindate);
			intent.putExtra("activity.param2", ((UserHisEditInstanceData)mInstanceStateData).workInfo.enddate);
		}
		if ("activity.type.eduhistory".equals(mActivityType) && ((UserHisEditInstanceData)mInstanceStateData).eduInfo != null)
		{
			intent.putExtra("activity.param", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.begindate);
			intent.putExtra("activity.param2", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.enddate);
		}
		startActivityForResult(intent, 212);
	}
	
	/**
	 * Only afterTextChanged does anything: it raises the changed flag for any edit in any watched
	 * field, even one that restores the original text.
	 */
	private TextWatcher getTextWatcher()
	{
		if (mTextWatcher == null)
		{
			mTextWatcher = new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					try
					{
						if (mInstanceStateData != null)
						{
							UserHisEditInstanceData insdata = (UserHisEditInstanceData)mInstanceStateData;
							if (insdata != null)
							{
								insdata.isinfochanged = true;
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
			};
		}
		return mTextWatcher;
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews()
	{
		// JSON of the entry to edit; empty or absent means a new entry is created below.
		String param = getIntent().getStringExtra("activity.param");

		LinearLayout itemLayout = null;
		
		// 保存
		View btnSave = ListItemLib.getItemButton(this, R.id.item_save);
		if (btnSave != null)
		{
			btnSave.setOnClickListener(this);
		}
		
		if ("activity.type.work.history".equals(mActivityType))
		{
			// Only the layout for the current type is shown, which is why the save methods can
			// read just that type's item ids.
			findViewById(R.id.layout_workhistory).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_eduhistory).setVisibility(View.GONE);

			if (!TextUtils.isEmpty(param))
			{
				// Malformed JSON prints a stack trace and leaves workInfo null, so the next check
				// replaces it with a new entry.
				try
				{
					((UserHisEditInstanceData)mInstanceStateData).workInfo = new Gson().fromJson(param, new TypeToken<UserAccount.WorkInfo>() {}.getType());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// A new entry gets id -1; that id is then copied into the state so saveWorkInfoContent
			// can put it back on the entry when saving.
			if (((UserHisEditInstanceData)mInstanceStateData).workInfo == null)
			{
				((UserHisEditInstanceData)mInstanceStateData).workInfo = App.ActiveUser().newWorkInfo();
				((UserHisEditInstanceData)mInstanceStateData).workInfo.id = -1;
			}
			((UserHisEditInstanceData)mInstanceStateData).id = ((UserHisEditInstanceData)mInstanceStateData).workInfo.id;
			initTitle("工作经历");

			ListItemLib.initTextListItem(this, R.id.item_worktitle, 0, "我的工作经历", null);

			ListItemLib.initEditListItem(this, R.id.item_company, 0, "公司", ((UserHisEditInstanceData)mInstanceStateData).workInfo.company);
			EditText itemcontent = ListItemLib.getItemEdit(this, R.id.item_company);
			if (itemcontent != null)
			{
				itemcontent.addTextChangedListener(getTextWatcher());
			}
			ListItemLib.initItemEditHint(this, R.id.item_company, idStr(R.string.required));

			ListItemLib.initEditListItem(this, R.id.item_jobtitle, 0, "职位", ((UserHisEditInstanceData)mInstanceStateData).workInfo.jobTitle);
			itemcontent = ListItemLib.getItemEdit(this, R.id.item_jobtitle);
			if (itemcontent != null)
			{
				itemcontent.addTextChangedListener(getTextWatcher());
			}
			ListItemLib.initItemEditHint(this, R.id.item_jobtitle, idStr(R.string.required));

			// The time row is a clickable text item, not an edit box, so onClick sends it to
			// doSelectDate.
			itemLayout = ListItemLib.initTextListItem(this, R.id.item_worktime, 0, "时间", ((UserHisEditInstanceData)mInstanceStateData).workInfo.period, 1);
			if (itemLayout != null)
			{
				itemLayout.setOnClickListener(this);
			}

			ListItemLib.initTextListItem(this, R.id.item_workdesc, 0, "工作经历描述", null);

			// The description is optional; doSaveAction never checks content.
			ListItemLib.initEditListItem(this, R.id.item_workmemo, 0, "", ((UserHisEditInstanceData)mInstanceStateData).workInfo.content);
			ListItemLib.initItemEditHint(this, R.id.item_workmemo, "请输入工作经历");
			itemcontent = ListItemLib.getItemEdit(this, R.id.item_workmemo);
			if (itemcontent != null)
			{
				itemcontent.addTextChangedListener(getTextWatcher());
			}
		}
		if ("activity.type.eduhistory".equals(mActivityType))
		{
			findViewById(R.id.layout_eduhistory).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_workhistory).setVisibility(View.GONE);
			
			if (!TextUtils.isEmpty(param))
			{
				try
				{
					((UserHisEditInstanceData)mInstanceStateData).eduInfo = new Gson().fromJson(param, new TypeToken<UserAccount.EducationInfo>() {}.getType());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (((UserHisEditInstanceData)mInstanceStateData).eduInfo == null)
			{
				((UserHisEditInstanceData)mInstanceStateData).eduInfo = App.ActiveUser().newEduInfo();
				((UserHisEditInstanceData)mInstanceStateData).eduInfo.id = -1;
			}
			((UserHisEditInstanceData)mInstanceStateData).id = ((UserHisEditInstanceData)mInstanceStateData).eduInfo.id;
			initTitle("教育经历");

			ListItemLib.initTextListItem(this, R.id.item_edutitle, 0, "我的教育经历", null);

			ListItemLib.initEditListItem(this, R.id.item_school, 0, "学校", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.school);
			EditText itemcontent = ListItemLib.getItemEdit(this, R.id.item_school);
			if (itemcontent != null)
			{
				itemcontent.addTextChangedListener(getTextWatcher());
			}
			ListItemLib.initItemEditHint(this, R.id.item_school, idStr(R.string.required));

			ListItemLib.initEditListItem(this, R.id.item_specialty, 0, "专业", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.specialty);
			itemcontent = ListItemLib.getItemEdit(this, R.id.item_specialty);
			if (itemcontent != null)
			{
				itemcontent.addTextChangedListener(getTextWatcher());
			}
			ListItemLib.initItemEditHint(this, R.id.item_specialty, idStr(R.string.required));

			// Academic is also a clickable text row; onClick opens the academic picker, and
			// onActivityResult writes the pick into it.
			itemLayout = ListItemLib.initTextListItem(this, R.id.item_academic, 0, "学历", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.academic, 1);
			ListItemLib.initItemEditHint(this, R.id.item_academic, idStr(R.string.required));
			if (itemLayout != null)
			{
				itemLayout.setOnClickListener(this);
			}
			
			// Tapping this row opens the same date picker as the work-time row; onActivityResult
			// tells the two apart by mActivityType.
			itemLayout = ListItemLib.initTextListItem(this, R.id.item_edutime, 0, "在校时间", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.period, 1);
			if (itemLayout != null)
			{
				itemLayout.setOnClickListener(this);
			}
			
			ListItemLib.initTextListItem(this, R.id.item_edudesc, 0, "教育经历描述", null);

			ListItemLib.initEditListItem(this, R.id.item_edumemo, 0, "", ((UserHisEditInstanceData)mInstanceStateData).eduInfo.content);
			itemcontent = ListItemLib.getItemEdit(this, R.id.item_edumemo);
			if (itemcontent != null)
			{
				itemcontent.addTextChangedListener(getTextWatcher());
			}
			ListItemLib.initItemEditHint(this, R.id.item_edumemo, "请输入教育经历");
		}
	}
	
	/**
	 * Overwrites the entry's fields with what the screen shows, so it must run before validation
	 * and serialization; period and academic are read from the displayed text of their rows.
	 */
	private void saveEduInfoContent()
	{
		((UserHisEditInstanceData)mInstanceStateData).eduInfo.id = ((UserHisEditInstanceData)mInstanceStateData).id;
		((UserHisEditInstanceData)mInstanceStateData).eduInfo.school = ListItemLib.getEditItemText(this, R.id.item_school);
		((UserHisEditInstanceData)mInstanceStateData).eduInfo.specialty = ListItemLib.getEditItemText(this, R.id.item_specialty);
		((UserHisEditInstanceData)mInstanceStateData).eduInfo.academic = ListItemLib.getTextItemText(this, R.id.item_academic);
		((UserHisEditInstanceData)mInstanceStateData).eduInfo.period = ListItemLib.getTextItemText(this, R.id.item_edutime);
		((UserHisEditInstanceData)mInstanceStateData).eduInfo.content = ListItemLib.getEditItemText(this, R.id.item_edumemo);
	}
	
	/**
	 * Same copy-back as saveEduInfoContent for the work entry, with the time read from the
	 * displayed text of the time row.
	 */
	private void saveWorkInfoContent()
	{
		((UserHisEditInstanceData)mInstanceStateData).workInfo.id = ((UserHisEditInstanceData)mInstanceStateData).id;
		((UserHisEditInstanceData)mInstanceStateData).workInfo.company = ListItemLib.getEditItemText(this, R.id.item_company);
		((UserHisEditInstanceData)mInstanceStateData).workInfo.jobTitle = ListItemLib.getEditItemText(this, R.id.item_jobtitle);
		((UserHisEditInstanceData)mInstanceStateData).workInfo.period = ListItemLib.getTextItemText(this, R.id.item_worktime);
		((UserHisEditInstanceData)mInstanceStateData).workInfo.content = ListItemLib.getEditItemText(this, R.id.item_workmemo);
	}
	
	/**
	 * Offers continue editing, leave without saving, or save; "save" is preselected, and the
	 * choice returns under request 213.
	 */
	private void showExitSaveDialog()
	{
		ArrayList<String> items = new ArrayList<String>();
		items.add(idStr(R.string.edit_continue));
		items.add(idStr(R.string.edit_escape));
		items.add(idStr(R.string.exit_save));
		CommSelectDialog2.callSelectDialg(this, "", items, idStr(R.string.exit_save), 213);
	}
	
	/**
	 * Toolbar back: with unsaved text edits the exit dialog is shown instead of closing.
	 */
	@Override
	protected void backButtonOnClick()
	{
		if (!checkCanExit())
		{
			showExitSaveDialog();
			return;
		}
		UserHistoryEditActivity.this.finish();
	}
	
	/**
	 * Request 211 ignores resultCode and updates the academic row whenever data is returned;
	 * request 212 also needs RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 211:
				if (data != null)
				{
					ListItemLib.updateTextListItem(this, R.id.item_academic, data.getStringExtra("dialog.result"));
				}
				break;
			case 212:
				if (data != null)
				{
					// On RESULT_OK the period is built as begin + "--" + end; for example
					// "2015.09" and "2019.06" become "2015.09--2019.06", which saveWorkInfoContent
					// later reads back from the row.
					if ("activity.type.work.history".equals(mActivityType) && ((UserHisEditInstanceData)mInstanceStateData).workInfo != null)
					{
						if (Activity.RESULT_OK == resultCode)
						{
							((UserHisEditInstanceData)mInstanceStateData).workInfo.begindate = data.getStringExtra("result1");
							((UserHisEditInstanceData)mInstanceStateData).workInfo.enddate = data.getStringExtra("result2");
							((UserHisEditInstanceData)mInstanceStateData).workInfo.period = ((UserHisEditInstanceData)mInstanceStateData).workInfo.begindate + "--" + ((UserHisEditInstanceData)mInstanceStateData).workInfo.enddate;
							ListItemLib.updateTextListItem(this, R.id.item_worktime, ((UserHisEditInstanceData)mInstanceStateData).workInfo.period);
						}
					}
					if ("activity.type.eduhistory".equals(mActivityType) && ((UserHisEditInstanceData)mInstanceStateData).eduInfo != null)
					{
						if (Activity.RESULT_OK == resultCode)
						{
							((UserHisEditInstanceData)mInstanceStateData).eduInfo.begindate = data.getStringExtra("result1");
							((UserHisEditInstanceData)mInstanceStateData).eduInfo.enddate = data.getStringExtra("result2");
							((UserHisEditInstanceData)mInstanceStateData).eduInfo.period = ((UserHisEditInstanceData)mInstanceStateData).eduInfo.begindate + "--" + ((UserHisEditInstanceData)mInstanceStateData).eduInfo.enddate;
							ListItemLib.updateTextListItem(this, R.id.item_edutime, ((UserHisEditInstanceData)mInstanceStateData).eduInfo.period);
						}
					}
				}
				break;
			// "Continue" does nothing, "escape" finishes without a result, and "save" goes through
			// full validation and may leave the screen open.
			case 213:
				if (data != null)
				{
					String value = data.getStringExtra("dialog.result");
					if (!idStr(R.string.edit_continue).equals(value))
					{
						if (idStr(R.string.edit_escape).equals(value))
						{
							UserHistoryEditActivity.this.finish();
						}
						if (idStr(R.string.exit_save).equals(value))
						{
							doSaveExitAction();
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Rows and save buttons are handled first; super.onClick then runs for every click, whichever
	 * case matched.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.item_worktime:
			{
				doSelectDate();
				break;
			}
			case R.id.item_academic:
			{
				doSelectAcademic();
				break;
			}
			case R.id.item_edutime:
			{
				doSelectDate();
				break;
			}
			// Both buttons save; a failed validation leaves the screen open with a toast.
			case R.id.btn_action:
			case R.id.btn_menu_right:
				doSaveAction();
				break;
		}
		super.onClick(v);
	}
	
	/**
	 * Type and state must be set before initViews, which casts mInstanceStateData and branches on
	 * mActivityType.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mActivityType = getIntent().getStringExtra("activity.type");
		mInstanceStateData = new UserHisEditInstanceData();
		
		setContentView(R.layout.activity_user_historyedit);

		initBackButton();
		initMenuRightButton("保存");
		
		initViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Hardware back is consumed only when there are unsaved text edits; otherwise the default
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!checkCanExit())
			{
				showExitSaveDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mActivityType = getIntent().getStringExtra("activity.type");
	}
}
