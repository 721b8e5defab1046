/*
 * Builds an animation set that grows a view vertically from zero to full height, with the top-left
 * corner fixed. Call setExpandAnimation once after construction to add the scale step.
 */
package nl.dravanex.woonplaatsapp.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ExpandAnimationSet extends AnimationSet{

    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;
    private int mEndHeight;
    private int mType;

    
    public ExpandAnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
        mEndHeight= 40;
    }

    public ExpandAnimationSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setExpandAnimation(){
        // Y scale runs from 0 to 1 while X stays at 1, so only the height grows; the pivot at 0,0
        // relative to the parent keeps the top edge in place.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_PARENT, 0.0f , ScaleAnimation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500);
        addAnimation(anim); 
        
        // Holds the full-size final frame after the half-second run instead of snapping back to
        // zero height.
        setFillAfter(true);
        setInterpolator(new AccelerateInterpolator(1.0f));
    }
}
