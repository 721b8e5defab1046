// Stand-in for Google Play services ads (doubleclick PublisherAdRequest): the real library is
// served by no registry here. A request carries nothing; the app builds it empty.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
