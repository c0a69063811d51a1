/*
 * Builds a settings-style ListView from a list of CustomListItem records, each tagged with one of
 * seven item types that selects its row layout. Callers add items through addFunctionItem,
 * addGroupItem or newListItem, then call getListView, which lazily creates the ListView and the
 * inner CustomListAdapter. The adapter reads the same mListItems list held by the outer class. For
 * edit rows the view holder also acts as a TextWatcher and copies typed text back into the bound
 * item, so item.text follows user input. clear drops the references and empties the item list.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenor.app.SysScreen;
import com.talbenor.dragonvein.R;
import com.talbenor.libs.Log;

import java.io.File;
import java.util.ArrayList;

public class CustomList {
	public static final String LOGTAG = CustomList.class.getSimpleName();

	/**
	 * These constants serve both as switch cases in getView and as ListView view types, so they
	 * must stay within 0 to getViewTypeCount() minus one, that is 0..6.
	 */
	public static final int ITEM_TYPE_GROUP = 0;
	public static final int ITEM_TYPE_TEXT = 1;
	public static final int ITEM_TYPE_EDIT = 2;
	public static final int ITEM_TYPE_PIC = 3;
	public static final int ITEM_TYPE_BUTTON = 4;
	public static final int ITEM_TYPE_CHECKBOX = 5;
	public static final int ITEM_TYPE_CUSTOM = 6;

	/**
	 * Caches the child views of one row and, as a TextWatcher, writes edits back to whichever item
	 * the row currently shows; getView reassigns listitem on every bind.
	 */
	private class CustomListItemViewHolder implements TextWatcher {
		CustomListItem listitem;
		TextView titleView;
		ImageView imgTitleView;
		Button btnaction;

		TextView textView;
		EditText textEdit;

		private void clear() {
			titleView = null;
			textView = null;
			if (textEdit != null) {
				textEdit = null;
			}
			listitem = null;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// listitem is null until getView binds the row, so earlier callbacks are ignored.
			// Typing "abc" into a bound edit row sets listitem.text to "abc".
			if (listitem != null) {
				listitem.text = s.toString();
				Log.d(LOGTAG + "afterTextChanged:" + listitem.itemId + " _ " + listitem.itemType + " _ " + listitem.text);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

	/**
	 * Plain data record for one row. layoutId 0 selects the type's default layout, heightDip of 0
	 * or less keeps the layout's own height, icoTitleResId 0 leaves the title icon untouched, and
	 * data holds a file path for picture rows.
	 */
	public class CustomListItem {
		public int itemType;
		public long itemId;
		public String id;

		public String title;
		public int icoTitleResId;

		public String text;
		public String data;

		public int heightDip;
		public int layoutId;
	}

	private class CustomListView extends ListView {

		public CustomListView(Context context) {
			super(context);
		}

	}

	public class CustomListAdapter extends BaseAdapter {
		/**
		 * The count is fixed at seven, one per ITEM_TYPE constant; ListView needs getItemViewType
		 * to return values below it.
		 */
		private int mViewTypeCount = 0;

		public CustomListAdapter() {

		}

		@Override
		public int getViewTypeCount() {
			if (mViewTypeCount == 0) {
				mViewTypeCount = 7;
			}
			return mViewTypeCount;
		}

		@Override
		public int getCount() {
			// Reads the outer list through its lazy getter, so an adapter created before any item
			// is added reports zero rows instead of failing.
			return getListItems().size();
		}

		@Override
		public Object getItem(int position) {
			return getListItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each init_ method inflates either the item's own layoutId or the type's default layout.
		 * It builds a fresh holder holding only the views that type binds and stores it as the tag
		 * that getView reads back.
		 */
		private View init_listview_group(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				view = mInflater.inflate(R.layout.listitem_group, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.titleView = (TextView) view.findViewById(R.id.item_title);

				view.setTag(listItemHolder);
			}
			return view;
		}

		private View init_listview_text(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				view = mInflater.inflate(R.layout.listitem_text, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.titleView = (TextView) view.findViewById(R.id.item_title);

				listItemHolder.textView = (TextView) view.findViewById(R.id.item_text);

				listItemHolder.imgTitleView = (ImageView) view.findViewById(R.id.ico_title);

				view.setTag(listItemHolder);
			}
			return view;
		}

		private View init_listview_item2(CustomListItemViewHolder holder, ViewGroup rootView) {
			View v = mInflater.inflate(R.layout.listview_item2, rootView);

			holder.titleView = (TextView) v.findViewById(R.id.item_title);

			int h = SysScreen.dip2px(50);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
			v.setLayoutParams(layoutParams);
			return v;
		}

		private View init_listview_item3(CustomListItemViewHolder holder, ViewGroup rootView) {

			View v = mInflater.inflate(R.layout.listview_item3, rootView);

			holder.titleView = (TextView) v.findViewById(R.id.item_title);

			return v;
		}

		private View init_listview_item4(CustomListItemViewHolder holder, ViewGroup rootView) {

			View v = mInflater.inflate(R.layout.listview_item4, rootView);

			holder.titleView = (TextView) v.findViewById(R.id.item_title);

			return v;
		}

		private View init_listview_edit(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				view = mInflater.inflate(R.layout.listitem_edit, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.titleView = (TextView) view.findViewById(R.id.item_title);

				listItemHolder.textEdit = (EditText) view.findViewById(R.id.item_text);

				view.setTag(listItemHolder);
			}
			return view;
		}

		private View init_listview_edit_full(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				view = mInflater.inflate(R.layout.listitem_edit, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.titleView = (TextView) view.findViewById(R.id.item_title);

				listItemHolder.textEdit = (EditText) view.findViewById(R.id.item_text);

				view.setTag(listItemHolder);
			}
			return view;
		}

		private View init_listview_pic(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				view = mInflater.inflate(R.layout.listitem_pic, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.titleView = (TextView) view.findViewById(R.id.item_title);

				// The picture is decoded only when data names an existing file. A missing path, a
				// missing ico_pic view or a file BitmapFactory cannot decode leaves the layout's
				// default image.
				if (!TextUtils.isEmpty(listitem.data)) {
					ImageView imgView = (ImageView) view.findViewById(R.id.ico_pic);
					if (imgView != null) {
						File file = new File(listitem.data);
						if (file.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(listitem.data);
							if (bm != null) {
								imgView.setImageBitmap(bm);
							}
						}
					}
				}

				view.setTag(listItemHolder);
			}
			return view;
		}

		private View init_listview_checkbox(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				// Checkbox rows use the text layout by default and bind only the title and text.
				view = mInflater.inflate(R.layout.listitem_text, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.titleView = (TextView) view.findViewById(R.id.item_title);

				listItemHolder.textView = (TextView) view.findViewById(R.id.item_text);

				view.setTag(listItemHolder);
			}
			return view;
		}

		private View init_listview_button(CustomListItem listitem) {
			View view = null;
			if (listitem.layoutId == 0) {
				view = mInflater.inflate(R.layout.listitem_button, null);
			} else {
				view = mInflater.inflate(listitem.layoutId, null);
			}
			CustomListItemViewHolder listItemHolder = new CustomListItemViewHolder();
			if (view != null) {
				listItemHolder.btnaction = (Button) view.findViewById(R.id.btn_action);
				view.setTag(listItemHolder);
			}
			return view;
		}

		/**
		 * A null item maps to type 0, the group type; otherwise the stored itemType is returned
		 * unchecked, so it must be one of the seven constants.
		 */
		@Override
		public int getItemViewType(int position) {
			CustomListItem item = mListItems.get(position);
			if (item == null) {
				return 0;
			}
			return item.itemType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = convertView;
			getItemViewType(position);
			String msg = "CustomList getView:" + position;
			Log.d(msg);
			CustomListItem item = mListItems.get(position);
			// ListView hands back only a view of the same type, so a non-null convertView already
			// carries a matching holder and only new rows go through the switch. Custom-type rows
			// reuse the picture path.
			if (retView == null) {
				switch (item.itemType) {
				case ITEM_TYPE_GROUP:
					retView = init_listview_group(item);
					break;
				case ITEM_TYPE_TEXT:
					retView = init_listview_text(item);
					break;
				case ITEM_TYPE_EDIT:
					retView = init_listview_edit(item);
					break;
				case ITEM_TYPE_PIC:
					retView = init_listview_pic(item);
					break;
				case ITEM_TYPE_BUTTON:
					retView = init_listview_button(item);
					break;
				case ITEM_TYPE_CHECKBOX:
					retView = init_listview_checkbox(item);
					break;
				case ITEM_TYPE_CUSTOM:
					retView = init_listview_pic(item);
					break;
				}
			}

			if (retView != null) {
				CustomListItemViewHolder listItemHolder = (CustomListItemViewHolder) retView.getTag();
				if (listItemHolder != null) {
					// Rebinding listitem points the holder's TextWatcher at this position's item
					// before setText, so both the restored text and later edits land on the right
					// record.
					listItemHolder.listitem = item;

					if (listItemHolder.titleView != null) {
						listItemHolder.titleView.setText(item.title);
					}
					if (listItemHolder.btnaction != null) {
						listItemHolder.btnaction.setText(item.title);
					}

					// The title icon is made visible only when a resource id is set.
					if (listItemHolder.imgTitleView != null && item.icoTitleResId != 0) {
						listItemHolder.imgTitleView.setVisibility(View.VISIBLE);
						listItemHolder.imgTitleView.setBackgroundResource(item.icoTitleResId);
					}

					if (listItemHolder.textView != null) {
						listItemHolder.textView.setText(item.text);
					}
					if (listItemHolder.textEdit != null) {
						listItemHolder.textEdit.setText(item.text);
						listItemHolder.textEdit.addTextChangedListener(listItemHolder);

						// With no title, the edit text is left-aligned; with a title, it is
						// right-aligned opposite the title.
						if (TextUtils.isEmpty(item.title)) {
							listItemHolder.textEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						} else {
							listItemHolder.textEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						}
					}

				}

				// A heightDip of 60 is converted by SysScreen.dip2px and applied as a full-width
				// AbsListView layout parameter, overriding the layout's own height.
				if (item.heightDip > 0) {
					int h = SysScreen.dip2px(item.heightDip);
					if (h > 0) {
						AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
						retView.setLayoutParams(layoutParams);
					}

				}
			}

			return retView;
		}
	}

	private Context mContext;

	private LayoutInflater mInflater;

	private ListView mListView = null;
	private ArrayList<CustomListItem> mListItems = null;
	private CustomListAdapter mAdapter = null;

	public CustomList(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The item is appended before its fields are filled, so its position is the list size before
	 * the call. layoutId and icoTitleResId are set to 0 to select the defaults.
	 */
	public CustomListItem addFunctionItem(String title, String text, int itemType, long itemId) {
		CustomListItem item = new CustomListItem();
		this.getListItems().add(item);
		item.layoutId = 0;
		item.icoTitleResId = 0;
		item.title = title;
		item.itemType = itemType;
		item.text = text;
		item.itemId = itemId;
		return item;
	}

	public CustomListItem addGroupItem(String title) {
		// Group headers carry no text and item id 0.
		return addFunctionItem(title, null, ITEM_TYPE_GROUP, 0);
	}

	/**
	 * After clear, the adapter and list view are no longer referenced from this object, and a
	 * later getListItems starts a new empty list.
	 */
	public void clear() {
		mInflater = null;
		mContext = null;
		mListView = null;
		mAdapter = null;
		if (mListItems != null) {
			mListItems.clear();
			mListItems = null;
		}
	}

	public CustomListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Items added after the list is shown are not announced to the adapter;
	 * getAdapter().notifyDataSetChanged() has to be called for the ListView to see them.
	 */
	public ArrayList<CustomListItem> getListItems() {
		if (mListItems == null) {
			mListItems = new ArrayList<CustomList.CustomListItem>();
		}
		return mListItems;
	}

	/**
	 * The first call creates a ListView with no dividers that fills its parent and attaches a new
	 * adapter; later calls return the same instance. getAdapter returns null until this has run.
	 */
	public ListView getListView() {
		if (mListView == null) {
			mListView = new CustomListView(mContext);
			mListView.setDividerHeight(0);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mListView.setLayoutParams(layoutParams);
		}
		if (mAdapter == null) {
			mAdapter = new CustomListAdapter();
			mListView.setAdapter(mAdapter);
		}
		return mListView;
	}

	/**
	 * Returns an empty item already appended to the list. Its fields start at Java defaults, so
	 * itemType is 0, the group type, unless the caller sets it.
	 */
	public CustomListItem newListItem() {
		CustomListItem item = new CustomListItem();
		this.getListItems().add(item);
		return item;
	}
}
