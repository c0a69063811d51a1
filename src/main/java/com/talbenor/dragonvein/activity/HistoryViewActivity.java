/*
 * Read-only view of one work or education entry. The intent's type picks the title and the JSON
 * class to parse, and showHistory fills the same four text views for either kind. An empty param
 * leaves the layout's own texts, an unknown type fills nothing, and a parse error is only logged.
 */
package com.talbenor.dragonvein.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.R;

/**
 * One work or education entry of someone's card, read-only. "activity.type" tells which
 * ("activity.type.work.history" or "activity.type.eduhistory"), "activity.param" holds it as JSON.
 */
public class HistoryViewActivity extends BaseAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyview);
		// initBackButton also applies a "title" extra, but for the two known types initTitle below
		// replaces it.
		initBackButton();

		mActivityType = getIntent().getStringExtra("activity.type");
		String param = getIntent().getStringExtra("activity.param");
		if (TextUtils.isEmpty(param)) {
			return;
		}
		try {
			if ("activity.type.work.history".equals(mActivityType)) {
				initTitle(idStr(R.string.history_work));
				UserAccount.WorkInfo work = new Gson().fromJson(param, new TypeToken<UserAccount.WorkInfo>() {}.getType());
				showHistory(work.company, work.jobTitle, work.period, work.content, R.string.history_work_none);
			} else if ("activity.type.eduhistory".equals(mActivityType)) {
				initTitle(idStr(R.string.history_edu));
				UserAccount.EducationInfo edu = new Gson().fromJson(param, new TypeToken<UserAccount.EducationInfo>() {}.getType());
				// "specialty/academic", as the history list shows it
				String degree = (TextUtils.isEmpty(edu.specialty) ? "" : edu.specialty + "/") + edu.academic;
				showHistory(edu.school, degree, edu.period, edu.content, R.string.history_edu_none);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showHistory(String place, String title, String period, String content, int noContent) {
		ListItemLib.initTextViewText(this, R.id.txt_company, place);
		ListItemLib.initTextViewText(this, R.id.txt_jobtitle, title);
		ListItemLib.initTextViewText(this, R.id.txt_period, period);
		// An empty content shows the type's own "none" string instead, such as history_work_none
		// for a work entry.
		ListItemLib.initTextViewText(this, R.id.txt_content, TextUtils.isEmpty(content) ? idStr(noContent) : content);
	}
}
