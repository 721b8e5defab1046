/*
 * Base for ApiRequest that keeps the Activity passed at construction; hasSessionIdentifier starts
 * false and sessionIdentifier starts empty.
 */
package nl.dravanex.woonplaatsapp.services;

import android.app.Activity;

public class ServiceRequest {
    private static final String LOG_TAG = ServiceRequest.class.getSimpleName();

    public boolean hasSessionIdentifier;
    public Activity activity;
    public String sessionIdentifier = "";

    public ServiceRequest(Activity activity) {
        this.activity = activity;
        hasSessionIdentifier = false;
    }
}
