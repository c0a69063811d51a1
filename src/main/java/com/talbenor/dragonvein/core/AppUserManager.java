/*
 * Tracks the logged-in user account and its profile sync with the server. The active account lives
 * in a static field shared by every instance. checkAutoLoginUserAccount restores it once from the
 * last user id kept in the app config. setLoginedActiveUserAccount stores or clears it and keeps
 * that config id and local storage in step, and activeUserLogout broadcasts the logout and closes
 * contact data. Download, upload and task-fetch methods start background threads that read the
 * active account and hand it to UserUtils; upload paths then refresh the info-complete percentage
 * through a blocking server call.
 */
package com.talbenor.dragonvein.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.app.UserAccount;
import com.talbenor.dragonvein.App;
import com.talbenor.dragonvein.GlobleConsts;
import com.talbenor.dragonvein.data.DVStorage;
import com.talbenor.dragonvein.libs.UserUtils;
import com.talbenor.libs.ChaoticUtil;
import com.talbenor.libs.Log;
import com.talbenor.net.RenmaiClient;
import com.talbenor.net.thrift.ServerError;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

public class AppUserManager extends AbstractManager {

	public final static String USER_GENDERTEXT_MALE = "男";
	public final static String USER_GENDERTEXT_FEMALE = "女";

	public final static short USER_GENDER_UNKNOWN = 0;
	public final static short USER_GENDER_MALE = 1;
	public final static short USER_GENDER_FEMALE = 2;

	/**
	 * Maps 2 to the female label and 1 to the male label; 0 or any other code gives an empty
	 * string.
	 */
	public static String getGender(short gender) {
		if (USER_GENDER_FEMALE == gender) {
			return USER_GENDERTEXT_FEMALE;
		}

		if (USER_GENDER_MALE == gender) {
			return USER_GENDERTEXT_MALE;
		}

		return "";
	}

	/**
	 * Accepts either the numeric strings "1"/"2" or the two labels. Null, empty or anything else
	 * stays USER_GENDER_UNKNOWN, e.g. "2" gives 2 and "M" gives 0.
	 */
	public static short getGender(String name) {
		short gender = USER_GENDER_UNKNOWN;

		if (!TextUtils.isEmpty(name)) {
			if (name.equals("1")) {
				gender = USER_GENDER_MALE;
			} else if (name.equals("2")) {
				gender = USER_GENDER_FEMALE;
			} else if (USER_GENDERTEXT_MALE.equals(name)) {
				gender = USER_GENDER_MALE;
			} else if (USER_GENDERTEXT_FEMALE.equals(name)) {
				gender = USER_GENDER_FEMALE;
			}
		}

		return gender;
	}

	public static final String LOGTAG = AppUserManager.class.getSimpleName();
	/**
	 * Static, so all managers see the same user; null means nobody is logged in.
	 */
	private static UserAccount mLoginedActiveUserAccount = null;

	public AppUserManager(ManagerFactory core) {
		super(core);
	}

	/**
	 * Created lazily by getUserTasks; getUserTask returns null until then.
	 */
	private List<UserAccount.UserTask> mUserTasks = null;

	public UserAccount newAccount() {
		return new UserAccount();
	}

	/**
	 * Tries auto-login on first access, but may still return null: with no stored account, and
	 * because the guard flag allows only one attempt, later calls just return null.
	 */
	public UserAccount ActiveUser() {
		if (mLoginedActiveUserAccount == null) {
			checkAutoLoginUserAccount();
		}

		return mLoginedActiveUserAccount;
	}

	public void activeUserLogout() {
		// Does nothing when nobody is logged in. Otherwise it broadcasts "com.user.logout", clears
		// the account (which also sets the saved last user id to 0), closes the contact database
		// and lets the contact manager clean up.
		if (mLoginedActiveUserAccount != null) {
			Log.d(LOGTAG + " activeUserLogout ");
			App.instance.sendBroadcast("com.user.logout", null);
			setLoginedActiveUserAccount(null);
			DVStorage.closeContactDB();
			App.core.getContactManager().doUserLogout();
		}
	}

