// Stand-in for com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager (snappysmoothscroller, not served here).
// A LinearLayoutManager whose smoothScrollToPosition seeks the item (seekDuration per list length) and then snaps it
// into place (by SnapType, over snapDuration, with the snap interpolator).
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnappyLinearLayoutManager extends LinearLayoutManager {
    private SnapType snapType = SnapType.VISIBLE;
    private Interpolator snapInterpolator = new DecelerateInterpolator();
    private int snapDuration = 100;
    private int seekDuration = 100;
    private int snapPadding;

    public SnappyLinearLayoutManager(Context context) {
        super(context);
    }

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    public void setSnapInterpolator(Interpolator snapInterpolator) {
        this.snapInterpolator = snapInterpolator;
    }

    public void setSnapDuration(int snapDuration) {
        this.snapDuration = snapDuration;
    }

    public void setSeekDuration(int seekDuration) {
        this.seekDuration = seekDuration;
    }

    public void setSnapPadding(int snapPadding) {
        this.snapPadding = snapPadding;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                int length = getOrientation() == HORIZONTAL ? recyclerView.getWidth() : recyclerView.getHeight();
                return Math.max(1, (int) Math.ceil((double) seekDuration * Math.abs(dx) / Math.max(1, length)));
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                switch (snapType) {
                    case START:
                        return boxStart + snapPadding - viewStart;
                    case END:
                        return boxEnd - snapPadding - viewEnd;
                    case CENTER:
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    default:
                        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_ANY);
                }
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int dx = calculateDxToMakeVisible(targetView, SNAP_TO_ANY);
                int dy = calculateDyToMakeVisible(targetView, SNAP_TO_ANY);
                if (dx != 0 || dy != 0) action.update(-dx, -dy, snapDuration, snapInterpolator);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
