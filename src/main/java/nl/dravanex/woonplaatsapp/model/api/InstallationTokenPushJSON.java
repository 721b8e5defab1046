/*
 * Holds the push token sent at installation registration, defaulting to "".
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstallationTokenPushJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("token")
	public String token = "";
	
}
