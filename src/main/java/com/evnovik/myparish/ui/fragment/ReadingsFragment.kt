/*
 * Shows the current reading, fetched by a background RSS parser task, in a WebView, with a
 * sliding-up panel that lists bookmarked readings. onCreate clears the held reading and sets the
 * date format to UTC. onResume then takes the selected church, starts a load and rebuilds the
 * bookmark list. When the task returns a reading, the callback fills in the date and title and
 * wires the save and delete bookmark buttons to ReadingStore. It replaces the WebView content only
 * when there is no current reading, either publish date is missing, or the new reading is newer.
 * Repeated isAdded checks keep late callbacks from touching a detached fragment's view.
 */
package com.evnovik.myparish.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.evnovik.myparish.BuildConfig
import com.evnovik.myparish.R
import com.evnovik.myparish.asynctask.ReadingRssParserAsyncTask
import com.evnovik.myparish.components.MPTextView
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.Reading
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.PreferenceStore
import com.evnovik.myparish.store.ReadingStore
import com.evnovik.myparish.ui.Language
import com.evnovik.myparish.ui.activity.BaseActivity
import com.evnovik.myparish.ui.adapter.ReadingsBookmarkListAdapter
import com.evnovik.myparish.ui.view.ViewUtils
import com.evnovik.myparish.util.Utils
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.text.DateFormat
import java.util.TimeZone

import timber.log.Timber

class ReadingsFragment : BaseOverlayFragment() {

    /**
     * Long date style in the default locale; onCreate sets its time zone to UTC, so publish dates
     * are formatted in UTC, not the device zone.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.LONG)
    /**
     * Read again from ChurchStore on every onResume and passed in when the reading HTML is
     * decorated.
     */
    private var church: Church? = null
    /**
     * The reading now in the WebView; each newly loaded reading is compared against it to decide
     * whether to replace the page.
     */
    private var reading: Reading? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_readings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ListView shows this text view on its own whenever the adapter holds no bookmarks.
        view.findViewById<ListView>(R.id.bookmarklist).emptyView = view.findViewById<TextView>(R.id.empty)

        // Only the handle view starts a drag of the panel.
        view.findViewById<SlidingUpPanelLayout>(R.id.layout_bookmarkSlider)
                .setDragView(view.findViewById(R.id.draghandle))

        view.findViewById<SlidingUpPanelLayout>(R.id.layout_bookmarkSlider)
                .addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                    override fun onPanelSlide(panel: View, slideOffset: Float) {

                    }

