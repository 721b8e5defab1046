/*
 * Shows a branded splash screen for one place, taken from the launching intent, while it prepares
 * the app and then hands over to setup or the main screen. onCreate stores the place, loads a
 * 300x250 banner, registers for push messages when Play services allow, checks connectivity and
 * clears the icon folder. It then either starts the countdown thread or, after setup, posts an
 * account authentication first. Background tasks report back through one shared Handler by message
 * code, and those replies refresh cached weather, fill the shared timeline list or show a sponsor
 * image. When the countdown ends, the thread opens setup, a notification detail screen or the main
 * screen, and finishes this one.
 */
package nl.dravanex.woonplaatsapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.activity.MainActivity;
import nl.dravanex.woonplaatsapp.activity.SetupActivity;
import nl.dravanex.woonplaatsapp.model.Woonplaats;
import nl.dravanex.woonplaatsapp.model.api.AccountAuthenticateRequestJSON;
import nl.dravanex.woonplaatsapp.model.api.InstallationTokenPushJSON;
import nl.dravanex.woonplaatsapp.model.api.InstallationUUIDRequestJSON;
import nl.dravanex.woonplaatsapp.model.api.MetadataResolutionJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.task.AccountsAuthenticateRegisterTask;
import nl.dravanex.woonplaatsapp.task.InstallationRegisterTask;
import nl.dravanex.woonplaatsapp.task.SponsorTask;
import nl.dravanex.woonplaatsapp.task.TimelineTask;
import nl.dravanex.woonplaatsapp.task.WeatherCurrentTask;
import nl.dravanex.woonplaatsapp.task.WeatherTask;
import nl.dravanex.woonplaatsapp.util.AppStatus;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;
import nl.dravanex.woonplaatsapp.util.DfpNdc;
import nl.dravanex.woonplaatsapp.util.DownloadFileFromURL;
import nl.dravanex.woonplaatsapp.util.FontsOverride;
import nl.dravanex.woonplaatsapp.util.LoggingAdListener;

public class SplashActivity extends Activity implements AppEventListener {
	protected PublisherAdView adView;
	private Context context;

	static final int REQ_CODE = 1;
	private TextView textSplash;

	private boolean hasSetupComplete = false;

	private RelativeLayout rlSplash;

	private SharedPreferences mPreferences;

	private Woonplaats mWoonplaats;
	private WeatherTask taskWeatherForecast;
	private WeatherCurrentTask taskWeatherCurrent;

	private TimelineTask timelineTask;

	private SponsorTask sponserTask;
	private ImageView imageSponsor;
	private Animation animationFadeIn;
	private Animation animationFadeOut;

	private static final String TAG = SplashActivity.class.getSimpleName();
	private AccountsAuthenticateRegisterTask accountRegisterTask;

	/**
	 * Only time spent while the activity is resumed counts toward this value. A notification in
	 * the intent lowers it to 500 in onCreate.
	 */
	protected int _splashTime = 3000; // splash display time in milliseconds

	/**
	 * Set in onResume and cleared in onPause. The splash thread reads it and stops counting while
	 * the screen is not in front, so a 3000 ms splash can take longer in wall time.
	 */
	protected boolean _active = false;

	private GoogleCloudMessaging gcm;
	/**
	 * Push registration ID. Empty means no valid ID is stored and a background registration is
	 * needed. The registration task also writes it from its background thread.
	 */
	String regid;

	private InstallationRegisterTask installationRegisterTask;
	private MetadataResolutionJSON metadataResolution = new MetadataResolutionJSON();
	/**
	 * Both values are filled from intent extras in onCreate, where getStringExtra may return null.
	 * That is why later checks test for null as well as for length.
	 */
	private String notificationMessage = "";
	private String notificationChannel = "";
	public AsyncTask<Void, Void, String> mTask;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Resume any paused ads.
		if (adView != null) {
			adView.resume();
		}

