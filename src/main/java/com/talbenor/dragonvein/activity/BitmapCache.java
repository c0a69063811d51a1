package com.talbenor.dragonvein.activity;

import android.graphics.Bitmap;

import com.talbenor.dragonvein.view.ImageViewTouchBase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decoded images of the viewer by list position; holds at most size of them, the least recently
 * used goes first. A bitmap the image view lets go of is recycled unless it is still cached.
 */
public class BitmapCache implements ImageViewTouchBase.Recycler {

	private final LinkedHashMap<Integer, Bitmap> mBitmaps;

	public BitmapCache(final int size) {
		mBitmaps = new LinkedHashMap<Integer, Bitmap>(size, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Integer, Bitmap> eldest) {
				return size() > size;
			}
		};
	}

	/**
	 * null when the position is not cached.
	 */
	public synchronized Bitmap getBitmap(int position) {
		return mBitmaps.get(position);
	}

	/**
	 * A null bitmap empties the position.
	 */
	public synchronized void put(int position, Bitmap bitmap) {
		if (bitmap == null) {
			mBitmaps.remove(position);
		} else {
			mBitmaps.put(position, bitmap);
		}
	}

	/**
	 * Forgets all positions; the bitmaps are not recycled, one may still be shown.
	 */
	public synchronized void clear() {
		mBitmaps.clear();
	}

	@Override
	public synchronized void recycle(Bitmap b) {
		if (b != null && !mBitmaps.containsValue(b)) {
			b.recycle();
		}
	}
}
