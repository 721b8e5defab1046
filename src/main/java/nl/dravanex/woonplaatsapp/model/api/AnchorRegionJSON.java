/*
 * Gson target for the region of an address, holding its key, name and icon.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnchorRegionJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String referenceKey;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("icon")
	public String icon;
}
