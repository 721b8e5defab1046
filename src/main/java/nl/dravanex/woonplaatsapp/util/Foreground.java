package nl.dravanex.woonplaatsapp.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops), from the activities' lifecycle.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	public interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	/**
	 * One instance per process, created by get.
	 */
	private static Foreground instance;

	/**
	 * A copy-on-write list lets a listener add or remove listeners while it is being called,
	 * without breaking the loop.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * The number of activities started and not yet stopped.
	 */
	private int started = 0;

	/**
	 * The first call registers the instance with the application of context.
	 */
	public static synchronized Foreground get(Context context) {
		// Registered only once; a second registration would count every start twice.
		if (instance == null) {
			instance = new Foreground();
			((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Only the step from 0 to 1 reports foreground. Going from A to B, B starts before A
		// stops, so the count goes 1, 2, 1 and no background is reported.
		if (started++ == 0) {
			for (Listener listener : listeners) {
				listener.onBecameForeground();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The guard keeps the count at zero or above when a stop has no counted start.
		if (started > 0 && --started == 0) {
			for (Listener listener : listeners) {
				listener.onBecameBackground();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
