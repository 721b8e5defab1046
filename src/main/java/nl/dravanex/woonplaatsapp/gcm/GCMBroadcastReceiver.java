package nl.dravanex.woonplaatsapp.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import nl.dravanex.woonplaatsappassen.GCMIntentService;

/**
 * Receives the GCM message and hands it to GCMIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An explicit component, so the intent reaches GCMIntentService in this app's own package.
		intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
		// The wake lock is held until GCMIntentService calls completeWakefulIntent with this
		// intent.
		startWakefulService(context, intent);
	}
}
