/*
 * Dialog that offers the new version held in the app config, showing its name, update log and file
 * size. It closes at once when the config has no new version. Update hands installing to the
 * update manager. Later marks that version as ignored and saves the config. Either button then
 * finishes the dialog.
 */
package com.talbenor.app.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.entity.AppVersionInfo;
import com.talbenor.widget.R;

/**
 * The new version from the config: update installs it (downloading it first when needed), later
 * ignores it until a newer one comes. A forced update has no later.
 */
public class AppUpdateDialog extends AppDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_update);

		AppVersionInfo version = App.instance.getConfig().NewVersion;
		if (version == null) {
			finish();
			return;
		}
		updateViewText(findViewById(R.id.txtDialogTitle), idStr(R.string.dialog_title_update) + " " + version.VersionName);
		updateViewText(findViewById(R.id.txtDialogMessage1), version.UpdateLog);
		updateViewText(findViewById(R.id.txtDialogMessage2), Formatter.formatFileSize(this, version.FileSize));
		findViewById(R.id.btnDialog1).setOnClickListener(this);
		View later = findViewById(R.id.btnDialog2);
		later.setOnClickListener(this);
		// For a forced update, later is hidden so it cannot be picked.
		later.setVisibility(version.IsForceUpdate ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnDialog1) {
			App.core.getUpdateManager().IntallPackage(this);
		} else if (v.getId() == R.id.btnDialog2) {
			AppConfigManager.AppConfig config = App.instance.getConfig();
			// The ignored flag lives on the config's version entry, and Save below is what
			// persists it.
			config.NewVersion.IsIgnore = true;
			AppConfigManager.Save(config);
		}
		finish();
	}
}
