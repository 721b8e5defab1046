/*
 * Shows a timeline as an expandable list whose group rows are either TimelineJSON items or String
 * headers. Both kinds pick their row layout from a key compared case-insensitively against news,
 * afval and event, with any other key falling back to the news layout, and both reuse a recycled
 * timeline row. Tapping an item row records it as the selection, shows a toast with its reference
 * key and title, and starts DetailActivity. Header rows carry a null tag, so taps on them open
 * nothing.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.activity.DetailActivity;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;
import nl.dravanex.woonplaatsapp.view.timeline.TimeLineItemListView;

public class TimeLineViewAdapter extends
		BaseExpandableListAdapter {
	/**
	 * Position of the last tapped item row, set by OnItemClickListener.
	 */
	private int positionLeave = -1;
	private List<Object> lijst = new ArrayList<Object>();
	private LayoutInflater inflater;

	/**
	 * Last tapped item; null until the first tap, which makes getSelectedTransactionInfo fall back
	 * to the last entry.
	 */
	private TimelineJSON selectedItem;

	private Context context;
	private Handler handler;
	private int iGroupToExpand = -1;
	private int iGroupToCollapse = -1;
	private int previousItem = -1;
	private ExpandableListView mExpandableListView;


	/**
	 * With an empty list nothing is stored, so getGroupCount returns 0 from the default list while
	 * context, inflater and handler stay null.
	 */
	public TimeLineViewAdapter(Context context, ExpandableListView pExpandableListView, List<Object> lijst,
			Handler handler) {
		super();
		if (!lijst.isEmpty()) {
			this.lijst = lijst;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.handler = handler;
			this.mExpandableListView = pExpandableListView;
		}
	}
 
	private void setListEvent() {
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    public void onGroupExpand(int groupPosition) {
		    	iGroupToExpand = groupPosition;
		    	if(groupPosition==previousItem){
		    	    mExpandableListView.collapseGroup(previousItem);
		    	}
		    	previousItem = groupPosition;
		    }
		});
		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				iGroupToCollapse = groupPosition;
				previousItem = -1;
			}
		});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every child position maps back to the group entry itself.
		return lijst.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View myView = null;
		Object obj = getChild(groupPosition, childPosition);
		return myView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int aantal = 0;
		Object obj = lijst.get(groupPosition);
		// Each TimelineJSON item reports one child; headers and other entries report none.
		if (obj instanceof TimelineJSON) {
			TimelineJSON item = (TimelineJSON) obj;
			if (item != null )
				aantal = 1;
		}
		return aantal;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lijst.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return lijst.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View myView = null;
		TimeLineItemListView listItem = null;
		Object obj = getGroup(groupPosition);
		if (obj instanceof TimelineJSON) {
			TimelineJSON bItem = (TimelineJSON) obj;
			// Any recycled timeline row is reused as is; the layout key is only consulted when a
			// new row has to be inflated.
			if (convertView instanceof TimeLineItemListView)
				myView = convertView;
			else {
				TimeLineItemListView view;
                // Matching ignores case, e.g. "Event" picks the event layout; a null layoutId
                // throws on this call.
                String layoutId = bItem.layoutId;
                if(layoutId.equalsIgnoreCase("news")){
                    view = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item, parent,false);
                }else if(layoutId.equalsIgnoreCase("afval")){
                    view = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item_afval, parent,false);
                }else if(layoutId.equalsIgnoreCase("event")){
                    view = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item_event, parent,false);
                }else{
                    view = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item, parent,false);
                }
                myView = view;
			}
			int uid = groupPosition + 1;

			listItem = (TimeLineItemListView)myView;
			listItem.setContext(context);
			listItem.setItem(bItem);
			// The tag hands the item to OnItemClickListener, which opens it.
			listItem.setTag(bItem);
            listItem.setBackgroundColor(context.getResources()
                .getColor(R.color.wit));
				// The listener keeps the group position and copies it to positionLeave on tap.
				myView.setOnClickListener(new OnItemClickListener(groupPosition));
		}else if(obj instanceof String){
			//group header
            String layout = (String)obj;

			if (convertView instanceof TimeLineItemListView){
				myView = convertView;
			}else{
				// The header String itself is the layout key, with the same fallback to the news
				// layout as item rows.
				if(layout.equalsIgnoreCase("news")){
                    myView = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item, parent,false);
				}else if(layout.equalsIgnoreCase("afval")){
                    myView = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item_afval, parent,false);
				}else if(layout.equalsIgnoreCase("event")){
                    myView = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item_event, parent,false);
				}else{
                    myView = (TimeLineItemListView)inflater
                            .inflate(R.layout.listentry_timeline_item, parent,false);
               }
			}
			listItem = (TimeLineItemListView)myView;
			listItem.setContext(context);
			// a recycled item row's tag would open that item
			listItem.setTag(null);
            listItem.setBackgroundColor(context.getResources()
                .getColor(R.color.wit));
		}
		return myView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public TimelineJSON getSelectedTransactionInfo() {
		TimelineJSON item = null;
		if (isSelectedTransactionInfo())
			item = this.selectedItem;
		else {
			// With no selection, the last entry is returned if it is a TimelineJSON; a String
			// header there gives null, and an empty list throws on index -1.
			Object obj = this.lijst.get(lijst.size() - 1);
			if (obj instanceof TimelineJSON)
				item = (TimelineJSON) obj;
		}
		return item;
	}

	public boolean isSelectedTransactionInfo() {
		return (selectedItem!=null);
	}

	private class OnItemClickListener implements View.OnClickListener {

		private int mPosition;

		OnItemClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Header rows carry a null tag, so only item rows get past this check.
			Object obj = v.getTag();
			if (obj instanceof TimelineJSON) {
				selectedItem = (TimelineJSON) obj;
				positionLeave = this.mPosition;
				openCategory(selectedItem);
			}
		}
	}
	private void sendMessageExpand(int position){
		Message myMessage = new Message();
		myMessage.what = 1;
		myMessage.obj = position+"";
		handler.sendMessage(myMessage);

	}
	private void sendMessageCollapse(int position){
		Message myMessage = new Message();
		myMessage.what = 2;
		myMessage.obj =position+"";
		handler.sendMessage(myMessage);

	}
	private void sendMessage(TimelineJSON item){
		Message myMessage = new Message();
		myMessage.what = 4;
		myMessage.obj = item;
		handler.sendMessage(myMessage);

	}

	private void openCategory(TimelineJSON item){
		// The toast joins reference key and title with a space.
		Toast.makeText(context,item.referenceKey + " "+ item.title,Toast.LENGTH_LONG).show();
		Intent intent = new Intent(context, DetailActivity.class);
		// Only the reference key is passed on, under ApplicationConstants.INTENT_REFERENCE_KEY.
		intent.putExtra(ApplicationConstants.INTENT_REFERENCE_KEY, item.referenceKey);
		context.startActivity(intent);
	}

}
