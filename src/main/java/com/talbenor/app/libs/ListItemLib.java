package com.talbenor.app.libs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbenor.libs.StrUtils;
import com.talbenor.widget.R;

/**
 * 帮助库
 *
 */
public class ListItemLib {
	
	/**
	 * Returns null when the id is 0 or the container or its item_edit child is missing. Otherwise
	 * the text is trimmed, so "  ab " gives "ab" and whitespace-only input gives "".
	 */
	public static String getEditItemText(Activity act, int editItemId){
		String s_text = null;
		
		if( editItemId != 0 ){
			// The id must name a LinearLayout; any other view type throws ClassCastException here.
			// The same holds for every container lookup below.
			LinearLayout item = (LinearLayout)act.findViewById(editItemId);
			if( item != null ){
				EditText editTextApp = (EditText) item.findViewById(R.id.item_edit);
				if( editTextApp !=null ){
					s_text = editTextApp.getEditableText().toString();
					if( ! TextUtils.isEmpty(s_text) ){
						s_text = s_text.trim();
					}
				}
			}
		}
		
		return s_text;
	}
	
	/**
	 * 获取条目（如自选单号）标题项，然后获得标题对象中的Button按钮
	 * @param component
	 * @param titleItem
	 * @return Button
	 */
	public static Button getItemButton(Activity component, int titleItem) {
		// A null activity or an id of 0 returns null before any lookup.
		if( component == null )	return null;
		if( titleItem == 0 ){		return null;		}
		
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、获取<Button ..../>
		LinearLayout item = (LinearLayout)component.findViewById(titleItem);
		if( item == null)	{return null;};
		
		Button title_button = (Button)item.findViewById(R.id.btn_action);
		return title_button;
	} 
	
	/**
	 * 获取CheckBox， <ListItem android:id="@+id/li_loginpwd" ... />
	 * @param act
	 * @param item_id
	 * @return CheckBox
	 */
	public static CheckBox getItemCheckBox(Activity act, int item_id) {
		return getItemCheckBox(act, item_id, R.id.item_check);
	}
	/**
	 * 获取CheckBox， <ListItem android:id="@+id/li_loginpwd" ... />
	 * @param act
	 * @param item_id
	 * @param check_id
	 * @return CheckBox
	 */
	public static CheckBox getItemCheckBox(Activity act, int item_id, int check_id) {
		// Only the id is checked; act must not be null.
		if( item_id == 0 ){		return null;		}
		
		CheckBox item = null;
		LinearLayout linear_view = (LinearLayout)act.findViewById(item_id);
		if( linear_view != null ){
			item = (CheckBox) linear_view.findViewById(check_id);
		}
		return item;
	}
	
	/**
	 * 在已知条目View的时候，获取条目的CheckBox（CheckBox id: item_check）
	 * @param vxx
	 * @return
	 */
	public static CheckBox getItemCheckBox(View vxx){
		// vxx must not be null. Returns null when no item_check child exists.
		CheckBox cb = (CheckBox) vxx.findViewById(R.id.item_check);
		return cb;
	}
	
	/**
	 * 获取EditText， <ListItem android:id="@+id/li_loginpwd" ... />
	 * @param act
	 * @param item_id
	 * @return
	 */
	public static EditText getItemEdit(Activity act, int item_id) {
		if( item_id == 0 ){		return null;		}

		EditText item = null;
		LinearLayout linear_view = (LinearLayout)act.findViewById(item_id);
		if( linear_view != null ){
			item = (EditText) linear_view.findViewById(R.id.item_edit);
		}
		return item;
	}
	
	/**
	 * 获取ImageView对象
	 * @param act
	 * @param item_id
	 * @param imageView_id
	 * @return ImageView
	 */
	public static ImageView getItemImageView(Activity act, int item_id, int imageView_id){
		// The image id is passed in, unlike the other lookups that use fixed child ids.
		if( item_id == 0 )		return null;
		
		ImageView iv = null;
		
		LinearLayout layout_view = (LinearLayout)act.findViewById(item_id);
		if( layout_view !=null) {
			iv = (ImageView) layout_view.findViewById(imageView_id);
		}
		
		return iv;
	}
	
