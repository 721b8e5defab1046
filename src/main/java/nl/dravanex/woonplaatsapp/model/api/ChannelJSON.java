/*
 * Gson target for one channel, with its push flags, default style, styling and media.
 * getMapIconFile builds a map icon file name from the layout type or, failing that, the reference
 * key.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class ChannelJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String referenceKey;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("push-ready")
	public boolean visiblePush = false;
	
	@SerializedName("push-muted")
	public boolean pushMuted;
	
	@SerializedName("default-style")
	public DefaultStyleJSON defaultStyle = new DefaultStyleJSON();
	
	@SerializedName("styling")
	public StyleJSON styling;
	
	@SerializedName("media")
	public MediaJSON media = new MediaJSON();
	
	@SerializedName("muted")
	public boolean muted;
	
	/**
	 * With layoutType "news" the result is "news" plus DEFAULT_CHANNEL_MAP_EXTENSION; an empty or
	 * null layoutType switches to referenceKey, which gives the text "null" before the extension
	 * if the key is unset.
	 */
	public String getMapIconFile() {
		if(defaultStyle.layoutType != null && defaultStyle.layoutType.length() > 0) {
			return defaultStyle.layoutType + ApplicationConstants.DEFAULT_CHANNEL_MAP_EXTENSION;
		} else {
			// no layout type: fall back to the channel's reference key
			return referenceKey + ApplicationConstants.DEFAULT_CHANNEL_MAP_EXTENSION;
		}
	}
}
