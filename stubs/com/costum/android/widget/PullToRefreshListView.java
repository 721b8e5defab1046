// Stand-in for the pull-to-refresh list of com.costum.android.widget (PullToRefreshListView): the
// library is served by no registry here. A ListView with a header row at position 0; pulling the
// list down from its top (or tapping the header) calls OnRefreshListener.onRefresh, and
// onRefreshComplete ends the refresh.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String TEXT_PULL = "Trek omlaag om te vernieuwen";
	private static final String TEXT_RELEASE = "Loslaten om te vernieuwen";
	private static final String TEXT_REFRESHING = "Bezig met vernieuwen...";
	private static final int PULL_DISTANCE_DIP = 60;

	protected boolean refreshing = false;
	private OnRefreshListener onRefreshListener;
	private final TextView header;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(padding, padding, padding, padding);
		header.setText(TEXT_PULL);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// not selectable: the list's item clicks never get position 0
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(TEXT_PULL);
	}

	private void refresh() {
		if (!refreshing && onRefreshListener != null) {
			refreshing = true;
			header.setText(TEXT_REFRESHING);
			onRefreshListener.onRefresh();
		}
	}

	private boolean isPulled(MotionEvent event) {
		return downY >= 0 && event.getY() - downY > PULL_DISTANCE_DIP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// a pull starts only with the header in sight
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				header.setText(isPulled(event) ? TEXT_RELEASE : TEXT_PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPulled(event)) {
				refresh();
			} else if (!refreshing) {
				header.setText(TEXT_PULL);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
