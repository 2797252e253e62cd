/*
 * Shows the selected church's prayers as an expandable list, with a bottom sheet of prayer
 * reminders below it, and keeps both in step with PrayerStore. onCreateView inflates the layout
 * and loads a typeface. onViewCreated then fills the prayer list and wires up the reminder sheet,
 * and onResume collapses the sheet every time the fragment resumes. Views are reached through a
 * cache keyed by resource id, which onDestroyView empties. When the reminder dialog is dismissed,
 * both lists are rebuilt; when the reminder adapter reports a change, only the prayer list and
 * count are rebuilt.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnovik.myparish.R
import com.evnovik.myparish.components.MPImageView
import com.evnovik.myparish.components.StickyHeaderExpandableListView
import com.evnovik.myparish.core.CustomTypefaceSpan
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.PrayerStore
import com.evnovik.myparish.ui.adapter.PrayerExpandableListAdapter
import com.evnovik.myparish.ui.adapter.PrayerReminderListAdapter
import com.evnovik.myparish.ui.view.ViewUtils

class PrayersFragment : BaseOverlayFragment(), PrayerReminderListAdapter.OnPrayerRemindersChangedListener, PrayerReminderDialogFragment.OnDialogDismissedListener {
    /**
     * Maps resource ids to views found in the current view hierarchy. It is filled lazily by
     * getCachedView and is only valid until clearViewCache runs.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Read once when the fragment is constructed, so a later change of the selected church in
     * ChurchStore is not seen by this instance.
     */
    private val church: Church = ChurchStore.instance.selectedChurch

    /**
     * Set in onCreateView only when an activity is attached; otherwise it stays null and is passed
     * to CustomTypefaceSpan as null.
     */
    private var blackTypeface: Typeface? = null

    /**
     * Looked up again on every access from the cached sheet view, so it needs the view hierarchy
     * to exist; the cast fails if that view cannot be found.
     */
    private val prayerRemindersBehavior: BottomSheetBehavior<ViewGroup>
        get() = BottomSheetBehavior.from(getCachedView(R.id.bottomSheet_prayerReminders) as ViewGroup)

    /**
     * Each call rebuilds the reminder count text and a new prayer adapter from PrayerStore, and
     * re-registers the list listeners.
     */
    private fun updatePrayers() {
        if (!isAdded) {
            return
        }

        val reminders = PrayerStore.getInstance().getReminders(activity)
        val spannablePrayerCount = SpannableStringBuilder()
        spannablePrayerCount.append(getString(R.string.starting_prayer_count))
        val secondaryColor = church.secondaryColor
        val prayersTextColorSpan: SpannableString
        // With zero reminders the empty image replaces the icon and the highlighted word is the
        // "no" string; with three reminders the highlighted part is " 3 ".
        if (reminders.size == 0) {
            (getCachedView(R.id.imageView_prayerRemindersEmpty) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.imageView_prayerRemindersIcon) as MPImageView).visibility = View.GONE
            // The surrounding spaces separate the highlighted part from the fixed starting and
            // ending strings.
            prayersTextColorSpan = SpannableString(" "
                    + getString(R.string.no)
                    + " ")
        } else {
            (getCachedView(R.id.imageView_prayerRemindersEmpty) as ImageView).visibility = View.GONE
            (getCachedView(R.id.imageView_prayerRemindersIcon) as MPImageView).visibility = View.VISIBLE
            prayersTextColorSpan = SpannableString(" " + reminders.size + " ")
        }
        // The colour and typeface spans cover the whole padded middle part, spaces included,
        // before it is appended between the two fixed strings.
        prayersTextColorSpan.setSpan(ForegroundColorSpan(secondaryColor), 0, prayersTextColorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        prayersTextColorSpan.setSpan(CustomTypefaceSpan(blackTypeface), 0, prayersTextColorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannablePrayerCount.append(prayersTextColorSpan)
        spannablePrayerCount.append(getString(R.string.ending_prayer_count))
        (getCachedView(R.id.textView_prayerReminderCount) as TextView).text = spannablePrayerCount
        val prayers = PrayerStore.getInstance().getPrayers(activity)
        // A new adapter drops any earlier expansion state, which is why the code below either
        // expands a requested prayer or collapses everything.
        val adapter = PrayerExpandableListAdapter(activity, prayers)
        (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).setAdapter(adapter)
        (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).setOnGroupExpandListener { groupPosition ->
            (getCachedView(R.id.linearLayout_prayersFooter) as LinearLayout).visibility = View.GONE
            // Expanding a prayer hides the footer and scrolls that group's text to the top;
            // collapsing shows the footer again.
            adapter.scrollPrayerTextToTop(groupPosition)
        }
        (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).setOnGroupCollapseListener { (getCachedView(R.id.linearLayout_prayersFooter) as LinearLayout).visibility = View.VISIBLE }

        (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).setEmptyView(getCachedView(R.id.textView_prayersEmpty) as TextView?)

        // When an item id was requested, every prayer whose id matches is expanded and selected.
        // The id is then cleared so later refreshes do not reselect it.
        if (initialItemId != null) {
            for (i in prayers.indices) {
                if (prayers[i].id == initialItemId) {
                    (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).expandAndSelectGroup(i)
                }
            }
            initialItemId = null
        } else {
            (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).post {
                // The collapse is posted so it runs after the list has taken the new adapter. The
                // fragment may have been detached by then, so isAdded is checked again.
                if (!isAdded) {
                    return@post
                }
                (getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView).collapseAllGroups()
            }
        }

    }

    /**
     * Replaces the reminder adapter with one built from the current reminders and passes this
     * fragment as the listener, so changes made in the list reach onRemindersChanged.
     */
    private fun updatePrayerReminders() {
        if (!isAdded) {
            return
        }

        val reminders = PrayerStore.getInstance().getReminders(activity)
        val prayerReminderListAdapter = PrayerReminderListAdapter(activity, reminders, this)
        (getCachedView(R.id.listView_prayerReminders) as ListView).adapter = prayerReminderListAdapter
        (getCachedView(R.id.listView_prayerReminders) as ListView).emptyView = getCachedView(R.id.textView_prayerRemindersEmpty) as TextView?
    }

    private fun showPrayerRequestDialog() {
        if (!isAdded) {
            return
        }

        val dialogFragment = PrayerRequestDialogFragment()
        // With no activity the dialog is not shown at all; the class's simple name is used as the
        // fragment manager tag.
        activity?.let {
            dialogFragment.show(it.supportFragmentManager, PrayerRequestDialogFragment::class.java.simpleName)
        }
    }

    private fun setupPrayerReminders(view: View) {
        updatePrayerReminders()

        // The header's height is only known after layout. The listener removes itself on its first
        // callback, so the sizing below runs once.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ViewUtils.removeGlobalLayoutListener(view, this)

                if (!isAdded) {
                    return
                }

                // The peek height and the content's bottom margin follow the bottom sheet header's height
                prayerRemindersBehavior.peekHeight = getCachedView(R.id.linearLayout_prayerRemindersHeader)!!.height
                // The bottom margin equals the header height so the collapsed sheet does not cover
                // the end of the prayer content.
                val params = getCachedView(R.id.relativeLayout_prayersContent)!!.layoutParams as CoordinatorLayout.LayoutParams
                params.bottomMargin = getCachedView(R.id.linearLayout_prayerRemindersHeader)!!.height
                (getCachedView(R.id.relativeLayout_prayersContent) as RelativeLayout).layoutParams = params
            }
        })

        val backgroundImage = getCachedView(R.id.bottomSheet_prayerRemindersBackground) as ImageView
        ViewUtils.loadChurchBackground(church, backgroundImage)

        prayerRemindersBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the collapsed and expanded states are handled; dragging or settling leaves
                // whichever panel was last shown.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        getCachedView(R.id.linearLayout_prayerRemindersCollapsed)!!.visibility = View.VISIBLE
                        getCachedView(R.id.linearLayout_prayerRemindersExpanded)!!.visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        getCachedView(R.id.linearLayout_prayerRemindersCollapsed)!!.visibility = View.GONE
                        getCachedView(R.id.linearLayout_prayerRemindersExpanded)!!.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        (getCachedView(R.id.imageView_addPrayerReminder) as ImageView).setOnClickListener {
            if (!isAdded) {
                return@setOnClickListener
            }

            val dialogFragment = PrayerReminderDialogFragment()
            // Registering this fragment means that dismissing the reminder dialog refreshes both
            // lists through onDialogDismissed.
            dialogFragment.setOnDialogDismissedListener(this@PrayersFragment)
            activity?.let {
                dialogFragment.show(it.supportFragmentManager, PrayerReminderDialogFragment::class.java.simpleName)
            }
        }

        (getCachedView(R.id.button_expandPrayerReminders) as Button).setOnClickListener {
            if (!isAdded) {
                return@setOnClickListener
            }

            prayerRemindersBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        (getCachedView(R.id.imageView_collapsePrayerReminders) as ImageView).setOnClickListener {
            if (!isAdded) {
                return@setOnClickListener
            }

            prayerRemindersBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        (getCachedView(R.id.button_prayerRequest) as Button).setOnClickListener { showPrayerRequestDialog() }
        (getCachedView(R.id.button_footerPrayerRequest) as Button).setOnClickListener { showPrayerRequestDialog() }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view if there is one; otherwise searches the fragment's view and caches
     * only a non-null result. It returns null before the view exists or when the id is absent, and
     * a miss is retried on the next call.
     */
    fun getCachedView(resourceId: Int): View? {
        return with(viewCache) {
            get(resourceId) ?: view?.findViewById<View>(resourceId)?.also { put(resourceId, it) }
        }
    }

    /**
     * The dialog may have added reminders, so both the count text and the reminder list are
     * rebuilt.
     */
    override fun onDialogDismissed() {
        updatePrayers()
        updatePrayerReminders()
    }

    /**
     * The reminder adapter already shows its own change, so only the count and prayer list are
     * rebuilt here.
     */
    override fun onRemindersChanged() {
        updatePrayers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_prayers, container, false)

        activity?.let {
            // Loaded from the app's assets; createFromAsset throws if the font file cannot be
            // read.
            blackTypeface = Typeface.createFromAsset(it.assets, "fonts/Roboto-Black.ttf")
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // The sheet starts collapsed on every resume, whatever state it was left in.
        prayerRemindersBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once the view exists so getCachedView can find the views. The prayers are filled
        // before the reminder sheet is set up.
        updatePrayers()
        setupPrayerReminders(view)
    }

    /**
     * If any prayer is expanded, all groups are collapsed and true is returned; only when none is
     * expanded does the base class decide.
     */
    override fun isOverlayDismissible(): Boolean {
        val prayersExpandableListView = getCachedView(R.id.expandableListView_prayers) as StickyHeaderExpandableListView
        return if (prayersExpandableListView.hasExpandedGroup()) {
            prayersExpandableListView.collapseAllGroups()
            true
        } else {
            super.isOverlayDismissible()
        }
    }

    override fun getAnalyticsName(context: Context): String {
        // A fixed name that is not localized, unlike the title.
        return "Prayers"
    }

    override fun getTitle(context: Context): String {
        return context.resources.getString(R.string.prayers)
    }

    override fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_tab_clock)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Emptied after the view is destroyed, so a recreated view never gets views from the old
        // hierarchy out of the cache.
        clearViewCache()
    }
}
