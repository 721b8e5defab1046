/*
 * Drives the app's start and first-run setup under Robolectric, reading screens, dialogs, shared
 * preferences and the static fields of MainApplication after each step. Before each test, reset
 * makes the splash skip its wait, empties the static session, timeline and weather holders and
 * clears the uuid, so no test sees state left by another. The journey tests launch the app, follow
 * it to the splash or setup screen through AppDriver and check texts, dialogs and the next started
 * activity. The remaining tests check the postcode input rules, the error dialogs, a refused
 * connection and the registration challenge exchange. All waiting is done by polling loops with
 * wall-clock deadlines that idle the main looper or call AppDriver.settle.
 */
package nl.dravanex.woonplaatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.activity.MainActivity;
import nl.dravanex.woonplaatsapp.activity.SetupActivity;
import nl.dravanex.woonplaatsapp.model.api.ChallengeJSON;
import nl.dravanex.woonplaatsapp.model.api.ChallengeSolutionJSON;
import nl.dravanex.woonplaatsapp.model.api.WeatherCurrentDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.WeatherDayJSON;
import nl.dravanex.woonplaatsapp.services.ApiRequest;
import nl.dravanex.woonplaatsapp.services.GetRequestTask;
import nl.dravanex.woonplaatsapp.services.OnResultListener;
import nl.dravanex.woonplaatsapp.task.InstallationRegisterTask;
import nl.dravanex.woonplaatsapp.util.RegisterChallenge;

