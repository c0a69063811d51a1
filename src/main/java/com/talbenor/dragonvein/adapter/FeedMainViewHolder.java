/*
 * Plain holder of two public layout references; nothing here fills them in.
 */
package com.talbenor.dragonvein.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FeedMainViewHolder {

	public RelativeLayout feedContentLayout;
	public LinearLayout feedInterActiveLayout;

	public FeedMainViewHolder(){
	}

}
