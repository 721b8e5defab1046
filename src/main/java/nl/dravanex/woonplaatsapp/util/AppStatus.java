/*
 * Reports whether the device has a usable network connection through one shared instance.
 * getInstance stores the given context in a static field, while isOnline queries the system
 * connectivity service with the context passed to it.
 */
package nl.dravanex.woonplaatsapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AppStatus {
	
	private static AppStatus instance = new AppStatus();
	static Context context;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;

	public static AppStatus getInstance(Context ctx) {
		context = ctx;
		return instance;
	}

	public boolean isOnline(Context con) {
		
		try {
			connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			
			// A network counts only when it is both available and connected.
			connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
			
			return connected;

		} catch (Exception e) {
			Log.v("connectivity", e.toString());
		}
		// Reached only after an exception; the value from the previous successful call is
		// returned, or false if there was none.
		return connected;
	}
}
