/*
 * Dialog that records when the user last went to confession and when the next is due. Month and
 * day pickers choose the last date, which takes the current year unless it lies in the future, in
 * which case it moves back a year. A count picker and a unit picker of days, weeks or months
 * choose the interval to the next date. save stores both dates through ConfessionDateStore,
 * reschedules the reminder and notifies listeners. Each change of month or unit resets the allowed
 * range of the dependent picker.
 */
package com.evnovik.myparish.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.R;
import com.evnovik.myparish.store.ConfessionDateStore;
import com.evnovik.myparish.util.DateUtils;
import com.evnovik.myparish.util.NextConfessionNotifications;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LastConfessionDialogFragment extends BaseDialogFragment {
  /**
   * Localized month names; the month picker's value is an index into this array.
   */
  private String[] monthNames;
  /**
   * Unit labels shown in the unit picker; the picker's value indexes this list, and a unit is
   * recognised by comparing its label with the string resources.
   */
  private List<String> timePeriodLabels;

  @BindView(R.id.numberPicker_month)
  NumberPicker numberPicker_month;

  @BindView(R.id.numberPicker_day)
  NumberPicker numberPicker_day;

  @BindView(R.id.numberPicker_numberOfTimePeriods)
  NumberPicker numberPicker_numberOfTimePeriods;

  @BindView(R.id.numberPicker_timePeriod)
  NumberPicker numberPicker_timePeriod;

  private OnSavedListener savedListener;

  /**
   * Gives the day picker 1 through the length of the chosen month in the current year, e.g. 28 for
   * February in a non-leap year. The day is set to 1 before the month so the month change cannot
   * roll over: on the 31st, setting April would otherwise move the date into May and measure May.
   */
  private void updateDayRange() {
    int monthIndex = DateUtils.parseMonthIndex(monthNames[numberPicker_month.getValue()]);
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.MONTH, monthIndex);
    int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    numberPicker_day.setMinValue(1);
    numberPicker_day.setMaxValue(maxDay);
  }

  private void updateTimePeriodRange() {
    String timePeriod = timePeriodLabels.get(numberPicker_timePeriod.getValue());

    // Each unit gets its own upper bound: 31 days, 5 weeks or 12 months, always starting at 1.
    if (timePeriod.equals(getString(R.string.days))) {
      numberPicker_numberOfTimePeriods.setMinValue(1);
      numberPicker_numberOfTimePeriods.setMaxValue(31);
    }

    if (timePeriod.equals(getString(R.string.weeks))) {
      numberPicker_numberOfTimePeriods.setMinValue(1);
      numberPicker_numberOfTimePeriods.setMaxValue(5);
    }

    if (timePeriod.equals(getString(R.string.months))) {
      numberPicker_numberOfTimePeriods.setMinValue(1);
      numberPicker_numberOfTimePeriods.setMaxValue(12);
    }
  }

  private void styleNumberPicker(NumberPicker numberPicker) {
    numberPicker.setDividerColorResource(R.color.number_picker_divider);
    numberPicker.setDividerThickness(1);
  }

  @Override @OnClick(R.id.imageView_dismiss)
  public void dismissDialog() {
    dismiss();
  }

  @Override
  public int getThemeResId() {
    return R.style.AppTheme_Dialog_Transparent;
  }

  /**
   * Static entry points that the pickers' change listeners call.
   */
  static void onMonthChanged(LastConfessionDialogFragment fragment) { fragment.updateDayRange(); }

  static void onTimePeriodChanged(LastConfessionDialogFragment fragment) { fragment.updateTimePeriodRange(); }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Initialize month values
    DateFormatSymbols symbols = DateFormatSymbols.getInstance();
    // getMonths may return more than twelve entries; copying to DECEMBER + 1, which is 12, keeps
    // January through December.
    monthNames = Arrays.copyOf(symbols.getMonths(), Calendar.DECEMBER + 1);

    // Initialize time period labels
    timePeriodLabels = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      timePeriodLabels.add(getString(R.string.days));
      timePeriodLabels.add(getString(R.string.weeks));
      timePeriodLabels.add(getString(R.string.months));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.last_confession_dialog, container, false);

    unbinder = ButterKnife.bind(this, view);
    getDialog().setCanceledOnTouchOutside(false);

    // Get current date to use as default values
    String currentMonthName = new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date());
    int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    // Style NumberPickers
    styleNumberPicker(numberPicker_month);
    styleNumberPicker(numberPicker_day);
    styleNumberPicker(numberPicker_numberOfTimePeriods);
    styleNumberPicker(numberPicker_timePeriod);

    // Set month picker values
    numberPicker_month.setMinValue(0);
    numberPicker_month.setMaxValue(monthNames.length - 1);
    numberPicker_month.setDisplayedValues(monthNames);
    numberPicker_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        onMonthChanged(LastConfessionDialogFragment.this);
      }
    });

    // Set current month value
    for (int i = numberPicker_month.getMinValue(); i <= numberPicker_month.getMaxValue(); i++) {
      if (monthNames[i].equals(currentMonthName)) {
        numberPicker_month.setValue(i);
      }
    }

    // Set valid day range
    updateDayRange();

    // Set current day value
    numberPicker_day.setValue(currentDay);

    // Set time period values
    numberPicker_timePeriod.setMinValue(0);
    // The unit picker indexes timePeriodLabels from 0; the count range is set here once through
    // updateTimePeriodRange and again on every unit change.
    numberPicker_timePeriod.setMaxValue(timePeriodLabels.size() - 1);
    numberPicker_timePeriod.setDisplayedValues(timePeriodLabels.toArray(new String[1]));
    numberPicker_timePeriod.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        onTimePeriodChanged(LastConfessionDialogFragment.this);
      }
    });
    updateTimePeriodRange();

    return view;
  }

  @OnClick(R.id.button_save)
  public void save() {
    // When the fragment is not attached, nothing is stored and the dialog is only dismissed.
    if (isAdded()) {
      // Save last confession date
      String monthName = monthNames[numberPicker_month.getValue()];
      int monthIndex = DateUtils.parseMonthIndex(monthName);
      int day = numberPicker_day.getValue();
      Calendar calendar = Calendar.getInstance();
      // Day 1 first, then the month, then the chosen day, for the same rollover reason as in
      // updateDayRange; the time of day stays the current one.
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      calendar.set(Calendar.MONTH, monthIndex);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      // A date later than now belongs to last year: on 10 March, picking 25 December stores 25
      // December of the previous year. Picking today keeps this year, because this calendar was
      // built a moment before the one it is compared with.
      if (calendar.compareTo(Calendar.getInstance()) > 0) {
        calendar.add(Calendar.YEAR, -1);
      }
      ConfessionDateStore.setLastConfessionDate(getActivity(), calendar.getTime());

      // Calculate next confession date
      int numberOfTimePeriods = numberPicker_numberOfTimePeriods.getValue();
      String timePeriod = timePeriodLabels.get(numberPicker_timePeriod.getValue());
      // The next date counts the chosen interval from now, not from the stored last date; e.g. 2
      // weeks adds 14 days to the current moment.
      Calendar nextConfessionCalendar = Calendar.getInstance();

      // Add to Calendar
      if (timePeriod.equals(getString(R.string.days))) {
        nextConfessionCalendar.add(Calendar.DAY_OF_MONTH, numberOfTimePeriods);
      } else if (timePeriod.equals(getString(R.string.weeks))) {
        nextConfessionCalendar.add(Calendar.WEEK_OF_YEAR, numberOfTimePeriods);
      } else if (timePeriod.equals(getString(R.string.months))) {
        nextConfessionCalendar.add(Calendar.MONTH, numberOfTimePeriods);
      }
      ConfessionDateStore.setNextConfessionDate(getActivity(), nextConfessionCalendar.getTime());

      // Reschedule next confession reminder
      NextConfessionNotifications.cancelNextConfessionReminder(getActivity());
      NextConfessionNotifications.scheduleNextConfessionReminder(getActivity(), nextConfessionCalendar.getTime());

      // Both the explicitly set listener and the host activity are told; a host that does not
      // implement OnSavedListener is only logged at info level.
      if (savedListener != null) {
        savedListener.onSaved();
      }

      try {
        OnSavedListener listener = (OnSavedListener) getActivity();
        listener.onSaved();
      } catch (ClassCastException e) {
        Timber.i("%s doesn't implement OnDialogDismissedListener", getActivity().getLocalClassName());
      }
    }

    // Dismissed whether or not anything was saved.
    dismiss();
  }

  /**
   * Listener in addition to the hosting activity; null means none.
   */
  public void setOnSavedListener(OnSavedListener listener) {
    savedListener = listener;
  }

  public interface OnSavedListener {
    void onSaved();
  }
}
