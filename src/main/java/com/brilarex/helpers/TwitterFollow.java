package com.brilarex.helpers;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

/**
 * Api client with the friendships service that follows an account for the signed-in user.
 */
public class TwitterFollow extends TwitterApiClient {

	public TwitterFollow(TwitterSession session) {
		super(session);
	}

	public FollowService getFollowService() {
		return getService(FollowService.class);
	}

	public interface FollowService {
		void create(String screen_name, String user_id, boolean follow, Callback<User> cb);
	}
}
