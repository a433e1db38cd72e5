package com.brilarex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brilarex.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Twitter sign-in: stores the session under the KEY_* names that the team screen reads.
 */
public class OAuthActivity extends Activity {

	public static final String KEY_TWITTER_AUTH = "twitter_auth";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_AUTH_TOKEN = "auth_token";
	public static final String KEY_AUTH_TOKEN_SECRET = "auth_token_secret";

	private TwitterLoginButton loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth);
		loginButton = (TwitterLoginButton) findViewById(R.id.tw_login_button);
		loginButton.setCallback(new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {
				TwitterSession session = result.data;
				getSharedPreferences(KEY_TWITTER_AUTH, Context.MODE_PRIVATE).edit()
						.putString(KEY_USER_ID, "" + session.getUserId())
						.putString(KEY_USER_NAME, session.getUserName())
						.putString(KEY_AUTH_TOKEN, session.getAuthToken().token)
						.putString(KEY_AUTH_TOKEN_SECRET, session.getAuthToken().secret)
						.commit();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void failure(TwitterException exception) {
				Toast.makeText(OAuthActivity.this, R.string.app_error_twitter_register, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loginButton.onActivityResult(requestCode, resultCode, data);
	}
}
