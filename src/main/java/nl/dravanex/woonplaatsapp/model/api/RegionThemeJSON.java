/*
 * Region reference on a sponsor; key and name default to "".
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionThemeJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String referenceKey = "";
	
	@SerializedName("name")
	public String name = "";
	
}
