/*
 * Gson target for the installation registration reply: the "reference-key" becomes uuid, alongside
 * the "_next" actions.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InstallationUUIDJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String uuid;
	
	@SerializedName("_next")
	public ArrayList<NextActionJSON> next;
	
}
