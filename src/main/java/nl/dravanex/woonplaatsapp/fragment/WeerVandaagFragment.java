/*
 * Shows today's weather for a place. newInstance stores a WeatherJSON in the arguments;
 * onCreateView reads it back, inflates the detail layout and looks up its text fields and four
 * part-of-day toggles. Each toggle is tagged with the part of day it stands for, and afternoon
 * starts out as the only checked one. The views are kept in fields, so they only refer to the
 * current view between onCreateView and the view's destruction.
 */
package nl.dravanex.woonplaatsapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.WeatherJSON;

public class WeerVandaagFragment extends Fragment{
	
	private static final String OBJECT_KEY = "object_key_weervandaag";
	private WeatherJSON mItem;
	
	private ImageView imageViewZon;
	private ImageView imageViewRegen;
	private TextView textTitle;
	private TextView textZonGraden;
	private TextView textRegen;
	private TextView textWindrichting;
	private TextView textLuchtdruk;
	private TextView textWeerTitle;
	private TextView textDescription;
	
	/**
	 * Tag values for the toggles, so code holding only a button can tell its part of the day
	 * through getTag.
	 */
	private static final String STR_MIDDAG = "middag";
	private static final String STR_AVOND = "avond";
	private static final String STR_NACHT = "nacht";
	private static final String STR_OCHTEND = "ochtend";
	
	private ToggleButton buttonMiddag;
	private ToggleButton buttonAvond;
	private ToggleButton buttonNacht;
	private ToggleButton buttonOchtend;
	
	private View view;
	
	public static WeerVandaagFragment newInstance(WeatherJSON item) {
		WeerVandaagFragment fragment = new WeerVandaagFragment();
		Bundle args = new Bundle();
		args.putSerializable(OBJECT_KEY, item);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The public no-argument constructor lets the system recreate the fragment; the restored
	 * arguments bundle is then read again in onCreateView.
	 */
	public WeerVandaagFragment() {
		super();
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
     * The Fragment's UI is just a simple item view.
     */    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Throws if the fragment was created without newInstance, because getArguments then
    	// returns null.
    	mItem = (WeatherJSON) getArguments().getSerializable(OBJECT_KEY);
    	view = inflater.inflate(R.layout.fragment_detail_weer, container, false);
    	
        textTitle = (TextView) view.findViewById(R.id.textTitle);
        
        textZonGraden = (TextView) view.findViewById(R.id.textZonGraden);
		textWindrichting = (TextView) view.findViewById(R.id.textWindrichting);
		textRegen = (TextView) view.findViewById(R.id.textRegen);
		textLuchtdruk = (TextView) view.findViewById(R.id.textLuchtdruk);
		textWeerTitle = (TextView) view.findViewById(R.id.textWeerTitle);
		textDescription = (TextView) view.findViewById(R.id.textDescription);
		
		buttonMiddag = (ToggleButton) view.findViewById(R.id.buttonMiddag);
		buttonMiddag.setTag(STR_MIDDAG);
		// setChecked does not touch the other toggles, so each of the four is set explicitly, with
		// afternoon the only one on.
		buttonMiddag.setChecked(true);
		
		buttonAvond = (ToggleButton) view.findViewById(R.id.buttonAvond);
		buttonAvond.setTag(STR_AVOND);
		buttonAvond.setChecked(false);
		
		buttonNacht = (ToggleButton) view.findViewById(R.id.buttonNacht);
		buttonNacht.setTag(STR_NACHT);
		buttonNacht.setChecked(false);
		
		buttonOchtend = (ToggleButton) view.findViewById(R.id.buttonOchtend);
		buttonOchtend.setTag(STR_OCHTEND);
		buttonOchtend.setChecked(false);
        
		return view;
    }

}
