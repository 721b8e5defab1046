/*
 * Lists map channels as filter rows, each with a name, a checkbox and a coloured dot, and reports
 * every toggle to a handler. The constructor sets muted = true on every ChannelJSON entry. getView
 * draws each row from that flag and stores the channel as the row's tag. A tap flips the channel's
 * flag, updates the row's checkbox and sends message code 3 with the channel. The state therefore
 * lives on the channel objects, which are shared with whoever receives the message.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.ChannelJSON;

/**
 * Sets the data of every channel filter item in the list.
 */
public class MapFilterViewAdapter extends ArrayAdapter<Object> {

	private List<Object> lijst = new ArrayList<Object>();
	private LayoutInflater inflater;
	private Handler handler;
	private Context context;
	private int layoutResourceId;
	private ChannelJSON selectedItem;

	public MapFilterViewAdapter(Context context, int layoutResourceId,
			ArrayList<Object> data, Handler handler) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.lijst = data;
		
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		// every channel starts checked (muted true: its markers show); a toggle lasts through redraws
		for (Object obj : data) {
			if (obj instanceof ChannelJSON) {
				((ChannelJSON) obj).muted = true;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View filterItemView = null;
		Object obj = lijst.get(position);
		if (obj instanceof ChannelJSON) {
			// A new row is inflated on every call; convertView is not reused.
			filterItemView = (LinearLayout) inflater.inflate(R.layout.listentry_map_filter_item, parent, false);
			ChannelJSON channelItem = (ChannelJSON) obj;
			TextView textBundleTitle = (TextView) filterItemView.findViewById(R.id.textFilterTitle);
			textBundleTitle.setText(channelItem.name);

			CheckBox checkFilter = (CheckBox) filterItemView.findViewById(R.id.checkFilter);
			checkFilter.setChecked(channelItem.muted);
			// The checkbox only displays state: it ignores clicks, so taps reach the row's
			// listener, which keeps the flag and the box in step.
			checkFilter.setClickable(false);

			ImageView imageFilterItem = (ImageView) filterItemView.findViewById(R.id.imageFilterItem);
			// This is the default icon: a channel whose referenceKey matches none of the names
			// below keeps the "geel" drawable. getIdentifier looks names up at runtime and returns
			// 0 when a name is not found.
			int resID = context.getResources().getIdentifier("geel", "drawable", "nl.dravanex.woonplaatsapp");

			// referenceKey must be non-null, because equalsIgnoreCase is called on it.
			String layoutId = channelItem.referenceKey;
			
			if(layoutId.equalsIgnoreCase("news"))
			{
				resID = context.getResources().getIdentifier("geel", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("afval"))
			{
				resID = context.getResources().getIdentifier("geel", "drawable", "nl.dravanex.woonplaatsapp");
			}
			else if(layoutId.equalsIgnoreCase("events"))
			{
				resID = context.getResources().getIdentifier("groen", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("familie"))
			{
				resID = context.getResources().getIdentifier("geel", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("vergunningen"))
			{
				resID = context.getResources().getIdentifier("paars", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("alarmmeldingen"))
			{
				resID = context.getResources().getIdentifier("rood", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("advertenties"))
			{
				resID = context.getResources().getIdentifier("roze", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("weather"))
			{
				resID = context.getResources().getIdentifier("geel", "drawable", "nl.dravanex.woonplaatsapp");
			} 
			else if(layoutId.equalsIgnoreCase("woningen"))
			{
				resID = context.getResources().getIdentifier("blauw", "drawable", "nl.dravanex.woonplaatsapp");
			} 		
			
			// A colour from the channel's styling takes priority over the drawable chosen above.
			if(channelItem.styling != null && channelItem.styling.color != null ) {
				imageFilterItem.setImageBitmap(getBitMapCircle(channelItem.styling.color));
				
			} else {
				imageFilterItem.setImageResource(resID);
			}
			
			filterItemView.setTag(channelItem);
			
			filterItemView.setBackgroundColor(context.getResources().getColor(R.color.wit));
			filterItemView.setOnClickListener(new OnItemClickListener(position));
		}
		return filterItemView;
	}
		
	/**
	 * Draws a filled, anti-aliased circle of radius 40 at the centre of a 100×100 ARGB bitmap,
	 * leaving a 10-pixel transparent border on each side. Color.parseColor accepts forms such as
	 * "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for a string it cannot parse,
	 * which would make getView fail.
	 */
	private Bitmap getBitMapCircle(String color) {
		Bitmap bitMap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitMap = bitMap.copy(bitMap.getConfig(), true);

		Canvas canvas = new Canvas(bitMap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(color));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(4.5f);
		canvas.drawCircle(50, 50, 40, paint);
		
		return bitMap;
	}

	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;

		OnItemClickListener(int position) {

			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			Object obj = view.getTag();
			if (obj instanceof ChannelJSON) {
				selectedItem = (ChannelJSON) obj;
				
				// Flipping the stored flag means the next getView for this channel shows the new
				// state.
				selectedItem.muted = !selectedItem.muted;
				// view is the row itself, so the checkbox found here is the one in the tapped row.
				CheckBox checkFilter = (CheckBox) view.findViewById(R.id.checkFilter);
				checkFilter.setChecked(selectedItem.muted);
				changeFilterItem(selectedItem);
			}
		}
	};


	private void changeFilterItem(ChannelJSON value) {
		// Every toggle is reported with message code 3 and the channel as obj.
		sendMessageDone(handler, 3, value);
	}

	
	// Sends the event with the channel to the passed handler
	public void sendMessageDone(Handler handler, int what, ChannelJSON value) {
		Message myMessage = new Message();
		myMessage.what = what;
		myMessage.obj = value;
		// The message goes onto the handler's queue and is handled later on the handler's thread,
		// not inside this click.
		handler.sendMessage(myMessage);
	}	
}
