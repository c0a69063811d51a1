/*
 * Shows a list of images one at a time and lets the user page through them, zoom, pan and rotate
 * them, and either save (view mode) or remove (edit mode) the current one. Callers start it with
 * openImagesViewer or openImagesViewerForResult, which put the list, the start position and the
 * mode in the intent; onCreate reads them and onStart calls setImage. setImage shows a cached
 * bitmap, or starts DecodeBitmapTask, which loads the image through ImageLoader and caches it only
 * if the position has not changed in the meantime. Touches on the root layout go to onTouch: two
 * fingers pinch-zoom, and anything else goes to a GestureDetector whose listener pages on fling,
 * pans on scroll, finishes on tap and opens the save/delete dialog on long press.
 * mCurrentPosition, mList and mCache are shared by all these paths, and the result for the caller
 * is set on the back key, the back button and a tap.
 */
package com.talbenor.dragonvein.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.libs.RotateBitmap;
import com.talbenor.dragonvein.view.ImageViewTouchBase;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.libs.ChaoticUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览界面，根据 viewmode 判断：0是浏览，1是编辑
 */
public class ImagesViewerActivity extends BaseAppActivity implements IView,
        View.OnTouchListener {

    private final String TAG = "ImagesViewerActivity";

    private RelativeLayout rootlayout;

    /**
     * Intent extra keys shared by the static launchers and onCreate: LIST_ID holds a string
     * ArrayList, CURRENT_POSITION an int index into it, and MODE is VIEW_MODE or EDIT_MODE.
     */
    public final static String LIST_ID = "list_id";
    public final static String CURRENT_POSITION = "current_position";
    public final static String MODE = "mode";
    private final static int EDIT_MODE = 1;
    private final static int VIEW_MODE = 0;
    private List<String> mList; // 是图片path
    private int mCurrentPosition = 0;
    /**
     * Bitmaps keyed by list index; cleared whenever the list changes, because the same indexes
     * then point to other images.
     */
    private BitmapCache mCache;

    /**
     * True outside onStart..onStop; showOnScreenControls does nothing while this is set, so no
     * hide gets scheduled after stop.
     */
    boolean mPaused = true;
    private int mHeight;
    private int mWidth;
    private int mPerWidth;

    private Toast mToast;

    private int mViewMode;

    private TextView activityTitle;
    private ImageView rotateRightButton;
    private ImageView rotateLeftButton;
    private ImageView enlargeButton;
    private ImageView reduceButton;
    private ImageViewTouch mImageView;
    private ImageView playButton;
    private ImageView saveButton;
    private Button backButton;

    private RelativeLayout mProgressLayout;

    private View viewDownerLayout;
    private View viewUpperLayout;

    private TextView imageorder;

    // 图像路径（限本地）
    private String currentPath;
    private int pixelWidth, pixelHeight;

    private long reportTime = 0;

    private LinearLayout pixelLinearLayout;
    private TextView pixelText, sizeText, timeText, writeableText, readableText,
            locationText;

    private SharedPreferences mSharedPref;

    /**
     * Values for mMode; only MODE_NORMAL makes the back key and a tap return the list under the
     * imgs extra.
     */
    static final int MODE_NORMAL = 1;
    static final int MODE_SLIDESHOW = 2;
    private int mSlideShowImageCurrent;
    private final ImageViewTouchBase mSlideShowImageViews[] = new ImageViewTouchBase[2];

    private View baseShowContainer;
    private View slideShowContainer;

    private Animation mSlideShowInAnimation[];
    private Animation mSlideShowOutAnimation[];
    private int mMode = 1;
    private TextView hiddenText;
    private Button closeDeleteButton;
    private TextView deleteText;
    private ProgressDialog deleteProgressDialog;

    private long mNote_ID = -1L;

    /**
     * Runs on the main thread. what 1 sets the delete progress text, 2 reports a delete result, 3
     * drops a path from the list, and 4 resets to the first image after addFile is set. The
     * delayed hide of the on-screen controls is also posted here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String text = (String) msg.obj;
                    deleteText.setText(text);
                    break;
                }
                case 2: {
                    isRefresh = true;
                    // An arg1 of 0 means the delete succeeded; any other value shows the failure
                    // toast.
                    if (msg.arg1 == 0) {
                        Toast.makeText(getBaseContext(), R.string.delete_successfully,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.delete_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    // The cache is cleared and the position steps back by one, floored at 0. So
                    // after deleting entry 3 the viewer shows entry 2, and deleting entry 0 keeps
                    // position 0.
                    mCache.clear();
                    mCurrentPosition = mCurrentPosition - 1;
                    if (mCurrentPosition < 0) {
                        mCurrentPosition = 0;
                    }
                    setImage(mCurrentPosition, true);
                    // Dismissing the dialog is skipped once the activity is finishing.
                    if (!isFinishing()) {
                        deleteProgressDialog.dismiss();
                    }
                    break;
                }
                case 3: {
                    String path = (String) msg.obj;
                    if (path != null) {
                        // Removes the first entry equal to the path (List.remove(Object)), not an
                        // index.
                        mList.remove(path);
                    }
                    break;
                }
                case 4: {
                    if (mCache != null) {
                        mCache.clear();
                    }
                    // addFile must be set before what 4 is sent, because its absolute path is read
                    // here.
                    mCurrentPosition = 0;
                    currentPath = addFile.getAbsolutePath();
                    setImage(mCurrentPosition, false);
                    isRefresh = true;
                    break;
                }
                default:
                    break;
            }
        }
    };

    private Dialog propertyDialog;
    private View propertyView;
    private Button closeProperty;
    /**
     * Rotation in degrees applied to the current bitmap, a multiple of 90; setImage resets it to 0
     * for each new image.
     */
    private int rotate;

    private View deleteView;
    private Thread deleteThread;

    /**
     * Set after a delete or an add. The back key and the back button then return RESULT_OK, with
     * addFile's Uri when that file exists.
     */
    private boolean isRefresh;
    private final String slideShow = "content://media/external/images/media";

    private GestureDetector mGestureDetector;
    private MKDialog mMKdialog;
    private ProgressDialog mProgressDialog;
    boolean multiTouchAvailable1;
    boolean multiTouchAvailable2;

    private ImageView moreImageView;
    /**
     * When true, fling and scroll are ignored and the back key finishes directly.
     */
    private boolean isOnlySlideShow = false;

    private File addFile;
    // 是否可以结束滑动翻屏效果（放大模式时不允许）
    private boolean canFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagesviewerlayout);

        // Display size in pixels at creation time; mPerWidth is a quarter of the width.
        mWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        mHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        mPerWidth = mWidth / 4;
        // In both arrays, index 0 is the transition animation, 1 the horizontal slide and 2 the
        // vertical slide, so the in and out arrays line up by index.
        mSlideShowInAnimation = new Animation[3];
        mSlideShowInAnimation[0] = makeInAnimation(R.anim.transition_in);
        mSlideShowInAnimation[1] = makeInAnimation(R.anim.slide_in);
        mSlideShowInAnimation[2] = makeInAnimation(R.anim.slide_in_vertical);
        mSlideShowOutAnimation = new Animation[3];
        mSlideShowOutAnimation[0] = makeOutAnimation(R.anim.transition_out);
        mSlideShowOutAnimation[1] = makeOutAnimation(R.anim.slide_out);
        mSlideShowOutAnimation[2] = makeOutAnimation(R.anim.slide_out_vertical);

        rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // Every touch on the root layout goes to onTouch, which consumes it.
        rootlayout.setOnTouchListener(this);

        mProgressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        activityTitle = (TextView) findViewById(R.id.activityTitle);

        viewDownerLayout = findViewById(R.id.viewDownerLayout);

        viewUpperLayout = findViewById(R.id.viewUpperLayout);
        imageorder = (TextView) findViewById(R.id.imageorder);
        backButton = (Button) findViewById(R.id.backButton);
        rotateRightButton = (ImageView) findViewById(R.id.image_rotate_right);
        rotateLeftButton = (ImageView) findViewById(R.id.image_rotate_left);
        playButton = (ImageView) findViewById(R.id.imageslideshow);
        enlargeButton = (ImageView) findViewById(R.id.imageenlarge);
        reduceButton = (ImageView) findViewById(R.id.imagereduce);
        saveButton = (ImageView) findViewById(R.id.imagesave);
        mImageView = (ImageViewTouch) findViewById(R.id.image);
        mImageView.setEnableTrackballScroll(true);

        mSlideShowImageViews[0] = (ImageViewTouchBase) findViewById(R.id.image1_slideShow);
        mSlideShowImageViews[1] = (ImageViewTouchBase) findViewById(R.id.image2_slideShow);
        // 目前只缓存三张图片
        mCache = new BitmapCache(3);
        mImageView.setRecycler(mCache);

        baseShowContainer = findViewById(R.id.baseShowContainer);
        slideShowContainer = findViewById(R.id.slideShowContainer);

        mGestureDetector = new GestureDetector(this, new ViewGestureListener());

        deleteProgressDialog = new ProgressDialog(this);

        // All these clicks land in onClick, which dispatches by view id.
        saveButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);

        // 通过反射检查 MotionEvent 是否支持多点触摸
        Method[] methods = MotionEvent.class.getDeclaredMethods();
        // Each flag is set if MotionEvent declares that method; isSupportMultiTouch needs both
        // before onTouch treats two pointers as a pinch.
        for (Method method : methods) {
            if (method.getName().equals("getPointerCount")) {
                multiTouchAvailable1 = true;
            }
            if (method.getName().equals("getPointerId")) {
                multiTouchAvailable2 = true;
            }
        }

        // A missing list becomes empty, and setImage then hides the image view instead of
        // finishing.
        mList = getIntent().getStringArrayListExtra(LIST_ID);

        if (mList == null) {
            mList = new ArrayList<String>();
        }
        // The start position is not checked here; setImage finishes the activity if it is out of
        // range for a non-empty list.
        mCurrentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);

        mViewMode = getIntent().getIntExtra(MODE, VIEW_MODE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 回收资源
        if (mCache != null) {
            // The cache is emptied before it is dropped, and the list is cleared as well so its
            // strings can be collected.
            mCache.clear();
            mCache = null;
        }
        if (mList != null) {
            mList.clear();
            mCache = null;
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a delete or an add, the result is set and the activity finishes before the default
        // back handling runs; otherwise super handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRefresh) {
                if (addFile != null && addFile.exists()) {
                    setResult(Activity.RESULT_OK, new Intent().setData(Uri
                            .fromFile(addFile))); // 使用setData,将uri放入intent中，只能传递一个uri
                } else {
                    setResult(Activity.RESULT_OK);
                }
                this.finish();
            } else if (isOnlySlideShow) {
                this.finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In normal mode the possibly edited list goes back under the imgs extra. The cast
            // needs mList to be an ArrayList, which holds for both the intent extra and the empty
            // fallback list.
            if (mMode == MODE_NORMAL) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imgs", (ArrayList<String>) mList);
                setResult(Activity.RESULT_OK, intent);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Cleared before setImage so that showOnScreenControls is allowed to schedule the hide.
        mPaused = false;
        if (mMode == MODE_NORMAL) {
            // Each start shows the current position again, taken from the cache if the bitmap is
            // still there.
            setImage(mCurrentPosition, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPaused = true;
        // The pending hide is cancelled so it cannot run after stop.
        mHandler.removeCallbacks(mDismissOnScreenControlRunner);
        if (mImageView != null) {
            mImageView.clear();
        }

    }

    private Animation makeInAnimation(int aniId) {
        return AnimationUtils.loadAnimation(this, aniId);
    }

    private Animation makeOutAnimation(int aniId) {
        return AnimationUtils.loadAnimation(this, aniId);
    }

    // 隐藏操作图标
    private void hideOnScreenControls() {
        viewUpperLayout.setVisibility(View.GONE);
        viewDownerLayout.setVisibility(View.GONE);
    }

    private final Runnable mDismissOnScreenControlRunner = new Runnable() {
        @Override
        public void run() {

            hideOnScreenControls();
        }
    };

    // 显示操作图标
    private void showOnScreenControls() {
        // Does not change visibility itself; it refreshes the zoom buttons and restarts the
        // 3-second timer that hides both control bars.
        if (!mPaused) {
            updateZoomButtonsEnabled();
            scheduleDismissOnScreenControls();
        }
    }

    private void scheduleDismissOnScreenControls() {
        // Removing first keeps only one pending hide, which always fires 3000 ms after the latest
        // call.
        mHandler.removeCallbacks(mDismissOnScreenControlRunner);
        mHandler.postDelayed(mDismissOnScreenControlRunner, 3000);
    }

    private void updateZoomButtonsEnabled() {
        float scale = mImageView.getScale();
        // Enlarge is enabled below the view's max zoom, and reduce is enabled above its getMixZoom
        // value.
        enlargeButton.setEnabled(scale < mImageView.getMaxZoom());
        reduceButton.setEnabled(scale > mImageView.getMixZoom());
    }

    private void showToast(String content) {
        // The previous toast is cancelled so that quick repeated calls do not queue up.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Sets mCurrentPosition and shows that entry. An empty list only hides the image view, and an
     * index outside 0..size-1 finishes the activity. A cached, unrecycled bitmap is shown at once;
     * otherwise the progress layout appears and DecodeBitmapTask loads the image.
     * showOnScreenControls chooses between restarting the hide timer and hiding the bars now.
     */
    public void setImage(int position, final boolean showOnScreenControls) {
        // A new image always starts unrotated.
        rotate = 0;
        mCurrentPosition = position;
        int size = mList.size();
        if (size == 0) {
            // 没有图片，不显示imageview
            mImageView.setVisibility(View.GONE);
        } else {
            if (mCurrentPosition < 0 || mCurrentPosition >= size) {
                this.finish();
                return;
            }

            Bitmap tmpBitmap = mCache.getBitmap(mCurrentPosition);// 从缓存获取图片

            String file = null;
            // The mode decides the source: a server URL built from the entry, or a local file URI.
            if (mViewMode == VIEW_MODE) {
                file = App.instance.getConfig().serverSetting.getImageUrl(
                        mList.get(mCurrentPosition), null);
            } else {
                file = "file://" + mList.get(mCurrentPosition);
            }

            if (file != null) {
                if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                    pixelWidth = tmpBitmap.getWidth();
                    pixelHeight = tmpBitmap.getHeight();

                    mImageView.setImageRotateBitmapResetBase(new RotateBitmap(
                            tmpBitmap, 0), true);
                    mProgressLayout.setVisibility(View.GONE);
                } else {
                    mProgressLayout.setVisibility(View.VISIBLE);

                    new DecodeBitmapTask().execute(file);
                }
                // The title shows the zero-based index, so the first image shows 0.
                StringBuilder name = new StringBuilder();
                name.append("" + mCurrentPosition);

                activityTitle.setText(name.toString());
                if (showOnScreenControls) {
                    showOnScreenControls();
                } else {
                    hideOnScreenControls();
                }
            }

        }
    }

    /**
     * Loads one image off the main thread through ImageLoader and then, back on the main thread,
     * shows it and caches it.
     */
    private class DecodeBitmapTask extends AsyncTask<String, Long, Bitmap> {
        // 发起解码时的位置
        private final int mPosition = mCurrentPosition;

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            return ImageLoader.getInstance().loadImageSync(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // If the user paged on before the load finished, the result is neither shown nor
            // cached, so a late load never replaces the image now on screen.
            if (mPosition != mCurrentPosition) {
                return;
            }
            if (result != null) {
                pixelWidth = result.getWidth();
                pixelHeight = result.getHeight();
                mImageView.setImageRotateBitmapResetBase(new RotateBitmap(
                        result, 0), true);

                if (mCache != null) {
                    // Cached under the current position, which equals mPosition here, so rotate
                    // and save can read it later.
                    mCache.put(mCurrentPosition, result); // 缓存解码后的图片
                }
            }
            // The spinner is hidden even when the load failed and result is null.
            mProgressLayout.setVisibility(View.GONE);

        }

    }

    /**
     * 回收position前后相邻两张图片以释放内存
     *
     * @param position
     */
    private void clearBitmap(int position) {
        // Only the two neighbours are touched, and each is skipped if it falls outside the list;
        // for example, position 0 in a list of 3 recycles only index 1. The slot is set to null
        // after recycling so that setImage decodes the image again instead of using a recycled
        // bitmap.
        int last = position - 1;
        int next = position + 1;
        int size = mList.size();
        if (last >= 0 && last < size) {
            Bitmap bitmap = mCache.getBitmap(last);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();

                mCache.put(last, null);
            }

        }

        if (next >= 0 && next < size) {
            Bitmap bitmap = mCache.getBitmap(next);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();

                mCache.put(next, null);
            }

        }
    }

    private void crop() {

    }

    /**
     * 旋转
     */

    private void rotateRight() {
        // Needs the current bitmap in the cache; while the image is still loading, or after the
        // cache was cleared, the call does nothing.
        Bitmap tmpBitmap = mCache.getBitmap(mCurrentPosition);
        if (tmpBitmap == null || tmpBitmap.isRecycled()) {
            return;
        }
        // rotate accumulates, so two right turns give 180 and a left turn after that gives 90; the
        // view is reset to a new RotateBitmap each time.
        rotate += 90;
        mImageView.setImageRotateBitmapResetBase(new RotateBitmap(tmpBitmap,
                rotate), true);
        showOnScreenControls();
    }

    private void rotateLeft() {
        Bitmap tmpBitmap = mCache.getBitmap(mCurrentPosition);
        if (tmpBitmap == null || tmpBitmap.isRecycled()) {
            return;
        }
        rotate -= 90;
        mImageView.setImageRotateBitmapResetBase(new RotateBitmap(tmpBitmap,
                rotate), true);
        showOnScreenControls();
    }

    /**
     * Starts the viewer in VIEW_MODE.
     */
    public static void openImagesViewer(int location, List<String> list,
                                        Context context) {
        openImagesViewer(location, list, context, VIEW_MODE);
    }

    /**
     * @param location item的位置
     * @param list     数据
     */
    public static void openImagesViewer(int location, List<String> list,
                                        Context context, int mode) {
        // list must be an ArrayList at runtime because of the cast, and location should be a valid
        // index into it.
        Intent intent = new Intent(context, ImagesViewerActivity.class);
        intent.putExtra(CURRENT_POSITION, location);
        intent.putStringArrayListExtra(LIST_ID, (ArrayList<String>) list);
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    /**
     * Puts the same extras as openImagesViewer but starts for a result with request code 104;
     * context must be an Activity, since it is cast to one.
     */
    public static void openImagesViewerForResult(int location,
                                                 List<String> list, Context context, int mode) {
        Intent intent = new Intent(context, ImagesViewerActivity.class);
        intent.putExtra(CURRENT_POSITION, location);
        intent.putStringArrayListExtra(LIST_ID, (ArrayList<String>) list);
        intent.putExtra(MODE, mode);
        ((Activity) context).startActivityForResult(intent, 104);
    }

    /**
     * Moves by step and wraps around at both ends: in a list of 5, step -1 from 0 goes to 4 and
     * step 1 from 4 goes to 0. The controls stay shown or hidden according to the current state of
     * the upper bar.
     */
    private void moveNextOrPrevious(int step) {
        int newPosition = mCurrentPosition + step;
        int size = mList.size();
        if (size == 0) {
            mImageView.setVisibility(View.GONE);
        } else {
            if (newPosition < 0) {
                newPosition = size - 1;
            }

            if (newPosition > size - 1) {
                newPosition = 0;
            }

            if ((newPosition >= 0 && newPosition < size)) {

                if (viewUpperLayout.getVisibility() == View.GONE) {
                    setImage(newPosition, false);
                } else {
                    setImage(newPosition, true);
                }
            }
        }
    }

    /**
     * Blocks the calling thread until ImageLoader returns the bitmap.
     */
    public Bitmap decodeBitmap(String path) {
        return ImageLoader.getInstance().loadImageSync(path);
    }

    /**
     * 图片宽或高超过2048，或解码时内存不足，视为超出最大显示尺寸
     */
    public boolean isOutOfMaxViewSize(String path) {
        // Decodes the whole file only to read its size, then recycles it; a null decode counts as
        // within size. For example, 3000x1000 is out of size and 2048x2048 is not.
        boolean outOfSize = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                if (bitmap.getHeight() > 2048 || bitmap.getWidth() > 2048) {
                    outOfSize = true;
                }
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            outOfSize = true;
        }
        return outOfSize;
    }

    /**
     * 长按弹出的对话框：浏览模式下保存图片，编辑模式下删除图片
     */
    private void updateDialog(boolean visibleOrGone) {

        // The dialog holds two buttons whose clicks come back to onClick as btnDialog1 (save or
        // delete, depending on the mode) and btnDialog2 (cancel). The dialog object is reused, but
        // the content view is inflated anew each time and set after show.
        if (visibleOrGone) {

            if (null == mMKdialog) {
                mMKdialog = new MKDialog(this);
            }

            View view = View
                    .inflate(this, R.layout.activity_dialog_selectavator, null);
            Button btnDialog1 = (Button) view.findViewById(R.id.btnDialog1);
            Button btnDialog2 = (Button) view.findViewById(R.id.btnDialog2);
            if (mViewMode == VIEW_MODE) {
                btnDialog1.setText(R.string.save_pic);
            } else {
                btnDialog1.setText(R.string.btn_delete);
            }
            btnDialog2.setText(R.string.button_cancel);

            btnDialog1.setOnClickListener(this);
            btnDialog2.setOnClickListener(this);

            mMKdialog.show();
            mMKdialog.setCustomerView(view);
        } else {
            if (null != mMKdialog) {
                mMKdialog.dismiss();
            }
        }

    }

    /**
     * A single progress dialog is created lazily and reused; hiding it before it was ever shown
     * does nothing.
     */
    private void updateProgressDialog(boolean visibleOrGone) {
        if (visibleOrGone) {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage("处理中……");
            mProgressDialog.show();
        } else {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Follows the same result rules as the back key: after a change, return RESULT_OK and
            // finish; otherwise use the normal back handling.
            case R.id.backButton: {// 返回
                if (isRefresh) {
                    if (addFile != null && addFile.exists()) {
                        setResult(Activity.RESULT_OK, new Intent().setData(Uri
                                .fromFile(addFile)));
                    } else {
                        setResult(Activity.RESULT_OK);
                    }

                    this.finish();
                } else {
                    this.onBackPressed();
                }
                break;
            }
            case R.id.moreImageView:
                moreImageView.showContextMenu();
                break;
            case R.id.btnDialog1: {
                updateDialog(false);
                // In view mode the cached bitmap is saved in the background behind a progress
                // dialog, and CopyLoadTask dismisses that dialog when it is done.
                if (mViewMode == VIEW_MODE) {
                    updateProgressDialog(true);
                    new CopyLoadTask().execute();// 保存到sdcard
                } else {
                    // 从列表中删除该图片
                    mList.remove(mCurrentPosition);
                    // Indexes shift after a removal, so the whole cache is cleared. For example,
                    // with 3 images, deleting index 0 moves by -1 to -1, which wraps to 1, the
                    // last of the 2 that remain; an emptied list just hides the image view.
                    mCache.clear();
                    // 删除后显示上一张图片
                    moveNextOrPrevious(-1);
                }

                break;
            }
            case R.id.btnDialog2: {
                updateDialog(false);
                break;
            }
            case R.id.image_rotate_left: { // 向左旋转
                rotateLeft();
                break;
            }
            case R.id.image_rotate_right: { // 向右旋转
                rotateRight();
                break;
            }
            case R.id.imagesave: { // 保存图片
                if (validatdSDcardAndNetworkStatus()) {

                }
                break;
            }
            case R.id.imagereduce: { // 缩小
                // The reduce button halves the scale through zoomIn, and the enlarge button below
                // doubles it through zoomOut.
                zoomIn();
                break;
            }
            case R.id.imageenlarge: { // 放大
                zoomOut();
                break;
            }
            default:
                break;
        }

    }

    // 从Uri读取bitmap
    private Bitmap getattachment(Uri uri) {
        // Returns null if the stream cannot be opened or decoded; the stream is closed in every
        // case, and close errors are only logged.
        Bitmap bm = null;
        InputStream inputStream = null;
        try {
            try {
                inputStream = this.getContentResolver().openInputStream(uri);
                bm = BitmapFactory.decodeStream(inputStream);
            } catch (Exception err) {
                Log.v(TAG, "Exception" + err.getMessage());
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception err) {
                Log.v(TAG, "Exception" + err.getMessage());
            }
        }
        return bm;
    }

    @Override
    public void initViews() {

    }

    private void savePic() {

    }

    private boolean validatdSDcardAndNetworkStatus() {
        return true;
    }

    /**
     * Doubles the scale around the touch point, or goes back to 1.0 once doubling would reach the
     * max. For example, with max 4, scale 1 goes to 2 and scale 2 goes back to 1.
     */
    private void zoom(MotionEvent event) {

        ImageViewTouch imageView = mImageView;

        float oldScale = imageView.getScale();
        float maxScale = imageView.getMaxZoom();

        if (oldScale * 2 >= maxScale) {
            imageView.zoomTo(1.0f);
        } else {
            imageView.zoomToPoint(oldScale * 2, event.getX(), event.getY());
        }

    }

    private void zoomIn() {
        // Halves the scale, floored at getMixZoom: 3 becomes 1.5, and with a minimum of 1 a scale
        // of 1.5 becomes 1.
        float newScale = mImageView.getScale() / 2;
        if (newScale < mImageView.getMixZoom()) {
            mImageView.zoomTo(mImageView.getMixZoom());
        } else {
            mImageView.zoomTo(newScale);
        }

        showOnScreenControls();
    }

    private void zoomOut() {

        ImageViewTouch imageView = mImageView;

        // Doubles the scale, capped at the max: with max 4, scale 1.5 goes to 3 and scale 3 goes
        // to 4.
        float oldScale = imageView.getScale();
        float maxScale = imageView.getMaxZoom();

        if (oldScale * 2 >= maxScale) {
            imageView.zoomTo(maxScale);
        } else {
            imageView.zoomTo(oldScale * 2);
        }

        showOnScreenControls();
    }

    /**
     * Returns the square root of (x1-y1)^2 + (x2-y2)^2. onTouch passes (x1, x2, y1, y2), so the
     * two differences are x1-x2 and y1-y2 and the result is the distance between the fingers; for
     * example, points (0,0) and (3,4) give 5.
     */
    public static float getGap(float x1, float y1, float x2, float y2) {
        return (float) Math.pow(Math.pow(x1 - y1, 2) + Math.pow(x2 - y2, 2), 0.5);
    }

    /**
     * Finger distance from the previous pinch event; each move is measured against it and then
     * replaces it.
     */
    private float mGap;


    /**
     * Saves the bitmap cached at the current position off the main thread; any exception,
     * including one from a null cache, counts as failure. After the progress dialog is dismissed,
     * the result picks the success or the failure toast.
     */
    private class CopyLoadTask extends AsyncTask<Void, Void, Boolean> {
        private File fileSave;

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap bit = null;
            try {
                bit = mCache.getBitmap(mCurrentPosition);
                return ChaoticUtil.saveMyBitmap(bit, ImagesViewerActivity.this);

            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            updateProgressDialog(false);
            if (result) {
                Toast.makeText(getBaseContext(),
                        "成功保存到" + "/" + "SDcard" + "/" + "RMQ_Download目录",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(this, size);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Two pointers pinch-zoom only when both MotionEvent methods were found; anything else, a
        // third finger included, goes to the gesture detector.
        if (event.getPointerCount() == 2 && isSupportMultiTouch()) {

            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            float gap = getGap(x1, x2, y1, y2);

            switch (event.getAction()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN: {
                    // Baseline distance when the second finger lands.
                    mGap = gap;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP: {
                    // 双指抬起后允许结束
                    canFinish = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The relative change in distance since the last move becomes a factor of 5^d.
                    // A distance going from 100 to 120 gives d = 0.2 and a factor of about 1.38;
                    // going from 120 back to 100 gives about 0.76. The new scale is then clamped
                    // between the min and max zoom.
                    float d = (gap - mGap) / mGap;
                    mGap = gap;
                    float nextZoom = (float) Math.pow(5, d);

                    // 按两指间距的相对变化缩放
                    ImageViewTouch imageView = mImageView;

                    float oldScale = imageView.getScale();
                    float maxScale = imageView.getMaxZoom();
                    float newScale = nextZoom * oldScale;
                    if (newScale >= maxScale) {
                        imageView.zoomTo(maxScale);
                    } else if (newScale < mImageView.getMixZoom()) {
                        imageView.zoomTo(mImageView.getMixZoom());
                    } else {
                        imageView.zoomTo(newScale);
                    }

                    // Cleared while pinching and set again when a finger lifts.
                    canFinish = false;
                    break;
                }
                default:
                    break;
            }
        } else {

            // 处理单手势
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumed, so the root layout keeps receiving the whole gesture.
        return true;
    }

    private class ViewGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        /**
         * Fling limits in pixels and pixels per second: at least 75 px across, under 250 px of
         * vertical drift, and over 200 px/s horizontally.
         */
        private static final int SWIPE_MIN_DISTANCE = 75;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        // 左右滑动切换图片
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            boolean handled = true;
            try {
                if (!isOnlySlideShow) {
                    // Too much vertical drift leaves the fling unhandled; an exception from paging
                    // is swallowed, and the fling still counts as handled.
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                        handled = false;
                    } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // 向左滑
                        moveNextOrPrevious(1);
                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // 向右滑
                        moveNextOrPrevious(-1);
                    }
                }
            } catch (Exception e) {
                // nothing
            }
            return handled;
        }

        /**
         * 单击
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            // A tap always closes the viewer, and in normal mode it first returns the current
            // list.
            if (mMode == MODE_NORMAL) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imgs", (ArrayList<String>) mList);
                setResult(Activity.RESULT_OK, intent);
            }
            ImagesViewerActivity.this.finish();
            return true;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (!isOnlySlideShow) {
                ImageViewTouch imageView = mImageView;
                // Pans only when zoomed past 1, moving against the scroll distance so the image
                // follows the finger.
                if (imageView.getScale() > 1f) { // 大于1f时才移动
                    imageView.postTranslateCenter(-distanceX, -distanceY);
                }
            }
            return false;
        }

        // 长按
        @Override
        public void onLongPress(MotionEvent ev) {
            // No dialog appears when there is no image to save or delete.
            if (mList.size() > 0) {
                updateDialog(true);
            }
            super.onLongPress(ev);
        }
    }

    private boolean isSupportMultiTouch() {
        // Both reflection checks from onCreate must have succeeded.
        return multiTouchAvailable1 && multiTouchAvailable2;
    }
}
