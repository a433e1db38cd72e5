/*
 * Stand-in for the Twitter Kit SDK: the single entry point that holds the session manager.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
	private static final TwitterCore INSTANCE = new TwitterCore();
	private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

	public static TwitterCore getInstance() {
		return INSTANCE;
	}

	public SessionManager<TwitterSession> getSessionManager() {
		return sessionManager;
	}
}
