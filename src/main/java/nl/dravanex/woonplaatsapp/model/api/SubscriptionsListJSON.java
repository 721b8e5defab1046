/*
 * Gson target wrapping the "subscriptions" array; the list is null when the key is absent.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscriptionsListJSON implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("subscriptions")
	public ArrayList<SubscriptionJSON> list;
	
}
