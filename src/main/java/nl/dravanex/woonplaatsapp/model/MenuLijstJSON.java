/*
 * Gson target for a JSON object whose "menu" array is read into a list of MenuJSON items.
 */
package nl.dravanex.woonplaatsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuLijstJSON implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null if the JSON has no "menu" key.
	 */
	@SerializedName("menu")
	public List<MenuJSON> items;	

}
