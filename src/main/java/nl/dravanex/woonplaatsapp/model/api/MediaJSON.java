/*
 * Media of a channel; "map-icon" defaults to "".
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("map-icon")
	public String mapIcon = "";

}
