// Stand-in for Google Play services analytics (Tracker): the real library and its service can't
// be had here. It keeps the values it is given and sends no hit anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String appName;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Sends nothing, unlike Google Analytics.
	 */
	public void send(Map<String, String> params) {
	}
}
