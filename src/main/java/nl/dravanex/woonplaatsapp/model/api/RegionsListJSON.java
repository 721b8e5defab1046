/*
 * Gson target wrapping the "regions" array; the list is null when the key is absent.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionsListJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("regions")
	public ArrayList<RegionJSON> list;
	
}
