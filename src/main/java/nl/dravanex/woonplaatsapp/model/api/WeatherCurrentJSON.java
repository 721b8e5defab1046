package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to map the JSON result of the api for Weather to an objects for current date.
 * 
 */
public class WeatherCurrentJSON implements Serializable {

	/**
	 * Changing this breaks reading of older serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default object means the weather field is non-null unless the JSON sets it to null
	 * explicitly.
	 */
	@SerializedName("weather")
	public WeatherCurrentDetailJSON weather = new WeatherCurrentDetailJSON();

	public WeatherCurrentJSON() {
		super();
	}
}
