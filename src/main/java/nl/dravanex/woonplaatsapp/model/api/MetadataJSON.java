/*
 * Gson target for metadata holding a value, an update string, categories and links; both lists
 * start empty.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MetadataJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("value")
	public int value;
	
	@SerializedName("updated")
	public String updated = "";
	
	@SerializedName("categories")
	public ArrayList<String> categories = new ArrayList<String>();
	
	@SerializedName("links")
	public ArrayList<LinkJSON> links = new ArrayList<LinkJSON>();
	
}
