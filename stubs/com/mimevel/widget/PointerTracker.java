/*
 * Stand-in for PointerTracker of the maker's widget library (com.mimevel.widget), which is not
 * available: a small working replacement with only the members the app calls.
 */
package com.mimevel.widget;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows each pointer of a touch gesture: a subclass creates one {@link Pointer} per pointer
 * going down, and the pointer gets its down, move and up events.
 */
public abstract class PointerTracker implements View.OnTouchListener {

    private final Map<Integer, Pointer> pointers = new LinkedHashMap<>();

    protected abstract Pointer createPointer(int pointerId, MotionEvent event);

    protected void invalidateView() {
    }

    public Collection<? extends Pointer> getPointers() {
        return new ArrayList<>(pointers.values());
    }

    public int getPointerCount() {
        return pointers.size();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int id = event.getPointerId(index);
                Pointer pointer = createPointer(id, event);
                pointers.put(id, pointer);
                pointer.x = event.getX(index);
                pointer.y = event.getY(index);
                pointer.onDown(pointer.x, pointer.y);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    Pointer pointer = pointers.get(event.getPointerId(i));
                    if (pointer != null) {
                        pointer.x = event.getX(i);
                        pointer.y = event.getY(i);
                        pointer.onMove(pointer.x, pointer.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                Pointer pointer = pointers.remove(event.getPointerId(index));
                if (pointer != null) {
                    pointer.x = event.getX(index);
                    pointer.y = event.getY(index);
                    pointer.onUp(pointer.x, pointer.y, true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                for (Pointer pointer : new ArrayList<>(pointers.values()))
                    pointer.onUp(pointer.x, pointer.y, false);
                pointers.clear();
                break;
            default:
                return false;
        }

        invalidateView();
        return true;
    }

    /**
     * One pointer of the gesture, at its last known position.
     */
    public abstract static class Pointer {

        private float x;
        private float y;

        protected Pointer(int pointerId) {
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public abstract boolean onDown(float x, float y);

        public abstract void onMove(float x, float y);

        /**
         * inside is false when the gesture was cancelled.
         */
        public abstract boolean onUp(float x, float y, boolean inside);
    }
}
