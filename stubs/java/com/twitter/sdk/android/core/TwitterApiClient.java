/*
 * Stand-in for the Twitter Kit SDK's api client. No Twitter server can be reached here: a service
 * call answers its trailing Callback at once, with the User named by its first argument when a
 * session is given, and with a TwitterException without one.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

import java.lang.reflect.Proxy;

public class TwitterApiClient {
	private final TwitterSession session;

	public TwitterApiClient(TwitterSession session) {
		this.session = session;
	}

	@SuppressWarnings("unchecked")
	protected <T> T getService(Class<T> service) {
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
			Callback<User> callback = (Callback<User>) args[args.length - 1];
			if (session == null) callback.failure(new TwitterException("No session"));
			else callback.success(new Result<User>(new User((String) args[0])));
			return null;
		});
	}
}
