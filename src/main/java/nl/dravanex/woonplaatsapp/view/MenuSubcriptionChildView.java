/*
 * Shows and edits one subscription's settings: a seek bar for a distance filter and a checkbox for
 * push notifications. setItem fills the views from the subscription object and installs listeners
 * that write changes back into that same object. After each change they post message code 7, with
 * the object attached, to the handler set by setHandler. The child views come from
 * onFinishInflate, so setItem needs the view to be inflated from a layout with those ids first.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionFilterJSON;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionJSON;
import nl.dravanex.woonplaatsapp.model.api.DistanceJSON;

public class MenuSubcriptionChildView extends LinearLayout {

	private Context context;
	private AnchorSubscriptionJSON anchorSubscriptionJSON;

	protected SeekBar seekBarAfstand;
	protected TextView textAfstand;
	protected CheckBox checkEnablePush;
	protected RelativeLayout layoutNameFooter;
	protected RelativeLayout layoutPushFooter;

	private Handler handler;

	public MenuSubcriptionChildView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MenuSubcriptionChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	/**
	 * The given object is kept and changed in place, so edits reach whoever else holds it.
	 */
	public void setItem(AnchorSubscriptionJSON bItem) {
		this.anchorSubscriptionJSON = bItem;

		// Default value - 0 km
		try {
			// A missing filter falls back to "0 km" here, and the bar stays at 0.
			double afstandD = anchorSubscriptionJSON.filters.byDistance.value / 1000.0;
			// The stored value is in meters: 1500 becomes 1.5 and is shown as "1.5 km". The
			// pattern keeps at most two decimals and drops trailing zeros, so 2000 shows as "2
			// km".
			DecimalFormat df = new DecimalFormat("#0.##");
			textAfstand.setText(df.format(afstandD) + " km"); 

			seekBarAfstand.setProgress(anchorSubscriptionJSON.filters.byDistance.getSeekBarValue());
		}
		catch (Exception e) {
			textAfstand.setText("0 km");
		}

		// Each call sets a new listener, which replaces the one from an earlier item.
		seekBarAfstand.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// This holds the last reported progress; it starts at the shown distance, which a
			// release without moving the bar keeps.
			int progressChanged = seekBarAfstand.getProgress();

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Convert to kilometers
				int afstand = progressChanged * 250;
				// One step of the bar is 250 m; for example, progress 6 gives 1500 m and the label
				// "1.5 km".
				double afstandD = afstand / 1000.0;

				DecimalFormat df = new DecimalFormat("#0.##");
				textAfstand.setText(df.format(afstandD) + " km");

				// a subscription without a distance filter gets one
				if (anchorSubscriptionJSON.filters == null) anchorSubscriptionJSON.filters = new AnchorSubscriptionFilterJSON();
				if (anchorSubscriptionJSON.filters.byDistance == null) anchorSubscriptionJSON.filters.byDistance = new DistanceJSON();
				// The value is stored in meters, not in bar steps.
				anchorSubscriptionJSON.filters.byDistance.value = afstand;
				sendMessage(7);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				// Records every change, from the user or from code, so the release handler reads
				// the latest position.
				progressChanged = progress;

			}
		});

		// When push is not offered for the channel, both footers are hidden and no checkbox
		// listener is set.
		if(!anchorSubscriptionJSON.channel.visiblePush) {
			this.layoutPushFooter.setVisibility(RelativeLayout.GONE);
			this.layoutNameFooter.setVisibility(RelativeLayout.GONE);
		}
		else {
			// Checked means notifications are on, the inverse of pushMuted.
			checkEnablePush.setChecked(!anchorSubscriptionJSON.pushMuted);
			this.checkEnablePush.setTag(anchorSubscriptionJSON);

			checkEnablePush.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof CheckBox) {
						CheckBox cb = (CheckBox) v;
						anchorSubscriptionJSON.pushMuted = !cb.isChecked();

						sendMessage(7);
					}
				}
			});
		}

	}

	@Override
	protected void onFinishInflate() {
		textAfstand = (TextView) findViewById(R.id.textAfstand);
		checkEnablePush = (CheckBox) findViewById(R.id.checkEnablePush);
		seekBarAfstand = (SeekBar) findViewById(R.id.seekBarAfstand);

		this.layoutPushFooter = (RelativeLayout) findViewById(R.id.layoutPushFooter);
		this.layoutNameFooter = (RelativeLayout) findViewById(R.id.layoutNameFooter);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Does nothing until setHandler has supplied a handler; both kinds of edit use code 7 and send
	 * the whole subscription as obj.
	 */
	private void sendMessage(int what) {
		if (handler != null) {
			Message myMessage = new Message();
			myMessage.what = what;

			myMessage.obj = this.anchorSubscriptionJSON;

			handler.sendMessage(myMessage);
		}
	}
}
