/*
 * Base for feed item holders: the constructor stores the context, the item's root view, a handler
 * and the detail flag. Subclasses find their child views in initView, bind a Feed in refresh, and
 * can show or hide the whole item through setVisible.
 */
package com.talbenor.dragonvein.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.talbenor.dragonvein.entity.Feed;

public abstract class IFeedViewHolder {
	protected Context mContext;
	protected Handler mHandler;
	protected boolean mIsDetail;
	protected View mConvertView;

	public IFeedViewHolder(Context mContext, View view, Handler handler,
			boolean isDetial) {
		this.mContext = mContext;
		this.mConvertView = view;
		this.mHandler = handler;
		this.mIsDetail = isDetial;
	}

	public abstract void initView();

	public abstract void refresh(Feed feed);

	protected void setVisible(int visibility) {
		mConvertView.setVisibility(visibility);
	}
}
