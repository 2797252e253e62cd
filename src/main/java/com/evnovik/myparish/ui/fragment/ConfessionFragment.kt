/*
 * Builds the confession screen: a last-confession row, a sliding panel with confession times for
 * each weekday and their reminder icons, and three bottom sheets holding a how-to guide, an
 * examination of conscience and an act of contrition. onViewCreated first calls
 * bindConfessionTimes and then wires the sheets and the panel. It also requests the guide texts
 * from ConfessionInfoStore. bindConfessionTimes redraws the date row and the seven day rows, then
 * loads examinations into the expandable list and the marked-sins list. The date dialog, the
 * reminder dialog and the examinations adapter call back through the listener methods, which
 * rebind those views. isOverlayDismissible collapses one open panel or sheet per call in a fixed
 * order before it allows dismissal.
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
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnovik.myparish.R
import com.evnovik.myparish.components.CustomAttributes
import com.evnovik.myparish.components.MPImageView
import com.evnovik.myparish.components.MPTextView
import com.evnovik.myparish.model.ConfessionInfo
import com.evnovik.myparish.model.Examinations
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.ConfessionDateStore
import com.evnovik.myparish.store.ConfessionInfoStore
import com.evnovik.myparish.store.ExaminationsStore
import com.evnovik.myparish.store.MeetingStore
import com.evnovik.myparish.ui.adapter.ExaminationsExpandableListAdapter
import com.evnovik.myparish.ui.adapter.MarkedSinsListAdapter
import com.evnovik.myparish.ui.view.ViewUtils
import com.evnovik.myparish.util.DateUtils
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import org.joda.time.DateTime

import timber.log.Timber

import java.util.Calendar

/**
 * Implements the three listener interfaces so that the dialogs it opens and the adapter it creates
 * can call back into this instance to rebind views.
 */
