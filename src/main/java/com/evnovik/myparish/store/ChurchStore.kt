/*
 * Keeps track of the user's selected church and fetches church data from a REST server. Requests
 * go through two client interfaces: a callback-based one built from a RestAdapter, and one built
 * from Retrofit that returns Singles or Calls. The selected church is kept in three places: an
 * in-memory field, a JSON file, and its id in default shared preferences. Reads try memory, then
 * the file, then the server using the stored id, and a successful server fetch persists the result
 * through the selectedChurch setter. The object is reached only through the companion's instance
 * property, and its constructor must finish injection before it builds the endpoints.
 */
package com.evnovik.myparish.store

import android.accounts.AccountManager
import android.content.Context
import android.location.Location
import android.preference.PreferenceManager
import android.text.TextUtils

import com.evnovik.myparish.App
import com.evnovik.myparish.geofence.GeofenceUtils
import com.evnovik.myparish.http.IdCallback
import com.evnovik.myparish.http.IdCallback2
import com.evnovik.myparish.messaging.PushNotifications
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.sync.SyncAccountHelper
import com.evnovik.myparish.util.MeetingNotifications
import com.evnovik.myparish.util.Utils

import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.util.UUID

import javax.inject.Inject

import retrofit.Callback
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.http.GET
import retrofit.http.Path

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Query

import timber.log.Timber

/**
 * The constructor is private, so the companion's instance getter is the only place that creates
 * this store.
 */
class ChurchStore private constructor() {
    /**
     * Built from the injected RestAdapter in init; fetchChurch uses its callback-style getChurch.
     */
    private val endpoint1: Endpoint1
    /**
     * Built from the injected Retrofit in init; it serves the Single-returning lookups and the
     * church search.
     */
    private val endpoint2: Endpoint2

    @Inject lateinit var restAdapter: RestAdapter
    @Inject lateinit var retrofit: Retrofit
    @Inject lateinit var userStore: UserStore
    @Inject lateinit var accountManager: AccountManager

    /**
     * In-memory copy of the selected church. It stays null until a file read or the selectedChurch
     * setter fills it, and after that the getter and loadChurch return it without touching disk.
     */
    private var cachedChurch: Church? = null

    /**
     * requestId is null when the result did not come from a tagged network request, such as a
     * cache hit or a missing saved id.
     */
    interface OnGetChurchListener
    {
        fun onSuccess(requestId: UUID?, church: Church)
        fun onFailure(requestId: UUID?, ex: Exception)
    }

    interface OnGetChurchListListener
    {
        fun onSuccess(requestId: UUID?, churches: List<Church>)
        fun onFailure(requestId: UUID?, error: Throwable)
    }

    init {
        // Injection has to come first: the two create calls below read the lateinit restAdapter
        // and retrofit, which throw if they are accessed before they are assigned.
        App.instance.appComponent.injectChurchStore(this)
        endpoint1 = restAdapter.create(Endpoint1::class.java)
        endpoint2 = retrofit.create(Endpoint2::class.java)
    }

    /**
     * -1 is the "no church selected" value that getPreferenceSelectedChurchId returns by default,
     * so it yields Church.BLANK without a network call.
     */
    fun getChurchById2(churchId: Int): Single<Church> {
        return if (churchId != -1) endpoint2.getChurchById(churchId) else Single.just(Church.BLANK)
    }

    /**
     * Same lookup as getChurchById2, but a successful response also asks the account manager for a
     * content sync; the church passes through unchanged.
     */
    fun fetchAndSyncChurch(churchId: Int): Single<Church> {
        return if (churchId != -1) {
            endpoint2
                .getChurchById(churchId)
                .doOnSuccess { church: Church ->
                    SyncAccountHelper.requestContentSync(accountManager)
                }
        } else {
            Single.just(Church.BLANK)
        }
    }

    fun getDefaultChurch(): Single<Church> {
        return endpoint2.getDefaultChurch()
    }

    /**
     * The getter returns the cached or file copy when one exists. Otherwise it starts an
     * asynchronous fetch for the stored id and returns Church.BLANK right away, so the fetched
     * church only shows up on later reads, once its success callback has run the setter.
     */
    var selectedChurch: Church
        get() {
        // Try and read local copy of selected church
        if (cachedChurch == null) {
            cachedChurch = Utils.readJsonFile(App.instance, Church::class.java, churchFileName)
        }
        if (cachedChurch != null) {
            return cachedChurch as Church
        } else {
            // No local data exists about the selected church, go retrieve from server
            val selectedChurchId = getPreferenceSelectedChurchId(App.instance)
            if (selectedChurchId != -1) {
                fetchChurch(selectedChurchId, object : Callback<Church> {
                    override fun success(church: Church, response: Response) {
                        selectedChurch = church
                    }

                    override fun failure(error: RetrofitError) {
                        Timber.e(Utils.errorToString(error))
                    }
                })
            }
        }
        Timber.w("Couldn't find selected Church, or a Church hasn't been selected yet; using blank Church")
        return Church.BLANK
    }
        set(church) {
        // The setter writes the church to all three stores (memory, the preference id and the JSON
        // file), so the next getter call or app start finds it without a request.
        cachedChurch = church
        setPreferenceSelectedChurchId(
            App
                .instance, church.id
        )
        Utils.writeJsonFile(
            App
                .instance, church, churchFileName
        )
    }

