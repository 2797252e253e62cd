/*
 * Shows each weekday's adoration times for the selected church, the last confession date, and the
 * examination-of-conscience lists. updateConfessionTimes is the one refresh path: it runs when the
 * view is created, after the reminder dialog is dismissed, and after onSaved. Each time, it
 * rebuilds every day row from MeetingStore and reloads examinations through a callback. Because
 * callbacks can arrive after the fragment has detached, view access is guarded by isAdded. Back
 * handling collapses the sliding panel first, then the three bottom sheets one at a time.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnovik.myparish.R
import com.evnovik.myparish.components.CustomAttributes
import com.evnovik.myparish.components.MPImageView
import com.evnovik.myparish.components.MPTextView
import com.evnovik.myparish.model.Examinations
import com.evnovik.myparish.model.Meeting
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.ConfessionDateStore
import com.evnovik.myparish.store.ExaminationsStore
import com.evnovik.myparish.store.MeetingStore
import com.evnovik.myparish.ui.adapter.ExaminationsExpandableListAdapter
import com.evnovik.myparish.ui.adapter.MarkedSinsListAdapter
import com.evnovik.myparish.util.DateUtils
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.util.Calendar

import org.joda.time.DateTime

import timber.log.Timber

class AdorationFragment : BaseOverlayFragment(), LastConfessionDialogFragment.OnSavedListener,
        AdorationTimeMassModeReminderDialogFragment.OnDialogDismissedListener,
        ExaminationsExpandableListAdapter.OnMarkedSinsChangedListener {

    /**
     * Null until the first examinations load reaches onLoaded while the fragment is attached; it
     * is replaced on each refresh.
     */
    private var examinationsAdapter: ExpandableListAdapter? = null

    /**
     * Read from ChurchStore on first access and kept, so a later change of selected church is not
     * seen by this fragment instance.
     */
    private val church by lazy {
        ChurchStore.instance.selectedChurch
    }

    private fun updateConfessionTimes() {
        if (!isAdded) {
            // The fragment is not attached to an activity.
            return
        }

        val date = ConfessionDateStore.getLastConfessionDate(activity!!)
        // With no stored date, the loading text and the not-set icon are shown instead of a
        // relative time.
        if (date == null) {
            view!!.findViewById<TextView>(R.id.textView_lastConfessionDate).text = getString(R.string.adoration_loading_confession_date)
            view!!.findViewById<MPImageView>(R.id.imageView_lastConfessionSet).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.imageView_lastConfessionNotSet).visibility = View.VISIBLE
        } else {
            // The date is shown relative to now, with the set icon replacing the not-set one.
            view!!.findViewById<TextView>(R.id.textView_lastConfessionDate).text = DateUtils.getRelativeTimeString(activity, date)
            view!!.findViewById<MPImageView>(R.id.imageView_lastConfessionSet).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.imageView_lastConfessionNotSet).visibility = View.GONE
        }

        // One row per weekday, each with its own container, icons and Calendar day constant; every
        // row is rebuilt on each refresh.
        populateMeetingTimes(view!!.findViewById(R.id.layout_sun), view!!.findViewById(R.id.layout_sunTimes),
                view!!.findViewById(R.id.imageView_sunReminderNotSet), view!!.findViewById(R.id.imageView_sunReminderSet),
                Calendar.SUNDAY)
        populateMeetingTimes(view!!.findViewById(R.id.layout_mon), view!!.findViewById(R.id.layout_monTimes),
                view!!.findViewById(R.id.imageView_monReminderNotSet), view!!.findViewById(R.id.imageView_monReminderSet),
                Calendar.MONDAY)
        populateMeetingTimes(view!!.findViewById(R.id.layout_tue), view!!.findViewById(R.id.layout_tueTimes),
                view!!.findViewById(R.id.imageView_tueReminderNotSet), view!!.findViewById(R.id.imageView_tueReminderSet),
                Calendar.TUESDAY)
        populateMeetingTimes(view!!.findViewById(R.id.layout_wed), view!!.findViewById(R.id.layout_wedTimes),
                view!!.findViewById(R.id.imageView_wedReminderNotSet), view!!.findViewById(R.id.imageView_wedReminderSet),
                Calendar.WEDNESDAY)
        populateMeetingTimes(view!!.findViewById(R.id.layout_thu), view!!.findViewById(R.id.layout_thuTimes),
                view!!.findViewById(R.id.imageView_thuReminderNotSet), view!!.findViewById(R.id.imageView_thuReminderSet),
                Calendar.THURSDAY)
        populateMeetingTimes(view!!.findViewById(R.id.layout_fri), view!!.findViewById(R.id.layout_friTimes),
                view!!.findViewById(R.id.imageView_friReminderNotSet), view!!.findViewById(R.id.imageView_friReminderSet),
                Calendar.FRIDAY)
        populateMeetingTimes(view!!.findViewById(R.id.layout_sat), view!!.findViewById(R.id.layout_satTimes),
                view!!.findViewById(R.id.imageView_satReminderNotSet), view!!.findViewById(R.id.imageView_satReminderSet),
                Calendar.SATURDAY)

        // The callback may run after detachment, so onLoaded checks isAdded before touching views.
        // setMarkedSinsList repeats that check itself.
        ExaminationsStore.getInstance().loadExaminations(activity, object : ConfessionFragment.ExaminationsCallback {

            override fun onLoaded(examinations: Examinations) {
                if (isAdded) {
                    examinationsAdapter = ExaminationsExpandableListAdapter(activity, examinations, this@AdorationFragment)
                    view!!.findViewById<ExpandableListView>(R.id.expandableListView_examinations).setAdapter(examinationsAdapter)
                }

                setMarkedSinsList(examinations)
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "get examinations failed")
            }
        })

        // The empty view is attached at once, so the empty text shows until the adapter supplies
        // groups.
        view!!.findViewById<ExpandableListView>(R.id.expandableListView_examinations).setEmptyView(view!!.findViewById<TextView>(R.id.textView_examinationsEmpty))
    }

    /**
     * Builds a fresh adapter from the marked details each time. It is called after loading and
     * whenever the examinations adapter reports a change.
     */
    private fun setMarkedSinsList(examinations: Examinations) {
        if (isAdded) {
            view!!.findViewById<ListView>(R.id.listView_markedSins).setAdapter(MarkedSinsListAdapter(activity, examinations.markedExaminationDetailList))
            view!!.findViewById<ListView>(R.id.listView_markedSins).emptyView = view!!.findViewById<TextView>(R.id.textView_markedSinsEmpty)
        }
    }

    /**
     * Clearing the group first keeps repeated refreshes from stacking duplicate rows. For example,
     * a meeting from 9:00 to 10:00 with notes is listed as "9:00 - 10:00*" in the locale's short
     * time format.
     */
    private fun populateMeetingTimes(clickTarget: View, group: ViewGroup, notSetImage: ImageView, setImage: ImageView, day: Int) {
        if (isAdded) {
            group.removeAllViews()

            val adorationMeetingsOnDay = MeetingStore.getInstance().getAdorationMeetingsOnDay(activity, church, day)
            var hasReminders = false
            for (meeting in adorationMeetingsOnDay) {
                val formatter = org.joda.time.format.DateTimeFormat.shortTime()
                var time: String = formatter.print(DateTime(meeting.nextStartDate)) + " - " +
                        formatter.print(DateTime(meeting.nextEndDate))

                // An asterisk marks meetings that have notes
                time += if (meeting.notes == null) "" else "*"

                // hasReminderSet is expected to be non-null here, because a null result throws.
                val reminderSet = meeting.hasReminderSet()!!
                // Meetings with reminders get bold secondary-scheme text; any one of them switches
                // the day's icon to the set state below.
                if (reminderSet) {
                    hasReminders = true
                    val timeText = MPTextView(activity)
                    timeText.text = time
                    timeText.setColorScheme(CustomAttributes.ColorScheme.SECONDARY)
                    timeText.setTypeface(timeText.typeface, Typeface.BOLD)
                    group.addView(timeText)
                } else {
                    val timeText = TextView(activity)
                    timeText.text = time
                    timeText.setTextColor(Color.BLACK)
                    group.addView(timeText)
                }
            }
            if (hasReminders) {
                notSetImage.visibility = View.GONE
                setImage.visibility = View.VISIBLE
            } else {
                notSetImage.visibility = View.VISIBLE
                setImage.visibility = View.GONE
            }
            // A day with meetings opens the reminder dialog for that day's list; a day without any
            // has its click target hidden.
            if (!adorationMeetingsOnDay.isEmpty()) {
                clickTarget.setOnClickListener { showReminderDialog(adorationMeetingsOnDay, it) }
            } else {
                clickTarget.visibility = View.GONE
            }
        }
    }

    /**
     * This fragment listens for dismissal, which calls updateConfessionTimes, so reminder changes
     * made in the dialog appear in the rows.
     */
    private fun showReminderDialog(list: List<Meeting>, view: View) {
        if (isAdded) {
            val fragment = AdorationTimeMassModeReminderDialogFragment()
            fragment.setConfessionList(list)
            fragment.setOnDialogDismissedListener(this)
            fragment.show(requireActivity().supportFragmentManager, AdorationTimeMassModeReminderDialogFragment::class.java.simpleName)
        }
    }

    override fun getAnalyticsName(context: Context): String {
        return "Adoration"
    }

    override fun getTitle(context: Context): String {
        return context.resources.getString(R.string.adoration)
    }

    override fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_church_24dp)
    }

    /**
     * Each access looks up the sheet in the current view and gets the BottomSheetBehavior from its
     * layout params, so it needs a created view.
     */
    private val actOfContritionBehavior: BottomSheetBehavior<ViewGroup>
        get() {
            val layout = view!!.findViewById<RelativeLayout>(R.id.bottomSheet_confessionActOfContrition)
            return BottomSheetBehavior.from(layout as ViewGroup)
        }

    private val examinationOfConscienceBehavior: BottomSheetBehavior<ViewGroup>
        get() {
            val layout = view!!.findViewById<RelativeLayout>(R.id.bottomSheet_examinationOfConscience)
            return BottomSheetBehavior.from(layout as ViewGroup)
        }

    private val howToGuideBehavior: BottomSheetBehavior<ViewGroup>
        get() {
            val layout = view!!.findViewById<RelativeLayout>(R.id.bottomSheet_confessionHowToGuide)
            return BottomSheetBehavior.from(layout as ViewGroup)
        }

    /**
     * Rebuilds every row so reminder icons and bold times match what the dialog saved.
     */
    override fun onDialogDismissed() {
        updateConfessionTimes()
    }

    override fun onMarkedSinsChanged(updatedExaminations: Examinations) {
        setMarkedSinsList(updatedExaminations)
    }

    /**
     * Loads examinations, clears every marked detail, caches the result if still attached, then
     * refreshes. The refresh also runs on load error, so the confession date updates either way.
     */
    override fun onSaved() {
        if (isAdded) {
            // Clear all marked sins and cache the result.
            ExaminationsStore.getInstance().loadExaminations(activity, object : ConfessionFragment.ExaminationsCallback {

                override fun onError(error: Throwable) {
                    Timber.e(error, "getExaminations() failed")
                    updateConfessionTimes()
                }

                override fun onLoaded(examinations: Examinations) {
                    examinations.clearAllMarkedExaminationDetails()
                    if (isAdded) {
                        ExaminationsStore.getInstance().cacheExaminations(activity, examinations)
                    }

                    updateConfessionTimes()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_adoration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First fill of all rows and lists, once the views exist to be found.
        updateConfessionTimes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true as soon as one thing is collapsed, so repeated calls close the panel, then the
     * how-to, examination and contrition sheets in that order. It returns false only when all of
     * them were already collapsed.
     */
    override fun isOverlayDismissible(): Boolean {

        // Make sure the panel is collapsed
        if (view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout).panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return true
        }

        // collapse the confession bottom sheets
        if (howToGuideBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            howToGuideBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else if (examinationOfConscienceBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            examinationOfConscienceBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else if (actOfContritionBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            actOfContritionBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }

        return false
    }
}
