/*
 * Stand-in for Google Play services' App Indexing: reporting a viewed page does nothing.
 */
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public class AppIndexApi {

	public void view(GoogleApiClient client, Activity activity, Uri appUri, String title, Uri webUrl, List<AppIndexingLink> outLinks) {
	}

	public void viewEnd(GoogleApiClient client, Activity activity, Uri appUri) {
	}

	public static class AppIndexingLink {
	}
}