	/**
	 * 获取条目中的RadioButton按钮
	 * @param act
	 * @param item
	 * @return CheckBox
	 */
	public static CheckBox getItemRadioButton(Activity act, int item) {
		// Same lookup as getItemCheckBox: the "radio" is the item_check child, typed as CheckBox.
		if( item == 0 ){		return null;		}
		
		CheckBox rb = null;
		LinearLayout linear_view = (LinearLayout)act.findViewById(item);
		if( linear_view != null ){
			rb = (CheckBox) linear_view.findViewById(R.id.item_check);
		}
		return rb;
	}
	
	/**
	 * 获取列表项中的文本
	 * @param tmpView
	 * @return Text
	 */
	public static String getItemText(View tmpView){
		String s_text=null;
		
		View textActionView = tmpView.findViewById(R.id.item_text);
		if( textActionView != null  ){
			// Compares simple class names, so only views whose class is exactly TextView or
			// EditText match. Subclasses with other names fall through and leave s_text null.
			// EditText extends TextView but fails the TextView name test, so the second branch
			// handles it.
			if( TextView.class.getSimpleName().equals(textActionView.getClass().getSimpleName()) ){
				s_text = ((TextView)textActionView).getText().toString();
			}else if( EditText.class.getSimpleName().equals(textActionView.getClass().getSimpleName()) ){
				s_text = ((EditText)textActionView).getEditableText().toString();
			}
		}
		// With no readable item_text child, tmpView itself is tried as the text view.
		if( s_text == null ){
			if( TextView.class.getSimpleName().equals(tmpView.getClass().getSimpleName()) ){
				s_text = ((TextView)tmpView).getText().toString();
			}else if( EditText.class.getSimpleName().equals(tmpView.getClass().getSimpleName()) ){
				s_text = ((EditText)tmpView).getEditableText().toString();
			}
		}
		
		return s_text;
	}
	
	/** 获取条目（如自选单号）标题项，然后获得标题对象中的Button按钮
	 * @param component
	 * @param titleItem
	 * @return TextButton
	 */
	public static TextView getItemTextButton(Activity component, int titleItem) {
		if( titleItem == 0 ){		return null;		}
		
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、获取<Button ..../>
		LinearLayout item = (LinearLayout)component.findViewById(titleItem);
		if( item == null)	{return null;};
		
		TextView title_button = (TextView)item.findViewById(R.id.btn_action);
		return title_button;
	}
	
	/**
	 * 获取条目（如自选单号）标题项，然后获得标题对象中的  item_text 文本
	 * @param component
	 * @param titleItem
	 * @return
	 */
	public static TextView getItemText_Text(Activity component, int titleItem) {
		if( titleItem == 0 ){		return null;		}
		
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、获取<TextView ..../>
		LinearLayout item = (LinearLayout)component.findViewById(titleItem);
		if( item == null)	{return null;};
		
		TextView title_button = (TextView)item.findViewById(R.id.item_text);
		return title_button;
	} 
	
	/**
	 * 获取条目（如自选单号）标题项，然后获得标题对象中的  item_title 文本
	 * @param component
	 * @param titleItem
	 * @return TextView
	 */
	public static TextView getItemText_Title(Activity component, int titleItem) {
		if( titleItem == 0 ){		return null;		}
		
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、获取<TextView ..../>
		LinearLayout item = (LinearLayout)component.findViewById(titleItem);
		if( item == null)	{return null;};
		
		TextView title_button = (TextView)item.findViewById(R.id.item_title);
		return title_button;
	}
	
	/**
	 * 获取列表项中的标题
	 * @param tmpView
	 * @return Title
	 */
	public static String getItemTitle(View tmpView){
		// tmpView must not be null. Returns null when there is no item_title child; the text may
		// be empty.
		TextView textActionView = (TextView) tmpView.findViewById(R.id.item_title);
		String s_text=null;
		if( textActionView != null  ){
			s_text = textActionView.getText().toString();
		}
		return s_text;
	}
	
	
	/**
	 * 获取单行条目的文本，比如帮助条目只有一行文本信息
	 * @param act
	 * @param item
	 * @return Text
	 */
	public static String getTextItemText(Activity act, int item){
		// Returns null for id 0, a missing container or a missing item_text child. Otherwise
		// returns the text, which may be empty.
		String s_login_user=null;
		
		if( item == 0 )		return s_login_user;
		
		LinearLayout itemobj =  (LinearLayout)act.findViewById(item);
		if( itemobj == null ){	return s_login_user;}
		
		TextView item_text = (TextView) itemobj.findViewById(R.id.item_text);
		if( item_text == null ){		return s_login_user;	}
		
		s_login_user =  item_text.getText().toString();
		
		return s_login_user;
	}
	
