/*
 * Stand-in for the Twitter Kit SDK: the error a callback receives.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	public TwitterException(String message) {
		super(message);
	}
}
