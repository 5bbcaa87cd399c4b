/*
 * Stand-in for the ads library's listener: the callbacks the app overrides. No ad is served, so
 * neither is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
