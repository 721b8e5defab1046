// Stand-in for Google Play services ads (doubleclick PublisherAdView): the real library and its
// ad service can't be had here. A plain view that serves no ad: loadAd reports, on the main
// thread, onAdLoaded and takes the first ad size, or onAdFailedToLoad when no ad unit id is set.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdSize[] adSizes = new AdSize[0];
	private AdListener adListener;
	private boolean destroyed = false;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Unlike the real view, nothing is fetched: any set unit id and size counts as loaded.
	 */
	public void loadAd(PublisherAdRequest request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				if (adUnitId == null || adUnitId.length() == 0 || adSizes.length == 0) {
					if (adListener != null) {
						adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
					}
					return;
				}
				float density = getResources().getDisplayMetrics().density;
				setMinimumWidth((int) (adSizes[0].getWidth() * density));
				setMinimumHeight((int) (adSizes[0].getHeight() * density));
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
	}
}
