package nl.dravanex.woonplaatsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of the side menu; its items, when there are any, open as a group below it.
 */
public class MenuJSON implements Serializable {

	/**
	 * Kept fixed, so a serialized entry stays readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	public String name;

	@SerializedName("image")
	public String image;

	@SerializedName("actie")
	public String actie;

	/**
	 * Null or empty when the entry opens no group.
	 */
	@SerializedName("items")
	public List<MenuSubJSON> items;

	/**
	 * Whether the entry's group is open; false for a new entry.
	 */
	public boolean isExpanded = false;

}
