// Stand-in for com.daimajia.swipe.SwipeLayout (daimajia AndroidSwipeLayout, not served here).
// A FrameLayout whose last child is the surface and whose other children lie beneath it. Dragging the surface
// sideways reveals the view beneath: to the right when left swipe is enabled, to the left when right swipe is enabled.
// Released past half the width of the view beneath, the surface stays open; otherwise it closes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private float downX, downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
        if (!enabled && getSurfaceView() != null && getSurfaceView().getTranslationX() > 0) close();
    }

    public boolean isLeftSwipeEnabled() {
        return leftSwipeEnabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
        if (!enabled && getSurfaceView() != null && getSurfaceView().getTranslationX() < 0) close();
    }

    public boolean isRightSwipeEnabled() {
        return rightSwipeEnabled;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Both directions here open by the width of the first child, whereas the library measures the
     * bottom view bound to each drag edge.
     */
    private int revealWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface != null) surface.animate().translationX(0).setDuration(150).start();
    }

    public boolean isOpen() {
        View surface = getSurfaceView();
        return surface != null && surface.getTranslationX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            startTranslation = getSurfaceView() != null ? getSurfaceView().getTranslationX() : 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            boolean allowed = (dx > 0 && (leftSwipeEnabled || startTranslation < 0))
                    || (dx < 0 && (rightSwipeEnabled || startTranslation > 0));
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && allowed && revealWidth() > 0) {
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return onInterceptTouchEvent(event) || true;
                float max = leftSwipeEnabled ? revealWidth() : 0;
                float min = rightSwipeEnabled ? -revealWidth() : 0;
                surface.setTranslationX(Math.max(min, Math.min(max, startTranslation + event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float t = surface.getTranslationX();
                    // Here the release is decided by position alone, against half the reveal
                    // width; the library's drag helper also weighs fling velocity when it decides
                    // to open or close.
                    float target = Math.abs(t) > revealWidth() / 2f ? Math.signum(t) * revealWidth() : 0;
                    surface.animate().translationX(target).setDuration(150).start();
                    dragging = false;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
