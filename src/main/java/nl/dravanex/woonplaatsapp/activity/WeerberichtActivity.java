/*
 * Shows the weather report screen. On creation it records an analytics screen view, sets up a
 * custom action bar titled "Weerbericht", hides the row of weather buttons and starts a
 * WeatherTask that is given this activity's handler. The handler reacts to code 2 by adding the
 * overview fragment built from the task's weather data, and to any other code by closing the
 * progress display. Tag-driven methods then swap the single fragment container between the
 * overview and today fragments with replace transactions on the back stack. The time-of-day
 * toggles only show a toast with the chosen name.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.fragment.WeerOverzichtFragment;
import nl.dravanex.woonplaatsapp.fragment.WeerVandaagFragment;
import nl.dravanex.woonplaatsapp.task.WeatherTask;

public class WeerberichtActivity extends BaseActivity {
	private static final String TAG = WeerberichtActivity.class.getSimpleName();

	private static final String STR_VANDAAG = "vandaag";

	private static final String STR_OVERZICHT = "overzicht";

	private static final String STR_MIDDAG = "middag";

	private static final String STR_AVOND = "avond";

	private static final String STR_NACHT = "nacht";

	private static final String STR_OCHTEND = "ochtend";
	
    /**
     * Shown by showVandaag; it is created up front, so the same instance is swapped back in each
     * time.
     */
    private Fragment vandaagWeer = new WeerVandaagFragment(); 
    /**
     * Stays a plain WeerOverzichtFragment unless loadDefaultFragment finds weather data, in which
     * case it is replaced by an instance built from that data.
     */
    private Fragment overzichtWeer = new WeerOverzichtFragment(); 
	private FrameLayout frameOverzicht;
	/**
	 * Set in getDetailsWeather; refreshGui loads the fragment only once this is non-null.
	 */
	private WeatherTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The following lines connect the Android App to the Google Analytics
		// code.
		Tracker t = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
		// The app name sent with hits is taken from the current place's xHeader.
		t.setAppName(MainApplication.getWoonplaats().xHeader);
		t.setScreenName("WeerberichtActivity");
		// One app-view hit is sent for each onCreate call.
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_weerbericht);
		frameOverzicht = (FrameLayout) findViewById(R.id.fragment_weer_bericht);
		// Set up the action bar.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("");
		// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only the custom-view flag
		// and leaves the other display options as set above.
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM, android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbarcustom);
		actionBarCustomTitle = (TextView) findViewById(R.id.actionBarCustomTitle);
		actionBarCustomTitle.setText("Weerbericht");

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutWeerButtons);
		// INVISIBLE rather than GONE hides the buttons but keeps their space in the layout.
		linearLayout.setVisibility(View.INVISIBLE);
		
		// The fetch starts last and returns nothing used here; the screen is filled only when the
		// handler later receives code 2.
		getDetailsWeather();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns true for every item, so every selection counts as handled; only the home (up)
		// button acts, and it behaves like back.
		switch (item.getItemId()) {
		case android.R.id.home:
            onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * Created as a field initialiser on the activity's thread, so handleMessage runs on the main
	 * thread where the fragment and dialog calls must be made.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {
				case 2:
					// The refresh is skipped when the activity is finishing, so no fragment is
					// added to a screen that is closing.
					if (!isFinishing()) {
						refreshGui();
					}
	
					break;
				// Every code other than 2 ends the loading state: the progress display is hidden
				// and dialog 0 is removed.
				default:
					hideProgress();
					removeDialog(0);
	
					break;
			}
		}
	};	
		
	// Sets correct values for controls of this screen
	private void refreshGui() {
		if (task != null) {
			loadDefaultFragment();
		}
	}
	
	private void getDetailsWeather() {
		task = new WeatherTask(this, handler);
		try {
			task.showProgress();
			task.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Falls back to the default overview fragment when the task has no data object or the data has
	 * no weather.
	 */
	private void loadDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if(task.getDataObject() != null) {
			if(task.getDataObject().weather != null) {
				overzichtWeer = WeerOverzichtFragment.newInstance(task.getDataObject().weather);
			}
		}
		ft.add(R.id.fragment_weer_bericht, overzichtWeer, STR_VANDAAG);
		// commit() is asynchronous, so findFragmentByTag may not see this fragment until the
		// transaction has run.
		ft.commit();
	}
	 
	private void showOverzicht() {
		try {	
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Switches only when the fragment tagged STR_VANDAAG is on screen; otherwise nothing
			// is committed, so repeated taps on the same choice do nothing.
			Fragment current = fm.findFragmentByTag(STR_VANDAAG);
			if (current != null && current.isVisible()) {
				ft.replace(R.id.fragment_weer_bericht, overzichtWeer, STR_OVERZICHT );
				// The back-stack entry lets the back button return to the fragment that was shown
				// before.
				ft.addToBackStack(null);
				ft.commit();
			}
			
		} catch (IllegalStateException e) {
		}
	}
	
	/**
	 * Mirror of showOverzicht: it acts only when the STR_OVERZICHT fragment is visible, and puts
	 * vandaagWeer back under the STR_VANDAAG tag.
	 */
	private void showVandaag() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentByTag(STR_OVERZICHT);
		if (current != null && current.isVisible()) {
			ft.replace(R.id.fragment_weer_bericht, vandaagWeer, STR_VANDAAG);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	public void onToggleButton(View view) {
	}

	/**
	 * Tags are compared ignoring case, so "Overzicht" selects the overview; unknown or null tags
	 * do nothing.
	 */
	public void toggleButton(String tag) {
		if (STR_OVERZICHT.equalsIgnoreCase(tag)) {
			showOverzicht();
		} else if (STR_VANDAAG.equalsIgnoreCase(tag)) {
			showVandaag();
		}
	}
	
	public void onToggleButtonVandaag(View view) {
		final ToggleButton clickedButton = (ToggleButton) view;

		RelativeLayout _viewPointContainer = (RelativeLayout) findViewById(R.id.layoutNameTopContent);
		// Makes the ToggleButtons in layoutNameTopContent act as a radio group: the clicked one is
		// checked and every other ToggleButton child is unchecked, while other children are left
		// alone.
		for (int i = 0; i < _viewPointContainer.getChildCount(); i++) {
			if (_viewPointContainer.getChildAt(i) instanceof ToggleButton) {
				final ToggleButton button = (ToggleButton) _viewPointContainer.getChildAt(i);
				button.setChecked(button == clickedButton);
			}
		}

		// The button's tag must be a String or null for this cast; it selects which toast is
		// shown.
		toggleButtonVandaag((String) clickedButton.getTag());
	}
	
	/**
	 * Tags outside the four times of day show no toast.
	 */
	public void toggleButtonVandaag(String tag) {
		if (STR_MIDDAG.equalsIgnoreCase(tag)) {
			Toast.makeText(WeerberichtActivity.this, STR_MIDDAG,Toast.LENGTH_SHORT).show();
		} else if (STR_AVOND.equalsIgnoreCase(tag)) {
			Toast.makeText(WeerberichtActivity.this, STR_AVOND, Toast.LENGTH_SHORT).show();
		} else if (STR_NACHT.equalsIgnoreCase(tag)) {
			Toast.makeText(WeerberichtActivity.this, STR_NACHT, Toast.LENGTH_SHORT).show();
		} else if (STR_OCHTEND.equalsIgnoreCase(tag)) {
			Toast.makeText(WeerberichtActivity.this, STR_OCHTEND, Toast.LENGTH_SHORT).show();
		} 
	}
	
}
