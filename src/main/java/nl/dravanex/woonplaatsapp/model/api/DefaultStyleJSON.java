/*
 * Default style of a channel; every field defaults to "", which makes getMapIconFile take its
 * fallback branch.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefaultStyleJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("reference-key")
	public String referenceKey = "";
	
	@SerializedName("layout-type")
	public String layoutType = "";
	
	@SerializedName("name")
	public String name = "";
	
}
