package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to map the JSON result of the api for Weather to an objects for a forecast.
 * 
 */
public class WeatherForecastJSON implements Serializable {

	/**
	 * Changing this breaks reading of older serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default keeps weather non-null when the JSON omits the key.
	 */
	@SerializedName("weather")
	public WeatherJSON weather = new WeatherJSON();

	public WeatherForecastJSON() {
		super();
	}
}
