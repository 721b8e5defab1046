/*
 * Keeps the state that the screens share in static fields, so every class in the process reads and
 * writes the same town, session values, timeline pages with their paging flag, weather and channel
 * list. onCreate sets the image loader's defaults (memory and disk caching) and registers the
 * Foreground lifecycle tracking. getTracker creates one analytics tracker per TrackerName the
 * first time it is asked for and hands that same tracker out afterwards.
 */
package nl.dravanex.woonplaatsapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import nl.dravanex.woonplaatsapp.model.TimelineLoadMore;
import nl.dravanex.woonplaatsapp.model.Woonplaats;
import nl.dravanex.woonplaatsapp.model.api.ChannelJSON;
import nl.dravanex.woonplaatsapp.model.api.WeatherCurrentDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.WeatherDayJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.Foreground;

/**
 * Application: holds the state the screens share (town, session, timeline, weather, channels) and
 * prepares the image loader and the foreground tracking.
 */
public class MainApplication extends Application {

	/**
	 * Every tracker that getTracker creates reports to this analytics property.
	 */
	private static final String PROPERTY_ID = "UA-00000000-1";

	/**
	 * Key of mTrackers: with a single constant, all screens share one tracker.
	 */
	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Starts as an empty Woonplaats, so getWoonplaats().xHeader can be read before setWoonplaats
	 * runs; setWoonplaats(null) would make later reads of xHeader throw.
	 */
	public static Woonplaats mWoonplaats = new Woonplaats();
	/**
	 * Both values stay null until their setter runs, and being static they last only as long as
	 * the process.
	 */
	private static String sessionAuth;
	private static String uuid;

	public static ArrayList<TimelineJSON> timeLineList = new ArrayList<TimelineJSON>();
	/**
	 * Becomes true once the last timeline page is in; while it is false, scrolling to the end asks
	 * for the next page.
	 */
	public static boolean isLastResult = false;
	public static TimelineLoadMore loadMoreData = new TimelineLoadMore();
	public static int iAdmob = 0;
	public static WeatherCurrentDetailJSON weatherCurrent = new WeatherCurrentDetailJSON();
	public static WeatherDayJSON weatherForecastFirstDay = new WeatherDayJSON();
	/**
	 * MapActivity reads this for its filter rows and the marker icons; while it is empty, every
	 * marker keeps the default icon.
	 */
	public static ArrayList<ChannelJSON> channelsList = new ArrayList<ChannelJSON>();

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options).build();
		// Must run before any displayImage call: the activities use the ImageLoader singleton with
		// this configuration.
		ImageLoader.getInstance().init(config);

		// registers the activity lifecycle callbacks
		Foreground.get(this);
	}

	/**
	 * Synchronized because the check and the put on the HashMap must not interleave. For example,
	 * DetailBundleActivity and MapActivity both ask for APP_TRACKER: the first call creates the
	 * tracker and the second returns the same one.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}

	public static Woonplaats getWoonplaats() {
		return mWoonplaats;
	}

	public static void setWoonplaats(Woonplaats woonplaats) {
		MainApplication.mWoonplaats = woonplaats;
	}

	public static String getSessionAuth() {
		return sessionAuth;
	}

	public static void setSessionAuth(String sessionAuth) {
		MainApplication.sessionAuth = sessionAuth;
	}

	public static String getUuid() {
		return uuid;
	}

	public static void setUuid(String uuid) {
		MainApplication.uuid = uuid;
	}
}
