/*
 * Turns raw touches on a view into tap, long-press and swipe callbacks that subclasses override.
 * onTouch feeds each event to a GestureDetector, and its inner listener classifies the gesture and
 * calls the matching hook. Each hook returns false by default, meaning unhandled. The single-tap
 * and swipe results go back through the detector as the touch result.
 */
package com.evnovik.myparish.ui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import timber.log.Timber;

public class OnMessageItemTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnMessageItemTouchListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * The hook's return value is discarded because onLongPress has no result.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            onLongPress2();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTap();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The drag from the down point is measured along its larger axis and must exceed 70 px
            // to count, and ties go to the vertical branch. Example: down at (100,200) and now at
            // (10,220) gives diffX -90 and diffY 20, so onSwipeLeft fires. onScroll runs on each
            // move, so once the threshold is passed the same swipe hook may be called again for
            // later moves.
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 70) {
                        if (diffX > 0) {
                            result = onSwipeRight();
                        } else {
                            result = onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 70) {
                        if (diffY > 0) {
                            result = onSwipeDown();
                        } else {
                            result = onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while classifying is logged, and the gesture is reported as
                // unhandled.
                Timber.e(e, "onScroll() failure");
            }
            return result;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Hooks for subclasses to override; each returns whether it handled the gesture, and all
     * return false here.
     */
    public boolean onSingleTap(){
        return false;
    }
    public boolean onLongPress2(){
        return false;
    }
    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeUp() {
        return false;
    }

    public boolean onSwipeDown() {
        return false;
    }


}
