/*
 * Shows a list of bundle entries and opens the detail screen for the one tapped. getView inflates
 * a new row for each BundleJSON, fills in its title, description and distance text, and stores the
 * bundle as the row's tag. The row's click listener reads that tag back and passes it to
 * openBundleItem. openBundleItem picks the target activity from the timeline item given to the
 * constructor.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.activity.DetailExternLinkActivity;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Sets the data of every bundle item in the list.
 */
public class BundleViewAdapter extends ArrayAdapter<Object> {

	private List<Object> lijst = new ArrayList<Object>();
	private LayoutInflater inflater;
	private Context context;
	private int layoutResourceId;
	private BundleJSON selectedItem;
	private TimelineJSON currentItem;


	/**
	 * currentItemPar must be non-null with a non-null layoutId, because openBundleItem reads it on
	 * every click.
	 */
	public BundleViewAdapter(Context context, int layoutResourceId,
			ArrayList<Object> data, TimelineJSON currentItemPar) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.lijst = data;
		this.currentItem = currentItemPar;
		
		this.inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View bundleItemView = null;
		Object obj = lijst.get(position);
		if (obj instanceof BundleJSON) {
			// convertView is not reused; every call inflates a fresh row.
			bundleItemView = (LinearLayout) inflater.inflate(R.layout.listentry_timeline_bundle_item, parent, false);
			BundleJSON bundleItem = (BundleJSON) obj;
			TextView textBundleTitle = (TextView) bundleItemView
					.findViewById(R.id.textBundleTitle);
			textBundleTitle.setText(bundleItem.getTitle());

			TextView textBundleDate = (TextView) bundleItemView
					.findViewById(R.id.textBundleDate);
			// The description is written into the field with the date id.
			textBundleDate.setText(bundleItem.getDescription());

			TextView textBundleMarker = (TextView) bundleItemView.findViewById(R.id.textBundleMarker);
			textBundleMarker.setText(bundleItem.getAfstandKmMeter());

			// The tag carries the bundle to the click listener, which checks its type before using
			// it.
			bundleItemView.setTag(bundleItem);
			bundleItemView.setOnClickListener(new OnItemClickListener(position));
		}
		return bundleItemView;
	}

	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;

		OnItemClickListener(int position) {

			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			Object obj = view.getTag();
			if (obj instanceof BundleJSON) {
				selectedItem = (BundleJSON) obj;
				openBundleItem(selectedItem);
			}
		}
	};


	/**
	 * A layoutId of "woningen", in any case, opens DetailExternLinkActivity and any other value
	 * opens DetailActivity; both receive the bundle's reference key and the whole timeline item as
	 * extras.
	 */
	private void openBundleItem(BundleJSON selectedItem) {
		Intent intent;
		
		if(currentItem.layoutId.equalsIgnoreCase("woningen"))
		{
			intent  = new Intent(context, DetailExternLinkActivity.class);
		} else {
			
			intent  = new Intent(context, DetailActivity.class);
		}
		
		intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, selectedItem.referenceKey);
		// The full timeline item travels inside the intent, so its type must be one that putExtra
		// accepts.
		intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, currentItem);
		// The activity is started from the context given to the constructor.
		context.startActivity(intent);
	}
}
