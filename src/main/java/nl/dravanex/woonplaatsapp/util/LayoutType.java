/*
 * Holds the type strings that pick which layout an item uses. The private constructor keeps the
 * class from being created and leaves only the constants.
 */
package nl.dravanex.woonplaatsapp.util;

public final class LayoutType {

	/**
	 * Some values are Dutch words and others English; comparisons have to use these exact strings.
	 */
	public static final String ALARMMELDING = "alarmmeldingen";
	public static final String ADVERTIENTIE = "advertenties";
	public static final String ADMOB = "admob";
	public static final String FAMILIE = "familie";
	public static final String WEER = "weather";
	public static final String EVENTS = "events";
	public static final String NEWS = "news";
	public static final String AFVAL = "afval";
	public static final String VERGUNING = "vergunningen";
	public static final String WONING = "woningen";

	private LayoutType() {
	}
}
