/*
 * A sponsor with its key, splash image and region. "splash-screen" is stored in the field image,
 * and region starts non-null.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SponsorJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("reference-key")
	public String referenceKey = "";
	
	@SerializedName("splash-screen")
	public String image = "";
	
	@SerializedName("region")
	public RegionThemeJSON region = new RegionThemeJSON();
	
}
