/*
 * Shows the about screen with a fixed title, a back button that finishes it, and a version line
 * built from the about_version string and App.getVersion().
 */
package com.talbenor.app.activity;

import android.os.Bundle;

import com.talbenor.dragonvein.App;
import com.talbenor.widget.R;

/**
 * About: the app's logo, name and installed version.
 */
public class AppAboutActivity extends BaseAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_about);
		initTitle(idStr(R.string.about));
		initBackButton();
		updateViewText(findViewById(R.id.txtAboutVersion), getString(R.string.about_version, App.getVersion()));
	}
}
