package com.garbevan.riddleseng;

import android.content.Context;

/**
 * Stores the Context given at construction and has no other behavior.
 */
public class LetterClass {

    Context context = null;

    public LetterClass(Context ctx) {
        this.context = ctx;
    }

}
