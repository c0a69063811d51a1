package com.talbenor.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.style.ImageSpan;

import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.libs.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The rules the base layer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseRulesTest {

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
		// the app's emoji pattern (GlobleConsts.EMOJI_MACHER): f000–f089 are drawables, f095 is not
		CharSequence text = ExpressionUtil.getExpressionString(app, "a f012 b f095", GlobleConsts.EMOJI_MACHER, 19);
		assertEquals("a f012 b f095", text.toString());
		ImageSpan[] spans = ((android.text.Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, ((android.text.Spanned) text).getSpanStart(spans[0]));
	}
}
