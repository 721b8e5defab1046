/*
 * Media of a region; its "map-icon" key is stored in the field named icon.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionMediaJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("map-icon")
	public String icon;
	
}