	public String getAvatarOriginFileUrl() {
		// Fixed file names under GlobleConsts.ROOT_DIREC, so the same paths serve whichever user
		// is active.
		return GlobleConsts.ROOT_DIREC + "avatar_origin.jpg";
	}

	public String getAvatarThumbFileUrl() {
		return GlobleConsts.ROOT_DIREC + "avatar_thumb.jpg";
	}

	public String cameraSaveTempFileUrl() {
		return GlobleConsts.ROOT_DIREC + "avatar_camera.jpg";
	}

	/**
	 * Per-instance guard: 0 until the first auto-login attempt, then 1, and never reset here.
	 */
	int mCheckAutoLoginUserAccount = 0;

	public void checkAutoLoginUserAccount() {
		// The class-level lock stops two first callers from both loading and setting the account.
		synchronized (AppUserManager.class) {
			if (mLoginedActiveUserAccount == null && mCheckAutoLoginUserAccount == 0) {
				mCheckAutoLoginUserAccount = 1;
				Log.d(LOGTAG + " checkAutoLoginUserAccount ");
				HistoryUserAccount lastAccount = getLastLoginAccount();
				// A userId of 0 means no saved user; getLastLoginAccount already returns null in
				// that case.
				if (lastAccount != null && 0 != lastAccount.userId) {
					UserAccount account = DVStorage.loadUserAccount(lastAccount.userId);
					if (account != null) {
						// Only an account found in storage is promoted; this also rewrites
						// lastUserId and the saved profile.
						setLoginedActiveUserAccount(account);
					}
				}
			}
		}

	}

	public boolean isLogined() {
		return mLoginedActiveUserAccount != null;
	}

	// 也进行内部账号保存
	public
	void setLoginedActiveUserAccount(UserAccount account) {
		if (account != null) {
			Log.d(LOGTAG + " setLoginedActiveUserAccount 1:" + account.getUserId());
			// An account with id 0 or an empty token is ignored, and the current user stays as it
			// was.
			if (0 == account.getUserId() || TextUtils.isEmpty(account.token)) {
				// 错误帐号
			} else {
				// Only a switch to a different user id clears the old account object; setting the
				// same id again just swaps the reference.
				if (mLoginedActiveUserAccount != null &&  mLoginedActiveUserAccount.getUserId() != account.getUserId()) 
				{
					mLoginedActiveUserAccount.clear();
				}
				
					mLoginedActiveUserAccount = account;
					AppConfigManager.AppConfig config = App.instance.getConfig();
					if (config != null) {
						// Persisting lastUserId is what lets checkAutoLoginUserAccount restore
						// this user on the next start.
						config.lastUserId = mLoginedActiveUserAccount.getUserId();
						AppConfigManager.Save(config);
					}
					DVStorage.saveUserProfile2(account);
			}
		} else {
			Log.d(LOGTAG + " setLoginedActiveUserAccount 2");
			// A null argument logs out: the old account is cleared and lastUserId becomes 0, so no
			// auto-login follows.
			if (mLoginedActiveUserAccount != null) {
				mLoginedActiveUserAccount.clear();
			}
			mLoginedActiveUserAccount = null;
			AppConfigManager.AppConfig config = App.instance.getConfig();
			if (config != null) {
				config.lastUserId = 0;
				AppConfigManager.Save(config);
			}
		}
	}

	public class HistoryUserAccount {
		public String accountName = null;
		public long userId = 0;
	}

	public int getHistoryAccountCount() {
		return 0;
	}

	public HistoryUserAccount getHistoryAccount(int index) {
		return null;
	}

