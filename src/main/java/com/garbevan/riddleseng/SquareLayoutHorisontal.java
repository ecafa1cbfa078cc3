/*
 * Measures with the height spec for both sides, so the width gets the same mode and size as the
 * height: an exact height of 48 px gives a 48 by 48 row.
 */
package com.garbevan.riddleseng;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Layout for a horizontal row that stays square: its width follows its height.
 */
public class SquareLayoutHorisontal extends LinearLayout {

    public SquareLayoutHorisontal(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
