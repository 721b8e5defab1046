/*
 * Row for grouped bundles such as events, family notices or housing. It writes a count headline
 * and a "Bekijk meer" label, derived from the source name or the layoutId. loadChildViews fills a
 * container with one tapped-open row per bundle entry, up to MAX_BUNDLE_ITEMS_TIMELINE. The top
 * icon is then pulled upward by a margin that grows with that row count. topIconMargin must be
 * read in onFinishInflate before setItem runs, because setItem offsets from it.
 */
package nl.dravanex.woonplaatsapp.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.activity.DetailExternLinkActivity;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Item voor Evenementen bericten.
 *
 */
public class TimeLineItemEventsListView extends AbstractTimeLineItemView {

//extra bekijkmeer velden voor Events
    public TextView textBekijkMeer;
    /**
     * Its top margin is rewritten by each setItem call.
     */
    protected LinearLayout layoutTopIcon;
    /** The top icon's margin as inflated; setItem pulls it up from there. */
    private int topIconMargin;

	private Context context;

    public TimeLineItemEventsListView(Context context) {
        this(context, null);
        this.context = context;
    }

	public TimeLineItemEventsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setItem(TimelineJSON bItem) {
        // title feeds the "Bekijk meer" label and textbekijkmeer feeds the count headline; both
        // start with a space so they can follow other text directly.
        String title = "";
        String textbekijkmeer = "";

        String layoutId = bItem.layoutId;

        // With a source named "Omroep", both become " Omroep", and for layoutId "events" the
        // headline part becomes " evenementen Omroep".
        if ((bItem.source != null) && (bItem.source.name != null) ) {
            title = " " + bItem.source.name;
            textbekijkmeer = " " + bItem.source.name;
            if (layoutId.equalsIgnoreCase("events")) {
                textbekijkmeer = " evenementen " + bItem.source.name;
            }

        } else {
            // Without a source name, known layoutIds map to fixed Dutch labels and any other
            // layoutId is used as it stands; layoutId must be non-null here and above.
            if (layoutId.equalsIgnoreCase("familie")) {
                title = " Familieberichten";
            } else if (layoutId.equalsIgnoreCase("events")) {
                title = " Evenementen";
            } else if (layoutId.equalsIgnoreCase("woningen")) {
                title = " Woningen";
            } else {
                title = " " + layoutId;
            }

            textbekijkmeer = title;
        }

        // For example, title " Evenementen" gives "Bekijk meer Evenementen".
        textBekijkMeer.setText("Bekijk meer" + title);

        // no bundle counts as no entries
        int len = bItem.bundle == null ? 0 : bItem.bundle.size();
        float margin = 0;
        if (len > 0) {
            if (textTitle != null) {
                // Uses the full bundle size, not the capped count, so 12 entries read "12
                // evenementen Omroep" even though fewer rows may be shown.
                textTitle.setText(bItem.bundle.size() + textbekijkmeer);
            }

            // The container is cleared first, so a recycled view shows only this item's rows.
            loadChildViews(bItem);

            // From here on, len is the number of rows actually shown, matching the cap in
            // loadChildViews.
            if (len > ApplicationConstants.MAX_BUNDLE_ITEMS_TIMELINE){
                len = ApplicationConstants.MAX_BUNDLE_ITEMS_TIMELINE;
            }

            // 32 dp converted to pixels for the current screen density, as the height taken per
            // shown row.
            float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    32, getResources().getDisplayMetrics());

            //Marge voor de getoonde items
            margin = len * scale + 36;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layoutTopIcon.getLayoutParams();
            // This pulls the top icon up by margin. For example, with 3 items at a density of 2,
            // 32 dp becomes 64 px and margin is 3×64+36 = 228, taken from the inflated margin, so
            // repeated calls pull it up by the same amount.
            params.setMargins(params.leftMargin, (int) (topIconMargin - margin), params.rightMargin, params.bottomMargin);

            layoutTopIcon.setLayoutParams(params);

        }

