/*
 * Gson target for an address with its region, geolocation and channel subscriptions. The postcode
 * helpers strip spaces and split the result into its four digits and two letters.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AnchorDetailJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("reference-key")
	public String referenceKey;
	
	@SerializedName("housenumber")
	public String houseNumber;
	
	@SerializedName("housenumber-extra")
	public String houseNumberExtra;
	
	@SerializedName("postalcode")
	public String postalcode;
	
	@SerializedName("city")
	public String city;
	
	@SerializedName("region")
	public AnchorRegionJSON region;
	
	@SerializedName("geolocation")
	public GeoLocationJSON geolocation;
	
	@SerializedName("subscriptions")
	public ArrayList<AnchorSubscriptionJSON> subscriptions;

	/**
	 * Removes every space, so "1234 AB" becomes "1234AB"; postalcode must not be null here.
	 */
	public String getPostcode() {
		return postalcode.replace(" ", "");
	}
	
	/**
	 * For "1234 AB" this returns "1234"; a null postalcode gives "", and a stripped postcode
	 * shorter than four characters throws StringIndexOutOfBoundsException.
	 */
	public String getPostcodeNummer() {
		return postalcode != null ? getPostcode().substring(0, 4) : "";
	}
	
	/**
	 * For "1234 AB" this returns "AB" from positions 4 to 6; a stripped postcode shorter than six
	 * characters throws.
	 */
	public String getPostcodeLetter() {
		return postalcode != null ? getPostcode().substring(4, 6) : "";
	}
	
}
