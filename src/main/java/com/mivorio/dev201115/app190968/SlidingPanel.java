/*
 * LinearLayout that reads its animation duration from the SlidingPanel styleable attributes, loads
 * the fade animation, and keeps an open flag, an end-of-animation listener and a parcelable
 * SavedState holding one int.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
    private int animationDuration = 300;
    private boolean isOpen = false;
    private Animation fadeAnimation = null;
    
    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs,R.styleable.SlidingPanel, 0, 0);
        // 300 is used when the attribute is not set.
        animationDuration = styledAttrs.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        // Recycled only after the duration is read; the TypedArray must not be used afterwards.
        styledAttrs.recycle();

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
                
    }
    
    Animation.AnimationListener animationListener = new AnimationEndListener(this); 
    
    /**
     * writeToParcel writes the superclass state before savedValue and the Parcel constructor reads
     * them in that same order, so both sides must change together.
     */
    static class SavedState extends BaseSavedState {
		int savedValue;

		SavedState(Parcel in) {
			super(in);
			savedValue = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedValue);
		}

		public static final Parcelable.Creator<SlidingPanel.SavedState> CREATOR = new SavedStateCreator();
    }
}
