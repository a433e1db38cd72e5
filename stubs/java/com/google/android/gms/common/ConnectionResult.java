/*
 * Stand-in for Google Play services (the served library only works against the Play services
 * app, which no host here has): the status codes the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
