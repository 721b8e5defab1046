/*
 * Displays one image, given by URL, stretched over a full-size page, for use as a slide. The URL
 * arrives through newInstance and is read back from the arguments in onCreate. The view is built
 * in code, and the image is fetched by the shared Universal Image Loader instance, which needs to
 * have been initialised before the first view is created.
 */
package nl.dravanex.woonplaatsapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class PlaceSlideFragment extends Fragment {
	/**
	 * The URL is also kept in the arguments, so a fragment that the system recreates shows it
	 * again; retaining the instance keeps it across configuration changes.
	 */
	String url = "";
	
	public static PlaceSlideFragment newInstance(String item) {
		PlaceSlideFragment fragment = new PlaceSlideFragment();
		// Setting the field directly covers use before onCreate runs; onCreate then overwrites it
		// from the bundle.
		fragment.url = item;
		Bundle arguments = new Bundle();
		arguments.putString("url", item);
		fragment.setArguments(arguments);
		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null when the key is absent, and onCreateView checks for that.
            url = getArguments().getString("url");
        }

        // Retain this fragment across configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
          
      LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
      ImageView image = new ImageView(getActivity());
      image.setLayoutParams(lpImage);
      // FIT_XY stretches the image to fill the whole view, ignoring its aspect ratio.
      image.setScaleType(ImageView.ScaleType.FIT_XY);
      image.setAdjustViewBounds(true);
	  
      LinearLayout layout = new LinearLayout(getActivity());
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
      layout.setLayoutParams(lp);
                
      layout.setGravity(Gravity.CENTER);
      layout.addView(image);
      
      // Only null skips loading; an empty URL is still handed to the loader.
      if (url != null) {
    	  ImageLoader.getInstance().displayImage(url, image);
      }
      
      return layout;
    }
}
