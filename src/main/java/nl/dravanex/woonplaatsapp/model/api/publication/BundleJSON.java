/*
 * Maps one bundle entry of a publication feed from JSON onto public fields through Gson key names,
 * and derives display strings from them. The constructor fills text fields with empty strings and
 * nested objects with fresh instances, so the trimming getters and distance formatters still work
 * when keys are absent; source and behaviour are left null. Time strings come from passing utc to
 * ApplicationUtil. Distance strings come from byDistance.value, divided by 1000 for kilometres,
 * and getAfstandTimeLine builds on getAfstandKmMeter.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import nl.dravanex.woonplaatsapp.model.api.DistanceJSON;
import nl.dravanex.woonplaatsapp.model.api.GeoLocationJSON;
import nl.dravanex.woonplaatsapp.model.api.MetadataJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationUtil;

public class BundleJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("reference-key")
    public String referenceKey;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("geolocation")
    public GeoLocationJSON geolocation;
    /**
     * Bound to the JSON key "distance", unlike the "by-distance" key used in DetailJSON and
     * MapJSON.
     */
    @SerializedName("distance")
    public DistanceJSON byDistance;
    @SerializedName("images")
    public ArrayList<ImageJSON> images;
    @SerializedName("source")
    public SourceJSON source;
    @SerializedName("behaviour")
    public BehaviourJSON behaviour;
    @SerializedName("category")
    public String category;
    @SerializedName("utc")
    public String utc;
    @SerializedName("metadata")
    public MetadataJSON metadata;

    public BundleJSON(){
        this.referenceKey = "";
        this.title = "";
        this.description = "";
        this.category = "";
        this.utc = "";
        this.geolocation = new GeoLocationJSON();
        this.byDistance = new DistanceJSON();
        this.images = new ArrayList<ImageJSON>();
        this.metadata = new MetadataJSON();
    }

    /**
     * Returns "" for a null or empty utc without calling ApplicationUtil.
     */
    public String getFormatTime() {
        String tmp = "";
        if(utc != null && utc.length() > 0){
            tmp = ApplicationUtil.getFormatTime(this.utc);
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
     * Unlike getFormatTime, forwards utc to ApplicationUtil even when it is null or empty.
     */
    public String getFormatDate(){
        return ApplicationUtil.getFormatDate(this.utc);
    }

    /**
     * Joins value and unit with no separator between them; returns "" only when byDistance is
     * null.
     */
    public String getAfstandMeter(){
        String tmp = "";
        if(this.byDistance != null) {
            tmp = this.byDistance.value + this.byDistance.unit;
        }
        return tmp;
    }

    /**
     * Zero or negative values yield "". The "#.0" pattern keeps one decimal and drops a zero
     * integer part, so 1500 gives "1.5 km" and 500 gives ".5 km"; the decimal separator follows
     * the default locale.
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
     * Picks the unit by size: 1000 and above become kilometres with one decimal, so 1000 gives
     * "1.0 km"; 1 to 999 print the raw value followed by " m"; zero or negative gives "".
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
     * Adds the " | " separator only when there is a distance to show, so an item without one gets
     * "" and no dangling separator.
     */
    public String getAfstandTimeLine(){
        String tmp = getAfstandKmMeter();
        if(tmp.length() > 0){
            tmp = tmp + " | ";
        }
        return tmp;
    }

    /**
     * This and the other trimming getters need a non-null field; the constructor defaults cover
     * keys missing from the JSON.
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