                    // Swaps the handle icon and hint text to match the panel state; dragging,
                    // anchored and hidden states leave them as they are.
                    override fun onPanelStateChanged(panel: View?,
                                    previousState: SlidingUpPanelLayout.PanelState?,
                                    newState: SlidingUpPanelLayout.PanelState?) {
                        when (newState) {
                            SlidingUpPanelLayout.PanelState.EXPANDED -> {
                                requireView().findViewById<ImageView>(R.id.imgHandle)
                                        .setImageResource(R.drawable.ic_drag_handle_down_black_24dp)
                                requireView().findViewById<TextView>(R.id.txtLabel)
                                        .setText(R.string.bookmarks_touch_to_collapse)
                            }
                            SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                                requireView().findViewById<ImageView>(R.id.imgHandle)
                                        .setImageResource(R.drawable.ic_drag_handle_up_black_24dp)
                                requireView()
                                        .findViewById<TextView>(R.id.txtLabel)
                                        .setText(R.string.bookmarks_touch_to_expand)
                            }

                            else -> {
                            }
                        }
                    }
                })

        // Set Webview font size
        activity?.also { activity ->
            ViewUtils.setWebViewFontSize(activity, view.findViewById<WebView>(R.id.webView_reading),
                    (activity as BaseActivity).fontSizeDimen)
        }

        ViewUtils.configureWebViewBackground(requireView().findViewById(R.id.webView_reading))

        // Both overloads are handled, since the WebView may call either one depending on API
        // level; returning true stops the WebView from navigating, so the reading stays on screen
        // while the link opens in a custom tab.
        view.findViewById<WebView>(R.id.webView_reading).setWebViewClient(object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Utils.openCustomTab(activity, Uri.parse(url))
                return true
            }

            // With a null request nothing is opened, but true is still returned, so navigation is
            // blocked.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null) {
                    Utils.openCustomTab(activity, request.url)
                }

                return true
            }
        })
        view.findViewById<Button>(R.id.btnReload).setOnClickListener({
            v -> onReloadClick(v)
        })
        view.findViewById<SlidingUpPanelLayout>(R.id.layout_bookmarkSlider)
                .setOnClickListener({ v -> onBookmarkSliderClick(v) })
    }

    /**
     * Runs a full fetch again, which shows the progress bar and hides the content until the new
     * result arrives.
     */
    private fun onReloadClick(view: View) {
        loadReadings()
    }

    private fun onBookmarkSliderClick(view: View) {
        val slidingPaneLayout = requireView()
                .findViewById<SlidingUpPanelLayout>(R.id.layout_bookmarkSlider)
        ViewUtils.togglePanelState(slidingPaneLayout)
    }

    /**
     * Swaps content for the progress bar first; only onReadingLoaded switches them back, and
     * onReadingFailed leaves them unchanged.
     */
    private fun loadReadings() {
        requireView().findViewById<ProgressBar>(R.id.readingsProgress).visibility = View.VISIBLE
        requireView()
                .findViewById<LinearLayout>(R.id.contentContainer).visibility = View.GONE

        if (!isAdded) {
            return
        }

        // The task receives the activity, the current language and this listener; the feed URL is
        // passed when it is executed below.
        val asyncTask = ReadingRssParserAsyncTask(
                activity,
                PreferenceStore().currentLanguage,
                object : ReadingRssParserAsyncTask.OnGetReadingListener {
                    // The task can finish after the fragment is detached, so nothing is touched
                    // unless it is still added.
                    override fun onReadingLoaded(newReading: Reading) {
                        if (!isAdded) {
                            return
                        }

                        // Set date title
                        requireView().findViewById<MPTextView>(R.id.txtDate).text =
                                newReading.publishDate?.let { dateFormat.format(it) } ?: ""

                        // Both branches parse the title's HTML into styled text; the mode argument
                        // only exists from Android N.
                        val title: CharSequence
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
                            // we are using this mode to match pre-existing behaviour
                            title = Html.fromHtml(newReading.getTitle(), Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            //noinspection deprecation
                            title = Html.fromHtml(newReading.getTitle())
                        }
                        requireView()
                                .findViewById<MPTextView>(R.id.txtPartHeader).text = title

                        updateBookmarkIcon(newReading)

                        // The listener captures this newReading, so a save always stores the
                        // reading from the latest load, then rebuilds the list and flips the
                        // save/saved buttons.
                        requireView().findViewById<ImageView>(R.id.btnSaveBookmark).setOnClickListener({
                            v ->
                            if (isAdded) {
                                ReadingStore.getInstance()
                                        .saveReading(activity, newReading)

                                refreshBookmarkList(newReading)
                                updateBookmarkIcon(newReading)
                            }

                        })

                        // Mirrors the save button: removes the captured reading, refreshes the
                        // list and shows the save button again.
                        requireView()
                                .findViewById<ImageView>(R.id.btnSavedBookmark).setOnClickListener({
                            v ->
                            if (isAdded) {
                                ReadingStore.getInstance()
                                        .deleteReading(activity, newReading)

                                refreshBookmarkList(newReading)
                                updateBookmarkIcon(newReading)
                            }

                        })

                        // if we're just now loading the reading, if a publish date is missing,
                        // OR if the one we just retrieved is newer than the current one
                        var updateReading = false
                        // Example: if the shown reading is dated day 1 and the new one day 2,
                        // compareTo is negative and the page is replaced; if both share a date,
                        // the page is kept and the WebView is not reloaded.
                        if (reading == null) {
                            updateReading = true
                        } else if (
                                reading!!.publishDate == null ||
                                newReading.publishDate == null) {
                            updateReading = true
                        } else if (reading!!.publishDate.compareTo(newReading.publishDate) < 0) {
                            updateReading = true
                        }

                        if (updateReading) {
                            reading = newReading
                            // The church is passed to the decoration, so a church chosen before
                            // this load is reflected in the HTML.
                            val content = newReading.getDecoratedReadingRssContentHtml(
                                    activity, church)

                            // With the asset base URL, relative references in the HTML resolve to
                            // files bundled in the app's assets.
                            requireView()
                                    .findViewById<WebView>(R.id.webView_reading).loadDataWithBaseURL(
                                    "file:///android_asset/",
                                    content, "text/html", "utf-8", null)
                        }
                        // Runs whether or not the page was replaced, so an older or equal reading
                        // still ends the loading state.
                        requireView()
                                .findViewById<ProgressBar>(R.id.readingsProgress).visibility = View.GONE
                        requireView()
                                .findViewById<LinearLayout>(R.id.contentContainer).visibility = View.VISIBLE
                    }

                    // A failure is only logged at debug level; the visibilities set in
                    // loadReadings stay as they are.
                    override fun onReadingFailed(exception: Exception) {
                        Timber.d(exception, "ReadingRssParserAsyncTask failed")
                    }

                })

        asyncTask.execute(BuildConfig.url("https://readings.example/"))
    }

    /**
     * Builds a fresh adapter from the stored readings on each call; the adapter's callback
     * re-checks the icon for updatedReading, which is null when called from onResume.
     */
    private fun refreshBookmarkList(updatedReading: Reading?) {
        if (isAdded) {
            val readings = ReadingStore.getInstance().getReadings(activity)
            val adapter = ReadingsBookmarkListAdapter(activity, readings,
                    {
                        updateBookmarkIcon(updatedReading)
                    })

            requireView().findViewById<ListView>(R.id.bookmarklist).adapter = adapter

        }
    }

    /**
     * Exactly one of the two bookmark buttons is visible: the saved icon when ReadingStore reports
     * the reading as saved, otherwise the save icon.
     */
    private fun updateBookmarkIcon(currentReading: Reading?) {
        if (!isAdded) {
            return
        }

        val isBookmarked = ReadingStore.getInstance()
                .isSaved(activity, currentReading)
        if (isBookmarked) {
            requireView().findViewById<ImageView>(R.id.btnSaveBookmark)
                    .visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btnSavedBookmark)
                    .visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.btnSaveBookmark)
                    .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnSavedBookmark)
                    .visibility = View.GONE
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before onCreate returns.
     */
    private fun setSpanishComingSoonShown(context: Context?, `val`: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(spanishComingSoonShownKey, `val`)
                .commit()
    }

    private fun isSpanishComingSoonShown(context: Context?): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(spanishComingSoonShownKey, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Compares the locale's language with Language.SPANISH.getTitle(); the notice is shown
        // once, after which the stored flag stays true and blocks it.
        val isCurrentlySpanish = PreferenceStore().currentLanguage
                .getLocale().language == Language.SPANISH.getTitle()
        if (isCurrentlySpanish && !isSpanishComingSoonShown(activity)) {
            Toast.makeText(activity, getString(R.string.coming_soon_spanish),
                    Toast.LENGTH_LONG).show()
            setSpanishComingSoonShown(activity, true)
        }

        // With no held reading, the first result of the next load always replaces the WebView
        // page.
        reading = null
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

    }

    override fun onResume() {
        super.onResume()
        // Read before loadReadings so the decoration in the load callback uses the church selected
        // now.
        church = ChurchStore.instance.selectedChurch

        loadReadings()
        refreshBookmarkList(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Key in the default shared preferences for the one-time Spanish notice flag.
         */
        private val spanishComingSoonShownKey = "KEY_SPANISH_COMING_SOON_SHOWN"
    }

    /**
     * Returns true only when it had to collapse an open, dragging or anchored panel; an already
     * collapsed panel gives false.
     */
    override fun isOverlayDismissible(): Boolean {
        if (requireView().findViewById<SlidingUpPanelLayout>(R.id.layout_bookmarkSlider)
                        .panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            requireView().findViewById<SlidingUpPanelLayout>(R.id.layout_bookmarkSlider)
                    .panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return true

        }
        return false
    }

    /**
     * Fixed screen name, independent of the context.
     */
    override fun getAnalyticsName(context: Context): String? {
        return "Readings"
    }

    /**
     * Localized title from resources.
     */
    override fun getTitle(context: Context): String {
        return context.resources.getString(R.string.readings)
    }

    /**
     * May be null if the drawable cannot be resolved.
     */
    override fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_auto_stories_black_24dp)
    }
}
