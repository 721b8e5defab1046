package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * De image class van de API.
 * Er is maar 1 manier van opbouw dus deze volledig.
 */
public class ImageJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("url")
    public String url;

    /**
     * The url starts as "" so callers never see null when the key is missing.
     */
    public ImageJSON() {
        this.url = "";
    }
}
