package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class to map the JSON results of the api for Weather to an objects.
 * 
 */
public class WeatherJSON implements Serializable {

	/**
	 * Changing this breaks reading of older serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("region")
	public WeatherRegionJSON region = new WeatherRegionJSON();

	/**
	 * Default holds one empty day so index 0 exists before any data arrives; Gson replaces the
	 * whole list when the key is present.
	 */
	@SerializedName("forecast")
	public ArrayList<WeatherDayJSON> forecast = new ArrayList<WeatherDayJSON>(
			Arrays.asList(new WeatherDayJSON()));

	public WeatherJSON() {
		super();
	}
}
