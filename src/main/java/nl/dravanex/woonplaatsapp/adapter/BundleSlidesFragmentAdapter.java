/*
 * Supplies a ViewPager with one slide per bundle of a timeline item. Each page is a
 * PlaceSlideFragment showing the first image URL of its bundle, or an empty PlaceSlideFragment
 * when the bundle has no images or there is no bundle list. getCount follows the bundle list, so
 * getItem is asked only for positions inside it. Page icons cycle through a fixed array.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.fragment.PlaceSlideFragment;
import nl.dravanex.woonplaatsapp.model.api.publication.BundleJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.ImageJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.TimelineJSON;

public class BundleSlidesFragmentAdapter extends FragmentPagerAdapter
        implements IconPagerAdapter {
    protected static final int[] ICONS = new int[] {
        R.drawable.blauw,
    	R.drawable.blauw,
    	R.drawable.blauw,
    	R.drawable.blauw,
    };

    private int[] Images = new int[] 
    {
    		R.drawable.fotokader,
    };

    TimelineJSON currentItem;

    private int mCount = Images.length;

    public BundleSlidesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public BundleSlidesFragmentAdapter(FragmentManager fm, TimelineJSON currentItem) {
        super(fm);
        this.currentItem = currentItem;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        
        // An empty bundle list never gets here, because getCount then returns 0 and no page is
        // requested.
        if(currentItem != null && currentItem.bundle != null && currentItem.bundle.size() > 0) {
	    	BundleJSON bundleItem = currentItem.bundle.get(position);
	        if (bundleItem.images != null && bundleItem.images.size() > 0) {
	        	ImageJSON imageJson = bundleItem.images.get(0);		    
	        	fragment = PlaceSlideFragment.newInstance(imageJson.url);
	        } else {
	        
	        	// A bundle without images still gets a slide, just an empty one.
	        	fragment = new PlaceSlideFragment();
	        }
        } else {
        
        	fragment = new PlaceSlideFragment();
        }
        
        return fragment;
    }

    @Override
    public int getCount() {
        // With no item or no bundle list the pager still shows one empty slide; an empty list
        // gives zero pages.
        return currentItem != null && currentItem.bundle != null ? currentItem.bundle.size() : 1;
    }

    @Override
    public int getIconResId(int index) {
      // The modulo wraps the index, so index 5 with four icons uses ICONS[1].
      return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
