/*
 * Wraps the Google Maps support fragment to adjust its built-in controls. When the view is
 * created, UiSettings enables every gesture and switches off the location and zoom buttons. Once
 * the view exists, the code walks the map's own view tree to move the location and zoom-out
 * buttons to the top edge. The order matters: the settings need the map set up by
 * super.onCreateView, and the layout changes need the view it returns.
 */
package nl.dravanex.woonplaatsapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;

public class MySupportMapFragment extends SupportMapFragment {

	private static final String TAG = MySupportMapFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.v(TAG, "In overridden onCreateView.");
		View v = super.onCreateView(inflater, container, savedInstanceState);
		Log.v(TAG, "Initialising map.");
		// Called after super.onCreateView, so getMap has a map to return.
		initMap();
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		resetButtons();
	}
	
	private void initMap() {
		GoogleMap map = this.getMap();
		UiSettings settings = map.getUiSettings();
		
		settings.setAllGesturesEnabled(true);
		settings.setMyLocationButtonEnabled(false);
		settings.setZoomControlsEnabled(false);
	}

	private void resetButtons() {
		
		// Relies on the map's internal layout: the first child of the first child of the root
		// holds the controls, and its second child is the group with the buttons. A different
		// layout would change which views these indexes reach.
		ViewGroup parent = ((ViewGroup) ((ViewGroup) ((ViewGroup) this
				.getView()).getChildAt(0)).getChildAt(0));
		// getChildAt returns null for an index past the end, so the check below skips all
		// repositioning when that group is absent.
		ViewGroup zoomControls = (ViewGroup) parent.getChildAt(1);
		
		if (zoomControls != null) {
			// myLocation button
			View myLocation = zoomControls.getChildAt(0);
			// Reuses the button's existing width and height and only replaces its positioning
			// rules.
			int locationButtonWidth = myLocation.getLayoutParams().width;
			int locationButtonHeight = myLocation.getLayoutParams().height;
			
			RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(locationButtonWidth, locationButtonHeight);
			
			// A fifth of the button width, e.g. 100 px wide gives a 20 px bottom margin.
			int buttonBottomMargin = locationButtonWidth/5;
			locationParams.setMargins(0, 0, 0, buttonBottomMargin);
			locationParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			locationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			myLocation.setLayoutParams(locationParams);
			// INVISIBLE rather than GONE, so the button still takes up its space in the relative
			// layout.
			myLocation.setVisibility(View.INVISIBLE);
			
			// Zoom out button
			View zoomOut = zoomControls.getChildAt(2);
			if (zoomOut != null) {
				int zoomOutWidth = zoomOut.getLayoutParams().width;
				int zoomOutHeight = zoomOut.getLayoutParams().height;
				RelativeLayout.LayoutParams zoomOutParams = new RelativeLayout.LayoutParams(zoomOutWidth, zoomOutHeight);
				zoomOutParams.setMargins(0, 0, 0, buttonBottomMargin);
				zoomOutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				zoomOutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				zoomOut.setLayoutParams(zoomOutParams);
			}
		}

	}

}