class ConfessionFragment : BaseOverlayFragment(), LastConfessionDialogFragment.OnSavedListener,
        ConfessionTimeMassModeReminderDialogFragment.OnDialogDismissedListener,
        ExaminationsExpandableListAdapter.OnMarkedSinsChangedListener {
    /**
     * Stays null until examinations have loaded, so the collapse callback does nothing before
     * then; it is replaced with a new adapter on every bindConfessionTimes call.
     */
    private var examinationsAdapter: ExpandableListAdapter? = null
    /**
     * Inflated in onCreateView and attached as the list header in onViewCreated; reading it before
     * onCreateView throws because it is lateinit.
     */
    lateinit private var examinationOfConscienceHeader: View
    /**
     * Evaluated once, on first access, and then cached for this fragment instance, so a later
     * change to the selected church in ChurchStore is not seen here.
     */
    private val church by lazy { ChurchStore.instance.selectedChurch }

    /**
     * Looks up the sheet on every access and needs a created view, since requireView throws
     * otherwise; BottomSheetBehavior.from returns the behavior already attached to the layout's
     * CoordinatorLayout params, so repeated reads share one state.
     */
    private val actOfContritionBehavior: BottomSheetBehavior<ViewGroup>
        get() {
            val actOfContritionLayout: ViewGroup = requireView().findViewById(R.id.bottomSheet_confessionActOfContrition)
            val actContritionBehavior = BottomSheetBehavior.from(actOfContritionLayout)
            return actContritionBehavior
        }
    /**
     * Same lookup pattern as actOfContritionBehavior, for the examination sheet; the callback and
     * isOverlayDismissible both rely on getting the same behavior back each time.
     */
    private val examinationOfConscienceBehavior: BottomSheetBehavior<ViewGroup>
        get() {
            val examinationOfConscienceLayout = requireView().findViewById<ViewGroup>(R.id.bottomSheet_examinationOfConscience)
            val examinationBehavior = BottomSheetBehavior.from(examinationOfConscienceLayout)
            return examinationBehavior
        }
    /**
     * Same lookup pattern, for the how-to guide sheet.
     */
    private val howToGuideBehavior: BottomSheetBehavior<ViewGroup>
        get() {
            val howToLayout = requireView().findViewById<ViewGroup>(R.id.bottomSheet_confessionHowToGuide)
            val howToBehavior = BottomSheetBehavior.from(howToLayout)
            return howToBehavior
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The header is inflated without a parent, so nothing is attached here; it joins the list
        // only through addHeaderView.
        examinationOfConscienceHeader = inflater
                .inflate(R.layout.list_item_examination_of_conscience_header, null)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.fragment_confession, container, false)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the sheets are wired; besides the date and day rows, it also starts loading
        // examinations into the expandable list.
        bindConfessionTimes()

        // Local copy so that the lazy church is read once for the three background loads below.
        val church = church

        // ---- HOW-TO GUIDE BACKGROUND ----
        var churchBackground = requireView().findViewById<ImageView>(R.id.bottomSheet_confessionHowToGuideBackground)
        ViewUtils.loadChurchBackground(church, churchBackground)

        // ---- HOW-TO GUIDE BEHAVIOR SETUP ----
        var overlayLayout = requireView().findViewById<RelativeLayout>(R.id.layout_howToHeader)
        var dismissButton = requireView().findViewById<ImageView>(R.id.imageView_howToGuideToggle)
        ViewUtils.setupBottomSheet(overlayLayout, dismissButton, howToGuideBehavior)

        // ---- EXAMINATION OF CONSCIENCE BACKGROUND ----
        churchBackground = requireView().findViewById(R.id.bottomSheet_examinationBackground)
        ViewUtils.loadChurchBackground(church, churchBackground)

        // ---- EXAMINATION OF CONSCIENCE BEHAVIOR SETUP ----
        overlayLayout = requireView().findViewById(R.id.layout_examinationHeader)
        dismissButton = requireView().findViewById(R.id.imageView_examinationOfConscienceToggle)
        ViewUtils.setupBottomSheet(overlayLayout, dismissButton, examinationOfConscienceBehavior,
                false)

        // Any drag forces the examination sheet straight to EXPANDED, so the user cannot drag it
        // shut by hand; it closes through the header toggle or isOverlayDismissible.
        examinationOfConscienceBehavior.addBottomSheetCallback(object : BottomSheetBehavior
        .BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    examinationOfConscienceBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // On collapse every group is folded, so the list opens fully folded the next
                    // time the sheet is shown.
                    val adapter = examinationsAdapter

                    if (adapter != null) {
                        //Collapse all groups
                        val count = adapter.groupCount

                        // Group indices run from 0 to groupCount - 1; the header view is not a
                        // group, so it is not counted here.
                        for (i in 0 until count) {
                            requireView().findViewById<ExpandableListView>(R.id.listView_examinationOfConscience).collapseGroup(i)
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // ---- ACT OF CONTRITION BACKGROUND ----
        churchBackground = requireView().findViewById(R.id.bottomSheet_contritionBackground)
        ViewUtils.loadChurchBackground(church, churchBackground)

        // ---- ACT OF CONTRITION BEHAVIOR SETUP ----
        overlayLayout = requireView().findViewById(R.id.layout_actOfContritionHeader)
        dismissButton = requireView().findViewById(R.id.imageView_contritionToggle)
        ViewUtils.setupBottomSheet(overlayLayout, dismissButton, actOfContritionBehavior)

        // ---- CONFESSION TIMES SLIDING PANEL VIEW SETUP ----
        requireView().findViewById<SlidingUpPanelLayout>(R.id.layout_confessionTimesPanel)
                .setDragView(requireView().findViewById<RelativeLayout>(R.id.layout_confessionTimesDragView))
        requireView().findViewById<SlidingUpPanelLayout>(R.id.layout_confessionTimesPanel)
                .addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                    override fun onPanelSlide(panel: View, slideOffset: Float) {

                    }

                    // Only COLLAPSED and EXPANDED swap the toggle icon and label; other states
                    // such as DRAGGING or ANCHORED leave them as they are. view?. is used because
                    // the callback can fire after the view is gone.
                    override fun onPanelStateChanged(panel: View?,
                                                     previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                        if (newState === SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            this@ConfessionFragment.view?.apply {
                                findViewById<ImageView>(R.id.imageView_confessionTimesToggle)?.setImageResource(R.drawable.btn_collapsed)
                                findViewById<TextView>(R.id.textView_confessionTimesToggle)?.setText(R.string.confession_view_confession_times)
                            }
                        } else if (newState === SlidingUpPanelLayout.PanelState.EXPANDED) {
                            this@ConfessionFragment.view?.apply {
                                findViewById<ImageView>(R.id.imageView_confessionTimesToggle)?.setImageResource(R.drawable.btn_expanded)
                                findViewById<TextView>(R.id.textView_confessionTimesToggle)?.setText(R.string.confession_view_mass_times)
                            }
                        }
                    }
                })

        val expandableListView = requireView().findViewById<ExpandableListView>(R.id.listView_examinationOfConscience)
        // The header sits above the examination groups and holds the introduction text that the
        // confession info callback fills in.
        expandableListView.addHeaderView(examinationOfConscienceHeader)
        val introductionTextView = examinationOfConscienceHeader
                .findViewById<TextView>(R.id.statement_text)

        // Both callbacks check isAdded because the result can arrive after the fragment has
        // detached. A null section in the loaded info sets that TextView's text to null, which
        // leaves it empty.
        ConfessionInfoStore.getInstance().fetchConfessionInfo(activity, object : ConfessionCallback {
            override fun onLoaded(confessionInfo: ConfessionInfo) {
                if (isAdded) {
                    val howTo = confessionInfo.howTo
                    val examinationIntroduction = confessionInfo.examinationIntroduction
                    val actOfContrition = confessionInfo.actOfContrition

                    requireView().findViewById<TextView>(R.id.textView_howToGuide).text = howTo?.text
                    requireView().findViewById<TextView>(R.id.textView_actOfContrition).text = actOfContrition?.text
                    introductionTextView.text = examinationIntroduction?.text
                }
            }

            // On failure only the act-of-contrition text is replaced, using a string resource; the
            // guide and introduction texts keep whatever they held.
            override fun onError(error: Throwable) {
                Timber.e(error, "getConfessionInfo() failed")

                if (isAdded) {
                    requireView().findViewById<TextView>(R.id.textView_actOfContrition).setText(R.string.confession_last_confession_none_confessed_text)
                }
            }
        })

        // The dialog reports back through onSaved, which clears marked examinations and rebinds
        // the date row.
        requireView().findViewById<RelativeLayout>(R.id.layout_lastConfession).setOnClickListener {
            if (isAdded && fragmentManager != null) {
                val dialogFragment = LastConfessionDialogFragment()
                dialogFragment.setOnSavedListener(this)
                dialogFragment.show(fragmentManager!!, LastConfessionDialogFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Checks the times panel, then the how-to sheet, then the examination sheet, then the
     * contrition sheet. It collapses only the first one that is not collapsed and returns true; it
     * returns false only when all four are already collapsed. For example, with the how-to and
     * contrition sheets open, the first call collapses how-to, the second collapses contrition,
     * and the third returns false. Any state other than COLLAPSED, including HIDDEN, counts as
     * open.
     */
    override fun isOverlayDismissible(): Boolean {
        if (requireView().findViewById<SlidingUpPanelLayout>(R.id.layout_confessionTimesPanel).panelState !== SlidingUpPanelLayout.PanelState.COLLAPSED) {
            requireView().findViewById<SlidingUpPanelLayout>(R.id.layout_confessionTimesPanel).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return true
        } else if (howToGuideBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            howToGuideBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else if (examinationOfConscienceBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            examinationOfConscienceBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else if (actOfContritionBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            actOfContritionBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        } else {
            return false
        }
    }

    /**
     * A fixed, non-localized name, unlike getTitle, which reads a string resource.
     */
    override fun getAnalyticsName(context: Context): String {
        return "Confession"
    }

    override fun getTitle(context: Context): String {
        var resources = context.getResources()
        return resources.getString(R.string.confession)
    }

    override fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.item_area_confession_drawable)
    }

    /**
     * Called from onViewCreated, onDialogDismissed and onSaved; every call rebuilds all seven day
     * rows from MeetingStore and reloads examinations, which replaces the list adapter and drops
     * any groups the user had expanded.
     */
    private fun bindConfessionTimes() {
        if (isAdded) {
            val activity = requireActivity()
            val lastConfessionDate = ConfessionDateStore.getLastConfessionDate(activity)

            // A null date means nothing has been saved yet, so the empty text and the "not set"
            // icon are shown.
            if (lastConfessionDate == null) {
                requireView().findViewById<TextView>(R.id.textView_lastConfessionDate).setText(R.string.confession_last_confession_none_confessed_text)
                requireView().findViewById<MPImageView>(R.id.imageView_lastConfessionSet).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageView_lastConfessionNotSet).visibility = View.VISIBLE
            } else {
                // The date is shown relative to now rather than as an absolute date.
                requireView().findViewById<TextView>(R.id.textView_lastConfessionDate).text = DateUtils.getRelativeTimeString(activity, lastConfessionDate)
                requireView().findViewById<MPImageView>(R.id.imageView_lastConfessionSet).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imageView_lastConfessionNotSet).visibility = View.GONE
            }

            var confessionTimeTextLayout = requireView().findViewById<LinearLayout>(R.id.layout_sun)
            var confessionTimeTextLayoutHolder = requireView().findViewById<LinearLayout>(R.id.layout_sunTimes)
            var clockImageView = requireView().findViewById<ImageView>(R.id.imageView_sunReminderNotSet)
            var bellImageView = requireView().findViewById<MPImageView>(R.id.imageView_sunReminderSet)

            // Load the sunday confession times
            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.SUNDAY)

            // Load the monday confession times
            confessionTimeTextLayout = requireView().findViewById(R.id.layout_mon)
            confessionTimeTextLayoutHolder = requireView().findViewById(R.id.layout_monTimes)
            clockImageView = requireView().findViewById(R.id.imageView_monReminderNotSet)
            bellImageView = requireView().findViewById(R.id.imageView_monReminderSet)

            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.MONDAY)

            // Load the tuesday confession times
            confessionTimeTextLayout = requireView().findViewById(R.id.layout_tue)
            confessionTimeTextLayoutHolder = requireView().findViewById(R.id.layout_tueTimes)
            clockImageView = requireView().findViewById(R.id.imageView_tueReminderNotSet)
            bellImageView = requireView().findViewById(R.id.imageView_tueReminderSet)

            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.TUESDAY)

            // Load the wednesday confession times
            confessionTimeTextLayout = requireView().findViewById(R.id.layout_wed)
            confessionTimeTextLayoutHolder = requireView().findViewById(R.id.layout_wedTimes)
            clockImageView = requireView().findViewById(R.id.imageView_wedReminderNotSet)
            bellImageView = requireView().findViewById(R.id.imageView_wedReminderSet)

            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.WEDNESDAY)

            // Load the thursday confession times
            confessionTimeTextLayout = requireView().findViewById(R.id.layout_thu)
            confessionTimeTextLayoutHolder = requireView().findViewById(R.id.layout_thuTimes)
            clockImageView = requireView().findViewById(R.id.imageView_thuReminderNotSet)
            bellImageView = requireView().findViewById(R.id.imageView_thuReminderSet)

            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.THURSDAY)

            // Load the friday confession times
            confessionTimeTextLayout = requireView().findViewById(R.id.layout_fri)
            confessionTimeTextLayoutHolder = requireView().findViewById(R.id.layout_friTimes)
            clockImageView = requireView().findViewById(R.id.imageView_friReminderNotSet)
            bellImageView = requireView().findViewById(R.id.imageView_friReminderSet)

            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.FRIDAY)

            // Load the saturday confession times
            confessionTimeTextLayout = requireView().findViewById(R.id.layout_sat)
            confessionTimeTextLayoutHolder = requireView().findViewById(R.id.layout_satTimes)
            clockImageView = requireView().findViewById(R.id.imageView_satReminderNotSet)
            bellImageView = requireView().findViewById(R.id.imageView_satReminderSet)

            bindMeetingTimes(confessionTimeTextLayout, confessionTimeTextLayoutHolder, clockImageView, bellImageView, Calendar.SATURDAY)

            // The adapter receives this fragment as its OnMarkedSinsChangedListener.
            // bindMarkedSins runs outside the isAdded check here, but it performs the same check
            // itself.
            ExaminationsStore.getInstance().loadExaminations(activity, object : ExaminationsCallback {
                override fun onLoaded(examinations: Examinations) {
                    if (isAdded) {
                        examinationsAdapter = ExaminationsExpandableListAdapter(
                                requireActivity(), examinations, this@ConfessionFragment)
                        requireView().findViewById<ExpandableListView>(R.id.listView_examinationOfConscience).setAdapter(examinationsAdapter)
                    }

                    bindMarkedSins(examinations)
                }

                override fun onError(error: Throwable) {
                    Timber.e(error, "get examinations failed")
                }
            })

            // The empty view appears while the adapter is null or empty, which covers both the
            // time before examinations load and the case where loading fails.
            requireView().findViewById<ExpandableListView>(R.id.listView_examinationOfConscience)
                    .emptyView = requireView().findViewById(R.id.textView_examinationsEmpty)
        }
    }

    /**
     * Installs a new adapter on every call. It is called after examinations load and from
     * onMarkedSinsChanged, so the list always shows the latest Examinations it was given.
     */
    private fun bindMarkedSins(examinations: Examinations) {
        if (isAdded) {
            requireView().findViewById<ListView>(R.id.listView_markedSins)
                    .adapter = MarkedSinsListAdapter(requireActivity(), examinations.markedExaminationDetailList)

            requireView().findViewById<ListView>(R.id.listView_markedSins)
                    .emptyView = requireView().findViewById(R.id.textView_markedSinsEmpty)
        }
    }

    /**
     * Fills one weekday row: it adds one line per confession meeting on that day, shows the bell
     * icon if any meeting has a reminder and the clock icon otherwise, and makes the row open the
     * reminder dialog.
     */
    private fun bindMeetingTimes(confessionTimeTextLayout: View,
                                 confessionTimeTextLayoutHolder: ViewGroup,
                                 clockImageView: ImageView,
                                 bellImageView: ImageView, day: Int) {
        if (!isAdded) return
        // Clearing first keeps repeated bindings, such as after a dialog closes, from stacking
        // duplicate time lines.
        confessionTimeTextLayoutHolder.removeAllViews()

        val confessionTimes = MeetingStore.getInstance().getConfessionMeetingsOnDay(requireActivity(), church, day)
        var hasReminder = false

        for (meeting in confessionTimes) {
            // shortTime formats in the default locale, so the same meeting can read differently on
            // devices set to different locales.
            val dtfOut = org.joda.time.format.DateTimeFormat.shortTime()

            // Append a * if notes exist
            val start = dtfOut.print(DateTime(meeting.nextStartDate))
            val end = dtfOut.print(DateTime(meeting.nextEndDate))
            // Only a null note leaves the asterisk off; a non-null note of any content adds it.
            // For example, a start at 16:00, an end at 17:00 and a note can give "4:00 PM - 5:00
            // PM*" in a US locale.
            val notes = if (meeting.notes == null) "" else "*"
            val confessionTime = start + " - " + end + notes
            // The !! throws a NullPointerException if hasReminderSet returns null for any meeting.
            val isReminderSet = meeting.hasReminderSet()!!

            // Once any meeting on the day has a reminder this stays true, so a single reminder is
            // enough to show the bell.
            hasReminder = hasReminder || isReminderSet

            // Meetings with a reminder get a bold MPTextView in the secondary color scheme; the
            // others get a plain black TextView.
            if (isReminderSet) {
                val confessionTimeTextView = MPTextView(requireActivity())
                confessionTimeTextView.text = confessionTime
                confessionTimeTextView.setColorScheme(CustomAttributes.ColorScheme.SECONDARY)
                confessionTimeTextView.setTypeface(confessionTimeTextView.typeface, Typeface.BOLD)

                confessionTimeTextLayoutHolder.addView(confessionTimeTextView)
            } else {
                val confessionTimeTextView = TextView(requireActivity())
                confessionTimeTextView.text = confessionTime
                confessionTimeTextView.setTextColor(Color.BLACK)

                confessionTimeTextLayoutHolder.addView(confessionTimeTextView)
            }
        }

        // Show/Hide the bell icon
        if (hasReminder) {
            clockImageView.visibility = View.GONE
            bellImageView.visibility = View.VISIBLE
        } else {
            clockImageView.visibility = View.VISIBLE
            bellImageView.visibility = View.GONE
        }

        // Set the confession time reminder listener
        if (confessionTimes.isNotEmpty()) {
            // The listener captures this call's confessionTimes list, so the dialog shows the
            // meetings as they were when the row was bound.
            confessionTimeTextLayout.setOnClickListener {
                if (isAdded) {
                    val dialogFragment = ConfessionTimeMassModeReminderDialogFragment()
                    dialogFragment.setConfessionList(confessionTimes)
                    // Closing the dialog calls onDialogDismissed, which rebinds every row so that
                    // changed reminders update the icons and text styles.
                    dialogFragment.setOnDialogDismissedListener(this)
                    dialogFragment.show(requireActivity().supportFragmentManager, ConfessionTimeMassModeReminderDialogFragment::class.java.simpleName)
                }
            }
        } else {
            confessionTimeTextLayout.visibility = View.GONE
        }
    }

    /**
     * Rebinds everything after the reminder dialog closes, because any day's reminders may have
     * changed.
     */
    override fun onDialogDismissed() {
        bindConfessionTimes()
    }

    /**
     * Called by the examinations adapter when marks change; it refreshes only the marked-sins list
     * and leaves the expandable list untouched.
     */
    override fun onMarkedSinsChanged(updatedExaminations: Examinations) {
        bindMarkedSins(updatedExaminations)
    }

    override fun onSaved() {
        // Clear the marked examinations once the last confession date is saved
        if (isAdded) {
            // Loads the examinations, clears all marks, caches the cleared result while the
            // fragment is still added, and then rebinds. The rebind loads examinations again and
            // so shows the cleared lists. On error nothing is cleared, but the rebind still runs
            // so that the new date appears.
            ExaminationsStore.getInstance().loadExaminations(requireActivity(), object : ExaminationsCallback {
                override fun onLoaded(examinations: Examinations) {
                    examinations.clearAllMarkedExaminationDetails()

                    if (isAdded) {
                        ExaminationsStore.getInstance().cacheExaminations(requireActivity(), examinations)
                    }

                    bindConfessionTimes()
                }

                override fun onError(error: Throwable) {
                    Timber.e(error, "getExaminations() failed")

                    bindConfessionTimes()
                }
            })
        }
    }

    /**
     * Only delegates to super; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * ConfessionInfoStore reports through these two methods; the fragment's implementation guards
     * both against a detached fragment.
     */
    interface ConfessionCallback {
        fun onLoaded(confessionInfo: ConfessionInfo)

        fun onError(error: Throwable)
    }

    /**
     * ExaminationsStore reports through these two methods; onLoaded receives the Examinations used
     * to build both lists.
     */
    interface ExaminationsCallback {
        fun onLoaded(examinations: Examinations)

        fun onError(error: Throwable)
    }

}
