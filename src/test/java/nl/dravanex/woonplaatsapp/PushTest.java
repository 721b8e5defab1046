/*
 * Tests the app's GCM push handling under Robolectric. push() sends a broadcast shaped like a GCM
 * RECEIVE, builds the service that the app's receiver started and runs it until it stops itself.
 * The tests then check the resulting notification, the stored preferences, the Crouton and the
 * activities started. reset() clears pending Croutons and sets skipSplash; the notification test
 * removes it again so the splash screen shows before the detail.
 */
package nl.dravanex.woonplaatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.activity.MainActivity;
import nl.dravanex.woonplaatsapp.activity.SetupActivity;
import nl.dravanex.woonplaatsappassen.GCMIntentService;

/** Issue 6, J14: a GCM push, its notification, the in-app Crouton and the detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		Crouton.cancelAllCroutons();
		prefs().edit().putBoolean("skipSplash", true).commit();
	}

	/** J14: the notification of a pushed alarm opens the launcher, the alarm's detail, then the main screen. */
	@Test
	public void notificationOpensDetailThenMain() throws Exception {
		installed();
		push(null, "Brand", "Uitslaande brand", "a01");
		// The second test reads this same id after its second push, so a later push is expected to
		// take over the earlier notification.
		Notification note = shadowOf(notifications()).getNotification(GCMIntentService.NOTIFICATION_ID);
		// Applying the RemoteViews inflates the custom layout, so its texts and image can be read.
		View content = note.contentView.apply(app, null);
		assertEquals("Assen", text(content, R.id.notification_title));
		assertEquals("Uitslaande brand", text(content, R.id.notification_text));
		ImageView icon = (ImageView) content.findViewById(R.id.notification_image);
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// With a key, the title shown is Assen and the pushed t value is the text. Preferences
		// keep the key, the text shown and the title shown.
		assertEquals("a01 Uitslaande brand Assen", prefs().getString("notificationdata", "") + " "
				+ prefs().getString("notificationmessage", "") + " " + prefs().getString("notificationtitle", ""));

		// Removing skipSplash makes the notification's tap go through the splash screen.
		prefs().edit().remove("skipSplash").commit();
		Activity splash = AppDriver.follow(AppDriver.open(shadowOf(note.contentIntent).getSavedIntent()),
				SplashActivity.class, 5000);
		long shown = System.currentTimeMillis();
		Activity detail = AppDriver.follow(splash, DetailActivity.class, 10000);
		shown = System.currentTimeMillis() - shown;
		// The splash must stay at least 500 ms before the detail starts.
		assertTrue("splash shown " + shown + " ms", shown >= 500);
		// The splash starts the detail for a result with request code 2.
		assertEquals(2, shadowOf(splash).getNextStartedActivityForResult().requestCode);
		AppDriver.settle(500);
		assertEquals("Brand in schuur aan de Vaart", text(detail.getWindow().getDecorView(), R.id.textTitle));
		detail.finish();
		// The detail's OK result is handed to the splash by hand, after which the splash must go
		// on to the main screen.
		shadowOf(splash).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		assertTrue(AppDriver.follow(splash, MainActivity.class, 5000) instanceof MainActivity);
	}

	/**
	 * On an open screen (here setup's) the message shows as a Crouton; its tap opens the detail of
	 * the stored key, and without a key (pushed title and text kept as they are) it opens nothing.
	 */
	@Test
	public void croutonTapOpensStoredKey() throws Exception {
		// A launch with a null intent and no user set up ends at the setup screen.
		Activity screen = AppDriver.follow(AppDriver.launch(null), SetupActivity.class, 10000);
		push(null, "Markt", "Nieuwe markt", "n01");
		crouton(screen, "Nieuwe markt").performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("n01", opened.getStringExtra("referenceKey"));

		// Without a key, the pushed t and m values are shown unchanged as title and text.
		push(null, "Winkels zondag open", "Koopzondag", null);
		View content = shadowOf(notifications()).getNotification(GCMIntentService.NOTIFICATION_ID).contentView
				.apply(app, null);
		assertEquals("Koopzondag", text(content, R.id.notification_title));
		assertEquals("Winkels zondag open", text(content, R.id.notification_text));
		crouton(screen, "Winkels zondag open").performClick();
		// Tapping the Crouton of a push without a key starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A deleted-messages or send-error message posts, keeps and broadcasts nothing. */
	@Test
	public void otherMessageTypesPostNothing() throws Exception {
		push(GoogleCloudMessaging.MESSAGE_TYPE_DELETED, "Brand", "Uitslaande brand", "a01");
		push(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR, "Brand", "Uitslaande brand", "a01");
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertFalse(prefs().contains("notificationdata"));
		// Every broadcast the app sent is checked, so a single DISPLAY_MESSAGE action anywhere
		// fails the test.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse(sent.getAction().endsWith("DISPLAY_MESSAGE"));
		}
	}

	/** A new user's installation: setup from the launcher with 9401 AB, up to the main screen. */
	private void installed() throws Exception {
		// An empty house number is accepted, and setup still reaches the main screen.
		assertTrue(AppDriver.setUp("9401", "AB", "") instanceof MainActivity);
	}

	/** Delivers a push as Android does, then runs the service that the app's receiver started. */
	private void push(String type, String message, String title, String key) throws Exception {
		// A null message_type stands for an ordinary message; the other tests pass GCM's deleted
		// or send-error types.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", type)
				.putExtra("m", message).putExtra("t", title).putExtra("k", key));
		// Idling runs the receiver, which starts the service recorded by the shadow application.
		shadowOf(Looper.getMainLooper()).idle();
		GCMIntentService service = Robolectric
				.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
		// The service is polled for up to 5 seconds of wall time until it has stopped itself.
		long end = System.currentTimeMillis() + 5000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Crouton with the given text once it shows on the screen, as the view that takes the tap. */
	private static View crouton(Activity screen, String message) {
		View view = find(screen.getWindow().getDecorView(), message);
		// Up to 60 rounds of 500 ms of looper time are allowed for the Crouton to appear.
		for (int i = 0; view == null && i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			view = find(screen.getWindow().getDecorView(), message);
		}
		// The matching TextView may not take clicks itself, so the walk goes up to the nearest
		// ancestor with a click listener, or null if there is none.
		while (view != null && !view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static View find(View view, String message) {
		// The search is depth-first and returns the first match in child order.
		if (view instanceof TextView && message.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), message);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}
}
