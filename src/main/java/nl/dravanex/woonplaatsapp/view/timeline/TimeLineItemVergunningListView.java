/*
 * Fills one timeline row from a publication. setItem copies the first bundle entry's title and
 * description into the text views, along with a bar of distance, category and time, then loads the
 * top image and the source icon. The view references are inherited from the abstract parent and
 * are looked up only in onFinishInflate, so setItem must run after the layout has been inflated.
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

public class TimeLineItemVergunningListView extends AbstractTimeLineItemView {

	private Context context;

	public TimeLineItemVergunningListView(Context context) {
		this(context,null);
		this.context = context;
	}

	public TimeLineItemVergunningListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setItem(TimelineJSON timelineItem) {
		// An empty bundle leaves the text views unchanged, but the top image and source icon below
		// are still set.
		if(timelineItem.bundle.size() > 0) {
			BundleJSON item = timelineItem.bundle.get(0);

			if(textTitle != null) {
				textTitle.setText(item.getTitle());
			}
			if(textDescription != null) {
				textDescription.setText(item.getDescription());
			}
			if(textAfstandBar != null) {
				// With a category the bar reads distance, category, " | ", time; with a null or
				// empty category it is the distance followed directly by the time.
				if(item.category != null && item.category.length() > 0) {
					textAfstandBar.setText(item.getAfstandTimeLine() + item.category + " | " + item.getFormatTimeBar());
				}
				else {
					textAfstandBar.setText(item.getAfstandTimeLine() + item.getFormatTimeBar());
				}
			}
		}
		
		if(timelineItem.image != null) {
			ImageLoader.getInstance().displayImage(timelineItem.image, imageViewTop);
		}

		if( timelineItem.source.icon != null ) {
			// A bitmap from getBitmapIcon for the source name is used first; the icon URL is
			// loaded through ImageLoader only when that returns null.
			if( getBitmapIcon( timelineItem.source.name ) != null) {
				imageViewBron.setImageBitmap( getBitmapIcon( timelineItem.source.name ) );
			}
			else {
				ImageLoader.getInstance().displayImage(timelineItem.source.icon, imageViewBron);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		textTitle = (TextView) this.findViewById(R.id.textTitle);
		textDescription = (TextView) this.findViewById(R.id.textDescription);
		textAfstandBar = (TextView) this.findViewById(R.id.textAfstandBar);
		imageViewBron = (ImageView) this.findViewById(R.id.imageViewBron);
		imageViewTop = (ImageView) this.findViewById(R.id.imageViewTop);
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
