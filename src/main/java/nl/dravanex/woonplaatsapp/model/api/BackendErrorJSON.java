/*
 * Gson target for an error body returned by the backend; fields absent from the JSON stay null.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BackendErrorJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("explanation")
	public String explanation;
	
	@SerializedName("error")
	public String error;
	
}
