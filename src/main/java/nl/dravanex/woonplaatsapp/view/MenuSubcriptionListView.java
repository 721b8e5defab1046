/*
 * Shows one subscription row: the channel name and a checkbox whose checked state is the inverse
 * of the subscription's muted flag. onFinishInflate must run before setItem, because setItem
 * writes into the views it looks up. A click on the checkbox writes the new state back into the
 * same subscription object. If a handler was set, it then posts a message with what 7 carrying
 * that object.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionJSON;

public class MenuSubcriptionListView extends LinearLayout {

	public TextView name;
	public CheckBox checkEnableNews;
	public ImageView imageMenuMarker;
	private AnchorSubscriptionJSON anchorSubscriptionJSON;
	private Context context;
	private Handler handler;

	public MenuSubcriptionListView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MenuSubcriptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Keeps the item so the click listener and sendMessage can reach it; name and checkEnableNews
	 * are null until onFinishInflate has run.
	 */
	public void setItem(AnchorSubscriptionJSON bItem) {
		anchorSubscriptionJSON = bItem;
		name.setText(anchorSubscriptionJSON.channel.name);

		// This is a reverse function for muted.
		checkEnableNews.setChecked(!anchorSubscriptionJSON.muted);

		checkEnableNews.setTag(anchorSubscriptionJSON);
		checkEnableNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox) v;
					// Keeps the rule checked == !muted in the object itself, so the receiver of
					// the message sees the updated flag.
					anchorSubscriptionJSON.muted = !cb.isChecked();
					sendMessage(7);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		name = (TextView) findViewById(R.id.textTitle);
		checkEnableNews = (CheckBox) findViewById(R.id.checkEnableNews);
		imageMenuMarker = (ImageView) findViewById(R.id.imageMenuMarker);

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * With no handler set, the click still changes muted, but no one is told.
	 */
	private void sendMessage(int what) {
		if (handler != null) {
			Message myMessage = new Message();
			myMessage.what = what;
			myMessage.obj = anchorSubscriptionJSON;
			handler.sendMessage(myMessage);
		}
	}
}
