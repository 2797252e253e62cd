/*
 * Provides one static initialize method whose body does nothing when called.
 */
package com.evnovik.myparish.ui.activity;

public final class ActivityLauncher {
    public static void initialize() {
    }
}