	/**
	 * Builds an entry from config.lastUserId alone; returns null when the config is missing or the
	 * id is 0.
	 */
	public HistoryUserAccount getLastLoginAccount() {
		AppConfigManager.AppConfig config = App.instance.getConfig();
		if (null != config && 0 != config.lastUserId) {
			HistoryUserAccount haut = new HistoryUserAccount();
			haut.userId = config.lastUserId;
			return haut;
		} else {
			return null;
		}
	}

	/**
	 * Serializes the account with Gson and writes it under a key built from its user id (user 42
	 * gives "42_userAccount") together with "profile"; get reads the same pair.
	 */
	public synchronized void save(Context context, UserAccount account) {
		Gson gson = new Gson();
		String accountJSON = gson.toJson(account);
		ChaoticUtil.writePrefValue(context, account.getUserId() + "_userAccount", "profile", accountJSON);
	}

	/**
	 * Reverses save: a missing or empty value returns null, otherwise Gson rebuilds the
	 * UserAccount.
	 */
	public UserAccount get(Context context, long userId) {
		UserAccount account = null;
		String accountJSON = ChaoticUtil.readPrefValue(context, userId + "_userAccount", "profile");
		if (!TextUtils.isEmpty(accountJSON)) {
			Gson gson = new Gson();
			account = gson.fromJson(accountJSON, new TypeToken<UserAccount>() {
			}.getType());
		}

		return account;
	}

	/**
	 * Avatar id of a download in progress; another call for the same id starts no thread until
	 * this is reset to null.
	 */
	private String mDownloadingAvatarId = null;

