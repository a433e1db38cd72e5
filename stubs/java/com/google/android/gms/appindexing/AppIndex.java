/*
 * Stand-in for Google Play services' App Indexing entry point.
 */
package com.google.android.gms.appindexing;

public class AppIndex {
	public static final Object APP_INDEX_API = new Object();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
