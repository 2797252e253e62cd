package com.evnovik.myparish.util;

/**
 * Marker interface for dialog fragments that can be opened through a deep link.
 */
public interface DeepLinkableDialogFragment {
}
