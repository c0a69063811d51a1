package com.talbenor.dragonvein;

import android.view.View;

/**
 * 界面对象基类
 * 
 *
 */
public interface IView extends View.OnClickListener {
	
	/**
	 * 初始化
	 */
	public void initViews();
}
