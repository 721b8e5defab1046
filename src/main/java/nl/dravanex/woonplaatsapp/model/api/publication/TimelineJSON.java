/*
 * Maps one timeline entry from JSON, grouping a list of BundleJSON items under a title, source,
 * image and utc. Only layoutId gets a default ("news"), so every other field stays null unless the
 * JSON supplies it.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import nl.dravanex.woonplaatsapp.util.ApplicationUtil;

/**
 * De timeline class van de API.
 * Er is maar 1 manier van opbouw dus deze volledig.
 */
public class TimelineJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Gson reads this from the "timeline-id" key, although the field is named referenceKey.
     */
    @SerializedName("timeline-id")
    public String referenceKey;
    @SerializedName("layout-id")
    public String layoutId;
    @SerializedName("title")
    public String title;
    @SerializedName("source")
    public SourceJSON source;
    @SerializedName("image")
    public String image;
    @SerializedName("utc")
    public String utc;
    @SerializedName("bundle")
    public ArrayList<BundleJSON> bundle;

    public TimelineJSON() {
        this.layoutId = "news";
    }

    /**
     * Passes utc to ApplicationUtil as is; no default is set for it.
     */
    public String getFormatTime() {
        return ApplicationUtil.getFormatTime(this.utc);
    }

    public String getFormatDate(){
        return ApplicationUtil.getFormatDate(this.utc);
    }

    /**
     * referenceKey and title must come from the JSON, since trim() on a null field throws.
     */
    public String getReferenceKey() {
        return this.referenceKey.trim();
    }

    public String getTitle() {
        return this.title.trim();
    }
}
