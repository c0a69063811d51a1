/*
 * Composes and publishes a feed post made of text, inline emoji images and attached pictures.
 * Clicks, the back key, activity results and keyboard callbacks change the screen, and UI changes
 * are routed through mHandler messages. Publishing runs on a background thread, which reports back
 * by message. That thread reads the editor text and mSelectedImgs, hashes each picture into a
 * shared map, uploads only images the server lacks, then posts the feed with the hash keys.
 * mSelectedImgs is the one list that the picker, camera, viewer and delete dialog edit and that
 * refreshImageSelectedUI redraws from scratch.
 */
package com.talbenor.dragonvein.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.core.AnalysisManager;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.dragonvein.view.ResizeLinearLayout;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.PhotoUtils;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public class FeedPublishActivity extends BaseAppActivity implements
		IView, TextWatcher,ResizeLinearLayout.OnKeyboardShownListener{


	/**
	 * Publish message codes for mHandler: START is sent from the publish click and spawns the
	 * worker thread, and the worker sends back SUCCESS or FAIL.
	 */
	private static final int MSG_PUBLISH_FEED_START = 0;
	private static final int MSG_PUBLISH_FEED_SUCCESS = 1;
	private static final int MSG_PUBLISH_FEED_FAIL = 2;

	/**
	 * These toggle the selected-picture strip; keyboard and emoji callbacks send them with a 100
	 * ms delay rather than at once.
	 */
	private static final int MSG_SHOW_IMGS = 3;
	private static final int MSG_HIDE_IMGS = 4;
 

	private EditText mContentEditText;
	private TextView mCountTextView;
	private GridView mEmojiGridView;
	private ProgressDialog mProgressDialog;
	private MKDialog mSelectgdialog;
	private ResizeLinearLayout mRootLayout;
	private LinearLayout mImgSelectedWrapper;
    /**
     * Drawable resource ids for the 90 emoji cells, filled by reflection in initGridView; index
     * equals grid position, and a failed lookup leaves 0 in that slot.
     */
    private int[] imageIds=new int[90];
	/**
	 * Absolute file paths of attached pictures; order matters because the viewer and the delete
	 * dialog address entries by index.
	 */
	private ArrayList<String> mSelectedImgs = new ArrayList<String>();

	private void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Created during field initialisation, so it handles messages on the thread that built the
	 * activity; the worker thread posts results here so dialogs and finish run on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PUBLISH_FEED_FAIL:
				cancelProgressDialog();
				Toast.makeText(FeedPublishActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_PUBLISH_FEED_START:
				showProgressDialog("处理中……");
				// File hashing and network calls run off the handler's thread; every exit path
				// sends exactly one FAIL or SUCCESS message.
				new Thread(new Runnable() {

					@Override
					public void run() {
						long time = System.currentTimeMillis();
						try {
							// Collapses blank lines: a newline followed by one or more
							// whitespace-only lines becomes one "\r\n", e.g. "a\n\n\nb" becomes
							// "a\r\nb", while a single "\n" is left as is.
							String content = mContentEditText.getText()
									.toString().replaceAll("(\r?\n(\\s*\r?\n)+)", "\r\n");
							Map<String, ByteBuffer> imgMap = new HashMap<String, ByteBuffer>();
							List<String> md5keys = new ArrayList<String>();
							if (mSelectedImgs != null
									&& mSelectedImgs.size() > 0) {
								// 处理图片
								for (String url : mSelectedImgs) {
									try {
										File file = new File(url);
										// As used below, this leaves md5keys listing the keys that
										// imgMap maps to image bytes; any failure on any file
										// aborts the whole publish.
										ChaoticUtil.getMd5ByFile(file,imgMap, true, md5keys);										
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendEmptyMessage(MSG_PUBLISH_FEED_FAIL);
										return;
									}
								}
							}
							RenmaiClient renmaiClient = App.core.getNet()
									.CreateRenmaiClient(mUserAccount);
							boolean success = true;
							for (String k : md5keys) {
								ByteBuffer bytebuffer = imgMap.get(k);
								try {
									// Images the server already reports as existing are not
									// uploaded again, so only their key is sent with the post.
									if (!renmaiClient.IsImageExist(k)) {
										renmaiClient.UploadImage(k,
												bytebuffer, null, null); 
									}
								} catch (Exception e) {
									// One failed upload stops the loop and skips PostFeed; the
									// finally block still clears that buffer.
									success = false;
									e.printStackTrace();
									// 上传出错
									break;
								} finally {
									// 清理
									bytebuffer.clear();
								}
							}
							if (success) {
								// The post references pictures only by key, so it is sent only
								// after every needed upload succeeded.
								renmaiClient.PostFeed(
										"text/plain", content,
										md5keys);
							}else{
								mHandler.sendEmptyMessage(MSG_PUBLISH_FEED_FAIL);
								return;
							}
						} catch (ServerError e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_PUBLISH_FEED_FAIL);
							// Only the ServerError path records the elapsed publish time as an
							// analytics event value.
							AnalysisManager.addEventValue(FeedPublishActivity.this, "2010", null,(int)(System.currentTimeMillis()-time));
							return;
						} catch (TException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_PUBLISH_FEED_FAIL);
							return;
						}
						mHandler.sendEmptyMessage(MSG_PUBLISH_FEED_SUCCESS);
					}
				}).start();
				break;
			case MSG_PUBLISH_FEED_SUCCESS:
				cancelProgressDialog();
				// The broadcast asks listening feed screens to reload before this screen closes.
				Intent intent = new Intent("com.talbenor.dragonvein.refresh_feeds");
				sendBroadcast(intent);
				finish();
				break;
			case MSG_HIDE_IMGS:
        		mImgSelectedWrapper.setVisibility(View.GONE);
				break;
			case MSG_SHOW_IMGS:
            	mImgSelectedWrapper.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * One dialog is reused across calls; it cannot be cancelled by back or outside touch, so it
	 * stays up until a publish result arrives.
	 */
	private void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	/**
	 * Builds the emoji grid; field names are zero-padded to three digits, e.g. i=7 looks up "f007"
	 * and i=42 "f042". Lookup errors are only printed, and that cell keeps id 0.
	 */
	private void initGridView() {
		List<Map<String, Integer>> image = new ArrayList<Map<String, Integer>>();
		int m=0;
		for(int i=0;i<imageIds.length;i++){
			try {
			    if (i < 10) {
			        Field field = R.drawable.class.getDeclaredField("f00" + i);
			        m = Integer.parseInt(field.get(null).toString());
			        imageIds[i]=m;
			    } else if (i < 100) {
			        Field field = R.drawable.class.getDeclaredField("f0" + i);
			        m = Integer.parseInt(field.get(null).toString());
			        imageIds[i]=m;
			    } else {
			        Field field = R.drawable.class.getDeclaredField("f" + i);
			        m = Integer.parseInt(field.get(null).toString());

			        imageIds[i]=m;
			    }
			} catch (NumberFormatException e) {
			    e.printStackTrace();
			} catch (SecurityException e) {
			    e.printStackTrace();
			} catch (IllegalArgumentException e) {
			    e.printStackTrace();
			} catch (NoSuchFieldException e) {
			    e.printStackTrace();
			} catch (IllegalAccessException e) {
			    e.printStackTrace();
			}

			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("image", imageIds[i]);
		    image.add(map);
		}
		SimpleAdapter sadapter = new SimpleAdapter(this, image,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		mEmojiGridView.setAdapter(sadapter);
		mEmojiGridView.setBackgroundColor(Color.rgb(214, 211, 214));
		mEmojiGridView.setGravity(Gravity.CENTER);
		mEmojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				        Drawable drawable = getResources().getDrawable(imageIds[position%imageIds.length]);
				        // Emoji image drawn as a 30dp square inside the text.
				        drawable.setBounds(0, 0, ChaoticUtil.dip2px(FeedPublishActivity.this, 30), ChaoticUtil.dip2px(FeedPublishActivity.this, 30));
				        ImageSpan mImageSpan=new ImageSpan(drawable);
				        String emojiStr ;
				        // The placeholder text is the same padded name, e.g. position 5 gives
				        // "f005", four characters long.
				        if (position < 10) {
				            emojiStr = "f00" + position;
				        } else if (position < 100) {
				            emojiStr = "f0" + position;
				        } else {
				            emojiStr = "f" + position;
				        }
				        
				        SpannableString spannableString=new SpannableString(emojiStr);
				        // The span covers exactly the four name characters, so the editor shows
				        // one image while the text itself, which is what gets posted, carries the
				        // code.
				        spannableString.setSpan(mImageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        int cursorIndex = mContentEditText.getSelectionStart();//获取光标所在位置 
				        // Inserted at the selection start, i.e. at the cursor.
				        mContentEditText.getText().insert(cursorIndex, spannableString);
					}
				});
	}
 
	/**
	 * Both the back text and the publish text are routed to onClick.
	 */
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.header_title);
		titleView.setText("发表内容");
		TextView action = (TextView) findViewById(R.id.back_text);
		findViewById(R.id.action_button).setVisibility(View.GONE);
		action.setVisibility(View.VISIBLE);
		TextView actionText = (TextView) findViewById(R.id.action_text);
		actionText.setVisibility(View.VISIBLE);
		actionText.setText("发表");
		action.setOnClickListener(this);
		actionText.setOnClickListener(this);
	}

	/**
	 * Rebuilds the picture strip in rows of four plus an add tile; with 4 pictures a new row is
	 * started and the add tile sits alone in it, and with 9 the rows hold 4, 4 and 1 and no add
	 * tile appears. An empty list only clears the wrapper.
	 */
	private void refreshImageSelectedUI() {
		mImgSelectedWrapper.removeAllViews();
		if (mSelectedImgs.size() > 0) {
			mImgSelectedWrapper.setVisibility(View.VISIBLE);
			LinearLayout childLayout = new LinearLayout(FeedPublishActivity.this);
			mImgSelectedWrapper.addView(childLayout);
			final int offset = (int) getResources().getDimension(
					R.dimen.publish_cell_margin);
			final int size = (int) getResources().getDimension(
					R.dimen.publish_cell_width);
			for (int i=0;i<mSelectedImgs.size();i++) {
				String str = mSelectedImgs.get(i);
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				childLayout.addView(imageView);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
						.getLayoutParams();
				layoutParams.width = size;
				layoutParams.height = size;
				// Left margin only for cells after the first in a row.
				if (childLayout.getChildCount() > 1) {
					layoutParams.leftMargin = offset;
				}
				// A wrapper with more than one row means this row is not the first, so it gets a
				// top margin.
				if (mImgSelectedWrapper.getChildCount() > 1) {
					layoutParams.topMargin = offset;
				}
				// Index captured for the listeners; it stays valid because every change to
				// mSelectedImgs is followed by a full rebuild.
				final int position = i;
				ImageLoader.getInstance().displayImage("file://" + str,imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ImagesViewerActivity.openImagesViewerForResult(position, mSelectedImgs, FeedPublishActivity.this, 1);						
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showDeleteDialog(position);
						return true;
					}
				});
				
				imageView.setTag(i);
				// After a row reaches four cells, a new row is opened for the next cell or for the
				// add tile.
				if (childLayout.getChildCount() >= 4 && i < mSelectedImgs.size()) {
					childLayout = new LinearLayout(FeedPublishActivity.this);
					mImgSelectedWrapper.addView(childLayout);
				}
			}
			
			// The add tile only appears while fewer than nine pictures are attached; its id sends
			// taps to showSelectDialog through onClick.
			if(mSelectedImgs.size() < 9){
				ImageView addPicImageView = new ImageView(this);
				addPicImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				childLayout.addView(addPicImageView);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addPicImageView
						.getLayoutParams();
				layoutParams.width = size;
				layoutParams.height = size;
				if (childLayout.getChildCount() > 1) {
					layoutParams.leftMargin = offset;
				}
				if (mImgSelectedWrapper.getChildCount() > 1) {
					layoutParams.topMargin = offset;
				}
				
				addPicImageView.setBackgroundResource(R.drawable.add_member);
				addPicImageView.setTag(-1);
                addPicImageView.setId(R.id.common_publish_more_pic);
                addPicImageView.setOnClickListener(this);
			}
		}
	}

	private void showDeleteDialog(final int position) {
		final MKDialog dialog = new MKDialog(this);
		View view = View.inflate(this, R.layout.activity_dialog_selectavator,
				null);
		Button btnDeleteAvatar = (Button) view.findViewById(R.id.btnDialog1);
		Button btnSelectAvatar = (Button) view.findViewById(R.id.btnDialog2);
		btnDeleteAvatar.setText(R.string.btn_delete);
		btnSelectAvatar.setText(R.string.button_cancel);

		btnDeleteAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by position, not by value, then redraws so that the captured indexes
				// match the list again.
				mSelectedImgs.remove(position);
				refreshImageSelectedUI();
				dialog.dismiss();
			}
		});

		btnSelectAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setContentView(view);
	}
	
	/**
	 * Confirms discarding the draft; the negative button has no listener and only closes the
	 * dialog.
	 */
	private void showExitDialog() {
		final MKDialog mkd = new MKDialog(this);
		mkd.setMessage(R.string.drop_publish);
		mkd.setPositiveButton(R.string.drop, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedPublishActivity.this.finish();
			}
		});
		mkd.setTitle("提示");
		mkd.setNegativeButton(R.string.continue_publish, null);
		mkd.show();
	}

	public static void openPublishFeed(Context context) {
		Intent intent = new Intent(context, FeedPublishActivity.class);
		context.startActivity(intent);
	}

	private boolean isNoSelectImage() {
		if (mSelectedImgs == null || mSelectedImgs.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The dialog object is reused but its content is inflated again on every call; both buttons go
	 * to onClick, which dismisses it.
	 */
	private void showSelectDialog() {
		if (mSelectgdialog == null) {
			mSelectgdialog = new MKDialog(this);
		}
		View view = View.inflate(this, R.layout.activity_dialog_selectavator,
				null);
		Button btnSelectAvatar = (Button) view.findViewById(R.id.btnDialog1);
		Button btnSelectAvatar2 = (Button) view.findViewById(R.id.btnDialog2);
		btnSelectAvatar.setText(R.string.action_photograph);
		btnSelectAvatar2.setText(R.string.action_getpicfromalbum);
		btnSelectAvatar.setOnClickListener(this);
		btnSelectAvatar2.setOnClickListener(this);
		mSelectgdialog.show();
		mSelectgdialog.setCustomerView(view);
	}
	
	/**
	 * Unlike the publish check in onClick this does not trim, so whitespace-only text still
	 * triggers the discard prompt.
	 */
	private boolean hasContent() {
		return !TextUtils.isEmpty(mContentEditText.getText().toString())
				|| !isNoSelectImage();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_common_publish);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open emoji grid, then asks before discarding content; otherwise
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEmojiGridView.isShown()) {
				toggleEmojiLayout(false, false);
				return true;
			}else if (hasContent()) {
				showExitDialog();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Picker result: the returned "imgs" paths are appended to the current list.
			case 101:
				if (data != null) {
					ArrayList<String> flimlist = data.getStringArrayListExtra("imgs");
					if(flimlist!=null&&flimlist.size()>0){
						mSelectedImgs.addAll(flimlist);
					}				

					if (mSelectedImgs != null && mSelectedImgs.size() > 0) {
							refreshImageSelectedUI();
					}
				}
				break;
			case 102:
				// Camera result: the temp capture is copied to a new file named by the current
				// millisecond time, so each shot gets its own path.
				File imgFile = new File(GlobleConsts.CAMERA_TEMP);
				if (imgFile.exists()) {
					File file = new File(GlobleConsts.ROOT_DIREC + System.currentTimeMillis() + ".jpg");
					if (!file.exists()) {
						try {
							if (!file.getParentFile().exists()) {
								file.getParentFile().mkdirs();
							}
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The path is added only if the copy reports success.
					if (ChaoticUtil.fileChannelCopy(imgFile, file)) {
						mSelectedImgs.add(file.getAbsolutePath());
						refreshImageSelectedUI();
					}
				}
				break;
			case 104:
				{
					// This result replaces the list entirely; if "imgs" is absent, the list ends
					// up empty.
					mSelectedImgs.clear();
					ArrayList<String> flimlist = data.getStringArrayListExtra("imgs");
					if(flimlist!=null){
						mSelectedImgs.addAll(flimlist);
					}
					refreshImageSelectedUI();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_publish_more_pic:
		case R.id.common_publish_pick_picture_btn:
			showSelectDialog();
			break;
		// Tapping the editor hides the grid and the strip, since the keyboard is expected to
		// appear.
		case R.id.common_publish_content_txt:
			toggleEmojiLayout(false, true);
			break;
		case R.id.common_publish_emoji_btn:
			toggleEmojiLayout(!mEmojiGridView.isShown(),false);
			break;
		case R.id.btnDialog1:
			PhotoUtils photoUtils = new PhotoUtils();
			photoUtils.takePhotoFromCamera(FeedPublishActivity.this,GlobleConsts.CAMERA_TEMP);
			mSelectgdialog.dismiss();
			break;
		case R.id.btnDialog2:
			// Passes the current count and the limit of nine so the picker can bound how many more
			// can be chosen.
			ImgSelectActivity.openSelectImage(mSelectedImgs.size(),9, this,101);
			mSelectgdialog.dismiss();
			break;
		case R.id.back_text:
			if (hasContent()) {
				showExitDialog();
			}else{
				finish();
			}
			break;
			case R.id.action_text:
			// Publish is refused only when the trimmed text is empty and no picture is attached.
			if (TextUtils.isEmpty(mContentEditText.getText().toString().trim())
					&& isNoSelectImage()) {
				Toast.makeText(FeedPublishActivity.this, "发布内容为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			mHandler.sendEmptyMessage(MSG_PUBLISH_FEED_START);
			break;
		default:
			break;
		}
	}

	/**
	 * With emoji true the grid is shown, the keyboard is hidden and the strip is hidden; otherwise
	 * the grid is hidden and the strip is hidden if the keyboard is coming, or shown if not.
	 */
	private void toggleEmojiLayout(boolean emoji, boolean keybroard) {
		if (emoji) {
			mEmojiGridView.setVisibility(View.VISIBLE);
			App.instance.hideKeyboardWithEditText(mContentEditText);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_IMGS, 100);
		}else{
			mEmojiGridView.setVisibility(View.GONE);
			if (keybroard) {
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_IMGS, 100);
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_IMGS, 100);
			}
		}
	}

	@Override
	public void initViews() {
		initTitleBar();
		mRootLayout = (ResizeLinearLayout) findViewById(R.id.feed_publish_root);
		mContentEditText = (EditText) findViewById(R.id.common_publish_content_txt);
		mContentEditText.requestFocus();
		mContentEditText.setOnClickListener(this);
		mContentEditText.addTextChangedListener(this);
		mCountTextView = (TextView) findViewById(R.id.char_count_limit);
		mEmojiGridView = (GridView) findViewById(R.id.emoji_gridview);
		// Must run after mEmojiGridView is assigned above, since initGridView sets its adapter.
		initGridView();
		findViewById(R.id.common_publish_emoji_btn).setOnClickListener(this);
		findViewById(R.id.common_publish_pick_picture_btn)
				.setOnClickListener(this);
		mImgSelectedWrapper = (LinearLayout) findViewById(R.id.selected_img_wrapper);
		mRootLayout.setOnKeyboardShownListener(this);
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The counter shows the raw length, so each inserted emoji counts as its four placeholder
		// characters.
		mCountTextView.setText(editable.length() + "");
	}

	@Override
	public void onKeyboardShown() {
		// Strip is hidden while the keyboard is up.
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_IMGS,100);
	}
	@Override
	public void onKeyboardHidden() {
		// When the keyboard hides, the strip returns only if the emoji grid is not occupying that
		// space.
		if (!mEmojiGridView.isShown()){
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_IMGS,100);
		}
	}
}
