package com.talbenor.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.style.ImageSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.libs.DbUtils;
import com.talbenor.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The rules the base layer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseRulesTest {

	/** A screen with the base title bar, registering a receiver as the contact screens do. */
	public static class TitledActivity extends BaseAppActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			TextView title = new TextView(this);
			title.setId(R.id.header_title);
			TextView back = new TextView(this);
			back.setId(R.id.btnback);
			layout.addView(title);
			layout.addView(back);
			setContentView(layout);
			initBackButton();
			mActivityBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
				}
			};
			registerReceiver(mActivityBroadcastReceiver, new IntentFilter("com.user.logout"));
		}
	}

	@Test
	public void sortKeyIsPinyinUpperCaseAndAcceptsNull() {
		assertEquals("", DbUtils.parseSortKey(null));
		assertEquals("WANGA1", DbUtils.parseSortKey("王a1"));
		assertTrue(DbUtils.parseSortKey("Alice").compareTo(DbUtils.parseSortKey("张三")) < 0);
	}

	@Test
	public void scaledCopyKeepsTheAspect() {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String src = new File(dir, "src.jpg").getPath();
		String dst = new File(dir, "dst.jpg").getPath();
		PhotoUtils.compressAndSaveBitmapToSDCard(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), src, 90);

		assertTrue(PhotoUtils.createScaledBitmapFile(src, dst, 150, 150));
		Bitmap scaled = BitmapFactory.decodeFile(dst);
		assertEquals(150, scaled.getWidth());
		assertEquals(75, scaled.getHeight());
		assertFalse(PhotoUtils.createScaledBitmapFile(new File(dir, "none.jpg").getPath(), dst, 150, 150));
	}

	@Test
	public void expressionsBecomeImagesOnlyForExistingDrawables() {
		Application app = RuntimeEnvironment.getApplication();
		CharSequence text = ExpressionUtil.getExpressionString(app, "a icon_hands b f999", "icon_hands|f999", 19);
		assertEquals("a icon_hands b f999", text.toString());
		ImageSpan[] spans = ((android.text.Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, ((android.text.Spanned) text).getSpanStart(spans[0]));
	}

	@Test
	public void titleExtraIsShownAndReceiverGoesWithTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitledActivity.class).putExtra("title", "朋友");
		ActivityController<TitledActivity> controller = Robolectric.buildActivity(TitledActivity.class, intent).setup();
		TitledActivity activity = controller.get();
		assertEquals("朋友", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		int receivers = shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.user.logout")).size();

		activity.findViewById(R.id.btnback).performClick();
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.user.logout")).size());
	}
}
