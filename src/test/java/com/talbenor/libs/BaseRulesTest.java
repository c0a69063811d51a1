/*
 * Robolectric tests, run with native graphics, that fix the behaviour of the base helpers. They
 * cover the pinyin sort key, scaling a picture while keeping its aspect, decoding chat pictures
 * (and failing on a file that is no picture), the "yesterday" label for last evening, and turning
 * emoji codes into image spans. Both picture tests first write their input JPEG into the
 * application's cache directory with PhotoUtils. The time test changes the JVM's default zone and
 * restores it in finally, so later tests see the original zone.
 */
package com.talbenor.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.style.ImageSpan;

import com.talbenor.app.SysScreen;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.libs.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The rules the base layer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseRulesTest {

	@Test
	public void sortKeyIsPinyinUpperCaseAndAcceptsNull() {
		// A null name gives the empty string rather than throwing. Latin letters and digits are
		// uppercased in place, as the expected WANGA1 for 王a1 shows.
		assertEquals("", DbUtils.parseSortKey(null));
		assertEquals("WANGA1", DbUtils.parseSortKey("王a1"));
		// The keys are compared as plain strings, so a Latin name and a Chinese one order by their
		// uppercase letters.
		assertTrue(DbUtils.parseSortKey("Alice").compareTo(DbUtils.parseSortKey("张三")) < 0);
	}

	@Test
	public void scaledCopyKeepsTheAspect() {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String src = new File(dir, "src.jpg").getPath();
		String dst = new File(dir, "dst.jpg").getPath();
		PhotoUtils.compressAndSaveBitmapToSDCard(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), src, 90);

		// With a 400x200 source and a 150x150 box, the width limits. 150/400 = 0.375, and 200 ×
		// 0.375 = 75, so a square result would mean the aspect was lost.
		assertTrue(PhotoUtils.createScaledBitmapFile(src, dst, 150, 150));
		Bitmap scaled = BitmapFactory.decodeFile(dst);
		assertEquals(150, scaled.getWidth());
		assertEquals(75, scaled.getHeight());
		// A missing source file gives false rather than an exception.
		assertFalse(PhotoUtils.createScaledBitmapFile(new File(dir, "none.jpg").getPath(), dst, 150, 150));
	}

	@Test
	public void chatPicturesFitTheirBoxAndABrokenOneGivesNoBytes() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String big = new File(dir, "big.jpg").getPath();
		PhotoUtils.compressAndSaveBitmapToSDCard(Bitmap.createBitmap(2100, 1000, Bitmap.Config.ARGB_8888), big, 90);
		// over 2048 px wide, so decoded at half size, and still as wide as the box
		assertEquals(SysScreen.dip2px(175), ChaoticUtil.getBitmapFromFile(big, 175, 175).getWidth());

		File broken = new File(dir, "broken.jpg");
		Files.write(broken.toPath(), "no picture".getBytes());
		// getBytes runs on its own daemon thread with a 20-second limit. A call that never returns
		// then fails the test with a TimeoutException instead of hanging the run, and the daemon
		// flag keeps that thread from holding the JVM open.
		FutureTask<byte[]> bytes = new FutureTask<>(() -> ChaoticUtil.getBytes(broken, true));
		Thread thread = new Thread(bytes);
		thread.setDaemon(true);
		thread.start();
		assertNull(bytes.get(20, TimeUnit.SECONDS));
	}

	@Test
	public void lastNightIsYesterdayAlsoInTheMorning() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is nine in the morning now
		int offset = (9 - LocalTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
		// %+03d writes the sign and two digits, for example GMT-06:00 or GMT+05:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			Calendar lastNight = Calendar.getInstance();
			lastNight.add(Calendar.DAY_OF_YEAR, -1);
			// Only the hour is set, so this is 20:mm yesterday, 13 hours before 9:mm now. That is
			// less than a day, yet on the previous calendar date.
			lastNight.set(Calendar.HOUR_OF_DAY, 20);
			assertEquals("昨天", ChaoticUtil.getTimeShowText(lastNight.getTime(), false));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void expressionsBecomeImagesOnlyForExistingDrawables() {
		Application app = RuntimeEnvironment.getApplication();
		// the app's emoji pattern (GlobleConsts.EMOJI_MACHER): f000–f089 are drawables, f095 is not
		CharSequence text = ExpressionUtil.getExpressionString(app, "a f012 b f095", GlobleConsts.EMOJI_MACHER, 19);
		assertEquals("a f012 b f095", text.toString());
		ImageSpan[] spans = ((android.text.Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		// One span shows that the code without a drawable is left as plain text.
		assertEquals(1, spans.length);
		// Index 2 is where f012 begins in "a f012 b f095".
		assertEquals(2, ((android.text.Spanned) text).getSpanStart(spans[0]));
	}
}
