/*
 * One subscription of an address to a channel, with mute flags and filters. The channel and
 * filters start as empty objects, so reading them never returns null when the JSON omits them.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnchorSubscriptionJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("channel")
	public AnchorSubcriptionChannelJSON channel = new AnchorSubcriptionChannelJSON();
	
	@SerializedName("muted")
	public boolean muted;
	
	@SerializedName("push-ready")
	public boolean visiblePush = false;
	
	@SerializedName("push-muted")
	public boolean pushMuted;
	
	@SerializedName("filters")
	public AnchorSubscriptionFilterJSON filters = new AnchorSubscriptionFilterJSON();
	
	/**
	 * Transient, so Gson and Java serialization both skip it; it resets to false on every copy.
	 */
	public transient boolean isExpanded;
}