		// Lets the splash thread count waiting time again.
		_active = true;
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// Pause any active ads.
		if (adView != null) {
			adView.pause();
		}
		_active = false;

		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		// Destroy the ad if one is available.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tracker is fetched before the extras check but used only once the place is known,
		// because its app name is read through MainApplication after setWoonplaats.
		Tracker t = ((MainApplication) getApplication())
				.getTracker(MainApplication.TrackerName.APP_TRACKER);

		Bundle extras = getIntent().getExtras();

		if (extras == null) {
			Log.e(TAG, "Missing target app config, programming error");
			finish();
		} else {

			this.mWoonplaats = extras.getParcelable("woonplaats");

			if (mWoonplaats == null) {
				Log.e(TAG, "woonplaats object not found");
				finish();
			} else {

				MainApplication.setWoonplaats(this.mWoonplaats);

				t.setAppName(MainApplication.mWoonplaats.xHeader);

				t.setScreenName("SplashActivity");
				t.send(new HitBuilders.AppViewBuilder().build());

				notificationMessage = getIntent().getStringExtra(
						ApplicationConstants.kJSON_NOTIFICATION_MESSAGE);
				notificationChannel = getIntent().getStringExtra(
						ApplicationConstants.kJSON_NOTIFICATION_DATA);
				Log.d(TAG, String.format("Notification message: %s",
						notificationMessage));

				// A launch from a notification shortens the countdown from 3000 to 500 ms, which
				// is five 100 ms steps in the splash thread.
				if (notificationMessage != null
						&& notificationMessage.length() > 0) {
					this._splashTime = 500;
				}
				setContentView(R.layout.splash);

				// Create the adView.
				adView = new PublisherAdView(this);
				adView.setAdUnitId(DfpNdc.SPLASH_BANNER.adunitId);
				adView.setAdSizes(new AdSize(300, 250));
				// Ad events are reported to the shared handler, where code 13 hides this view.
				adView.setAdListener(new LoggingAdListener(handler));
				LinearLayout layoutAds = (LinearLayout) findViewById(R.id.mainLayoutAds);
				layoutAds.addView(adView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				// Create an ad request.
				PublisherAdRequest.Builder build = new PublisherAdRequest.Builder();

				// Start loading the ad.
				adView.loadAd(build.build());

				textSplash = (TextView) findViewById(R.id.textSplash);
				textSplash.setText(mWoonplaats.title);

				rlSplash = (RelativeLayout) findViewById(R.id.splash);
				rlSplash.setBackgroundResource(mWoonplaats.splashID);

				FontsOverride.setDefaultFont(this, "MONOSPACE",
						"fonts/roboto_light.ttf");
				FontsOverride.setDefaultFont(this, "DEFAULT",
						"fonts/roboto_regular.ttf");
				FontsOverride.setDefaultFont(this, "SANS_SERIF",
						"fonts/roboto_regular.ttf");

				// Must be set before the push registration below, whose background task reads this
				// field.
				this.context = getApplicationContext();

				mPreferences = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				// Chooses the path at the end of onCreate. Without completed setup the countdown
				// starts at once and leads to SetupActivity. With it, an account authentication is
				// posted first.
				hasSetupComplete = mPreferences
						.getBoolean(ApplicationConstants.SETUP_COMPLETE, false);

				imageSponsor = (ImageView) findViewById(R.id.imageSponsor);
				animationFadeIn = AnimationUtils.loadAnimation(this,
						R.anim.fadeing);
				animationFadeOut = AnimationUtils.loadAnimation(this,
						R.anim.fadeout);

				// When Play services are not available, no push registration is attempted.
				if (checkPlayServices()) {
					gcm = GoogleCloudMessaging.getInstance(this);
					regid = getRegistrationId(context);

					// An empty ID covers both cases: no stored ID, or one stored under another app
					// version.
					if (regid.isEmpty()) {
						registerInBackground();
					} else {
						Log.d(TAG, "regid " + regid);
					}
				}

				// When offline, the dialog's button finishes the activity, and neither the thread
				// nor the authentication is started.
				if (!AppStatus.getInstance(this).isOnline(this)) {
					doShowMessageFinish("De app heeft een werkende internet verbinding nodig.");
				} else {
					// delete files needed for icons
					File dir = new File(Environment
							.getExternalStorageDirectory()
							+ ApplicationConstants.DEFAULT_FOLDER);
					// The icon folder is wiped and recreated on every start that reaches this
					// point.
					SplashActivity.deleteDirectory(dir);

					// create dir if not exist
					if (!dir.exists())
						dir.mkdirs();

					// After setup the countdown thread is not started here. Message 6 on the
					// handler starts it instead.
					if (!hasSetupComplete) {
						splashTread.start();
					} else {
						accountsAuthenticate();
					}
				}

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// This request code is the detail screen opened from a notification. Once it returns, the
		// main screen follows.
		if (requestCode == ApplicationConstants.REQ_NOTIFICATION_SUCCES) {
			loadMainActivity();
		}
	}

	/**
	 * Opens the detail screen with the notification's channel string as reference key and an empty
	 * TimelineJSON as the detail object. When that screen returns, onActivityResult opens the main
	 * screen.
	 */
	private void startDetailNotification(String referenceKey) {
		// go to detail
		TimelineJSON selectedItem = new TimelineJSON();
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, referenceKey);
		intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, selectedItem);
		this.startActivityForResult(intent, ApplicationConstants.REQ_NOTIFICATION_SUCCES);
		openAnimationActivity();
	}

