/*
 * Binds a feed's comments to list rows, showing each commenter's name and the comment text.
 * setDatas swaps in a new list and triggers a redraw, and getView then fills rows, keeping a
 * holder on each row's tag so its two child views are looked up only once.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.Feed;
import com.talbenor.dragonvein.view.MKTextView;
import com.talbenor.libs.Log;

import java.util.ArrayList;

public class FeedCommentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Feed.Comment> mList = new ArrayList<Feed.Comment>();

	public FeedCommentAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever setDatas replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Feed.Comment comment = mList.get(position);
		CommentViewHolder holder = null;
		if (convertView == null){
			// On a row's first use it is inflated and its child views are cached in a holder on
			// the tag; recycled rows skip this and read the holder back.
			convertView = View.inflate(mContext, R.layout.item_feed_comment, null);
			holder = new CommentViewHolder();
			holder.mNameView = (TextView)convertView.findViewById(R.id.feed_comment_name_text);
			holder.mContentView = (MKTextView)convertView.findViewById(R.id.feed_comment_content);
			holder.mContentView.setEmojiSize(28);
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		// LinkMovementMethod lets clickable spans in the name react to taps.
		holder.mNameView.setMovementMethod(LinkMovementMethod.getInstance());
		holder.mNameView.setText(comment.commentUserName);
		holder.mContentView.setText(comment.commentContent);
		return convertView;
	}
	
	public void setDatas(ArrayList<Feed.Comment> list){
		Log.d("FeedCommentAdapter", "list size ==" + list.size());
		// The caller's list object itself is kept, not copied, so its later changes appear after
		// the next notifyDataSetChanged.
		mList = list;
		notifyDataSetChanged();
	}
	
	private class CommentViewHolder {
		public TextView mNameView;
		public MKTextView mContentView;
	}

}
