package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad listener, written for this project: empty callbacks to override.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
