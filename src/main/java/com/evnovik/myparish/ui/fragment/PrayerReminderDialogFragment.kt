/*
 * Lets the user pick a prayer, a day (or every day), a time and whether the reminder repeats
 * weekly. On save it builds a PrayerReminder, stores it through PrayerStore, and cancels and then
 * reschedules its notification. onCreate fills the label arrays and the prayer list that
 * onViewCreated feeds into the pickers, so onCreate must run first. Both the cancel and save
 * buttons notify the optional dismiss listener before closing the dialog.
 */
package com.evnovik.myparish.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import com.evnovik.myparish.R
import com.evnovik.myparish.model.Prayer
import com.evnovik.myparish.model.PrayerReminder
import com.evnovik.myparish.store.PrayerStore
import com.evnovik.myparish.util.PrayerNotifications
import com.shawnlin.numberpicker.NumberPicker

import java.util.Calendar

class PrayerReminderDialogFragment : BaseDialogFragment() {
	private lateinit var daysOfWeek: Array<String>
	private lateinit var amPm: Array<String>
	private lateinit var prayerList: MutableList<Prayer>
	/**
	 * Optional listener; when it is null, closing the dialog simply skips the notification.
	 */
	private var dismissListener: OnDialogDismissedListener? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Index 0 means every day and indices 1 to 7 are Sunday to Saturday. Picker values index
		// this array directly, and onSaveClick treats value 0 as a daily repeat.
		daysOfWeek = arrayOf(
				getString(R.string.everyday_caps),
				getString(R.string.sunday),
				getString(R.string.monday),
				getString(R.string.tuesday),
				getString(R.string.wednesday),
				getString(R.string.thursday),
				getString(R.string.friday),
				getString(R.string.saturday)
		)
		amPm = arrayOf(
				getString(R.string.am),
				getString(R.string.pm)
		)
		prayerList = PrayerStore.getInstance().getPrayers(activity)
		// If no prayer has isPrayerTime set, a prayer-time entry is inserted at index 0 so it
		// appears first in the picker. This also means the list is never empty by the time
		// onViewCreated runs.
		var hasPrayerTime = false
		for (prayer in prayerList) {
			if (prayer.isPrayerTime) {
				hasPrayerTime = true
			}
		}
		if (!hasPrayerTime) {
			val prayer = Prayer.getPrayerTime(requireContext())
			prayerList.add(0, prayer)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_prayer_reminder, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val prayerPicker = requireView().findViewById<NumberPicker>(R.id.numberPicker_prayer)
		prayerPicker.minValue = 0
		// maxValue is the last valid index, for example 2 for three prayers. Since the list always
		// holds at least one prayer, it is never below 0.
		prayerPicker.maxValue = prayerList.size - 1
		val prayerLabels = Array(prayerList.size) { index -> prayerList[index].title }
		prayerPicker.displayedValues = prayerLabels
		styleNumberPicker(prayerPicker)

		val dayPicker = requireView().findViewById<NumberPicker>(R.id.numberPicker_dayOfWeek)
		dayPicker.minValue = 0
		dayPicker.maxValue = 7
		dayPicker.displayedValues = daysOfWeek
		// Changing the day updates whether the repeat checkbox can be used.
		dayPicker.setOnValueChangedListener { picker, oldVal, newVal ->
			updateRepeatCheckBox()
		}
		styleNumberPicker(dayPicker)
		// Sets the checkbox state for the picker's starting value, before the user has moved the
		// picker.
		updateRepeatCheckBox()

		val hourPicker = requireView().findViewById<NumberPicker>(R.id.numberPicker_hour)
		hourPicker.minValue = 1
		hourPicker.maxValue = 12
		styleNumberPicker(hourPicker)

		// Zero-pads each minute label to two digits, for example 5 becomes "05"; picker value and
		// minute are the same number.
		val minuteLabels = Array(60) { index -> String.format("%02d", index)}
		val minutePicker = requireView().findViewById<NumberPicker>(R.id.numberPicker_minute)
		minutePicker.minValue = 0
		minutePicker.maxValue = 59
		minutePicker.displayedValues = minuteLabels
		styleNumberPicker(minutePicker)

		val amPmPicker = requireView().findViewById<NumberPicker>(R.id.numberPicker_amPm)
		amPmPicker.minValue = 0
		amPmPicker.maxValue = 1
		amPmPicker.displayedValues = amPm
		styleNumberPicker(amPmPicker)

		// click actions
		requireView().findViewById<ImageView>(R.id.close_fragment).setOnClickListener {
			onCancelClick(
				this,
				it
			)
		}
		requireView().findViewById<Button>(R.id.save_fragment).setOnClickListener {
			onSaveClick(
				this,
				it
			)
		}
	}

