/*
 * Turns incoming GCM push messages into a status-bar notification. onHandleIntent acts only on
 * regular data messages: it reads the text, title and reference key extras and swaps title and
 * text when a key is present. It then passes the text to CommonUtilities.displayMessage, calls
 * sendNotification and stores key, text and title in the default shared preferences.
 * sendNotification uses isAppInForeground to pick the activity to open and posts a single
 * notification with a custom layout. At the end onHandleIntent releases the wake lock that
 * GCMBroadcastReceiver took when it started the service.
 */
package nl.dravanex.woonplaatsappassen;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.gcm.CommonUtilities;
import nl.dravanex.woonplaatsapp.gcm.GCMBroadcastReceiver;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();
    /**
     * Every notification is posted with this same id, so a new message replaces the one still
     * shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

    public GCMIntentService() {
        super("GcmIntentService");
        Log.i(TAG, "GCMIntentService starting");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

		String title = "";
		String message = "";
		String referenceKey = "";

		Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

		Log.i(TAG, "handle message " + messageType);
        // Send-error and deleted messages are dropped without a notification; only
        // MESSAGE_TYPE_MESSAGE is processed below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	// phase run (geen melding)
            }
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	// phase run (geen melding)

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // If it's a regular GCM message, do some work.
				try {
					// A missing "m" extra becomes an empty string so the null check before
					// sendNotification passes; the "t" title extra gets no such default.
					message = extras.getString("m");
					if(message == null) {
						message = "";
					}
				}
				catch (Exception je) {

				}
				finally {
					if(message == null) {
						message = "";
					}
				}
				title = extras.getString("t");
				try {
					referenceKey = extras.getString("k");
					if(referenceKey == null) {
						referenceKey = "";
					}
				}
				catch (Exception je) {

				}
				finally {
					if(referenceKey == null) {
						referenceKey = "";
					}
				}

				// With a reference key the pushed title becomes the body and the current
				// woonplaats title becomes the heading, e.g. t="Nieuwe vergunning", k="123" gives
				// the woonplaats title as heading and "Nieuwe vergunning" as body. If t is missing
				// here, message becomes null and nothing is notified or stored.
				if(referenceKey != null && referenceKey.length() > 0) {
					message = title;
					title = MainApplication.getWoonplaats().title;
				}

				// Post notification of received message.
                CommonUtilities.displayMessage(getApplicationContext(), message);

				if(message != null && referenceKey != null) {
                    // Reached without a key and without a "t" extra; the heading then falls back
                    // to this fixed name.
                    if(title == null) {
                        title = "Woonplaatsapp";
                    }
					sendNotification(title, message, referenceKey);

                    try {
                        // bewaar messages values
                        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor edit = mPreferences.edit();
                        edit.putString(ApplicationConstants.kJSON_NOTIFICATION_DATA, referenceKey);
                        edit.putString(ApplicationConstants.kJSON_NOTIFICATION_MESSAGE, message);
                        edit.putString(ApplicationConstants.kJSON_NOTIFICATION_TITLE, title);
                        edit.commit();
                    }
                    catch (Exception je){}
				}
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msgTitle, String msgText, String referenceKey) {
		Intent notificationIntent;
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// als app in foreground dan DetailActivity openen ipv opstarten
        if (!isAppInForeground(this)) {
			notificationIntent = new Intent(this, SplashActivity.class);
		}
		else {
            // The detail object is a new, empty TimelineJSON, so the reference key is the only
            // item-specific data DetailActivity receives.
            final TimelineJSON selectedItem = new TimelineJSON();

			notificationIntent = new Intent(this, DetailActivity.class);
	        notificationIntent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, referenceKey);
	        notificationIntent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, selectedItem);
		}

        // Whichever activity was chosen gets the key, text and title as extras.
        notificationIntent.putExtra(ApplicationConstants.kJSON_NOTIFICATION_DATA, referenceKey);
        notificationIntent.putExtra(ApplicationConstants.kJSON_NOTIFICATION_MESSAGE, msgText);
        notificationIntent.putExtra(ApplicationConstants.kJSON_NOTIFICATION_TITLE, msgTitle);

		// As a PendingIntent flag, this value is FLAG_CANCEL_CURRENT: the earlier pending intent is
		// cancelled, so the newest extras are used.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		        notificationIntent, 	Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification note = null;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).
                setSmallIcon(R.drawable.ic_launcher).
                setContentTitle(msgTitle).
                setStyle(new NotificationCompat.BigTextStyle().bigText(msgText)).
                setContentText(msgText);

        mBuilder.setContentIntent(contentIntent);
        // Build the notification.
        note = mBuilder.build();

		// Auto-cancel removes the notification when it is tapped; default vibration and sound are
		// added on top of the builder settings.
		note.flags |= Notification.FLAG_AUTO_CANCEL;
        note.defaults |= Notification.DEFAULT_VIBRATE;
		note.defaults |= Notification.DEFAULT_SOUND;

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        contentView.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.notification_title, msgTitle);
        contentView.setTextViewText(R.id.notification_text, msgText);

        // The custom layout replaces the builder's standard content view and shows the launcher
        // icon, title and text.
        note.contentView = contentView;

        mNotificationManager.notify(NOTIFICATION_ID, note);
        // Besides the notification, the text is broadcast under DISPLAY_MESSAGE_ACTION for any
        // receiver registered for it.
        Intent intent = new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION).putExtra(CommonUtilities.EXTRA_MESSAGE, msgText);
        sendBroadcast(intent);
    }

    /**
     * Only the single most recent task is requested. The app counts as foreground when that task's
     * top activity belongs to this package, compared case-insensitively; an empty task list means
     * background.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > task = am.getRunningTasks(1);
        if (task.isEmpty()) {
            return false;
        }
        return task.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
    }
    
}