        // The capped len is above zero exactly when the bundle is non-empty, so this is the same
        // condition as before.
        if (len > 0) {
            BundleJSON item = bItem.bundle.get(0);

            if (textAfstandBar != null) {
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

		// Unlike the earlier text logic, this checks source for null, so an item without a source
		// just gets no icon.
		if (bItem.source != null && bItem.source.icon != null) {
			if (getBitmapIcon(bItem.source.name) != null) {
				imageViewBron.setImageBitmap(getBitmapIcon(bItem.source.name));
			} else {
				ImageLoader.getInstance().displayImage(bItem.source.icon, imageViewBron);
			}
        }

	}

    /**
     * Empties the fragment_timeline_event container and inflates one row per bundle entry, up to
     * MAX_BUNDLE_ITEMS_TIMELINE. Each row shows the title, the description in the date field and
     * the distance in km. It is called only when the bundle is non-empty, since it reads
     * mItem.bundle without a null check.
     */
    private void loadChildViews(TimelineJSON mItem){
        if (mItem != null){
            LinearLayout _fragmentContainer = (LinearLayout) findViewById(R.id.fragment_timeline_event);
            _fragmentContainer.removeAllViews();

            int len = mItem.bundle.size();
            if (len > ApplicationConstants.MAX_BUNDLE_ITEMS_TIMELINE){
                len = ApplicationConstants.MAX_BUNDLE_ITEMS_TIMELINE;
            }

            for (int x = 0; x < len; x++) {
                // Uses the stored context, so rows follow any context given through setContext.
                final LinearLayout itemView = (LinearLayout) View.inflate(context, R.layout.listentry_timeline_bundle_item, null);
                // Declared final per loop pass, so each row's click listener opens its own entry.
                final BundleJSON bundleItem = mItem.bundle.get(x);

                TextView textBundleTitle = (TextView) itemView.findViewById(R.id.textBundleTitle);
                textBundleTitle.setText(bundleItem.getTitle());

                TextView textBundleDate = (TextView) itemView.findViewById(R.id.textBundleDate);
                textBundleDate.setText(bundleItem.getDescription());

                TextView textBundleMarker = (TextView) itemView.findViewById(R.id.textBundleMarker);
                textBundleMarker.setText(bundleItem.getAfstandKm());

                itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v ) {
                        openBundleItem(bundleItem, mItem);
					}
				});


                _fragmentContainer.addView(itemView);
            }
        }
    }

    /**
	 * Bepaal welke activiteit moet worden geopend.
	 *
	 * Woningen zijn een DetailExternLinkActivity, de rest een DetailActivity.
	 */
	private void openBundleItem(BundleJSON selectedItem, TimelineJSON mItem) {
        Intent intent;
		// The layoutId comparison ignores case, so "Woningen" and "woningen" both open the
		// external-link screen.
		if (mItem.layoutId.equalsIgnoreCase("woningen")) {  // Woningen
			intent = new Intent(context, DetailExternLinkActivity.class);
		}
		else {
			intent = new Intent(context, DetailActivity.class);
		}

		// The detail screen receives the tapped entry's reference key and the whole timeline item.
		intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, selectedItem.referenceKey);
		intent.putExtra(ApplicationConstants.INTENT_DETAIL_OBJ, mItem);

		context.startActivity(intent);

	}


	@Override
	protected void onFinishInflate() {
		textTitle = (TextView) findViewById(R.id.textTitle);
		textDescription = (TextView) findViewById(R.id.textDescription);
		textAfstandBar = (TextView) findViewById(R.id.textAfstandBar);

        //Bekijk meer items
        textBekijkMeer = (TextView) findViewById(R.id.textBekijkMeer);
        layoutTopIcon = (LinearLayout) findViewById(R.id.layoutTopIcon);
        // Read here, before any setItem has changed the params, so repeated binds always offset
        // from the layout's own margin.
        topIconMargin = ((LinearLayout.LayoutParams) layoutTopIcon.getLayoutParams()).topMargin;

		imageViewBron = (ImageView) findViewById(R.id.imageViewBron);
		imageViewTop = (ImageView) findViewById(R.id.imageViewTop);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