	/**
	 * A null parent or an id of 0 returns null without searching.
	 */
	public static View getViewItem(Activity act, int id){
		View v=null;
		if( act != null ){
			if( id != 0 ){
				v = act.findViewById(id);
			}
		}
		return v;
	}
	public static View getViewItem(View vxx, int id){
		View v=null;
		if( vxx != null ){
			if( id != 0 ){
				v = vxx.findViewById(id);
			}
		}
		return v;
	}
	
	/** 初始化系统条目中的按钮元素
	 * @param view
	 * @param display_text
	 * 
	 * app.xml
	 */
	public static void initButtonAction(View view,String display_text) {
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、获取<Button ..../>
		Button title_button = (Button)view.findViewById(R.id.btn_action);
		if( title_button !=null){
			title_button.setText(StrUtils.strNoNull(display_text));
		}
	}
	
	/**
	 * 初始化方向按钮
	 * @param view
	 * @param btn_color
	 */
	public static void initButtonForward(View view, int btn_color){
		// app.xml 下面的按钮
		ImageView btnforward  =(ImageView)view.findViewById(R.id.btnforward);
		if( btnforward !=null ){
			// 0 hides the arrow but keeps its space (INVISIBLE). 1 shows it with the layout's own
			// background. Any other value is used as a drawable resource id.
			if( btn_color == 0){
				btnforward.setVisibility(View.INVISIBLE);
			}else{
				btnforward.setVisibility(View.VISIBLE);
				if( 1 !=  btn_color ){
					btnforward.setBackgroundResource(btn_color);
				}
			}
		}
	}

	/** 初始化系统条目中的按钮元素
	 * @param component
	 * @param titleItem
	 */
	public static LinearLayout initButtonListItem(Activity component, int titleItem, String title_text){
		// Sets only the btn_action label; the rest of the item is left untouched.
		if( titleItem == 0 ){		return null;	}
		
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、获取<Button ..../>
		LinearLayout title_list_item = (LinearLayout)component.findViewById(titleItem);
		if( title_list_item == null)	{	return null;	}
		
		initButtonAction(title_list_item, title_text);
		
		return title_list_item;
	} 
	
	/**
	 * 初始化复选框列表项
	 * @param act
	 * @param listItemId
	 * @param icoview
	 * @param title_text
	 * @param bCheck
	 * @return LinearLayout
	 */
	public static LinearLayout initCheckRadioListItem(Activity act,
			int listItemId, int icoview, String title_text, boolean bCheck){
		// Fills icon, title and check state in that order. Each step skips silently if its child
		// view is absent.
		if( listItemId == 0 )		{		return null;	}
		LinearLayout listItem = (LinearLayout) act.findViewById(listItemId);
		if( listItem == null ){		return null;		}
		
		// 0 removes the icon from the layout (GONE); any other value is used as its background
		// resource.
		initIcoTitle(listItem,icoview);
		initItemTitle(listItem, title_text);
		initItemCheckRadio(listItem, bCheck);
		
		return  listItem;
	}
	
	/** 
	 * 按照限定格式初始化“编辑”条目
	 * @param act
	 * @param listItemId
	 * @param icoview
	 * @param title_text
	 * @param item_text
	 * 
	 */
	public static LinearLayout initEditListItem(Activity act, int listItemId, int icoview, String title_text, String item_text){
		// Same as initCheckRadioListItem, but the third step fills the item_edit field.
		if( listItemId == 0 )		{		return null;	}
		LinearLayout listItem = (LinearLayout) act.findViewById(listItemId);
		if( listItem == null ){		return null;		}
		
		initIcoTitle(listItem,icoview);
		initItemTitle(listItem, title_text);
		initItemEdit(listItem, item_text);
		
		return  listItem;
	}

