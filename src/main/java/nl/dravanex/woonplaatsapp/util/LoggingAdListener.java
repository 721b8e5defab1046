package nl.dravanex.woonplaatsapp.util;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that logs the ad's events and sends message 13 (hide the ad) to its handler when
 * an ad fails to load.
 */
public class LoggingAdListener extends AdListener {

	private static final String TAG = LoggingAdListener.class.getSimpleName();
	/**
	 * Receives message 13 on each failed load.
	 */
	private final Handler handler;

	public LoggingAdListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onAdLoaded() {
		Log.d(TAG, "onAdLoaded");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d(TAG, String.format("onAdFailedToLoad (%d)", errorCode));
		// Sent with no data on every failed load; errorCode is only logged.
		handler.sendEmptyMessage(13);
	}
}
