/*
 * Filter of a subscription, by region key and by distance; both start non-null so callers can read
 * them directly.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnchorSubscriptionFilterJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("by-region")
	public String byRegion = "";
	
	@SerializedName("by-distance")
	public DistanceJSON byDistance = new DistanceJSON();

}
