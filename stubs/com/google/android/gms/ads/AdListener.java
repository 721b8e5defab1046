// Stand-in for Google Play services ads (com.google.android.gms.ads.AdListener): the real library
// is served by no registry here. Only the events the stand-in ad view reports.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
