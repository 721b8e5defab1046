/*
 * Renders a multi-day weather forecast as a vertical list of rows. newInstance stores the
 * WeatherJSON in the arguments; onCreateView reads it back, inflates a container layout and adds
 * one inflated row per forecast day. Each row gets the day label, sun and rain icons, rainfall,
 * day and night temperatures, and wind. Rows are built only in onCreateView, so showing a new
 * forecast takes a new fragment.
 */
package nl.dravanex.woonplaatsapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.WeatherDayJSON;
import nl.dravanex.woonplaatsapp.model.api.WeatherJSON;

public class WeerOverzichtFragment extends Fragment {

	private static final String OBJECT_KEY = "object_key_weeroverzicht";
	
	private WeatherJSON mItem;
	private View view;
	private LinearLayout _weerContainer;
	
	public static WeerOverzichtFragment newInstance(WeatherJSON item) {
		WeerOverzichtFragment fragment = new WeerOverzichtFragment();
		Bundle args = new Bundle();
		args.putSerializable(OBJECT_KEY, item);
		fragment.setArguments(args);
		return fragment;
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	 super.onAttach(activity);
	}
    
    @Override
    public void onDetach() {
    	super.onDetach();
    }
    
    /**
     * Builds one row per forecast day.
     */    

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
			// Assumes the fragment came from newInstance: with no arguments or no forecast list
			// this throws before any row is added.
			mItem = (WeatherJSON) getArguments().getSerializable(OBJECT_KEY);
	    	
			view = inflater.inflate(R.layout.fragment_default, container, false);
			
			// populate view
			_weerContainer = (LinearLayout) view.findViewById(R.id.fragment_weer_bericht_default);

		    // Rows are added in list order, so the first forecast entry appears at the top; an
		    // empty list leaves the container empty.
		    for (int x = 0; x < mItem.forecast.size(); x++ ) {
		    	WeatherDayJSON dag = mItem.forecast.get(x);
		    	// Passing the container as parent with attachToRoot false gives the row the
		    	// container's layout params; addView attaches it at the end of the loop body.
		    	LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.fragment_detail_weer_vooruitzicht_dag, _weerContainer, false);

	    		TextView textTitleVooruitzicht = (TextView) itemView.findViewById(R.id.textTitleVooruitzicht);
	    		textTitleVooruitzicht.setText(dag.getDayShort());
	    		
	    		ImageView imageViewZon = (ImageView) itemView.findViewById(R.id.imageViewZon);
	    		imageViewZon.setImageResource(dag.getZonIcon());

	    		TextView textRegenMm = (TextView) itemView.findViewById(R.id.textRegenMm);
	    		textRegenMm.setText(dag.getRegen());
	    		
	    		ImageView imageViewRegen = (ImageView) itemView.findViewById(R.id.imageViewRegen);
	    		imageViewRegen.setImageResource(dag.getRegenIcon());
	    		
	    		TextView textRegenPercentage = (TextView) itemView.findViewById(R.id.textRegenPercentage);
	    		// The rain percentage field is cleared in every row.
	    		textRegenPercentage.setText("");
	    		
	    		TextView textZonGradenOverdag = (TextView) itemView.findViewById(R.id.textZonGradenOverdag);
	    		// Prefixing an empty string turns the value into text whatever its type, so
	    		// setText gets a character sequence.
	    		textZonGradenOverdag.setText(""+dag.getMaxTemperatuur());

	    		TextView textZonGradenNacht = (TextView) itemView.findViewById(R.id.textZonGradenNacht);
	    		textZonGradenNacht.setText(""+dag.getMinTemperatuur());
	    		
	    		TextView textWindrichting = (TextView) itemView.findViewById(R.id.textWindrichting);
	    		// Wind direction and Beaufort value are joined with one space; for example,
	    		// direction NW and Beaufort 4 show as "NW 4".
	    		textWindrichting.setText(dag.windrichting+" "+dag.getBeaufort());
		    	
		        _weerContainer.addView(itemView);
		    }
	    
		return view;
    }
}
