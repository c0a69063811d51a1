/*
 * Fills contact list rows, showing for each contact a server avatar when it has a usable avatar
 * ID, else a cached local JPEG of its system contact photo, else a text avatar built from the
 * display name. When that JPEG is missing, getView queues the raw contact ID in mRefreshAvatarList
 * under the adapter's monitor, and the ID that creates the list also starts a
 * RefreshAvatarSyncTask. The task waits, takes and clears the queue under the same monitor, writes
 * each fetched photo to a file, and redraws if any file was saved, so the next getView pass finds
 * those files. updateListView swaps the backing list and redraws.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.libs.PhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysContactsListAdapter extends BaseAdapter {
	private static final String LOGTAG = SysContactsListAdapter.class.getSimpleName();
	private List<Contact> mItems = null;
	private Context mContext;
	/**
	 * Raw contact IDs waiting for an avatar file, shared by the UI thread and the task and guarded
	 * by the adapter's monitor; null means no task is collecting IDs, so the next missing file
	 * starts one.
	 */
	private List<Integer> mRefreshAvatarList = null;
	
	public SysContactsListAdapter(Context context, List<Contact> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, so IDs follow list order and change when updateListView
		// supplies a new list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		// A row is inflated only when there is no recycled view; its child views are found once
		// and kept in the holder set as the view's tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			convertView = inflater.inflate(R.layout.listitem_syscontact, null);

			holder = new ContactViewHolder();

			holder.avatarView = (ImageView) convertView.findViewById(R.id.contact_avatar);
			holder.txtContactName = (TextView) convertView.findViewById(R.id.contact_name);
			holder.txtContactCompany = (TextView) convertView.findViewById(R.id.contact_company);
			holder.relationD1ImgView = (ImageView)convertView.findViewById(R.id.contact_relationd1);
			holder.relationD2ImgView = (ImageView)convertView.findViewById(R.id.contact_relationd2);
			
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		String avatarID;
		Contact contact = mItems.get(position);
		String displayName = null;
		if(contact != null)
		{
			displayName = contact.getDisplayName();
			avatarID = contact.getAvatarID();
			Log.d(LOGTAG + " getView:" + avatarID);
			// Rejects an empty ID and the literal strings "0" and "null"; for example an avatarID
			// of "null" goes to the local-file branch instead of building a server URL.
			if (!TextUtils.isEmpty(avatarID)
					&& !TextUtils.equals(avatarID, "0")
					&& !TextUtils.equals(avatarID, "null")) {
				/** 有头像ID,从服务端获取并显示 */
				ImageLoader.getInstance().displayImage(App.instance.getConfig().serverSetting.getAvatarUrl(avatarID, null), holder.avatarView);
				
			} else {
				boolean avatarExist_from_syscontact = false;
				// Only contacts with a positive system contact ID get a local file check; the rest
				// go straight to the text avatar.
				if(contact.getSysContactId() > 0)
				{
					int rawContactId = contact.getRawContactId();
					// Same path formula as the task uses when saving, e.g. raw contact ID 42 gives
					// ROOT_DIREC + "sys42.jpg", so writer and reader agree on the file.
					String avatarFileName = GlobleConsts.ROOT_DIREC + "sys" + rawContactId + ".jpg";
					Log.d(LOGTAG + " getView check avatar :" + contact.getRawContactId());
					File avatarFile = new File(avatarFileName);
					if(!avatarFile.exists())
					{
						/** 本地头像不存在，加入待刷新列表，列表为空时启动异步读取 */
						synchronized (this) {
							// Only the call that finds the list null starts a task; later calls
							// append while that task sleeps. An ID can be added twice if its row
							// is drawn again before the task takes the list.
							if(mRefreshAvatarList == null) {
								mRefreshAvatarList = new ArrayList<Integer>();
								RefreshAvatarSyncTask refreshTask = new RefreshAvatarSyncTask();
								refreshTask.execute("");
							}
							mRefreshAvatarList.add(contact.getRawContactId());
						}
					}
					
					// The queueing above does not create the file, so a contact that was just
					// queued still falls through to the text avatar until a later redraw.
					if(avatarFile.exists())
					{
						Log.d(LOGTAG + " getView avatar exists:" + contact.getRawContactId());
						avatarExist_from_syscontact = true;
						// Rounded corners of radius 10, the no-picture drawable for an empty URI
						// or a failed load, and RGB_565 to halve memory per pixel against
						// ARGB_8888.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
				        .showImageForEmptyUri(R.drawable.pictures_no)
				        .showImageOnFail(R.drawable.pictures_no)
				        .cacheInMemory(true)
				        .displayer(new RoundedBitmapDisplayer(10))
				        .imageScaleType(ImageScaleType.NONE)
				        .cacheOnDisc(true)
				        .considerExifParams(true)
				        .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				        .build();
						ImageLoader.getInstance().displayImage("file://" + avatarFileName, holder.avatarView, options);
					}
				}
				
				// Reached when there is no system contact or its avatar file does not exist yet.
				if(!avatarExist_from_syscontact){
					/** 没头像则按首字显示 */
					ChaoticUtil.setTextAvatar(holder.avatarView, displayName);
				}
			}
		}
		// 普通联系人
		holder.txtContactName.setText(displayName);
		
		// companyName is null here, so the second text line shows the mobile number.
		String companyName = null;
		if (TextUtils.isEmpty(companyName)) {
			companyName = contact.getMobileNum();
		}
		holder.txtContactCompany.setText(companyName);
		// Both relation icons are hidden in every row; the null checks allow layouts without them.
		if (null != holder.relationD1ImgView)
			holder.relationD1ImgView.setVisibility(View.GONE);
		if (null != holder.relationD2ImgView)
			holder.relationD2ImgView.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Replaces the reference, so later changes to the passed list show up on the next redraw.
	 */
	public void updateListView(List<Contact> items)
	{
		mItems = items;
		notifyDataSetChanged();
	}
	
	protected class RefreshAvatarSyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Log.d(LOGTAG + " RefreshAvatarSyncTask begin");
			/** 延时2s */
			try {
				// During this pause, further getView calls append to the same queue, so one task
				// handles a whole screen of missing avatars.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Log.d(LOGTAG + " RefreshAvatarSyncTask ");
			List<Integer> refreshList = new ArrayList<Integer>();
			// Copying and then nulling under the lock means any ID queued after this point starts
			// a new task instead of being lost.
			synchronized (SysContactsListAdapter.this) {
				if(mRefreshAvatarList != null) {
					for(int i = 0; i < mRefreshAvatarList.size(); i++) {
						refreshList.add(mRefreshAvatarList.get(i));
					}
					mRefreshAvatarList = null;
				}
			}
			
			String saved = null;
			for(int i = 0; i < refreshList.size(); i++) {
				try {
					// Pauses 100 ms per contact, so 20 queued IDs take at least 2 s after the
					// initial 2 s wait.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String avatarFileName = GlobleConsts.ROOT_DIREC + "sys" + refreshList.get(i) + ".jpg";
				try {
					// Each contact is handled in its own try, so one failure does not stop the
					// rest; a null bitmap writes no file and leaves saved unchanged.
					Bitmap bitmap = PhotoUtils.getSysContactAvatar2(mContext, refreshList.get(i));
					if(bitmap != null) {
						PhotoUtils.compressAndSaveBitmapToSDCard(bitmap, avatarFileName, 80);
						saved = avatarFileName;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Holds the last saved path or null if nothing was saved; onPostExecute only checks
			// for null.
			return saved;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// only when an avatar came: a redraw queues the contacts still without one again
			if(result != null) {
				notifyDataSetChanged();
			}
		}
	}
}
