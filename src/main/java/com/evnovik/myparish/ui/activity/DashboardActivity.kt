/*
 * Runs the parish dashboard: a header for the selected church, a paged grid of module buttons,
 * next-mass and confession summaries, a drawer of settings and favorite churches, and an overlay
 * container where module screens are stacked as fragments. At startup the selected church is
 * loaded from ChurchStore. refreshCurrentChurch then syncs that church's data and rebuilds the
 * button pages, and once those pages are laid out it routes either the launching intent or a deep
 * link to an overlay. Every church change goes through selectChurch, which may first offer to
 * favorite the church being left; the target waits in pendingChurch until the favorite request or
 * a login round trip completes. The fragment back stack tracks overlays, and onBackStackChanged
 * keeps the title, dashboard buttons and drawer or up indicator in step with its depth. Deep link
 * paths are matched against a static table of regular expressions whose handlers either open
 * overlays or start this activity again with extras.
 */
package com.evnovik.myparish.ui.activity

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.appinvite.AppInvite
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.evnovik.myparish.App
import com.evnovik.myparish.R
import com.evnovik.myparish.authentication.AccountUtils
import com.evnovik.myparish.components.DashboardButton
import com.evnovik.myparish.event.ChurchSyncEvent
import com.evnovik.myparish.event.FavoriteChurchesSyncEvent
import com.evnovik.myparish.event.MeetingsUpdatedEvent
import com.evnovik.myparish.event.UserLoginEvent
import com.evnovik.myparish.event.UserLogoutEvent
import com.evnovik.myparish.event.UserUnauthorizedEvent
import com.evnovik.myparish.extension.findByDioceseId
import com.evnovik.myparish.extension.findById
import com.evnovik.myparish.extension.setIndeterminateColor
import com.evnovik.myparish.extension.showFragment
import com.evnovik.myparish.extension.showFragmentWithTag
import com.evnovik.myparish.geofence.GeofenceUtils
import com.evnovik.myparish.http.Status
import com.evnovik.myparish.messaging.PushNotifications
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.CurrentChurch
import com.evnovik.myparish.model.FavoriteChurch.Request.Action
import com.evnovik.myparish.model.GSONDTO
import com.evnovik.myparish.model.Meeting
import com.evnovik.myparish.model.Resource
import com.evnovik.myparish.model.ResourceCategory
import com.evnovik.myparish.permission.PermissionPostNotificationUseCase
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.ConfessionDateStore
import com.evnovik.myparish.store.IntroTutorialStore
import com.evnovik.myparish.store.MeetingStore
import com.evnovik.myparish.store.MessageStore
import com.evnovik.myparish.store.PrayerStore
import com.evnovik.myparish.store.ResourceStore
import com.evnovik.myparish.store.UserStore
import com.evnovik.myparish.sync.SyncAccountHelper
import com.evnovik.myparish.ui.FontSize
import com.evnovik.myparish.ui.Language
import com.evnovik.myparish.ui.fragment.AdorationFragment
import com.evnovik.myparish.ui.fragment.BaseOverlayFragment
import com.evnovik.myparish.ui.fragment.BulletinsFragment
import com.evnovik.myparish.ui.fragment.CalendarFragment
import com.evnovik.myparish.ui.fragment.ConfessionFragment
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment
import com.evnovik.myparish.ui.fragment.GroupsFragment
import com.evnovik.myparish.ui.fragment.HomiliesFragment
import com.evnovik.myparish.ui.fragment.LastConfessionDialogFragment
import com.evnovik.myparish.ui.fragment.MassModeReminderDialogFragment
import com.evnovik.myparish.ui.fragment.MassTimesFragment
import com.evnovik.myparish.ui.fragment.MessagesFragment
import com.evnovik.myparish.ui.fragment.ParishInfoFragment
import com.evnovik.myparish.ui.fragment.PrayersFragment
import com.evnovik.myparish.ui.fragment.RequestInfoDialogFragment
import com.evnovik.myparish.ui.fragment.ResourcesFragment
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment
import com.evnovik.myparish.ui.fragment.TodayFragment
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener
import com.evnovik.myparish.ui.view.ViewUtils
import com.evnovik.myparish.util.DateUtils
import com.evnovik.myparish.util.DeepLinkableDialogFragment
import com.evnovik.myparish.util.FirebaseAnalyticsModule
import com.evnovik.myparish.util.Strings
import com.evnovik.myparish.util.Utils
import com.viewpagerindicator.CirclePageIndicator
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject
import me.grantland.widget.AutofitTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit2.Retrofit
import timber.log.Timber
import tourguide.tourguide.Overlay
import tourguide.tourguide.Sequence
import tourguide.tourguide.ToolTip
import tourguide.tourguide.TourGuide

/**
 * Besides hosting overlays, the activity receives the parish picker's selection, the mass-mode
 * reminder's dismissal, the last-confession dialog's save and every back stack change. Each of
 * these callbacks refreshes only the matching part of the screen or routes into selectChurch.
 */
class DashboardActivity : OverlayFragmentHostActivity(), SelectParishDialogFragment.OnChurchSelectedListener, MassModeReminderDialogFragment.OnDialogDismissedListener, LastConfessionDialogFragment.OnSavedListener, FragmentManager.OnBackStackChangedListener {
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var googleApiClient: GoogleApiClient
    private var context: Context? = null

    @Inject
    lateinit var userStore: UserStore

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var retrofit: Retrofit

    // Church to switch to once the current church has been favorited.
    private var pendingChurch: Church? = null
    /**
     * Set in onActivityResult after a successful login, sign-up or the account screen's result
     * code 100. It is consumed in onPostResume, which posts the login event, re-syncs favorites
     * and resets the flag, so the work happens once the activity is resumed and its views can be
     * updated.
     */
    private var returnedFromLogin = false
    /**
     * Set only by showOverlayHome and never reset in this class. onPrepareOptionsMenu reads it,
     * together with IntroTutorialStore, to decide whether the intro tour may start.
     */
    private var returnedFromSignup = false
    /**
     * Set when the account screen (request code 3) returns result code 101. onPostResume then
     * posts a logout event and clears the flag.
     */
    private var returnedFromAccount = false
    /**
     * Holds the today action view captured in onCreateOptionsMenu. The first intro tour tooltip is
     * anchored on it, so it is null until the options menu has been created. onPrepareOptionsMenu,
     * which starts the tour, runs after that point.
     */
    private var menuButton: ImageButton? = null

    // Dashboard home
    private val todayFragment = TodayFragment()

    // Pages of dashboard buttons shown in the view pager
    private var favoriteChurchesList: MutableList<View> = ArrayList()

    /**
     * Tracks the single favorite or unfavorite request started from the header star. It is
     * disposed before each new request, so at most one such request stays subscribed, and it is
     * disposed again in onDestroy so no callback touches views after that.
     */
    private var disposableNow: Disposable = Disposables.empty()
    private val disposables = CompositeDisposable()
    /**
     * Collects unfavorite requests started from drawer rows. It is cleared whenever the favorites
     * list is rebuilt and disposed in onDestroy.
     */
    private val favoriteDisposables = CompositeDisposable()


    /**
     * Looks up whatever fragment sits in overlay_container. The safe cast yields null both when
     * the container is empty and when its fragment is not a BaseOverlayFragment, so callers treat
     * both cases as "dashboard showing".
     */
    private val currentOverlayFragment: BaseOverlayFragment?
        get() = supportFragmentManager.findFragmentById(R.id.overlay_container) as? BaseOverlayFragment

    /**
     * refreshDashboardButtons calls this once, after the rebuilt pager has gone through its next
     * layout. Work that needs the dashboard on screen, such as routing the intent or a deep link,
     * waits for this call.
     */
    interface DashboardListener {
        fun onDashboardReady()
    }

