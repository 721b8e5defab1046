/*
 * Shows one main menu entry as a title, an icon and a marker for sub-items. onFinishInflate binds
 * the child views, and setItem fills them from a MenuJSON.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.MenuJSON;

public class MenuItemListView extends LinearLayout {

	private Context context;

	protected ImageView imageMenu;
	protected ImageView imageMenuMarker;
	protected TextView name;

	public MenuItemListView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MenuItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	/**
	 * Works only after onFinishInflate has bound the views, so the view must be inflated from a
	 * layout with these ids.
	 */
	public void setItem(MenuJSON bItem) {
		name.setText(bItem.name);
		

		if(bItem.image != null){
			// The image field holds a drawable resource name, which is looked up in the package of
			// the stored context.
			int resID = getResources().getIdentifier(bItem.image, "drawable", context.getPackageName());
			imageMenu.setImageResource(resID);
		}
		// The marker appears only when there is at least one sub-item. INVISIBLE still keeps its
		// space, so rows line up whether they have sub-items or not.
		if(bItem.items != null && bItem.items.size() > 0){
			imageMenuMarker.setVisibility(VISIBLE);
		}
		else this.imageMenuMarker.setVisibility(INVISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		name = (TextView) findViewById(R.id.textTitle);
		imageMenu = (ImageView) findViewById(R.id.imageViewMenu);
		imageMenuMarker = (ImageView) findViewById(R.id.imageMenuMarker);
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
