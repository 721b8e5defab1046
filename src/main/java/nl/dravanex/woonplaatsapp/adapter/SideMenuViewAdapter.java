/*
 * Drives an expandable side menu from a mixed list in which MenuJSON entries become group rows and
 * their items, of type MenuSubJSON, become child rows. A tap on a group with sub-items flips the
 * item's isExpanded flag, swaps the arrow image and posts message 8 or 9 with the position to the
 * handler. A tap on a leaf group or on a child posts message 7 with the item. The list's own
 * expand and collapse callbacks write the shared fields iGroupToExpand and previousItem, which
 * decide which children animate and when a repeated expand is collapsed again.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.animation.ExpandAnimationSet;
import nl.dravanex.woonplaatsapp.model.MenuJSON;
import nl.dravanex.woonplaatsapp.model.MenuSubJSON;
import nl.dravanex.woonplaatsapp.view.MenuItemListView;
import nl.dravanex.woonplaatsapp.view.MenuItemSubListView;

public class SideMenuViewAdapter extends BaseExpandableListAdapter {
    /**
     * Position of the last tapped group row, written by OnItemClickListener.
     */
    private int positionLeave = -1;
    /**
     * Replaced by the constructor argument only when that is non-empty; entries that are not
     * MenuJSON get no children and a null group view.
     */
    private List<Object> lijst = new ArrayList<Object>();
    private LayoutInflater inflater;

    /**
     * Last tapped group item; null until the first group tap.
     */
    private MenuJSON selectedItem;

    private Context context;
    private Handler handler;
    /**
     * Group the list last reported as expanded; getChildView animates only that group's children,
     * and it is not cleared on collapse.
     */
    private int iGroupToExpand = -1;
    private int iGroupToCollapse = -1;
    /**
     * Group recorded as open, or -1 after any collapse.
     */
    private int previousItem = -1;
    private ExpandableListView mExpandableListView;


    /**
     * With an empty list nothing is stored and no listeners are set, so getGroupCount returns 0
     * from the default empty list while context, inflater and handler stay null.
     */
    public SideMenuViewAdapter(Context context, ExpandableListView pExpandableListView, List<Object> lijst, Handler handler) {
        super();
        if (!lijst.isEmpty()) {
            this.lijst = lijst;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.handler = handler;
            this.mExpandableListView = pExpandableListView;
            // Must come after the list view is assigned, since the listeners are set on it.
            this.setListEvent();
        }
    }

    private void setListEvent() {
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                iGroupToExpand = groupPosition;
                // An expand report for the group already recorded as open collapses it again.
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
                // Clearing the record means the next expand of any group is treated as new.
                previousItem = -1;
            }
        });
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A MenuJSON group yields its items entry at childPosition; any other entry is returned
        // itself, though getChildrenCount gives it no children.
        Object obj = lijst.get(groupPosition);
        if (obj instanceof MenuJSON) {
            MenuJSON chList = (MenuJSON) lijst.get(groupPosition);
            obj = chList.items.get(childPosition);
        }
        return obj;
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
        // Only MenuSubJSON children get a row; anything else returns null.
        if (obj instanceof MenuSubJSON) {
            final MenuSubJSON listItem = (MenuSubJSON) this.getChild(groupPosition, childPosition);
            LayoutInflater inflater =
                    (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // A new row is inflated on each call, so the animation and click listener below always
            // apply to a fresh view.
            myView = (MenuItemSubListView) inflater.inflate(R.layout.listentry_item_menu_sub, null);
            if (groupPosition == iGroupToExpand) {
                ExpandAnimationSet expandAndShrink =
                        new ExpandAnimationSet(false);
                expandAndShrink.setExpandAnimation();
                myView.startAnimation(expandAndShrink);
            }
            // The tag hands the item to OnChildItemClickListener, which reads it from the view
            // rather than by position.
            myView.setTag(listItem);
            ((MenuItemSubListView)myView).setItem(listItem);
            myView.setOnClickListener(new OnChildItemClickListener(childPosition));
        }
        return myView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int aantal = 0;
        // Non-MenuJSON entries and menus without an items list count 0; a menu with three items
        // counts 3.
        Object obj = lijst.get(groupPosition);
        if (obj instanceof MenuJSON) {
            MenuJSON item = (MenuJSON) obj;
            if (item != null && item.items!=null)
                aantal = item.items.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View myView = null;
        MenuItemListView listItem = null;
        Object obj = getGroup(groupPosition);
        if (obj instanceof MenuJSON) {
            MenuJSON bItem = (MenuJSON) obj;
            // Only a recycled menu row is reused; any other view is replaced by a fresh inflate
            // with attachToRoot false, so the list adds the row itself.
            if (convertView instanceof MenuItemListView)
                myView = convertView;
            else {
                myView = (MenuItemListView) inflater.inflate(R.layout.listentry_item_menu, parent,false);
            }
            int uid = groupPosition + 1;

            listItem = ((MenuItemListView)myView);
            listItem.setContext(context);
            listItem.setItem(bItem);
            // The tag hands the item to OnItemClickListener.
            listItem.setTag(bItem);
            ImageView imageMenuMarker = (ImageView) listItem.findViewById(R.id.imageMenuMarker);
            // Arrows appear only on groups with children and are looked up by drawable name at run
            // time; getIdentifier returns 0 when the name is not found.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded) {
                    int resID = context.getResources().getIdentifier("ic_icon_arrow_up", "drawable",
                            context.getPackageName());
                    imageMenuMarker.setImageResource(resID);
                } else {
                    int resID =
                            context.getResources().getIdentifier("ic_icon_arrow_down", "drawable",
                                    context.getPackageName());
                    imageMenuMarker.setImageResource(resID);
                }
            }
            if(bItem.items!=null && bItem.items.size()>0){

            }

            // The row's own click listener receives taps, so opening and closing run through the
            // handler messages sent from OnItemClickListener.
            myView.setOnClickListener(new OnItemClickListener(groupPosition));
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

    /**
     * Before any group tap this falls back to the last list entry if it is a MenuJSON, else null;
     * with an empty list the index is -1 and get throws.
     */
    public MenuJSON getSelectedInfo() {
        MenuJSON item = null;
        if (isSelectedInfo())
            item = this.selectedItem;
        else {
            Object obj = this.lijst.get(lijst.size() - 1);
            if (obj instanceof MenuJSON)
                item = (MenuJSON) obj;
        }
        return item;
    }

    public boolean isSelectedInfo() {
        return (selectedItem != null);
    }

    private class OnChildItemClickListener implements View.OnClickListener {

        private int mPosition;

        OnChildItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof MenuSubJSON) {
                MenuSubJSON childSelectedItem = (MenuSubJSON) obj;

                openMenuChild(childSelectedItem);

            }
        }

    }

    private class OnItemClickListener implements View.OnClickListener {

        private int mPosition;

        OnItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof MenuJSON) {
                selectedItem = (MenuJSON) obj;
                positionLeave = this.mPosition;
                v.setTag(selectedItem);
                if(selectedItem!=null && selectedItem.items!=null && selectedItem.items.size()>0){
                    ImageView imageMenuMarker = (ImageView) v.findViewById(R.id.imageMenuMarker);
                    // isExpanded sits on the MenuJSON item itself, so the open state follows the
                    // data rather than the row view.
                    if (selectedItem.isExpanded) {
                        selectedItem.isExpanded = false;
                        if (imageMenuMarker != null){
                            int resID =
                                    context.getResources().getIdentifier("icon_arrow_down", "drawable",
                                            "nl.dravanex.woonplaatsapp");
                            imageMenuMarker.setImageResource(resID);
                        }
                        // Message 9 carries the position as text, e.g. group 2 becomes "2".
                        sendMessageCollapse(mPosition);
                    } else {
                        selectedItem.isExpanded = true;
                        if (imageMenuMarker != null){
                            int resID = context.getResources().getIdentifier("icon_arrow_up", "drawable",
                                    "nl.dravanex.woonplaatsapp");
                            imageMenuMarker.setImageResource(resID);
                        }
                        sendMessageExpand(mPosition);
                    }

                }else{
                    //als er geen subitems zijn het menu openen
                    openMenu(selectedItem);
                }

                // Asks the list to rebuild its rows from the adapter.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * what 8 is sent for an expand and what 9 for a collapse; in both, obj is the position turned
     * into a String.
     */
    private void sendMessageExpand(int position) {
        Message myMessage = new Message();
        myMessage.what = 8;
        myMessage.obj = position + "";
        handler.sendMessage(myMessage);

    }

    private void sendMessageCollapse(int position) {
        Message myMessage = new Message();
        myMessage.what = 9;
        myMessage.obj = position + "";
        handler.sendMessage(myMessage);

    }

    private void sendMessage(MenuJSON item) {
        Message myMessage = new Message();
        myMessage.what = 4;
        myMessage.obj = item;
        handler.sendMessage(myMessage);

    }

    /**
     * Child taps and leaf group taps share what 7, so the receiver can tell them apart only by the
     * type of obj, MenuSubJSON or MenuJSON.
     */
    private void openMenuChild(MenuSubJSON item) {
        Message myMessage = new Message();
        myMessage.what = 7;
        myMessage.obj = item;
        handler.sendMessage(myMessage);

    }

    private void openMenu(MenuJSON item) {
        Message myMessage = new Message();
        myMessage.what = 7;
        myMessage.obj = item;
        handler.sendMessage(myMessage);

    }



    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
