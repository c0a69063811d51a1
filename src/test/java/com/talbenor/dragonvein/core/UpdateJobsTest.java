/*
 * Exercises the app update flow. Before each test, a version 2 package is published on the test
 * backend and the main screen is started. The update dialog that the main screen launches is
 * captured and opened. One test accepts the update and checks that the downloaded bytes reach an
 * install intent and that the download notification shows full progress. The other declines and
 * checks that the version is then reported as ignored.
 */
package com.talbenor.dragonvein.core;

import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.talbenor.app.activity.AppUpdateDialog;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.TestBackend;
import com.talbenor.dragonvein.TestStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Update check, download and install against a version 2 published on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

	/**
	 * Known bytes that the file named by the install intent must match exactly.
	 */
	private final byte[] apk = "a package of version 2".getBytes();
	private AppUpdateDialog dialog;

	@Before
	public void newVersionShowsInTheUpdateDialog() throws Exception {
		TestBackend.start().publishVersion(2, "2.0", "修复问题", apk);
		// Registers block counts for the app's root directory with Robolectric's StatFs shadow, so
		// space queries on that path return nonzero figures.
		ShadowStatFs.registerStats(GlobleConsts.ROOT_DIREC, 1000, 1000, 1000);
		// the update check of the app's start finds it and MainActivity opens the update dialog
		Activity main = TestStart.main("13800000001", "111111");
		Intent[] update = new Intent[1];
		// Started activities are taken from the queue one at a time and any that are not the
		// update dialog are dropped; the one-element array lets the lambda keep the dialog intent.
		waitFor(() -> {
			Intent started = shadowOf(main).getNextStartedActivity();
			if (started != null && started.getComponent().getClassName().equals(AppUpdateDialog.class.getName())) {
				update[0] = started;
			}
			return update[0] != null;
		});
		dialog = TestStart.start(update[0]);
		assertEquals("发现新版本 2.0", text(dialog, R.id.txtDialogTitle));
		assertEquals("修复问题", text(dialog, R.id.txtDialogMessage1));
	}

	@Test
	public void updateDownloadsWithProgressAndHandsThePackageToTheInstaller() throws Exception {
		dialog.findViewById(R.id.btnDialog1).performClick();
		// peek leaves the intent queued so that the get below still receives it.
		waitFor(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
		Intent install = shadowOf(App.instance).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Runs the posted notification updates before the notification's content view is inflated
		// and read.
		shadowOf(Looper.getMainLooper()).idle();
		View shown = App.core.getUpdateManager().downloader.notification.contentView.apply(App.instance, null);
		assertEquals("正在下载 人脉 2.0", text(shown, R.id.NotifyDownloadTitle));
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.NotifyDownloadProgressbar)).getProgress());
	}

	@Test
	public void laterIgnoresThatVersion() throws Exception {
		dialog.findViewById(R.id.btnDialog2).performClick();
		assertTrue(dialog.isFinishing());
		// Declining saves the ignore flag in the stored config, and a later CheckUpdate(true)
		// returns the ignored result.
		assertTrue(AppConfigManager.load().NewVersion.IsIgnore);
		assertEquals(UpdateManager.UPDATE_NEW_IGNORE, App.core.getUpdateManager().CheckUpdate(true));
	}
}
