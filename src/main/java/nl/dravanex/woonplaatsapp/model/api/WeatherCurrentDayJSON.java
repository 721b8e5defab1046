/*
 * Holds one set of current weather readings from the weather API JSON, each field filled by Gson
 * from the key in its @SerializedName annotation. The getters turn the raw values into display
 * text for temperature and precipitation, a Beaufort number from the wind speed, and a drawable
 * resource id chosen from the weather label. Nothing is cached: every getter reads the public
 * fields when it is called, so changing a field changes later results. WeatherCurrentDetailJSON
 * holds one instance under the "current" key.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.dravanex.woonplaatsapp.R;

/**
 * Class to map the JSON results of the api for Weather to an objects for a
 * current day
 * 
 */
public class WeatherCurrentDayJSON implements Serializable {

	/**
	 * Explicit serialization version; without it Java serialization computes one from the class
	 * structure, so any member change would stop earlier serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("datum")
	public String datum = "";
	/**
	 * Free-text weather label that getZonIcon compares case-insensitively against a fixed list, so
	 * any other wording gives icon 0.
	 */
	@SerializedName("weersoort")
	public String weersoort = "";
	@SerializedName("windrichting")
	public String windrichting = "";
	/**
	 * Integer wind speed read by getBeaufort, whose thresholds assume whatever unit the API sends.
	 */
	@SerializedName("windsnelheid")
	public int windsnelheid;
	@SerializedName("luchtdruk")
	public int luchtdruk;
	@SerializedName("zichtbaarheid")
	public int zichtbaarheid;
	@SerializedName("temperatuur")
	public int temperatuur;
	/**
	 * Float so fractional amounts survive; getNeerslag prints it with Float.toString, e.g. 2.5
	 * gives "2.5 mm" and 0 gives "0.0 mm".
	 */
	@SerializedName("regenval")
	public float regenval;
	@SerializedName("bewolking")
	public int bewolking;
	@SerializedName("humiditeit")
	public int humiditeit;

	/**
	 * Gson builds the object through this no-arg constructor, so field initializers run and keys
	 * absent from the JSON leave the strings empty and the numbers 0.
	 */
	public WeatherCurrentDayJSON() {
		super();
	}

	/**
	 * Return a string with the temperature of the current day.
	 * 
	 * @return
	 */
	public String getTemperatuur() {
		// Plain concatenation of the int, e.g. temperatuur 12 gives "Nu 12 °" and -3 gives "Nu -3
		// °".
		return "Nu " + this.temperatuur + " °";
	}

	/**
	 * Return a string with the precipitation of the current day.
	 * 
	 * @return
	 */
	public String getNeerslag() {
		return this.regenval + " mm";
	}

	/**
	 * Return the number on the Beaufort scale for the wind speed.
	 * 
	 * @return
	 */
	public int getBeaufort() {
		// Ranges are tested top-down and the first match wins; 1 or less, negatives included,
		// gives 0. Example: windsnelheid 15 fails the first three tests and lands in 12..19,
		// giving 3.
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
	 * Return the icon of the weather condition.
	 * 
	 * @return
	 */
	public int getZonIcon() {
		// Stays 0 when weersoort matches no label, null included, since equalsIgnoreCase returns
		// false for a null argument.
		int resourceIcon = 0;
		// Same label-to-drawable table as WeatherDayJSON.getZonIcon, so edit both together to keep
		// current and forecast icons alike; several labels share a drawable, e.g. "Mistig" and
		// "Aanvriezende mist" both give weer11.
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
