/*
 * Shows a dialog listing parishes for the user to pick, ordered by distance from the device once a
 * location fix is known. On start it asks for location consent and permission. A fused location
 * callback then takes the first fix accurate to within 100 metres, stops updates and runs the
 * search again with that fix; typing in the search box also runs it again. Every search stores its
 * request id in pendingRequestId, and the shared list listener applies only the response carrying
 * that id. Picking a church fetches it, submits it to the server when a non-default account
 * exists, and hands it to the host activity before dismissing.
 */
package com.evnovik.myparish.ui.fragment

import android.Manifest
import android.accounts.AccountManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.evnovik.myparish.App
import com.evnovik.myparish.R
import com.evnovik.myparish.authentication.AccountUtils
import com.evnovik.myparish.extension.showFragment
import com.evnovik.myparish.geofence.GeofenceUtils
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.CurrentChurch
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.PreferenceStore
import com.evnovik.myparish.store.UserStore
import com.evnovik.myparish.ui.adapter.ChurchListAdapter
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import org.json.JSONException
import timber.log.Timber

/**
 * The host must implement OnChurchSelectedListener, which onAttach checks. Callers set
 * selectingInitialParish before the view is created, because only onViewCreated reads it.
 */
class SelectParishDialogFragment : BaseDialogFragment() {
    /**
     * Stays null until updates first start; onStop and the callback reach it through ?., so
     * nothing is removed if updates never started.
     */
    private var locationClient: FusedLocationProviderClient? = null

    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * The last accepted fix, used by the distance comparator and passed to every search. It stays
     * null until a fix with an accuracy of 100 metres or better arrives.
     */
    private var lastLocation: Location? = null
    private lateinit var churchListAdapter: ChurchListAdapter
    /**
     * The list handed to the adapter in onViewCreated; the list listener clears and refills it
     * when a matching response arrives.
     */
    private var churches = mutableListOf<Church>()
    /**
     * Each new search overwrites this, so a late response to an older query is dropped. For
     * example, a response to "St" that arrives after "St M" was sent does not match and is
     * ignored.
     */
    private var pendingRequestId: UUID? = null
    private lateinit var onChurchSelectedListener: OnChurchSelectedListener
    /**
     * When true, the dialog shows the default-church button instead of the request-parish button.
     */
    var selectingInitialParish = false

    @Inject lateinit var userStore: UserStore
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var preferenceStore: PreferenceStore

    /**
     * Holds the selection chains; clearing it on close or destroy cancels a pending selection
     * before it reaches the listener.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields; this must happen before onViewCreated wires the click handlers
        // that use them.
        App.getInstance().appComponent.injectSelectParishDialogFragment(this)
    }

    override fun getThemeResId(): Int = R.style.SelectParishFragment;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A high-accuracy fix roughly every 1000 ms; updates stop as soon as one fix passes the
        // accuracy check.
        locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 1000
            fastestInterval = 1000
        }

        // Built here so it exists before onStart, the permission result or loadChurchesNearby
        // passes it to requestLocationUpdates; the lateinit would throw otherwise.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null batch is ignored and updates continue.
                locationResult ?: return

                // Fixes are checked in batch order. For example, with accuracies of 40 then 150
                // metres, the first is accepted and the loop stops at the second.
                for (location in locationResult.locations) {
                    // stop at the first location without a decent accuracy estimate
                    if (!location.hasAccuracy() || location.accuracy > 100) break

                    // we have a decent estimate, stop updating location
                    locationClient?.removeLocationUpdates(this)

                    // check that location has changed before querying again
                    if (lastLocation == null || lastLocation!!.distanceTo(location) != 0f) {
                        // distanceTo is 0 only for identical coordinates, so any movement, even a
                        // metre, triggers a new search.
                        lastLocation = location
                        Timber.d("location changed: %f, %f", location.latitude, location.longitude)
                        if (isAdded) // make sure fragment is not detached from activity
                        {
                            // Runs the search again with the current box text and the new fix;
                            // churchListListener handles the result.
                            pendingRequestId = ChurchStore.instance.searchChurches(
                                requireView().findViewById<EditText>(
                                    R.id.search_edit_text
                                ).text.toString(), lastLocation, churchListListener
                            )
                            hideInfoPanel()
                            showProgress()

                            // Re-sorts the rows already shown by the new fix before the fresh
                            // response arrives.
                            churchListAdapter.setLocation(location)
                            churchListAdapter.sort(distanceComparator)
                            churchListAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        return inflater.inflate(R.layout.dialog_fragment_select_parish, container, false)
    }

    /**
     * With permission granted it starts updates directly; otherwise it goes through
     * requestLocationPermission, and updates then start from onRequestPermissionsResult.
     */
    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            Timber.e("LOCATION permission has already been granted, starting LocationClient")

