package com.evnovik.myparish.ui.activity;

import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;

/**
 * Declares no members, so concrete subclasses supply whatever IOverlayFragmentSwitcher requires.
 */
public abstract class OverlayFragmentHostActivity extends BaseActivity implements IOverlayFragmentSwitcher {
}
