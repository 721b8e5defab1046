/*
 * Wraps the resolution under "resolution", created up front so setScreenResolution can be called
 * at once.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetadataResolutionParentJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("resolution")
	public MetadataResolutionJSON resolution = new MetadataResolutionJSON();
	
}
