/*
 * One follow-up action returned in "_next" lists, given as an action name, a URI and a method.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextActionJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("action")
	public String action;
	
	@SerializedName("uri")
	public String uri;
	
	@SerializedName("method")
	public String method;
	
}
