/*
 * Channel inside an address subscription, with every string defaulting to "" so reads do not hit
 * null when keys are absent.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnchorSubcriptionChannelJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String referenceKey = "";
	
	@SerializedName("name")
	public String name = "";
	
	@SerializedName("color")
	public String color = "";
	
	/**
	 * The JSON "push-ready" flag is exposed as visiblePush and stays false when the key is
	 * missing.
	 */
	@SerializedName("push-ready")
	public boolean visiblePush = false;
}
