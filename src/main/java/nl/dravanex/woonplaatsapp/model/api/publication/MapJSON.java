/*
 * Maps one map marker entry from JSON: an image, a map icon and a source next to the usual title,
 * location, distance and utc fields. The constructor sets empty strings, "news" as layoutId and
 * fresh nested objects, so absent keys still leave usable values for the trimming getters and
 * formatters. Display helpers pass utc to ApplicationUtil and format byDistance.value in metres or
 * kilometres, with getAfstandTimeLine building on getAfstandKmMeter. MapListJSON holds a list of
 * these.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

import nl.dravanex.woonplaatsapp.model.api.DistanceJSON;
import nl.dravanex.woonplaatsapp.model.api.GeoLocationJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationUtil;

public class MapJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("source")
    public SourceJSON source;
    @SerializedName("layout-id")
    public String layoutId;
    @SerializedName("image")
    public String image;
    @SerializedName("reference-key")
    public String referenceKey;
    /**
     * Kept apart from image; both default to "".
     */
    @SerializedName("map-icon")
    public String mapIcon;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("geolocation")
    public GeoLocationJSON geolocation;
    @SerializedName("by-distance")
    public DistanceJSON byDistance;
    @SerializedName("category")
    public String category;
    @SerializedName("utc")
    public String utc;

    public MapJSON(){
        this.source = new SourceJSON();
        this.layoutId = "news";
        this.image = "";
        this.referenceKey = "";
        this.mapIcon = "";
        this.title = "";
        this.description = "";
        this.category = "";
        this.utc = "";
        this.geolocation = new GeoLocationJSON();
        this.byDistance = new DistanceJSON();
    }

    /**
     * Appends " uur" to the formatted time; a null or empty utc gives "" with no suffix.
     */
    public String getFormatTime() {
        String tmp = "";
        if(utc != null && utc.length() > 0){
            tmp = ApplicationUtil.getFormatTime(this.utc)  + " uur";
        }
        return tmp;
    }

    public String getFormatTimeBar(){
        String tmp = "";
        if(utc != null && utc.length() > 0){
            tmp = ApplicationUtil.getFormatTimeBar(this.utc);
        }
        return tmp;
    }

    /**
     * Forwards utc to ApplicationUtil without the emptiness check used by the two methods above.
     */
    public String getFormatDate(){
        return ApplicationUtil.getFormatDate(this.utc);
    }

    /**
     * Joins value and unit with no space; returns "" only when byDistance is null.
     */
    public String getAfstandMeter(){
        String tmp = "";
        if(this.byDistance != null) {
            tmp = this.byDistance.value + this.byDistance.unit;
        }
        return tmp;
    }

    /**
     * Values of zero or less give ""; otherwise divides by 1000 and formats with "#.0", so 2500
     * gives "2.5 km" and 800 gives ".8 km".
     */
    public String getAfstandKm(){
        String tmp = "";
        if(this.byDistance != null && this.byDistance.value > 0) {
            try {
                float byKm = (float) this.byDistance.value / 1000;
                tmp = new DecimalFormat("#.0").format(byKm);
                tmp = tmp + " km";
            } catch (Exception ex) {
                tmp = "";
            }
        }
        return tmp;
    }

    /**
     * Switches to kilometres from 1000 upward with one decimal, giving "1.0 km" for 1000; 1 to 999
     * show the raw value with " m".
     */
    public String getAfstandKmMeter(){
        String tmp = "";
        if(this.byDistance != null && this.byDistance.value > 0) {
            try {
                if (this.byDistance.value >= 1000) {
                    float byKm = (float) this.byDistance.value / 1000;
                    tmp = new DecimalFormat("#.0").format(byKm);
                    tmp = tmp + " km";
                } else {
                    tmp = "" + this.byDistance.value;
                    tmp = tmp + " m";
                }

            } catch (Exception ex) {
                tmp = "";
            }
        }
        return tmp;

    }

    /**
     * The " | " separator is added only when getAfstandKmMeter returned something.
     */
    public String getAfstandTimeLine(){
        String tmp = getAfstandKmMeter();
        if(tmp.length() > 0){
            tmp = tmp + " | ";
        }
        return tmp;
    }

    /**
     * The trimming getters need non-null fields; the constructor defaults cover absent keys.
     */
    public String getReferenceKey() {
        return this.referenceKey.trim();
    }

    public String getTitle() {
        return this.title.trim();
    }

    public String getDescription() {
        return this.description.trim();
    }

    public String getCategory() {
        return this.category.trim();
    }

    public String getUtc() { return this.utc; }
}
