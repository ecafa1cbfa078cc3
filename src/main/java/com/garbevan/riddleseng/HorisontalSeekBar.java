/*
 * Adds nothing to SeekBar except the two-argument constructor that XML inflation calls, so the
 * class can be named as a tag in a layout.
 */
package com.garbevan.riddleseng;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Horizontal seek bar of the age dialog, inflated from dialog_age.
 */
public class HorisontalSeekBar extends SeekBar {

    public HorisontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
