/*
 * Base for timeline rows. It holds the title, description, distance-bar text and two image views,
 * which subclasses fill from onFinishInflate, and it requires a setItem that binds a TimelineJSON.
 * getBitmapIcon lets subclasses use a locally stored source icon before falling back to a
 * download.
 */
package nl.dravanex.woonplaatsapp.view.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

public abstract class AbstractTimeLineItemView extends LinearLayout {

	protected static final String TAG = AbstractTimeLineItemView.class.getSimpleName();

	public TextView textTitle;
	public TextView textDescription;
	public TextView textAfstandBar;

	public ImageView imageViewBron;
	public ImageView imageViewTop;

	public AbstractTimeLineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textAfstandBar = null;
		textTitle = null;
		textDescription = null;
		imageViewBron = null;
		imageViewTop = null;
	}

	public AbstractTimeLineItemView(Context context) {
		super(context);
	}

	public abstract void setItem(TimelineJSON bItem);

	/**
	 * Builds the path as the external storage root, a woonplaatsapp folder, iconName and the
	 * default icon extension. It returns null when that file does not exist or when BitmapFactory
	 * cannot decode it.
	 */
	public Bitmap getBitmapIcon(String iconName) {
		Bitmap bmImg = null;
		File fileMarker = new File(Environment.getExternalStorageDirectory() + "/woonplaatsapp/" + iconName + ApplicationConstants.DEFAULT_SOURCE_ICON_EXTENSION);
		if (fileMarker.exists()) {
			bmImg = BitmapFactory.decodeFile(fileMarker.getAbsolutePath());
		}

		return bmImg;
	}

}
