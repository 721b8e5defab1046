/*
 * Describes where a publication comes from (icon, reference key, name), defaulting each to "" so
 * absent JSON keys leave empty strings.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public class SourceJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("icon")
    public String icon;
    @SerializedName("reference-key")
    public String referenceKey;
    @SerializedName("name")
    public String name;

    public SourceJSON() {
        this.icon = "";
        this.referenceKey = "";
        this.name = "";
    }

    /**
     * Builds the icon file name from name plus a fixed extension constant, not from the icon
     * field; an empty name yields the extension alone.
     */
    public String getSourceIconFile(){
        return this.name + ApplicationConstants.DEFAULT_SOURCE_ICON_EXTENSION;
    }
}
