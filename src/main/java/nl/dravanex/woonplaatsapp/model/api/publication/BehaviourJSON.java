/*
 * Gson-mapped holder for a single "breaking" flag, which defaults to false when the JSON omits it.
 */
package nl.dravanex.woonplaatsapp.model.api.publication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BehaviourJSON implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("breaking")
        public Boolean breaking = false;
}