            // start location updates
            locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
            // The client was assigned on the line above, so the !! cannot fail here.
            locationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
        } else {
            // either it hasn't asked for permission yet, or the user has currently denied the permission
            // (or both)
            // in either case, we need to ask the user for location permission again. They might or
            // might not see a dialog box depending on if they previously blocked the permission
            requestLocationPermission()
        }
    }

    /**
     * Runs on every start. onStop removes updates, so this resumes them, first asking for consent
     * if it has not been stored.
     */
    override fun onStart() {
        super.onStart()

        if (!GeofenceUtils.isLocationConsentForeground(requireContext())) {
            // A refusal is not stored, so the dialog appears again on the next start; meanwhile
            // the search runs without a location.
            showLocationConsentDialog { consentGranted ->
                if (consentGranted) {
                    startLocationUpdates()
                } else {
                    pendingRequestId = ChurchStore.instance.searchChurches(
                        requireView().findViewById<EditText>(
                            R.id.search_edit_text
                        ).text.toString(), null, churchListListener
                    )
                }
            }
            // Updates start only from the consent callback, not straight away.
            return
        }

        startLocationUpdates()
    }

    /**
     * These four helpers switch the info panel and progress bar. The isAdded guard lets
     * asynchronous callbacks call them after the fragment has been detached.
     */
    private fun showInfoPanel() {
        if (isAdded) { // make sure fragment is not detached from activity
            requireView().findViewById<LinearLayout>(R.id.info_panel)
                .visibility = View.VISIBLE
        }
    }

    private fun hideInfoPanel() {
        if (isAdded) { // make sure fragment is not detached from activity
            requireView().findViewById<LinearLayout>(R.id.info_panel)
                .visibility = View.GONE
        }
    }

    private fun showProgress() {
        if (isAdded) { // make sure fragment is not detached from activity
            requireView().findViewById<ProgressBar>(R.id.progress_bar)
                .visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        if (isAdded) { // make sure fragment is not detached from activity
            requireView().findViewById<ProgressBar>(R.id.progress_bar)
                .visibility = View.GONE
        }
    }

    /**
     * Shared by every search; the id check drops responses that a newer search has replaced.
     */
    private val churchListListener = object : ChurchStore.OnGetChurchListListener {
        override fun onSuccess(id: UUID?, list: List<Church>) {
            if (!isAdded) return

            // On a match the rows are replaced, sorted by distance from lastLocation, and the
            // spinner is hidden.
            if (id == pendingRequestId && list != null) {
                churches.clear()
                churches.addAll(list)
                churchListAdapter.sort(distanceComparator)
                churchListAdapter.notifyDataSetChanged()
                hideProgress()
            }
        }

        override fun onFailure(id: UUID?, exception: Throwable) {
            if (!isAdded) return

            // Only IOException and JSONException raise a toast; any other failure just shows the
            // info panel and hides the spinner.
            if (id == pendingRequestId) {
                if (exception is IOException) {
                    // server could not be reached, or network connection issue, etc.
                    Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show()
                }

                if (exception is JSONException) {
                    // unexpected error
                    Toast.makeText(activity, R.string.unknown_error, Toast.LENGTH_LONG).show()
                }

                showInfoPanel()
                hideProgress()
            }
        }
    }

    /**
     * Delegates to compareByDistance so sorting reads lastLocation at the moment it runs.
     */
    private val distanceComparator = Comparator<Church> { church, otherChurch -> compareByDistance(church, otherChurch)
    }

    /**
     * Called on every text change and from the search button; each call starts a new request and
     * replaces pendingRequestId.
     */
    private fun searchChurches() {
        // Non-empty text searches with whatever fix is already held and does not request location
        // again.
        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.search_edit_text).text.toString())) {
            pendingRequestId = ChurchStore.instance.searchChurches(
                requireView().findViewById<EditText>(
                    R.id.search_edit_text
                ).text.toString(), lastLocation, churchListListener
            )

            hideInfoPanel()
            showProgress()
        } else {
            // An empty box searches with the last known location, then requests location. The
            // location callback searches again once the fix differs from lastLocation.
            pendingRequestId = ChurchStore.instance.searchChurches(
                "", lastLocation, churchListListener
            )
            hideInfoPanel()
            // Updates may have been removed by the callback, so this requests them again to refine
            // the empty-box result.
            loadChurchesNearby()
        }
    }

    /**
     * Without an activity or permission, only the spinner is shown; the pending search response
     * hides it.
     */
    private fun loadChurchesNearby() {
        showProgress()

        // attempt to grab lastLocation so initial query for churches can be done with location
        // information
        val activity = activity
        if (activity != null &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            locationClient = LocationServices.getFusedLocationProviderClient(activity)
            locationClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
        }
    }

    /**
     * A church whose distance throws LocationException counts as Float.MAX_VALUE and sorts last.
     * For example, 2.5 miles against a failure gives -1, and two failures give 0, so their order
     * is left to the sort.
     */
    private fun compareByDistance(church: Church, otherChurch: Church): Int {
        var distanceToChurch = Float.MAX_VALUE
        var distanceToChurch2 = Float.MAX_VALUE

        try {
            distanceToChurch = church.getDistanceToChurchInMiles(lastLocation)
        } catch (ignored: Church.LocationException) {
        }

        try {
            distanceToChurch2 = otherChurch.getDistanceToChurchInMiles(lastLocation)
        } catch (ignored: Church.LocationException) {
        }

        // Smaller distance first; equal distances return 0.
        return if (distanceToChurch < distanceToChurch2) {
            -1
        } else if (distanceToChurch > distanceToChurch2) {
            1
        } else {
            0
        }
    }

    /**
     * Runs before onStart, so the adapter exists by the time the location callback or list
     * listener uses it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with the spinner showing until the first response arrives.
        hideInfoPanel()
        showProgress()

        // set up the search box
        requireView().findViewById<EditText>(R.id.search_edit_text).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                        // no-op
                    }

                    // Searches on each keystroke; pendingRequestId ensures only the latest
                    // keystroke's response is shown.
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        searchChurches()
                    }

                    override fun afterTextChanged(s: Editable) {
                        // no-op
                    }
                })

        // The adapter shows churches, the list that the list listener refills.
        churchListAdapter = ChurchListAdapter(activity, churches)
        requireView().findViewById<ListView>(R.id.church_list).adapter = churchListAdapter

        // Keeps the keyboard hidden when the dialog opens, so the list stays visible.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        if (selectingInitialParish) {
            requireView().findViewById<Button>(R.id.default_church_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.request_parish_button).visibility =
                View.GONE
        } else {
            requireView().findViewById<Button>(R.id.default_church_button).visibility = View.GONE
            requireView().findViewById<Button>(R.id.request_parish_button).visibility =
                View.VISIBLE
        }

        // The panel appears only when a rationale should be shown; tapping hides it and asks for
        // permission directly.
        requireView().findViewById<Button>(R.id.location_permission_button).apply {
            setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.location_permission_panel)
                    .visibility = View.GONE
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_LOCATION_PERMISSION
                )
            }
        }
        // Clearing first stops a selection in flight from calling the listener after the dialog
        // has gone.
        requireView().findViewById<ImageView>(R.id.close_button).apply {
            setOnClickListener {
                disposables.clear()
                dismiss()
            }
        }

        // Fetches the tapped church by id and then submits it as the current church.
        requireView().findViewById<ListView>(R.id.church_list)
            .onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val church = parent.getItemAtPosition(position) as Church

            val request = ChurchStore.instance.getChurchById2(church.id)
            retrieveAndSubmitCurrentChurch(
                request
            ).addTo(disposables)

        }

        // Submits the store's default church through the same path as a tapped row.
        requireView().findViewById<Button>(R.id.default_church_button)
            .apply {
                setOnClickListener {
                    retrieveAndSubmitCurrentChurch(ChurchStore.instance.getDefaultChurch()).addTo(disposables)
                }
            }

        // Opens a separate dialog on the host activity; this dialog stays open.
        requireView().findViewById<Button>(R.id.request_parish_button)
            .apply {
                setOnClickListener {
                    activity?.let { RequestParishDialogFragment().showFragment(it) }
                }
            }

        requireView().findViewById<Button>(R.id.search_button)
            .apply {
                setOnClickListener { searchChurches() }
            }
    }

    /**
     * When a rationale is due it shows the in-dialog panel and waits for a tap; otherwise it hides
     * the panel and asks at once.
     */
    private fun requestLocationPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission denied by user, but it can be asked again.
            // Show custom prompt to ask it, and this time it will ask permission directly
            // without displaying settings
            requireView().findViewById<LinearLayout>(R.id.location_permission_panel)
                .visibility = View.VISIBLE
        } else {
            // Permission has not been asked for yet, or
            // User has previously blocked it and settings are no longer showing it
            requireView().findViewById<LinearLayout>(R.id.location_permission_panel)
                .visibility = View.GONE

            // Ask for permission. If previously blocked, does nothing.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_LOCATION_PERMISSION
            )
        }
    }

    /**
     * With a non-default account the chain becomes church, then a user id and church pair, then a
     * server submit that emits the church again. Otherwise the church goes straight through. On
     * success it stores whether a submit took place, notifies the host and dismisses; on error it
     * shows a toast and keeps the dialog open.
     */
    private fun retrieveAndSubmitCurrentChurch(request: Single<Church>): Disposable {
        var request = request
        // Without a non-default account nothing is sent to the server, and the submitted flag is
        // stored as false.
        if (AccountUtils.hasNonDefaultAccount(accountManager)) {
            request = request
                .flatMap { church: Church -> pairWithUserId(church) }
                .flatMap { pair: Pair<Int?, Church?> -> submitChurchToServer(pair) }
        }
        // Results are delivered on the main thread because the callbacks touch views, toasts and
        // the host activity.
        return request
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { t: Throwable ->
                    Timber.e(t)
                    Toast.makeText(App.getInstance(), R.string.error_setting_current_church, Toast.LENGTH_LONG)
                        .show()
                },
                onSuccess = { church: Church? ->
                    preferenceStore.setCurrentChurchSubmitted(AccountUtils.hasNonDefaultAccount(accountManager))
                    onChurchSelectedListener.onChurchSelected(church!!)
                    dismissAllowingStateLoss()
                }
            )
    }

    /**
     * Pairs the church with the account's user id so the next step has both values.
     */
    private fun pairWithUserId(church: Church): SingleSource<out Pair<Int?, Church?>?> {
        return AccountUtils.getUserIdSingle(accountManager)
            .map { userId: Int? -> Pair(userId, church) }
    }

    /**
     * Sends the church id with the user id and the device id; the result is mapped back to the
     * church that was passed in.
     */
    private fun submitChurchToServer(pair: Pair<Int?, Church?>): SingleSource<out Church> {
        val userId = pair.first
        val church = pair.second
        return userStore.setCurrentChurch2(
            userId = userId!!,
            deviceId = preferenceStore.getDeviceId(),
            request = CurrentChurch.Request(
                churchId = church!!.id,
            )
        )
            .map { response: CurrentChurch.Response? -> extractChurch(church, response) }
    }

    /**
     * Returns the church it was given, so the chain emits the church that was submitted.
     */
    private fun extractChurch(church: Church, response: CurrentChurch.Response?): Church {
        return church
    }

    /**
     * A granted request starts updates; a refusal, or any other request code, searches with the
     * current text and no location.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            Timber.e("Received response for Location permission request")

            // An empty or multi-entry grantResults array fails this check and takes the
            // no-location search.
            if (grantResults.size == 1 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                // Location permission is granted. Start locationClient
                Timber.e("Location permission has been granted, start LocationClient")

                // Without an activity, nothing starts and no search is made.
                activity?.apply {
                    // check again if the user granted the permission:
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        // start location updates
                        locationClient = LocationServices.getFusedLocationProviderClient(this)
                        locationClient?.requestLocationUpdates(
                            locationRequest,
                            locationCallback,
                            null
                        )
                    } else {
                        Timber.w(
                            "User approved an unknown permission" +
                                    ". App still does not have Location permission."
                        )
                    }
                }
            } else {
                Timber.i("Location permission was not granted")
                // no location data will be available to refine search, but search churches anyway
                pendingRequestId = ChurchStore.instance.searchChurches(
                    requireView().findViewById<EditText>(
                        R.id.search_edit_text
                    ).text.toString(), null, churchListListener
                )
            }
        } else {
            // no location data will be available to refine search, but search churches anyway
            pendingRequestId = ChurchStore.instance.searchChurches(
                requireView().findViewById<EditText>(
                    R.id.search_edit_text
                ).text.toString(), null, churchListListener
            )

            // Other request codes also search without location before passing to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Stops the callback while the dialog is not visible; onStart resumes updates.
     */
    override fun onStop() {
        locationClient?.removeLocationUpdates(locationCallback)
        super.onStop()
    }

    // The dialog is retained, so its view also goes on rotation; a selection in flight is dropped
    // only when the dialog itself goes.
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Casts the attached context and rethrows with a message naming the required interface when
     * that context does not implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // check to make sure activity implements callback interface
        try {
            onChurchSelectedListener = context as OnChurchSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() +
                        " must implement " +
                        OnChurchSelectedListener::class.java.simpleName
            )
        }
    }

    /**
     * Allow stores foreground consent before calling back with true; deny stores nothing.
     * Cancelling the dialog by other means runs neither listener, so the callback is not called.
     */
    private fun showLocationConsentDialog(callback: (Boolean) -> Unit) {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.location_consent_foreground_title)
            setMessage(R.string.location_consent_foreground_body)
            setPositiveButton(
                R.string.location_consent_allow,
                DialogInterface.OnClickListener { dialog, _ ->
                    GeofenceUtils.setLocationConsentForeground(requireContext(), true)
                    dialog.dismiss()
                    callback(true)
                })
            setNegativeButton(
                R.string.location_consent_deny,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    callback(false)
                })
            show()
        }
    }

    /**
     * The host activity receives the chosen church after any server submit has succeeded.
     */
    interface OnChurchSelectedListener {
        fun onChurchSelected(church: Church)
    }

    companion object {
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val REQUEST_LOCATION_PERMISSION = 1
    }
}
