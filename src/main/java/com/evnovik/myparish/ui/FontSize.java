/*
 * Lists the three text-size choices that BaseActivity maps to themes and dimensions.
 */
package com.evnovik.myparish.ui;

public enum FontSize {
    SMALL,
    MEDIUM,
    LARGE
}
