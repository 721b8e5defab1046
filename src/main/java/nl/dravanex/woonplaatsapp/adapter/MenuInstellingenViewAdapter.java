/*
 * Backs an expandable settings list in which each entry of lijst is one group with exactly one
 * child, and that child shows the same object again. Each group row gets a click listener. The
 * listener stores the clicked item as selectedItem, flips its isExpanded flag, posts a message to
 * the shared handler and redraws the list. The message has what 5 or 6 and carries the group
 * position. Expand and collapse listeners on the ExpandableListView record which group expanded
 * last, and getChildView animates the child of that group. getSelectedInfo returns the clicked
 * item, or the last entry of the list when nothing has been clicked yet.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.animation.ExpandAnimationSet;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionJSON;
import nl.dravanex.woonplaatsapp.view.MenuSubcriptionChildView;
import nl.dravanex.woonplaatsapp.view.MenuSubcriptionListView;

public class MenuInstellingenViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private int positionLeave = -1;
    /**
     * Keeps this empty list when the constructor receives an empty one, so getGroupCount then
     * reports 0.
     */
    private List<Object> lijst = new ArrayList<Object>();
    private ExpandableListView mExpandableListView;
    /**
     * Group from the latest expand event, or -1 before any; getChildView animates the child of
     * this group only.
     */
    private int iGroupToExpand = -1;
    private int iGroupToCollapse = -1;
    /**
     * Group last expanded through the listener; each collapse resets it to -1.
     */
    private int previousItem = -1;

    /**
     * Set by a group-row click and not cleared anywhere here; once set, getSelectedInfo returns it
     * instead of the last list entry.
     */
    private AnchorSubscriptionJSON selectedItem;

    public MenuInstellingenViewAdapter(Context context, ExpandableListView pExpandableListView, List<Object> lijst,
                                       Handler handler) {
        // With an empty list nothing else is set up: context, inflater, handler and the list view
        // stay null and no listeners are attached, so the adapter can only act as an empty list.
        if (!lijst.isEmpty()) {
            this.lijst = lijst;
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.handler = handler;
            mExpandableListView = pExpandableListView;
            setListEvent();
        }
    }

    /**
     * Called once from the constructor, after mExpandableListView is assigned, because both
     * listeners are attached to it; they keep iGroupToExpand and previousItem in step with the
     * list.
     */
    private void setListEvent() {
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                iGroupToExpand = groupPosition;
                // Expanding the group that previousItem already names collapses it again at once;
                // because every collapse resets previousItem to -1, this happens only when no
                // collapse came in between.
                if (groupPosition == previousItem) {
                    mExpandableListView.collapseGroup(previousItem);
                }
                previousItem = groupPosition;
            }
        });
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(final int groupPosition) {
                iGroupToCollapse = groupPosition;
                previousItem = -1;
            }
        });
    }


    /**
     * Each group has one child, which is the group entry itself, so childPosition is ignored.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return lijst.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = null;
        final Object itemObject = getChild(groupPosition, childPosition);
        if (itemObject instanceof AnchorSubscriptionJSON) {
            final AnchorSubscriptionJSON bItem = (AnchorSubscriptionJSON) itemObject;
            // A new child view is inflated on every call and convertView is never reused, so the
            // animation below always starts on a fresh view.
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (MenuSubcriptionChildView) inflater.inflate(R.layout.listentry_menu_item_instelling_child, null);
            // Only the child of the most recently expanded group animates; children of other
            // groups appear without animation.
            if (groupPosition == iGroupToExpand) {
                final ExpandAnimationSet expandAnimation = new ExpandAnimationSet(false);
                expandAnimation.setExpandAnimation();
                view.startAnimation(expandAnimation);
            }
            view.setTag(bItem);
            ((MenuSubcriptionChildView) view).setItem(bItem);
            ((MenuSubcriptionChildView) view).setHandler(handler);
        }
        return view;
    }

    /**
     * A non-null entry has one child and a null entry has none, so getChild is never asked for the
     * child of a null entry.
     */
    public int getChildrenCount(int groupPosition) {
        final Object bItem = lijst.get(groupPosition);
        if (bItem != null) {
            return 1;
        } else {
            return 0;
        }
    }

    public Object getGroup(int groupPosition) {
        return lijst.get(groupPosition);
    }

    public int getGroupCount() {
        return lijst.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        final Object itemObject = getGroup(groupPosition);
        if (itemObject instanceof AnchorSubscriptionJSON) {
            final AnchorSubscriptionJSON bItem = (AnchorSubscriptionJSON) itemObject;
            // A recycled row is reused only when it is already a MenuSubcriptionListView; any
            // other view is replaced by a newly inflated one.
            if (convertView instanceof MenuSubcriptionListView) {
                view = convertView;
            } else {
                view = (MenuSubcriptionListView) inflater.inflate(R.layout.listentry_menu_item_instelling, parent,
                        false);
            }
            ((MenuSubcriptionListView) view).setContext(context);
            ((MenuSubcriptionListView) view).setItem(bItem);
            view.setTag(bItem);
            ((MenuSubcriptionListView) view).setHandler(handler);
            // Each bind creates a new listener that captures this groupPosition, so a recycled row
            // reports the position it currently shows.
            view.setOnClickListener(new OnItemClickListener(groupPosition));
        }

        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the clicked item if there is one. Otherwise it returns the last list entry when that
     * entry is an AnchorSubscriptionJSON, or null when it is not. With an empty list, lastIndex is
     * -1 and lijst.get throws IndexOutOfBoundsException.
     */
    public AnchorSubscriptionJSON getSelectedInfo() {
        final AnchorSubscriptionJSON item;
        if (isSelectedInfo()) {
            item = selectedItem;
        } else {
            final int lastIndex = lijst.size() - 1;
            final Object itemObject = lijst.get(lastIndex);
            if (itemObject instanceof AnchorSubscriptionJSON) {
                item = (AnchorSubscriptionJSON) itemObject;
            } else {
                item = null;
            }
        }
        return item;
    }

    public boolean isSelectedInfo() {
        if (selectedItem != null) {
            return true;
        }
        return false;
    }

    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        public void onClick(View v) {
            // getGroupView set the tag to the bound item, so the tag names the item shown in this
            // row.
            Object object = v.getTag();
            if (object instanceof AnchorSubscriptionJSON) {
                selectedItem = (AnchorSubscriptionJSON) object;
                positionLeave = mPosition;
                v.setTag(selectedItem);

                // isExpanded lives on the item, so the toggle survives row recycling. An item with
                // isExpanded true is set to false and sends what 6; otherwise it is set to true
                // and sends what 5.
                if (selectedItem.isExpanded) {
                    selectedItem.isExpanded = false;
                    sendMessageCollapse(mPosition);
                } else {
                    selectedItem.isExpanded = true;
                    sendMessageExpand(mPosition);
                }
                // Redraws the rows so they reflect the changed isExpanded state.
                notifyDataSetChanged();
            }
        }
    }

    private void sendMessageExpand(int position) {
        final Message myMessage = new Message();
        myMessage.what = 5;
        // The position is sent as a String, so group 3 arrives as "3", not as an Integer.
        myMessage.obj = position + "";
        handler.sendMessage(myMessage);
    }

    private void sendMessageCollapse(int position) {
        final Message myMessage = new Message();
        myMessage.what = 6;
        myMessage.obj = position + "";
        handler.sendMessage(myMessage);
    }

    private void sendMessage(AnchorSubscriptionJSON item) {
        final Message myMessage = new Message();
        myMessage.what = 4;
        myMessage.obj = item;
        handler.sendMessage(myMessage);
    }
}
