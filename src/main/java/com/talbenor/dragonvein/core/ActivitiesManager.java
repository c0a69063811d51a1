package com.talbenor.dragonvein.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities (one list per process), so that AppExit can close them all.
 */
public class ActivitiesManager {

	private static ActivitiesManager mInstance = null;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	private ActivitiesManager() {
	}

	public static synchronized ActivitiesManager getActivitiesManager(ManagerFactory core) {
		if (mInstance == null) {
			mInstance = new ActivitiesManager();
		}
		return mInstance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/** Forgets the activity (called from its onDestroy). */
	public synchronized void finishActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/** Finishes every open activity, saves the analytics data and ends the process. */
	public void AppExit(Context context) {
		List<Activity> activities;
		synchronized (this) {
			activities = new ArrayList<Activity>(mActivities);
			mActivities.clear();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		AnalysisManager.addOnKillProcess(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
