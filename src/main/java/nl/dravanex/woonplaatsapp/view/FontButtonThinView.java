/*
 * A Button that draws its text with the fonts/roboto_light.ttf asset, the same file as the light
 * button, whatever typeface is asked for.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FontButtonThinView extends Button{

	/**
	 * Kept from the constructors but not read here; setTypeface uses getContext() instead.
	 */
	Context context;

	public FontButtonThinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FontButtonThinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FontButtonThinView(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Both arguments are ignored, so a requested style is not applied, and each call loads the
		// font file from assets again.
		super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/roboto_light.ttf"));
	}
}
