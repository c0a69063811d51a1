/*
 * Nothing is stored or sent here. The Umeng SDK keeps events and uploads them to its servers, so
 * in this stub flush and onKillProcess save nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent: with no analytics service here, each call
 * is written to the log.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static void log(String what, Object... args) {
		StringBuilder sb = new StringBuilder(what);
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		Log.d(TAG, sb.toString());
	}

	public static void onPause(Context context) {
		log("onPause", context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		log("onResume", context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		log("onEvent", eventId, label, acc);
	}

	public static void onEvent(Context context, String eventId, int acc) {
		log("onEvent", eventId, acc);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		log("onEvent", eventId, map);
	}

	public static void flush(Context context) {
		log("flush");
	}

	public static void onEventBegin(Context context, String eventId) {
		log("onEventBegin", eventId);
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		log("onEventBegin", eventId, label);
	}

	public static void onEventEnd(Context context, String eventId) {
		log("onEventEnd", eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		log("onEventEnd", eventId, label);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
		log("onEventValue", eventId, map, du);
	}

	public static void onKVEventBegin(Context context, String eventId, Map<String, String> map,
			String flag) {
		log("onKVEventBegin", eventId, map, flag);
	}

	public static void onKVEventEnd(Context context, String eventId, String flag) {
		log("onKVEventEnd", eventId, flag);
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess");
	}
}
