/*
 * Checks a remote key store for a newer app version, keeps what it finds in the shared app config,
 * and downloads and launches the new package. CheckUpdate is the main entry point. It reads the
 * current version code, refreshes the version details when they are incomplete, and pre-downloads
 * the package over WiFi. It then returns one of the UPDATE_* codes. IntallPackage either opens the
 * system installer on a verified package or starts PackageDownloader, which downloads in the
 * background and reports progress through a notification. IsDownloading combines the pre-download
 * flag and the downloader's running flag so that only one download runs at a time.
 */
package com.talbenor.dragonvein.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talbenor.app.activity.AppUpdateDialog;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.R;
import com.talbenor.dragonvein.entity.AppVersionInfo;
import com.talbenor.libs.Log;
import com.talbenor.net.NetState;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.KeyEntity;
import com.talbenor.net.thrift.KeyListResp;
import com.talbenor.net.thrift.KeyResp;
import com.talbenor.net.thrift.ServerError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.thrift.TException;

public class UpdateManager extends AbstractManager {
	public UpdateManager(ManagerFactory coreFactory) {
		super(coreFactory);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// 常量声明
	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 检查升级返回代码 - 正在下载
	 */
	public static int UPDATE_ISDOWNLOADING = 1;
	/**
	 * 检查升级返回代码 - 正在升级
	 */
	public static int UPDATE_ISUPDATING = 2;
	/**
	 * 检查升级返回代码 - 不是新版本
	 */
	public static int UPDATE_NOT_NEWVERSION = 3;
	/**
	 * 检查升级返回代码 - 有新版本，但是已经被忽略了
	 */
	public static int UPDATE_NEW_IGNORE = 4;
	/**
	 * 检查升级返回代码 - 有新版本
	 */
	public static int UPDATE_NEW = 5;
	/**
	 * 检查升级返回代码 - 检测升级错误
	 */
	public static int UPDATE_ERROR = 6;
	/**
	 * 检查升级返回代码 - 下载安装包失败
	 */
	public static int UPDATE_DOWNLOAD_ERROR = 7;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// 私有方法
	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean GetAppVersionFromServer(String settingPath, RenmaiClient cli, String path, AppVersionInfo ver,
			boolean isConnected) {
		// The caller's connectivity snapshot is checked first, so no remote call is made while
		// offline.
		if (!isConnected) {
			return false;
		}
		String rootPath = path + "setting/";
		String verPath = path + ver.VersionCode + "/";

		// The setting directory and the version directory are fetched as two separate lists, and
		// each list is parsed on its own. GetVersionInfo only applies entries whose Path matches
		// one of the two directories. A parse failure of min or size is caught here and turns into
		// a false result.
		try {
			KeyListResp kresp = cli.GetKeyList(settingPath, 0L, true, rootPath);
			KeyListResp kvresp = cli.GetKeyList(settingPath, 0L, true, verPath);

			GetVersionInfo(kresp, rootPath, verPath, ver);
			GetVersionInfo(kvresp, rootPath, verPath, ver);

			ver.LastCheckTime = System.currentTimeMillis();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns -1 when offline, when the key is missing or empty, or when a server or transport
	 * error is caught. A non-numeric value throws NumberFormatException out of this method.
	 */
	private int GetVersionCodeFromServer(RenmaiClient cli, String product, String path, boolean isConnected) {
		int code = -1;
		if (isConnected) {
			try {
				KeyResp kresp = cli.GetKey(product, path, "current");
				if (kresp != null && kresp.Key != null && !TextUtils.isEmpty(kresp.Key.Value)) {
					code = Integer.parseInt(kresp.Key.getValue());
				}
			} catch (ServerError e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Fills ver from key/value entries. Entries in the setting directory set ForceList and
	 * MinVersion. Entries in the version directory set the download URLs, update log, name, size
	 * and MD5. Entries with any empty field are skipped, and unknown keys are ignored.
	 */
	private boolean GetVersionInfo(KeyListResp kresp, String rootPath, String verPath, AppVersionInfo ver) {
		if (kresp == null || kresp.Keys == null || kresp.Keys.size() == 0) {
			return false;
		}
		for (KeyEntity kk : kresp.Keys) {
			if (TextUtils.isEmpty(kk.Path) || TextUtils.isEmpty(kk.Key) || TextUtils.isEmpty(kk.Value)) {
				continue;
			}

			if (TextUtils.equals(kk.Path, rootPath)) {
				if (TextUtils.equals(kk.Key, "forcelist")) {
					ver.ForceList = kk.Value;
				} else if (TextUtils.equals(kk.Key, "min")) {
					ver.MinVersion = Integer.parseInt(kk.Value);
				}
			} else if (TextUtils.equals(kk.Path, verPath)) {
				// Both spellings of the download keys are accepted and map to the same field.
				if (TextUtils.equals(kk.Key, "donwload1") || TextUtils.equals(kk.Key, "download1")) {
					ver.Download1 = kk.Value;
				} else if (TextUtils.equals(kk.Key, "donwload2") || TextUtils.equals(kk.Key, "download2")) {
					ver.Download2 = kk.Value;
				} else if (TextUtils.equals(kk.Key, "updatelog")) {
					ver.UpdateLog = kk.Value;
				} else if (TextUtils.equals(kk.Key, "name")) {
					ver.VersionName = kk.Value;
				} else if (TextUtils.equals(kk.Key, "size")) {
					ver.FileSize = Integer.parseInt(kk.Value);
				} else if (TextUtils.equals(kk.Key, "md5")) {
					ver.MD5 = kk.Value;
				}
			}
		}

		return true;
	}

	/**
	 * Forced when the current version is at or below MinVersion, or listed in the comma-separated
	 * ForceList. For example, MinVersion 10 with current 10 is forced.
	 */
	private boolean IsForceUpdate(AppVersionInfo ver, int currentVersion) {
		if ((ver.MinVersion > 0 && currentVersion <= ver.MinVersion)
				|| (!TextUtils.isEmpty(ver.ForceList) && ("," + ver.ForceList + ",").indexOf("," + currentVersion + ","
						+ "") >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refreshes when there has never been a check, or when the last one is more than 60000 ms old.
	 * A check 30 s ago returns false.
	 */
	private boolean IsNeedUpdateFromServer(long lastTime) {
		if (lastTime <= 0 || (System.currentTimeMillis() - lastTime) > 1000 * 60) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Complete only with a name, a positive size and at least one download URL. CheckUpdate uses
	 * this to decide whether to fetch details.
	 */
	private boolean IsValid(AppVersionInfo ver) {
		if (TextUtils.isEmpty(ver.VersionName) || ver.FileSize <= 0
				|| (TextUtils.isEmpty(ver.Download1) && TextUtils.isEmpty(ver.Download2))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Counts as downloaded only if the file exists and its byte length equals FileSize. When an
	 * MD5 is known, it must also match, ignoring case and surrounding whitespace.
	 */
	private boolean IsVersionDownload(AppVersionInfo ver) {
		if (!TextUtils.isEmpty(ver.LocalPath) && !TextUtils.isEmpty(ver.LocalName)) {
			File f = new File(ver.LocalPath + ver.LocalName);
			if (f.exists() && f.length() == ver.FileSize) {
				if (TextUtils.isEmpty(ver.MD5)) {
					return true;
				}
				String md5 = getFileMd5(f);
				return md5 != null && md5.equalsIgnoreCase(ver.MD5.trim());
			}
		}
		return false;
	}

	/**
	 * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters. It
	 * returns null on any error, and the stream is closed in every case.
	 */
	private static String getFileMd5(File f) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns GlobleConsts.ROOT_DIREC whatever the external storage state is.
	 */
	private String getUpdateLocalSavePath() {
		String path;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			path = GlobleConsts.ROOT_DIREC;
		} else {
			path = GlobleConsts.ROOT_DIREC;
		}
		return path;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// 方法
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("deprecation")
	public synchronized int CheckUpdate(boolean isNoticeIfIgnore) throws IOException {
		// The result codes are the UPDATE_* constants. Only an IOException escapes, for example
		// the disk-space failure from DownloadPackage.
		int rst = 0;
		// This is checked before taking the config flag, so a call made during a background or
		// pre-download returns at once.
		if (IsDownloading()) {
			return UPDATE_ISDOWNLOADING;
		}

		App app = App.instance;
		AppConfigManager.AppConfig config = app.getConfig();
		boolean isNeedSaveConfig = false;
		// A missing config is reported the same way as an update already running.
		if (config == null) {
			return UPDATE_ISUPDATING;
		}

		if (config.IsUpdateRunning) {
			return UPDATE_ISUPDATING;
		}

		// for 清除已经升级的版本包
		DeleteVersionPackage(config.CurrentVersionCode);

		// Guards against overlapping checks. The finally block always clears it again.
		config.IsUpdateRunning = true;
		NetState netstate = new NetState();
		boolean isConnected = netstate.isNetworkConnected();
		boolean isWifi = netstate.isWifiConnected();

		try {
			// 从服务器读取最新版本信息
			String path = "/app/" + config.channelId + "/";
			String product = App.getProductID();
			RenmaiClient cli = mCore.getNet().CreateRenmaiClient();
			// The server is queried only when nothing is cached or the cache is older than a
			// minute.
			if (config.NewVersion == null || IsNeedUpdateFromServer(config.NewVersion.LastCheckTime)) {
				int nver = GetVersionCodeFromServer(cli, product, path, isConnected);
				// A failed lookup is an error only when nothing is cached. With a cached entry,
				// nver of -1 is never greater than its code, so the cached entry is kept.
				if (nver < 0 && config.NewVersion == null) {
					rst = UPDATE_ERROR;
					return rst;
				}
				// A higher server code replaces the cached entry. The older version's package file
				// is deleted first, and the new entry starts with only its code and local file
				// location.
				if (config.NewVersion == null || config.NewVersion.VersionCode < nver) {
					if (config.NewVersion != null) {
						DeleteVersionPackage(config.NewVersion.VersionCode);
					}
					config.NewVersion = new AppVersionInfo();
					config.NewVersion.VersionCode = nver;
					config.NewVersion.LocalPath = getUpdateLocalSavePath();
					config.NewVersion.LocalName = "dragonvien." + nver + ".apk";
					isNeedSaveConfig = true;
				}
				// The check time is updated even when the lookup failed, so the next query waits
				// another minute.
				config.NewVersion.LastCheckTime = System.currentTimeMillis();
			}

			if (config.NewVersion == null) {
				rst = UPDATE_NOT_NEWVERSION;
				return rst;
			}

			// 版本信息检测是否获取正确
			if (config.NewVersion.VersionCode <= config.CurrentVersionCode) {
				rst = UPDATE_NOT_NEWVERSION;
				return rst;
			}

			if (isNoticeIfIgnore && config.NewVersion.IsIgnore) {
				rst = UPDATE_NEW_IGNORE;
				return rst;
			}

			// 从服务器读取版本信息，如果服务器读取不成功，就直接返回了
			if (!IsValid(config.NewVersion)) {
				isNeedSaveConfig = true;
				if (!GetAppVersionFromServer(product, cli, path, config.NewVersion, isConnected)) {
					Log.d("读取版本信息失败");
					rst = UPDATE_ERROR;
					return rst;
				}
			}

			// This runs again after the fetch because the server may return partial data.
			if (!IsValid(config.NewVersion)) {
				Log.d("读取到的版本信息不合法，抛弃");
				rst = UPDATE_ERROR;
				return rst;
			}

			/******** 预下载 *************/
			if (IsDownloading()) {
				return UPDATE_ISDOWNLOADING;
			}

			// Pre-download happens only on WiFi. The volatile isPreDownloading flag makes
			// IsDownloading report true while it runs, and the finally block resets it.
			if (isWifi) {
				if (!IsVersionDownload(config.NewVersion)) {
					isNeedSaveConfig = true;
					isPreDownloading = true;
					boolean downloaded = DownloadPackage(config.NewVersion, true, null);
					isPreDownloading = false;
					if (!downloaded) {
						Log.d("下载升级包失败");
						rst = UPDATE_DOWNLOAD_ERROR;
						return rst;
					}
				}
			}

			/****** 返回 *********/
			if (IsDownloading()) {
				return UPDATE_ISDOWNLOADING;
			}
			// The force flag is recalculated on every successful check, using the current version
			// code.
			config.NewVersion.IsForceUpdate = IsForceUpdate(config.NewVersion, config.CurrentVersionCode);
			rst = UPDATE_NEW;
			return rst;
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			rst = UPDATE_ERROR;
			return rst;
		} finally {
			// The config is saved only when something in it changed.
			config.IsUpdateRunning = false;
			isPreDownloading = false;
			if (isNeedSaveConfig) {
				mCore.getConfigManager();
				AppConfigManager.Save(config);
			}
		}
	}

	/**
	 * Builds the same "dragonvien.<code>.apk" name that CheckUpdate and DownloadPackage use, so it
	 * removes the package of the given version.
	 */
	void DeleteVersionPackage(int verCode) {
		String fpath = getUpdateLocalSavePath() + "dragonvien." + verCode + ".apk";
		File f = new File(fpath);
		if (f.exists())
			f.delete();
	}

	/**
	 * With isCheckConnect set, it refuses to download off WiFi and returns false. The handler
	 * receives progress messages from the network layer.
	 */
	public boolean DownloadPackage(AppVersionInfo ver, boolean isCheckConnect, Handler handler) throws IOException {
		boolean rst = true;

		NetState netstate = new NetState();
		boolean isWifi = netstate.isWifiConnected();
		if (isCheckConnect && !isWifi) {
			rst = false;
			Log.d("当前环境不在WIFI下， 禁用下载");
		} else {

			String lpath = getUpdateLocalSavePath();
			String lname = "dragonvien." + ver.VersionCode + ".apk";

			// 检测空间是否充足
			if (DeviceManager.GetAvailableSpace(lpath) <= ver.FileSize) {
				throw new IOException("磁盘空间不足");
			}

			// The first URL is tried before the second. LocalPath and LocalName are recorded only
			// after a successful download, which IsVersionDownload depends on.
			if (!TextUtils.isEmpty(ver.Download1)) {
				if (mCore.getNet().DownloadFile(ver.Download1, lpath, lname, ver.FileSize, true, handler)) {
					ver.LocalPath = lpath;
					ver.LocalName = lname;
					return rst;
				}
			}
			if (!TextUtils.isEmpty(ver.Download2)) {
				if (mCore.getNet().DownloadFile(ver.Download2, lpath, lname, ver.FileSize, true, handler)) {
					ver.LocalPath = lpath;
					ver.LocalName = lname;
					return rst;
				}
			}

			rst = false;
		}

		return rst;
	}

	/**
	 * Created lazily by IntallPackage and reused on later calls, so its running flag persists
	 * between them.
	 */
	PackageDownloader downloader = null;
	private volatile boolean isPreDownloading = false;

	@SuppressLint("NewApi")
	public void IntallPackage(Context ctx) {
		App app = App.instance;
		AppConfigManager.AppConfig config = app.getConfig();
		if (config == null || config.NewVersion == null || config.NewVersion.VersionCode <= config.CurrentVersionCode) {
			return;
		}

		try {
			// 如果安装包已下载, 显示选择安装的界面
			// 否则开始下载
			if (IsVersionDownload(config.NewVersion)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(config.NewVersion.LocalPath + config.NewVersion.LocalName)),
						"application/vnd.android.package-archive");
				ctx.startActivity(intent);
				mCore.getActivitiesManager().AppExit(ctx);
			} else {
				if (downloader == null) {
					downloader = new PackageDownloader();
					downloader.IsInstallAfterDownload = true;
				}

				// A running pre-download or background download only shows a toast, so a second
				// download never starts.
				if (IsDownloading()) {
					Toast.makeText(ctx, "正在下载中", Toast.LENGTH_SHORT).show();
				} else {
					downloader.Start(ctx);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean IsDownloading() {
		if (isPreDownloading || (downloader != null && downloader.IsRunning)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the stored package only when a strictly newer version is recorded.
	 */
	public boolean IsVersionDownload() {
		App app = App.instance;
		AppConfigManager.AppConfig config = app.getConfig();
		if (config.NewVersion != null && config.NewVersion.VersionCode > config.CurrentVersionCode) {
			return IsVersionDownload(config.NewVersion);
		} else {
			return false;
		}
	}

	// //////////////////////////////////////////////////////////////
	// 升级程序下载
	class PackageDownloader {
		/**
		 * IsRunning is set before the worker thread starts and cleared in its finally block, or in
		 * Start's catch if setup fails.
		 */
		public boolean IsInstallAfterDownload = false;
		public boolean IsRunning = false;
		NotificationManager manager;
		Notification notification;
		/**
		 * The same id is used for every notify and for the final cancel, so all updates replace
		 * one notification entry.
		 */
		static final int NOTIFICATION_ID = 20132015;

		@SuppressWarnings("deprecation")
		private void Init(Context context, AppConfigManager.AppConfig config) {
			String title = context.getString(R.string.app_name) + " " + config.NewVersion.VersionName;

			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notification == null) {
				notification = new Notification(R.drawable.umeng_push_notification_default_small_icon, title,
						System.currentTimeMillis());
			}

			// 设置进度条的布局
			RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			notification.contentView = v;

			// 设置点击事件
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
					AppUpdateDialog.class), 0);
			notification.contentIntent = contentIntent;

			manager.notify(NOTIFICATION_ID, notification);

			// 初始化进度条
			notification.contentView.setTextViewText(R.id.NotifyDownloadTitle, title);
			notification.contentView.setProgressBar(R.id.NotifyDownloadProgressbar, 100, 0, false);
		}

		/**
		 * The Handler binds to the looper of the thread that creates this downloader, so the
		 * worker thread's messages are handled there. Codes 0 to 100 are progress percentages, 101
		 * is a storage failure, 102 is any other failure, and 9999 (success) needs no action.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (notification == null) {
					return;
				}
				if (msg.what >= 0 && msg.what <= 100) {
					// 更新进度条
					notification.contentView.setProgressBar(R.id.NotifyDownloadProgressbar, 100, msg.what, false);
					manager.notify(NOTIFICATION_ID, notification);
				} else if (msg.what == 101) {
					Toast.makeText(App.instance, "SD卡已满或者不可用，请检查SD卡", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 102) {
					Toast.makeText(App.instance, "下载错误，请重试", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 9999) {
				}
			}
		};

		public void Start(final Context context) {
			IsRunning = true;

			AppConfigManager.AppConfig config = App.instance.getConfig();
			try {
				Init(context, config);

				// 启动新线程开始下载
				new Thread(new Runnable() {
					// The config is read again inside the thread. The download passes
					// isCheckConnect as false, so it also runs on mobile data.
					@Override
					public void run() {
						try {
							AppConfigManager.AppConfig config = App.instance.getConfig();
							// 设置下载标题
							String title = "正在下载 " + App.instance.getString(R.string.app_name) + " "
									+ config.NewVersion.VersionName;
							notification.contentView.setTextViewText(R.id.NotifyDownloadTitle, title);

							// 开始下载
							if (DownloadPackage(App.instance.getConfig().NewVersion, false, handler)) {
								Message msg = new Message();
								msg.what = 9999;
								handler.sendMessage(msg);

								// The package is installed only if it passes the same size and MD5
								// checks as IsVersionDownload.
								if (IsInstallAfterDownload && IsVersionDownload(config.NewVersion)) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(Uri.fromFile(new File(config.NewVersion.LocalPath
											+ config.NewVersion.LocalName)),
											"application/vnd.android.package-archive");
									App.instance.startActivity(intent);
									mCore.getActivitiesManager().AppExit(App.instance);
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 101;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 102;
							handler.sendMessage(msg);
						} finally {
							// Cancelling is posted to the handler so that it runs after any
							// progress messages already queued, and the notification does not
							// reappear.
							handler.post(new Runnable() {
								@Override
								public void run() {
									manager.cancel(NOTIFICATION_ID);
								}
							});
							IsRunning = false;
						}
					}
				}).start();

			} catch (Exception ex) {
				ex.printStackTrace();
				IsRunning = false;
			}
		}
	}
}
