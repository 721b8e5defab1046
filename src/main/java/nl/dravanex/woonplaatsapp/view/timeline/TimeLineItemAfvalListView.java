/*
 * Row for waste-collection messages. It binds title, description and the distance/category/time
 * bar from the first bundle entry. It sets the source icon from a locally stored file named after
 * the source, or else loads it from the icon URL. It has no top image.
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

public class TimeLineItemAfvalListView extends AbstractTimeLineItemView {

	private Context context;

	public TimeLineItemAfvalListView(Context context) {
		this(context, null);
		this.context = context;
	}

	public TimeLineItemAfvalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setItem(TimelineJSON bItem) {
		// An empty bundle leaves the text views untouched.
		if (bItem.bundle.size() > 0) {
            BundleJSON item = bItem.bundle.get(0);

            if (textTitle != null) {
                textTitle.setText(item.getTitle());
            }

            if (textDescription != null) {
                textDescription.setText(item.getDescription());
            }

            if (textAfstandBar != null) {
                // A non-empty category is put between distance and time, followed by " | ";
                // otherwise distance and time are joined directly.
                if (item.category != null && item.category.length() > 0) {
                    textAfstandBar.setText(item.getAfstandTimeLine() + item.category + " | " + item.getFormatTimeBar());
                } else {
                    textAfstandBar.setText(item.getAfstandTimeLine() + item.getFormatTimeBar());
                }
            }
		}

		// Nothing is loaded for the icon when the source has no icon URL, even if a local file
		// exists.
		if (bItem.source.icon != null) {
			if (getBitmapIcon(bItem.source.name) != null) {
				imageViewBron.setImageBitmap(getBitmapIcon(bItem.source
						.name));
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

		// No top image view is looked up, and setItem never touches imageViewTop.
		imageViewBron = (ImageView) findViewById(R.id.imageViewBron);

	}

	public void setContext(Context context) {
		this.context = context;
	}

}
