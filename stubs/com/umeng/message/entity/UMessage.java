package com.umeng.message.entity;

/**
 * Stand-in for the Umeng push SDK's UMessage: one push message, its title and its custom payload.
 */
public class UMessage {

	public String title;
	public String custom;
}
