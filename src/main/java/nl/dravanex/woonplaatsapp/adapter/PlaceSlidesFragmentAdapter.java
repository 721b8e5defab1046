/*
 * Feeds a view pager with one slide fragment per image of a publication detail, or one placeholder
 * slide when no detail or image list was given, plus a cycling indicator icon per page. The pager
 * asks getCount for the page total and then getItem for each position, so both must read the same
 * images list.
 */
package nl.dravanex.woonplaatsapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.fragment.PlaceSlideFragment;
import nl.dravanex.woonplaatsapp.model.api.publication.DetailJSON;
import nl.dravanex.woonplaatsapp.model.api.publication.ImageJSON;

public class PlaceSlidesFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private int[] Images = new int[] {R.drawable.fotokader};

    private int mCount = Images.length;
    DetailJSON currentItem;


    public PlaceSlidesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public PlaceSlidesFragmentAdapter(FragmentManager fm, DetailJSON currentItem){
        super(fm);
        this.currentItem=currentItem;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
                PlaceSlideFragment mPlaceSlideFragment;
        // Same test as getCount, so the placeholder branch serves the single page that getCount
        // reports.
        if(currentItem!=null && currentItem.images!=null){
            ImageJSON imageJson = currentItem.images.get(position);
            mPlaceSlideFragment =
                    PlaceSlideFragment.newInstance(imageJson.url);
        }else{
            mPlaceSlideFragment =  new PlaceSlideFragment();
        }
        return mPlaceSlideFragment;
    }

    @Override
    public int getCount() {
        // An empty image list yields 0 pages; only a missing detail or list yields the 1
        // placeholder page.
        return (this.currentItem!=null && this.currentItem.images!=null)?this.currentItem.images.size():1;
    }


    protected static final int[] ICONS = new int[] {
            R.drawable.blauw,
            R.drawable.blauw,
            R.drawable.blauw,
            R.drawable.blauw,
    };


    @Override
    public int getIconResId(int index) {
        // With four icons, index 5 gives 5 % 4 = 1.
        return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are dropped without a refresh.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
