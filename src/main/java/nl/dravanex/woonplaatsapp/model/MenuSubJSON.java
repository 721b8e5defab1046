package nl.dravanex.woonplaatsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of a side menu group.
 */
public class MenuSubJSON implements Serializable {

	/**
	 * Kept fixed, so a serialized entry stays readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	public String name;

	@SerializedName("actie")
	public String actie;

}
