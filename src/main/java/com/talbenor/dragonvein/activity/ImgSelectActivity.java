/*
 * Queries MediaStore for picture paths, newest modified first, and groups the file names by parent
 * folder in an insertion-ordered map. It then shows one folder at a time in a grid through
 * ImgSelectAdapter. The folder label opens a dialog of folders with their counts, and picking one
 * swaps the adapter's data. The adapter reports selection changes back here so the action label
 * can show the count. loadImages must run before the adapter is built, because the first folder is
 * taken from the filled map.
 */
package com.talbenor.dragonvein.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.ImgSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to a limit of pictures from the album, one folder at a time. The result carries "imgs",
 * the absolute paths chosen.
 */
public class ImgSelectActivity extends BaseAppActivity implements
		ImgSelectAdapter.OnSelectChangedListener {

	/**
	 * Intent extra keys written by openSelectImage and read in onCreate. When an extra is missing,
	 * the limit falls back to 9 and the already-selected count to 0.
	 */
	private static final String ALREADY_SELECTED = "already_selected";
	private static final String LIMIT = "limit";

	// 文件夹路径 -> 其中的图片文件名，最近修改的文件夹在前
	private Map<String, List<String>> mDirs = new LinkedHashMap<String, List<String>>();
	private ImgSelectAdapter mAdapter;
	private TextView mChooseDirText;
	private TextView mTotalCountText;
	private TextView mActionText;

	public static void openSelectImage(int alreadySelected, int limit,
			Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ImgSelectActivity.class);
		intent.putExtra(ALREADY_SELECTED, alreadySelected);
		intent.putExtra(LIMIT, limit);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_select);

		((TextView) findViewById(R.id.header_title)).setText("选择图片");
		ImageView back = (ImageView) findViewById(R.id.button_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.action_button).setVisibility(View.GONE);
		mActionText = (TextView) findViewById(R.id.action_text);
		mActionText.setVisibility(View.VISIBLE);
		mActionText.setText(R.string.select_img_action);
		mActionText.setOnClickListener(this);
		mChooseDirText = (TextView) findViewById(R.id.id_choose_dir);
		mChooseDirText.setOnClickListener(this);
		mTotalCountText = (TextView) findViewById(R.id.id_total_count);

		loadImages();
		// The map keeps the order in which folders first appear in the descending date query, so
		// the first key is the folder holding the most recently modified picture. With no
		// pictures, an empty path and an empty list are used.
		String dir = mDirs.isEmpty() ? "" : mDirs.keySet().iterator().next();
		List<String> names = mDirs.isEmpty() ? new ArrayList<String>() : mDirs.get(dir);
		mAdapter = new ImgSelectAdapter(this, names, R.layout.grid_item_img_select, dir,
				getIntent().getIntExtra(LIMIT, 9),
				getIntent().getIntExtra(ALREADY_SELECTED, 0));
		mAdapter.setOnSelectChangedListener(this);
		((GridView) findViewById(R.id.id_gridView)).setAdapter(mAdapter);
		// showDir also sets the folder label and the total count. A path not in the map shows an
		// empty list.
		showDir(dir);
		if (mDirs.isEmpty()) {
			Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the album's pictures from MediaStore and groups them by folder.
	 */
	private void loadImages() {
		// Only the DATA column, the file path, is read. A null cursor leaves the map empty.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			String dir = file.getParent();
			// Rows whose file no longer exists, or which have no parent, are skipped, so stale
			// MediaStore entries never create a folder.
			if (dir == null || !file.exists()) {
				continue;
			}
			if (!mDirs.containsKey(dir)) {
				mDirs.put(dir, new ArrayList<String>());
			}
			mDirs.get(dir).add(file.getName());
		}
		cursor.close();
	}

	private void showDir(String dir) {
		List<String> names = mDirs.get(dir);
		mAdapter.setDatas(names == null ? new ArrayList<String>() : names, dir);
		// The label shows only the folder's last path segment.
		mChooseDirText.setText(new File(dir).getName());
		// The count is read after setDatas, so it matches the folder just shown.
		mTotalCountText.setText(mAdapter.getCount() + "张");
	}

	private void chooseDir() {
		// Dialog items follow the map's order. The array is final so the click handler can map the
		// chosen index back to the full path; for example, which = 2 shows dirs[2].
		final String[] dirs = mDirs.keySet().toArray(new String[0]);
		String[] items = new String[dirs.length];
		for (int i = 0; i < dirs.length; i++) {
			items[i] = new File(dirs[i]).getName() + " (" + mDirs.get(dirs[i]).size() + ")";
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDir(dirs[which]);
			}
		}).show();
	}

	@Override
	public void onSelectChanged() {
		int count = mAdapter.getSelectedImage().size();
		// With 3 selected, the label is followed by "(3)". With none, the bare label shows.
		mActionText.setText(getString(R.string.select_img_action)
				+ (count > 0 ? "(" + count + ")" : ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.id_choose_dir:
			chooseDir();
			break;
		case R.id.action_text:
			Intent data = new Intent();
			// The selection is copied into a new ArrayList because putStringArrayListExtra takes
			// an ArrayList, whatever collection getSelectedImage returns.
			data.putStringArrayListExtra("imgs",
					new ArrayList<String>(mAdapter.getSelectedImage()));
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