	/**
	 * 初始化图标和标题
	 * @param listItem
	 * @param color
	 * 
	 * app.xml
	 */
	public static void initIcoTitle(View listItem,int color) {
		// <ImageView android:id="@+id/ico_title" android:layout_width="17dp" android:layout_height="17dp" android:background="@drawable/ico_green" android:layout_marginLeft="5dp" android:layout_marginTop="2dp"/>

		ImageView ico_view = (ImageView)listItem.findViewById(R.id.ico_title);
		if( ico_view != null ){
			
			// GONE, not INVISIBLE, so the title moves into the icon's space.
			if( color == 0 ){
				ico_view.setVisibility(View.GONE);
			}else{
				ico_view.setVisibility(View.VISIBLE);
				ico_view.setBackgroundResource(color);
			}
		}
	}

	/**
	 * 初始化复选按钮
	 * @param view
	 * @param bCheck
	 * @return CheckBox
	 * 
	 * app.xml
	 */
	public static CheckBox initItemCheckRadio(View view,boolean bCheck) {

		// app.xml 
		//复选
		CheckBox itemView = (CheckBox) view.findViewById(R.id.item_check);
		if( itemView !=null ){
			itemView.setChecked(bCheck);
		}else{
			itemView = null;
		}
		return itemView;
	}

