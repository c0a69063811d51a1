package com.talbenor.dragonvein;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbenor.dragonvein.core.ContactsImportTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app for a person (README, "Start the app"): TestApp starts the seeded backend stand-in
 * and points the settings at it, then the app opens from its launcher and its first screen is
 * written to target/start-screen.png. Run as `mvn -q -B test -Dtest=StartApp`; with
 * -Dlogin=MOBILE/PASSWORD it logs in through the form first and shows what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestBackend.start();
		// the phone's contacts, empty, for the import that follows a login
		Robolectric.setupContentProvider(ContactsImportTest.PhoneBook.class, ContactsContract.AUTHORITY);
		Activity screen = TestStart.launch();
		String login = System.getProperty("login");
		if (login != null) {
			// mobile/password typed into the login form; the main tabs follow a good login
			((TextView) screen.findViewById(R.id.edUserAccount)).setText(login.split("/")[0]);
			((TextView) screen.findViewById(R.id.edPassword)).setText(login.split("/")[1]);
			screen.findViewById(R.id.btn_action).performClick();
			long end = System.currentTimeMillis() + 10000;
			while (!screen.isFinishing() && screen.findViewById(R.id.layout_error).getVisibility() != View.VISIBLE
					&& System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (screen.isFinishing()) {
				screen = TestStart.start(shadowOf(screen).getNextStartedActivity());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (screen instanceof TabActivity) {
			showFirstTab((TabActivity) screen);
		}

		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app's first screen (" + screen.getClass().getSimpleName() + "): " + file);
	}

	/** Robolectric's TabActivity starts no tab activity: for the picture, show the first tab's content. */
	private static void showFirstTab(TabActivity main) throws InterruptedException {
		View content = ((ViewGroup) TestStart.tab(main, 0).findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) content.getParent()).removeView(content);
		((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(content);
		// the tab's first load from the server
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
