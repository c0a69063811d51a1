package com.talbenor.dragonvein;

import static com.talbenor.dragonvein.TestStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.talbenor.app.UserLogin;
import com.talbenor.dragonvein.activity.FeedPublishActivity;
import com.talbenor.dragonvein.activity.Tab1Activity;
import com.talbenor.net.RenmaiClient;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** For the feed tests: the feed tab as the user reaches it, another account's phone, the rows. */
class Feeds {
	static final String A = "13800000001", A_PWD = "111111";
	static final String B = "13800000002", B_PWD = "222222";

	/** The MainActivity the last stream() started. */
	static TabActivity main;

	/** Logs the account in, starts the app to MainActivity and its tab "动态", first load done. */
	static Tab1Activity stream(String mobile, String password) throws Exception {
		// a phone's screen is touched: lists scroll to their first row, the header included
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		main = TestStart.main(mobile, password);
		// Robolectric fakes the TabHost and starts no tab content: start the tab's intent
		Tab1Activity tab = TestStart.start(shadowOf(tab(main, "动态")).getContentAsIntent());
		waitFor(() -> !tab.findViewById(R.id.layout_loading).isShown());
		return tab;
	}

	/** MainActivity's tab of that title (the fake TabHost keeps its spec: content intent, indicator). */
	static TabHost.TabSpec tab(TabActivity main, String title) {
		return shadowOf(main.getTabHost()).getSpecByTag(title);
	}

	/** The publish screen, opened as the user does: the "+" of MainActivity's header on tab "动态". */
	static FeedPublishActivity publish() {
		main.findViewById(R.id.action_button).performClick();
		return TestStart.start(TestStart.next());
	}

	/** The Thrift client of another account's phone (logged in, not the app's active account). */
	static RenmaiClient phone(String mobile, String password) {
		return App.core.getNet().CreateRenmaiClient(new UserLogin().doLogin(mobile, password).account);
	}

	/** Row i of a feed list (without the pull-to-refresh header), as the adapter draws it now. */
	static View row(ListView list, int i) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The pull-down gesture on the list: down, a long move down, up. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	/** The phone's album (MediaStore images): the files of the list, newest first. */
	public static class Album extends ReadOnlyProvider {
		static List<File> files = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (File file : files) {
				cursor.addRow(new Object[] {file.getAbsolutePath()});
			}
			return cursor;
		}
	}

	/** Puts pictures (copies of the app's placeholder drawables) in the album's folder dir. */
	static void album(File dir, String... drawables) throws IOException {
		Album.files.clear();
		for (String name : drawables) {
			File file = new File(dir, name + ".png");
			Files.copy(Paths.get("src/main/res/drawable", name + ".png"), file.toPath());
			Album.files.add(file);
		}
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
