/*
 * Request body that returns a solved challenge, always tagged with the platform "android" unless
 * changed.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ChallengeSolutionJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("platform")
	public String platform = "android";
	
	@SerializedName("challenge")
	public String challenge;
	
	@SerializedName("solution")
	public String solution;
	
	/**
	 * A list of string maps sent as "info"; it is null unless the caller fills it, and nothing is
	 * serialized for it in that case under Gson defaults.
	 */
	@SerializedName("info")
	public ArrayList<HashMap<String, String>> info;
	
}
