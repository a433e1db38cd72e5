/*
 * Stand-in for the Twitter Kit SDK (not served by any registry here): the callback that the
 * sign-in button and the api client answer.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
