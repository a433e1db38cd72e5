/*
 * Stand-in for the Twitter Kit SDK's sign-in button. No Twitter server can be reached here: a tap
 * signs in a local session, makes it the active one and reports it to the callback.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {
	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context) {
		this(context, null);
	}

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Twitter");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()), System.currentTimeMillis(), "usuario");
				TwitterCore.getInstance().getSessionManager().setActiveSession(session);
				if (callback != null) callback.success(new Result<TwitterSession>(session));
			}
		});
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
