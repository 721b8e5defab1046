/*
 * Shows a timeline entry that holds several bundle entries. onCreate records the screen view and
 * reads the entry from the intent extra. It then sets up the action bar with the back icon and the
 * source's icon, and shows the title. The entries appear twice: as slides in a ViewPager with a
 * circle indicator, and as a list whose adapter is also given the parent entry. Home in the action
 * bar goes back.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.adapter.BundleSlidesFragmentAdapter;
import nl.dravanex.woonplaatsapp.adapter.BundleViewAdapter;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;

/**
 * Shows a timeline entry with several bundle entries (extra detailObj): one slide per entry and the
 * entries as a list; BundleViewAdapter opens the detail of a tapped entry.
 */
public class DetailBundleActivity extends BaseActivity {

    /**
     * Taken from the intent and required: without the extra, the first use of source throws.
     */
    private TimelineJSON currentItem;

    private BundleSlidesFragmentAdapter mAdapter;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private ListView listBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Start tracking */
        Tracker t = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        // Hits carry the town's xHeader as the app name, for example "assen".
        t.setAppName(MainApplication.getWoonplaats().xHeader);
        t.setScreenName("DetailBundleActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        // The cast requires the extra to have been put as a serialized TimelineJSON.
        currentItem = (TimelineJSON) getIntent().getSerializableExtra(ApplicationConstants.INTENT_DETAIL_OBJ);

        // The layout has to be set before the findViewById calls below; actionBar comes from
        // BaseActivity.
        setContentView(R.layout.activity_detail_bundle);

        /* Base actionbar, custom view */
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
        actionBar.setIcon(R.drawable.backbutton);
        // Passing the same flag as value and mask changes only the custom-view bit and leaves the
        // other display options as they were.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbarcustomimage);
        actionBarCustomImage = (ImageView) findViewById(R.id.actionBarCustomImage);
        // The source icon is optional; without it the image view keeps what the layout gives it.
        if (currentItem.source != null && currentItem.source.icon != null) {
            ImageLoader.getInstance().displayImage(currentItem.source.icon, actionBarCustomImage);
        }

        ((TextView) findViewById(R.id.textTitle)).setText(currentItem.title);

        // one slide per bundle entry, bound to its indicator
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // With snap on, the indicator moves only when a page settles, not while it is being
        // dragged.
        mIndicator.setSnap(true);
        mAdapter = new BundleSlidesFragmentAdapter(getSupportFragmentManager(), currentItem);
        mPager.setAdapter(mAdapter);
        // Bound after setAdapter, because the indicator takes its page count from the pager's
        // adapter. For example, t04's four entries give four dots.
        mIndicator.setViewPager(mPager);

        listBundle = (ListView) findViewById(R.id.listBundle);
        // The bundle is copied into a new list for the adapter, so the adapter never works on
        // currentItem.bundle itself; a null bundle would throw here.
        listBundle.setAdapter(new BundleViewAdapter(this, R.layout.listentry_timeline_bundle_item,
                new ArrayList<Object>(currentItem.bundle), currentItem));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns true for any item, so every menu event is consumed; only home does anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
