/*
 * Top-level reply holding a list of TimelineJSON entries together with max-items, result-token and
 * last-result values.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * De timelineList class van de API.
 * Returnclass voor de timelineList
 */
public class TimelineListJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("max-items")
    public int maxItems;
    @SerializedName("result-token")
    public String resultToken;
    @SerializedName("last-result")
    public boolean lastResult;
    @SerializedName("timeline")
    public ArrayList<TimelineJSON> list;

    /**
     * The defaults 20, "" and false apply when the reply omits those keys; list gets no default
     * and stays null when "timeline" is absent.
     */
    public TimelineListJSON() {
        this.maxItems = 20;
        this.resultToken = "";
        this.lastResult = false;
    }
}
