/*
 * Empty final class with no members and no behaviour.
 */
package com.evnovik.myparish.ui.listener;

public final class ListenerUtils {
}
