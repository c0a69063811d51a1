/*
 * Publishes a feed with two album pictures and an emoji through the publish screen, then checks
 * the result on the server, in the stream and in the full-screen viewer. Feeds.album copies
 * pictures into a JUnit temporary folder and registers the album provider. The picker's result is
 * handed back to the publish screen by hand, and the stored feed is read back through B's Thrift
 * client.
 */
package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.Feeds.A;
import static com.talbenor.dragonvein.Feeds.A_PWD;
import static com.talbenor.dragonvein.Feeds.B;
import static com.talbenor.dragonvein.Feeds.B_PWD;
import static com.talbenor.dragonvein.Feeds.row;
import static com.talbenor.dragonvein.TestStart.text;
import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talbenor.dragonvein.activity.FeedPublishActivity;
import com.talbenor.dragonvein.activity.ImagesViewerActivity;
import com.talbenor.dragonvein.activity.ImgSelectActivity;
import com.talbenor.dragonvein.activity.Tab1Activity;
import com.talbenor.net.thrift.FeedEntity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a feed with album pictures (J06.3) and viewing them full screen (J06.6). */
@RunWith(RobolectricTestRunner.class)
public class FeedPublishTest {
	/**
	 * JUnit gives each test a new temporary folder and deletes it afterwards, so the album files
	 * never outlive the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aTextWithTwoAlbumPicturesIsPublishedAndTheViewerShowsThem() throws Exception {
		// Three drawables are copied into a folder named "Camera" and listed by the album
		// provider.
		Feeds.album(folder.newFolder("Camera"), "f001", "f002", "f003");
		Tab1Activity tab = Feeds.stream(A, A_PWD);
		FeedPublishActivity publish = Feeds.publish();
		publish.findViewById(R.id.action_text).performClick();
		// An empty publish is refused with a toast before anything is chosen.
		assertEquals("发布内容为空", ShadowToast.getTextOfLatestToast());

		// "图片" → "从相册选择" → two pictures of the album → "完成"
		publish.findViewById(R.id.common_publish_pick_picture_btn).performClick();
		// The second button of the picture dialog picks from the album.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog2).performClick();
		// Robolectric only records an activity started for result, so the picker is started by
		// hand from the recorded intent.
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		ImgSelectActivity select = TestStart.start(pick.intent);
		GridView grid = (GridView) select.findViewById(R.id.id_gridView);
		assertEquals(3, grid.getAdapter().getCount());
		// Cells 0 and 2 are chosen, so two of the three pictures are selected.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.id_item_image).performClick();
		select.findViewById(R.id.action_text).performClick();
		// Robolectric returns no result on its own: the picker's result code and intent are
		// delivered to the publish screen here.
		shadowOf(publish).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		ViewGroup cells = (ViewGroup) ((ViewGroup) publish.findViewById(R.id.selected_img_wrapper)).getChildAt(0);
		assertEquals(3, cells.getChildCount()); // the two pictures and "+"

		EditText content = publish.findViewById(R.id.common_publish_content_txt);
		content.setText("两张图");
		// The cursor is put after the three characters of "两张图", so the emoji's name is inserted
		// at the end.
		content.setSelection(3);
		publish.findViewById(R.id.common_publish_emoji_btn).performClick();
		((GridView) publish.findViewById(R.id.emoji_gridview)).performItemClick(null, 89, 89);
		publish.findViewById(R.id.action_text).performClick();
		waitFor(publish::isFinishing);
		// The first feed of B's GetMyFeeds answer must be this one: the text with "f089" appended
		// and two image ids.
		FeedEntity feed = Feeds.phone(B, B_PWD).GetMyFeeds(1, (short) 1, 0, 100, (short) 0).Feeds.get(0);
		assertEquals("两张图f089", feed.Content);
		assertEquals(2, feed.ImageIDList.size());
		// Each image id must give a URL the server answers with 200, so the uploads reached it.
		for (String key : feed.ImageIDList) {
			URL url = new URL(App.instance.getConfig().serverSetting.getImageUrl(key, null));
			assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		}

		// the stream reloads and shows them; the second opens full screen
		ListView list = (ListView) tab.findViewById(R.id.feed_listview);
		// After publishing, the stream reloads to a single row.
		waitFor(() -> Feeds.rows(list) == 1);
		assertEquals("两张图f089", text(row(list, 0), R.id.feed_content));
		ViewGroup pictures = (ViewGroup) ((ViewGroup) row(list, 0).findViewById(R.id.feed_imgs_wrapper)).getChildAt(0);
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		ImagesViewerActivity viewer = TestStart.start(TestStart.next());
		// Tapping the second picture opens the viewer titled "1".
		assertEquals("1", text(viewer, R.id.activityTitle));
		waitFor(() -> viewer.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
		assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
	}
}
