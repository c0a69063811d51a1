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
		settings.getImage().setAddress("http://127.0.0.1:8080");
		settings.getAvatar().setAddress("http://127.0.0.1:8081");

		assertEquals("http://127.0.0.1:8080/img/abc", settings.getImageUrl("abc", null));
		assertEquals("http://127.0.0.1:8080/img/abc_m", settings.getImageUrl("abc", "_m"));
		assertEquals("http://127.0.0.1:8081/avatar/7_lg", settings.getAvatarUrl("7", "_lg"));
		// the thumbnail comes from the image host; without a suffix it is the plain avatar
		assertEquals("http://127.0.0.1:8080/avatar/7_lg_m", settings.getAvatarThumbnailUrl("7", "_m"));
		assertEquals("http://127.0.0.1:8081/avatar/7", settings.getAvatarThumbnailUrl("7", null));
	}

	@Test
	public void resourcesResolveThroughTheGeneratedR() {
		assertEquals("人脉", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
