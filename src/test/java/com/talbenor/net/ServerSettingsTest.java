/*
 * Robolectric tests of how ServerSettings builds image, avatar and avatar-thumbnail URLs from the
 * configured host addresses, and a check that the app's string resources resolve.
 */
package com.talbenor.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talbenor.dragonvein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSettingsTest {

	@Test
	public void imageAndAvatarUrlsFollowTheirHosts() {
		ServerSettings settings = new ServerSettings();
		settings.getImage().setAddress("http://img.example");
		settings.getAvatar().setAddress("http://avatar.example");

		// A null suffix adds nothing. A suffix is appended directly after the key: abc with _m
		// gives /img/abc_m.
		assertEquals("http://img.example/img/abc", settings.getImageUrl("abc", null));
		assertEquals("http://img.example/img/abc_m", settings.getImageUrl("abc", "_m"));
		assertEquals("http://avatar.example/avatar/7_lg", settings.getAvatarUrl("7", "_lg"));
		// the thumbnail comes from the image host; without a suffix it is the plain avatar
		assertEquals("http://img.example/avatar/7_lg_m", settings.getAvatarThumbnailUrl("7", "_m"));
		assertEquals("http://avatar.example/avatar/7", settings.getAvatarThumbnailUrl("7", null));
	}

	@Test
	public void resourcesResolveThroughTheGeneratedR() {
		// Checks that the ids in the generated R match the resources Robolectric loads.
		assertEquals("人脉", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
