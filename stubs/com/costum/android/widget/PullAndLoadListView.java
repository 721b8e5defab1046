// Stand-in for the pull-and-load list of com.costum.android.widget (PullAndLoadListView): the
// library is served by no registry here. Adds a footer (id R.id.load_more_footer) to the
// pull-to-refresh list; when the last item comes into sight while the footer shows, it calls
// OnLoadMoreListener.onLoadMore, and onLoadMoreComplete ends the load.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.dravanex.woonplaatsapp.R;

public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final String TEXT_MORE = "Meer berichten";
	private static final String TEXT_LOADING = "Bezig met laden...";

	private OnLoadMoreListener onLoadMoreListener;
	private boolean loadingMore = false;
	private final RelativeLayout footer;
	private final TextView footerText;

	public PullAndLoadListView(Context context) {
		this(context, null);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer = new RelativeLayout(context);
		footer.setId(R.id.load_more_footer);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(padding, padding, padding, padding);
		footerText = new TextView(context);
		footerText.setText(TEXT_MORE);
		footer.addView(footerText);
		// not selectable: the list's item clicks never get the footer's position
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footerText.setText(TEXT_MORE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only with entries in the list, no refresh running and the footer (more pages) showing
		boolean hasItems = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (onLoadMoreListener != null && hasItems && !loadingMore && !refreshing
				&& footer.getVisibility() == VISIBLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			footerText.setText(TEXT_LOADING);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
