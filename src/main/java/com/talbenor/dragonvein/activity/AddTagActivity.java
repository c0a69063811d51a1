/*
 * Lets the user pick tags for a contact, either by typing one or by toggling suggested tags, and
 * shows the picked tags as removable views. On confirm for the user's own profile, the newly added
 * tag names go back to the caller as the result. For another user, a chain of handler messages
 * runs instead: fetch the current tags on a worker thread, upload the changed and new tags as one
 * joined string on another worker thread, then close the progress dialog and the screen. mTags,
 * mNewTagList and mTagEntity are shared between these worker threads and the UI thread.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.data.RecommendTag;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.libs.FriendUtils;
import com.talbenor.dragonvein.view.EditTagView;
import com.talbenor.dragonvein.view.TagsViewGroup;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.TagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public class AddTagActivity extends BaseAppActivity implements IView,
		EditTagView.OnClickCallback, TextWatcher {

	private static final String LOGTAG = AddTagActivity.class.getSimpleName();

	public static final String PARAM_USERID = "userid";
	public static final String PARAM_TAGS = "tags";
	public static final String PARAM_ISME = "isme";

	private long mUserId = 0;
	private TagsViewGroup mTagsViewGroup;
	private TagsViewGroup mHintTagsViewGroup;
	private EditText mTagEditText;
	private Button mAddButton;
	private ScrollView mScrollView;
	/**
	 * Holds the tags fetched by loadTags; it stays empty until confirm is pressed for another
	 * user.
	 */
	private List<Feed.Tag> mTags = new ArrayList<Feed.Tag>();
	/**
	 * Holds the text of tags added on this screen, in the order added. It is the result for the
	 * own-profile case and part of the upload otherwise.
	 */
	private List<String> mNewTagList = new ArrayList<String>();
	/**
	 * Keeps the EditTagView rows in step with the tag group's children, so a new tag can be found
	 * and removed through its Feed.Tag.
	 */
	private List<View> mTagsViewList = new ArrayList<View>();
	private List<String> mCancelTagList = new ArrayList<String>();
	private List<String> mAcceptList = new ArrayList<String>();
	private TagEntity mTagEntity;
	private RecommendTag mRecommendTag = null;
	private CheckBox mAnoymousCheckBox;
	private Contact mContact;

	private boolean mIsMe;
	private LinearLayout mAnoymousLayout;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Worker threads
	 * send the MSG_ codes below to return to the UI and to move the confirm sequence along: start
	 * the load, then start the upload, then close.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_TAG_START:
				updateProgressDialog(true, "处理中……");
				loadTags();
				break;
			case MSG_LOAD_TAG_FINISH:
				// Sent even when the fetch failed, so the upload still runs with whatever mTags
				// holds.
				mHandler.sendEmptyMessage(MSG_UPLOAD_TAG_START);
				break;
			case MSG_UPLOAD_TAG_START:
				uploadTags();
				break;
			case MSG_UPLOAD_TAG_FINISH:
				updateProgressDialog(false, null);
				finish();
				break;
			case MSG_SCROLL_END:
				// Scrolls so the bottom of the tag group is in view. For example, a group measured
				// 900 px tall inside a 600 px scroll view gives y = 300. The 200 ms delay used by
				// senders lets a just-added tag be measured first.
				mScrollView.scrollTo(0, mTagsViewGroup.getMeasuredHeight()
						- mScrollView.getHeight());
				break;
			}
		}
	};

	private static final int MSG_LOAD_TAG_START = 0;
	private static final int MSG_LOAD_TAG_FINISH = 1;
	private static final int MSG_UPLOAD_TAG_START = 2;
	private static final int MSG_UPLOAD_TAG_FINISH = 3;
	private static final int MSG_SCROLL_END = 4;

	/**
	 * Does not set PARAM_ISME, so screens opened this way run the other-user flow. An own-profile
	 * caller must add that extra and read PARAM_TAGS from the result.
	 */
	public static void openAddTagActivity(long userId, Context context) {
		Intent intent = new Intent(context, AddTagActivity.class);
		intent.putExtra(PARAM_USERID, userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);
		mUserId = getIntent().getLongExtra(PARAM_USERID, 0);
		// Looked up before initViews, which reads the contact's display name for the title when
		// this is not the user's own profile.
		mContact = App.core.getContactManager().checkOutContact(mUserId);
		initViews();
	}

	@Override
	protected void initTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText(title);
		TextView backButton = (TextView) findViewById(R.id.back_text);
		TextView actionTextView = (TextView) findViewById(R.id.action_text);
		actionTextView.setText(R.string.button_ok);
		backButton.setOnClickListener(AddTagActivity.this);
		backButton.setVisibility(View.VISIBLE);
		actionTextView.setVisibility(View.VISIBLE);
		actionTextView.setOnClickListener(this);

		View actionButton = findViewById(R.id.action_button);
		actionButton.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		mIsMe = getIntent().getBooleanExtra(PARAM_ISME, false);
		initTitle(getString(R.string.add_tag, mIsMe ? "自己" : mContact
				.getDisplayName()));

		mAnoymousLayout = (LinearLayout) findViewById(R.id.anoymous_layout);
		mAnoymousCheckBox = (CheckBox) findViewById(R.id.checkbox_anoymous);
		if (mIsMe) {
			mAnoymousLayout.setVisibility(View.GONE);
		} else {
			mAnoymousLayout.setVisibility(View.VISIBLE);
		}

		mTagsViewGroup = (TagsViewGroup) findViewById(R.id.add_tag_group);
		mHintTagsViewGroup = (TagsViewGroup) findViewById(R.id.hint_tag_group);
		mAddButton = (Button) findViewById(R.id.add_tag_button);
		mTagEditText = (EditText) findViewById(R.id.tag_edit);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view_tag);

		mTagEditText.addTextChangedListener(this);
		mAddButton.setOnClickListener(this);

		initHintTagView();
	}

	/**
	 * Creates and fills the suggestion source once, wires the change-tags view to draw a fresh
	 * set, and draws the first set. Nothing happens if the layout has no hint group.
	 */
	private void initHintTagView() {
		if (mHintTagsViewGroup != null) {
			if (mRecommendTag == null) {
				mRecommendTag = new RecommendTag();
				mRecommendTag.initHintTags();
			}
			View view = findViewById(R.id.changetag);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						refreshHintTags();
					}
				});
			}

			refreshHintTags();
		}
	}

	private void refreshHintTags() {
		// Asks for 8 suggestions; an empty or null result leaves the current set on screen instead
		// of clearing it.
		ArrayList<String> tags = mRecommendTag.getRecommendTags(8);
		if (tags != null && 1 <= tags.size()) {
			mHintTagsViewGroup.removeAllViews();
			for (int i = 0; i < tags.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.view_tag2, null);
				String keyword = tags.get(i);
				updateViewText(view.findViewById(R.id.txt_tag), keyword);
				// Suggestions that are already picked or fetched start highlighted, so the next
				// click removes them rather than adding them.
				if (isTagExists(keyword)) {
					updateHintTagView(view, 1);
				} else {
					updateHintTagView(view, 0);
				}
				mHintTagsViewGroup.addView(view);
				view.setOnClickListener(getHintTagOnClickListener());
			}
		}
	}

	private View.OnClickListener mHintTagOnClickListener = null;

	/**
	 * A single listener is created lazily and shared by every suggestion view; it reads the tag
	 * text from the clicked view itself.
	 */
	private View.OnClickListener getHintTagOnClickListener() {
		if (mHintTagOnClickListener == null) {
			mHintTagOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String label = getViewText(view.findViewById(R.id.txt_tag));
					if (!TextUtils.isEmpty(label)) {
						// A click toggles the suggestion: an unpicked tag is added, highlighted
						// and scrolled into view, while a picked one is removed and greyed.
						if (!isTagExists(label)) {
							addTag(label);
							updateHintTagView(view, 1);
							mHandler.sendEmptyMessageDelayed(MSG_SCROLL_END, 200);
						} else {
							removeTag(label);
							updateHintTagView(view, 0);
						}
					}
				}
			};
		}

		return mHintTagOnClickListener;
	}

	/**
	 * State 1 is the picked look (blue background, white text); any other value is the unpicked
	 * look. Missing child views are skipped.
	 */
	private void updateHintTagView(View view, int state) {
		if (view != null) {
			View tagTextLayout = view.findViewById(R.id.layout_tag_text);
			TextView tagText = (TextView) view.findViewById(R.id.txt_tag);
			if (1 == state) {
				if (tagTextLayout != null) {
					tagTextLayout.setBackgroundResource(R.drawable.tag_blue);
				}
				if (tagText != null) {
					tagText.setTextColor(getResources()
							.getColor(R.color.white));
				}
			} else {
				if (tagTextLayout != null) {
					tagTextLayout.setBackgroundResource(R.drawable.tag_edit);
				}
				if (tagText != null) {
					tagText.setTextColor(getResources().getColor(
							R.color.font_gray_1));
				}
			}
		}
	}

	/**
	 * Uses an exact, case-sensitive match against both the fetched tags and the tags added here.
	 * This check blocks duplicates in addTag and drives suggestion highlighting.
	 */
	private boolean isTagExists(String tag) {
		if (mTags != null) {
			for (Feed.Tag indexTag : mTags) {
				if (indexTag.content.equals(tag)) {
					return true;
				}
			}
		}
		if (mNewTagList != null && mNewTagList.contains(tag)) {
			return true;
		}

		return false;
	}

	/**
	 * Clears mTags, then merges Personal and Skills into one map. A name found in both keeps its
	 * Skills count, because Skills is put second. Each tag gets isMy set when its name is in
	 * MyPersons or MySkills. On a server or Thrift error the error is only printed, and mTags
	 * holds just what was added before it.
	 */
	private void loadTags() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mTags != null) {
					mTags.clear();
					try {
						RenmaiClient conn = App.core.getNet()
								.CreateRenmaiClient(mUserAccount);
						mTagEntity = conn.GetTags(mUserId);
						Map<String, Integer> tagMaps = new HashMap<String, Integer>();
						if (mTagEntity.Personal != null) {
							tagMaps.putAll(mTagEntity.Personal);
						}
						if (mTagEntity.Skills != null) {
							tagMaps.putAll(mTagEntity.Skills);
						}

						for (String tag : tagMaps.keySet()) {
							Feed.Tag tagItem = new Feed.Tag();
							tagItem.content = tag;
							tagItem.count = tagMaps.get(tag);
							tagItem.hash = Math.abs(tag.hashCode());
							tagItem.isNew = false;
							if (mTagEntity.MyPersons.contains(tag)
									|| mTagEntity.MySkills.contains(tag)) {
								tagItem.isMy = true;
							} else {
								tagItem.isMy = false;
							}
							mTags.add(tagItem);
						}
					} catch (ServerError e) {
						e.printStackTrace();
					} catch (TException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(MSG_LOAD_TAG_FINISH);
				}
			}
		}).start();
	}

	private void refreshTagView() {
		mTagsViewGroup.removeAllViews();
		mTagsViewList.clear();
		if (mTags != null) {
			for (int i = 0; i < mTags.size(); i++) {
				EditTagView tagView = (EditTagView) View.inflate(this,
						R.layout.edit_tag_view, null);
				tagView.setCallback(this);
				tagView.setTag(mTags.get(i));
				mTagsViewList.add(tagView);
				mTagsViewGroup.addView(tagView);
			}
		}
	}

	/**
	 * A duplicate only shows a toast. Otherwise the new tag, with count 0 and both isNew and isMy
	 * set, is added to the view list, the tag group and mNewTagList together, so removal can find
	 * it in all three.
	 */
	private void addTag(String tagText) {
		if (isTagExists(tagText)) {
			Toast.makeText(this, "此标签已存在", Toast.LENGTH_SHORT).show();
		} else {
			Feed.Tag tag = new Feed.Tag();
			tag.content = tagText;
			tag.count = 0;
			tag.hash = Math.abs(tagText.hashCode());
			tag.isMy = true;
			tag.isNew = true;
			EditTagView tagView = (EditTagView) View.inflate(this,
					R.layout.edit_tag_view, null);
			tagView.setCallback(this);
			tagView.setTag(tag);
			mTagsViewList.add(tagView);
			mTagsViewGroup.addView(tagView);
			mTagsViewGroup.recomputeViewAttributes(mTagsViewGroup);
			mNewTagList.add(tagText);
		}
	}

	/**
	 * Removes only a tag added on this screen: the first view whose Feed.Tag matches the text and
	 * is new. Fetched tags and unknown text are left alone. Returning right after the removal
	 * stops the loop from reading the shortened list.
	 */
	private void removeTag(String tagText) {
		if (!TextUtils.isEmpty(tagText)) {
			if (mNewTagList.contains(tagText)) {
				for (int i = 0; i < mTagsViewList.size(); i++) {
					EditTagView tagView = (EditTagView) mTagsViewList.get(i);
					Feed.Tag tag = (Feed.Tag) tagView.getTag();
					if (tagText.equals(tag.content) && tag.isNew) {
						mTagsViewList.remove(tagView);
						mTagsViewGroup.removeView(tagView);
						mNewTagList.remove(tagText);
						return;
					}
				}
			}
		}
	}

	/**
	 * Builds one string of tag names joined by ^$^; for example, new tags a and b give a^$^b.
	 */
	private void uploadTags() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// uploading
				StringBuilder sb = new StringBuilder();
				// Adds fetched tags whose isMy flag disagrees with their presence in MySkills or
				// MyPersons. If GetTags threw, mTags is empty here, so this loop never reads
				// mTagEntity.
				if (mTags != null) {
					int index = 0;
					for (int i = 0; i < mTags.size(); i++) {
						Feed.Tag tag = mTags.get(i);
						if (tag.isMy) {
							if (!mTagEntity.MySkills.contains(tag.content)
									&& !mTagEntity.MyPersons
											.contains(tag.content)) {
								if (index == 0) {
									sb.append(tag.content);
								} else {
									sb.append("^$^").append(tag.content);
								}
								index++;
							}
						} else {
							if (mTagEntity.MySkills.contains(tag.content)
									|| mTagEntity.MyPersons.contains(tag.content)) {
								if (index == 0) {
									sb.append(tag.content);
								} else {
									sb.append("^$^").append(tag.content);
								}
								index++;
							}
						}
					}
				}
				// Adds each tag added on this screen unless the server already lists it in
				// MySkills or MyPersons. A null mTagEntity, left by a failed first fetch, lets
				// every tag through.
				for (String tag : mNewTagList) {
					if (mTagEntity == null || (!mTagEntity.MySkills.contains(tag)
							&& !mTagEntity.MyPersons.contains(tag))) {
						if (sb.length() == 0) {
							sb.append(tag);
						} else {
							sb.append("^$^").append(tag);
						}
					}
				}

				if (sb.toString().length() > 0) {
					try {
						Log.d("tag", sb.toString());
						// screen_name, title, company name,
						// industry id
						// industry name
						FriendUtils friendUtils = new FriendUtils();
						RenmaiClient rc = App.core.getNet()
								.CreateRenmaiClient(mUserAccount);
						rc.CreateTag(mUserId, sb.toString(), (short) 2,
								mContact.getDisplayName(),
								mContact.getJobTitle(),
								mContact.getCompanyName(),
								mContact.getFriendInfo(true).industryId,
								mContact.getFriendInfo(true).industryName,
								mAnoymousCheckBox.isChecked());
						friendUtils.getFriendTagsFromServer(rc,
								mUserAccount, mContact);
					} catch (ServerError e) {
						e.printStackTrace();
						onTagRequestFailed();
						return;
					} catch (TException e) {
						e.printStackTrace();
						onTagRequestFailed();
						return;
					}
				}

				// Sent after success or with nothing to upload, so the dialog closes and the
				// screen finishes. On a caught error the screen stays open instead.
				mHandler.sendEmptyMessage(MSG_UPLOAD_TAG_FINISH);
			}
		}).start();
	}

	/**
	 * Called on the worker thread, so it posts to the main-thread handler to close the dialog and
	 * show the error toast there.
	 */
	private void onTagRequestFailed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				updateProgressDialog(false, null);
				Toast.makeText(AddTagActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// afterTextChanged disables this button whenever the field is empty. The field is cleared
		// even when addTag rejects a duplicate.
		case R.id.add_tag_button:
			addTag(mTagEditText.getText().toString());
			mTagEditText.setText("");
			// scroll to end
			mHandler.sendEmptyMessageDelayed(MSG_SCROLL_END, 200);
			break;
		case R.id.back_text:
			finish();
			break;
		case R.id.action_text:
			// For the own profile, the new tag names are returned without any network call; the
			// cast holds because mNewTagList is created as an ArrayList.
			if (mIsMe) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(PARAM_TAGS,
						(ArrayList<String>) mNewTagList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				mHandler.sendEmptyMessage(MSG_LOAD_TAG_START);
			}
			break;
		}
	}

	@Override
	public void onViewClickCallback(View view, Feed.Tag tag) {
		if (tag.isNew) {
			int index = mTagsViewList.indexOf(view);
			if (index >= 0) {
				mTagsViewList.remove(view);
			}
			mTagsViewGroup.removeView(view);
			mNewTagList.remove(tag.content);

			// 移除标签后，recommended tags中对应的标签回复成灰色
			for (int i = 0; i < mHintTagsViewGroup.getChildCount(); i++) {
				View indexTagContainer = mHintTagsViewGroup.getChildAt(i);
				View indexTagView = indexTagContainer
						.findViewById(R.id.txt_tag);
				String keyword = getViewText(indexTagView);
				if (!TextUtils.isEmpty(keyword) && keyword.equals(tag.content)) {
					updateHintTagView(indexTagContainer, 0);
					break;
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mAddButton.setEnabled(!TextUtils.isEmpty(s));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
}
