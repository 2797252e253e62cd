/*
 * Callback giving the event start date that the events list settled on.
 */
package com.evnovik.myparish.ui.fragment;

import org.joda.time.DateTime;

interface EventsManagerListener {
  void onDateSelected(DateTime date);
}
