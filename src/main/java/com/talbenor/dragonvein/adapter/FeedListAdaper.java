/*
 * Adapter that shows a list of Feed objects, one FeedBaseViewHolder per row view, with every
 * holder given the same Handler for actions raised from rows. The holder is stored in the view's
 * tag, so a recycled view is rebound through refresh instead of being inflated again. setFeeds
 * swaps in a new list and redraws.
 */
package com.talbenor.dragonvein.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdaper extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;

	/**
	 * Starts empty, so getCount is 0 until setFeeds is called.
	 */
	private List<Feed> mFeeds = new ArrayList<Feed>();

	public FeedListAdaper(Context context, Handler mHandler) {
		this.mContext = context;
		this.mHandler = mHandler;
	}

	public int getCount() {
		return mFeeds.size();
	}

	public Object getItem(int id) {
		return mFeeds.get(id);
	}

	/**
	 * The position doubles as the id, so ids follow positions and change whenever the list
	 * changes.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(int id, View view, ViewGroup parent) {

		// With no active user the hosting Activity is finished and a placeholder row view is returned.
		// mContext must be an Activity here.
		if (App.ActiveUser() == null) {
			((Activity) mContext).finish();
			return view != null ? view : new View(mContext);
		} else {
			Feed feed = mFeeds.get(id);
			FeedBaseViewHolder baseViewHolder;
			if (view == null) {
				view = View.inflate(mContext, R.layout.feed_base_view, null);
				baseViewHolder = new FeedBaseViewHolder(mContext, view, mHandler, false);
				view.setTag(baseViewHolder);

			} else {
				baseViewHolder = (FeedBaseViewHolder) view.getTag();
			}
			baseViewHolder.refresh(feed);

		}
		return view;

	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up at
	 * the next redraw.
	 */
	public void setFeeds(List<Feed> feeds) {
		this.mFeeds = feeds;
		notifyDataSetChanged();
	}
}
