/*
 * Holds one forecast day from the weather API JSON, filled by Gson through the @SerializedName
 * keys, and derives display values from it. The day name comes from datum via
 * ApplicationUtil.getFormatDay with its first letter upper-cased. Rain is formatted to at most two
 * decimals and also sorted into one of five rain drawables. Temperatures become text, wind speed
 * becomes a Beaufort number and the weather label selects a condition drawable. Getters read the
 * public fields on each call and keep no state of their own; WeatherJSON holds a list of these
 * under the "forecast" key.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.util.ApplicationUtil;

/**
 * Class to map the JSON results of the api for Weather to an objects for a day.
 * 
 */
public class WeatherDayJSON implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed unchanged to ApplicationUtil.getFormatDay by getDayShort, which decides the accepted
	 * format.
	 */
	@SerializedName("datum")
	public String datum = "";
	@SerializedName("weersoort")
	public String weersoort = "";
	@SerializedName("windrichting")
	public String windrichting = "";
	@SerializedName("windsnelheid")
	public int windsnelheid;
	@SerializedName("maxtemperatuur")
	public int maxtemperatuur;
	@SerializedName("mintemperatuur")
	public int mintemperatuur;
	@SerializedName("regenval")
	public float regenval;

	/**
	 * Gson builds the object through this no-arg constructor, so keys missing from the JSON leave
	 * empty strings and zero numbers.
	 */
	public WeatherDayJSON() {
		super();
	}

	/**
	 * Returns a string with the short(hand) day.
	 * 
	 * @return
	 */
	public String getDayShort() {
		String dayFormat = ApplicationUtil.getFormatDay(this.datum);
		// The formatted day must be non-empty: substring(0, 1) on an empty string throws
		// StringIndexOutOfBoundsException.
		String firstLetter = dayFormat.substring(0, 1);
		String afterFirstLetter = dayFormat.substring(1);
		// Upper-cases only the first character and keeps the rest as returned, e.g. "ma" becomes
		// "Ma".
		firstLetter = String.valueOf(Character.toUpperCase(firstLetter.charAt(0)));
		return firstLetter + afterFirstLetter;
	}

	/**
	 * Return the total precipitation.
	 * 
	 * @return
	 */
	public String getRegen() {
		// Pattern "0.##" keeps at least one integer digit and at most two decimals, drops trailing
		// zeros and rounds half-even: 3.0 gives "3 mm", 0.456 gives "0.46 mm". The separator
		// follows the default locale, so a Dutch locale prints "2,5 mm".
		DecimalFormat twoDecimal = new DecimalFormat("0.##");
		return twoDecimal.format(this.regenval) + " mm";
	}

	/**
	 * Return the minimal temperature.
	 * 
	 * @return
	 */
	public String getMinTemperatuur() {
		// Example: mintemperatuur -2 gives "-2 °"; unlike WeatherCurrentDayJSON.getTemperatuur
		// there is no "Nu" prefix.
		return this.mintemperatuur + " °";
	}

	/**
	 * Return the maximum temperature.
	 * 
	 * @return
	 */
	public String getMaxTemperatuur() {
		return this.maxtemperatuur + " °";
	}

	/**
	 * Return the number on the Beaufort scale for the wind speed.
	 * 
	 * @return
	 */
	public int getBeaufort() {
		// Same thresholds as WeatherCurrentDayJSON.getBeaufort, so keep the two identical; the
		// first matching range wins, e.g. windsnelheid 40 gives 6, 117 gives 11 and 118 gives 12.
		int beaufortVal = 0;
		if (this.windsnelheid <= 1) {
			beaufortVal = 0;
		} else if (this.windsnelheid > 1 && this.windsnelheid <= 5) {
			beaufortVal = 1;
		} else if (this.windsnelheid >= 6 && this.windsnelheid <= 11) {
			beaufortVal = 2;
		} else if (this.windsnelheid >= 12 && this.windsnelheid <= 19) {
			beaufortVal = 3;
		} else if (this.windsnelheid >= 20 && this.windsnelheid <= 28) {
			beaufortVal = 4;
		} else if (this.windsnelheid >= 29 && this.windsnelheid <= 38) {
			beaufortVal = 5;
		} else if (this.windsnelheid >= 39 && this.windsnelheid <= 49) {
			beaufortVal = 6;
		} else if (this.windsnelheid >= 50 && this.windsnelheid <= 61) {
			beaufortVal = 7;
		} else if (this.windsnelheid >= 62 && this.windsnelheid <= 74) {
			beaufortVal = 8;
		} else if (this.windsnelheid >= 75 && this.windsnelheid <= 88) {
			beaufortVal = 9;
		} else if (this.windsnelheid >= 89 && this.windsnelheid <= 102) {
			beaufortVal = 10;
		} else if (this.windsnelheid >= 103 && this.windsnelheid <= 117) {
			beaufortVal = 11;
		} else if (this.windsnelheid >= 117) {
			beaufortVal = 12;
		}
		return beaufortVal;
	}

	/**
	 * Return the icon of the precipitation.
	 * 
	 * @return
	 */
	public int getRegenIcon() {
		// Starting at the lowest bucket means a NaN regenval, which fails every comparison below,
		// still returns regen_icon_10.
		int resourceIcon = R.drawable.regen_icon_10;
		// The float is widened to double for these tests; buckets are below 0.3, 0.3 to 1.0, 1.0
		// to 3.0, 3.0 to 10.0, and 10.0 up, each lower bound inclusive. Example: 2.0 selects
		// regen_icon_40, negatives fall in the first bucket, and 0.3f widens to just above 0.3 so
		// it selects regen_icon_20.
		if (this.regenval < 0.3) {
			resourceIcon = R.drawable.regen_icon_10;
		} else if (this.regenval >= 0.3 && this.regenval < 1.0) {
			resourceIcon = R.drawable.regen_icon_20;
		} else if (this.regenval >= 1.0 && this.regenval < 3.0) {
			resourceIcon = R.drawable.regen_icon_40;
		} else if (this.regenval >= 3.0 && this.regenval < 10.0) {
			resourceIcon = R.drawable.regen_icon_60;
		} else if (this.regenval >= 10.0) {
			resourceIcon = R.drawable.regen_icon_80;
		}
		return resourceIcon;
	}

	/**
	 * Return the icon of the weather condition.
	 * 
	 * @return
	 */
	public int getZonIcon() {
		// Returned as 0 when the label matches no entry, null included, because equalsIgnoreCase
		// returns false for null.
		int resourceIcon = 0;
		// Exact match apart from letter case, so extra spaces or other wording give 0; several
		// labels map to one drawable, e.g. "Motregen", "Matige regenval" and "Hevige regenbui" all
		// give weer12.
		if ("Zonnig".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer01;
		} else if ("Deels bewolkt".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer03;
		} else if ("Bewolkt".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer07;
		} else if ("Mistig".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer11;
		} else if ("Aanvriezende mist".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer11;
		} else if ("Regenachtig".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer18;
		} else if ("Kans op sneeuw".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer22;
		} else if ("Kans op ijzel".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer26;
		} else if ("Kans op onweer".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer17;
		} else if ("Kans op hagel".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer21;
		} else if ("Sneeuwval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer22;
		} else if ("Motregen".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer12;
		} else if ("Hagel".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer19;
		} else if ("Natte sneeuw".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer26;
		} else if ("Lichte regenval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer14;
		} else if ("Lichte sneeuwval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer23;
		} else if ("Lichte hagel".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer21;
		} else if ("Lighte regenval met kans op onweer"
				.equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer17;
		} else if ("Lichte regenval met kans op onweer"
				.equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer17;
		} else if ("Lichte sneeuwval met kans op onweer"
				.equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer15;
		} else if ("Matige regenval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer12;
		} else if ("Matige hagel".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer20;
		} else if ("Matige sneeuwval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer22;
		} else if ("Matige pellets hagel".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer25;
		} else if ("Matige regenval met kans op onweer"
				.equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer16;
		} else if ("Matige sneeuwval met kans op onweer"
				.equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer15;
		} else if ("Hevige regenval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer12;
		} else if ("Hevige regenbui".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer12;
		} else if ("Hevige sneeuwval".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer22;
		} else if ("Hevige sneeuwal".equalsIgnoreCase(this.weersoort)) {
			resourceIcon = R.drawable.weer22;
		}
		return resourceIcon;
	}
}
