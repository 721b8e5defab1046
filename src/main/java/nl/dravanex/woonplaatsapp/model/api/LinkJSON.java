/*
 * One link with its relation, target and type, each defaulting to "".
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("rel")
	public String rel = "";
	
	@SerializedName("href")
	public String href = "";
	
	@SerializedName("type")
	public String type = "";
	
}
