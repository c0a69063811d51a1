/*
 * Guides a newly registered user through tagging contacts, one phone number at a time.
 * showActivity decides whether the guide is due, and getGuideMobiles collects up to five named
 * numbers as JSON strings; onCreate parses them back into mMobileList. For each number, the user
 * selects recommended hint tags or types their own, and both end up in mNewTagList. The right menu
 * button posts MSG_UPLOAD_TAG_START. uploadTags then sends the tags on a worker thread, which
 * posts MSG_UPLOAD_TAG_FINISH. That message advances mMobileIndex and resets the tag views; after
 * the last number it saves the account and finishes the activity.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.SysScreen;
import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.data.RecommendTag;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.dragonvein.libs.PhoneNumUtils;
import com.talbenor.dragonvein.view.EditTagView;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;

public class AddTagGuideActivity extends BaseAppActivity implements IView,
		EditTagView.OnClickCallback, TextWatcher {

	private final static String LOGTAG = AddTagGuideActivity.class
			.getSimpleName();

	/**
	 * Tag texts chosen for the current number. These are kept in step with the EditTagView entries
	 * in mTagsViewList, and this list is what uploadTags sends.
	 */
	private List<String> mNewTagList = new ArrayList<String>();
	private List<View> mTagsViewList = new ArrayList<View>();

	private EditText mTagEditText;
	private Button mAddButton;
	private View mTitleView = null;

	private TagsViewGroup mTagsViewGroup, mHintTagsViewGroup;
	private ScrollView mScrollView;

	private RecommendTag mRecommendTag = null;
	private List<View> mHintTagsViewList = new ArrayList<View>();

	/**
	 * Parsed in onCreate. mMobileIndex selects the record being tagged and rises by one per
	 * finished upload.
	 */
	private List<PhoneNumUtils.PhoneRecord> mMobileList = new ArrayList<PhoneNumUtils.PhoneRecord>();
	private int mMobileIndex = 0; // 当前打标的索引
	/**
	 * True while an upload thread runs, so extra MSG_UPLOAD_TAG_START messages are ignored. It is
	 * cleared on MSG_UPLOAD_TAG_FINISH.
	 */
	private boolean mUploading = false;

	private static final int MSG_UPLOAD_TAG_START = 1;
	private static final int MSG_UPLOAD_TAG_FINISH = 2;
	private static final int MSG_SCROLL_END = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_tagguide);
		createMessageLoopHandler();

		// 需要打标的手机号码列表
		List<String> mobiles = getIntent().getStringArrayListExtra(
				"activity.param");
		if (mobiles != null && mobiles.size() > 0) {
			// Each extra string is a JSON PhoneRecord written by getGuideMobiles. A missing or
			// empty extra leaves mMobileList empty, and initHeaderView then returns early.
			Gson gson = new Gson();
			for (int i = 0; i < mobiles.size(); i++) {
				PhoneNumUtils.PhoneRecord phoneRecord = gson.fromJson(
						mobiles.get(i),
						new TypeToken<PhoneNumUtils.PhoneRecord>() {
						}.getType());
				mMobileList.add(phoneRecord);
			}
		}

		initViews();
	}

	/**
	 * Walks the call log in its default sort order and formats each number. It keeps numbers that
	 * have a contact name, and addedNumber skips duplicates. If fewer than five are found, it adds
	 * named local system contacts. A null cursor gives an empty list. An exception returns
	 * whatever was collected, and the finally block closes the cursor on every path, including the
	 * early returns.
	 */
	public static ArrayList<String> getGuideMobiles(Context context) {
		ArrayList<String> result = new ArrayList<String>();
		String[] projection = new String[] {
				android.provider.CallLog.Calls.NUMBER,
				android.provider.CallLog.Calls.CACHED_NAME,
				android.provider.CallLog.Calls.TYPE,
				android.provider.CallLog.Calls.DATE };
		Cursor cursor = context.getContentResolver().query(
				android.provider.CallLog.Calls.CONTENT_URI, projection, null,
				null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor == null)
			return result;
		try {
			int numberIndex = cursor
					.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
			int cachedNameIndex = cursor
					.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
			int typeIndex = cursor
					.getColumnIndex(android.provider.CallLog.Calls.TYPE);
			int dateIndex = cursor
					.getColumnIndex(android.provider.CallLog.Calls.DATE);

			// One record object is reused. Each hit is serialised with toJson at that moment, so
			// later field changes do not alter strings already added.
			PhoneNumUtils.PhoneRecord record = new PhoneNumUtils.PhoneRecord();
			Gson gson = new Gson();
			String number, cachedName;
			ArrayList<String> addedNumber = new ArrayList<String>();
			// On an empty cursor, isAfterLast is true after moveToFirst, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				number = PhoneNumUtils.phoneNumFormat(cursor
						.getString(numberIndex));
				if(!TextUtils.isEmpty(number)){
					// 如果未加入列表
					if(addedNumber != null && addedNumber.indexOf(number) < 0) {
					// 查询号码对应的联系人
						cachedName = PhoneNumUtils.getContactNameByPhoneNumber(
								context, number);
						String content = number + " _ " + cachedName + " _ "
								+ cursor.getString(typeIndex);
						Log.d(LOGTAG + content);
						if (!TextUtils.isEmpty(cachedName)) {
							record.cachedName = cachedName;
							record.num = number;
							record.type = cursor.getString(typeIndex);
							record.date = cursor.getString(dateIndex);
							result.add(gson.toJson(record));
							// 加入已完成列表中
							addedNumber.add(number);
						}
					}
				}
				// Checked after every row, so the list stops at five: four entries continue, and
				// the fifth triggers the return.
				if (4 < result.size()) {
					return result;
				}
				cursor.moveToNext();
			}

			// 不足N个，再从通讯录中加载
			List<Contact> contacts = App.core.getContactManager()
					.getAllLocalSysContact();
			if (contacts != null) {
				Contact contact;
				for (int i = 0; i < contacts.size(); i++) {
					contact = contacts.get(i);
					number = contact.getMobileNum();
					if (!TextUtils.isEmpty(number) && addedNumber != null && addedNumber.indexOf(number) < 0) {
						cachedName = contact.getDisplayName();
						if(!TextUtils.isEmpty(cachedName)) {
							record.cachedName = cachedName;
							record.num = number;
							// Contact entries have no call type or date, so values left over from
							// a call-log hit are cleared. rawContactId is set instead.
							record.date = null;
							record.type = null;
							record.rawContactId = contact.getRawContactId();
							result.add(gson.toJson(record));
							// 加入已完成列表中
							addedNumber.add(number);
						}
					}
					if (4 < result.size()) {
						return result;
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns true only if it started the guide. That requires a non-null account and context, an
	 * addTagGuideUserId still at 0, an account that is the last registered user (or no config at
	 * all), and at least one number found. For example, an account whose addTagGuideUserId already
	 * holds its id returns false at once.
	 */
	public static boolean showActivity(Context context, UserAccount userAccount) {
		// 登录用户
		if (userAccount == null || context == null)
			return false;
		// 从未打标过
		if (0 != userAccount.addTagGuideUserId)
			return false;

		AppConfigManager.AppConfig appConfig = App.instance.getConfig();
		// 刚注册用户，直接跳转引导页面
		boolean bRegister = false;
		if (appConfig == null
				|| appConfig.lastRegisterUserId == userAccount.getUserId()) {
			bRegister = true;
		}
		if (!bRegister) {
			return false;
		}

		ArrayList<String> mobiles = getGuideMobiles(context);
		if (mobiles == null || mobiles.size() <= 0) {
			return false;
		}

		Intent intent = new Intent();
		intent.setClass(context, AddTagGuideActivity.class);
		intent.putStringArrayListExtra("activity.param", mobiles);
		context.startActivity(intent);
		return true;
	}

	@Override
	public void initViews() {
		initBackButton();

		mTitleView = findViewById(R.id.item_friendtitle);

		mTagsViewGroup = ((TagsViewGroup) findViewById(R.id.add_tag_group));
		mHintTagsViewGroup = ((TagsViewGroup) findViewById(R.id.hint_tag_group));

		mAddButton = ((Button) findViewById(R.id.add_tag_button));
		mTagEditText = ((EditText) findViewById(R.id.tag_edit));
		mScrollView = (ScrollView) findViewById(R.id.scroll_view_tag);

		initHeaderView();

		mTagEditText.addTextChangedListener(this);
		mAddButton.setOnClickListener(this);

		View menu = findViewById(R.id.btn_menu_right);
		if (menu != null) {
			menu.setOnClickListener(this);
		}
		View back = findViewById(R.id.btnback);
		if (back != null) {
			back.setVisibility(View.GONE);
		}

		initHintTagView();
	}

	/**
	 * On FINISH, the index advances. When it reaches the list size, the account is marked as
	 * guided, saved and the activity finishes. Otherwise the header is redrawn for the next
	 * number, the chosen tags are cleared and every hint tag is shown unselected. With three
	 * numbers, the third FINISH moves the index from 2 to 3 and ends the guide.
	 */
	@Override
	protected boolean handleActivityMessage(Message message) {
		boolean ret = false;
		switch (message.what) {
		case MSG_UPLOAD_TAG_START:
			uploadTags();
			ret = true;
			break;
		case MSG_UPLOAD_TAG_FINISH:
			mUploading = false;
			mMobileIndex++;
			if (mMobileIndex == mMobileList.size()) {
				// 标记用户已经打标成功过
				mUserAccount.addTagGuideUserId = mUserAccount.getUserId();
				DVStorage.saveUserProfile2(mUserAccount);
				finish();
				return true;
			}
			// 完成一个手机号码的打标
			updateProgressDialog(false, null);
			initHeaderView();
			mTagsViewList.clear();
			mNewTagList.clear();
			updateNextStepButtonStatus();
			mTagsViewGroup.removeAllViews();
			for (int i = 0; i < mHintTagsViewList.size(); i++) {
				View view = mHintTagsViewList.get(i);
				updateHintTagView(view, 0);
			}
			ret = true;
			break;
		case MSG_SCROLL_END:
			// Scrolls so the bottom of the tag group lines up with the bottom of the scroll view.
			// The senders post this 200 ms after adding a tag.
			mScrollView.scrollTo(0, mTagsViewGroup.getMeasuredHeight()
					- mScrollView.getHeight());
			ret = true;
			break;
		}
		if (!ret) {
			ret = super.handleActivityMessage(message);
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the guide cannot be left with it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns early when there are no numbers or the index is out of range. This also guards
	 * mMobileList.get further down.
	 */
	private void initHeaderView() {
		if (1 > mMobileList.size() || mMobileIndex >= mMobileList.size()
				|| mMobileIndex < 0) {
			return;
		}
		// 最后一个，显示进入
		if (mMobileList.size() - 1 == mMobileIndex) {
			initMenuRightButton(idStr(R.string.enter));
		} else {
			initMenuRightButton(idStr(R.string.next_addtag));
		}

		// The bar width is (index+1)/size of the container width. For example, with 3 numbers and
		// a width of 900: index 0 gives 300 and index 2 gives 900. A container not yet measured
		// reports 0, so the screen width is used instead.
		int screenWidth = ((LinearLayout) findViewById(R.id.item_processbar))
				.getMeasuredWidth();
		// 首次获取时，可能是零，直接从系统里获取
		if (1 > screenWidth) {
			SysScreen.initParam();
			screenWidth = SysScreen.mWidthPixels;
		}
		if (0 < screenWidth) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.item_process);
			if (linearLayout != null) {
				int scrollWidth = 1;
				if (1 == mMobileList.size()) {
					// 只有一个号码进度条占整个屏幕
					scrollWidth = screenWidth;
				} else {
					scrollWidth = (mMobileIndex + 1) * screenWidth
							/ mMobileList.size();
				}
				ViewGroup.LayoutParams layoutParams = linearLayout
						.getLayoutParams();
				Log.d(LOGTAG + " layoutparams.width: " + layoutParams.width
						+ " _ " + screenWidth);
				layoutParams.width = scrollWidth;
				linearLayout.setLayoutParams(layoutParams);

			}
		}
		// 标题
		initTitle(getString(R.string.add_tagguide, mMobileIndex + 1 + "/"
				+ mMobileList.size()));
		// 当前号码的好友信息栏
		View mContactSubItemSeparatorView = findViewById(R.id.item_friendtitle);
		PhoneNumUtils.PhoneRecord record = mMobileList.get(mMobileIndex);
		String number = record.num;
		Log.d(LOGTAG + " initHeaderView " + number);
		if (mContactSubItemSeparatorView != null) {

			// 更新好友名称
			String name = PhoneNumUtils.getContactNameByPhoneNumber(this,
					number);
			View titleView = mContactSubItemSeparatorView
					.findViewById(R.id.txt_peoplename);
			if (titleView != null) {
				if (TextUtils.isEmpty(name)) {
					name = record.cachedName;
				}
				updateViewText(titleView, name);
			}
			// 更新显示图标
			ImageView feed_user_icon_image = (ImageView) mContactSubItemSeparatorView
					.findViewById(R.id.ico_pic);
			if (feed_user_icon_image != null) {
				ChaoticUtil.setTextAvatar(feed_user_icon_image, name);
			}
			// 显示电话号码
			titleView = mContactSubItemSeparatorView
					.findViewById(R.id.txt_jobtitle);
			if (titleView != null) {
				updateViewText(titleView, number);
			}
		}
	}

	/**
	 * A duplicate text only shows a toast. Empty text is not rejected here; the add button is
	 * enabled only while the edit box has text. The tag is marked as the user's own and new, which
	 * lets onViewClickCallback and removeTag remove it again.
	 */
	private void addTag(String text) {
		if (isTagExists(text)) {
			Toast.makeText(this, idStr(R.string.hint_tag_existed),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Feed.Tag tag = new Feed.Tag();
		tag.content = text;
		tag.count = 0;
		tag.hash = Math.abs(text.hashCode());
		tag.isMy = true;
		tag.isNew = true;
		EditTagView tagView = (EditTagView) View.inflate(this,
				R.layout.edit_tag_view, null);
		tagView.setCallback(this);
		tagView.setTag(tag);

		mTagsViewList.add(tagView);
		mTagsViewGroup.addView(tagView);
		mTagsViewGroup.recomputeViewAttributes(mTagsViewGroup);
		mNewTagList.add(text);
		updateNextStepButtonStatus();
	}

	/**
	 * Removes only the first new tag view whose content matches, and keeps the view list, the
	 * group and mNewTagList in step.
	 */
	private void removeTag(String text) {
		if (TextUtils.isEmpty(text) || !mNewTagList.contains(text)) {
			return;
		}
		for (int i = 0; i < mTagsViewList.size(); i++) {
			View view = mTagsViewList.get(i);
			EditTagView tagView = (EditTagView) view;
			Feed.Tag tag = tagView.getTag();
			if (text.equals(tag.content) && tag.isNew) {
				mTagsViewList.remove(view);
				mTagsViewGroup.removeView(view);
				mNewTagList.remove(text);
				updateNextStepButtonStatus();
				break;
			}
		}
	}

	private void showMainActivity() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		App.instance.sendBroadcast("com.user.enter", null);
	}

	private boolean isTagExists(String text) {
		if (null != mNewTagList && mNewTagList.contains(text)) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the RecommendTag once and loads its hint tags. The change button redraws a fresh
	 * set.
	 */
	private void initHintTagView() {
		if (mHintTagsViewGroup == null)
			return;
		if (mRecommendTag == null) {
			mRecommendTag = new RecommendTag();
			mRecommendTag.initHintTags();
		}
		View changetag = findViewById(R.id.changetag);
		if (changetag != null) {
			changetag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshHintTags();
				}
			});
		}
		refreshHintTags();
	}

	/**
	 * 刷新推荐标签
	 */
	private void refreshHintTags() {
		// Requests 6 tags. If none come back, the current hint views stay. Each new view is
		// highlighted if its text is already chosen, so selections survive a change of set.
		ArrayList<String> hintTags = mRecommendTag.getRecommendTags(6);
		if (hintTags == null || 1 > hintTags.size())
			return;

		mHintTagsViewList.clear();
		mHintTagsViewGroup.removeAllViews();
		for (int i = 0; i < hintTags.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_tag2,
					null);
			String text = hintTags.get(i);
			TextView textView = (TextView) view.findViewById(R.id.txt_tag);
			updateViewText(textView, text);
			if (isTagExists(text)) {
				updateHintTagView(view, 1);
			} else {
				updateHintTagView(view, 0);
			}
			mHintTagsViewList.add(view);
			mHintTagsViewGroup.addView(view);
			view.setOnClickListener(getHintTagOnClickListener());
		}
	}

	private View.OnClickListener mHintTagOnClickListener = null;

	/**
	 * One listener, created lazily, is shared by all hint views. A click toggles the tag: it adds
	 * and highlights it, or removes and dims it.
	 */
	private View.OnClickListener getHintTagOnClickListener() {
		if (mHintTagOnClickListener == null) {
			mHintTagOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v
							.findViewById(R.id.txt_tag);
					String text = getViewText(textView);
					if (TextUtils.isEmpty(text))
						return;
					if (!isTagExists(text)) {
						addTag(text);
						updateHintTagView(v, 1);
						mBaseMsgHandler.sendEmptyMessageDelayed(MSG_SCROLL_END,
								200);
					} else {
						removeTag(text);
						updateHintTagView(v, 0);
					}
				}
			};
		}
		return mHintTagOnClickListener;
	}

	/**
	 * An isadded value of 1 shows the selected style; any other value shows the plain style.
	 */
	private void updateHintTagView(View view, int isadded) {
		if (view == null)
			return;
		View layoutView = view.findViewById(R.id.layout_tag_text);
		TextView textView = (TextView) view.findViewById(R.id.txt_tag);
		if (1 == isadded) {
			if (layoutView != null) {
				layoutView.setBackgroundResource(R.drawable.tag_blue);
			}
			if (textView != null) {
				textView.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			if (layoutView != null) {
				layoutView.setBackgroundResource(R.drawable.tag_edit);
			}
			if (textView != null) {
				textView.setTextColor(getResources().getColor(
						R.color.font_gray_1));
			}
		}
	}

	private void updateNextStepButtonStatus() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tag_button:
			// Clearing the edit box triggers afterTextChanged, which disables the add button
			// again.
			addTag(mTagEditText.getText().toString());
			mTagEditText.setText("");
			mBaseMsgHandler.sendEmptyMessageDelayed(MSG_SCROLL_END, 200);
			break;
		case R.id.btn_menu_right:
			mBaseMsgHandler.sendEmptyMessage(MSG_UPLOAD_TAG_START);
			break;
		case R.id.back_text:
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * Called when a shown tag view is tapped. Only new tags are removed, and the matching hint
	 * view, if present, is shown unselected again.
	 */
	@Override
	public void onViewClickCallback(View v, Feed.Tag tag) {
		// 新的标签可以取消
		if (tag.isNew) {
			View view;
			if (mTagsViewList.indexOf(v) >= 0) {
				mTagsViewList.remove(v);
			}
			mTagsViewGroup.removeView(v);
			mNewTagList.remove(tag.content);
			updateNextStepButtonStatus();
			// 推荐标签，恢复
			for (int i = 0; i < mHintTagsViewGroup.getChildCount(); i++) {
				view = mHintTagsViewGroup.getChildAt(i);
				TextView textView = (TextView) view.findViewById(R.id.txt_tag);
				String text = getViewText(textView);
				if (TextUtils.isEmpty(text))
					continue;
				if (text.equals(tag.content)) {
					updateHintTagView(view, 0);
					break;
				}
			}
		}
	}

	/**
	 * Method that must be implemented to respond to text changes
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Method that must be implemented to respond to text changes
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Method that must be implemented to respond to text
	 */
	public void afterTextChanged(Editable s) {
		mAddButton.setEnabled(!TextUtils.isEmpty(s));
	}

	/**
	 * With no tags chosen, it shows a toast and stays on the same number. Otherwise the list is
	 * copied so the worker thread sends a fixed snapshot. Tags are joined with "^$^"; for example,
	 * ["a","b"] becomes "a^$^b". The anonymity flag comes from the checkbox and is true when the
	 * checkbox is absent. FINISH is posted whether or not the server call succeeded, so the guide
	 * advances either way.
	 */
	private void uploadTags() {
		// 如果没有必要上传的数据直接返回。
		if (mUploading) {
			return;
		}
		if (1 > mNewTagList.size()) {
			App.showToast(idStr(R.string.forceaddtag));
		} else {
			mUploading = true;
			final List<String> newTags = new ArrayList<String>(mNewTagList);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 需上传列表
					StringBuilder tags = new StringBuilder();
					Iterator iterator = newTags.iterator();
					while (iterator.hasNext()) {
						String tag = (String) iterator.next();
						if (tags.length() == 0) {
							tags.append(tag);
						} else {
							tags.append("^$^").append(tag);
						}
					}
					if (tags.toString().length() > 0) {
						try {
							Log.d("tag", tags.toString());
							new FriendUtils();
							RenmaiClient renmaiClient = App.core.getNet()
									.CreateRenmaiClient(mUserAccount);
							boolean isAnonymous = true;
							CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_anoymous);
							if (checkBox != null) {
								isAnonymous = checkBox.isChecked();
							}
							// mMobileIndex changes only on FINISH, which this thread posts
							// afterwards, so this reads the number the user is tagging.
							PhoneNumUtils.PhoneRecord record = mMobileList.get(mMobileIndex);
							renmaiClient.CreateTagForMobile(record.num,
									tags.toString(), (short) 2,
									record.cachedName, null, null, null, null,
									isAnonymous);
						} catch (ServerError e) {
							e.printStackTrace();
						} catch (TException e) {
							e.printStackTrace();
						}
					}
					mBaseMsgHandler
							.sendEmptyMessage(MSG_UPLOAD_TAG_FINISH);
				}
			}).start();
		}
	}
}
