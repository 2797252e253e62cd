/*
 * Shows the "today" screen: a sliding-up panel with the latest message for the selected church, a
 * preview of today's reading loaded in the background, and four buttons that open other screens as
 * overlays through the hosting activity. onViewCreated sets up the panel and expands it after the
 * first layout pass; the first expansion ever marks the tutorial as shown and plays a two-step
 * intro tour. onResume and each sticky MessagesUpdatedEvent call updateContent, which fills the
 * message text at once and starts the reading task. Collapsing the panel dismisses the overlay, so
 * the hosting activity must implement IOverlayFragmentSwitcher.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evnovik.myparish.BuildConfig
import com.evnovik.myparish.R
import com.evnovik.myparish.asynctask.ReadingRssParserAsyncTask
import com.evnovik.myparish.asynctask.ReadingRssParserAsyncTask.OnGetReadingListener
import com.evnovik.myparish.components.MPImageView
import com.evnovik.myparish.components.MPTextView
import com.evnovik.myparish.event.MessagesUpdatedEvent
import com.evnovik.myparish.model.Reading
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.IntroTutorialStore
import com.evnovik.myparish.store.MessageStore
import com.evnovik.myparish.store.PreferenceStore
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher
import com.evnovik.myparish.ui.view.ViewUtils
import com.evnovik.myparish.util.DateUtils
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

import tourguide.tourguide.Overlay
import tourguide.tourguide.Sequence
import tourguide.tourguide.ToolTip
import tourguide.tourguide.TourGuide

class TodayFragment : BaseOverlayFragment() {

    /**
     * Builds two TourGuide steps and chains them: the first points a tooltip at the center button,
     * the second shows a custom inflated view over the whole container. It returns early when
     * detached because it needs both activity and requireView().
     */
    private fun showIntroTour() {
        if (!isAdded) {
            return
        }
        // Horizontal slide from 100 px to the left back to the resting position, over 500 ms with
        // deceleration, so the first tooltip slides in from the left.
        val rotateIn = TranslateAnimation(
            -100f,
            0f,
            0f,
            0f
        )
        rotateIn.duration = 500
        rotateIn.setFillAfter(false)
        rotateIn.interpolator = DecelerateInterpolator()

        // Same timing as rotateIn, but vertical: the second step rises from 100 px below its
        // resting position.
        val rotateIn2 = TranslateAnimation(
            0f,
            0f,
            100f,
            0f
        )
        rotateIn2.duration = 500
        rotateIn2.setFillAfter(false)
        rotateIn2.interpolator = DecelerateInterpolator()

        val tourGuide1 = TourGuide
            .init(activity)
            .setToolTip(
                ToolTip()
                    .setDescription(getString(R.string.tutorial_center_message_hint))
                    .setGravity(Gravity.START)
                    .setBackgroundColor(Color.BLACK)
                    .setEnterAnimation(rotateIn)
            )
            .setOverlay(Overlay().setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_black_transparent)).disableClick(true))
            .playOn(requireView().findViewById(R.id.BtnCenterImage))

        // Inflated with no parent, so this view is used only as the tooltip's custom content and
        // is not attached to the fragment's layout.
        val secondBtn = LayoutInflater.from(activity).inflate(R.layout.second_tutorial_button, null)
        // NoHole style dims the whole container without cutting out a highlighted area, because
        // this step explains a custom view rather than one target.
        val tourGuide2 = TourGuide
            .init(activity)
            .setToolTip(
                ToolTip()
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setShadow(false)
                    .setEnterAnimation(rotateIn2)
                    .setCustomView(secondBtn)
            )
            .setOverlay(
                Overlay()
                    .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_black_transparent))
                    .disableClick(true)
                    .setStyle(Overlay.Style.NoHole)
            )
            .playOn(requireView().findViewById(R.id.container))

        // With the Overlay continue method, a tap on the dimmed overlay moves the sequence from
        // tourGuide1 to tourGuide2.
        val sequence: Sequence = Sequence.SequenceBuilder()
            .add(tourGuide1, tourGuide2)
            .setContinueMethod(Sequence.ContinueMethod.Overlay)
            .build()

        TourGuide.init(activity).playInSequence(sequence)
    }

    /**
     * Refreshes all panel content and can be called any number of times; it does nothing while
     * detached. The message part is filled synchronously, the reading part when the background
     * task calls back.
     */
    fun updateContent() {
        if (!isAdded) {
            return
        }
        // The launch icon is used only when there are no new messages and the tutorial has already
        // been shown; for example, with one unread message it shows ic_launcher even after the
        // tutorial.
        requireView().findViewById<MPImageView>(R.id.BtnCenterImage)
            .setImageResource(
                if (!MessageStore.hasNewMessages(activity) && IntroTutorialStore.isTodayOverlayTutorialShown(
                        activity
                    )
                ) R.drawable.ic_launcher_launch else R.drawable.ic_launcher
            )

        // The selected church drives three things below: which message is looked up, the link
        // colour, and the name in the fallback text.
        val selectedChurch = ChurchStore.instance.selectedChurch
        val message = MessageStore.getInstance()
            .getLatestMessage(activity, selectedChurch)

        // The title combines the formatted publish date and time with the message category.
        if (message != null) {
            requireView().findViewById<MPTextView>(R.id.TvLatestOfficeUpdate)
                .setText(
                    resources.getString(
                        R.string.today_panel_message_title,
                        DateUtils.formatDateWithTime(activity, message.publishDate),
                        message.category
                    )
                )
            requireView().findViewById<TextView>(R.id.TvLatestOfficeUpdateDescription)
                .setText(message.text)
            // Links inside the message take the church's primary colour rather than the theme
            // default.
            requireView().findViewById<TextView>(R.id.TvLatestOfficeUpdateDescription)
                .setLinkTextColor(selectedChurch.primaryColor)
        } else {
            // Display a default message if there are no messages available
            requireView().findViewById<TextView>(R.id.TvLatestOfficeUpdateDescription)
                .setText(getString(R.string.today_panel_message_no_messages, selectedChurch.name))
        }

        // The spinner is shown before the task starts; each callback hides it again, but only if
        // the fragment is still attached.
        requireView().findViewById<View>(R.id.ProgressReadings)
            .setVisibility(View.VISIBLE)

        // The task gets the language from PreferenceStore, so readings follow the user's language
        // setting.
        ReadingRssParserAsyncTask(
            activity,
            PreferenceStore().currentLanguage,
            object : OnGetReadingListener {
                override fun onReadingLoaded(todaysReading: Reading) {
                    // The result can arrive after the fragment has been detached, and
                    // requireView() would throw then, so every UI update is guarded.
                    if (isAdded) {
                        // Set the favorite verse text
                        if (todaysReading.verseList != null && todaysReading.verseList.size > 0) {
                            requireView().findViewById<MPTextView>(R.id.TvFavoriteVerse)
                                .setText(todaysReading.verseList[0])
                        }

                        requireView().findViewById<TextView>(R.id.TvPeriscopeDescription)
                            .setText(todaysReading.todaysReadingPreviewText)
                        requireView().findViewById<View>(R.id.ProgressReadings)
                            .setVisibility(View.GONE)
                    }
                }

                // A failure is only logged at debug level and hides the spinner, leaving any
                // earlier reading text in place.
                override fun onReadingFailed(exception: Exception) {
                    if (isAdded) {
                        Timber.d(exception, "ReadingRssParserAsyncTask failed")
                        requireView().findViewById<View>(R.id.ProgressReadings)
                            .setVisibility(View.GONE)
                    }
                }
            }
        )
            .execute(BuildConfig.url("https://readings.example/"))
    }

    /**
     * Delivered on the main thread because updateContent touches views. Removing the sticky event
     * consumes it, so it is not delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun on(e: MessagesUpdatedEvent) {
        eventBus.removeStickyEvent(e)

        updateContent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_today, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Refresh the content right when the fragment is displayed
        updateContent()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Discards any MessagesUpdatedEvent left from before this view existed; onResume refreshes
        // the content anyway.
        eventBus.removeStickyEvent(MessagesUpdatedEvent::class.java)

        // Colour value 0 is fully transparent ARGB, so no fade is drawn over the main content
        // while the panel is open.
        requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout).setCoveredFadeColor(0)
        requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout).setTouchEnabled(true)
        // With state saving off, the panel is not restored from saved state and always goes
        // through the expansion below.
        requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout).setSaveEnabled(false)

        requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout).addPanelSlideListener(object : PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {}

            // Runs for every state change, including the programmatic expansion after layout and
            // the collapse done in isOverlayDismissible.
            override fun onPanelStateChanged(view: View?, previousState: PanelState?, newState: PanelState?) {
                if (!isAdded) {
                    return
                }

                when (newState) {
                    // The flag is stored before the tour starts, so the tour plays at most once
                    // even if the panel expands again quickly.
                    PanelState.EXPANDED -> if (!IntroTutorialStore.isTodayOverlayTutorialShown(activity)) {
                        IntroTutorialStore.setTodayOverlayTutorialShown(activity, true)
                        showIntroTour()
                    }

                    PanelState.COLLAPSED -> {
                        // If the panel collapses, we close the overlay
                        (activity as IOverlayFragmentSwitcher?)!!.dismissOverlay()
                    }
                    else -> {}
                }
            }
        })

        // The listener removes itself on its first call, so the panel is expanded only once, after
        // the first layout pass gives it real sizes; that expansion can in turn start the
        // tutorial.
        val vto = view.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ViewUtils.removeGlobalLayoutListener(view, this)

                // Expand the panel once the view has been laid out
                if (isAdded) {
                    requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout)
                        .setPanelState(PanelState.EXPANDED)
                }
            }
        })

        // Setup click listeners for each of the buttons
        val fragment = this
        // Each handler gets this fragment explicitly and checks isAdded before reaching the
        // activity.
        requireView().findViewById<MPImageView>(R.id.BtnCenterImage)
            .setOnClickListener { v -> openMessages(fragment, v) }
        requireView().findViewById<MPImageView>(R.id.BtnCalendar)
            .setOnClickListener { v -> openCalendar(fragment, v) }
        requireView().findViewById<MPImageView>(R.id.BtnReadings)
            .setOnClickListener { v -> openReadings(fragment, v) }
        requireView().findViewById<MPImageView>(R.id.BtnNews)
            .setOnClickListener { v -> openNews(fragment, v) }
    }

    /**
     * Any panel state other than COLLAPSED, such as expanded, anchored or dragging, is collapsed
     * first and reported as dismissible; the collapse then reaches the listener above, which calls
     * dismissOverlay.
     */
    override fun isOverlayDismissible(): Boolean
        {
            // If the panel is up, we collapse it instead of dismissing the overlay
            if (requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout)
                    .panelState != PanelState.COLLAPSED
            ) {
                requireView().findViewById<SlidingUpPanelLayout>(R.id.SlidingLayout)
                    .setPanelState(PanelState.COLLAPSED)
                return true
            }

            return super.isOverlayDismissible()
        }

    /**
     * A fixed name is returned whatever the context.
     */
    override fun getAnalyticsName(context: Context): String {
        return "Today"
    }

    /**
     * This screen never appears as a menu entry.
     */
    override fun shouldShowInMenu(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Click handlers shared by the buttons; each one ignores clicks after detach and asks the host
     * activity to show a new instance of the target fragment every time.
     */
    companion object {
        private fun openMessages(fragment: TodayFragment, view: View) {
            if (fragment.isAdded) {
                (fragment.activity as IOverlayFragmentSwitcher?)!!.showOverlay(MessagesFragment())
            }
        }

        private fun openCalendar(fragment: TodayFragment, view: View) {
            if (fragment.isAdded) {
                (fragment.activity as IOverlayFragmentSwitcher?)!!.showOverlay(CalendarFragment())
            }
        }

        private fun openReadings(fragment: TodayFragment, view: View) {
            if (fragment.isAdded) {
                (fragment.activity as IOverlayFragmentSwitcher?)!!.showOverlay(ReadingsFragment())
            }
        }

        private fun openNews(fragment: TodayFragment, view: View) {
            if (fragment.isAdded) {
                (fragment.activity as IOverlayFragmentSwitcher?)!!.showOverlay(NewsFragment())
            }
        }
    }
}
