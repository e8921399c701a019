package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request, written for this project: no ad network is asked, so a request
 * carries nothing.
 */
public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
