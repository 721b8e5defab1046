/*
 * Shows one submenu entry as a single title line. onFinishInflate binds the text view, and setItem
 * copies the item's name into it.
 */
package nl.dravanex.woonplaatsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.MenuSubJSON;

public class MenuItemSubListView extends LinearLayout {

	private Context context;

	protected TextView name;

	public MenuItemSubListView(Context context) {
		this(context, null);
		this.context = context;
	}

	public MenuItemSubListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	/**
	 * Works only after onFinishInflate has bound the title view, so the view must be inflated from
	 * a layout with that id.
	 */
	public void setItem(MenuSubJSON bItem) {
		name.setText(bItem.name);
		
	}

	@Override
	protected void onFinishInflate() {
		name = (TextView) findViewById(R.id.textTitle);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
