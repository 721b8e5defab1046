package nl.dravanex.woonplaatsapp.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper classes
 */
public final class CommonUtilities {

    /**
     * Debug tag for GCM
     */
    public static final String TAG = "NDC_GCM";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "nl.dravanex.woonplaatsapp.gcm.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Sends intent to broadcast a message
     */
    public static void displayMessage(Context context, String message) {
        // Only receivers registered for this action string see the message, so renaming it here
        // silently cuts off every listener.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // The text travels under EXTRA_MESSAGE; receivers must read it back with the same key.
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
