package com.talbenor.dragonvein;

import android.content.Intent;

public class TabItem {
	
	private int bg;
	private int icon;
	private Intent intent;
	private String title;
	
	public TabItem(String title, int icon, int bg, Intent intent){
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}
	
	public int getBg() {
		return bg;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public Intent getIntent() {
		return intent;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setBg(int bg) {
		this.bg = bg;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

}
