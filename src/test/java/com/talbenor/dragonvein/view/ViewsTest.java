/*
 * Unit checks of custom views on a bare Activity. The tests cover tag wrapping in TagsViewGroup,
 * pull-to-refresh states, and fitting, zooming, panning and rotating in ImageViewTouchBase. They
 * also cover BitmapCache eviction and which bitmaps the view recycles. Helpers set a view as
 * content and idle the looper, measure and lay a view out at an exact size, and send
 * single-pointer touches at a chosen y.
 */
package com.talbenor.dragonvein.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.activity.BitmapCache;
import com.talbenor.dragonvein.libs.RotateBitmap;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the screens' jobs rest on, one group per view. A plain Application: these views need
 * nothing of App, whose start-up thread would go to the network in every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		// A fresh, fully set-up Activity for each test, used as context and host.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void show(View view) {
		activity.setContentView(view);
		// Idling lets posted layout and measure passes finish before the view is inspected.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 10 and only y varies, so the pull distance equals the difference in y.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void tagsWrapIntoRowsAndReportTheWrappedHeight() {
		TagsViewGroup group = new TagsViewGroup(activity, null);
		for (int i = 0; i < 3; i++) {
			// as the feed rows: a padded LinearLayout around each tag
			LinearLayout wrapper = new LinearLayout(activity);
			wrapper.setPadding(10, 0, 0, 0);
			wrapper.addView(new View(activity), new LinearLayout.LayoutParams(30, 20));
			group.addView(wrapper);
		}
		// Each tag is 10 padding plus 30 wide, so 40; two fit in 100 (80) but a third would need
		// 120 and wraps, giving two rows of 20, a height of 40, the second tag at left 40 and the
		// third at left 0, top 20.
		group.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());

		assertEquals(40, group.getMeasuredHeight());
		assertEquals(40, group.getChildAt(1).getLeft());
		assertEquals(0, group.getChildAt(2).getLeft());
		assertEquals(20, group.getChildAt(2).getTop());
	}

	@Test
	public void pullCallsRefreshOnceAndCompleteHidesTheHeader() {
		final PullToRefreshListView list = new PullToRefreshListView(activity, null);
		final int[] refreshes = { 0 };
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		// the hosts register themselves and forward scroll events back into the list
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				list.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				list.onScroll(view, first, visible, total);
			}
		});
		list.addFooterView(new TextView(activity));
		list.setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		show(list);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		View head = (View) tips.getParent();
		// A negative top padding keeps the header hidden above the list.
		assertTrue(head.getPaddingTop() < 0);

		// a short pull springs back without refreshing
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 12);
		touch(list, MotionEvent.ACTION_UP, 12);
		assertEquals(0, refreshes[0]);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// A 590 px pull passes the threshold, so the label switches to release.
		touch(list, MotionEvent.ACTION_MOVE, 600);
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), tips.getText());
		touch(list, MotionEvent.ACTION_UP, 600);
		assertEquals(1, refreshes[0]);
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), tips.getText());
		// pulling again while refreshing starts no second refresh
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
		assertEquals(1, refreshes[0]);

		list.onRefreshComplete();
		// Completing the refresh hides the header again and resets the label to pull.
		assertTrue(head.getPaddingTop() < 0);
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), tips.getText());
	}

	private static RectF shown(ImageViewTouchBase view, Bitmap bitmap) {
		// Maps the bitmap's bounds through the image matrix into view coordinates.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		view.getImageMatrix().mapRect(rect);
		return rect;
	}

	@Test
	public void imageFitsZoomsWithinBoundsAndKeepsItsEdgesInView() {
		ImageViewTouchBase view = new ImageViewTouchBase(activity, null);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// set before the view has a size, as on the first decode
		view.setImageRotateBitmapResetBase(new RotateBitmap(bitmap, 0), true);
		// A 100×100 bitmap in a 200×100 view fits by height at scale 1 and is centred across,
		// spanning 50 to 150.
		layout(view, 200, 100);
		assertEquals(1f, view.getScale(), 0.001f);
		assertEquals(new RectF(50, 0, 150, 100), shown(view, bitmap));

		// Zoom requests are clamped to the view's maximum and getMixZoom bounds.
		view.zoomTo(10f);
		assertEquals(view.getMaxZoom(), view.getScale(), 0.001f);
		view.zoomTo(0.1f);
		assertEquals(view.getMixZoom(), view.getScale(), 0.001f);

		// zoomed about the centre, then panned far right: the left edge stops at the view's edge
		view.zoomToPoint(2f, 100, 50);
		assertEquals(new RectF(0, -50, 200, 150), shown(view, bitmap));
		// A 500 px pan would push the left edge to 500, but the image is exactly as wide as the
		// view, so its edge is held at 0.
		view.postTranslateCenter(500, 0);
		assertEquals(0f, shown(view, bitmap).left, 0.001f);

		// any multiple of 90 degrees: -450 turns the wide bitmap upright
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// -450 equals -90 modulo 360, so the 200×100 bitmap stands 100×200; it fits by height at
		// half size, 50 wide and centred from 75 to 125, while the scale relative to that fit
		// stays 1.
		view.setImageRotateBitmapResetBase(new RotateBitmap(wide, -450), true);
		assertEquals(1f, view.getScale(), 0.001f);
		assertEquals(new RectF(75, 0, 125, 100), shown(view, wide));
	}

	@Test
	public void cacheKeepsThreePositionsAndTheViewRecyclesOnlyUncachedBitmaps() {
		ImageViewTouchBase view = new ImageViewTouchBase(activity, null);
		layout(view, 100, 100);
		// With a capacity of 3, putting positions 0 to 3 evicts position 0.
		BitmapCache cache = new BitmapCache(3);
		view.setRecycler(cache);
		Bitmap[] bitmaps = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			bitmaps[i] = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			cache.put(i, bitmaps[i]);
		}
		assertEquals(null, cache.getBitmap(0));
		assertSame(bitmaps[3], cache.getBitmap(3));

		// Bitmap 3 is still cached, so replacing it does not recycle it; bitmap 0 has been
		// evicted, so clear recycles it.
		view.setImageRotateBitmapResetBase(new RotateBitmap(bitmaps[3], 0), true);
		view.setImageRotateBitmapResetBase(new RotateBitmap(bitmaps[0], 0), true);
		assertFalse(bitmaps[3].isRecycled());
		view.clear();
		assertTrue(bitmaps[0].isRecycled());
	}
}
