/*
 * Stand-in for the Twitter Kit SDK: a Twitter account.
 */
package com.twitter.sdk.android.core.models;

public class User {
	public final String screenName;

	public User(String screenName) {
		this.screenName = screenName;
	}
}
