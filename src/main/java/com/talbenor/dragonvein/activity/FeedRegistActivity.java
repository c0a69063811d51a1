/*
 * Shows a detail list of relation feed rows built from a comma-separated id string passed in the
 * launching intent. The title depends on the show type and, for non-zero types, on the name of the
 * user looked up by id. refreshUI pairs the ids two at a time and renders each pair with
 * FeedSubRelationHolder.
 */
package com.talbenor.dragonvein.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.adapter.FeedMultiViewHolder;
import com.talbenor.net.thrift.ENUM_FEED_TYPE;
import com.talbenor.net.thrift.UserEntity;

public class FeedRegistActivity extends BaseAppActivity implements IView{
	
	private LinearLayout relationLayout;
	/**
	 * Intent extra keys shared by showRelationDetails and onCreate.
	 */
	public static String TARGET_ID="target_id";
	public static String SHOW_TYPE="show_type";
	public static String USER_ID="user_id";
	private String targetID;
	private int type;
	private long userID;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_relation_detail);
		targetID=getIntent().getStringExtra(TARGET_ID);
		type=getIntent().getIntExtra(SHOW_TYPE, 0);
		userID=getIntent().getLongExtra(USER_ID, 0);
		initViews();
	}

	@Override
	public void initViews() {
		relationLayout=(LinearLayout) findViewById(R.id.relation_layout);
		titleView=(TextView) findViewById(R.id.feed_relation_detail_title);
		refreshUI();
		initTitleBar();
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("动态详情");
		ImageView back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.action_button).setVisibility(View.GONE);
	}
	
	
	private void refreshUI(){
		// A missing user id defaults to 0 and is looked up as is.
		UserEntity user=App.core.getUserMapManager().getOrSetUser(userID, false);
		if(type==0){
			titleView.setText(R.string.more_regist);
		}else{
		   titleView.setText(getString(R.string.more_connet,user.UserName));
		}
		if(relationLayout!=null){
			// Ids are read in pairs: "1,2,3" yields row (1,2) and, for the trailing odd id, row
			// (3,0). Each id must parse as a long.
			String[] ids=targetID.split(",");
			long cord=0;
			for(int k=0;k<ids.length;k++){
				if(k%2==1){
					View view=View.inflate(this, R.layout.relation_feed_layout, null);
					new FeedMultiViewHolder.FeedSubRelationHolder(view, this).refresh(cord, Long.parseLong(ids[k]), ENUM_FEED_TYPE.REG);
					relationLayout.addView(view);
				}else{
					cord=Long.parseLong(ids[k]);
					if(k==ids.length-1){
						View view=View.inflate(this, R.layout.relation_feed_layout, null);
						new FeedMultiViewHolder.FeedSubRelationHolder(view, this).refresh(cord, 0, ENUM_FEED_TYPE.REG);
						relationLayout.addView(view);
					}
				}
			
			}
		}
	}


	/**
	 * The cord argument is stored as the user id extra.
	 */
	public static void showRelationDetails(String targetID,Context context,int type,long cord){
		Intent intent = new Intent(context, FeedRegistActivity.class);
		intent.putExtra(TARGET_ID, targetID);
		intent.putExtra(SHOW_TYPE, type);
		intent.putExtra(USER_ID, cord);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		default:
			break;
		}
	}

}
