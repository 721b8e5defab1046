/*
 * A LinearLayout whose timeline-item setter and inflate hook do nothing; it only stores the
 * context it was built with.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;

public class TimeLineListView extends LinearLayout {

	private Context context;

	public TimeLineListView(Context context) {
		// Passes null attributes to the two-argument constructor.
		this(context, null);
		this.context = context;
	}

	public TimeLineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setTimeLineItem(TimelineJSON bItem) {
	}

	@Override
	protected void onFinishInflate() {
	}

}
