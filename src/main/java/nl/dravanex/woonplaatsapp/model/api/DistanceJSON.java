/*
 * A numeric amount with a unit that defaults to "meter", mapped from "value" and "units".
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistanceJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("value")
	public int value;
	
	@SerializedName("units")
	public String unit = "meter";
		
	/**
	 * Integer division by 250, so 1000 gives 4, 1249 also gives 4 and anything below 250 gives 0.
	 */
	public int getSeekBarValue() {
		return value / 250;
	}
	
}