    /**
     * Serves the pages in favoriteChurchesList. Each rebuild sets a new instance on the pager
     * rather than notifying the old one, so the pager always reloads every page from the current
     * list.
     */
    private inner class DashboardButtonPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return favoriteChurchesList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = favoriteChurchesList[position]
            // The view itself is returned as the page key, which lets isViewFromObject match pages
            // by identity.
            container.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the page from the pager. The view stays in favoriteChurchesList, so
            // when the page scrolls back into range, instantiateItem adds the same view again.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * Builds one DashboardButton per module that the factory can turn into a fragment. It then
     * waits for the pager's next global layout, when real sizes are known, and splits the buttons
     * into pages of four columns and as many rows as fit the free height. The optional listener is
     * called after a second layout pass, once those pages are in place.
     */
    private fun refreshDashboardButtons(church: Church, listener: DashboardListener?) {
        val dashboardButtonList = ArrayList<DashboardButton>()

        for (dashboardModule in church.dashboardModules) {
            // Modules for which the factory returns null are skipped entirely, so they get no
            // button and take no grid cell.
            val fragment = BaseOverlayFragment.Factory.create(dashboardModule) ?: continue
            val button = DashboardButton(this)

            // A module's own caption and icon URL take precedence. The fragment's default title or
            // icon is used only when Strings.isEmpty reports the module's value as empty.
            if (Strings.isEmpty(dashboardModule.name)) {
                button.setCaption(fragment.getTitle(this))
            } else {
                button.setCaption(dashboardModule.name)
            }

            if (Strings.isEmpty(dashboardModule.iconUrl)) {
                button.setIcon(fragment.getIcon(this))
            } else {
                button.setIconUrl(dashboardModule.iconUrl)
            }

            // Each listener keeps the fragment created for its module, so repeated taps reuse that
            // same fragment instance until the buttons are rebuilt.
            val onClickListener = DashboardButtonOnClickListener(fragment)

            button.setOnClickListener(onClickListener)
            dashboardButtonList.add(button)
        }

        // Sizing is deferred to the next global layout because the pager width and the heights of
        // the surrounding bars are only known after measurement. requestLayout at the end of this
        // method forces that pass.
        findViewById<ViewPager>(R.id.viewPager_dashboardItems).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself before doing anything else, so it runs once per
                    // call. Otherwise every later layout would rebuild the pages again.
                    ViewUtils.removeOnGlobalLayoutListener(findViewById<ViewPager>(R.id.viewPager_dashboardItems), this)

                    val display = windowManager
                        .defaultDisplay
                    val size = Point()
                    @Suppress("DEPRECATION")
                    display.getSize(size)
                    // Starts from the full display height; the heights of the toolbar, status bar,
                    // indicator and floating navigation are subtracted below.
                    var deviceHeight = size.y

                    val linearLayout = findViewById<LinearLayout>(R.id.layout_floating_navigation)
                    val navigationLayoutHeight = linearLayout.height + resources.getDimensionPixelSize(R.dimen.floating_navigation_margin_bottom)
                    val indicatorLayoutHeight = findViewById<CirclePageIndicator>(R.id.page_indicator).height + resources.getDimensionPixelSize(R.dimen.layout_margin_small) * 2
                    val statusBarHeight = Utils.getStatusBarHeight(this@DashboardActivity)
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    // Measure specs of 0 mean UNSPECIFIED with size 0. This yields the toolbar's
                    // natural height even if it has not been laid out yet.
                    toolbar.measure(0, 0)
                    val actionBarHeight = toolbar.measuredHeight
                    val buttonWidth = findViewById<ViewPager>(R.id.viewPager_dashboardItems).width
                    val averageSize = 4.0
                    val buttonIconDefaultWidthDp = 110.0
                    // averageSize cancels out, so this is width × 110 / 640. For example, a 1080
                    // px pager gives 185.625, which is truncated to 185 px where it is used.
                    val buttonIconDefaultWidthPx = buttonWidth * (buttonIconDefaultWidthDp * averageSize / 640.0) / averageSize
                    // The width left over after four icon columns is split into five equal gaps:
                    // the outer edges plus the spaces between columns. For example, (1080 − 4 ×
                    // 185) / 5 = 68 px. Each button uses this gap as its left and top padding.
                    val def2ActualRatio = (buttonWidth - buttonIconDefaultWidthPx.toInt() * 4) / 5

                    // What remains is the height available for grid rows on one page.
                    deviceHeight -= navigationLayoutHeight + indicatorLayoutHeight + statusBarHeight + actionBarHeight

                    for (button in dashboardButtonList) {
                        button.setButtonWidthAndHeight(buttonIconDefaultWidthPx.toInt())
                        // Each button gets the gap on its left and top only. The row and column
                        // spacing therefore comes from one side of each cell, and the right and
                        // bottom padding are zero.
                        button.setPadding(def2ActualRatio, def2ActualRatio, 0, 0)
                    }

                    if (dashboardButtonList.isNotEmpty()) {
                        // Only the first button is measured, with unspecified specs. Its height is
                        // used as the row height for every page, which assumes all buttons measure
                        // alike.
                        dashboardButtonList[0].measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        val measuredHeight = dashboardButtonList[0].measuredHeight
                        // One gap is added back because the first row loses its top padding
                        // further down. For example, with 1100 px free, 300 px rows and a 68 px
                        // gap, (68 + 1100) / 300 gives 3 rows by integer division.
                        var rowsPerScreen = (def2ActualRatio + deviceHeight) / measuredHeight

                        // Clamping to one row keeps each page able to hold at least four buttons.
                        // Without it, a short screen or a tall button would make rowCount zero,
                        // and the page loop below would never consume a button.
                        if (rowsPerScreen <= 0) {
                            rowsPerScreen = 1
                        }

                        // A fresh list replaces the old pages, so pages from a previous church or
                        // layout are dropped once the new adapter is set.
                        favoriteChurchesList = ArrayList()
                        var verticalPadding: Int? = null
                        // Each pass inflates one page and takes buttons from the front of the
                        // list, so module order is kept across pages. For example, ten buttons
                        // with two rows per screen become pages of eight and two.
                        while (dashboardButtonList.isNotEmpty()) {
                            val view = layoutInflater.inflate(R.layout.layout_dashboard_page, null)
                            val gridLayout = view.findViewById<View>(R.id.button_grid_layout) as GridLayout

                            gridLayout.columnCount = 4
                            gridLayout.rowCount = rowsPerScreen

                            var indexInRow = 0
                            while (dashboardButtonList.isNotEmpty() && gridLayout.childCount < gridLayout.rowCount * gridLayout.columnCount) {
                                // indexInRow restarts at zero on every page. The first four
                                // buttons added to a page, its top row, therefore lose their top
                                // padding, leaving the gap only between rows.
                                if (indexInRow < 4) {
                                    dashboardButtonList[0].setPadding(
                                        dashboardButtonList[0].paddingLeft,
                                        0,
                                        dashboardButtonList[0].paddingRight,
                                        dashboardButtonList[0].paddingBottom
                                    )
                                }

                                gridLayout.addView(dashboardButtonList[0])
                                dashboardButtonList.removeAt(0)
                                indexInRow++
                            }

                            // The centering padding is computed once and reused for every page,
                            // since all pages share the same row count and row height. For
                            // example, (1100 − 3 × 300) / 2 gives 100 px. A negative result, when
                            // rows overflow, is clamped to 0.
                            if (verticalPadding == null) {
                                var padding = (deviceHeight - rowsPerScreen * measuredHeight) / 2

                                if (padding < 0) {
                                    padding = 0
                                }
                                verticalPadding = padding
                            }

                            // Only the pager's top padding changes; left, right and bottom keep
                            // their layout values. It is reset with the same value on each page
                            // pass.
                            findViewById<ViewPager>(R.id.viewPager_dashboardItems).setPadding(
                                findViewById<ViewPager>(R.id.viewPager_dashboardItems).paddingLeft,
                                verticalPadding,
                                findViewById<ViewPager>(R.id.viewPager_dashboardItems).paddingRight,
                                findViewById<ViewPager>(R.id.viewPager_dashboardItems).paddingBottom
                            )
                            favoriteChurchesList.add(view)
                        }

                        // Setting a new adapter makes the pager reload from the new page list. The
                        // indicator is rebound to the same pager so its dot count follows.
                        val dashboardButtonPagerAdapter = DashboardButtonPagerAdapter()
                        findViewById<ViewPager>(R.id.viewPager_dashboardItems).adapter = dashboardButtonPagerAdapter

                        val circlePageIndicator = findViewById<CirclePageIndicator>(R.id.page_indicator)
                        circlePageIndicator.setViewPager(findViewById<ViewPager>(R.id.viewPager_dashboardItems))

                        // The indicator appears only when there is more than one page. INVISIBLE,
                        // rather than GONE, keeps its height reserved, which matches the indicator
                        // height subtracted above.
                        if (dashboardButtonPagerAdapter.count > 1) {
                            circlePageIndicator.visibility = View.VISIBLE
                        } else {
                            circlePageIndicator.visibility = View.INVISIBLE
                        }
                    } else if (favoriteChurchesList.isNotEmpty()) {
                        favoriteChurchesList.clear()
                        val dashboardButtonPagerAdapter = DashboardButtonPagerAdapter()
                        findViewById<ViewPager>(R.id.viewPager_dashboardItems).adapter = dashboardButtonPagerAdapter
                    }

                    // This second one-shot listener is registered whichever branch ran. It waits
                    // for the layout caused by the new adapter before notifying the caller, so the
                    // caller's work starts only after the pages are in place.
                    findViewById<ViewPager>(R.id.viewPager_dashboardItems).viewTreeObserver
                        .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                ViewUtils.removeOnGlobalLayoutListener(findViewById<ViewPager>(R.id.viewPager_dashboardItems), this)
                                if (listener != null) {
                                    listener.onDashboardReady()
                                }
                            }
                        })
                }
            })

        // Forces a layout pass so the deferred sizing above runs even when nothing else in the
        // tree has changed.
        findViewById<ViewPager>(R.id.viewPager_dashboardItems).requestLayout()
    }

    /**
     * The star means "remove" only when the user is logged in and the selected church is in the
     * favorites. Every other case, including being logged out, offers "add", which for a
     * logged-out user leads to the sign-in dialog. The chosen action is captured in the click
     * listener, so it stays fixed until updateChurchHeader calls this method again.
     */
    private fun updateFavoriteChurchButton() {
        val action: Action

        if (AccountUtils.isLoggedIn(accountManager) && isFavoriteChurch()) {
            action = Action.REMOVE
            findViewById<TextView>(R.id.favorite_button).text = getString(R.string.unfavorite_current_church_action)
            findViewById<TextView>(R.id.favorite_button).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_24dp, 0)
        } else {
            action = Action.ADD
            findViewById<TextView>(R.id.favorite_button).text = getString(R.string.favorite_current_church_action)
            findViewById<TextView>(R.id.favorite_button).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_outline_24dp, 0)
        }

        val activity = this

        findViewById<TextView>(R.id.favorite_button).setOnClickListener { v -> onFavoriteButtonClicked(action, activity, v) }
    }

    /**
     * Removing a favorite asks for confirmation first; adding runs at once. A negative answer
     * leaves everything unchanged.
     */
    private fun onFavoriteButtonClicked(action: Action, activity: DashboardActivity, view: View) {
        if (action == Action.REMOVE) {
            val church = ChurchStore.instance.selectedChurch
            val confirmDialog = ConfirmationDialogFragment()

            confirmDialog.setTitle(activity.getString(R.string.unfavorite_church_title))
            confirmDialog.setMessage(activity.getString(R.string.unfavorite_church_message, church.name))
            confirmDialog.setPositiveButtonText(activity.getString(R.string.yes))
            confirmDialog.setNegativeButtonText(activity.getString(R.string.no))
            confirmDialog.setListener(object : ConfirmationDialogFragment.OnButtonClicked {
                override fun onNeutralClicked() {}

                override fun onPositiveClicked() {
                    activity.setFavoriteChurchAction(action)
                }

                override fun onNegativeClicked() {
                    // NO-OP
                }
            })

            confirmDialog.showFragmentWithTag(activity, "unfavorite current parish confirmation dialog")
        } else {
            activity.setFavoriteChurchAction(action)
        }
    }

    /**
     * Membership uses the list's contains, so the result depends on how Church defines equality.
     * It always checks the currently selected church, so callers that change the selection must
     * ask before the change, as switchChurch does.
     */
    private fun isFavoriteChurch(): Boolean {
        val church = ChurchStore.instance.selectedChurch
        return userStore.favoriteChurches.contains(church)
    }

    /**
     * Acts on whichever church is selected when this method runs, not on the church shown when the
     * star was drawn.
     */
    private fun setFavoriteChurchAction(action: Action) {
        val church = ChurchStore.instance.selectedChurch

        if (AccountUtils.isLoggedIn(accountManager)) {
            // Any earlier star request is disposed first, so its doFinally restores the progress
            // bar and button before the new request takes over.
            disposableNow.dispose()

            val activity = this

            // The progress bar and disabled button cover the request. The doFinally block restores them.
            disposableNow = AccountUtils.getUserIdForActiveAccount(accountManager)
                .flatMap { userId -> userStore.setFavoriteChurch2(activity, userId, church, action) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    findViewById<ProgressBar>(R.id.favoriteParishProgress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.favorite_button).isEnabled = false
                }
                .doFinally {
                    findViewById<ProgressBar>(R.id.favoriteParishProgress).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.favorite_button).isEnabled = true
                }
                .subscribe({ gsondto -> onFavoriteChurchSet(activity, gsondto) }) { e -> onFavoriteChurchFailed(activity, action, e) }
        } else {
            // Not logged in.  Try to log in.
            val signInDialog = ConfirmationDialogFragment()
            signInDialog.setTitle(getString(R.string.not_logged_in_title))
            signInDialog.setMessage(getString(R.string.not_logged_in_message))
            signInDialog.setPositiveButtonText(getString(R.string.sign_in_action))
            signInDialog.setNegativeButtonText(getString(R.string.cancel))
            // "Create account" opens login with request code 4 and "sign in" opens it with request
            // code 2. Both carry the favorite-after-login extra, and onActivityResult treats the
            // two codes alike.
            signInDialog.setNeutralButtonText(getString(R.string.create_account_action))
            signInDialog.setListener(object : ConfirmationDialogFragment.OnButtonClicked {
                override fun onNeutralClicked() {
                    val intent = Intent(this@DashboardActivity, LoginActivity::class.java)
                    intent.putExtra("EXTRA_CREATE_ACCOUNT", true)
                    intent.putExtra("EXTRA_FAVORITE_CHURCH_AFTER_LOGIN", true)
                    startActivityForResult(intent, 4)
                }

                override fun onPositiveClicked() {
                    val intent = Intent(this@DashboardActivity, LoginActivity::class.java)
                    intent.putExtra("EXTRA_FAVORITE_CHURCH_AFTER_LOGIN", true)
                    startActivityForResult(intent, 2)
                }

                override fun onNegativeClicked() {
                    // NO-OP
                }
            })

            signInDialog.showFragment(this)
        }
    }


    /**
     * The response body is not read. When selectChurch parked a target in pendingChurch, the move
     * resumes: selectChurch now finds the current church among the favorites and switches
     * directly. Otherwise, only the header is refreshed so the star flips.
     */
    private fun onFavoriteChurchSet(activity: DashboardActivity, gsondto: GSONDTO<Church>?) {
        val church = activity.pendingChurch

        if (church != null) {
            activity.onChurchSelected(church)
            activity.pendingChurch = null
        } else {
            activity.updateChurchHeader()
        }
    }

    /**
     * Clearing pendingChurch ensures a later, unrelated favorite does not resume a church switch
     * the user started earlier. The toast text depends on whether an add or a remove failed.
     */
    private fun onFavoriteChurchFailed(activity: DashboardActivity, action: Action, throwable: Throwable) {
        activity.pendingChurch = null
        val message = if (action == Action.ADD) R.string.favorite_church_failed else R.string.unfavorite_church_failed
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show()
        Timber.e(throwable)
    }

    /**
     * The when has no else branch and covers three constants, so FontSize has exactly three.
     * Adding a constant makes this expression fail to compile until a label is chosen; the same
     * holds for languageLabel below.
     */
    private fun fontSizeLabel(size: FontSize): Int {
        return when (size) {
            FontSize.SMALL -> R.string.font_size_small
            FontSize.MEDIUM -> R.string.font_size_medium
            FontSize.LARGE -> R.string.font_size_large
        }
    }

    private fun languageLabel(language: Language): Int {
        return when (language) {
            Language.DEFAULT -> R.string.language_default
            Language.SPANISH -> R.string.language_spanish
            Language.ENGLISH -> R.string.language_english
        }
    }

    /**
     * The !! throws if the preference store has no font size; the same holds for the language
     * label below.
     */
    private fun updateFontSizeLabel() {
        val size = preferenceStore.currentFontSize
        val label = fontSizeLabel(size!!)
        findViewById<TextView>(R.id.font_size_label).text = getString(label)
    }

    private fun updateLanguageLabel() {
        val language = preferenceStore.currentLanguage
        val label = languageLabel(language!!)
        findViewById<TextView>(R.id.language_label).text = getString(label)
    }

    /**
     * Called from onNewIntent and, on a fresh start, once the dashboard is ready. Church routing
     * comes first: the church and diocese extras are removed before any switch, so when the switch
     * triggers handleIntent again, that second pass skips straight to the overlay flags.
     */
    private fun handleIntent(intent: Intent) {
        AppInvite.AppInviteApi.getInvitation(googleApiClient, this, false)
        val church = ChurchStore.instance.selectedChurch
        val favoriteChurches = userStore.favoriteChurches

        val churchId = intent.getIntExtra("EXTRA_CHURCH_ID", -1)
        val dioceseId = intent.getIntExtra("EXTRA_DIOCESE_ID", -1)
        intent.removeExtra("EXTRA_CHURCH_ID")
        intent.removeExtra("EXTRA_DIOCESE_ID")
        val favoriteChurch = favoriteChurches.findById(churchId)
        val favoriteChurchForDiocese = favoriteChurches.findByDioceseId(dioceseId)

        // For example, if church 12 is selected and the intent names favorite 30, church 30 is
        // selected and the method returns. After the refresh, handleIntent runs again without the
        // church extra. If church 30 is not a favorite, routing falls through, and only the
        // switch-church flag can still fetch it.
        if (churchId != -1) {
            // Start with intent's church ID
            if (church.id != churchId && favoriteChurch != null) {
                onChurchSelected(favoriteChurch)
                return
            }
        } else {
            // No church ID; check for diocese
            val churchIdIsInvalid = church.dioceseId == null || church.dioceseId!!.toInt() != dioceseId
            if (dioceseId != -1 && churchIdIsInvalid && favoriteChurchForDiocese != null) {
                onChurchSelected(favoriteChurchForDiocese)
                return
            }
        }

        // All flags are read and then removed, so a repeated call with the same intent does not
        // reopen the same overlay. Only the first true flag, in the order of the if chain below,
        // takes effect.
        val showMessages = intent.getBooleanExtra("EXTRA_SHOW_MESSAGES", false)
        val showEvents = intent.getBooleanExtra("EXTRA_SHOW_EVENTS", false)
        val showPrayers = intent.getBooleanExtra("EXTRA_SHOW_PRAYERS", false)
        val showConfession = intent.getBooleanExtra("EXTRA_SHOW_CONFESSION", false)
        val showAdoration = intent.getBooleanExtra("EXTRA_SHOW_ADORATION", false)
        val showMassTimes = intent.getBooleanExtra("EXTRA_SHOW_MASS_TIMES", false)
        val showGroups = intent.getBooleanExtra("EXTRA_SHOW_GROUPS", false)
        val switchChurch = intent.getBooleanExtra("EXTRA_SWITCH_CHURCH", false)

        intent.removeExtra("EXTRA_SHOW_MESSAGES")
        intent.removeExtra("EXTRA_SHOW_EVENTS")
        intent.removeExtra("EXTRA_SHOW_PRAYERS")
        intent.removeExtra("EXTRA_SHOW_CONFESSION")
        intent.removeExtra("EXTRA_SHOW_ADORATION")
        intent.removeExtra("EXTRA_SHOW_MASS_TIMES")
        intent.removeExtra("EXTRA_SHOW_GROUPS")
        intent.removeExtra("EXTRA_SWITCH_CHURCH")

        if (showMessages) {
            val messagesFragment = MessagesFragment()
            val bundle = Bundle()
            // The initial item ID extra is not removed and defaults to -1 when absent.
            bundle.putInt("ARG_INITIAL_ITEM_ID", intent.getIntExtra("EXTRA_INITIAL_ITEM_ID", -1))
            messagesFragment.setArguments(bundle)
            showOverlayFragment(messagesFragment)
        } else if (showEvents) {
            val calendarFragment = CalendarFragment()
            val bundle = Bundle()
            bundle.putInt("ARG_INITIAL_ITEM_ID", intent.getIntExtra("EXTRA_INITIAL_ITEM_ID", -1))
            calendarFragment.setArguments(bundle)
            showOverlayFragment(calendarFragment)
        } else if (showPrayers) {
            val prayersFragment = PrayersFragment()
            val bundle = Bundle()
            bundle.putInt("ARG_INITIAL_ITEM_ID", intent.getIntExtra("EXTRA_INITIAL_ITEM_ID", -1))
            prayersFragment.setArguments(bundle)
            showOverlayFragment(prayersFragment)
        } else if (showConfession) {
            showOverlayFragment(ConfessionFragment())
        } else if (showAdoration) {
            showOverlayFragment(AdorationFragment())
        } else if (showMassTimes) {
            showOverlayFragment(MassTimesFragment())
        } else if (showGroups) {
            // The group ID is always passed, possibly as -1. Discussion and comment IDs are added
            // only when present, so the fragment can tell that they are missing. Stored recent
            // group activities are cleared before the groups overlay opens.
            val groupId = intent.getIntExtra("EXTRA_SHOW_GROUPS_GROUP_ID", -1)
            val discussionId = intent.getIntExtra("EXTRA_SHOW_GROUPS_DISCUSSION_ID", -1)
            val commentId = intent.getIntExtra("EXTRA_SHOW_GROUPS_COMMENT_ID", -1)
            preferenceStore.setRecentGroupActivities(null)
            val groupsFragment = GroupsFragment()
            val bundle = Bundle()
            bundle.putInt("ARG_INITIAL_GROUP_ID", groupId)
            if (discussionId != -1) {
                bundle.putInt("ARG_INITIAL_DISCUSSION_ID", discussionId)
            }
            if (commentId != -1) {
                bundle.putInt("ARG_INITIAL_COMMENT_ID", commentId)
            }
            groupsFragment.setArguments(bundle)
            showOverlayFragment(groupsFragment)
        } else if (switchChurch && churchId != -1) {
            ChurchStore.instance.fetchChurch(churchId, object : Callback<Church> {
                override fun success(church: Church, response: Response) {
                    onChurchSelected(church)
                }

                override fun failure(error: RetrofitError) {
                    Timber.e(Utils.errorToString(error))
                    Toast.makeText(this@DashboardActivity, R.string.failed_to_load_new_church, Toast.LENGTH_LONG).show()
                }
            })
        } else if (intent.data != null) {
            val uri = intent.data

            // Grab the church ID from the deep link
            val deepLinkChurchId: Int? = Utils.getChurchIdFromUri(uri)

            // Clear the data so the deep link is not handled again
            intent.data = null

            // There are three cases: a link for the current church is handled at once; a link for
            // a favorite switches church first, carrying the URI along; any other church is
            // fetched and the user is asked before switching.
            if (deepLinkChurchId != null) {
                val deepLinkChurch = userStore.findFavoriteChurchById(deepLinkChurchId)
                val currentChurchId = church.id
                if (deepLinkChurchId.toInt() == currentChurchId) {
                    handleDeepLink(uri)
                } else if (deepLinkChurch != null) {
                    selectChurch(deepLinkChurch, uri)
                } else {
                    promptUserToSwitchChurchAndNavigate(church, deepLinkChurchId, uri)
                }
            } else {
                handleDeepLink(uri)
            }
        } else {
            // With no routing extra, flag or link, the home overlay is shown.
            showOverlayHome()
        }
    }

    /**
     * Pops every overlay at once. The updateTitle argument only affects the path where the back
     * stack is already empty.
     */
    private fun hideOverlayFragment(updateTitle: Boolean) {
        Timber.d("hideOverlayFragment()")
        val fragmentManager = supportFragmentManager

        // Just pop the back stack if we have overlays in it
        if (fragmentManager.backStackEntryCount > 0) {
            while (fragmentManager.backStackEntryCount > 0) {
                Timber.d("pop back stack")
                try {
                    // popBackStackImmediate throws IllegalStateException once the activity's state
                    // has been saved. The loop then stops and leaves the remaining entries in
                    // place.
                    fragmentManager.popBackStackImmediate()
                } catch (e: IllegalStateException) {
                    Timber.e(e, "Hiding current overlay fragment failed")
                    break
                }

            }

            // The dashboard buttons are shown again after popping. When the stack reaches zero,
            // onBackStackChanged also runs its own cleanup.
            findViewById<LinearLayout>(R.id.layout_dashboard_buttons).visibility = View.VISIBLE
            return
        }
        // Otherwise, clean up by hand
        hideOverlayFragmentCleanup(updateTitle)
    }

    /**
     * The dashboard buttons are made visible only when updateTitle is false, as from showDashboard
     * or an emptied back stack. showOverlayFragment passes true because it is about to add an
     * overlay and decides the buttons' visibility itself.
     */
    private fun hideOverlayFragmentCleanup(updateTitle: Boolean) {
        Timber.d("hideOverlayFragmentCleanup()")
        updateTitleForOverlay()
        if (!updateTitle) {
            findViewById<LinearLayout>(R.id.layout_dashboard_buttons).visibility = View.VISIBLE
        }
    }


    /**
     * This is the second load attempt, made with the flag set to false. On success, the screen
     * refreshes with the given saved state. On failure, the intro screen opens with the current
     * intent data, so a deep link still reaches it, and this activity finishes.
     */
    private fun loadChurchForBundle(b: Bundle?) {
        val getChurchListener = object : ChurchStore.OnGetChurchListener {
            override fun onFailure(uuid: UUID?, exception: Exception) {
                // No church could be loaded; go back to the intro.
                val intent = Intent(this@DashboardActivity, IntroActivity::class.java)
                intent.setData(this@DashboardActivity.intent.data)
                startActivity(intent)
                finish()
            }

            override fun onSuccess(uuid: UUID?, church: Church) {
                refreshCurrentChurch(b, null)
            }
        }
        ChurchStore.instance.loadChurch(getChurchListener, false)
    }

    /**
     * Only logs the failure; the auto-managed client deals with resolution prompts on its own.
     */
    private fun onGoogleApiConnectionFailed(connectionResult: ConnectionResult) {
        Timber.e("GoogleApiClient failed to connect, and user declined to resolve it: %s (Error code %d)", connectionResult.errorMessage, connectionResult.errorCode)
    }


    /**
     * Resource modules open only after the resources load, or show the "coming soon" form when the
     * church has none; if loading fails the click has no visible effect. Webpage modules open outside the overlay host, in the browser or in a web
     * view depending on their configuration. The URL is null when there is no configuration.
     */
    private inner class DashboardButtonOnClickListener(// The fragment represented by the button that was clicked
        private val fragment: BaseOverlayFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Module types are compared ignoring case. If dashboardModule is null, Kotlin's
            // nullable equals returns false for both checks, and the button opens its fragment as
            // an overlay.
            val resourceType = fragment.dashboardModule?.type.equals("resources", ignoreCase = true)
            val websiteType = fragment.dashboardModule?.type.equals("webpage", ignoreCase = true)

            if (resourceType) {
                val church = ChurchStore.instance.selectedChurch
                // Resources are loaded for whichever church is selected at click time. An error
                // leaves the tap with no visible result.
                ResourceStore.instance.loadResourcesForChurch(this@DashboardActivity, church, object : ResourceStore.OnGetResourceCategoriesListener {
                    override fun onError(error: Throwable) {
                        // NO-OP
                    }

                    override fun onSuccess(resourceMap: Map<ResourceCategory, List<Resource>>) {
                        if (resourceMap.isNotEmpty()) {
                            showOverlayFragment(fragment)
                        } else {
                            // No resources yet: the "coming soon" form lets a business ask to be listed.
                            RequestInfoDialogFragment().also { it.setComingSoon(true) }
                                .show(supportFragmentManager, RequestInfoDialogFragment::class.java.simpleName)
                        }
                    }
                })
            } else if (websiteType) {
                val websiteUrl = if (fragment.dashboardModule != null && fragment.dashboardModule!!.configuration != null) fragment.dashboardModule!!.configuration!!.url else null

                if (fragment.dashboardModule != null && fragment.dashboardModule!!.configuration != null && fragment.dashboardModule!!.configuration!!.openExternally()) {
                    Utils.openUriString(this@DashboardActivity, websiteUrl)
                } else {
                    Utils.openCustomTabFromString(this@DashboardActivity, websiteUrl)
                }
            } else {
                showOverlayFragment(fragment)
            }
        }
    }


    private fun showMassTimes(activity: DashboardActivity, view: View) {
        activity.showOverlayFragment(MassTimesFragment())
    }

    private fun showConfession(activity: DashboardActivity, view: View) {
        activity.showOverlayFragment(ConfessionFragment())
    }


    /**
     * The picker is marked as not choosing the first parish. Its choice comes back through
     * onChurchSelected.
     */
    private fun showParishPicker(activity: DashboardActivity, view: View) {
        val dialog = SelectParishDialogFragment()
        dialog.selectingInitialParish = false
        dialog.show(activity.getSupportFragmentManager(), SelectParishDialogFragment::class.java.simpleName)
    }

    /**
     * Logged-in users open the account screen with request code 3; everyone else opens login with
     * request code 2. onActivityResult branches on these codes.
     */
    private fun toggleAccount(activity: DashboardActivity, view: View) {
        // If not logged in, start login. If logged in, start detail.
        val intent: Intent
        if (AccountUtils.isLoggedIn(activity.accountManager)) {
            intent = Intent(activity, MyAccountActivity::class.java)
            activity.startActivityForResult(intent, 3)
        } else {
            intent = Intent(activity, LoginActivity::class.java)
            activity.startActivityForResult(intent, 2)
        }
    }

    private fun cycleFontSize(activity: DashboardActivity, view: View) {
        activity.cycleFontSizeSetting()
        // recreate rebuilds the activity so the new font size applies to every view.
        activity.recreate()
    }

    private fun cycleLanguage(activity: DashboardActivity, view: View) {
        val previousLanguage = activity.preferenceStore.currentLanguage
        val newLanguage = activity.cycleLanguageSetting()

        // A reload happens only when the locale's language code actually changes. For example, if
        // two settings map to the same language code, only the drawer label is updated. Otherwise,
        // favorites are re-synced and the activity is recreated.
        if (previousLanguage!!.locale!!.language != newLanguage!!.locale!!.language) {
            SyncAccountHelper.refreshFavoriteChurches(activity.applicationContext, activity.userStore, activity.preferenceStore)
            activity.recreate()
        } else {
            activity.updateLanguageLabel()
        }
    }

    private fun shareApp(activity: DashboardActivity, view: View) {
        val extraSubject = activity.getString(R.string.get_the_myparish_app)
        // The shared text is the localized invitation string followed by two spaces and the
        // download address.
        val extraText = (activity.getString(R.string.get_the_myparish_app)
            + "  https://vendor.example/download")

        Utils.shareText(activity, activity.getString(R.string.share_app_title), extraSubject, extraText)
    }

    private fun openFaq(activity: DashboardActivity, view: View) {
        Utils.openUriString(activity, "https://vendor.example/frequently-asked-questions")
    }

    private fun openAbout(activity: DashboardActivity, view: View) {
        Utils.openUriString(activity, "https://vendor.example/about")
    }

    private fun openTerms(activity: DashboardActivity, view: View) {
        Utils.openUriString(activity, "https://vendor.example/terms-of-service")
    }

    private fun openToday(activity: DashboardActivity, view: View) {
        activity.showOverlayFragment(activity.todayFragment)
    }

    private fun onMenuButtonClicked(activity: DashboardActivity, view: View) {
        // Returns to the dashboard by popping every overlay.
        activity.showDashboard()
    }


    /**
     * Look for any matching navigation tree deep links, dismiss any open DialogFragments that can receive deep links, then navigate to them, opening an
     * overlay fragment if necessary.
     *
     * @param deepLinkUri Deep link URI
     */
    private fun handleDeepLink(deepLinkUri: Uri?) {
        // Open dialogs that can receive deep links are dismissed first, so the link's target is
        // not hidden behind one of them.
        val fragments = supportFragmentManager
                .fragments
        for (fragment in fragments) {
            if (fragment is DeepLinkableDialogFragment && fragment is DialogFragment) {
                fragment.dismiss()
            }
        }

        if (deepLinkUri != null) {
            // Only the URI path is matched, and matches() requires the whole path to fit. Every
            // pattern has a distinct literal segment, so no path fits two patterns, and the
            // HashMap's unordered iteration cannot change the result.
            for (pattern in deepLinks.keys) {
                val m = pattern.matcher(deepLinkUri.path)

                if (m.matches()) {
                    val handler = deepLinks[pattern]
                    handler?.handle(this, m)

                    // The church handler starts this activity again with switch-church extras. The
                    // current screen returns to the home overlay rather than opening a module.
                    if (handler === churchUriHandler) {
                        // Stay on dashboard when deep linking to a new church
                        showOverlayHome()
                    }
                    return
                }
            }

            // A path that matches no pattern only shows a toast and leaves the current screen as
            // it is.
            Toast.makeText(this, R.string.unknown_deep_link, Toast.LENGTH_LONG).show()
        } else {
            // URI was null, this should be a basic church deep link
            showOverlayHome()
        }
    }

    /**
     * isFavoriteChurch is called before the new church is stored, so it checks the church being
     * left. Meeting reminders of a non-favorite church are cleared when the user moves away from
     * it. The refresh receives the deep link, so the link, not the launching intent, is handled
     * once the dashboard is ready.
     */
    private fun switchChurch(church: Church, deepLinkUri: Uri?) {
        val previousChurch = ChurchStore.instance.selectedChurch

        if (!isFavoriteChurch()) {
            ChurchStore.clearMeetingReminders(this, previousChurch)
        }

        ChurchStore.instance.selectedChurch = church

        val firebaseAnalyticsModule = FirebaseAnalyticsModule(this@DashboardActivity)
        // Track new parishes viewed
        firebaseAnalyticsModule.logItemSelected("church_selection", "Church Selection",
            "New church selected", church.name, church.id.toLong())

        refreshCurrentChurch(null, deepLinkUri)
    }

    /**
     * Call this if a uri was found that points to a parish that does not match the currently selected parish.
     * This will attempt to retrieve the parish's information, then it will prompt the user for confirmation to switch parishes.
     *
     * @param currentChurch  the currently selected church
     * @param deepLinkChurchId ID of the church the deep link points to
     * @param deepLinkUri    the deep link
     */
    private fun promptUserToSwitchChurchAndNavigate(currentChurch: Church, deepLinkChurchId: Int, deepLinkUri: Uri?) {
        ChurchStore.instance.fetchChurch(deepLinkChurchId, object : Callback<Church> {
            override fun success(deepLinkChurch: Church, response: Response) {
                val confirmDialog = ConfirmationDialogFragment()
                confirmDialog.setTitle(getString(R.string.parish_navigation_mismatch))
                confirmDialog.setMessage(getString(R.string.parish_navigation_mismatch_message, deepLinkChurch.shortName))
                confirmDialog.setPositiveButtonText(getString(R.string.yes))
                confirmDialog.setNegativeButtonText(getString(R.string.no))
                confirmDialog.setListener(object : ConfirmationDialogFragment.OnButtonClicked {
                    override fun onNeutralClicked() {
                        // NO-OP
                    }

                    override fun onPositiveClicked() {
                        switchChurch(deepLinkChurch, deepLinkUri)
                    }

                    // Declining the switch still opens the link, now against the current church.
                    override fun onNegativeClicked() {
                        handleDeepLink(deepLinkUri)
                    }
                })


                confirmDialog.show(supportFragmentManager, "change parish confirmation dialog")
            }

            // After showing the error, the current church is passed back. selectChurch returns at
            // once while that church is still selected, so in practice only the toast appears.
            override fun failure(error: RetrofitError) {
                showRetrofitError(error)
                onChurchSelected(currentChurch)
            }
        })
    }

    /**
     * A non-null bundle means the activity is being restored. In that case the message, meeting,
     * prayer and resource syncs, the push check, the return to the dashboard and the intent
     * routing are all skipped. The header, banner and buttons are rebuilt either way.
     */
    private fun refreshCurrentChurch(bundle: Bundle?, deepLinkUri: Uri?) {
        val church = ChurchStore.instance.selectedChurch

        updateAnalytics()
        updateChurchHeader()

        findViewById<ProgressBar>(R.id.favoriteParishProgress).setIndeterminateColor(church.primaryColor)

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(findViewById<ScrollView>(R.id.drawer))

        ChurchStore.instance.fetchChurch(church.id, object : Callback<Church> {
            override fun success(updatedChurch: Church, response: Response) {
            }

            override fun failure(error: RetrofitError) {
            }
        })


        // Sync messages
        if (bundle == null) {
            MessageStore.getInstance().syncMessages(this, church, object : OnDatabaseSyncListener {
                override fun onSyncStarted() {
                    Timber.e("Message database sync failed")
                }

                override fun onSyncComplete() {
                    // Once messages finish syncing, the home overlay's content is refreshed.
                    todayFragment.updateContent()
                }
            })
        }

        // Sync meetings
        if (bundle == null) {
            MeetingStore.getInstance().syncMeetings(this, church, object : OnDatabaseSyncListener {
                override fun onSyncStarted() {
                    Timber.e("Meeting database sync failed")
                }

                override fun onSyncComplete() {
                    updateMeetingTimes(church)

                    // The reminders-cleared notice is shown once, because the flag is cleared
                    // right after the dialog is shown.
                    if (MeetingStore.isMeetingsWithRemindersChanged(this@DashboardActivity)) {
                        AlertDialog.Builder(this@DashboardActivity)
                            .setMessage(getString(R.string.reminders_cleared_update))
                            .setNeutralButton(getString(R.string.close_alert), null)
                            .show()
                        MeetingStore.clearMeetingsWithRemindersFlag(this@DashboardActivity)
                    }
                }
            })
        }

        // Sync prayers
        if (bundle == null) {
            PrayerStore.getInstance().syncPrayers(this, object : OnDatabaseSyncListener {
                override fun onSyncStarted() {
                    // NO-OP
                }

                override fun onSyncComplete() {
                    // NO-OP
                }
            })
        }

        // Sync resources
        if (bundle == null) {
            ResourceStore.instance.syncResourcesFromServer(this, church, object : OnDatabaseSyncListener {
                override fun onSyncStarted() {
                    // NO-OP
                }

                override fun onSyncComplete() {
                    // NO-OP
                }
            })
        }

        // Register for push notifications
        if (bundle == null) {
            PushNotifications.checkRegistration(this, retrofit, userStore, false)
        }

        // Show the dashboard
        if (bundle == null) {
            showDashboard()
        }

        updateBanner(church)
        // A deep link takes precedence over the launching intent. On restore, with no link,
        // neither is handled.
        refreshDashboardButtons(church, object : DashboardListener {
            override fun onDashboardReady() {
                if (deepLinkUri != null) {
                    handleDeepLink(deepLinkUri)
                } else if (bundle == null) {
                    handleIntent(intent)
                }
            }
        })

        // Setup geofences
        val geofencingIsEnabled = GeofenceUtils.isMassModeByLocation(this)
        val geofenceChurchId = GeofenceUtils.getMassModeChurchId(this)

        // The geofence service starts only when mass mode by location is on and the stored
        // mass-mode church ID is -1.
        if (geofencingIsEnabled && geofenceChurchId == -1) {
            startService(GeofenceUtils.buildServiceIntent(this, church))
        }
    }

    /**
     * Refreshes the title, the next mass, the confession summary and the header image. Both
     * startup and the church-sync event go through this method.
     */
    private fun updateBanner(church: Church) {
        updateTitleForOverlay()

        // Update meeting times
        updateMeetingTimes(church)

        // Update confession times
        updateConfessionTimes()

        // Update header image
        val headerImage = findViewById<ImageView>(R.id.imageView_background)
        ViewUtils.loadChurchImage(church, headerImage)
    }

    /**
     * Mass meetings are sorted with Meeting.DATE_COMPARATOR, and the first one is shown as a day
     * label, a line break and its next start time. For example, 9:30 formats as "9:30 AM" in the
     * h:mm a pattern. With no masses, "see all" is shown instead.
     */
    private fun updateMeetingTimes(church: Church) {
        val massTimes = MeetingStore.getInstance().getMassMeetings(this, church)
        if (massTimes.size > 0) {
            Collections.sort(massTimes, Meeting.DATE_COMPARATOR)
            val meeting = massTimes[0] as Meeting
            val massTimesView = findViewById<TextView>(R.id.mass_time_details)
            val text = String.format("%s\n%s",
                DateUtils.getDayLabel(this, meeting.nextStartDate),
                SimpleDateFormat("h:mm a", Locale.getDefault())
                    .format(meeting.nextStartDate))
            massTimesView.text = text
        } else {
            findViewById<TextView>(R.id.mass_time_details).setText(R.string.see_all)
        }
    }

    /**
     * With no stored date, "see all" is shown. A date earlier than now invites the user to set a
     * reminder. A future date is shown formatted with its time.
     */
    private fun updateConfessionTimes() {
        val confessionDate = ConfessionDateStore.getNextConfessionDate(this)

        if (confessionDate == null) {
            findViewById<TextView>(R.id.confession_time_details).text = getString(R.string.see_all)
        } else if (confessionDate.compareTo(Date()) < 0) {
            findViewById<TextView>(R.id.confession_time_details).text = getString(R.string.set_confession_reminder)
        } else {
            val confessionTime = DateUtils.formatDateWithTime(this, confessionDate)
            findViewById<TextView>(R.id.confession_time_details).text = confessionTime
        }
    }

    /**
     * Called after every sign-in, favorite or church change. It redraws the church name, the
     * sign-in status, the star and the drawer's favorites list from current state.
     */
    private fun updateChurchHeader() {
        val church = ChurchStore.instance.selectedChurch
        findViewById<TextView>(R.id.current_church_name).text = church.name
        // Set logged-in-ness
        if (AccountUtils.isLoggedIn(accountManager)) {
            findViewById<TextView>(R.id.logged_in_status).setText(R.string.signed_in_value)
        } else {
            findViewById<TextView>(R.id.logged_in_status).setText(R.string.sign_in_action)
        }

        // Update favorite church status
        updateFavoriteChurchButton()

        updateFavoriteChurchList()
    }

    /**
     * Every optional view is hidden first, so exactly one of the list, the "no favorites" note or
     * the sign-in warning ends up visible.
     */
    private fun updateFavoriteChurchList() {
        // hide all optional views
        findViewById<LinearLayout>(R.id.favorite_churches_list).visibility = View.GONE
        findViewById<TextView>(R.id.favorite_churches_missing).visibility = View.GONE
        findViewById<TextView>(R.id.not_signed_in_warning).visibility = View.GONE

        // determine which views to unhide
        if (AccountUtils.isLoggedIn(accountManager)) {
            findViewById<TextView>(R.id.not_signed_in_warning).visibility = View.GONE

            // get list of favorite churches
            val sortedFavoriteChurches = userStore.favoriteChurches

            // The !! assumes the store never returns a null list.
            if (!sortedFavoriteChurches!!.isEmpty()) {
                findViewById<TextView>(R.id.favorite_churches_missing).visibility = View.GONE
                findViewById<LinearLayout>(R.id.favorite_churches_list).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.favorite_churches_list).removeAllViews()

                // Clearing disposes any unfavorite requests still running from the previous rows
                // before those rows are replaced.
                favoriteDisposables.clear()

                val activity = this

                for (favoriteChurch in sortedFavoriteChurches) {
                    val row = LayoutInflater.from(this)
                        .inflate(R.layout.favorite_church_row, null)

                    // Each row's listeners capture that row's church, so taps act on that church
                    // regardless of the current selection.
                    row.findViewById<View>(R.id.church_name_view).setOnClickListener { v -> onFavoriteChurchRowClicked(favoriteChurch, activity, v) }

                    val nameView = row.findViewById<View>(R.id.church_name) as TextView

                    row.findViewById<View>(R.id.remove_btn_view).setOnClickListener { v -> onRemoveFavoriteClicked(activity, favoriteChurch, v) }

                    nameView.text = favoriteChurch.shortName
                    findViewById<LinearLayout>(R.id.favorite_churches_list).addView(row)
                }
            } else {
                findViewById<TextView>(R.id.favorite_churches_missing).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.favorite_churches_list).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.not_signed_in_warning).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.favorite_churches_list).visibility = View.GONE
        }
    }

    /**
     * Tapping the current church's row only refreshes it; any other row goes through selectChurch
     * and its favorite prompt.
     */
    private fun onFavoriteChurchRowClicked(favoriteChurch: Church, activity: DashboardActivity, view: View) {
        val current = ChurchStore.instance.selectedChurch
        // When clicking favorite church row, refresh or navigate to the selected church as necessary
        if (favoriteChurch.id == current.id) {
            activity.refreshCurrentChurch(null, null)
        } else {
            activity.onChurchSelected(favoriteChurch)
        }
    }

    /**
     * Removes the favorite named by the row, which need not be the selected church. On success,
     * updateChurchHeader rebuilds both the list and the star. The progress bar and star button are
     * locked for the duration, as with the header request.
     */
    private fun onRemoveFavoriteClicked(activity: DashboardActivity, church: Church, button: View) {
        val confirmDialog = ConfirmationDialogFragment()
        confirmDialog.setTitle(activity.getString(R.string.unfavorite_church_title))
        confirmDialog.setMessage(activity.getString(R.string.unfavorite_church_message, church.name))
        confirmDialog.setPositiveButtonText(activity.getString(R.string.yes))
        confirmDialog.setNegativeButtonText(activity.getString(R.string.no))
        confirmDialog.setListener(object : ConfirmationDialogFragment.OnButtonClicked {
            override fun onNeutralClicked() {}

            override fun onPositiveClicked() {
                val disposable = AccountUtils.getUserIdForActiveAccount(activity.accountManager)
                    .flatMap { userId -> activity.userStore.setFavoriteChurch2(button.context, userId, church, Action.REMOVE) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        activity.findViewById<ProgressBar>(R.id.favoriteParishProgress).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.favorite_button).isEnabled = false
                    }
                    .doFinally {
                        activity.findViewById<ProgressBar>(R.id.favoriteParishProgress).visibility = View.INVISIBLE
                        activity.findViewById<TextView>(R.id.favorite_button).isEnabled = true
                    }
                    .subscribe(
                        { activity.updateChurchHeader() },
                        { throwable ->
                            Toast.makeText(App.instance, R.string.unfavorite_church_failed, Toast.LENGTH_SHORT).show()
                            Timber.e(throwable)
                        })

                activity.favoriteDisposables.add(disposable)
            }

            override fun onNegativeClicked() {}
        })

        confirmDialog.showFragmentWithTag(activity, "favorite previous parish confirmation dialog")
    }

    /**
     * An overlay with a non-empty display name sets the title. An empty name leaves the previous
     * title in place. With no overlay, the church's short name is shown.
     */
    private fun updateTitleForOverlay() {
        val fragment = currentOverlayFragment
        if (fragment != null) {
            val title = fragment.getDisplayName(this)
            if (Strings.isNotEmpty(title)) {
                setTitle(title)
            }
        } else {
            updateChurchTitle()
        }
    }

    /**
     * Cycles the font size setting.
     * @return the new font size
     */
    private fun cycleFontSizeSetting(): FontSize? {
        // The setting advances to the next ordinal and wraps at the count. With three constants,
        // index 2 goes back to 0. The !! requires a stored value.
        val currentFontSize = preferenceStore.currentFontSize
        var ordinal = currentFontSize!!.ordinal
        val enumCount = FontSize.values().size

        ordinal++
        if (ordinal == enumCount) {
            ordinal = 0
        }

        val newSize = FontSize.values()[ordinal]
        preferenceStore.currentFontSize = newSize

        return newSize
    }

    /**
     * Cycles the language setting.
     * @return the new language
     */
    private fun cycleLanguageSetting(): Language? {
        // The same wrap-around applies here: the last of the three languages goes back to the
        // first.
        val currentLanguage = preferenceStore.currentLanguage
        var ordinal = currentLanguage!!.ordinal
        val enumCount = Language.values().size

        ordinal++
        if (ordinal == enumCount) {
            ordinal = 0
        }

        val newLanguage = Language.values()[ordinal]
        preferenceStore.currentLanguage = newLanguage

        return newLanguage
    }

    private fun updateChurchTitle() {
        val church = ChurchStore.instance.selectedChurch
        // The toolbar title view may be absent, so it is checked first. Its text size comes from
        // fontSizeDimen, in pixels.
        if (findViewById<AutofitTextView>(R.id.toolbar_title) != null) {
            findViewById<AutofitTextView>(R.id.toolbar_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(fontSizeDimen))
            findViewById<AutofitTextView>(R.id.toolbar_title).text = church.shortName
        }
    }


    /**
     * Maps each error kind to a toast. An HTTP 404 reports that the church failed to load,
     * statuses that Status.isServerError accepts report a server error, and any other HTTP status
     * reports a generic HTTP error. Network, conversion and unexpected errors all share the
     * network message.
     */
    private fun showRetrofitError(error: RetrofitError) {
        var message: String? = null

        when (error.kind) {
            RetrofitError.Kind.HTTP -> {
                val status = error.response.status

                when {
                    // Item not found
                    status == 404 -> message = getString(R.string.failed_to_load_new_church)

                    // Various server errors
                    Status.isServerError(status) -> message = getString(R.string.server_error)
                    else -> message = getString(R.string.http_error)
                }
            }
            RetrofitError.Kind.NETWORK -> message = getString(R.string.network_error)
            RetrofitError.Kind.CONVERSION -> message = getString(R.string.network_error)
            RetrofitError.Kind.UNEXPECTED -> message = getString(R.string.network_error)
            else -> {}
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows three tooltips in order: on the today button, the mass times panel and the confession
     * panel. The first slides in 100 px from the left, and the others slide up 100 px, over 500
     * ms.
     */
    private fun startIntroTour() {
        val enterFromLeft = TranslateAnimation(-100.0f, 0.0f, 0.0f, 0.0f)
        enterFromLeft.duration = 500
        enterFromLeft.fillAfter = false
        enterFromLeft.interpolator = DecelerateInterpolator()

        val enterFromBottom = TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f)
        enterFromBottom.duration = 500
        enterFromBottom.fillAfter = false
        enterFromBottom.interpolator = DecelerateInterpolator()

        val tourGuide1 = TourGuide.init(this)
            .setToolTip(ToolTip()
                .setTitle(getString(R.string.intro_tutorial_title))
                .setDescription(getString(R.string.intro_tutorial_today_description))
                .setGravity(Gravity.START)
                .setBackgroundColor(Color.BLACK)
                .setEnterAnimation(enterFromLeft)
            )
            .playOn(menuButton)

        val tourGuide2 = TourGuide.init(this)
            .setToolTip(ToolTip()
                .setTitle(getString(R.string.intro_tutorial_title))
                .setDescription(getString(R.string.intro_tutorial_mass_times_description))
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColor(Color.BLACK)
                .setEnterAnimation(enterFromBottom)
            )
            .playOn(findViewById<LinearLayout>(R.id.view_mass_times))


        val tourGuide3 = TourGuide.init(this)
            .setToolTip(ToolTip()
                .setTitle(getString(R.string.intro_tutorial_title))
                .setDescription(getString(R.string.intro_tutorial_confession_description))
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColor(Color.BLACK)
                .setEnterAnimation(enterFromBottom)
            )
            .playOn(findViewById<LinearLayout>(R.id.view_confession))

        // Clicks on the translucent overlay are disabled for the underlying views, and tapping the
        // overlay moves on to the next tooltip.
        val sequence = Sequence.SequenceBuilder()
            .add(tourGuide1, tourGuide2, tourGuide3)
            .setDefaultOverlay(Overlay()
                .setBackgroundColor(ContextCompat.getColor(this, R.color.background_black_translucent))
                .disableClick(true))
            .setContinueMethod(Sequence.ContinueMethod.Overlay)
            .build()
        TourGuide.init(this).playInSequence(sequence)
    }

    /**
     * Opens the shared home overlay and sets the flag that allows the intro tour on the next menu
     * preparation.
     */
    private fun showOverlayHome() {
        showOverlayFragment(todayFragment)
        returnedFromSignup = true
    }

    /**
     * Open and close the navigation drawer.
     */
    private fun toggleDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(findViewById<ScrollView>(R.id.drawer))) {
                drawerLayout.closeDrawer(findViewById<ScrollView>(R.id.drawer))
            } else {
                drawerLayout.openDrawer(findViewById<ScrollView>(R.id.drawer))
            }
        }
    }

    /**
     * Records the church's ID and name, and its diocese ID and name when present, as analytics
     * user properties. It then logs a dashboard screen view. It runs on every resume and on every
     * church refresh.
     */
    private fun updateAnalytics() {
        val church = ChurchStore.instance.selectedChurch

        val firebaseAnalyticsModule = FirebaseAnalyticsModule(this)
        firebaseAnalyticsModule.setUserProperty("church_id", church.id.toString())
        firebaseAnalyticsModule.setUserProperty("church_name", church.nameAndZip)

        if (church.diocese?.id != null) {
            firebaseAnalyticsModule.setUserProperty("diocese_id", church.diocese!!.id.toString())
        }

        if (church.diocese != null && Strings.isNotBlank(church.diocese!!.name)) {
            firebaseAnalyticsModule.setUserProperty("diocese_name", church.diocese!!.name)
        }

        firebaseAnalyticsModule.logScreenView(DashboardActivity::class.java, "Dashboard")
    }

    /**
     * Selecting the church that is already selected does nothing. When the current church is not a
     * favorite, the user is first asked whether to favorite it. "Yes" parks the target in
     * pendingChurch and adds the current church, and the switch happens in onFavoriteChurchSet.
     * "No" switches at once.
     */
    fun selectChurch(newlySelectedChurch: Church, deepLinkUri: Uri?) {
        val selectedChurch = ChurchStore.instance.selectedChurch
        if (selectedChurch.id == newlySelectedChurch.id) {
            return
        }

        if (!isFavoriteChurch()) {
            val confirmDialog = ConfirmationDialogFragment()
            confirmDialog.setTitle(getString(R.string.favorite_previous_church_title))
            confirmDialog.setMessage(getString(R.string.favorite_previous_church_message, selectedChurch.name))
            confirmDialog.setPositiveButtonText(getString(R.string.yes))
            confirmDialog.setNegativeButtonText(getString(R.string.no))
            confirmDialog.setListener(object : ConfirmationDialogFragment.OnButtonClicked {
                override fun onNeutralClicked() {}

                override fun onPositiveClicked() {
                    pendingChurch = newlySelectedChurch
                    setFavoriteChurchAction(Action.ADD)
                }

                override fun onNegativeClicked() {
                    switchChurch(newlySelectedChurch, deepLinkUri)
                }
            })

            confirmDialog.showFragmentWithTag(this, "favorite previous parish confirmation dialog")
        } else {
            switchChurch(newlySelectedChurch, deepLinkUri)
        }
    }

    /**
     * Sticky events stay posted until removed, so removing the event keeps it from being
     * redelivered on a later registration. The rebuild passes no listener, so it does not route
     * the intent again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun on(event: ChurchSyncEvent.Success) {
        eventBus.removeStickyEvent(event)
        val church = ChurchStore.instance.selectedChurch
        updateBanner(church)
        refreshDashboardButtons(church, null)
    }

    /**
     * A null fragment is ignored. Otherwise all overlays are popped first, so this path leaves
     * exactly one entry on the back stack. executePendingTransactions makes currentOverlayFragment
     * return the new fragment before the title is updated.
     */
    override fun showOverlayFragment(fragment: BaseOverlayFragment?) {
        Timber.d("showOverlayFragment()")

        if (fragment == null) {
            Timber.w("showOverlayFragment(): overlayFragment is null")
            return
        }

        hideOverlayFragment(true)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.overlay_container, fragment, "TAG_OVERLAY_FRAGMENT")

        // The dashboard buttons are hidden only for fragments whose shouldShowInMenu is true;
        // other overlays leave them visible.
        if (fragment.shouldShowInMenu()) {
            val linearLayout = findViewById<LinearLayout>(R.id.layout_dashboard_buttons)
            linearLayout.visibility = View.GONE
        }
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()

        updateTitleForOverlay()
    }

    /**
     * Stacks the new fragment on top of the current one, hiding the current one, so a back press
     * restores it. When the container is empty, nothing is committed. The back stack then exceeds
     * one entry, which turns on the up arrow.
     */
    override fun replaceOverlayFragment(fragment: BaseOverlayFragment, tag: String) {
        val fragmentManager = supportFragmentManager

        val overlayContainer = fragmentManager.findFragmentById(R.id.overlay_container)
        if (overlayContainer != null) {
            fragmentManager.beginTransaction()
                .hide(overlayContainer)
                .add(R.id.overlay_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
        }

        fragmentManager.executePendingTransactions()
    }

    override fun showDashboard() {
        hideOverlayFragment(false)
    }

    /**
     * Runs on every push and pop. Reaching zero entries restores the dashboard. More than one
     * entry swaps the drawer icon for an up arrow, which onNavigationClicked turns into a back
     * press.
     */
    override fun onBackStackChanged() {
        Timber.d("fragment back stack changed")

        // Update up button
        invalidateOptionsMenu()

        val backStackCount = supportFragmentManager.backStackEntryCount
        // If there are no overlays left
        if (backStackCount == 0) {
            Timber.d("back stack entry count is 0")
            hideOverlayFragmentCleanup(false)

        }

        updateTitleForOverlay()

        if (backStackCount > 1) {
            drawerToggle.setDrawerIndicatorEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            drawerToggle.setDrawerIndicatorEnabled(true)
        }
    }

    /**
     * Returns false when there was nothing to pop.
     */
    override fun popOverlayFragment(): Boolean {
        return supportFragmentManager.popBackStackImmediate()
    }

    override fun onChurchSelected(church: Church) {
        selectChurch(church, null)
    }

    override fun onSaved() {
        updateConfessionTimes()
    }

    override fun onDismissed() {
        updateMeetingTimes(ChurchStore.instance.selectedChurch)
    }

    /**
     * A successful login (code 2) or sign-up (code 4), or the account screen's result code 100
     * (code 3), marks a return from login. Cancelling login or sign-up resets the groups overlay's
     * initial item and drops pendingChurch. The account screen's result code 101 marks a return
     * from the account screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val currentOverlayFragment = currentOverlayFragment
        if (requestCode == 2 && resultCode == RESULT_OK
            || requestCode == 4 && resultCode == RESULT_OK
            || requestCode == 3 && resultCode == 100
        ) {
            // returned from login--need to refresh favorite churches
            returnedFromLogin = true
        } else if (requestCode == 2 && resultCode == RESULT_CANCELED
            || requestCode == 4 && resultCode == RESULT_CANCELED
        ) {
            if (currentOverlayFragment is GroupsFragment) {
                currentOverlayFragment.setInitialItemId(null)
            }

            // If the user cancelled out of the login page we should clear pendingChurch (i.e. the parish they wanted to favorite)
            pendingChurch = null
        } else if (requestCode == 3 && resultCode == 101) {
            returnedFromAccount = true
        }
    }

    /**
     * An open drawer is closed first. When the current overlay's isOverlayDismissible returns
     * true, the back press is consumed here. Otherwise the default handling pops the back stack or
     * leaves the activity.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
            return
        }
        val overlayFragment = currentOverlayFragment
        if (overlayFragment != null && overlayFragment.isOverlayDismissible()) {
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    public override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_dashboard)
        context = this

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Fields are injected before any code that reads userStore, accountManager or retrofit,
        // including the church load callbacks.
        App.instance
            .appComponent
            .injectDashboardActivity(this)

        // The toggle links the drawer to the toolbar. Its configuration and state are forwarded in
        // onConfigurationChanged and onPostCreate.
        drawerToggle = object : ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.drawer_open, R.string.drawer_close) {}
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(drawerToggle)

        findViewById<CirclePageIndicator>(R.id.page_indicator).setRadius(resources.getDimension(R.dimen.circle_indicator_radius))
        findViewById<CirclePageIndicator>(R.id.page_indicator).setStrokeWidth(resources.getDimension(R.dimen.circle_indicator_stroke_width))
        findViewById<CirclePageIndicator>(R.id.page_indicator).setFillColor(ContextCompat.getColor(this, R.color.white))
        findViewById<CirclePageIndicator>(R.id.page_indicator).setPageColor(ContextCompat.getColor(this, R.color.white_translucent))
        findViewById<CirclePageIndicator>(R.id.page_indicator).setStrokeColor(ContextCompat.getColor(this, R.color.circle_indicator_stroke))

        getSupportFragmentManager()
            .addOnBackStackChangedListener(this)

        googleApiClient = GoogleApiClient.Builder(this).enableAutoManage(this) { result -> onGoogleApiConnectionFailed(result) }
            .addApi(AppInvite.API)
            .build()

        // The church ID from a deep link is read before loading, so the failure path can still
        // fetch that church.
        val churchId = Utils.getChurchIdFromUri(intent.data)

        ChurchStore.instance.loadChurch(object : ChurchStore.OnGetChurchListener {
            override fun onSuccess(uuid: UUID?, church: Church) {
                refreshCurrentChurch(b, null)
            }

            // When no church is stored, the linked church is fetched and selected if there is one.
            // If that fetch fails, the fallback loads without the saved state; without a link, it
            // loads with it.
            override fun onFailure(uuid: UUID?, exception: Exception) {
                if (churchId != null) {
                    ChurchStore.instance.fetchChurch(churchId, object : Callback<Church> {
                        override fun success(church: Church, response: Response) {

                            onChurchSelected(church)
                        }

                        override fun failure(error: RetrofitError) {

                            loadChurchForBundle(null)
                        }
                    })
                } else {
                    loadChurchForBundle(b)
                }
            }
        }, true)

        val activity = this
        drawerToggle.setToolbarNavigationClickListener { v -> onNavigationClicked(activity, v) }


        findViewById<RelativeLayout>(R.id.choose_parish).setOnClickListener { v -> showParishPicker(activity, v) }

        findViewById<RelativeLayout>(R.id.login).setOnClickListener { v -> toggleAccount(activity, v) }

        updateFontSizeLabel()
        findViewById<TextView>(R.id.font_size_label).setOnClickListener { v -> cycleFontSize(activity, v) }

        updateLanguageLabel()
        findViewById<TextView>(R.id.language_label).setOnClickListener { v -> cycleLanguage(activity, v) }

        findViewById<RelativeLayout>(R.id.share).setOnClickListener { v -> shareApp(activity, v) }

        findViewById<RelativeLayout>(R.id.faq).setOnClickListener { v -> openFaq(activity, v) }

        findViewById<RelativeLayout>(R.id.about).setOnClickListener { v -> openAbout(activity, v) }

        findViewById<RelativeLayout>(R.id.terms)
            .setOnClickListener { v -> openTerms(activity, v) }

        // Button listeners
        findViewById<LinearLayout>(R.id.view_mass_times)
            .setOnClickListener { v -> showMassTimes(activity, v) }

        findViewById<LinearLayout>(R.id.view_confession)
            .setOnClickListener { v -> showConfession(activity, v) }


        // Notification permission is requested only on a fresh start, not when the activity is
        // recreated.
        if (b == null) {
            PermissionPostNotificationUseCase().requestNotificationPermission(this, 5)
        }
    }

    /**
     * The toolbar navigation acts as back whenever the drawer indicator is disabled.
     */
    private fun onNavigationClicked(activity: DashboardActivity, view: View) {
        if (!activity.drawerToggle.isDrawerIndicatorEnabled) {
            activity.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_dashboard_main, menu)

        val activity = this

        // Bind today button
        val todayMenuItem = menu.findItem(R.id.action_today)
        // The field keeps the today button for the intro tour. The local menuButton below shadows
        // it and is used only for the drawer button.
        menuButton = todayMenuItem.actionView as ImageButton
        menuButton!!.setImageResource(R.drawable.ic_home_white_24dp)
        menuButton!!.setOnClickListener { v -> openToday(activity, v) }

        // Bind menu button
        val menuMenuItem = menu.findItem(R.id.action_menu)
        val menuButton = menuMenuItem.actionView as ImageButton
        menuButton.setImageResource(R.drawable.ic_menu_white_24dp)
        menuButton.setOnClickListener { v -> onMenuButtonClicked(activity, v) }

        return true
    }

    /**
     * Disposing the subscriptions here ensures that no request callback touches views after
     * destruction.
     */
    override fun onDestroy() {
        disposableNow.dispose()
        disposables.dispose()
        favoriteDisposables.dispose()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent lets later reads of intent, such as the one in onDashboardReady, see the new
        // extras.
        setIntent(intent)

        handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The home item toggles the drawer.
            toggleDrawer()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState()
    }

    /**
     * Runs after resume so that event subscribers and views are ready. After a login, favorites
     * are re-synced, and that sync may finish a parked favorite request.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (returnedFromLogin) {
            eventBus.post(UserLoginEvent())
            returnedFromLogin = false
            updateFavoriteChurches()
        } else if (returnedFromAccount) {
            eventBus.post(UserLogoutEvent())
            returnedFromAccount = false
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        var currentMenuItem: MenuItem?

        val backStackCount = supportFragmentManager.backStackEntryCount
        // While an overlay is open, the drawer action appears only when that fragment has no
        // options menu of its own. On the dashboard the today action appears, and the intro tour
        // may start once. It is marked as shown before starting, so a second menu preparation does
        // not run it again.
        if (backStackCount > 0) {
            val currentOverlayFragment = currentOverlayFragment
            if (currentOverlayFragment != null && !currentOverlayFragment.hasOptionsMenu()) {
                currentMenuItem = menu.findItem(R.id.action_menu)
                currentMenuItem!!.isVisible = true
            }
        } else {
            currentMenuItem = menu.findItem(R.id.action_today)
            currentMenuItem!!.isVisible = true

            if (returnedFromSignup && !IntroTutorialStore.isDashboardTutorialShown(this)) {
                IntroTutorialStore.setDashboardTutorialShown(this, true)
                startIntroTour()
            }
        }
        return true
    }

    /**
     * The current church is sent to the server only for a logged-in user whose current church is
     * not yet marked as submitted. On failure the mark stays false, so the next resume tries
     * again.
     */
    override fun onResume() {
        super.onResume()
        AccountUtils.checkActiveAccount(accountManager)

        updateChurchHeader()

        // If we have a logged-in user and their current church has not been submitted...
        if (AccountUtils.isLoggedIn(accountManager) && !preferenceStore.isCurrentChurchSubmitted()) {
            // Send it to the server
            val activity = this
            val single = AccountUtils.getUserIdForActiveAccount(accountManager)
                .flatMap { userId -> submitChurchToServer(activity, userId) }
                .observeOn(AndroidSchedulers.mainThread())
            single.subscribeBy(
                onError = { throwable ->
                    Timber.e(throwable)
                    // Try again next time
                    preferenceStore.setCurrentChurchSubmitted(false)
                },
                onSuccess = {
                    preferenceStore.setCurrentChurchSubmitted(true)
                })
        }

        updateAnalytics()
    }

    /**
     * Builds the server request that records the selected church for this user and device.
     */
    private fun submitChurchToServer(activity: DashboardActivity, userId: Int): SingleSource<CurrentChurch.Response> {
        return activity.userStore.setCurrentChurch2(userId, activity.preferenceStore.deviceId,
            CurrentChurch.Request(ChurchStore.instance.selectedChurch.id))
    }

    /**
     * After the sync, successful or not, the header is redrawn. If a church switch was waiting on
     * a favorite, the add request is retried now that the user may be logged in.
     */
    private fun updateFavoriteChurches() {
        userStore.syncFavoriteChurches()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                findViewById<ProgressBar>(R.id.favoriteParishProgress).visibility = View.VISIBLE
            }
            .doFinally {
                findViewById<ProgressBar>(R.id.favoriteParishProgress).visibility = View.INVISIBLE

                // Update church title bar
                updateChurchHeader()

                // Favorite the pending church if there is one
                if (pendingChurch != null) {
                    setFavoriteChurchAction(Action.ADD)
                }
            }
            .subscribeBy(
                onError = { throwable -> Timber.e(throwable) },
                onSuccess = { })
    }

    /**
     * The title is mirrored into the toolbar's own title view when that view exists.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        if (findViewById<AutofitTextView>(R.id.toolbar_title) != null) {
            findViewById<AutofitTextView>(R.id.toolbar_title).text = title
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun on(event: FavoriteChurchesSyncEvent.Success) {
        // The event is removed so it is not redelivered; only the drawer list is rebuilt.
        eventBus.removeStickyEvent(event)
        updateFavoriteChurchList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(event: MeetingsUpdatedEvent) {
        // Refreshes both banner summaries whenever meetings change.
        updateMeetingTimes(ChurchStore.instance.selectedChurch)
        updateConfessionTimes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(event: UserUnauthorizedEvent) {
        // The header is redrawn and a logout event is posted before asking the user to sign in
        // again. The tag check ensures that repeated unauthorized events show only one dialog.
        updateChurchHeader()
        eventBus.post(UserLogoutEvent(true))

        if (supportFragmentManager
                .findFragmentByTag("TAG_CONFIRM_SIGN_IN_AGAIN_DIALOG") == null) {
            val confirmDialog = ConfirmationDialogFragment()
            confirmDialog.setMessage(getString(R.string.session_expired))
            confirmDialog.setPositiveButtonText(getString(R.string.yes))
            confirmDialog.setNegativeButtonText(getString(R.string.no))

            confirmDialog.setListener(object : ConfirmationDialogFragment.OnButtonClicked {
                override fun onNeutralClicked() {
                    // NO-OP
                }

                override fun onPositiveClicked() {
                    val intent = Intent(this@DashboardActivity, LoginActivity::class.java)
                    startActivityForResult(intent, 2)
                    confirmDialog.dismiss()
                }

                override fun onNegativeClicked() {
                    confirmDialog.dismiss()
                    eventBus.post(UserLogoutEvent())
                }
            })

            confirmDialog.show(supportFragmentManager, "TAG_CONFIRM_SIGN_IN_AGAIN_DIALOG")
        }
    }

    /**
     * A handler receives the matcher of the pattern that fit the path and opens its target through
     * the host.
     */
    private interface DeepLinkHandler {
        fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher)
    }

    companion object {
        /**
         * Group 3 holds the message ID. For example, "/churches/12/messages/34" and "/messages/34"
         * both yield 34, because the church or diocese prefix is optional.
         */
        private val messageUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 3

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val messagesFragment = MessagesFragment()
                val messagesBundle = Bundle()
                messagesBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                messagesFragment.setArguments(messagesBundle)
                fragmentSwitcher.showOverlayFragment(messagesFragment)
            }
        }
        /**
         * This follows the message layout: group 3 is the event ID.
         */
        private val eventUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 3

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val eventsFragment = CalendarFragment()
                val eventsBundle = Bundle()
                eventsBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                eventsFragment.setArguments(eventsBundle)
                fragmentSwitcher.showOverlayFragment(eventsFragment)
            }
        }
        /**
         * Group 1 is the church and group 2 the homily, so "/churches/12/homilies/56" opens homily
         * 56.
         */
        private val homilyUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 2

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val homiliesFragment = HomiliesFragment()
                val homiliesBundle = Bundle()
                homiliesBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                homiliesFragment.setArguments(homiliesBundle)
                fragmentSwitcher.showOverlayFragment(homiliesFragment)
            }
        }
        /**
         * The path has a single group: the prayer ID.
         */
        private val prayerUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 1

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val prayersFragment = PrayersFragment()
                val prayersBundle = Bundle()
                prayersBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                prayersFragment.setArguments(prayersBundle)
                fragmentSwitcher.showOverlayFragment(prayersFragment)
            }
        }
        /**
         * Group 2 is the contact group ID after the church ID.
         */
        private val parishContactGroupUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 2

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val parishInfoFragment = ParishInfoFragment()
                val parishInfoBundle = Bundle()
                parishInfoBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                parishInfoFragment.setArguments(parishInfoBundle)
                fragmentSwitcher.showOverlayFragment(parishInfoFragment)
            }
        }
        /**
         * Marks the item as a single resource, unlike the category handler below.
         */
        private val resourceUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 2

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val resourcesFragment = ResourcesFragment()
                val resourcesBundle = Bundle()
                resourcesBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                resourcesBundle.putString("ARG_INITIAL_ITEM_TYPE", "TYPE_RESOURCE")
                resourcesFragment.setArguments(resourcesBundle)
                fragmentSwitcher.showOverlayFragment(resourcesFragment)
            }
        }
        /**
         * Group 1 is the category ID, and the item is marked as a category.
         */
        private val resourceCategoryUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 1

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val resourcesFragment = ResourcesFragment()
                val resourcesBundle = Bundle()
                resourcesBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                resourcesBundle.putString("ARG_INITIAL_ITEM_TYPE", "TYPE_CATEGORY")
                resourcesFragment.setArguments(resourcesBundle)
                fragmentSwitcher.showOverlayFragment(resourcesFragment)
            }
        }
        /**
         * Group 2 is the bulletin ID.
         */
        private val bulletinUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 2

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val bulletinsFragment = BulletinsFragment()
                val bulletinsBundle = Bundle()
                bulletinsBundle.putInt("ARG_INITIAL_ITEM_ID", Integer.parseInt(matcher.group(groupIndex)))
                bulletinsFragment.setArguments(bulletinsBundle)
                fragmentSwitcher.showOverlayFragment(bulletinsFragment)
            }
        }
        /**
         * Opens the selected church's module whose ID matches group 2. With no match nothing
         * opens, and handleDeepLink still treats the link as handled.
         */
        private val dashboardUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 2

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val moduleId = Integer.parseInt(matcher.group(groupIndex))
                for (module in ChurchStore.instance.selectedChurch.dashboardModules) {
                    if (module.id == moduleId) {
                        fragmentSwitcher.showOverlayFragment(BaseOverlayFragment.Factory.create(module))
                        break
                    }
                }
            }
        }
        /**
         * The handler starts this activity again with group extras rather than opening an overlay.
         * The discussion and comment groups are optional, and Integer.parseInt of a null group
         * throws NumberFormatException. For example, "/groups/7" sets only the group ID, and
         * handleIntent falls back to -1 for the rest.
         */
        private val groupUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 1
            private val discussionIndex = 2
            private val commentIndex = 3

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val dashboardIntent = Intent(fragmentSwitcher, DashboardActivity::class.java)
                dashboardIntent.putExtra("EXTRA_SHOW_GROUPS", true)

                try {
                    dashboardIntent.putExtra("EXTRA_SHOW_GROUPS_GROUP_ID", Integer.parseInt(matcher.group(groupIndex)))
                    dashboardIntent.putExtra("EXTRA_SHOW_GROUPS_DISCUSSION_ID", Integer.parseInt(matcher.group(discussionIndex)))
                    dashboardIntent.putExtra("EXTRA_SHOW_GROUPS_COMMENT_ID", Integer.parseInt(matcher.group(commentIndex)))
                } catch (e: NumberFormatException) {
                    // NO-OP
                }

                fragmentSwitcher.startActivity(dashboardIntent)
            }
        }
        /**
         * The church ID goes into the switch-church extras, which handleIntent uses to fetch and
         * select that church.
         */
        private val churchUriHandler: DeepLinkHandler = object : DeepLinkHandler {
            private val groupIndex = 1

            override fun handle(fragmentSwitcher: OverlayFragmentHostActivity, matcher: Matcher) {
                val dashboardIntent = Intent(fragmentSwitcher, DashboardActivity::class.java)
                val churchId = Integer.parseInt(matcher.group(groupIndex))
                dashboardIntent.putExtra("EXTRA_SWITCH_CHURCH", true)
                dashboardIntent.putExtra("EXTRA_CHURCH_ID", churchId)
                fragmentSwitcher.startActivity(dashboardIntent)
            }
        }

        /**
         * Maps each compiled pattern to its handler. The map is shared across instances, and every
         * handler is stateless.
         */
        private val deepLinks: HashMap<Pattern, DeepLinkHandler> = HashMap()

        /**
         * All patterns ignore case and accept an optional trailing slash. Each must match the
         * entire URI path, so "/churches/12" goes only to the church handler, while
         * "/churches/12/bulletins/3" goes only to bulletins.
         */
        init {
            deepLinks[Pattern.compile("(?:/(dioceses|churches)/(\\d+))?/messages/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = messageUriHandler
            deepLinks[Pattern.compile("(?:/(dioceses|churches)/(\\d+))?/events/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = eventUriHandler
            deepLinks[Pattern.compile("/churches/(\\d+)/homilies/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = homilyUriHandler
            deepLinks[Pattern.compile("/prayers/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = prayerUriHandler
            deepLinks[Pattern.compile("/churches/(\\d+)/contacts/groups/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = parishContactGroupUriHandler
            deepLinks[Pattern.compile("/churches/(\\d+)/resources/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = resourceUriHandler
            deepLinks[Pattern.compile("/resources/categories/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = resourceCategoryUriHandler
            deepLinks[Pattern.compile("/churches/(\\d+)/bulletins/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = bulletinUriHandler
            deepLinks[Pattern.compile("/churches/(\\d+)/dashboard/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = dashboardUriHandler
            deepLinks[Pattern.compile("/groups/(\\d+)(?:/discussions/(\\d+)(?:/comments/(\\d+))?)?/?", Pattern.CASE_INSENSITIVE)] = groupUriHandler
            deepLinks[Pattern.compile("/churches/(\\d+)/?", Pattern.CASE_INSENSITIVE)] = churchUriHandler
        }
    }
}
