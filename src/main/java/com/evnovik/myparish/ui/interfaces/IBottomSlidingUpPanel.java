/*
 * Contract for a host that exposes its bottom sliding-up panel and controls its visibility, height
 * and sliding.
 */
package com.evnovik.myparish.ui.interfaces;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface IBottomSlidingUpPanel {
    SlidingUpPanelLayout getBottomSlidingUpPanel();
    void hidePanel();
    int getPanelHeight();
    void setSlidingEnabled(boolean enabled);
}
