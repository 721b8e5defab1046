/*
 * Base screen behaviour shared by the app's activities. onCreate sets a white window background,
 * turns off the action bar home button, registers a preference listener and builds a publisher ad
 * view that refreshAd later loads and onDestroy releases. Between onResume and onPause a broadcast
 * receiver turns each pushed message into a Crouton, and tapping it opens DetailActivity with the
 * notification key kept in preferences. The session token, uuid and Woonplaats held statically in
 * MainApplication are written to the instance-state bundle and put back on restore. Helpers post
 * Handler messages, show progress and message dialogs, and run the slide transitions used when
 * opening and leaving screens.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.gcm.CommonUtilities;
import nl.dravanex.woonplaatsapp.gcm.WakeLocker;
import nl.dravanex.woonplaatsapp.model.Woonplaats;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;
import nl.dravanex.woonplaatsapp.util.DfpNdc;
import nl.dravanex.woonplaatsapp.util.FontsOverride;
import nl.dravanex.woonplaatsapp.util.Foreground;

/**
 * Implementing AppEventListener lets ad app events reach onAppEvent, which only logs the name and
 * info pair.
 */
public class BaseActivity extends FragmentActivity implements AppEventListener {
	private static final String TAG = BaseActivity.class.getSimpleName();
	protected ActionBar actionBar;
	public ImageView actionBarCustomImage;
	public TextView actionBarCustomTitle;
	protected boolean isTouch = false;
	protected boolean _active = true;
	protected int _splashTime = 2000;
	protected SharedPreferences mPreferences;
	protected boolean isLandscope = false;
	protected int counterAdSize = 0;
	protected PublisherAdView adView;
	protected ProgressDialog progressDialog;
	public AsyncTask<Void, Void, Void> mTask;
	/**
	 * Added to Foreground in onCreate and removed in onDestroy; both callbacks only log the
	 * transition.
	 */
	Foreground.Listener myListener = new Foreground.Listener() {

		@Override
		public void onBecameForeground() {
			Log.i(TAG, "onBecameForeground");

		}

		@Override
		public void onBecameBackground() {
			Log.i(TAG, "onBecameBackground");

		}
	};
	/*
	 * preferences changes listener
	 */
	protected SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay paired with removeListener in onDestroy so the listener is not left registered
		// after this activity ends.
		Foreground.get(this).addListener(myListener);

		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		getWindow().setBackgroundDrawable(colorDrawable);

		// getActionBar returns null when the theme has no action bar, so the next two calls need a
		// theme that provides one.
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mPreferences.registerOnSharedPreferenceChangeListener(prefListener);

