package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to map the JSON results of the api for Weather to an objects for the
 * current date with a region and weather condition.
 * 
 */
public class WeatherCurrentDetailJSON implements Serializable {

	/**
	 * Changing this breaks reading of older serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults keep region and current non-null when the JSON lacks these keys.
	 */
	@SerializedName("region")
	public WeatherRegionJSON region = new WeatherRegionJSON();

	@SerializedName("current")
	public WeatherCurrentDayJSON current = new WeatherCurrentDayJSON();

	public WeatherCurrentDetailJSON() {
		super();
	}
}
