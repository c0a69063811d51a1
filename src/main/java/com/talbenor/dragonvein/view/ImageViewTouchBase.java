package com.talbenor.dragonvein.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talbenor.dragonvein.libs.RotateBitmap;

/**
 * Image view that fits a (rotated) bitmap to the view and zooms and pans it. The scale is relative
 * to the fitted image (1 = fitted) and stays between getMixZoom() and getMaxZoom(); panning keeps
 * the image edges in view and a smaller image centred.
 */
public class ImageViewTouchBase extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 4f;

	public interface Recycler {
		void recycle(Bitmap b);
	}

	// 适应视图的基础变换
	private final Matrix mBaseMatrix = new Matrix();
	// 用户缩放和平移
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	private RotateBitmap mBitmapDisplayed = new RotateBitmap(null, 0);
	private Recycler mRecycler;
	/**
	 * Set when a bitmap arrives before the view has a size; run from onLayout.
	 */
	private Runnable mOnLayoutRunnable;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setRecycler(Recycler recycler) {
		mRecycler = recycler;
	}

	/**
	 * Drops the bitmap (handing it to the recycler).
	 */
	public void clear() {
		setImageRotateBitmapResetBase(new RotateBitmap(null, 0), true);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		} else if (changed && mBitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows the bitmap fitted to the view; resetSupp also drops the user's zoom and pan.
	 */
	public void setImageRotateBitmapResetBase(final RotateBitmap bitmap,
			final boolean resetSupp) {
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageRotateBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
		Bitmap old = mBitmapDisplayed.getBitmap();
		mBitmapDisplayed = bitmap;
		super.setImageBitmap(bitmap.getBitmap());
		if (old != null && old != bitmap.getBitmap() && mRecycler != null) {
			mRecycler.recycle(old);
		}
		if (bitmap.getBitmap() != null) {
			getProperBaseMatrix(bitmap, mBaseMatrix);
		} else {
			mBaseMatrix.reset();
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/**
	 * The smallest scale, the fitted image.
	 */
	public float getMixZoom() {
		return MIN_ZOOM;
	}

	/**
	 * Zooms about the view's centre.
	 */
	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Zooms about the point (x, y) of the view, which stays in place unless the edges must be
	 * kept in view.
	 */
	public void zoomToPoint(float scale, float x, float y) {
		scale = Math.max(getMixZoom(), Math.min(scale, getMaxZoom()));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, x, y);
		center();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Pans by (dx, dy), then pulls the image back so its edges stay in view.
	 */
	public void postTranslateCenter(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		center();
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * Centres an image smaller than the view and closes gaps at the edges of a larger one.
	 */
	private void center() {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		mSuppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()),
				centerDelta(rect.top, rect.bottom, getHeight()));
	}

	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * Rotation, then the largest scale that fits the whole image, centred.
	 */
	private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float scale = Math.min(viewWidth / w, viewHeight / h);
		matrix.reset();
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F,
				(viewHeight - h * scale) / 2F);
	}
}
