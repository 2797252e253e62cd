/*
 * Holds the colour-scheme enum whose integer values are matched against the styled attribute read
 * by MPImageView and MPTextView.
 */
package com.evnovik.myparish.components;

public class CustomAttributes {
    public enum ColorScheme {
        PRIMARY(0),
        SECONDARY(1);

        private int value;

        ColorScheme(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
