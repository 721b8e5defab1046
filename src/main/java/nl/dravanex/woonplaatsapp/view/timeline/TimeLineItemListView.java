/*
 * Default timeline row. Title, description and the distance/category/time bar come from the first
 * bundle entry, and the top image from the item's image URL. Items with layoutId "weather" are
 * treated differently: the bar shows only the time and the source icon is a drawable from the
 * first day of the app-wide forecast. All other items use the local or downloaded source icon.
 */
package nl.dravanex.woonplaatsapp.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;

public class TimeLineItemListView extends AbstractTimeLineItemView {

    private Context context;

    public TimeLineItemListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TimeLineItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
	public void setItem(TimelineJSON bItem) {
        // An empty bundle leaves the text views as they were.
        if (bItem.bundle.size() > 0) {
                BundleJSON item = bItem.bundle.get(0);

                if (textTitle != null) {
                    textTitle.setText(item.getTitle());
                }

                if (textDescription != null) {
                    textDescription.setText(item.getDescription());
                }

                if (textAfstandBar != null) {
                    //temperatuur veld verwijderen in TimeLineBar voor the Weather
                    if (bItem.layoutId.equalsIgnoreCase("weather")) {
                        textAfstandBar.setText(item.getFormatTimeBar());
                    } else if (item.category != null && item.category.length() > 0) {
                        textAfstandBar.setText(item.getAfstandTimeLine() + item.category + " | " + item.getFormatTimeBar());
                    } else {
                        textAfstandBar.setText(item.getAfstandTimeLine() + item.getFormatTimeBar());
                    }
                }
        }

		if (bItem.image != null) {
			ImageLoader.getInstance().displayImage(bItem.image, imageViewTop);
		}

        String layoutId = bItem.layoutId;
        // For weather rows, MainApplication.weatherForecastFirstDay must already be set when this
        // runs; bItem.source is not consulted.
        if (layoutId.equalsIgnoreCase("weather")) {
            imageViewBron.setImageResource(MainApplication.weatherForecastFirstDay.getZonIcon());
        } else if (bItem.source.icon != null) {
			if (getBitmapIcon(bItem.source.name) != null) {
				imageViewBron.setImageBitmap(getBitmapIcon(bItem.source.name));
			} else {
				ImageLoader.getInstance().displayImage(bItem.source.icon, imageViewBron);
			}
		}

	}


	@Override
	protected void onFinishInflate() {
		// Any id missing from the inflated layout leaves that field null, which setItem checks
		// only for the text views.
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
