/*
 * CoordinatorLayout passes nested scrolls of the content to this behavior, which watches the
 * vertical distance the scrolling child consumed: positive means moving down, negative means
 * moving up. The hiddenByScroll flag lives on the behavior instance and stays set from the hide
 * until the next upward scroll.
 */
package com.evnovik.myparish.ui.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides the floating action button while the content scrolls down and shows it again when it
 * scrolls up. Only a button this behavior hid is shown again.
 */
public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    /**
     * Example: a button hidden by other code leaves this false, so scrolling up does not reveal
     * it.
     */
    private boolean hiddenByScroll = false;

    public ScrollAwareFABBehavior() {
        super();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild, @NonNull View target,
                                       int axes, int type) {
        // Declined scrolls, including ones on both axes, get no onNestedScroll calls.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull FloatingActionButton child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type, consumed);
        // Example: dyConsumed 12 with the button visible hides it, a following -8 shows it again,
        // and 0 changes nothing.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            hiddenByScroll = true;
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // INVISIBLE rather than GONE, so the coordinator keeps dispatching scrolls.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && hiddenByScroll) {
            // Cleared first, so the next downward scroll can hide it again.
            hiddenByScroll = false;
            child.show();
        }
    }
}
