package nl.dravanex.woonplaatsapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts (DEFAULT, SANS_SERIF, MONOSPACE, ...) with a
 * font from the assets, so views without their own typeface use it.
 */
public final class FontsOverride {

	private static final String TAG = FontsOverride.class.getSimpleName();

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		// The font is loaded first, so the field only changes once a typeface exists.
		final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		try {
			// The name must match a static Typeface field exactly; an unknown name is only logged
			// and the default fonts stay.
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			// The target is null because the field is static. Only views without their own
			// typeface pick up the new font.
			staticField.set(null, typeface);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
