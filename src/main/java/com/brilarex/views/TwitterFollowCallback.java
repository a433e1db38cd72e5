/*
 * Reports the result of a follow request to the user with a short toast, either success or
 * failure, shown with the activity of the TwitterFragment that asked. TwitterFollowListener
 * creates it and passes it to the follow service.
 */
package com.brilarex.views;

import android.widget.Toast;

import com.brilarex.R;
import com.brilarex.views.EquipoActivity.TwitterFragment;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

class TwitterFollowCallback extends Callback<User> {
	
	/**
	 * Supplies the context for the toasts; its activity must still be attached when the callback
	 * arrives.
	 */
	private final TwitterFragment fragment;
	
	TwitterFollowCallback(TwitterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void failure(TwitterException exception) {
		Toast.makeText(fragment.getActivity(), R.string.error_siguiendo_twitter, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void success(Result<User> result) {
		Toast.makeText(fragment.getActivity(), R.string.ok_siguiendo_twitter, Toast.LENGTH_SHORT).show();
	}
	
}
