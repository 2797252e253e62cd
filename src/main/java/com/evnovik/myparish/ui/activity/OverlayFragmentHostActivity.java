/*
 * Turns each IOverlayFragmentSwitcher call into an abstract operation for subclasses to implement.
 * A tagged show maps to a replace rather than a plain show, and dismissing an overlay means
 * returning to the dashboard.
 */
package com.evnovik.myparish.ui.activity;

import com.evnovik.myparish.ui.fragment.BaseOverlayFragment;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;

/**
 * Concrete subclasses supply the overlay operations; the IOverlayFragmentSwitcher calls are passed
 * on to them.
 */
public abstract class OverlayFragmentHostActivity extends BaseActivity implements IOverlayFragmentSwitcher {
    public abstract void showOverlayFragment(BaseOverlayFragment fragment);

    public abstract void replaceOverlayFragment(BaseOverlayFragment fragment, String tag);

    public abstract boolean popOverlayFragment();

    public abstract void showDashboard();

    @Override
    public void showOverlay(BaseOverlayFragment fragment) {
        showOverlayFragment(fragment);
    }

    @Override
    public void showOverlayWithTag(BaseOverlayFragment fragment, String overlayTag) {
        replaceOverlayFragment(fragment, overlayTag);
    }

    @Override
    public boolean popOverlay() {
        // The subclass's boolean result is passed back unchanged to the switcher's caller.
        return popOverlayFragment();
    }

    @Override
    public void dismissOverlay() {
        showDashboard();
    }
}
