/*
 * Contract for a host that shows overlay fragments, optionally under a tag, and pops or dismisses
 * them.
 */
package com.evnovik.myparish.ui.interfaces;

import com.evnovik.myparish.ui.fragment.BaseOverlayFragment;

public interface IOverlayFragmentSwitcher {
	void showOverlay(BaseOverlayFragment fragment);
	void showOverlayWithTag(BaseOverlayFragment fragment, String overlayTag);
	boolean popOverlay();
	void dismissOverlay();
}