	/**
	 * 初始化列表项中的编辑项目
	 * @param view
	 * @param item_text
	 * 
	 * app.xml
	 */
	public static void initItemEdit(View view,String item_text){
		EditText itemView = (EditText) view.findViewById(R.id.item_edit);
		if( itemView !=null ){
			itemView.setText(StrUtils.strNoNull(item_text));
			// Calling this again replaces the earlier focus listener; it does not stack a second
			// one.
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				public void onFocusChange(View view, boolean hasfocus){
					if( hasfocus ){
						// 获得焦点时将光标移到文本末尾
						EditText editText = (EditText) view;
						editText.setSelection(editText.getEditableText().length());
					}
				}
			});
		}
	}
	
	/**
	 * 设置文本编辑框提示
	 * @param act
	 * @param editItem
	 * @param hint
	 */
	public static void initItemEditHint(Activity act, int editItem, String hint){
		if( editItem == 0 ){	return;	}
		LinearLayout itemXX = (LinearLayout) act.findViewById(editItem);
		if( itemXX == null ){		return;	}
		
		EditText text = (EditText) itemXX.findViewById(R.id.item_edit);
		if( text != null ){
			text.setHint(hint);
		}
	}
	
	/**设置列表项中的文本信息
	 * @param vxx
	 * @param item_text
	 */
	public static void initItemText(View vxx, String item_text){
		//文本
		TextView itemView = (TextView) vxx.findViewById(R.id.item_text);
		if( itemView != null ){
			// Null or empty text removes the view (GONE), so a blank value takes no space.
			if( TextUtils.isEmpty(item_text) ){
				itemView.setVisibility(View.GONE);
			}else{
				itemView.setVisibility(View.VISIBLE);
				itemView.setText(StrUtils.strNoNull(item_text));
			}
		}
	}
	
	public static void initItemTitle(View view,String title_text) {

		//标题
		TextView titleView = (TextView) view.findViewById(R.id.item_title);
		if( titleView != null ){
			// Same rule as initItemText: an empty title hides the view.
			if( TextUtils.isEmpty(title_text) ){
				titleView.setVisibility(View.GONE);
			}else{
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(StrUtils.strNoNull(title_text));
			}
		}
	}
	
	/**
	 * 设置标题灰色说明
	 * @param view
	 * @param title
	 */
	public static void initItemTitleHint(View view, String title){
		TextView hintView = (TextView) view.findViewById(R.id.item_titlehint);
		if( hintView != null ){
			// Same rule: an empty hint hides the view.
			if( TextUtils.isEmpty(title) ){
				hintView.setVisibility(View.GONE);
			}else{
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(StrUtils.strNoNull(title));
			}
		}
	}
	
	/**
	 * 初始化一个PIC图形条目
	 * @param component
	 * @param item
	 * @param title
	 * @return LinearLayout
	 */
	public static LinearLayout initPicListItem(Activity component, int item, String title){
		if( item == 0 ){		return null;	}
		
		// 1、获取<include layout="@layout/order_list_title_item" android:layout_width="fill_parent" android:layout_height="wrap_content" android:orientation="horizontal" android:id="@+id/list_title_today"/>）
		// 2、初始化标题
		LinearLayout title_list_item = (LinearLayout)component.findViewById(item);
		if( title_list_item == null)	{	return null;	}
		
		initItemTitle(title_list_item, title);
		
		return title_list_item;
	}
	
	/**设置列表项中指定文本的内容
	 * @param view
	 * @param iText
	 * @param txt
	 */
	public static void initTextItemText(View view, int iText, String txt){
		// Any TextView id can be given; the view is left unchanged if it is absent.
		if( view == null ){	return;	}
		if( iText == 0 ){		return;	}
		
		TextView itemEditText = (TextView)view.findViewById(iText);
		if( itemEditText != null ){
			itemEditText.setText(txt);
		}
	}
	
	/** 初始化文本列表项
	 * @param act
	 * @param listItemId
	 * @return
	 */
	public static LinearLayout initTextListItem(Activity act, int listItemId, int icoview, String title_text, String item_text){
		// Passes 0 as btn_color, so the forward arrow is hidden.
		return initTextListItem(act, listItemId, icoview, title_text, item_text, 0);
	}
	
	/**
	 * 初始化文本列表项
	 * @param act
	 * @param listItemId
	 * @param icoview
	 * @param title_text
	 * @param item_text
	 * @param btn_color
	 * @return LinearLayout
	 */
	public static LinearLayout initTextListItem(Activity act, int listItemId, int icoview, String title_text, String item_text, int btn_color){
		if( listItemId == 0 )		{		return null;	}
		LinearLayout listItem = (LinearLayout) act.findViewById(listItemId);
		if( listItem == null ){		return null;		}
		
		initTextListItem(listItem,icoview,title_text,item_text, btn_color);
		
		return  listItem;
	}
	
	/**
	 * 初始化文本列表项
	 * @param view
	 * @param icoview
	 * @param title_text
	 * @param item_text
	 * @param btn_color
	 * 
	 * app.xml
	 */
	public static void initTextListItem(View view,int icoview, String title_text, String item_text, int btn_color) {
		
		// Each helper looks up its own child and skips it when absent, so one layout can drop any
		// of the four parts.
		initIcoTitle(view,icoview);
		
		initItemTitle(view, title_text);
		initItemText(view, item_text);
		initButtonForward(view, btn_color);
	}
	
	
	/**
	 * 按照id初始化文本
	 * @param act 实例
	 * @param typeface_id id，比如R.id.txt_box1
	 * @param text 文本
	 */
	public static void initTextViewText(Activity act, int typeface_id, String text){
		if(act==null){ return;}
		if(typeface_id == 0){ return;}
		
		// The catch also absorbs a ClassCastException when the id names a view that is not a
		// TextView; nothing is set then.
		try {
			TextView view = (TextView)act.findViewById(typeface_id);
			if(view != null){
				view.setText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 按照id初始化文本
	 *  @param ve el的根View对象，比如<View> root = View.inflate(act,R.layout.app_user_welcome_webpage,null);
	 *  @param filed 域，比如R.id.usage_contact_cgd
	 */
	public static void initTextViewText(View ve, int filed, String text){
		if(ve==null){ return;}
		if(filed == 0){ return;}
		
		// Same guard as the Activity overload, with the search limited to ve's subtree.
		try {
			TextView view = (TextView)ve.findViewById(filed);
			if(view != null){
				view.setText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新文本列表项中的值
	 * @param act
	 * @param listItemId 列表项ID
	 * @param item_text
	 */
	public static void updateTextListItem(Activity act, int listItemId, String item_text){
		// Only item_text changes; an empty value hides it, as in initItemText.
		if( listItemId == 0 ){	return;	}

		LinearLayout listItem = (LinearLayout) act.findViewById(listItemId);
		if( listItem != null ){
			initItemText(listItem, item_text);
		}
	}

}
