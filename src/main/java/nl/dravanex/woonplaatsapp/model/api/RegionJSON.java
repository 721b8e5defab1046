/*
 * Gson target for one region with its name, "x-header" value, reference key and media.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	public String name;
	
	@SerializedName("x-header")
	public String xHeader;
	
	@SerializedName("reference-key")
	public String referenceKey;
	
	@SerializedName("media")
	public RegionMediaJSON media;
	
}
