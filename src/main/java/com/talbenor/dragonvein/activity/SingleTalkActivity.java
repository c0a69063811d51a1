/*
 * One-to-one chat screen: it loads the stored messages for a chat ID into a list and sends text,
 * emoji names and pictures through AsmackManager.semdmessage. Incoming, offline and
 * sent-confirmation messages reach TalkActivityMessageListener, which onResume registers, and all
 * of them go through handlerReceiverMessage. That method updates the chat-window record and
 * message store, then posts to mHandler, which either appends the message to the list or shows a
 * banner for another chat. Picture sends run on worker threads and finish by posting the file name
 * back to mHandler, which sends it prefixed with "dragonimage:". The fields mChatID and mJID
 * together name the open conversation, and its draft text is saved on pause and on switching
 * chats.
 */
package com.talbenor.dragonvein.activity;

import static com.talbenor.libs.ChaoticUtil.GetJID;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.MessageAdapter;
import com.talbenor.dragonvein.core.AsmackManager;
import com.talbenor.dragonvein.core.AsmackManager.MessageHandler;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.entity.Talk.ChatWindowEntity;
import com.talbenor.dragonvein.entity.Talk.MessageEntity;
import com.talbenor.dragonvein.view.MKDialog;
import com.talbenor.dragonvein.view.MKTextView;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.PhotoUtils;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;
import com.talbenor.net.thrift.UserEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.packet.DelayInformation;

public class SingleTalkActivity extends BaseAppActivity implements IView, TextWatcher
{
	/**
	 * Looks up the contact's display name off the UI thread, then rewrites the title; initTitleBar
	 * has already set a first title from mContact, and this task replaces it once the lookup
	 * returns.
	 */
	private class GetUserNameTask extends AsyncTask<Long, Long, String>
	{

		@Override
		protected String doInBackground(Long... params)
		{
			String result = null;

			// Passes true here, while initViews and refresh pass false for the same ID; a null
			// entity leaves result null.
			UserEntity entity = App.core.getUserMapManager().getOrSetUser(params[0], true);
			if (entity != null)
			{
				result = entity.UserName;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// A null or empty name is replaced by a fixed placeholder, so the title is never
			// formatted with an empty value.
			if (TextUtils.isEmpty(result)){
				result = "无名字";
			}

			mTitleTextView.setText(getString(R.string.message_title, result));
		}
	}

	/**
	 * Callback set that onResume hands to AsmackManager.changeHandler; every path that yields a
	 * message ends in handlerReceiverMessage.
	 */
	public class TalkActivityMessageListener implements MessageHandler
	{
		@Override
		public void loginSuccess()
		{

		}

		/**
		 * Called with isSend false, so the sender and timestamp come from the packet itself.
		 */
		@Override
		public void receiveMessage(org.jivesoftware.smack.packet.Message message)
		{
			handlerReceiverMessage(message, null, false);
		}

		@Override
		public void receiveOffLineMessage(OfflineMessageManager om)
		{
			try
			{
				// Order matters: the messages are fetched first, then processed on a separate
				// thread, and only then deleted on the server.
				final Iterator<org.jivesoftware.smack.packet.Message> messages = om.getMessages();

				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						while (messages.hasNext())
						{

							org.jivesoftware.smack.packet.Message msg = messages.next();
							// Each message is caught on its own, so one that throws does not stop
							// the rest of the loop or the delete that follows.
							try
							{
								handlerReceiverMessage(msg, null, false);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						// A failed delete is only logged, so those messages stay on the server.
						try
						{
							om.deleteMessages();
						}
						catch (XMPPException e)
						{
							e.printStackTrace();
						}
					}
				}).start();

			}
			catch (XMPPException e)
			{

				e.printStackTrace();
			}
		}

