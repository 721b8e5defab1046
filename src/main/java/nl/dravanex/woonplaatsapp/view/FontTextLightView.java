/*
 * A TextView that draws its text in the Roboto light font from the app's assets, whatever typeface
 * is asked for.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextLightView extends TextView {

	/**
	 * Kept from the constructors but not read here; setTypeface uses getContext() instead.
	 */
	Context context;

	public FontTextLightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FontTextLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FontTextLightView(Context context) {
		super(context);
		this.context = context;

	}
	
	@Override
	public void setTypeface(Typeface tf, int style) {
		// Both arguments are ignored, so a requested style such as bold is not applied, and each
		// call loads the font file from assets again.
		super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/roboto_light.ttf"));
	}
}
