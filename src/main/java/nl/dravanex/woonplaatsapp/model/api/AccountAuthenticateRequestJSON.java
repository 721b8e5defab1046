/*
 * Request body for account authentication, sending "scheme" with the default value "dummy" unless
 * the caller changes it.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountAuthenticateRequestJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("scheme")
	public String scheme = "dummy";
	
}
