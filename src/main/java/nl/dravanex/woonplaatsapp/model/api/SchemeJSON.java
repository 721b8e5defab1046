/*
 * One account scheme with its name, description and list of permission strings.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SchemeJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("scheme")
	public String scheme;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("description")
	public String description;
	
	@SerializedName("permissions")
	public ArrayList<String> permissions;
	
}
