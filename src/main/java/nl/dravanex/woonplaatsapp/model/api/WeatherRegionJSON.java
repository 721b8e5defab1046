package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to map the JSON results of the api for Weather to an objects for a
 * region.
 * 
 */
public class WeatherRegionJSON implements Serializable {

	/**
	 * Changing this breaks reading of older serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON key contains a hyphen, so it cannot be a Java field name and needs this mapping.
	 */
	@SerializedName("reference-key")
	public String referenceKey = "";
	@SerializedName("name")
	public String name = "";

	public WeatherRegionJSON() {
		super();
	}
}