	protected void openAnimationActivity() {
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.nothing);
	}

	/**
	 * Deletes the tree under path depth first, removing files before the directory that holds
	 * them, and then deletes the path itself. Only the result of that last delete is returned, so
	 * the result is false when the path did not exist.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Called from the splash thread after setup. The handler's code 4 then calls showSponser,
	 * which reads this task's list.
	 */
	private void getTimeline() {
		// create task
		timelineTask = new TimelineTask(this, handler);
		try {
			timelineTask.setLoadMoreData(null);
			timelineTask.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Copies the auth token from the account task into MainApplication when every link of the
	 * chain is non-null. Otherwise the session auth is left unchanged.
	 */
	private void storeSessionAuth() {
		if (accountRegisterTask != null
				&& accountRegisterTask.getAccountAuthenticateResponseJSON() != null
				&& accountRegisterTask.getAccountAuthenticateResponseJSON().authToken != null) {
			MainApplication.setSessionAuth(accountRegisterTask
					.getAccountAuthenticateResponseJSON().authToken);
		}

	}

	/**
	 * Runs on the splash thread and requires a valid auth token to go on. With a notification
	 * message, the detail screen opens first and the main screen follows from onActivityResult.
	 * Without one, the main screen opens at once.
	 */
	private void loadMain() {

		if (accountRegisterTask != null
				&& accountRegisterTask.getAccountAuthenticateResponseJSON() != null
				&& accountRegisterTask.getAccountAuthenticateResponseJSON().authToken != null) {

			if (notificationMessage != null && notificationMessage.length() > 0) {
				startDetailNotification(notificationChannel);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.nothing);
			} else {
				loadMainActivity();
			}

		} else {
			// loadMain runs on the splash thread; the dialog is made on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doShowMessage("Geen geldige authenticatie token.");
				}
			});
		}

	}

	/**
	 * Finishing here removes the splash from the back stack, so Back from the main screen does not
	 * return to it.
	 */
	private void loadMainActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
		finish();
	}

	private void loadSetup() {
		Intent intent = new Intent(getApplicationContext(), SetupActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
		finish();
	}

	/**
	 * Returns true only when Play services report SUCCESS. For a recoverable error the resolution
	 * dialog is shown with request code 9000; for any other error the activity finishes. Both
	 * failing cases return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the stored push ID, or an empty string when none is stored or it was stored under a
	 * different versionCode. The default of Integer.MIN_VALUE makes a missing version count as a
	 * mismatch.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(ApplicationConstants.PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(ApplicationConstants.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * Returns the default preferences of the base context. This is the same store mPreferences
	 * reads, so sendRegistrationIdToBackend sees what storeRegistrationId writes.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	}

	/**
	 * Reads the versionCode of this package. A failed lookup of its own package is turned into a
	 * RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers with GCM off the UI thread. The ID is sent to the backend before it is stored,
	 * because sendRegistrationIdToBackend acts only while no ID is stored; storing first would
	 * skip the send. An IOException leaves nothing stored, so a later launch tries again.
	 */
	private void registerInBackground() {
		mTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = gcm.register(ApplicationConstants.getSenderId());
					msg = "Device registered, registration ID=" + regid;
					sendRegistrationIdToBackend(regid);

					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

			}
		};

		mTask.execute(null, null, null);
	}

	/**
	 * Acts only while no push ID is stored and the push flag is unset. The request carries the
	 * screen resolution as metadata and the token as its item, and the task replies through the
	 * shared handler.
	 */
	private void sendRegistrationIdToBackend(String regid) {
		if (mPreferences.getString(ApplicationConstants.PROPERTY_REG_ID, "").length() == 0
				&& mPreferences.getBoolean(ApplicationConstants.PROPERTY_PUSH_ID, false) == false) {

			installationRegisterTask = new InstallationRegisterTask(this,
					handler);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			metadataResolution.setScreenResolution(dm);

			try {
				InstallationUUIDRequestJSON dummyJSON = new InstallationUUIDRequestJSON();
				dummyJSON.item = new InstallationTokenPushJSON();

				dummyJSON.metadata.resolution = metadataResolution;
				dummyJSON.item.token = regid;
				installationRegisterTask.putData(dummyJSON);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
				handleError();
			}
		}
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(ApplicationConstants.PROPERTY_PUSH_ID, true);
		editor.putString(ApplicationConstants.PROPERTY_REG_ID, regId);
		editor.putInt(ApplicationConstants.PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously. This runs on the background registration thread, so the
		// blocking write does not hold up the UI.
		editor.commit();
		Log.d(TAG, "regid " + regId);
	}

	/**
	 * Finds a resource ID by reflection. It loads packageName.R, picks the nested class whose name
	 * part after '$' equals className, and reads the static int field name. For className
	 * "drawable" and name "icon" it reads R$drawable.icon. It returns 0 when the class or field is
	 * not found or any reflection step fails.
	 */
	private int getResourceIdByName(java.lang.String packageName,
			java.lang.String className, java.lang.String name) {
		int id = 0;
		try {
			Class<?> r = Class.forName(packageName + ".R");

			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Runs the countdown off the UI thread. A Thread can be started only once, and a second start
	 * throws IllegalThreadStateException, so onCreate and message 6 must not both start it.
	 */
	Thread splashTread = new Thread() {
		@Override
		public void run() {
			try {
				int waited = 0;
				storeSessionAuth();

				// With setup complete, the forecast and timeline requests go out and run alongside
				// the wait.
				if (!isFinishing() && hasSetupComplete) {
					getWeatherForecast();
					getTimeline();
				}

				if (!mPreferences.getBoolean("skipSplash", false)) {

					// Splash screen pause time
					while (!isFinishing() && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, but the thread still moves on to setup or main
				// unless the activity is finishing.
				if (!isFinishing()) {
					if (hasSetupComplete) {
						loadMain();
					} else {
						loadSetup();
					}
				}
				return;
			} catch (Throwable e) {
				// Any other failure also moves on before the error is rethrown, so the user still
				// leaves the splash.
				if (!isFinishing()) {
					if (hasSetupComplete) {
						loadMain();
					} else {
						loadSetup();
					}

					// thrown to ensure that exception is not swallowed
					throw e;
				}
				return;
			}

			// Normal end of the wait. Setup opens when it was never completed; otherwise loadMain
			// runs, which checks the auth token.
			if (!isFinishing()) {
				if (hasSetupComplete) {
					loadMain();
				} else {
					loadSetup();
				}
			}
		}
	};

	private void hideAdView() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	private void startThread() {
		splashTread.start();
	}

	/**
	 * Handles code 4 for two tasks. When the timeline task has a list, the shared timeline list
	 * and its paging values are rebuilt from it, missing source icons are downloaded and images
	 * are pre-cached. Otherwise a sponsor image, if there is one, replaces the shown picture with
	 * a fade out and fade in.
	 */
	private void showSponser() {
		if (this.timelineTask.getList() != null) {
			MainApplication.timeLineList.clear();
			MainApplication.isLastResult = this.timelineTask.getList().lastResult;
			MainApplication.loadMoreData.resultToken = this.timelineTask
					.getList().resultToken;

			// The list was just cleared, so the counter starts at 0.
			int iAdmobCounter = MainApplication.timeLineList.size();

			// The placeholder counter below advances for every element, including ones that are
			// not TimelineJSON and so are not added to the list.
			for (Object timeLineItem : this.timelineTask.getList().list) {
				if (timeLineItem instanceof TimelineJSON) {

					TimelineJSON item = (TimelineJSON) timeLineItem;
					MainApplication.timeLineList.add(item);

					// download icon
					File downloadSourceIcon = new File(Environment
							.getExternalStorageDirectory()
							+ "/woonplaatsapp/"
							+ item.source.getSourceIconFile());

					// An icon is fetched only when its file is not yet under /woonplaatsapp/ on
					// external storage.
					if (!downloadSourceIcon.exists()) {

						DownloadFileFromURL downloadFileFromurl = new DownloadFileFromURL();
						downloadFileFromurl.execute(item.source.icon,
								item.source.getSourceIconFile());
					}

					// pre cache images
					ImageLoader.getInstance().loadImage(item.image,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// no action
								}

							});
				}

				// Inserts an "admob" placeholder after every fourth real entry. The entry is counted
				// first, so counting from an empty list the check fires when the counter is 4, 9, 14
				// and so on, because the placeholder itself also bumps the counter, so positions 4,
				// 9, 14 of the list hold placeholders.
				iAdmobCounter++;
				if ((iAdmobCounter + 1) % 5 == 0) {
					TimelineJSON itemAdmob = new TimelineJSON();
					itemAdmob.layoutId = "admob";
					// MainApplication.iAdmob is not reset here, so placeholder keys keep counting
					// up across calls.
					itemAdmob.referenceKey = String
							.valueOf(MainApplication.iAdmob);
					MainApplication.timeLineList.add(itemAdmob);
					MainApplication.iAdmob++;
					iAdmobCounter++;
				}
			}

		} else if (sponserTask != null && sponserTask.getDataObject() != null) {
			final String sponsorUrl = sponserTask.getDataObject().image;

			if (sponsorUrl != null && sponsorUrl.length() > 0) {
				Animation.AnimationListener animListener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ImageLoader.getInstance().displayImage(sponsorUrl,
								imageSponsor);
						imageSponsor.startAnimation(animationFadeIn);
					}
				};

				imageSponsor.startAnimation(animationFadeOut);
				// When the fade-out ends, the listener loads the sponsor image and fades it in.
				animationFadeOut.setAnimationListener(animListener);
			}
		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so the Handler binds to the
	 * main looper. Every case therefore runs on the UI thread, even when the message comes from a
	 * task or the splash thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message codes come from the tasks and the ad listener that share this handler: 2
			// is the forecast, 3 is current weather, 4 is the timeline or sponsor, 6 starts the
			// splash countdown, 7 is ignored, and 13 hides the ad. Any other code is treated as an
			// error.
			switch (msg.what) {
			case 2:
				if (!isFinishing()) {
					refreshWeatherForecast();
				}

				break;
			case 3:
				if (!isFinishing()) {
					refreshWeather();
				}

				break;
			case 4:
				if (!isFinishing()) {
					showSponser();
				}
				break;
			case 6:
				if (!isFinishing()) {
					startThread();
				}
				break;
			case 7:
				break;
			case 13:

				if (!isFinishing()) {
					hideAdView();
				}
				break;
			default:
				handleError();

				// After the error handling, any managed dialog with id 0 is removed.
				removeDialog(0);
			}
		}
	};

	/**
	 * Code 3 copies the current weather into MainApplication when present. Otherwise the cached
	 * value is kept.
	 */
	public void refreshWeather() {
		if (this.taskWeatherCurrent != null
				&& this.taskWeatherCurrent.getDataObject() != null
				&& this.taskWeatherCurrent.getDataObject().weather != null) {
			MainApplication.weatherCurrent = this.taskWeatherCurrent
					.getDataObject().weather;
		}

	}

	/**
	 * Code 2 keeps only the first forecast day, then always starts the current-weather request,
	 * whose reply arrives as code 3. The two weather calls therefore run one after the other.
	 */
	public void refreshWeatherForecast() {
		if (this.taskWeatherForecast != null
				&& this.taskWeatherForecast.getDataObject() != null
				&& this.taskWeatherForecast.getDataObject().weather != null
				&& this.taskWeatherForecast.getDataObject().weather.forecast != null
				&& this.taskWeatherForecast.getDataObject().weather.forecast
						.size() > 0) {
			MainApplication.weatherForecastFirstDay = this.taskWeatherForecast
					.getDataObject().weather.forecast.get(0);
		}
		getDetailsWeather();
	}

	/**
	 * An account error leads to the setup dialog. An installation error shows nothing. Any other
	 * error shows a dialog whose button finishes the activity.
	 */
	private void handleError() {

		if (accountRegisterTask != null && accountRegisterTask.getError() != null) {
			doShowMessage(accountRegisterTask.getError().explanation);
		} else if (installationRegisterTask != null
				&& installationRegisterTask.getError() != null) {
			// no action
		} else {
			doShowMessageFinish("Er is een fout opgetreden.");
		}

	}

	/**
	 * Publishes the stored backend UUID, which is empty if none is stored, to MainApplication. It
	 * then posts an empty request, and the task reports back through the handler.
	 */
	private void accountsAuthenticate() {
		String accountId = mPreferences.getString(ApplicationConstants.BACKEND_UUID, "");
		MainApplication.setUuid(accountId);

		accountRegisterTask = new AccountsAuthenticateRegisterTask(this,
				handler);
		try {
			AccountAuthenticateRequestJSON dummyJSON = new AccountAuthenticateRequestJSON();
			accountRegisterTask.postData(dummyJSON);

		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());

			if (accountRegisterTask.getError() != null) {
				doShowMessage(accountRegisterTask.getError().explanation);
			}
		}
	}

	private void getWeatherForecast() {
		// Code 2 on the handler hands the reply to refreshWeatherForecast.
		taskWeatherForecast = new WeatherTask(SplashActivity.this, handler);

		try {
			taskWeatherForecast.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}

	}

	private void getDetailsWeather() {
		// Started from refreshWeatherForecast. Its reply arrives as code 3 and is read by
		// refreshWeather.
		taskWeatherCurrent = new WeatherCurrentTask(SplashActivity.this,
				handler);

		try {
			taskWeatherCurrent.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Shows a dialog with a fixed text about starting setup. Its button opens SetupActivity and
	 * finishes this activity.
	 */
	protected void doShowMessage(String message) {
		final Dialog dialog = new Dialog(this, R.style.myBackgroundStyle);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle(getText(R.string.app_name));
		TextView txt = (TextView) dialog.findViewById(R.id.txt);
		txt.setText("De app is niet correct geinstalleerd, setup proces zal gestart worden.");
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		// if button is clicked, start the setup
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSetup();
			}
		});

		dialog.show();
	}

	/**
	 * Shows the given message in the same dialog layout. The button finishes the activity without
	 * opening another screen.
	 */
	protected void doShowMessageFinish(String message) {
		final Dialog dialog = new Dialog(this, R.style.myBackgroundStyle);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle(getText(R.string.app_name));
		TextView txt = (TextView) dialog.findViewById(R.id.txt);
		txt.setText(message);
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		// if button is clicked, close the activity
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		dialog.show();
	}

	/** Called when an app event is received. */
	@Override
	public void onAppEvent(String name, String info) {
		// App events are only logged; nothing else reacts to them.
		String message = String.format("Received app event (%s, %s)", name,
				info);

		Log.d(TAG, message);
	}
}
