/*
 * Holds app-wide constants: the API base URL, intent, preference and JSON keys, request codes and
 * timeouts. It also holds one mutable static Woonplaats. Build flags select between the
 * development and production URL and sender id, and logging is switched off for every caller of
 * loggingEnabled.
 */
package nl.dravanex.woonplaatsapp.util;

import nl.dravanex.woonplaatsapp.model.Woonplaats;

public class ApplicationConstants {
	// Developing
	private static final boolean developing = false;
	/**
	 * Read through loggingEnabled, which guards the debug logging in other classes.
	 */
	private static final boolean logging = false;

	// URLs
	public static final String DEFAULT_WEB_TITEL = "defaulttitel";
	public static final String DEFAULT_WEB_URL = "defaulturl";
	public static final String DEFAULT_URL_DEVELOPMENT = "http://woonplaatsapp.example/api/v1.0";
	public static final String DEFAULT_URL_PRODUCTION = "http://woonplaatsapp.example/api/v1.0";
	public static final String SENDER_ID_DEVELOPMENT = "YOUR_SENDER_ID";
	public static final String SENDER_ID_PRODUCTION = "YOUR_SENDER_ID";
	public static final String DEFAULT_FOLDER = "/woonplaatsapp";
	public static final String DEFAULT_CHANNEL_MAP_EXTENSION = "-map.png";
	public static final String DEFAULT_SOURCE_ICON_EXTENSION = "-source.jpg";

	// REQUEST_TYPES
	public static final int REQ_INSTELLINGEN_SUCCES = 1;
	public static final int REQ_NOTIFICATION_SUCCES = 2;

	// KEYS
	public static final String BACKEND_UUID = "backend_uuid";
	public static final String REQ_INSTELLINGEN_OKE = "stepfinished";
	public static final String SETUP_COMPLETE = "setup_complete";
	public static final String ACCEPT_TYPE_JSON = "application/json";
	public static final String CONTENT_TYPE_JSON = "application/json";

	public static final String INTENT_REFERENCE_KEY = "referenceKey";
	public static final String INTENT_REFERENCE_SESSION = "referenceSession";
	public static final String INTENT_REFERENCE_UUID = "referenceUUID";
	public static final String INTENT_REFERENCE_OBJECT = "referenceObject";
	public static final String INTENT_REFERENCE_XHEADER = "referenceXHeader";

	// GCM KEYS

	public static final String EXTRA_MESSAGE = "message";

	public static final String PROPERTY_PUSH_ID = "push_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";

	// JSON KEYS
	public static final String kJSON_NOTIFICATION_MESSAGE = "notificationmessage";
	public static final String kJSON_NOTIFICATION_DATA = "notificationdata";
	public static final String kJSON_NOTIFICATION_TITLE = "notificationtitle";

	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static final String SHARED_PREFS = "nl.dravanex.woonplaatsapp_preferences";
	/**
	 * 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
	 */
	public static final int SPLASH_INACTIVITY_TIMEOUT = 1 * 60 * 60 * 1000; // In miliseconds

	/**
	 * Both timeouts are 30000 ms, so 30 seconds each.
	 */
	public static final int TIMEOUT_SOCKET = 30000;
	public static final int TIMEOUT_REQUEST = 30000;

	public static final String INTENT_TIMELINE_OBJ = "timelineObj";
	public static final String INTENT_DETAIL_OBJ = "detailObj";

	/**
	 * Caps how many timeline items are passed on at once.
	 */
	public static final int MAX_BUNDLE_ITEMS_TIMELINE = 3;

	public static boolean loggingEnabled() {
		return logging;
	}

	public static boolean testing() {
		// Returns a constant false, so code guarded by this check never runs.
		return false;
	}

	/**
	 * A JVM system property named woonplaatsapp.api.url overrides the URL constant if it is set;
	 * otherwise the development or production default is used, depending on isDevelopment.
	 */
	public static String getDefaultUrl() {
		if (isDevelopment())
			return System.getProperty("woonplaatsapp.api.url", DEFAULT_URL_DEVELOPMENT);
		else
			return System.getProperty("woonplaatsapp.api.url", DEFAULT_URL_PRODUCTION);
	}

	public static String getSenderId() {
		if (isDevelopment())
			return SENDER_ID_DEVELOPMENT;
		else
			return SENDER_ID_PRODUCTION;
	}

	public static boolean isDevelopment() {
		return developing;
	}
	/**
	 * Shared mutable state that any class can read or replace. It starts as an empty Woonplaats,
	 * never null, until setWoonplaats is called.
	 */
	public static Woonplaats mWoonplaats = new Woonplaats();
	
	public static Woonplaats getWoonplaats() {
		return mWoonplaats;
	}
	
	/**
	 * Replaces the shared object as given, with no null check; later calls to getWoonplaats return
	 * the new object.
	 */
	public static void setWoonplaats(Woonplaats woonplaats) {
		ApplicationConstants.mWoonplaats = woonplaats;
	}
}
