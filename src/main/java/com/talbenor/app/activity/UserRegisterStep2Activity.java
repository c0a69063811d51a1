/*
 * Shows a single-choice list of industry names taken from IndustrySkill. On submit it writes the
 * chosen industry's id and name into the active user's profile, saves and uploads the profile,
 * resets a marker in the app config, and broadcasts "com.user.register". The receiver registered
 * here finishes the activity on that action. onCreate stores the user id in that config marker,
 * and only a submit sets it back to 0. The screen cannot be left by the back key or the back
 * button. mSelectedItems and mSelectedViews hold the selection and are kept in step by the
 * adapter's getView and one shared checked-change listener.
 */
package com.talbenor.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.libs.ListItemLib;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.IndustrySkill;
import com.talbenor.libs.Log;
import com.talbenor.widget.R;

import java.util.ArrayList;
import java.util.List;

public class UserRegisterStep2Activity extends AppDialogActivity
{
	private static final String LOGTAG = UserRegisterStep2Activity.class.getSimpleName();

    /**
     * Created once in initViews. It supplies the names shown in the list and, on submit, looks up
     * the item for the chosen name.
     */
    private IndustrySkill mIndustrySkill = null; 
    
    /**
     * Set only in submitCompleteRegisterEvent from the looked-up item. If the lookup returns null,
     * these keep their earlier values (null at first), and those values are what get saved.
     */
    private String        mIndustryName  = null;
    private String        mIndustryId    = null; 
    
    /**
     * Row titles, read by position in the adapter. initViews fills this list through getItems1, so
     * both work on the same list.
     */
    private ArrayList<String> mItems1 = null;
	/**
	 * Holds at most one title, because the checked listener clears this list before it adds the
	 * newly checked title.
	 */
	private ArrayList<String> mSelectedItems = null;
	/**
	 * Row views whose box is currently checked. getView drops a recycled view before rebinding it,
	 * so no entry points at a row that now shows another title.
	 */
	private ArrayList<View>   mSelectedViews = null;
	
	private ListView 	  mScrollPicker1 = null;
	private SelectItemListAdapter mAdapter = null; 
	
	//设置选中标签
	private CompoundButton.OnCheckedChangeListener  mCheckedChangeListener  = null;
	/**
	 * True while the listener unchecks earlier boxes. Those uncheck callbacks then skip the branch
	 * that would check them again.
	 */
	private boolean 				 mDisableCheckedChangeListener = false;
	/**
	 * 根据广播来清理相关资源
	 */
    private void clear()
    {
    	
    }
	/************************************************************
	 * 广播处理
	 ***********************************************************/
	private void createBroadcastReceiver()
	{
		// Both actions end this screen, so a login or a finished registration elsewhere also
		// closes it.
		mActivityBroadcastReceiver = new BroadcastReceiver()
		{
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // 登录成功
            	if( "com.user.logined".equals(intent.getAction()) )
                {                	
                	clear();
                	
                	finish();
                }
            	
            	if( "com.user.register".equals(intent.getAction()) )
                {
                	clear();
                	
                	// 注册成功后，直接退出
                	finish();
                }
            	
            }
        };

        IntentFilter intentFilter = new IntentFilter();    
        intentFilter.addAction( "com.user.logined" );
        intentFilter.addAction( "com.user.register" );
        