	private fun updateRepeatCheckBox() {
		// Compares the displayed label with the every-day string rather than the index. Only the
		// every-day choice disables the checkbox and greys its text; any weekday enables it.
		if (daysOfWeek[requireView().findViewById<NumberPicker>(R.id.numberPicker_dayOfWeek).value] == getString(R.string.everyday_caps)) {
			val repeatCheckBox = requireView().findViewById<CheckBox>(R.id.repeatCheckBox)
			repeatCheckBox.isEnabled = false
			repeatCheckBox.setTextColor(Color.LTGRAY)
		} else {
			val repeatCheckBox = requireView().findViewById<CheckBox>(R.id.repeatCheckBox)
			repeatCheckBox.isEnabled = true
			repeatCheckBox.setTextColor(Color.BLACK)
		}
	}

	private fun styleNumberPicker(picker: NumberPicker) {
		picker.setDividerColorResource(R.color.gray_color_accent)
		picker.setDividerThickness(1)
	}

	override fun getThemeResId(): Int {
		return R.style.ParishPrayerReminderDialog
	}

	fun setOnDialogDismissedListener(onDialogDismissedListener: OnDialogDismissedListener) {
		this.dismissListener = onDialogDismissedListener
	}

	interface OnDialogDismissedListener {
		fun onDialogDismissed()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	private fun onCancelClick(prayerReminderDialogFragment: PrayerReminderDialogFragment, view: View) {
		if (prayerReminderDialogFragment.dismissListener != null) {
			prayerReminderDialogFragment.dismissListener!!.onDialogDismissed()
		}
		prayerReminderDialogFragment.dismiss()
	}

	private fun onSaveClick(prayerReminderDialogFragment: PrayerReminderDialogFragment, view: View) {
		if (prayerReminderDialogFragment.isAdded) {
			val dayPicker = prayerReminderDialogFragment.requireView().findViewById<NumberPicker>(R.id.numberPicker_dayOfWeek)
			val day = prayerReminderDialogFragment.daysOfWeek[dayPicker.value]
			val hourPicker = prayerReminderDialogFragment.requireView().findViewById<NumberPicker>(R.id.numberPicker_hour)
			val hour = hourPicker.value
			val minutePicker = prayerReminderDialogFragment.requireView().findViewById<NumberPicker>(R.id.numberPicker_minute)
			val minute = minutePicker.value
			val amPmPicker = prayerReminderDialogFragment.requireView().findViewById<NumberPicker>(R.id.numberPicker_amPm)
			val amPm = prayerReminderDialogFragment.amPm[amPmPicker.value]
			val prayerPicker = prayerReminderDialogFragment.requireView().findViewById<NumberPicker>(R.id.numberPicker_prayer)
			val prayer = prayerReminderDialogFragment.prayerList[prayerPicker.value]
			val reminder = PrayerReminder()
			reminder.prayer = prayer
			// Picking every day always gives REPEAT_DAILY, whatever the checkbox says. For a
			// single weekday, the checkbox chooses between REPEAT_WEEKLY and REPEAT_NONE.
			if (dayPicker.value == 0) {
				reminder.reminderRepeat = "REPEAT_DAILY"
			} else if (prayerReminderDialogFragment.requireView().findViewById<CheckBox>(R.id.repeatCheckBox).isChecked) {
				reminder.reminderRepeat = "REPEAT_WEEKLY"
			} else {
				reminder.reminderRepeat = "REPEAT_NONE"
			}
			// The day is passed as its label string, not as the picker index.
			reminder.setDayOfWeek(prayerReminderDialogFragment.activity, day)
			// Calendar.HOUR holds 0 to 11, so 12 is stored as 0. Reading HOUR_OF_DAY after AM_PM
			// is set gives the 24-hour value: 12 AM gives 0, 12 PM gives 12, and 7 PM gives 19. If
			// the label matches neither string, AM_PM keeps the current time's value.
			val calendar = Calendar.getInstance()
			calendar[Calendar.HOUR] = if (hour == 12) 0 else hour
			if (amPm == prayerReminderDialogFragment.getString(R.string.am)) {
				calendar[Calendar.AM_PM] = Calendar.AM
			} else if (amPm == prayerReminderDialogFragment.getString(R.string.pm)) {
				calendar[Calendar.AM_PM] = Calendar.PM
			}
			reminder.hour = calendar[Calendar.HOUR_OF_DAY]
			reminder.minute = minute
			// The reminder is stored first; any earlier schedule for it is then cancelled before
			// it is scheduled again.
			PrayerStore.getInstance().saveReminder(prayerReminderDialogFragment.activity, reminder)
			PrayerNotifications.cancelPrayerReminder(prayerReminderDialogFragment.activity, reminder)
			PrayerNotifications.schedulePrayerReminder(prayerReminderDialogFragment.activity, reminder)
			if (prayerReminderDialogFragment.dismissListener != null) {
				prayerReminderDialogFragment.dismissListener!!.onDialogDismissed()
			}
			prayerReminderDialogFragment.dismiss()
		}
	}
}
