/*
 * Turns a list of TimelineJSON items into timeline rows, each of one of ten view types chosen from
 * the item's layoutId. getItemViewType maps the layoutId, ignoring case, to a ROW_TYPE constant.
 * getView uses that type to inflate a matching AbstractTimeLineItemView subclass, fills it through
 * setItem and tags it with a ViewHolder. The holder caches the row's title, description, distance
 * bar and image views. When a recycled row can be reused, getView refills only those cached views
 * from the first bundle entry and reloads the images through the shared ImageLoader. Admob rows
 * skip the holder and are refreshed by calling setItem on the recycled view itself.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.view.timeline.AbstractTimeLineItemView;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemAdmobListView;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemAdvertentieListView;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemAfvalListView;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemEventsListView;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemListView;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemVergunningListView;

public class NewsArrayAdapter extends ArrayAdapter<TimelineJSON> {

    private static final String TAG = NewsArrayAdapter.class.getSimpleName();
    /**
     * Created once from the constructor's context and used for every inflate in getView.
     */
    private LayoutInflater mInflater;
    private PublisherAdView adView;

    public NewsArrayAdapter(Context context, int resource, List<TimelineJSON> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The id is the row position, so an item's id changes when items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type decides which layout a fresh row gets, and ListView only passes back a
        // convertView that was built for the same type.
        int iType = getItemViewType(position);
        final TimelineJSON bItem = getItem(position);

        // layoutId is dereferenced in the test below, in getItemViewType and in the reuse path, so
        // each item needs a non-null layoutId.
        String layoutId = bItem.layoutId;

        // Events, advertenties and woningen items pick their layout from the bundle size: one
        // entry gets a single-item layout, more entries get the event layout. A recycled view of
        // the same view type may therefore have the other layout. For that reason these items are
        // always inflated fresh when their bundle holds more than one entry or none (the event
        // layout as well), and a recycled event layout (its bundle rows belong to another item)
        // is never reused.
        if (convertView == null || convertView instanceof TimeLineItemEventsListView
                || (layoutId.equalsIgnoreCase("events") && (bItem.bundle == null || bItem.bundle.size() > 1))
                        || (layoutId.equalsIgnoreCase("advertenties") && (bItem.bundle == null || bItem.bundle.size() > 1))
                        || (layoutId.equalsIgnoreCase("woningen") && (bItem.bundle == null || bItem.bundle.size() > 1))) {

            // Each freshly built row gets its own holder as its tag, and the reuse branch later
            // reads the cached subviews back from that tag.
            final ViewHolder viewHolder = new ViewHolder();

            AbstractTimeLineItemView abstractTimeLineItemView = null;
            switch (iType) {
                case ROW_TYPE_NEWS:
                    // News rows use the plain timeline layout. setItem fills the view first, and
                    // then its subviews are copied into the holder for later reuse.
                    abstractTimeLineItemView = (TimeLineItemListView) mInflater
                                                                           .inflate(R.layout.listentry_timeline_item, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                    viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                    viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                    viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                    viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                    // strAfstandBar records the bar text present right after setItem. In the reuse
                    // path a null value here means the bar is blanked instead of refilled.
                    if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                        viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                    }
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
                case ROW_TYPE_AFVAL:
                    abstractTimeLineItemView = (TimeLineItemAfvalListView) mInflater
                                                                                .inflate(R.layout.listentry_timeline_item_afval, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                    viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                    viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                    // Afval rows keep no top image in the holder, so the reuse path never loads
                    // bItem.image into them.
                    viewHolder.imageViewTop = null;
                    viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                    if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                        viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                    }
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
                // Familie rows always get the event layout. The reuse test above sends every
                // TimeLineItemEventsListView back through this branch, so familie rows are
                // inflated fresh on every call.
                case ROW_TYPE_FAMILIE:
                    abstractTimeLineItemView = (TimeLineItemEventsListView) mInflater
                                                                                    .inflate(R.layout.listentry_timeline_item_event, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                    viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                    viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                    viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                    viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                    if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                        viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                    }
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
                case ROW_TYPE_VERGUNNING:
                    abstractTimeLineItemView = (TimeLineItemVergunningListView) mInflater
                                                                                       .inflate(R.layout.listentry_timeline_item_vergunning, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                    viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                    viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                    viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                    viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                    if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                        viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                    }
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
                case ROW_TYPE_EVENTS:
                    // A null bundle counts as 0 entries. Exactly 1 entry uses the plain timeline
                    // layout, while 0, 2 or more use the event layout; for example, a bundle of 3
                    // events gives a TimeLineItemEventsListView.
                    final int itemSize = bItem.bundle == null ? 0 : bItem.bundle.size();
                    if (itemSize == 1) {
                        abstractTimeLineItemView = (TimeLineItemListView) mInflater
                                                                               .inflate(R.layout.listentry_timeline_item, parent, false);
                        abstractTimeLineItemView.setItem(bItem);
                        viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                        viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                        viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                        viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                        viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                        if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                            viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                        }
                        abstractTimeLineItemView.setTag(viewHolder);
                    } else {
                        abstractTimeLineItemView = (TimeLineItemEventsListView) mInflater
                                                                                        .inflate(R.layout.listentry_timeline_item_event, parent, false);
                        abstractTimeLineItemView.setItem(bItem);
                        viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                        viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                        viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                        viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                        viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                        if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                            viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                        }
                        abstractTimeLineItemView.setTag(viewHolder);
                    }
                    break;
                case ROW_TYPE_ADVERTENTIE:
                    final int itemSizeAD = bItem.bundle == null ? 0 : bItem.bundle.size();
                    // A single advertisement gets the dedicated advertentie layout; any other
                    // count, including a null bundle, falls back to the event layout.
                    if (itemSizeAD == 1) {
                        abstractTimeLineItemView = (TimeLineItemAdvertentieListView) mInflater
                                                                                             .inflate(R.layout.listentry_timeline_item_advertentie, parent, false);
                        abstractTimeLineItemView.setItem(bItem);
                        viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                        viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                        viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                        viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                        viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                        if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                            viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                        }
                        abstractTimeLineItemView.setTag(viewHolder);
                    } else {
                        abstractTimeLineItemView = (TimeLineItemEventsListView) mInflater
                                                                                        .inflate(R.layout.listentry_timeline_item_event, parent, false);
                        abstractTimeLineItemView.setItem(bItem);
                        viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                        viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                        viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                        viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                        viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                        if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                            viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                        }
                        abstractTimeLineItemView.setTag(viewHolder);
                    }
                    break;
                case ROW_TYPE_WONING:
                    final int itemSizeWon = bItem.bundle == null ? 0 : bItem.bundle.size();
                    // A single woning uses the plain timeline layout, like news; any other count
                    // uses the event layout.
                    if (itemSizeWon == 1) {
                        abstractTimeLineItemView = (TimeLineItemListView) mInflater
                                                                               .inflate(R.layout.listentry_timeline_item, parent, false);
                        abstractTimeLineItemView.setItem(bItem);
                        viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                        viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                        viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                        viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                        viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                        if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                            viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                        }
                        abstractTimeLineItemView.setTag(viewHolder);
                    } else {
                        abstractTimeLineItemView = (TimeLineItemEventsListView) mInflater
                                                                                        .inflate(R.layout.listentry_timeline_item_event, parent, false);
                        abstractTimeLineItemView.setItem(bItem);
                        viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                        viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                        viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                        viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                        viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                        if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                            viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                        }
                        abstractTimeLineItemView.setTag(viewHolder);
                    }
                    break;
                // Weather rows have their own layout but use the same TimeLineItemListView class
                // and the same holder fields.
                case ROW_TYPE_WEER:
                    abstractTimeLineItemView = (TimeLineItemListView) mInflater.inflate(R.layout.listentry_timeline_item_weer, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                    viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                    viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                    viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                    viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                    if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                        viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                    }
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
                // Admob rows get an empty holder. The reuse path never reads it, because admob
                // rows are refreshed through setItem instead.
                case ROW_TYPE_ADMOB:
                    Log.d("TimeLineItemAdmobListView", "Creating admob view");
                    abstractTimeLineItemView = (TimeLineItemAdmobListView) mInflater
                                                                                    .inflate(R.layout.listentry_timeline_item_admob, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
                // Reached for ROW_TYPE_ALARMMELDING, which has no case of its own, so alarm
                // entries render with the plain news layout.
                default:
                    abstractTimeLineItemView = (TimeLineItemListView) mInflater
                                                                             .inflate(R.layout.listentry_timeline_item, parent, false);
                    abstractTimeLineItemView.setItem(bItem);
                    viewHolder.textTitle = abstractTimeLineItemView.textTitle;
                    viewHolder.textDescription = abstractTimeLineItemView.textDescription;
                    viewHolder.imageViewBron = abstractTimeLineItemView.imageViewBron;
                    viewHolder.imageViewTop = abstractTimeLineItemView.imageViewTop;
                    viewHolder.textAfstandBar = abstractTimeLineItemView.textAfstandBar;
                    if (abstractTimeLineItemView.textAfstandBar != null && abstractTimeLineItemView.textAfstandBar.getText() != null) {
                        viewHolder.strAfstandBar = abstractTimeLineItemView.textAfstandBar.getText().toString();
                    }
                    abstractTimeLineItemView.setTag(viewHolder);
                    break;
            }
            // Whichever branch ran, the freshly built row replaces convertView and is returned
            // below.
            convertView = abstractTimeLineItemView;
        } else {

            // Reuse path: convertView has this item's view type and a layout that fits it, so only
            // the cached subviews are refilled instead of inflating again.
            if (iType != ROW_TYPE_ADMOB) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // Without a holder, an item or a bundle, the recycled row is returned unchanged
                // and still shows its previous content.
                if (holder != null && bItem != null && bItem.bundle != null) {

                    // Set the content for the TimeLine entry
                    if (bItem.bundle.size() > 0) {
                        // Only the first bundle entry feeds the title, description and bar. With
                        // an empty bundle these keep the previous item's text, although the images
                        // below are still reloaded.
                        final BundleJSON item = bItem.bundle.get(0);
                        if (holder.textTitle != null) {
                            holder.textTitle.setText(item.getTitle());
                        }

                        if (holder.textDescription != null) {
                            holder.textDescription.setText(item.getDescription());
                        }
                        // The bar is refilled only if it held text when the row was inflated.
                        // Weather rows show only the time. Other rows join distance, an optional
                        // category and time; for example, category "Sport" gives
                        // getAfstandTimeLine() + "Sport | " + getFormatTimeBar().
                        if (holder.textAfstandBar != null && holder.strAfstandBar != null) {
                            if (bItem.layoutId.equalsIgnoreCase("weather")) {
                                holder.textAfstandBar.setText(item.getFormatTimeBar());
                            } else if (item.category != null && item.category.length() > 0) {
                                holder.textAfstandBar.setText(item.getAfstandTimeLine() + item.category + " | " + item.getFormatTimeBar());
                            } else {
                                holder.textAfstandBar.setText(item.getAfstandTimeLine() + item.getFormatTimeBar());
                            }
                        } else {
                            // Rows whose bar had no text at inflate time get it emptied here, so
                            // text from the previous item does not remain.
                            if (holder.textAfstandBar != null) {
                                holder.textAfstandBar.setText("");
                            }
                        }
                    }
                    // displayImage is called on both image views before the item's own images are
                    // requested below.
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    if (holder.imageViewTop != null) {
                        imageLoader.displayImage("", holder.imageViewTop);
                    }
                    imageLoader.displayImage("", holder.imageViewBron);

                    // The top image is loaded only when the item has an image URL and the holder
                    // has a top view, which afval rows lack.
                    if (bItem.image != null && holder.imageViewTop != null) {
                        imageLoader.displayImage(bItem.image, holder.imageViewTop);
                    }

                    // Weather rows take their source icon from a drawable resource supplied by the
                    // first forecast day held in MainApplication. All other rows load source.icon
                    // by URL, which requires a non-null source.
                    if (bItem.layoutId.equalsIgnoreCase("weather")) {
                        holder.imageViewBron.setImageResource(MainApplication.weatherForecastFirstDay.getZonIcon());
                    } else {
                        if (bItem.source.icon != null) {
                            imageLoader.displayImage(bItem.source.icon, holder.imageViewBron);
                        }
                    }
                }
            } else {
                Log.d("TimeLineItemAdmobListView", String.format("Refreshing add: %d", position));

                // A row of the admob type is always inflated as TimeLineItemAdmobListView, so the
                // cast holds; setItem then rebinds it to the current item.
                final TimeLineItemAdmobListView adMobHolder = (TimeLineItemAdmobListView) convertView;
                adMobHolder.setItem(bItem);
            }


        }

        return convertView;
    }

    /**
     * Must cover every value getItemViewType can return; the ROW_TYPE constants run from 0 to 9,
     * which gives 10 types.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Unknown layoutIds fall back to ROW_TYPE_NEWS, so "sport" becomes type 0. Matching ignores
     * case, so "Weather" maps to ROW_TYPE_WEER (7).
     */
    @Override
    public int getItemViewType(int position) {

        int iReturn = ROW_TYPE_NEWS;

        final TimelineJSON bItem = getItem(position);
        String layoutId = bItem.layoutId;

        if (layoutId.equalsIgnoreCase("news")) {
            iReturn = ROW_TYPE_NEWS;
        } else if (layoutId.equalsIgnoreCase("afval")) {
            iReturn = ROW_TYPE_AFVAL;
        } else if (layoutId.equalsIgnoreCase("events")) {
            iReturn = ROW_TYPE_EVENTS;
        } else if (layoutId.equalsIgnoreCase("familie")) {
            iReturn = ROW_TYPE_FAMILIE;
        } else if (layoutId.equalsIgnoreCase("vergunningen")) {
            iReturn = ROW_TYPE_VERGUNNING;
        } else if (layoutId.equalsIgnoreCase("alarmmeldingen")) {
            iReturn = ROW_TYPE_ALARMMELDING;
        } else if (layoutId.equalsIgnoreCase("advertenties")) {
            iReturn = ROW_TYPE_ADVERTENTIE;
        } else if (layoutId.equalsIgnoreCase("weather")) {
            iReturn = ROW_TYPE_WEER;
        } else if (layoutId.equalsIgnoreCase("woningen")) {
            iReturn = ROW_TYPE_WONING;
        } else if (layoutId.equalsIgnoreCase("admob")) {
            iReturn = ROW_TYPE_ADMOB;
        }
        return iReturn;
    }

    /**
     * Caches a row's subviews when the row is inflated and travels with it as its tag. Any field
     * may be null when the layout lacks that view, and the reuse path checks each field before use
     * except imageViewBron.
     */
    private static class ViewHolder {

        protected ImageView imageViewBron;
        protected ImageView imageViewTop;
        protected TextView textTitle;
        protected TextView textDescription;
        protected TextView textAfstandBar;
        protected String strAfstandBar;
    }

    /**
     * These values index the view types, so they must stay distinct, start at 0 and remain below
     * getViewTypeCount.
     */
    private static final int ROW_TYPE_NEWS = 0;
    private static final int ROW_TYPE_AFVAL = 1;
    private static final int ROW_TYPE_EVENTS = 2;
    private static final int ROW_TYPE_FAMILIE = 3;
    private static final int ROW_TYPE_VERGUNNING = 4;
    private static final int ROW_TYPE_ALARMMELDING = 5;
    private static final int ROW_TYPE_ADVERTENTIE = 6;
    private static final int ROW_TYPE_WEER = 7;
    private static final int ROW_TYPE_WONING = 8;
    private static final int ROW_TYPE_ADMOB = 9;
}
