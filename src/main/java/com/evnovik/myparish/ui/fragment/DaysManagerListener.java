/*
 * Callbacks for a change in the top visible month and for a tapped day.
 */
package com.evnovik.myparish.ui.fragment;

import org.joda.time.DateTime;

interface DaysManagerListener {
    void onMonthChanged(DateTime newMonth);
    void onDayClicked(DateTime clickedDay);
}
