/*
 * Binds a list of Contact entities to rows of the listitem_contact_d1 layout for a ListView.
 * getView inflates a row once and keeps its child views in a ContactViewHolder stored as the
 * view's tag. On every call it fills the avatar, name, company and job line, shared-friend text
 * and relation icons from the contact at that position. The public isShowRelationIco flag is read
 * at bind time, so changing it takes effect on the next getView. updateListView swaps the backing
 * list and asks the list to redraw.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.Contact;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.net.thrift.ENUM_FRIEND_LEVEL;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Contact> mItems;
	/**
	 * When false, every relation icon is hidden whatever the contact's relation value is.
	 */
	public boolean isShowRelationIco = false;

	public ContactsListAdapter(Context context, List<Contact> items) {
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
		// Row ids are positions, not contact identities, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ContactViewHolder holder;
		// Only new rows are inflated and have their child views looked up; recycled rows get the
		// cached holder back from the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_contact_d1,
					null);
			holder = new ContactViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.contact_avatar);
			holder.txtContactName = (TextView) view.findViewById(R.id.contact_name);
			holder.txtRelation = (TextView) view.findViewById(R.id.txt_relation);
			holder.txtContactCompany = (TextView) view.findViewById(R.id.contact_company);
			holder.txtContactJobTitle = (TextView) view.findViewById(R.id.contact_jobtitle);
			holder.relationD1ImgView = (ImageView) view.findViewById(R.id.contact_relationd1);
			holder.relationD2ImgView = (ImageView) view.findViewById(R.id.contact_relationd2);
			holder.relationLocalImgView = (ImageView) view.findViewById(R.id.contact_relationlocal);
			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}
		final Contact item = mItems.get(position);
		if (item != null) {
			item.initAvatarImageView(holder.avatarView, false);
			holder.txtContactName.setText(item.getDisplayName());
		}

		// makeJobTitle combines company name and job title into one display string. Each optional
		// view is null-checked because findViewById returns null when an id is absent from the
		// inflated layout.
		String jobTitle = ChaoticUtil.makeJobTitle(item.getCompanyName(),
				item.getJobTitle(), false);
		if (holder.txtContactCompany != null) {
			holder.txtContactCompany.setText(jobTitle);
		}

		if (holder.txtRelation != null) {
			String relation = "";
			if (ENUM_FRIEND_LEVEL.FRIEND_40.equals(item.getFriendTypeTa2Me())) {

			}
			if (ENUM_FRIEND_LEVEL.FRIEND_50.equals(item.getFriendTypeTa2Me())) {

			}
			// relation starts empty, so 3 shared friends yields "3个共同好友". A count of zero or less
			// replaces it with the fixed no-shared-friends text.
			if (item.getSharedFriendCount() > 0) {
				relation += item.getSharedFriendCount() + "个共同好友";
			} else {
				relation = "暂无共同好友";
			}
			holder.txtRelation.setText(relation);
		}

		// Each of the three icons is shown only when the flag is on and getRelation matches its
		// value: 3 for relationD1, 2 for relationD2, 1 for relationLocal. At most one is visible
		// per row, and every branch sets visibility explicitly because a recycled row keeps the
		// previous row's state.
		if (holder.relationD1ImgView != null) {
			if (isShowRelationIco) {
				if (3 == item.getRelation()) {
					holder.relationD1ImgView.setVisibility(View.VISIBLE);
				} else {
					holder.relationD1ImgView.setVisibility(View.GONE);
				}
			} else {
				holder.relationD1ImgView.setVisibility(View.GONE);
			}
		}
		if (holder.relationD2ImgView != null) {
			if (isShowRelationIco) {
				if (2 == item.getRelation()) {
					holder.relationD2ImgView.setVisibility(View.VISIBLE);
				} else {
					holder.relationD2ImgView.setVisibility(View.GONE);
				}
			} else {
				holder.relationD2ImgView.setVisibility(View.GONE);
			}
		}
		if (holder.relationLocalImgView != null) {
			if (isShowRelationIco) {
				if (1 == item.getRelation()) {
					holder.relationLocalImgView.setVisibility(View.VISIBLE);
				} else {
					holder.relationLocalImgView.setVisibility(View.GONE);
				}
			} else {
				holder.relationLocalImgView.setVisibility(View.GONE);
			}
		}

		return view;
	}

	public void updateListView(List<Contact> items) {
		// The list reference is replaced, not copied. notifyDataSetChanged makes the ListView
		// query getCount again and rebind the visible rows.
		mItems = items;
		notifyDataSetChanged();
	}
}
