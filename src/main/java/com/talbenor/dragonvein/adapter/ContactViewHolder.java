package com.talbenor.dragonvein.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one contact row, kept in the row's tag.
 */
public class ContactViewHolder {
	public ImageView avatarView;
	public ImageView relationD1ImgView;
	public ImageView relationD2ImgView;
	public ImageView relationLocalImgView;
	public TextView txtContactName;
	public TextView txtRelation;
	public TextView txtContactCompany;
	public TextView txtContactJobTitle;
}
