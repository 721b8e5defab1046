/*
 * Row for alarm messages. Title, description and the distance/category/time bar come from the
 * first bundle entry. The top image is loaded from the item's image URL. The source icon comes
 * from a local file when one exists and otherwise from the icon URL.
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
 * Item voor Alarm berichten
 *
 */
public class TimeLineItemAlarmListView extends AbstractTimeLineItemView {

	/**
	 * These fields hide the inherited ones of the same names, and onFinishInflate and setItem use
	 * only these, so the base-class fields stay null in this view.
	 */
	public ImageView imageViewBron;
	public ImageView imageViewTop;
	public TextView textAfstandBar;
	public TextView textDescription;
	public TextView textTitle;

	private Context context;

	public TimeLineItemAlarmListView(Context context) {
		this(context, null);
		this.context = context;
	}

	public TimeLineItemAlarmListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setItem(TimelineJSON bItem) {
		// When the bundle is empty, no text is set.
		if (bItem.bundle.size() > 0) {
            BundleJSON item = bItem.bundle.get(0);

            if (textTitle != null) {
                textTitle.setText(item.getTitle());
            }

            if (textDescription != null) {
                textDescription.setText(item.getDescription());
            }

            if (textAfstandBar != null) {
                // With category "Brand" the bar reads distance + "Brand | " + time; without a
                // category it is distance + time.
                if (item.category != null && item.category.length() > 0) {
                    textAfstandBar.setText(item.getAfstandTimeLine() + item.category + " | " + item.getFormatTimeBar());
                } else {
                    textAfstandBar.setText(item.getAfstandTimeLine() + item.getFormatTimeBar());
                }
            }

		}

		// The top image is only requested when the item has an image URL; otherwise the view keeps
		// what it had.
		if (bItem.image != null) {
			ImageLoader.getInstance().displayImage(bItem.image, imageViewTop);
		}

		// The local icon file is found by source name; the download uses the icon URL.
		if (bItem.source.icon != null) {
			if (getBitmapIcon(bItem.source.name) != null) {
				imageViewBron.setImageBitmap(getBitmapIcon(bItem.source.name));
			} else {
				ImageLoader.getInstance().displayImage(bItem.source.icon, imageViewBron);
			}
		}

	}

	@Override
	protected void onFinishInflate() {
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
