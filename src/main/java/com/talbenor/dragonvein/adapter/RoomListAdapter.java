/*
 * Binds each group map's "group" value and each child map's "child" value to text1 of Android's
 * built-in expandable-group and one-line list item layouts. children.get(i) holds the rooms of
 * groups.get(i).
 */
package com.talbenor.dragonvein.adapter;

import android.app.Activity;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Chat rooms grouped by server: groups show "group", rooms show "child".
 */
public class RoomListAdapter extends SimpleExpandableListAdapter {

	public RoomListAdapter(List<Map<String, String>> groups,
			List<List<Map<String, String>>> children, Activity activity) {
		super(activity, groups, android.R.layout.simple_expandable_list_item_1,
				new String[] { "group" }, new int[] { android.R.id.text1 },
				children, android.R.layout.simple_list_item_1,
				new String[] { "child" }, new int[] { android.R.id.text1 });
	}
}
