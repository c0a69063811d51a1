/*
 * Shows one avatar as a square image as wide as the screen's shorter side, and tapping the image
 * closes the screen. With no activity.param URL it decodes the active user's original avatar from
 * local files. Otherwise it fetches the URL through Universal Image Loader with caching off and
 * hides img_loading once loading ends in any way. onCreate sets the layout, builds a gesture
 * detector and the back button, and then calls initViews, which runs initImgAvatar.
 */
package com.talbenor.dragonvein.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.talbenor.app.UserAccount;
import com.talbenor.app.activity.BaseAppActivity;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.IView;
import com.talbenor.dragonvein.R;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class UserAvatarViewActivity extends BaseAppActivity implements IView,View.OnTouchListener
{

	private static final String LOGTAG = UserAvatarViewActivity.class.getSimpleName();

    private ListView mListView = null;
    
    private GestureDetector mGestureDetector = null;
    
protected void initImgAvatar()
{
    ImageView logo = (ImageView)findViewById(R.id.img_avatar);
    if (logo != null)
    {
    	logo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				UserAvatarViewActivity.this.finish();
			}});

    	// The side length is the smaller of the screen width and height, so the square fits in
    	// either orientation; for example, 1080x1920 gives 1080 for both height and width.
    	ViewGroup.LayoutParams lp = logo.getLayoutParams();
    	
    	
		WindowManager manager = this.getWindowManager();
		int wid = manager.getDefaultDisplay().getWidth();
		if (wid > manager.getDefaultDisplay().getHeight())
		{
			wid = manager.getDefaultDisplay().getHeight();
		}
		
    	
    	lp.height = wid;
    	lp.width = wid;
    	
    	logo.setLayoutParams(lp);

    	String avatarurl = this.getIntent().getStringExtra("activity.param");
		Log.d(LOGTAG + " avatarurl  " + avatarurl);
  	
    	// Without a URL, the origin file for a null id is tried first and then the one for
    	// avatarId; if neither decodes, the layout's own image stays.
    	if (TextUtils.isEmpty(avatarurl))
    	{
 		    UserAccount account = App.ActiveUser();
 		 	String filename = account.getUserAvatarOriginFileUrl(null);
 		 	File f = new File(filename);
 		 	
 			if (!f.exists())
			{
				filename = account.getUserAvatarOriginFileUrl(account.avatarId);
				f = new File(filename);
			}
 		 	
 		 	if (f.exists())
 		 	{
 		 		Bitmap bitmap = BitmapFactory.decodeFile(filename);
 		 		if (bitmap != null)
 		 		{
 		 			logo.setImageBitmap(bitmap);
 		 		}
 		 	}
    	}
    	else
    	{
    		// The URL's cached copy is cleared first and the options below turn off memory and
    		// disk caching, so a replaced avatar at the same URL is fetched fresh.
    		ChaoticUtil.ClearImageLoaderCache(avatarurl);
    		
    		// pictures_no stands in while loading, for an empty URI and after a failure.
    		DisplayImageOptions options = new DisplayImageOptions.Builder()
			 // resource or drawable
			.showStubImage(R.drawable.pictures_no)
			 // resource or drawable
			.showImageForEmptyUri(R.drawable.pictures_no)
			 // resource or drawable
			.showImageOnFail(R.drawable.pictures_no)
			.cacheInMemory(false)
			.displayer(new SimpleBitmapDisplayer())
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(false)
			.considerExifParams(true)
			.build();
			
			
	    	ImageLoader.getInstance().displayImage(avatarurl, logo,
	    			options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) 
					{
						return;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason)
					{
						View imgloading = findViewById(R.id.img_loading);
						{
							if (imgloading != null)
							{
								imgloading.setVisibility(View.GONE);
							}
						}	
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage)
					{
						View imgloading = findViewById(R.id.img_loading);
						{
							if (imgloading != null)
							{
								imgloading.setVisibility(View.GONE);
							}
						}	
						
						// img_avatar is made visible only on success; a failure or a cancel only
						// hides the loading view.
						View imgavatar = findViewById(R.id.img_avatar);
						{
							if (imgavatar != null)
							{
								imgavatar.setVisibility(View.VISIBLE);
							}
						}	
						
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
						View imgloading = findViewById(R.id.img_loading);
						{
							if (imgloading != null)
							{
								imgloading.setVisibility(View.GONE);
							}
						}	
					}
				 });
    	}
    }
}
	@Override
	public void initViews()
    {
		this.initImgAvatar();
    }
    
    @Override
 
    public void onCreate(Bundle savedInstanceState) 
	     {
	         super.onCreate(savedInstanceState);
	         setContentView(R.layout.activity_user_avatarview);
	         
	         // ViewGestureListener reports taps and flings as consumed without taking any action.
	         mGestureDetector = new GestureDetector(UserAvatarViewActivity.this,new ViewGestureListener());
	 
	         this.initBackButton();
	         initViews();   
	     }
	
		/**
		 * Single taps and flings return true, scrolls return false, and long presses do nothing;
		 * none of these callbacks changes the view.
		 */
		private class ViewGestureListener extends GestureDetector.SimpleOnGestureListener 
		{

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}



			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) 
			{
				return true;
			}
			
			@Override
			public void onLongPress(MotionEvent e)
			{
			}



			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) 
			{
				return false;
			}
		 }   
		/**
		 * Returning false leaves the touch to the view's own listeners, such as the click on
		 * img_avatar that finishes the activity.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
			return false;
		}
	 
}
