package com.talbenor.dragonvein;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talbenor.libs.ChaoticUtil;

public abstract class TabHostActivity extends TabActivity{

	private TabHost mTabHost;
	private LayoutInflater mLayoutflater;
	private TabWidget mTabWidget;
	private BroadcastReceiver mBroadcastReceiver;
	
	protected void focusCurrentTab(int current){
		mTabWidget.focusCurrentTab(current);
	}
	
	protected int getTabCount() {
		return mTabHost.getTabWidget().getTabCount();
	}
	
	protected abstract int getTabItemCount();
	
	protected abstract String getTabItemId(int i);
	
	protected abstract Intent getTabItemIntent(int i);
	
	protected View getTop(){
		return null;
	}
	
	private void initBroadcastReciever() {
		mBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String action = paramIntent.getAction();
				String paramRegion = "com.talbenor.dragonvein.toggle.widget";
				if (paramRegion.equals(action)) {
					int show = paramIntent.getIntExtra("show", 1);
					if(show == 1){
						mTabWidget.setVisibility(View.VISIBLE);
					} else{
						mTabWidget.setVisibility(View.GONE);
					}
				}
				
			}};
		IntentFilter paramIntentFilter = new IntentFilter("com.talbenor.dragonvein.toggle.widget");
		registerReceiver(mBroadcastReceiver, paramIntentFilter);
	}
	
	private void initTabSpec() {
		TabHost.TabSpec tabSpec = null;

		int count = getTabItemCount();
		for (int i = 0; i < count; i++) {
			// 设置item选项卡的背景icon文字
			View view = mLayoutflater.inflate(R.layout.api_tab_item, null);
			setTabItemTextView((TextView) view.findViewById(R.id.tab_item_tv), i);

			String id = getTabItemId(i);
			tabSpec = mTabHost.newTabSpec(id);
			tabSpec.setIndicator(view);
			tabSpec.setContent(getTabItemIntent(i));
			mTabHost.addTab(tabSpec);
		}

	}
	
	private void initTop() {
		View topView = getTop();
		
		LinearLayout topHost = (LinearLayout)findViewById(R.id.tab_top);
		topHost.addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChaoticUtil.dip2px(this, 50)));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Tabhost);
		setContentView(R.layout.api_tab_host);
		
		mLayoutflater = getLayoutInflater();
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		mTabWidget.setVisibility(View.VISIBLE);
		
		prepare();
		
		initTop();
		initTabSpec();
		initBroadcastReciever();
		
		App.core.getActivitiesManager().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		
		App.core.getActivitiesManager().finishActivity(this);
	}
	
	protected void prepare() {
		
	}
	
	protected void setCurrentTab(int index){
		mTabHost.setCurrentTab(index);
	}
	
	protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		mTabHost.setOnTabChangedListener(listener);
	}

	protected abstract void setTabItemTextView(TextView v, int i);

}