		// The ad view is only created and sized here; loading happens in refreshAd and release in
		// onDestroy.
		adView = new PublisherAdView(this);
		adView.setAdUnitId(DfpNdc.STANDARD_BANNER.adunitId);
		// The ad server may fill any of the three accepted sizes: 300x250, the standard banner, or
		// 320x100.
		adView.setAdSizes(new AdSize(300, 250), AdSize.BANNER, new AdSize(320, 100));

	}

	/*
	 * receive messages from gcm and display the notification
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Registered only while the activity is resumed, so a message is shown by whichever
		// subclass is in the foreground.
		@Override
		public void onReceive(Context context, Intent intent) {

			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			// make sure the phone will wake up on message
			WakeLocker.acquire(getApplicationContext());

			// The wake lock is acquired before this check and released after it, so it is released
			// even when the message extra is absent.
			if (newMessage != null) {

				// The click handler reads the reference key from preferences, not from this
				// intent, so it opens whatever key was stored under kJSON_NOTIFICATION_DATA.
				final Crouton crouton = Crouton.makeText(BaseActivity.this, newMessage, Style.INFO);

				crouton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Crouton.hide(crouton);

						String referenceKey = mPreferences.getString(ApplicationConstants.kJSON_NOTIFICATION_DATA, "");
						String textMessage = mPreferences.getString(ApplicationConstants.kJSON_NOTIFICATION_MESSAGE, "");

						// With the default "" the tap only hides the crouton and no detail screen
						// opens.
						if (referenceKey != null && referenceKey.length() > 0) {
							openDetailNotification(referenceKey);
						}
					}

				});
				crouton.show();

			}

			WakeLocker.release();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume registers again; the matching unregister happens in onPause.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the empty catch lets onPause finish anyway.
			unregisterReceiver(mHandleMessageReceiver);

		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Foreground.get(this).removeListener(myListener);
		if (adView != null)
			adView.destroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The static session values are put into the bundle before super, and
		// onRestoreInstanceState reads the same three keys back.
		String referenceSession = MainApplication.getSessionAuth();
		savedInstanceState.putString(ApplicationConstants.INTENT_REFERENCE_SESSION, referenceSession);

		String referenceUUID = MainApplication.getUuid();
		savedInstanceState.putString(ApplicationConstants.INTENT_REFERENCE_UUID, referenceUUID);

		Woonplaats woonplaats = MainApplication.getWoonplaats();
		savedInstanceState.putParcelable(ApplicationConstants.INTENT_REFERENCE_XHEADER, woonplaats);

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// getString returns null for a missing key, and that null is then stored in
		// MainApplication as is.
		String referenceSession = savedInstanceState.getString(ApplicationConstants.INTENT_REFERENCE_SESSION);
		MainApplication.setSessionAuth(referenceSession);
		String referenceUUID = savedInstanceState.getString(ApplicationConstants.INTENT_REFERENCE_UUID);
		MainApplication.setUuid(referenceUUID);

		Woonplaats woonplaats = savedInstanceState.getParcelable(ApplicationConstants.INTENT_REFERENCE_XHEADER);
		MainApplication.setWoonplaats(woonplaats);

		// override the default fonts
		FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/roboto_light.ttf");
		FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/roboto_regular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/roboto_regular.ttf");

		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientations other than these two leave isLandscope unchanged, whereas isLandscapeModus
        // resets it to false.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            isLandscope = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            isLandscope = false;

        }
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.button_none, menu);

		// Assumes R.menu.button_none holds at least one item; disabling it keeps the placeholder
		// from reacting to taps.
		MenuItem menuItem = menu.getItem(0);
		menuItem.setEnabled(false);

		return true;
	}

	/*
	 * Check if screen has landscape modus
	 */
	public boolean isLandscapeModus() {
		// Besides returning the orientation, this updates the isLandscope field; square or
		// undefined orientations count as not landscape.
		int screenOrientation = getResources().getConfiguration().orientation;

		// check screen orientation
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// code for portrait mode
			isLandscope = false;

		} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// code for landscape mode
			isLandscope = true;

		} else {
			isLandscope = false;

		}
		return isLandscope;
	}

	/*
	 * Default method receive message from Runnable threats
	 */
	protected void sendMessage(Handler mHandler, int what) {
		// obj stays null here, while sendMessageDone sets "retrieve" and sendMessageException sets
		// the error text, so a handler can tell the three apart by obj as well as by what.
		Message mMyMessage = new Message();
		mMyMessage.what = what;
		mHandler.sendMessage(mMyMessage);
	}

	/*
	 * send message back to UI Thread
	 */
	protected void sendMessageDone(Handler mHandler, int what) {
		// Example: sendMessageDone(h, 1) delivers what = 1 and obj = "retrieve" on the handler's
		// looper thread.
		Message mMyMessage = new Message();
		mMyMessage.what = what;
		mMyMessage.obj = "retrieve";
		mHandler.sendMessage(mMyMessage);
	}

	/*
	 * send message exception back to UI Thread
	 */
	protected void sendMessageException(Handler mHandler, int what, String errorObj) {
		Message mMyMessage = new Message();
		mMyMessage.what = what;
		mMyMessage.obj = errorObj;
		mHandler.sendMessage(mMyMessage);
	}

	/*
	 * dismiss progress
	 */
	protected void hideProgress() {

		// Does nothing before the first showProgress; the reference is not cleared after dismiss.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/*
	 * display progress
	 */
	protected void showProgress() {
		// Shows a dialog with an empty title and the title_setup text as its message, and keeps it
		// in progressDialog for hideProgress.
		progressDialog = ProgressDialog.show(this, "", getText(R.string.title_setup));
	}

	/*
	 * Start animation of two activities
	 */
	protected void openAnimationActivity() {
		// Called right after startActivity so the new screen slides in from the right while the
		// old one stays still.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.nothing);
	}

	/**
	 * show custom dialog messages
	 * 
	 * @param message
	 * @param title
	 */
	protected void doShowMessage(String message, String title) {

		// A null title falls back to the app name; the dialog returns no result and the button
		// only dismisses it.
		final Dialog dialog = new Dialog(BaseActivity.this, R.style.myBackgroundStyle);

		dialog.setContentView(R.layout.dialog);
		if (title != null) {
			dialog.setTitle(title);
		} else {
			dialog.setTitle(this.getText(R.string.app_name));
		}

		// set the custom dialog components - text and button
		TextView txt = (TextView) dialog.findViewById(R.id.txt);
		txt.setText(message);

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);

		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void openDetailNotification(String referenceKey) {
		// The detail screen gets the notification key plus a freshly constructed TimelineJSON.
		TimelineJSON detailObj = new TimelineJSON();

		Intent intent = new Intent(this, DetailActivity.class);

		intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, referenceKey);

		intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, detailObj);

		this.startActivity(intent);
		this.openAnimationActivity();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finish plus this transition makes the screen slide
		// out to the right, mirroring openAnimationActivity.
		this.finish();
		// run effect to the right
		overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_right);
	}

	@Override
	public void onAppEvent(String name, String info) {
		String logMessage = String.format("Received app event (%s, %s)", name, info);
		Log.d(TAG, logMessage);
	}

	/* Loads a new ad into the ad view. */
	public void refreshAd(View view) {
		// The View parameter gives this the signature of a layout onClick handler; each call
		// requests a new ad with a default request.
		if (adView != null) {

			// Initiate a generic request to load it with an ad.
			adView.loadAd(new PublisherAdRequest.Builder().build());

		}

	}

	protected void hideAdView() {
		if (adView != null) {
			// GONE also frees the space the ad view took in its layout, unlike INVISIBLE.
			adView.setVisibility(View.GONE);
		}
	}
}
