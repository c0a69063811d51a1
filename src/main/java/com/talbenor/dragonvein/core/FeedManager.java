/*
 * Stores the feed list with Gson as one JSON string under the key "feeds" in the private
 * preferences file "feeds". LoadFeeds always returns a list and never null, and saveFeeds
 * overwrites the whole stored list.
 */
package com.talbenor.dragonvein.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talbenor.dragonvein.entity.Feed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedManager extends AbstractManager {

	public FeedManager(ManagerFactory managerFactory) {
		super(managerFactory);
	}

	public List<Feed> LoadFeeds(Context context) {
		
		Gson gson = new Gson();
		String json = context.getSharedPreferences("feeds", Context.MODE_PRIVATE)
				.getString("feeds", "");
		List<Feed> list;
		if (TextUtils.isEmpty(json)) {
			list = new ArrayList<Feed>();
		} else {
			Type type = new TypeToken<List<Feed>>() {
			}.getType();
			list = gson.fromJson(json, type);

		}
		// Gson returns null for the JSON text "null", so this guard still yields an empty list.
		if (list == null)
			list = new ArrayList<Feed>();
		return list;
	}

	
	/**
	 * Synchronized on this manager instance, so concurrent saves are serialized; commit writes
	 * synchronously and its result is ignored.
	 */
	public synchronized void saveFeeds(Context context, List<Feed> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		SharedPreferences prf = context.getSharedPreferences("feeds",
				Context.MODE_PRIVATE);
		prf.edit().putString("feeds", json).commit();
	}
}
