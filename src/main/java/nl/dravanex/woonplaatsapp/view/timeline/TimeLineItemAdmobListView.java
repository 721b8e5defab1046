/*
 * A timeline row that holds an ad banner in the mainLayoutAds container. onFinishInflate creates a
 * map of ad views keyed by each item's referenceKey, so a key requests an ad only once and later
 * binds reuse the view already loaded. Each setItem empties the container and adds the view for
 * that key. A message with what 13 from the ad listener's handler hides that view.
 */
package nl.dravanex.woonplaatsapp.view.timeline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.DfpNdc;
import nl.dravanex.woonplaatsapp.util.LoggingAdListener;

public class TimeLineItemAdmobListView extends AbstractTimeLineItemView {

	private final static String TAG = TimeLineItemAdmobListView.class
			.getSimpleName();

	private LinearLayout layout;
	private Context context;
	private LinearLayout.LayoutParams params;
	private HashMap<String, PublisherAdView> adViews;

	public TimeLineItemAdmobListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.context = context;
	}

	public TimeLineItemAdmobListView(Context context) {
		this(context, null);
		this.context = context;
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setItem(TimelineJSON bItem) {
		Log.d(TAG, String.format("AdMob: checking ad item: %s", bItem.referenceKey));

		// adViews is only created in onFinishInflate, so setItem must not run before inflation.
		PublisherAdView ad = adViews.get(bItem.referenceKey);

		if (ad == null) {
			ad = new PublisherAdView(context);
			ad.setAdUnitId(DfpNdc.TIMELINE_BANNER.adunitId);
			// Allows three sizes: 300×250, the standard banner and 320×100.
			ad.setAdSizes(new AdSize(300, 250), AdSize.BANNER, new AdSize(320,
					100));
            // A final copy, so the anonymous handler can reach this particular ad view when it
            // hides it.
            final PublisherAdView refAdView = ad;
            ad.setAdListener(new LoggingAdListener(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, String.format("AdMob: handler handels: %s", msg.toString()));
                    // 13: advertentie verbergen
                    if (msg.what == 13) {
                        refAdView.setVisibility(GONE);
                    }
                }
            }));

			PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
			Log.d(TAG, "AdMob: timeline making request");
			ad.loadAd(builder.build());
			adViews.put(bItem.referenceKey, ad);
		}

		// The container is emptied first, so it shows only the ad for the current key.
		layout.removeAllViews();
		layout.clearDisappearingChildren();

		layout.addView(ad, params);
	}

	@Override
	protected void onFinishInflate() {
		adViews = new HashMap<String, PublisherAdView>();
		layout = (LinearLayout) findViewById(R.id.mainLayoutAds);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