		@Override
		public void sendMessageResult(String message, boolean isSuccess)
		{
			// Both successful text sends and successful image sends are stored and shown as sent
			// messages; only text sends clear the input box. For example, the body
			// "dragonimage:abc" skips MSG_SEND_MESSAGE_SUCCESS, so text typed meanwhile is kept.
			if (isSuccess)
			{
				// A null body counts as a text send here and still clears the box.
				if (message == null || !message.startsWith("dragonimage:"))
				{
					mHandler.sendEmptyMessage(MSG_SEND_MESSAGE_SUCCESS);
				}
				handlerReceiverMessage(null, message, true);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_SEND_MESSAGE_FAILED);
			}
		}

	}

	/**
	 * 接收消息
	 * 
	 * @param msg
	 * @param body
	 * @param isSend
	 *            是否是自己发送的消息
	 */
	private void handlerReceiverMessage(org.jivesoftware.smack.packet.Message msg, String body, boolean isSend)
	{
		// May run on a worker thread (the offline loop) or a callback thread; only the final
		// mHandler post touches views.
		long fromUserID = 0;
		String title;
		long creatTime = 0;

		// For a sent message the chat partner comes from mJID, so the chat-window row is always
		// keyed by the other user, never by the active user.
		if (isSend)
		{
			// 是自己发送的消息
			fromUserID = ChaoticUtil.JID2UID(mJID);
			title = body;

		}
		else
		{
			fromUserID = ChaoticUtil.JID2UID(msg.getFrom());
			title = msg.getBody();

			// Messages carrying a "jabber:x:delay" extension keep the sender's stamp; all others
			// get the local clock below.
			Collection<PacketExtension> exten = msg.getExtensions();
			if (exten != null && exten.size() > 0)
			{
				DelayInformation delayInformation = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
				if (delayInformation != null)
					creatTime = delayInformation.getStamp().getTime();
			}

		}
		// A zero time means no delay stamp was found, so the receive time is used instead.
		if (creatTime == 0)
		{
			creatTime = System.currentTimeMillis();
		}

		UserEntity from = App.core.getUserMapManager().getOrSetUser(fromUserID, true);

		// The stored row may not exist yet; setChatID is set every time so a fresh entity is keyed
		// correctly before saving.
		ChatWindowEntity entity = DVStorage.getChatWindownEntityWithID(fromUserID);
		entity.setChatID(fromUserID);

		// Type, user and notify flag are set only on first creation, so values already stored for
		// an existing chat are kept.
		if (!entity.getIsExist())
		{
			entity.setChatType(1);
			entity.setChatUserID(fromUserID);
			entity.setIsNotify(1);
		}

		// Adding "" turns a null field into the text "null" rather than passing null on.
		entity.setChatUserTitle(from.JobTitle + "");
		entity.setChatTitle(from.UserName + "");
		entity.setUserName(from.UserName + "");
		entity.setChatAvatarID(from.AvatarID + "");

		entity.setLastMsg(title);
		entity.setLasttimeStamp(creatTime);

		// The returned id is checked to mark the entity as stored; a result of zero or less leaves
		// the flag as it was.
		long id = DVStorage.updateChatInfoToDB(entity);

		if (id > 0)
		{
			entity.setIsExist(true);
		}

		MessageEntity message = new MessageEntity();
		message.setContent(title);
		message.setCreatetimeStamp(creatTime);

		// Sent messages go from the active user to the partner, and received ones go the other
		// way; toName for sent messages is the partner's numeric ID as text.
		if (isSend)
		{
			message.setFromJID(GetJID(App.ActiveUser().getUserId()));
			message.setFromName("我");
			message.setFromUserID(App.ActiveUser().getUserId());
			message.setToJID(GetJID(fromUserID));
			message.setToUserID(fromUserID);
			message.setToName(fromUserID + "");
		}
		else
		{
			message.setFromJID(msg.getFrom());
			message.setFromName(from.UserName + "");
			message.setFromUserID(fromUserID);
			message.setToJID(GetJID(App.ActiveUser().getUserId()));
			message.setToUserID(App.ActiveUser().getUserId());
			message.setToName(App.ActiveUser().name + "");
		}

		// The message ID is the timestamp in milliseconds.
		message.setMessageID(creatTime);
		message.setMsgContentType("text/plain");
		message.setMsgState(1);
		message.setMsgType(1);

		// what is left at its default 0, which equals MSG_GET_MESSAGE, so the handler treats this
		// as an incoming list entry.
		Message mMsg = new Message();
		mMsg.obj = message;

		// The message is stored before it is posted, so it is saved even if the UI then drops it.
		DVStorage.inserMessage(message, fromUserID);
		mHandler.sendMessage(mMsg);
	}

	/**
	 * Codes for mHandler.what; MSG_GET_MESSAGE must stay 0 because handlerReceiverMessage posts
	 * without setting what.
	 */
	private static final int MSG_GET_MESSAGE = 0;
	private static final int MSG_COPY_FILE_SUCCESS = 1;
	private static final int MSG_COPY_FILE_FAIL = 2;
	private static final int MSG_SEND_MESSAGE_SUCCESS = 3;
	private static final int MSG_SEND_MESSAGE_FAILED = 4;

	private ListView messageListView;
	private EditText messageEditText;
	private Button sendmessage;

	private List<MessageEntity> messageList;
	private MessageAdapter adapter;
	private String mJID = "";

	private GridView mEmojiGridView;

	private int[] imageIds = new int[90];
	private TextView mTitleTextView;
	private ImageView mActionView;

	private Button mEmojiButton;
	private Button mPicButton;
	private long mChatID;
	private ChatWindowEntity mChatWindowEntity;
	private UserEntity mContact;
	private MKDialog mSelectgdialog;

	private ProgressDialog mProgressDialog;
	private LinearLayout mNewMessageLayout;
	private MKTextView mNewMessageTextView;

	/**
	 * Built in a field initializer, so it binds to the thread that creates the activity; worker
	 * threads post here to reach the views.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_GET_MESSAGE:
					try
					{
						MessageEntity entity = (MessageEntity) msg.obj;

						// Messages for the open chat, and the user's own sends, are appended; a
						// message from anyone else only fills the banner, and the banner keeps
						// just the latest such message.
						if (entity.isSend() || entity.getFromUserID() == mChatID)
						{
							addview(entity);
						}
						else
						{
							// The tag holds the sender's user ID, which onClick reads back as a
							// Long to switch chats.
							mNewMessageLayout.setVisibility(View.VISIBLE);
							mNewMessageLayout.setTag(entity.getFromUserID());
							String string = entity.getFromName() + "：" + entity.getContent();
							mNewMessageTextView.setText(string);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				// The obj is the MD5-based file name from onActivityResult; the send result
				// returns later through sendMessageResult.
				case MSG_COPY_FILE_SUCCESS:
					toggleProgressDialog(false);
					String photoURL = (String) msg.obj;

					AsmackManager.semdmessage("dragonimage:" + photoURL, mJID);
					break;
				case MSG_COPY_FILE_FAIL:
					toggleProgressDialog(false);
					Toast.makeText(SingleTalkActivity.this, "图片发送失败", Toast.LENGTH_LONG).show();
					break;
				// Clears the input only after the send is confirmed, so a failed send keeps the
				// text for retry.
				case MSG_SEND_MESSAGE_SUCCESS:
					messageEditText.setText("");
					break;
				case MSG_SEND_MESSAGE_FAILED:
					Toast.makeText(SingleTalkActivity.this, R.string.xmpp_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The extra "chatID" holds a JID string; initViews derives both mChatID and a normalised mJID
	 * from it.
	 */
	public static void startSingleTalkActivity(Context context, String JID)
	{
		Intent intent = new Intent();
		intent.setClass(context, SingleTalkActivity.class);
		intent.putExtra("chatID", JID);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks do nothing and show no dialog.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				// Album pick: resolves the returned content Uri to a file path through MediaStore,
				// then hashes, caches, uploads and sends it. Each checked exit posts SUCCESS or
				// FAIL, and both dismiss the progress dialog shown here.
				case 101:
					toggleProgressDialog(true);
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							// A null result Intent is reported as a failed copy.
							if (data != null)
							{

								Uri uri = data.getData();

								String[] proj = { MediaStore.Images.Media.DATA };
								// No cursor, no first row or no DATA column all leave picPath
								// null, which ends as MSG_COPY_FILE_FAIL.
								Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
								String picPath = null;
								if (cursor != null)
								{
									if (cursor.moveToFirst())
									{
										int column_index = cursor.getColumnIndex(proj[0]);
										if (column_index >= 0)
										{
											picPath = cursor.getString(column_index);
										}
									}
									cursor.close();
								}
								if (picPath == null)
								{
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								String fileName;
								try
								{

									File sourceFile = new File(picPath);
									byte[] data = ChaoticUtil.getBytes(sourceFile, true);
									if (data == null)
									{
										mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
										return;
									}
									// The name is the MD5 of the file bytes, so the same picture
									// always maps to the same cache file and server name.
									fileName = ChaoticUtil.getFileMD5(data);
									ChaoticUtil.initDirec(GlobleConsts.PIC_TALK_CATCH);
									String picURL = GlobleConsts.PIC_TALK_CATCH + fileName + ".jpg";
									File copyFile = new File(picURL);
									// An existing cache file with that name is reused rather than
									// copied again.
									if (!copyFile.exists())
									{
										File descFile = ChaoticUtil.initFile(picURL);
										ChaoticUtil.fileChannelCopy(sourceFile, descFile);
									}
									// Upload happens only when IsImageExist reports no image with
									// that name; a ServerError or TException from either call
									// fails the whole send.
									RenmaiClient client = App.core.getNet().CreateRenmaiClient(mUserAccount);
									if (!client.IsImageExist(fileName))
									{
										long time = System.currentTimeMillis();
										client.UploadImage(fileName, ByteBuffer.wrap(data), null, null);
									}
								}
								catch (ServerError e)
								{
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								catch (TException e)
								{
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								catch (NoSuchAlgorithmException e)
								{
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								// The bare file name is posted; the handler adds the
								// "dragonimage:" prefix before sending.
								Message msgMessage = new Message();
								msgMessage.what = MSG_COPY_FILE_SUCCESS;
								msgMessage.obj = fileName;
								mHandler.sendMessage(msgMessage);
							}
							else
							{
								mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
							}
						}
					}).start();

					break;
				// Camera capture: reads the fixed temp file that btnDialog1 tells PhotoUtils to
				// write. A missing or zero-length file counts as failure.
				case 102:
					toggleProgressDialog(true);
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							File cameraFile = new File(GlobleConsts.CAMERA_TEMP);
							if (cameraFile.exists() && cameraFile.length() > 0)
							{
								byte[] data = null;
								String fileName;
								try
								{
									data = ChaoticUtil.getBytes(cameraFile, true);
									if (data == null)
									{
										mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
										return;
									}
									fileName = ChaoticUtil.getFileMD5(data);
									ChaoticUtil.initDirec(GlobleConsts.PIC_TALK_CATCH);
									String picURL = GlobleConsts.PIC_TALK_CATCH + fileName + ".jpg";
									// Unlike the album branch, this copies into the cache without
									// first checking whether the named file exists.
									File descFile = ChaoticUtil.initFile(picURL);
									ChaoticUtil.fileChannelCopy(cameraFile, descFile);
									RenmaiClient client = App.core.getNet().CreateRenmaiClient(mUserAccount);
									if (!client.IsImageExist(fileName))
									{
										client.UploadImage(fileName, ByteBuffer.wrap(data), null, null);
									}
								}
								catch (ServerError e)
								{
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								catch (TException e)
								{
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								catch (NoSuchAlgorithmException e)
								{
									mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
									return;
								}
								Message msgMessage = new Message();
								msgMessage.what = MSG_COPY_FILE_SUCCESS;
								msgMessage.obj = fileName;
								mHandler.sendMessage(msgMessage);
							}
							else
							{
								mHandler.sendEmptyMessage(MSG_COPY_FILE_FAIL);
							}
						}
					}).start();

					break;
				default:
					break;
			}

		}

	}

	/**
	 * Fills imageIds by reflection over R.drawable and binds one grid cell per entry; tapping a
	 * cell inserts that emoji's name into the input with its picture drawn over it.
	 */
	private void initGridView()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imageIds.length; i++)
		{
			try
			{
				// Names are zero-padded to three digits: i = 7 gives "f007" and i = 45 gives
				// "f045". With 90 entries only the first two branches run.
				if (i < 10)
				{
					Field field = R.drawable.class.getDeclaredField("f00" + i);
					imageIds[i] = Integer.parseInt(field.get(null).toString());
				}
				else if (i < 100)
				{
					Field field = R.drawable.class.getDeclaredField("f0" + i);
					imageIds[i] = Integer.parseInt(field.get(null).toString());
				}
				else
				{
					Field field = R.drawable.class.getDeclaredField("f" + i);
					imageIds[i] = Integer.parseInt(field.get(null).toString());
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			// A failed lookup leaves imageIds[i] at 0, and a cell is still added for it.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imageIds[i]);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.team_layout_single_expression_cell, new String[] { "image" },
				new int[] { R.id.image });
		mEmojiGridView.setAdapter(adapter);
		mEmojiGridView.setBackgroundColor(Color.rgb(214, 211, 214));
		mEmojiGridView.setGravity(Gravity.CENTER);

		mEmojiGridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Resources res = getResources();
				// position runs 0 to 89 for 90 cells, so the modulo leaves it unchanged.
				Drawable d = res.getDrawable(imageIds[position % imageIds.length]);

				d.setBounds(0, 0, ChaoticUtil.dip2px(SingleTalkActivity.this, 30), ChaoticUtil.dip2px(SingleTalkActivity.this, 30));

				ImageSpan span = new ImageSpan(d);
				// Rebuilds the same four-character name as initGridView, for example position 3
				// gives "f003". The span covers exactly those four characters, so the text still
				// holds the name when sent.
				String emoji = position < 10 ? "f00" + position : position < 100 ? "f0" + position : "f" + position;

				SpannableString spannable = new SpannableString(emoji);
				spannable.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 将选择的`img`表情显示在当前光标所在位置
				int cursor = messageEditText.getSelectionStart();
				messageEditText.getText().insert(cursor, spannable);
			}
		});

	}

	/**
	 * Needs mContact set first, because the title is filled from mContact.UserName at once and
	 * only later refined by the task.
	 */
	private void initTitleBar()
	{
		mTitleTextView = (TextView) findViewById(R.id.header_title);
		mTitleTextView.setText(getString(R.string.message_title, mContact.UserName));
		mActionView = (ImageView) findViewById(R.id.action_button);
		mActionView.setImageResource(R.drawable.personal_info_btn);
		mActionView.setOnClickListener(this);

		ImageView backView = (ImageView) findViewById(R.id.button_back);
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);

		// A new task is needed on each call, since an AsyncTask instance can run only once.
		GetUserNameTask task = new GetUserNameTask();

		task.execute(mChatID);

	}

	/**
	 * Hides both the emoji grid and the keyboard; a touch on the message list calls it.
	 */
	private void resetEditBar()
	{
		mEmojiGridView.setVisibility(View.GONE);
		mEmojiButton.setBackgroundResource(R.drawable.topic_e);

		App.instance.hideKeyboardWithEditText(messageEditText);
	}

	/**
	 * The dialog object is reused, but a fresh button view is inflated on each call. Both buttons
	 * route to this activity's onClick as btnDialog1 and btnDialog2.
	 */
	private void showSelectDialog()
	{
		if (mSelectgdialog == null)
		{
			mSelectgdialog = new MKDialog(this);
		}
		// Inflated with a null parent, so the view is attached only when setCustomerView receives
		// it after show().
		View averView = View.inflate(this, R.layout.activity_dialog_selectavator, null);

		Button btn1 = (Button) averView.findViewById(R.id.btnDialog1);
		Button btn2 = (Button) averView.findViewById(R.id.btnDialog2);

		btn1.setText(R.string.action_photograph);
		btn2.setText(R.string.action_getpicfromalbum);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

		mSelectgdialog.show();
		mSelectgdialog.setCustomerView(averView);

	}

	/**
	 * The grid and the soft keyboard are shown one at a time: showing the grid hides the keyboard,
	 * and hiding it brings the keyboard back.
	 */
	private void toggleEmojiLayout(boolean show)
	{
		if (show)
		{
			mEmojiGridView.setVisibility(View.VISIBLE);
			mEmojiButton.setBackgroundResource(R.drawable.keyboad_selector);
			App.instance.hideKeyboardWithEditText(messageEditText);
		}
		else
		{
			mEmojiGridView.setVisibility(View.GONE);
			mEmojiButton.setBackgroundResource(R.drawable.topic_e);
			App.instance.popKeyboardWithEditText(messageEditText);
		}
	}

	/**
	 * Creates the dialog on first use and reuses it; hiding is a no-op if none was ever created.
	 */
	private void toggleProgressDialog(boolean show)
	{
		if (show)
		{
			if (mProgressDialog == null)
			{
				mProgressDialog = new ProgressDialog(this);
			}

			mProgressDialog.setMessage("处理中……");
			mProgressDialog.show();
		}
		else
		{
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Setting the selection to the list size scrolls the list to its newest row.
	 */
	protected void addview(MessageEntity entity)
	{
		messageList.add(entity);
		adapter.notifyDataSetChanged();
		messageListView.setSelection(messageList.size());
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Whitespace-only input such as "   " trims to empty and keeps the send button disabled.
		if (!TextUtils.isEmpty(s.toString().trim()))
		{
			sendmessage.setEnabled(true);
		}
		else
		{
			sendmessage.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void initViews()
	{
		// Order matters: mChatID is derived from this raw extra before mJID is replaced by its
		// GetJID form, and the grid, banner and list views must exist before initTitleBar and
		// refresh use them.
		mJID = getIntent().getStringExtra("chatID");

		messageEditText = (EditText) findViewById(R.id.message);
		messageEditText.addTextChangedListener(this);
		messageEditText.setOnClickListener(this);

		mEmojiButton = (Button) findViewById(R.id.message_box_emoji_btn);
		mPicButton = (Button) findViewById(R.id.message_box_pic_btn);

		mEmojiButton.setOnClickListener(this);
		mPicButton.setOnClickListener(this);

		sendmessage = (Button) findViewById(R.id.sendmessage);
		sendmessage.setEnabled(false);

		messageListView = (ListView) findViewById(R.id.message_list);
		messageListView.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returns false so the list still receives the touch and can scroll.
				resetEditBar();
				return false;
			}
		});

		mEmojiGridView = (GridView) findViewById(R.id.emoji_gridview);
		initGridView();

		mNewMessageLayout = (LinearLayout) findViewById(R.id.new_message_layout);
		mNewMessageLayout.setOnClickListener(this);
		mNewMessageTextView = (MKTextView) findViewById(R.id.new_message);
		mNewMessageTextView.setEmojiSize(22);
		// The draft is loaded from the chat-window record, and the cursor moves to its end.
		mChatID = ChaoticUtil.JID2UID(mJID);
		mJID = ChaoticUtil.GetJID(mJID);
		mChatWindowEntity = DVStorage.getChatWindownEntityWithID(mChatID);
		// 读取草稿箱消息
		messageEditText.setText(mChatWindowEntity.getDraftBoxMessage());
		messageEditText.setSelection(messageEditText.getText().length());
		// Must come before initTitleBar, which reads mContact.UserName right away.
		mContact = App.core.getUserMapManager().getOrSetUser(mChatID, false);

		sendmessage.setOnClickListener(this);
		initTitleBar();
		refresh();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Switching chats via the banner saves the current draft under the old ID first. It
			// then repoints mChatID and mJID, loads the new draft and hides the banner.
			case R.id.new_message_layout:
				DVStorage.saveDraftBoxMessage(mChatID, messageEditText.getText().toString());
				mChatID = (Long) v.getTag();
				mJID = ChaoticUtil.GetJID(mChatID);
				mChatWindowEntity = DVStorage.getChatWindownEntityWithID(mChatID);
				messageEditText.setText(mChatWindowEntity.getDraftBoxMessage());
				messageEditText.setSelection(messageEditText.getText().length());
				v.setVisibility(View.GONE);
				// refresh reloads the messages, adapter, contact and title for the new ID; the
				// name task from initTitleBar is not run again.
				refresh();
				break;
			case R.id.btnDialog1:
				PhotoUtils photoUtils = new PhotoUtils();
				photoUtils.takePhotoFromCamera(this, GlobleConsts.CAMERA_TEMP);

				mSelectgdialog.dismiss();
				break;
			case R.id.btnDialog2:
				PhotoUtils photoUtils1 = new PhotoUtils();
				photoUtils1.getPictureFromAlbum(this);

				mSelectgdialog.dismiss();
				break;
			case R.id.message_box_pic_btn:
				showSelectDialog();
				break;
			case R.id.message_box_emoji_btn:
				// isShown is used as the current state, so each tap flips between grid and
				// keyboard.
				toggleEmojiLayout(!mEmojiGridView.isShown());
				break;
			case R.id.message:
				toggleEmojiLayout(false);
				break;
			case R.id.sendmessage:
				// Sends the raw text, including any emoji names such as "f007"; the box is cleared
				// later by MSG_SEND_MESSAGE_SUCCESS, not here.
				String message = messageEditText.getText().toString();
				AsmackManager.semdmessage(message, mJID);
				break;
			case R.id.button_back:
				finish();
				break;
			case R.id.action_button:
				App.core.getContactManager().viewContactCard(this, mContact.UserID);
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_single_talk);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// While the emoji grid is visible, any key-up (back included) only closes it and is
		// consumed.
		if (mEmojiGridView.isShown())
		{
			toggleEmojiLayout(false);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// Saves the draft for the current mChatID, then broadcasts so other screens can react to
		// the update.
		DVStorage.updateChatOpenTime(mChatID);
		// 保存草稿箱消息
		DVStorage.saveDraftBoxMessage(mChatID, messageEditText.getText().toString());
		sendBroadcast(new Intent("com.talbenor.dragonvein.message_update"));
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// A new listener is registered on every resume, so message callbacks target this screen
		// while it is in the foreground.
		AsmackManager.changeHandler(new TalkActivityMessageListener());
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted with ID 1.
		nm.cancel(1);
	}

	@Override
	protected void onStop()
	{
		// Records the open time again and sends a stop broadcast before the activity leaves view.
		DVStorage.updateChatOpenTime(mChatID);
		sendBroadcast(new Intent("com.talbenor.dragonvein.talkactivity_stop_action"));
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	public void refresh()
	{
		// Rebuilds everything for mChatID from storage with a new adapter, which banner switches
		// rely on, and scrolls to the last message.
		mContact = App.core.getUserMapManager().getOrSetUser(mChatID, false);
		messageList = DVStorage.getMessageEntities(mChatID);
		adapter = new MessageAdapter(messageList, this, mContact);
		messageListView.setAdapter(adapter);
		messageListView.setSelection(messageList.size());

		mTitleTextView.setText(getString(R.string.message_title, mContact.UserName));
	}
}
