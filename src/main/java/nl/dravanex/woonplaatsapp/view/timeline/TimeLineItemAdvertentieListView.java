/*
 * Row for advertisement messages. It takes title, description and the distance/category/time bar
 * from the first bundle entry. It loads the top image from the item's image URL with ImageLoader.
 * For the source icon it prefers a file stored on the device and otherwise downloads from the icon
 * URL.
 */
package nl.dravanex.woonplaatsapp.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;

/**
 * Item voor Advertentie berichten.
 */
public class TimeLineItemAdvertentieListView extends AbstractTimeLineItemView {

    private Context context;

    public TimeLineItemAdvertentieListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TimeLineItemAdvertentieListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
	public void setItem(TimelineJSON bItem) {
        // With an empty bundle the text views are left as they were, which in a recycled row means
        // the previous item's text.
        if (bItem.bundle.size() > 0) {
                BundleJSON item = bItem.bundle.get(0);

                if (textTitle != null) {
                    textTitle.setText(item.getTitle());
                }

                if (textDescription != null) {
                    textDescription.setText(item.getDescription());
                }

                if (textAfstandBar != null) {
                    // With category "Sport" the bar reads distance + "Sport | " + time; with a
                    // null or empty category it reads distance + time, with no separator.
                    if (item.category != null && item.category.length() > 0) {
                        textAfstandBar.setText(item.getAfstandTimeLine() + item.category + " | " + item.getFormatTimeBar());
                    } else {
                        textAfstandBar.setText(item.getAfstandTimeLine() + item.getFormatTimeBar());
                    }
                }

        }

		if (bItem.image != null) {
			ImageLoader.getInstance().displayImage(bItem.image, imageViewTop);
		}

		// Only when the source has an icon URL is either path tried; the local file is looked up
		// by the source's name, not by the URL.
		if (bItem.source.icon != null)
		{
			if (getBitmapIcon(bItem.source.name) != null)
			{
				imageViewBron.setImageBitmap(getBitmapIcon(bItem.source.name));
			} else {
				ImageLoader.getInstance().displayImage(bItem.source.icon, imageViewBron);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		// Each lookup yields null if the layout lacks that id, which is why setItem checks the
		// text views for null.
		textTitle = (TextView) findViewById(R.id.textTitle);
		textDescription = (TextView) findViewById(R.id.textDescription);
		textAfstandBar = (TextView) findViewById(R.id.textAfstandBar);

		imageViewBron = (ImageView) findViewById(R.id.imageViewBron);
		imageViewTop = (ImageView) findViewById(R.id.imageViewTop);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
