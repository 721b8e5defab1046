package nl.dravanex.woonplaatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import nl.dravanex.woonplaatsapp.activity.MainActivity;
import nl.dravanex.woonplaatsapp.activity.SetupActivity;

/**
 * Runs the app under Robolectric as a phone would: starts the backend stand-in on loopback,
 * points the app at it, opens the launcher and follows the screens that the app opens itself.
 */
public final class AppDriver {
	/**
	 * One server per test JVM, shared by all tests.
	 */
	private static BackendServer backend;

	private AppDriver() {
	}

	/** The stand-in of this test JVM, started once; the app's API setting points at it. */
	public static synchronized BackendServer backend() throws Exception {
		// Port 0 lets the system choose a free port.
		if (backend == null) {
			backend = BackendServer.start(0);
		}
		// Set on every call, so a test that pointed the app elsewhere is pointed back here by the
		// next call.
		System.setProperty("woonplaatsapp.api.url", backend.baseUrl());
		return backend;
	}

	/** The API URL of a loopback server that answers every request with this status and body. */
	public static String answering(int status, String body) throws Exception {
		// Loopback only, on a free port; a backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// The context "/" answers every path, so any request under this API URL gets the fixed
		// reply.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1.0";
	}

	/** Opens the launcher as the home screen does, with the extras of the given intent. */
	public static Activity launch(Intent extras) throws Exception {
		// Ensures the server and the API setting exist before the app's first request.
		backend();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only the extras are copied; action and category stay those of the launcher.
		if (extras != null && extras.getExtras() != null) {
			intent.putExtras(extras.getExtras());
		}
		// setup() runs create, start and resume, as a real launch does.
		return Robolectric.buildActivity(nl.dravanex.woonplaatsappassen.SplashActivity.class, intent)
				.setup().get();
	}

	/**
	 * Lets the main looper and the app's background work run, opening each activity that the app
	 * starts, until one of the given class is in front or the time is up (then the last one
	 * opened is returned).
	 */
	public static Activity follow(Activity current, Class<? extends Activity> target, long timeoutMs)
			throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		Application app = RuntimeEnvironment.getApplication();
		// Checked first, so an activity that is already the target is returned at once.
		while (System.currentTimeMillis() < end && !target.isInstance(current)) {
			// Runs the work posted to the main looper, such as AsyncTask results.
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric queues started intents instead of opening them. Building each one
			// follows the chain from splash to setup to main.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = open(next);
			} else {
				// With nothing queued, the sleep gives background HTTP calls time to finish.
				Thread.sleep(50);
			}
		}
		return current;
	}

	/** Opens the activity that an intent names, as Android would on startActivity. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		// The intent must name a component; implicit intents such as share or view cannot be
		// opened here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * A first run as a user does it: on the setup screen (once the splash has stored its push
	 * registration id) types the address, presses the button and follows to the main screen.
	 */
	public static Activity setUp(String digits, String letters, String number) throws Exception {
		Activity setup = follow(launch(null), SetupActivity.class, 10000);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setup);
		// The empty default means no registration id has been stored yet. The button is pressed
		// after at most 5 s either way.
		for (long end = System.currentTimeMillis() + 5000; prefs.getString("registration_id", "").isEmpty()
				&& System.currentTimeMillis() < end;) {
			settle(50);
		}
		((EditText) setup.findViewById(R.id.editPostcodeCijfers)).setText(digits);
		((EditText) setup.findViewById(R.id.editPostcodeLetters)).setText(letters);
		((EditText) setup.findViewById(R.id.editHuisnummer)).setText(number);
		setup.findViewById(R.id.buttonSetup).performClick();
		// The setup's backend calls get up to 40 s to reach the main screen.
		return follow(setup, MainActivity.class, 40000);
	}

	/** Runs the main looper for a while, so that background tasks can report back. */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle runs whatever was posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
