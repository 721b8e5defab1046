/*
 * Maps the full detail view of one publication from JSON, with body, summary, externLink and
 * layoutId next to the title, location, distance and utc fields that BundleJSON also has. The
 * constructor supplies empty strings, "news" as layoutId and fresh nested objects, source
 * included, so keys absent from the JSON leave usable values. Time strings are produced by
 * ApplicationUtil from utc. Distance strings come from byDistance.value, and getAfstandTimeLine
 * reaches it through getAfstandKmMeter.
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

public class DetailJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Falls back to "news" when the JSON gives no layout id.
     */
    @SerializedName("layout-id")
    public String layoutId;
    @SerializedName("title")
    public String title;
    @SerializedName("source")
    public SourceJSON source;
    @SerializedName("body")
    public String body;
    @SerializedName("summary")
    public String summary;
    @SerializedName("geolocation")
    public GeoLocationJSON geolocation;
    @SerializedName("by-distance")
    public DistanceJSON byDistance;
    @SerializedName("category")
    public String category;
    @SerializedName("utc")
    public String utc;
    @SerializedName("extern-link")
    public String externLink;
    @SerializedName("images")
    public ArrayList<ImageJSON> images;
    @SerializedName("metadata")
    public MetadataJSON metadata;

    public DetailJSON(){
        this.layoutId = "news";
        this.title = "";
        this.source = new SourceJSON();
        this.body = "";
        this.summary = "";
        this.category = "";
        this.utc = "";
        this.geolocation = new GeoLocationJSON();
        this.byDistance = new DistanceJSON();
        this.images = new ArrayList<ImageJSON>();
        this.metadata = new MetadataJSON();
        this.externLink = "";
    }

    /**
     * Forwards utc unchecked, unlike getFormatTimeBar, which returns "" for a null or empty utc.
     */
    public String getFormatTime() {
        return ApplicationUtil.getFormatTime(this.utc);
    }

    public String getFormatTimeBar(){
        String tmp = "";
        if(utc != null && utc.length() > 0){
            tmp = ApplicationUtil.getFormatTimeBar(this.utc);
        }
        return tmp;
    }

    public String getFormatDate(){
        return ApplicationUtil.getFormatDate(this.utc);
    }

    /**
     * Upper-cases only the first character of the ApplicationUtil result; that result must be
     * non-empty, since charAt(0) throws on an empty string.
     */
    public String getFormatDetail(){
        String tmp = ApplicationUtil.getFormatDetail(this.utc);
        tmp = Character.toUpperCase(tmp.charAt(0)) + tmp.substring(1);
        return tmp;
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
     * Has no check on the value, so 0 formats as ".0 KM" under the "#.0" pattern and 1500 as "1.5
     * KM"; the suffix here is upper case, unlike the other formatters.
     */
    public String getAfstandKm(){
        String tmp = "";
        if(this.byDistance != null) {
            try {
                float byKm = (float) this.byDistance.value / 1000;
                tmp = new DecimalFormat("#.0").format(byKm);
                tmp = tmp + " KM";
            } catch (Exception ex) {
                tmp = "";
            }
        }
        return tmp;
    }

    /**
     * From 1000 upward shows kilometres with one decimal, so 1000 gives "1.0 km"; 1 to 999 print
     * the raw value with " m"; zero or negative gives "".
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
     * Appends the separator only when a distance string exists, so items without a distance get
     * "".
     */
    public String getAfstandTimeLine(){
        String tmp = getAfstandKmMeter();
        if(tmp.length() > 0){
            tmp = tmp + " | ";
        }
        return tmp;
    }

    /**
     * The trimming getters need non-null fields, which the constructor defaults provide for absent
     * keys.
     */
    public String getTitle() {
        return this.title.trim();
    }

    public String getBody() {
        return this.body.trim();
    }

    public String getSummary() {
        return this.summary.trim();
    }

    public String getCategory() {
        return this.category.trim();
    }
}