    /**
     * For churchId -1 no request is made and the callback is never invoked.
     */
    fun fetchChurch(churchId: Int, callback: Callback<Church>) {
        if (churchId != -1) {
            endpoint1.getChurch(churchId, object : Callback<Church> {
                override fun success(church: Church, response: Response) {
                    // The sync request is made before the caller's callback runs.
                    SyncAccountHelper.requestContentSync(accountManager)
                    callback.success(church, response)
                }

                override fun failure(error: RetrofitError) {
                    callback.failure(error)
                }
            })
        }
    }

    /**
     * The request id returns immediately, and the listener later receives the same id, so a caller
     * can match results to the search it started.
     */
    fun searchChurches(
        keyword: String,
        location: Location?,
        listener: OnGetChurchListListener
    ): UUID {
        val idCallback = object : IdCallback2<Church.Churches?>() {
            override fun onFailure(call: Call<Church.Churches?>, t: Throwable) {
                listener.onFailure(this.id, t)
            }

            override fun onResponse(
                call: Call<Church.Churches?>,
                response: retrofit2.Response<Church.Churches?>
            ) {
                val data = response.body()
                // A null body is reported as a failure, while a body whose churches list is null
                // counts as success with an empty list.
                if (data != null) {
                    listener.onSuccess(this.id, data.churches.orEmpty())
                } else {
                    val ex = Exception("No churches returned")
                    listener.onFailure(this.id, ex)
                }
            }
        }
        var filterString: String? = keyword
        // An empty keyword becomes null; Retrofit leaves null query parameters out of the URL, so
        // the search is not filtered by keyword.
        if (TextUtils.isEmpty(filterString)) {
            filterString = null
        }
        endpoint2
            .getChurchListFromServer(filterString, location?.latitude, location?.longitude, false, true)
            .enqueue(idCallback)
        return idCallback.id
    }

    /**
     * With forceRefresh true the memory and file copies are skipped and the church is always
     * fetched by the stored id.
     */
    fun loadChurch(
        listener: OnGetChurchListener,
        forceRefresh: Boolean = false
    ) {
        // Try and read local copy of selected church first
        if (!forceRefresh) {
            if (cachedChurch == null) {
                // Reads the file with Utils.findAndReadJsonFile, a different helper from the one
                // the selectedChurch getter uses.
                cachedChurch = Utils.findAndReadJsonFile(
                    App
                        .instance,
                    Church::class.java,
                    churchFileName
                )
            }
            if (cachedChurch != null) {
                // A cache hit is reported with a null request id because no request was made.
                listener.onSuccess(null, cachedChurch as Church)
                return
            }
        }

        // No local data exists about the selected church, go retrieve from server
        val selectedChurchId = getPreferenceSelectedChurchId(
            App
                .instance
        )
        if (selectedChurchId != -1) {
            fetchChurch(selectedChurchId, object : IdCallback<Church>() {
                override fun success(church: Church, response: Response) {
                    // Assigning selectedChurch persists the fetched church, so later loads are
                    // served from cache.
                    selectedChurch = church
                    SyncAccountHelper.requestContentSync(accountManager)
                    listener.onSuccess(this.id, church)
                }

                override fun failure(error: RetrofitError) {
                    Timber.e(error, "getChurchByIdFromServer() failed")
                    listener.onFailure(this.id, error)
                }
            })
        } else {
            // No cached church and no stored id (-1) means there is nothing to load; the failure
            // carries a null request id.
            val ex = Exception("No saved church data found")
            listener.onFailure(null, ex)
        }
    }

    fun syncCurrentChurch(): Single<Church> {
        // Single.create defers the work until subscription, so each subscriber triggers its own
        // load-and-fetch sequence.
        return Single.create { singleEmitter: SingleEmitter<Church> ->
            Timber.i("Church sync: start")
            loadChurch(object : OnGetChurchListener {
                override fun onSuccess(requestId: UUID?, church: Church) {
                    // Whether loadChurch used the cache or the server, the church is fetched again
                    // by its id, so the emitted value always comes from the server.
                    fetchChurch(church.id, object : IdCallback<Church>() {
                        override fun success(church: Church, response: Response) {
                            selectedChurch = church
                            // After the fresh church is saved, push registration is checked before
                            // the Single emits.
                            PushNotifications
                                .checkRegistration(
                                    App
                                        .instance,
                                    retrofit,
                                    userStore,
                                    false
                                )
                            singleEmitter.onSuccess(church)
                        }

                        override fun failure(error: RetrofitError) {
                            Timber.e(error)
                            singleEmitter.onError(error)
                        }
                    })
                }

                override fun onFailure(
                    requestId: UUID?,
                    exception: Exception
                ) {
                    Timber.e(exception)
                    // A failure in either the load step or the fetch step ends the Single with
                    // onError.
                    singleEmitter.onError(exception)
                }
            })
        }
    }

