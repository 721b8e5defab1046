/*
 * Location in the shape of a GeoJSON Point, a "type" string plus a "coordinates" array.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class GeoLocationJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("type")
	public String type = "Point";
	
	/**
	 * Starts as a growable two-element list of zeros, so index 0 and 1 are readable before any
	 * data is set.
	 */
	@SerializedName("coordinates")
	public ArrayList<Float> coordinates = new ArrayList<Float>(Arrays.asList(0f, 0f));
	
}
