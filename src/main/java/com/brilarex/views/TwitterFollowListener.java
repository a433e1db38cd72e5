/*
 * Handles the accept button of the follow dialog by sending a follow request, authenticated with
 * the TwitterFragment's session, and reporting through TwitterFollowCallback.
 */
package com.brilarex.views;

import android.content.DialogInterface;

import com.brilarex.helpers.TwitterFollow;
import com.brilarex.views.EquipoActivity.TwitterFragment;

class TwitterFollowListener implements DialogInterface.OnClickListener {
	
	private final TwitterFragment fragment;
	
	TwitterFollowListener(TwitterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//follow account
		new TwitterFollow(fragment.twitterSession).getFollowService().create("scoreapp", null, true, new TwitterFollowCallback(fragment));
		dialog.dismiss();
	}
	
}
