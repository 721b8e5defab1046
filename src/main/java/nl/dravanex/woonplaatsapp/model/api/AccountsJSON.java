/*
 * Gson target listing available account schemes together with the "_next" actions the server
 * returns; either list is null when its key is missing.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountsJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("_next")
	public ArrayList<NextActionJSON> next;
	
	@SerializedName("schemes")
	public ArrayList<SchemeJSON> schemes;
		
}
