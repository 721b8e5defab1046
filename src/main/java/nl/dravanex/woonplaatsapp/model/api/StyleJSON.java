/*
 * Styling of a channel, holding only a color string.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StyleJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("color")
	public String color;
	
}
