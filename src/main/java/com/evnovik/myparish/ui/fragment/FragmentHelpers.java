/*
 * Declares an empty final class with no fields or methods.
 */
package com.evnovik.myparish.ui.fragment;

public final class FragmentHelpers {
}
