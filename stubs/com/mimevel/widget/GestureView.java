/*
 * Stand-in for GestureView of the maker's widget library (com.mimevel.widget), which is not
 * available: a small working replacement with only the members the app calls.
 */
package com.mimevel.widget;

import android.view.MotionEvent;

/**
 * Touch listener that hands each pointer of a gesture to a handler the subclass creates.
 */
public abstract class GestureView extends PointerTracker {

    protected abstract PointerTracker.Pointer createGestureHandler(int pointerId, MotionEvent event);

    @Override
    protected final PointerTracker.Pointer createPointer(int pointerId, MotionEvent event) {
        return createGestureHandler(pointerId, event);
    }
}
