/*
 * Gson target for the authentication reply, mapping "account" and the hyphenated "auth-token" key
 * onto Java fields.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountAuthenticateResponseJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("account")
	public String account;
	
	@SerializedName("auth-token")
	public String authToken;
	
}