	public void downloadUserAvatar() {
		UserAccount account = ActiveUser();
		// Needs a logged-in user with a non-empty avatar id that is not already downloading.
		if (account != null && !TextUtils.isEmpty(account.avatarId) && !account.avatarId.equals(mDownloadingAvatarId)) {
			mDownloadingAvatarId = account.avatarId;

			Thread thread = new Thread() {
				@Override
				public void run() {
					// Re-reads the active user inside the thread; if nobody is logged in, the id
					// set above stays set.
					UserAccount account = AppUserManager.this.ActiveUser();
					if (account != null) {
						UserUtils userUtils = new UserUtils();
						Log.d(LOGTAG + " downloadUserAvatar begin");

						try {
							// Waits 10000 ms before downloading; an interrupt is printed and the
							// download still runs.
							sleep(10000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}

						userUtils.downloadUserAvatar(account);

						// Cleared once done so a later call can fetch this avatar id again.
						mDownloadingAvatarId = null;

						Log.d(LOGTAG + " downloadUserAvatar end");
					}
				}
			};

			thread.start();
		}
	}

	public void downloadUserProfiles() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Runs three fetches in order on one thread: infos, profiles, tags, each with a
				// null client argument.
				UserAccount account = AppUserManager.this.ActiveUser();
				if (account != null) {
					UserUtils userUtils = new UserUtils();

					Log.d(LOGTAG + " downloadUserProfiles begin");
					userUtils.downloadUserInfos(null, account);
					userUtils.downloadUserProfiles(null, account);
					userUtils.downloadUserTags(null, account);
					Log.d(LOGTAG + " downloadUserProfiles end");
				}
			}
		};

		thread.start();
	}

	public void uploadUserAllInfos() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				UserAccount account = AppUserManager.this.ActiveUser();
				if (account != null) {
					UserUtils userUtils = new UserUtils();

					Log.d(LOGTAG + "uploadUserProfiles begin");
					userUtils.uploadUserInfos(null, account);
					userUtils.uploadUserProfiles(null, account);
					// Runs after both uploads on the same thread, so the refreshed percent is
					// fetched after the new data has been sent.
					AppUserManager.this.syncRefreshUserInfoCompletePercent(null, account);

					Log.d(LOGTAG + "uploadUserProfiles end");
				}
			}
		};

		thread.start();
	}

	public void uploadUserMainInfos() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				UserAccount account = AppUserManager.this.ActiveUser();
				if (account != null) {
					UserUtils userUtils = new UserUtils();

					Log.d(LOGTAG + "uploadUserProfiles begin");
					userUtils.uploadUserInfos(null, account);
					// Same as uploadUserAllInfos but sends only the main infos before refreshing
					// the percent.
					AppUserManager.this.syncRefreshUserInfoCompletePercent(null, account);

					Log.d(LOGTAG + "uploadUserProfiles end");
				}
			}
		};

		thread.start();
	}

	public void uploadUserProfileInfos() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				UserAccount account = AppUserManager.this.ActiveUser();
				if (account != null) {
					UserUtils userUtils = new UserUtils();

					Log.d(LOGTAG + "uploadUserProfiles begin");

					// Sends only the profiles, then refreshes the percent.
					userUtils.uploadUserProfiles(null, account);
					AppUserManager.this.syncRefreshUserInfoCompletePercent(null, account);

					Log.d(LOGTAG + "uploadUserProfiles end");
				}
			}
		};

		thread.start();
	}

	public void uploadUserTagInfos() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				UserAccount account = AppUserManager.this.ActiveUser();
				if (account != null) {
					UserUtils userUtils = new UserUtils();

					Log.d(LOGTAG + "uploadUserProfiles begin");
					// Sends only tags; unlike the other uploads it does not refresh the completion
					// percent.
					userUtils.uploadUserTags(null, account);

					Log.d(LOGTAG + "uploadUserProfiles end");
				}
			}
		};

		thread.start();
	}

	/**
	 * Linear search by key; returns the first match. Returns null for a null or empty key, an
	 * uncreated list or no match.
	 */
	public UserAccount.UserTask getUserTask(String key) {
		if (mUserTasks == null) {
			return null;
		}

		if (!TextUtils.isEmpty(key)) {
			for (int i = 0; i < mUserTasks.size(); i++) {
				UserAccount.UserTask ut = mUserTasks.get(i);
				if (key.equals(ut.key)) {
					return ut;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the live list, so items added by callers become visible to getUserTask.
	 */
	public List<UserAccount.UserTask> getUserTasks() {
		if (mUserTasks == null) {
			mUserTasks = new ArrayList<UserAccount.UserTask>();
		}

		return mUserTasks;
	}

	public void getUserTasksFromServer() {
		Thread thread = new Thread() {
			public void run() {
				UserAccount account = AppUserManager.this.ActiveUser();
				if (account != null) {
					UserUtils userUtils = new UserUtils();
					Log.d(LOGTAG + " getUserTasksFromServer begin");
					// Fetches the tasks for the account on the new thread; the caller gets no
					// result or callback.
					userUtils.getUserTasksFromServer(null, account);
					Log.d(LOGTAG + " getUserTasksFromServer end");
				}
			}
		};

		thread.start();
	}

	// 同步方式

	public boolean syncRefreshUserInfoCompletePercent(RenmaiClient client, UserAccount account) {
		// Blocks on the server. A null client is created for the account; true only after the
		// percent is stored, while a null account, a failed client or a ServerError/TException
		// give false.
		boolean bo = false;
		if (account != null) {

			try {

				if (client == null) {
					client = App.core.getNet().CreateRenmaiClient(account);
				}

				if (client != null) {
					final int vale = client.GetInfoCompletePercent();

					// Stores the value on the account, then saves the profile so local storage
					// holds the same percent.
					account.infoCompletePercent = vale;
					DVStorage.saveUserProfile2(account);

					bo = true;
				}
			}
			catch (ServerError e) {
				e.printStackTrace();
			}
			catch (TException e) {
				e.printStackTrace();
			}

		}

		return bo;

	}

	// 异步
	public void refreshUserInfoCompletePercent() {

		// Runs the blocking refresh off the caller's thread; its boolean result is dropped.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				UserAccount account = App.ActiveUser();
				if (account != null) {
					syncRefreshUserInfoCompletePercent(null, account);
				}
			}
		});

		thread.start();
	}
}
