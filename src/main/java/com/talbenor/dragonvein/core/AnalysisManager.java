/*
 * Static pass-throughs that forward activity lifecycle points, counted and keyed events, timed
 * events, flush and process-exit calls to the Umeng MobclickAgent analytics SDK. Every reporting
 * method is static, so callers use it without a manager instance, and the instance itself holds
 * only the base state.
 */
package com.talbenor.dragonvein.core;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalysisManager extends AbstractManager {

	public AnalysisManager(ManagerFactory core) {
		super(core);
	}

	public static void addActivityOnCreateEvent(Activity activity) {
	}

	public static void addActivityOnPauseEvent(Activity activity) {
		// Forwarded from an activity's pause; paired with addActivityOnResumeEvent for the same
		// activity so the SDK can measure the time between them.
		MobclickAgent.onPause(activity);
	}

	public static void addActivityOnResumeEvent(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void addActivityOnDestroyEvent(Activity activity) {
	}

	public static void addActivityOnStartEvent(Activity activity) {
	}

	public static void addActivityOnStopEvent(Activity activity) {
	}

	public static void addEvent(Context context, String name, String label) {
		// The label is a single attribute value recorded with the event name.
		MobclickAgent.onEvent(context, name, label);
	}

	public static void addEvent(Context context, String name, String label, int acc) {
		// The int is passed to the SDK as the count for this event.
		MobclickAgent.onEvent(context, name, label, acc);
	}

	public static void addEvent(Context context, String name) {
		MobclickAgent.onEvent(context, name);
	}

	public static void addEvent(Context context, String name, Map<String, String> hash) {
		// Each key/value pair in the map is sent as an attribute of the one event.
		MobclickAgent.onEvent(context, name, hash);
	}

	public static void addEventDuration(Context context, String name, long duration) {
	}

	public static void addFlush(Context context) {
		MobclickAgent.flush(context);
	}

	public static void addEventBegin(Context context, String eventId) {
		// Starts timing an event; only addEventEnd with the same eventId closes it.
		MobclickAgent.onEventBegin(context, eventId);
	}

	public static void addEventBegin(Context context, String eventId, String primaryKey) {
		// The primaryKey tells apart concurrent timings of one eventId; the end call must pass the
		// same eventId and primaryKey.
		MobclickAgent.onEventBegin(context, eventId, primaryKey);
	}

	public static void addEventEnd(Context context, String eventId, String primaryKey) {
		MobclickAgent.onEventEnd(context, eventId, primaryKey);
	}

	public static void addEventEnd(Context context, String eventId) {
		MobclickAgent.onEventEnd(context, eventId);
	}

	public static void addEventValue(Context context, String eventId, Map<String, String> values, int du) {
		// Records the map of attributes together with the int value du in a single call.
		MobclickAgent.onEventValue(context, eventId, values, du);
	}

	public static void addKVEventBegin(Context context, String eventId, Map<String, String> values, String primaryKey) {
		// Keyed timing with attributes; closed only by addKVEventEnd with the same eventId and
		// primaryKey.
		MobclickAgent.onKVEventBegin(context, eventId, values, primaryKey);
	}

	public static void addKVEventEnd(Context context, String eventId, String primaryKey) {
		MobclickAgent.onKVEventEnd(context, eventId, primaryKey);
	}

	public static void addEvent(Context context, String eventId, int acc) {
		MobclickAgent.onEvent(context, eventId, acc);
	}

	public static void addOnKillProcess(Context context) {
		// Lets the SDK save pending data when the app ends its own process.
		MobclickAgent.onKillProcess(context);
	}

}