/** Issue 4: start (J1), offline start (J2), first-run setup (J3), returning start (J4), push registration (J13). */
@RunWith(RobolectricTestRunner.class)
public class StartSetupTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void reset() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// With skipSplash true the splash does not wait its time; j4 sets it back to false to test
		// that wait.
		prefs.edit().putBoolean("skipSplash", true).commit();
		newProcess();
		// The uuid is cleared only here, not in newProcess, so the restart simulated in j4 keeps
		// the uuid set up before it.
		MainApplication.setUuid(null);
	}

	/** What a new process of the app starts with. */
	private static void newProcess() {
		// Puts empty holders in place of the fetched ones, so the later checks that the timeline
		// is filled and dates are set pass only if the start fetches them again.
		MainApplication.setSessionAuth(null);
		MainApplication.timeLineList.clear();
		MainApplication.weatherCurrent = new WeatherCurrentDetailJSON();
		MainApplication.weatherForecastFirstDay = new WeatherDayJSON();
	}

	@Test
	public void j1StartShowsTheSplashThenSetupOnAFirstRun() throws Exception {
		Activity splash = AppDriver.follow(AppDriver.launch(null), SplashActivity.class, 5000);
		assertEquals("Assen", text(splash.findViewById(R.id.textSplash)));
		assertNotNull(splash.findViewById(R.id.splash).getBackground());
		assertTrue(((ViewGroup) splash.findViewById(R.id.mainLayoutAds)).getChildAt(0) instanceof PublisherAdView);
		Activity setup = AppDriver.follow(splash, SetupActivity.class, 5000);
		assertTrue(setup instanceof SetupActivity);
		assertEquals("Assen", text(setup.findViewById(R.id.textTitleWoonplaatsApp)));
	}

	@Test
	public void j2OfflineStartShowsTheDialogWhoseButtonClosesTheApp() throws Exception {
		// A null active network makes the ConnectivityManager report no connection, so the splash
		// shows the offline dialog instead of opening the next screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = AppDriver.follow(AppDriver.launch(null), SplashActivity.class, 5000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("De app heeft een werkende internet verbinding nodig.", text(dialog.findViewById(R.id.txt)));
		dialog.findViewById(R.id.dialogButton).performClick();
		assertTrue(splash.isFinishing());
		// Waiting 300 ms before looking shows that no screen is opened after the dialog closes the
		// splash.
		AppDriver.settle(300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void j3SetupRunsTheChainToTheMainScreen() throws Exception {
		// The three arguments are postcode digits, postcode letters and house number; the chain
		// must end on the main screen.
		assertTrue(AppDriver.setUp("9401", "AB", "12") instanceof MainActivity);
		assertTrue(prefs.getBoolean("setup_complete", false));
		String[] held = AppDriver.backend().installation(prefs.getString("backend_uuid", null));
		assertEquals(prefs.getString("registration_id", null), held[0]);
		// The postcode is held joined: "9401" and "AB" give "9401AB".
		assertEquals("9401AB", held[1]);
		assertEquals("12", held[2]);
		assertNotEquals("", MainApplication.weatherForecastFirstDay.datum);
	}

	@Test
	public void j4ReturningStartAuthenticatesPrefetchesAndOpensTheMainScreen() throws Exception {
		AppDriver.setUp("9402", "CD", "3");
		// Kept so that 199 can show the returning start got a new session instead of reusing this
		// one.
		String setupSession = MainApplication.getSessionAuth();
		newProcess();
		prefs.edit().putBoolean("skipSplash", false).commit();
		AppDriver.follow(AppDriver.launch(null), SplashActivity.class, 5000);
		// the splash waits its time, prefetching, before it opens the main screen
		Intent next = null;
		// Polls every 50 ms for up to 10 s, idling the main looper each time so work the splash
		// posted can run, until an activity is started.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(prefs.getString("backend_uuid", null), MainApplication.getUuid());
		assertNotNull(MainApplication.getSessionAuth());
		assertNotEquals(setupSession, MainApplication.getSessionAuth());
		assertFalse(MainApplication.timeLineList.isEmpty());
		assertNotEquals("", MainApplication.weatherForecastFirstDay.datum);
		assertNotEquals("", MainApplication.weatherCurrent.current.datum);
		// Opening the intent shows the main screen can be built from the state prefetched by the
		// splash.
		assertTrue(AppDriver.open(next) instanceof MainActivity);
	}

	@Test
	public void j13SplashStoresTheRegistrationIdWithTheAppVersionOnce() throws Exception {
		// Nothing is set up yet, so the first launch ends on the setup screen.
		AppDriver.follow(AppDriver.launch(null), SetupActivity.class, 5000);
		String regid = waitForRegistrationId();
		assertFalse(regid.isEmpty());
		// The stored appVersion must equal the package's versionCode for the registration id to be
		// tied to this version.
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, prefs.getInt("appVersion", 0));
		// A second launch with the same version must keep the same registration id as the first.
		AppDriver.follow(AppDriver.launch(null), SetupActivity.class, 5000);
		AppDriver.settle(500);
		assertEquals(regid, prefs.getString("registration_id", ""));
		// the first splash's send comes before any installation exists: refused (401), shown to no one
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- rules and error paths ----

	@Test
	public void setupButtonNeedsFourDigitsAndTwoLettersAndAnInvalidCodeSendsNothing() throws Exception {
		Activity setup = AppDriver.follow(AppDriver.launch(null), SetupActivity.class, 5000);
		View button = setup.findViewById(R.id.buttonSetup);
		EditText digits = (EditText) setup.findViewById(R.id.editPostcodeCijfers);
		EditText letters = (EditText) setup.findViewById(R.id.editPostcodeLetters);
		assertFalse(button.isEnabled());
		// typed one field at a time: {field, text, button enabled after it}
		Object[][] steps = {{letters, "AB", false}, {digits, "0123", true}, {digits, "01234", false}, {digits, "0123", true},
				{letters, "ABC", false}, {digits, "0123", false}, {letters, "AB", true}};
		for (Object[] step : steps) {
			((EditText) step[0]).setText((String) step[1]);
			assertEquals("after " + step[1], step[2], button.isEnabled());
		}
		// "0123" passes the button's length rule but is refused on click: the error is set on the
		// digits field and no dialog, screen or backend_uuid follows.
		button.performClick();
		AppDriver.settle(500);
		assertEquals(setup.getString(R.string.message_ongeldige_postcode), digits.getError().toString());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", prefs.getString("backend_uuid", ""));
	}

	@Test
	public void anUnknownInstallationShowsTheDialogThatLeadsToSetup() throws Exception {
		// setup_complete with a uuid that no installation has makes the start take the returning
		// path and fail to authenticate.
		prefs.edit().putBoolean("setup_complete", true).putString("backend_uuid", "onbekend").commit();
		AppDriver.follow(AppDriver.launch(null), SplashActivity.class, 5000);
		AppDriver.settle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("De app is niet correct geinstalleerd, setup proces zal gestart worden.", text(dialog.findViewById(R.id.txt)));
		dialog.findViewById(R.id.dialogButton).performClick();
		assertEquals(SetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A backend that answers no token and no timeline ("null"): the dialog that leads to setup, made on the UI thread. */
	@Test
	public void anAnswerWithoutTokenOrTimelineShowsTheDialogThatLeadsToSetup() throws Exception {
		prefs.edit().putBoolean("setup_complete", true).putString("backend_uuid", "bekend").commit();
		// The property is set to the address AppDriver.answering gives for a server that answers
		// status 200 with the body null.
		System.setProperty("woonplaatsapp.api.url", AppDriver.answering(200, "null"));
		Activity splash = AppDriver.follow(Robolectric.buildActivity(nl.dravanex.woonplaatsappassen.SplashActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get(), SplashActivity.class, 5000);
		AppDriver.settle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("De app is niet correct geinstalleerd, setup proces zal gestart worden.", text(dialog.findViewById(R.id.txt)));
		// The splash stays open while the dialog waits for its button.
		assertFalse(splash.isFinishing());
	}

	/** A request that can't connect hands its cause to the listener. */
	@Test
	public void aRequestThatCannotConnectReportsItsCause() throws Exception {
		Activity setup = AppDriver.follow(AppDriver.launch(null), SetupActivity.class, 5000);
		// Binding to port 0 picks a free loopback port; closing the socket leaves nothing
		// listening there, so the connect is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		GetRequestTask request = new GetRequestTask(setup, "http://127.0.0.1:" + closed.getLocalPort() + "/api/v1.0", "",
				ApiRequest.ApiAction.ACTION_WEATHER_CURRENT);
		// A one-element array lets the anonymous listener hand back its result, since it can only
		// capture effectively final locals.
		final String[] result = new String[1];
		request.setOnResultListener(new OnResultListener() {
			@Override
			public void onSuccess(ApiRequest.ApiAction action, Object response) {
				result[0] = "success " + response;
			}

			@Override
			public void onError(String error) {
				result[0] = "error " + error;
			}
		});
		request.execute();
		// Settles in 50 ms steps until the listener has written a result or 10 s have passed.
		for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end;) {
			AppDriver.settle(50);
		}
		assertTrue(result[0], result[0].startsWith("error ") && result[0].contains("Connection refused"));
	}

	@Test
	public void theStandInRefusesAWrongSolutionWithItsExplanationAndTakesRegisterChallengesOne() throws Exception {
		Activity setup = AppDriver.follow(AppDriver.launch(null), SetupActivity.class, 5000);
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		InstallationRegisterTask task = new InstallationRegisterTask(setup, handler);
		// getData fetches the challenge; the first message the handler gets must carry what 4.
		task.getData();
		await(messages, 1);
		assertEquals(4, (int) messages.get(0));
		ChallengeJSON challenge = task.getObject();
		RegisterChallenge solver = new RegisterChallenge();
		solver.doCalculation(challenge);
		ChallengeSolutionJSON solution = new ChallengeSolutionJSON();
		solution.challenge = challenge.challenge;
		// Dropping the first character and appending "x" keeps the length but changes the text, so
		// "abc" becomes "bcx" and the solution no longer matches.
		solution.solution = solver.getSollution().substring(1) + "x";
		task.postData(solution);
		await(messages, 2);
		assertEquals(1, (int) messages.get(1));
		assertEquals("De oplossing van de uitdaging klopt niet.", task.getError().explanation);
		// The same challenge is posted again, now with the solver's own answer, so a challenge
		// must still be accepted after a wrong solution.
		solution.solution = solver.getSollution();
		task.postData(solution);
		await(messages, 3);
		assertEquals(5, (int) messages.get(2));
		// The uuid the task received must name an installation the backend now holds.
		assertNotNull(AppDriver.backend().installation(task.getAccountUUIDObject().uuid));
	}

	// ---- helpers ----

	private String waitForRegistrationId() throws Exception {
		// Polls for up to 5 s; gives "" when no registration id was stored by then.
		for (long end = System.currentTimeMillis() + 5000; prefs.getString("registration_id", "").isEmpty()
				&& System.currentTimeMillis() < end;) {
			AppDriver.settle(50);
		}
		return prefs.getString("registration_id", "");
	}

	/**
	 * Settles in 50 ms steps until count messages have arrived or 10 s have passed; the exact
	 * count is then asserted, so a message too many fails as well as one too few.
	 */
	private static void await(List<Integer> messages, int count) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; messages.size() < count && System.currentTimeMillis() < end;) {
			AppDriver.settle(50);
		}
		assertEquals(count, messages.size());
	}

	/**
	 * Throws ClassCastException when the view is not a TextView, and NullPointerException when it
	 * is null.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
