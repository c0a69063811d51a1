package com.talbenor.dragonvein.data;

/**
 * Column names of the per-user database.
 */
public class DBConsts {

	public static class Columns_Feed {
		public static final String FEED_ID = "feed_id";
	}
}
