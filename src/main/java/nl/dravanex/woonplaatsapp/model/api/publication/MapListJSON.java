/*
 * Gson wrapper for the "maps" array; list stays null when the key is absent, because the
 * constructor sets nothing.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MapListJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("maps")
    public ArrayList<MapJSON> list;

    public MapListJSON(){
    }
}
