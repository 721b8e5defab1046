/*
 * One subscription with its key, title, integer radius and enabled flag.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String referenceKey;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("radius")
	public int radius;
	
	@SerializedName("enabled")
	public boolean enabled;
}