        registerReceiver( mActivityBroadcastReceiver, intentFilter );
	}

	private CompoundButton.OnCheckedChangeListener getCheckedChangeListener()
    {
    	// A single instance is created lazily and shared by every row's check box.
    	if( mCheckedChangeListener == null )
    	{
    		mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    		{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked)
				{
					CheckBox checkBox = (CheckBox) buttonView;
					// Example: with "A" selected, tapping "B" clears ["A"], unchecks A's box (that
					// callback is ignored under the flag), then leaves mSelectedItems ["B"] and
					// mSelectedViews [viewB]. An uncheck that arrives without the flag is
					// reversed, so the last choice always stays checked.
					if( isChecked )
					{
						// 在点击一个标签的时候，将之前被选中的标签全部取消选中.
						// 然后再选中自己.
						mDisableCheckedChangeListener = true;
						try
						{
							if( mSelectedItems.size() > 0 )
			                {			                	
			                	mSelectedItems.clear();
			                	
			                	if( mSelectedViews != null ) 
			                	{
				                	for( int i = 0; i < mSelectedViews.size(); i ++ )
				                	{
				                		View itemView = mSelectedViews.get(i);
				                		CheckBox itemCheckBox = ListItemLib.getItemCheckBox(itemView);
				                		
				                		itemCheckBox.setChecked(false);
				                	}
				                	mSelectedViews.clear();
			                	}
			                }

							// getView sets the row view as the check box's tag, so the title is
							// read from the row.
							View itemView = (View) checkBox.getTag();
	                		
	                		if( itemView != null )
	                		{
	                			String title = ListItemLib.getItemTitle(itemView);
	                			mSelectedItems.add(title);
	                			
	                			if( mSelectedViews != null ) 
	                			{
	                				mSelectedViews.add(itemView);
	                			}
	                		}
						}
						finally
						{
							// The flag is reset even if the block above throws; otherwise later
							// unchecks would never be reversed.
							mDisableCheckedChangeListener = false;
						}
						
					} 
					else if( !mDisableCheckedChangeListener )
					{
						// 不允许取消选择
						checkBox.setChecked(true);
					}
				}
    		};
    	}
    	return mCheckedChangeListener;
    }
	
	private void initListView()
	{
		// If the layout has no such view, no adapter or click handling is set up.
		mScrollPicker1 = (ListView)findViewById( R.id.datapicker1 );
		if( mScrollPicker1 != null )
		{
			mAdapter = new SelectItemListAdapter();
			mScrollPicker1.setAdapter( mAdapter );
			mScrollPicker1.setFocusable( true );
			mScrollPicker1.setFocusableInTouchMode( true );
			// A click only checks the box. The checked listener then does the single-choice work.
			mScrollPicker1.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Log.d( LOGTAG + " setOnItemClickListener ");
					
					// 设置选中.
					CheckBox checkbox = ListItemLib.getItemCheckBox(view); 
					if( checkbox != null )
					{
						// 如果已经选中，则点击不作处理: 不允许取消选择.
						if( !checkbox.isChecked() )
						{
							// 自动切换到选中状态.
							checkbox.setChecked(true);
						}
					}
				}
			});
		}
	}
	
	private void initOkButton()
	{
		View okBtn = findViewById( R.id.btn_action );
		if( okBtn != null )
		{
			updateViewText( okBtn, idStr(R.string.finish_register) );
			okBtn.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					submitCompleteRegisterEvent();
				}
			});
		}
	}
	
	private void initViews()
	{
		// This is the same list object as mItems1, so titles added here are what the adapter
		// shows.
		ArrayList<String> items = getItems1();

		// 创建行业列表对象        
		if( mIndustrySkill == null )
		{
	        mIndustrySkill = new IndustrySkill(); 
	        mIndustrySkill.initializeIndustryWork();
		}
		
        // If this is null, the list stays empty, and submit can only show the "choose an industry"
        // toast.
        List<IndustrySkill.IndustryItem> industrys = mIndustrySkill.getIndustrys(); 
        if( industrys != null )
        {
    		// 加入到显示表中
        	for( int i = 0; i < industrys.size(); i ++ )
    		{
    			String content = industrys.get( i ).name;
    			items.add( content );
    		}
        }

		// These must exist before initListView, because the checked listener calls
		// mSelectedItems.size() without a null check.
		mSelectedItems = new ArrayList<String>();
		mSelectedViews = new ArrayList<View>();
		
		initListView();
		
		initOkButton();
	}
	
	private void saveSubmitIndustryInfo()
	{
		// 更新当前配置参数.
		com.talbenor.app.UserAccount.ProfileInfo profile = App.ActiveUser().getProfile();
		// With no profile nothing is saved or uploaded, but submit still resets the config and
		// sends the broadcast.
		if( profile != null )
		{
			profile.industryId   = mIndustryId;
			profile.industryName = mIndustryName;
			profile.industryDisplayName = profile.industryName;
			// The profile is stored locally first, then the main user info is uploaded.
			DVStorage.saveUserProfile2( App.ActiveUser() );
			App.core.getUserManager().uploadUserMainInfos();
		}
	}
	
	private void submitCompleteRegisterEvent()
	{
		String selStr = null;
		// Only the first entry is read, which is enough since the list holds one title at most.
		if( mSelectedItems != null && mSelectedItems.size() > 0 )
			selStr = mSelectedItems.get( 0 );
		
        if( TextUtils.isEmpty(selStr) )
        {
        	App.showToast( "请选择行业" );
        	return;
        }
		
        // The lookup is done by the displayed title, so the saved id depends on that name
        // resolving to an item.
        IndustrySkill.IndustryItem it = mIndustrySkill.getIndustryItem( selStr );
        if( it != null )
        {
        	mIndustryName = it.name;
        	mIndustryId   = it.id; 
        }
        
        // 更新当前配置参数.
        saveSubmitIndustryInfo();
		
		// 注册完整信息后，关闭
		AppConfigManager.AppConfig cfg = App.instance.getConfig();
		if( cfg != null )
		{
			// Resets the user id stored in onCreate back to 0.
			cfg.lastRegisterStep2UserId = 0;
			AppConfigManager.Save( cfg );
		}
		
        // 注册成功.
        App.instance.sendBroadcast("com.user.register", null);
	}
	
	
	public ArrayList<String> getItems1()
	{
        if( mItems1 == null ) 
		    mItems1 = new ArrayList<String>();
		return mItems1;
	}
    
    /************************************************************************
     * DESC : 消息处理
     ***********************************************************************/
    @Override
    protected boolean handleActivityMessage(Message msg) 
    {
    	// The base handler runs first. This method returns false for every message.
    	super.handleActivityMessage( msg );
    	switch( msg.what )
    	{
    	// For 5001, the progress dialog is closed, and the message's string payload is shown only
    	// if it is non-empty.
    	case 5001:
        	{
        		cancelProgressDialog2();
        		
        		String info = (String)msg.obj;
        		if( !TextUtils.isEmpty(info) )
        			App.showToast( info );
        		break;
        	}
    	}
		return false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        mActivityType = getIntent().getStringExtra( "activity.type" );
        
        // 设置窗口布局
        setContentView( R.layout.activity_app_userreg_step2 );
        
        // broadcast
        createBroadcastReceiver();
        
        // 初始化控件事件
        initBackButton();
        
        // initBackButton runs first, and the button is then hidden. Together with onKeyDown, this
        // leaves submit as the only way forward.
        View view = findViewById( R.id.btnback );
        if( view != null )
        {
        	// 禁掉返回按钮.
        	view.setVisibility( View.GONE );
        }
        
        UserAccount active = App.ActiveUser();
        if( active != null )
        {
        	AppConfigManager.AppConfig cfg = App.instance.getConfig();
        	if( cfg != null )
        	{
        		// Stays set to this user's id until submitCompleteRegisterEvent writes 0.
        		cfg.lastRegisterStep2UserId = active.getUserId();
        		AppConfigManager.Save( cfg );
        	}
        }
        
		initViews();
    }

	@Override
    protected void onDestroy()
    {
		super.onDestroy();

		System.gc();
    }
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// 屏蔽掉返回按钮
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Consuming the back key keeps the screen open; all other keys go to the base class.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Rows come from mItems1, and the checked state is rebuilt from mSelectedItems every time a
     * row is bound.
     */
    public class SelectItemListAdapter extends BaseAdapter
    {
    	private View.OnClickListener mCheckItemOnClickListener = null;
    	
		@Override
		public int getCount()
		{
			if( mItems1 != null )
				return mItems1.size();
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null for every position, so row data must be read from mItems1 by position.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return (long)position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if( convertView == null )
			{
				// The click listener is attached only when a row is inflated; recycled rows keep
				// the one they already have.
				convertView = LayoutInflater.from(UserRegisterStep2Activity.this).inflate( R.layout.listitem_checkradio3, null );
                // 设置选中监听.
				if( mCheckItemOnClickListener == null )
				{
					mCheckItemOnClickListener = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if( v != null )
							{
								Log.d( LOGTAG + " setitem OnClickListener ");
								
								// 设置选中.
								CheckBox checkbox = ListItemLib.getItemCheckBox(v); 
								if( checkbox != null )
								{
									// 如果已经选中，则点击不作处理: 不允许取消选择.
									if( !checkbox.isChecked() )
									{
										// 自动切换到选中状态.
										checkbox.setChecked(true);
									}
								}
							}
						}
					};
				}
				convertView.setOnClickListener( mCheckItemOnClickListener );
			}
			
			// 如果已经在选中item队列，则需要删除（否则更新会有问题，因为check事件并不自动回调了）.
			if( mSelectedViews == null )
				mSelectedViews = new ArrayList<View>(); 
			
			// A recycled view may still be listed from the row it showed before; removing it keeps
			// mSelectedViews matched to checked rows.
			if( mSelectedViews.indexOf(convertView) >= 0 )
			{
				mSelectedViews.remove( convertView );
			}
			
			// 每一次重新获取新的itemview时， 都需要清空checked事件，否则checked会继承上一个view的状态。
			CheckBox checkBox = ListItemLib.getItemCheckBox( convertView );
			// The listener is detached before the box is reset and the stored selection is
			// restored, then attached again. Otherwise these setChecked calls would fire it and
			// change the selection.
			if( checkBox != null )
			{
				// 先清空事件.如果已经被选中，这么做后，也不会再回调check监听.
				checkBox.setOnCheckedChangeListener( null );
				checkBox.setChecked( false );
				
	        	if( mItems1 != null )
	        	{
	        		String content = mItems1.get( position );
	        		
	        		ListItemLib.initItemTitle( convertView, content );
	        		
	        		// The tag is what lets the checked listener find this row's title.
	        		checkBox.setTag( convertView );
	        		
	        		if( mSelectedItems != null )
	        		{
		        		// Example: if the selected "B" scrolls away and back, its new row view is
		        		// checked again and added to mSelectedViews.
		        		int index = mSelectedItems.indexOf( content );
		        		if( index >= 0 )
		        		{
		        			checkBox.setChecked( true );
		        			mSelectedViews.add( convertView );
		        		}
	        		}
	        	}
	        	
	        	// 在新view更新后，再设置checked事件， 否则上面设置的值，会导致这次设置的事件被回调。
	        	checkBox.setOnCheckedChangeListener( getCheckedChangeListener() );
			}
	        return convertView;
		}
    	
    }
}
