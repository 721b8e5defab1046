/*
 * Shows the publications of the map list as markers, with a channel filter. onCreate reads the
 * optional detail, adds its marker and moves the camera to it, then starts MapsTask with the
 * handler. When refreshGui is called through the handler, it adds the other entries. The filter
 * adapter posts channels to the same handler. markerLayouts ties each marker to its layoutId, so
 * that showChannel can switch a channel's markers on and off.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.adapter.MapFilterViewAdapter;
import nl.dravanex.woonplaatsapp.fragment.MySupportMapFragment;
import nl.dravanex.woonplaatsapp.model.api.ChannelJSON;
import nl.dravanex.woonplaatsapp.model.api.GeoLocationJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.DetailJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.MapJSON;
import nl.dravanex.woonplaatsapp.task.MapsTask;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * The publications of the map list as markers with their channel's map icon, and a channel filter.
 * Opened from a detail (extras referenceKey, detailObj) it shows that item's place.
 */
public class MapActivity extends BaseActivity {

	private static final String TAG = MapActivity.class.getSimpleName();

	/**
	 * When null, the camera zooms to 12 and goes to the first entry; when set, it zooms to 15 and
	 * goes to that entry.
	 */
	private String referenceKey;
	private DetailJSON currentItem;
	private MapsTask task;
	private GoogleMap map;
	/**
	 * Set by moveTo. Once it is set, refreshGui no longer moves the camera, so the first place
	 * chosen keeps the view.
	 */
	private LatLng focus;
	/** The layout-id of each marker, to find a channel's markers */
	private Map<Marker, String> markerLayouts = new HashMap<Marker, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Start tracking */
		Tracker t = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
		t.setAppName(MainApplication.getWoonplaats().xHeader);
		t.setScreenName("MapActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		referenceKey = getIntent().getStringExtra(ApplicationConstants.INTENT_REFERENCE_KEY);
		currentItem = (DetailJSON) getIntent().getSerializableExtra(ApplicationConstants.INTENT_DETAIL_OBJ);

		setContentView(R.layout.activity_maps);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("");
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM, android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbarcustom);
		actionBarCustomTitle = (TextView) findViewById(R.id.actionBarCustomTitle);
		actionBarCustomTitle.setText("Kaart");

		map = ((MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		ListView listFilter = (ListView) findViewById(R.id.listFilter);
		// The filter rows are a copy of channelsList as it is now; channels added to the list
		// later get no row.
		listFilter.setAdapter(new MapFilterViewAdapter(this, R.layout.listentry_map_filter_item,
				new ArrayList<Object>(MainApplication.channelsList), handler));

		// the item of the detail first, the map list leaves it out
		if (currentItem != null) {
			// The detail's marker is added first and the camera is set on it; its geolocation must
			// hold two coordinates.
			moveTo(addMarker(currentItem.layoutId, currentItem.geolocation, currentItem.getTitle(), currentItem.getSummary()).getPosition());
		}
		// Started after the detail's marker, so focus is already set and refreshGui leaves the
		// camera there.
		getMapList();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 comes from the filter with the toggled channel. Code 4 adds the markers from
			// task.getList(). Any other code closes the progress display and dialog 0.
			switch (msg.what) {
				case 3:
					showChannel((ChannelJSON) msg.obj);
					break;
				case 4:
					// If the screen is closing when the task reports back, no markers are added.
					if (!isFinishing()) {
						refreshGui();
					}
					break;
				default:
					hideProgress();
					removeDialog(0);
					break;
			}
		}
	};

	private void getMapList() {
		task = new MapsTask(this, handler);
		// If the wait is interrupted, only the log shows it and no list markers are added.
		try {
			task.showProgress();
			task.getData();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * A marker for each entry of the map list; without a detail the camera goes to the entry of
	 * referenceKey, or to the first one when there is no key.
	 */
	private void refreshGui() {
		if (task.getList() != null && task.getList().list != null) {
			for (MapJSON item : task.getList().list) {
				// When a detail is shown, its own entry is skipped, so its place gets exactly one
				// marker. Without a detail, every entry is added.
				if (currentItem == null || !item.getReferenceKey().equals(referenceKey)) {
					Marker marker = addMarker(item.layoutId, item.geolocation, item.getTitle(), item.getDescription());
					// For example, without a detail and with key "m04", the camera goes to m04's
					// marker. With no key, it goes to the first entry. After that, focus blocks
					// further moves.
					if (focus == null && (referenceKey == null || item.getReferenceKey().equals(referenceKey))) {
						moveTo(marker.getPosition());
					}
				}
			}
		}
	}

	/**
	 * Adds a marker at the place, with the map icon of the channel of layoutId when it is stored.
	 * GeoJSON coordinates: longitude, latitude.
	 */
	private Marker addMarker(String layoutId, GeoLocationJSON geolocation, String title, String snippet) {
		// Coordinates come in longitude, latitude order: [6.567, 52.99] becomes LatLng(52.99,
		// 6.567).
		MarkerOptions options = new MarkerOptions()
				.position(new LatLng(geolocation.coordinates.get(1), geolocation.coordinates.get(0)))
				.title(title).snippet(snippet);
		ChannelJSON channel = findChannel(layoutId);
		if (channel != null) {
			// The icon is used only if the file is already on storage; otherwise the marker keeps
			// the default icon.
			File file = new File(Environment.getExternalStorageDirectory() + "/woonplaatsapp/" + channel.getMapIconFile());
			if (file.exists()) {
				options.icon(BitmapDescriptorFactory.fromPath(file.getAbsolutePath()));
			}
		}
		Marker marker = map.addMarker(options);
		// Recorded for every marker, including ones that match no channel, so that showChannel can
		// find them later.
		markerLayouts.put(marker, layoutId);
		return marker;
	}

	private void moveTo(LatLng place) {
		focus = place;
		// Zooms to 15 for a single item opened by key, and to 12 for the overview.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, referenceKey == null ? 12 : 15));
	}

	private ChannelJSON findChannel(String layoutId) {
		// The first channel in the list that matches wins; null means no channel matches and the
		// default icon is used.
		for (ChannelJSON channel : MainApplication.channelsList) {
			if (isChannel(channel, layoutId)) {
				return channel;
			}
		}
		return null;
	}

	private static boolean isChannel(ChannelJSON channel, String layoutId) {
		// Matches layoutId against the channel's referenceKey or its default style's layoutType,
		// ignoring case; layoutId and defaultStyle must be non-null.
		return layoutId.equalsIgnoreCase(channel.referenceKey) || layoutId.equalsIgnoreCase(channel.defaultStyle.layoutType);
	}

	/**
	 * The filter row keeps its check in muted: checked shows the channel's markers.
	 */
	private void showChannel(ChannelJSON channel) {
		for (Map.Entry<Marker, String> entry : markerLayouts.entrySet()) {
			if (isChannel(channel, entry.getValue())) {
				// Each marker of the channel takes its visibility from muted, so toggling a row
				// twice brings its markers back as they were.
				entry.getKey().setVisible(channel.muted);
			}
		}
	}
}