    /**
     * In this callback-style interface, getChurch takes a Callback and returns nothing; the result
     * arrives asynchronously through the callback.
     */
    interface Endpoint1 {
        @GET("/churches/{church_id}")
        fun getChurchById3(@Path("church_id") churchId: Int): Single<Church>

        @GET("/churches/{church_id}")
        fun getChurch(
            @Path("church_id") churchId: Int?,
            callback: Callback<Church>
        )

        @retrofit2.http.GET("/churches")
        fun getChurchListFromServer(
            @Query("keyword") filter: String?,
            @Query("latitude") latitude: Double?,
            @Query("longitude") longitude: Double?,
            @Query("include_nested") includeNestedInResult: Boolean?,
            @Query("is_published") isPublished: Boolean?,
            callback: Callback<Church.Churches?>
        ): Call<Church.Churches>
    }

    interface Endpoint2 {
        @retrofit2.http.GET("/churches/{church_id}")
        fun getChurchById(@retrofit2.http.Path("church_id") churchId: Int): Single<Church>

        /**
         * This path has no leading slash, so Retrofit 2 resolves it against the base URL's path;
         * the other paths begin with a slash and resolve from the host root.
         */
        @retrofit2.http.GET("churches/default")
        fun getDefaultChurch(): Single<Church>

        @retrofit2.http.GET("/churches")
        fun getChurchListFromServer(
            @Query("keyword") filter: String?,
            @Query("latitude") latitude: Double?,
            @Query("longitude") longitude: Double?,
            @Query("include_nested") includeNestedInResult: Boolean?,
            @Query("is_published") isPublished: Boolean?
        ): Call<Church.Churches?>
    }

    companion object {
        private const val churchFileName = "church.json"
        private const val selectedChurchIdPrefKey = "SELECTED_CHURCH_ID_PREF"
        private var INSTANCE: ChurchStore? = null

        private fun getPreferenceSelectedChurchId(context: Context): Int {
            // Returns -1 when no id has been stored; every caller treats that value as "no church
            // selected".
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(selectedChurchIdPrefKey, -1)
        }

        private fun setPreferenceSelectedChurchId(context: Context, churchId: Int) {
            // commit writes synchronously, so the id is on disk before the setter goes on to write
            // the JSON file.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(selectedChurchIdPrefKey, churchId).commit()
        }

        /**
         * Goes through the mass, confession and adoration meetings that have reminders for this
         * church. For each one it cancels the scheduled reminder, clears the flag and saves the
         * meeting, then stops the geofence service built for that church.
         */
        fun clearMeetingReminders(context: Context, church: Church) {
            val massMeetings = MeetingStore.getInstance()
                .getMassMeetingsWithReminders(context, church)
            for (meeting in massMeetings) {
                MeetingNotifications.cancelMeetingReminder(context, meeting)
                meeting.setHasReminderSet(false)
                MeetingStore.getInstance().updateMeeting(context, meeting)
            }
            val confessionMeetings = MeetingStore.getInstance()
                .getConfessionMeetingsWithReminders(context, church)
            for (meeting in confessionMeetings) {
                MeetingNotifications.cancelMeetingReminder(context, meeting)
                meeting.setHasReminderSet(false)
                MeetingStore.getInstance().updateMeeting(context, meeting)
            }
            val adorationMeetings = MeetingStore.getInstance()
                .getAdorationMeetingsWithReminders(context, church)
            for (meeting in adorationMeetings) {
                MeetingNotifications.cancelMeetingReminder(context, meeting)
                meeting.setHasReminderSet(false)
                MeetingStore.getInstance().updateMeeting(context, meeting)
            }

            // Stop geofence updates
            context.stopService(
                GeofenceUtils.buildServiceIntent(
                    context,
                    church
                )
            )
        }

        @JvmStatic
        val instance: ChurchStore
            get() {
                // The first access creates the store and saves it in INSTANCE; later accesses
                // return that saved object.
                var instance = INSTANCE
                if (instance == null) {
                    // This constructor will only run once because it uses the singleton pattern
                    instance = ChurchStore()
                }
                if (INSTANCE == null) {
                    INSTANCE = instance
                }
                return instance
            }
    }
}
