package nl.dravanex.woonplaatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README: mvn -q test -Dtest=Start), not part of the test run: starts the
 * backend stand-in, opens the launcher and prints each screen that the app opens by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + AppDriver.backend().baseUrl());
		Activity screen = AppDriver.launch(null);
		print(screen);
		// follows the app until it opens no new screen for ten seconds
		long quiet = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < quiet) {
			// Runs the tasks posted to the main looper, so screens started from callbacks get
			// recorded before the check below.
			shadowOf(Looper.getMainLooper()).idle();
			// Each started intent is taken off the queue here, so every screen is opened and
			// printed once; intents without a component are skipped.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screen = AppDriver.open(next);
				print(screen);
				// Every new screen restarts the ten-second quiet window.
				quiet = System.currentTimeMillis() + 10000;
			} else {
				// Real time passes so work off the main thread can finish.
				Thread.sleep(50);
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			texts(dialog.getWindow().getDecorView());
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}
}
