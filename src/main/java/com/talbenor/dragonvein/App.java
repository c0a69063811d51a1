/*
 * Sets up the app's shared services at startup and offers static helpers used across screens.
 * onCreate stores the instance and the ManagerFactory in static fields, then OnAppStart loads the
 * config, initializes the image loader and registers push callbacks. In the main process only,
 * OnAppStart then refreshes the dispatch server and downloads the user list on a background
 * thread. Chat SDK init follows when HUAN_XIN is set. Toasts travel from any thread through
 * sendAppMessage to a lazily built main-looper handler that ends in handleAppMessage, and the
 * static helpers work only after onCreate has set instance and core.
 */
package com.talbenor.dragonvein;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talbenor.app.AppVersion;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.core.AppConfigManager;
import com.talbenor.dragonvein.core.AppConfigManager.AppConfig;
import com.talbenor.dragonvein.core.ManagerFactory;
import com.talbenor.dragonvein.huanxin.IHXSDKHelper;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.libs.StrUtils;
import com.talbenor.net.ServerSettings;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class App extends Application {

	/**
	 * Read in onCreate and in CommBroadcastReceiver; when false, onCreate skips hxSDKHelper.onInit
	 * and the receiver skips chat login.
	 */
	public static boolean HUAN_XIN = true;

	private static final String LOGTAG = App.class.getSimpleName();

	/**
	 * Assigned in onCreate; sendAppMessage, showToast and both sendBroadcast overloads dereference
	 * it, so calling them earlier throws a NullPointerException.
	 */
	public static App instance = null;
	public static ManagerFactory core = null;
	public static IHXSDKHelper hxSDKHelper = new IHXSDKHelper();

	/**
	 * Built on first use by appMsgHandler and then reused for every later message.
	 */
	private static Handler mHandler1 = null;
	private static String mAppVersion = null;
	/**
	 * Shared cache behind getConfig; UpdateDispatchServer changes this same object before saving
	 * it, so later getConfig calls see the new server setting.
	 */
	private static AppConfig mConfig = null;

	public App() {
	}

	public static UserAccount ActiveUser() {
		return core.getUserManager().ActiveUser();
	}

	public static String getProductID() {
		return "101";
	}

	public static String getVersion() {
		if (TextUtils.isEmpty(mAppVersion)) {
			// The version name is cached after the first read; an empty result is queried again on
			// the next call.
			mAppVersion = new AppVersion().getVersionName();
		}
		return mAppVersion;
	}

	/**
	 * 处理App内部消息
	 */
	private void handleAppMessage(Message msg) {

		// Only MSG_TOAST is handled here, and its obj must be a String or the cast throws; other
		// what values reach only the base handler.
		switch (msg.what) {
		case GlobleConsts.MSG_TOAST:
			Log.d(LOGTAG + " handleAppMessage " + msg.what);
			Toast.makeText(instance, (String) msg.obj, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	public static void sendAppMessage(int what, Object obj) {
		// Runs on the calling thread, but the handler belongs to the main looper, so the message
		// is handled on the UI thread.
		Message msg = instance.appMsgHandler().obtainMessage();
		msg.obj = obj;
		msg.what = what;
		msg.sendToTarget();
	}

	public static void showToast(String msg) {
		// Messages that are null or empty after strNoNull are dropped before posting, so no blank
		// toast appears.
		if (!TextUtils.isEmpty(StrUtils.strNoNull(msg))) {
			sendAppMessage(GlobleConsts.MSG_TOAST, msg);
		}
	}

	void OnAppStart() {

		// Loaded first because the process check below reads mConfig.PackageName.
		mConfig = getConfig();

		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				// 2M
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(new File(GlobleConsts.ROOT_DIREC)))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(500)
				.writeDebugLogs().build();
		// Must run before any image load. Images are cached in a 2 MB LRU memory cache and in an
		// MD5-named disk cache under ROOT_DIREC, and LIFO order serves the newest request first.
		ImageLoader.getInstance().init(config);

		UmengMessageHandler messageHandler = new UmengMessageHandler(){
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(Context context, final UMessage msg) {
							
				// The push callback may arrive off the UI thread; posting to the main looper makes
				// DispatchUserAction run on the UI thread.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {

						Log.d("dealWithCustomMessage.run");
						core.getUserActionManager()
								.DispatchUserAction(App.this, msg.title, msg.custom);
					}
				});
			}
		};

		PushAgent mPushAgent = PushAgent.getInstance(this);
		// The override leaves dealWithCustomAction empty, so tapping a notification with a custom
		// action does nothing here.
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
			}
		});
		
		mPushAgent.setMessageHandler(messageHandler);

		// 获取当前进程名
		String processName = ChaoticUtil.getProcessName(this, android.os.Process.myPid());
		// 确保只在主进程中执行一次
		if (TextUtils.isEmpty(processName)
				|| processName.equals(mConfig.PackageName)) {
			// The network calls run off the main thread, and the user list download starts only
			// after the dispatch update returns or fails.
			new Thread() {
				@Override
				public void run() {
					Log.i("OnAppCreate.Thread");

					// 更新调度服务器
					UpdateDispatchServer();

					core.getUserMapManager().DownloadUserList(
							App.instance, null);

				}
			}.start();

		} else {

			Log.d("监测到重复进程，确保只执行一次");
		}
	}

	/**
	 * 更新调度服务器地址
	 */
	void UpdateDispatchServer() {

		Log.d(LOGTAG + " UpdateDispatchServer ");
		try {

			// The URL falls back in order: the default, then the saved dispatch address if
			// serverSetting exists, then the default again if that address is empty.
			String url = ServerSettings.DEFAULT_DISP_ADDRESS;

			AppConfig config = getConfig();
			if (config.serverSetting != null) {
				url = config.serverSetting.getDispatch().getAddress();
			}

			if (TextUtils.isEmpty(url))
				url = ServerSettings.DEFAULT_DISP_ADDRESS;

			ServerSettings data = core.getNet().updateServerSettingsByDispatchServer(
					url, getProductID(), getVersion(), "");
			// A null reply leaves the config untouched; a non-null one replaces serverSetting and
			// is saved. Any exception is logged and swallowed, so startup continues.
			if (data != null) {

				config.serverSetting = data;
				AppConfigManager.Save(config);
			}

		} catch (Exception e) {

			Log.e(e.getMessage());
		}
	}

	protected Handler appMsgHandler() {

		Handler handler = App.mHandler1;
		if (handler != null) {

			return handler;
		}

		Looper looper = Looper.getMainLooper();

		// Bound to the main looper, so handleAppMessage always runs on the UI thread whichever
		// thread sent the message.
		handler = new Handler(looper) {

			public void handleMessage(Message msg) {

				// 所在线程 在主线程，
				handleAppMessage(msg);

				super.handleMessage(msg);
			}
		};

		App.mHandler1 = handler;
		return handler;
	}

	public AppConfig getConfig() {

		if (mConfig == null) {

			// Loaded only on first call; later calls return the same cached object.
			mConfig = AppConfigManager.load();
		}
		return mConfig;
	}

	// hide keyboard

	public void hideKeyboardWithEditText(EditText edittext) {
		// Exceptions, such as from a null edittext, are swallowed, so the call fails silently.
		try {
			InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			iMM.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		} catch (Exception e) {
		}

	}

	public boolean isDebug() {

		AppConfig config = getConfig();
		// True only for channel "debug" or "dev"; a null config yields false.
		return config != null && (TextUtils.equals(config.channelId, "debug") || TextUtils
				.equals(config.channelId, "dev"));
	}

	public boolean isDebugMode() {

		AppConfig config = getConfig();
		// Same channel test as isDebug, but config is dereferenced without a null check.
		return TextUtils.equals(config.channelId, "dev")
				|| TextUtils.equals(config.channelId, "debug");
	}

	public boolean isInputMethodShow(View inputView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		return imm.isActive(inputView);
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// instance and core must be set before OnAppStart, because its push handler and startup
		// thread go through them.
		App.instance = this;
		App.core = ManagerFactory.getManagerFactory();

		Log.d("App.OnCreate");
		OnAppStart();

		if (App.HUAN_XIN){
			App.hxSDKHelper.onInit(App.instance);
		}
	}

	public void popKeyboardWithEditText(EditText edittext) {
		try {
			edittext.requestFocus();
			InputMethodManager iMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			iMM.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
		}

		// The scheduled task only cancels its own timer after 200 ms; it does not touch the
		// keyboard.
		final Timer timer = new Timer();
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
			}
		};
		timer.schedule(task, 200);

	}

	
	/**
	 * 发送广播
	 * 
	 * @param action
	 *            广播标志
	 * @param bundle
	 *            传递参数
	 */
	public void sendBroadcast(String action, Bundle bundle) {

		// An empty action sends nothing, and the bundle is attached only when it is non-null.
		if (TextUtils.isEmpty(action)) {
			return;
		}
		Intent intent = new Intent(action);

		if (bundle != null) {

			intent.putExtras(bundle);
		}
		instance.sendBroadcast(intent);
	}

	/**
	 * 发送广播
	 * 
	 * @param action
	 *            广播标志
	 * @param key
	 *            传递参数
	 */
	public void sendBroadcast(String action, String key, String value) {

		if (TextUtils.isEmpty(action)) {
			return;
		}
		Intent intent = new Intent(action);
		// The extra is added only for a non-empty key; value may be null.
		if (!TextUtils.isEmpty(key)) {
			intent.putExtra(key, value);
		}
		instance.sendBroadcast(intent);
	}
	// -----------------------------------------------------------

}
