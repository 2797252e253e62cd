/*
 * Wraps the user account REST calls and keeps the signed-in user's favorite churches cached both
 * in memory and in a JSON file named after that user. The singleton's init injects its
 * dependencies, registers itself on the event bus and builds two Retrofit interfaces from the
 * shared Retrofit instance. Favorites are read lazily from the file into an ordered set, and every
 * local change goes through setFavoriteChurches, which rewrites the set and the file and then
 * rechecks push registration. A logout event drops the in-memory set, so the next read reloads
 * from whichever user is then signed in. Callback methods enqueue calls, blocking methods execute
 * on the caller's thread, and the Rx methods return Single or Completable.
 */
package com.evnovik.myparish.store

import android.accounts.AccountManager
import android.content.Context

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.evnovik.myparish.App
import com.evnovik.myparish.authentication.AccountUtils
import com.evnovik.myparish.event.UserLogoutEvent
import com.evnovik.myparish.messaging.PushNotifications
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.CurrentChurch
import com.evnovik.myparish.model.FavoriteChurch
import com.evnovik.myparish.model.GSONDTO
import com.evnovik.myparish.model.Group
import com.evnovik.myparish.model.SignedUrl
import com.evnovik.myparish.model.User
import com.evnovik.myparish.util.DateDeserializer
import com.evnovik.myparish.util.Utils

import io.reactivex.Completable
import io.reactivex.Single

import java.io.IOException
import java.util.Date
import java.util.LinkedHashSet
import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.CacheControl
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Singleton
class UserStore @Inject constructor() {
    /**
     * Paths here begin with a slash, so Retrofit resolves them against the host root and ignores
     * any path segment in the base URL.
     */
    interface Endpoint1 {
        @GET("/users/{id}")
        fun getUserFromServer(@Path("id") id: Int, @Header("Cache-Control") cacheControl: CacheControl?): Call<User>

        @Headers("Content-Type: application/json")
        @PUT("/users/{id}")
        fun editUserOnServer(@Path("id") id: Int, @Body userDetails: User): Call<User>

        @Headers("Content-Type: application/json")
        @PUT("/users/{id}")
        fun editUserOnServer2(@Path("id") id: Int, @Body user: User): Call<User>

        @Headers("Content-Type: application/json")
        @POST("/users/{id}/report")
        fun reportUserToServer(@Path("id") userId: Int, @Query("church_id") churchId: Int?, @Query("group_id") groupId: Int?, @Body userDetails: String): Call<ResponseBody>

        @Headers("Content-Type: application/json")
        @POST("/users")
        fun createUserAccount(@Body userDetails: User): Call<User>

        @DELETE("/users/{user_id}")
        fun deleteUserAccount2(@Path("user_id") userId: Int): Completable

        @Headers("Content-Type: application/json")
        @POST("/users/photo_url")
        fun getSignedUrlFromServer(@Body request: SignedUrl.Request): Call<SignedUrl.Response>
    }

    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL's path.
     */
    interface Endpoint2 {
        @Headers("Content-Type: application/json")
        @POST("users/{id}/favorite_churches")
        fun setFavoriteChurch(@Path("id") userId: Int, @Body request: FavoriteChurch.Request): Single<GSONDTO<Church>>

        @Headers("Content-Type: application/json")
        @POST("users/{id}/current_church/{device_id}")
        fun setCurrentChurch(@Path("id") userId: Int, @Path("device_id") deviceId: UUID, @Body request: CurrentChurch.Request): Single<CurrentChurch.Response>

        /**
         * Retrofit leaves out a query parameter whose value is null, so passing null for limit
         * sends no limit at all.
         */
        @GET("users/{id}/favorite_churches")
        fun getFavoriteChurches(@Path("id") userId: Int, @Query("limit") limit: Int?): Single<GSONDTO<Church>>
    }

    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var retrofit: Retrofit

    private val endpoint1: Endpoint1
    private val endpoint2: Endpoint2

    /**
     * Injection has to run first: eventBus and retrofit are lateinit, and reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    init {
        App.instance.appComponent.injectUserStore(this)

        eventBus.register(this)
        GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd")
                .create()

        endpoint1 = retrofit.create(Endpoint1::class.java)
        endpoint2 = retrofit.create(Endpoint2::class.java)
    }

    /**
     * Returns null when no user id is available, and then favorites are neither loaded from nor
     * saved to disk; user 42 maps to favorite_churches_user_42.json.
     */
    private fun getFavoriteChurchesFileNameForUser(): String? {
        val userId = AccountUtils.getUserId(accountManager)

        return if (userId != null) "favorite_churches_user_$userId.json" else null
    }

    /**
     * Clearing and refilling the set keeps the first occurrence of each church by equals, in list
     * order. The file is written only when a user id exists, and the push registration check runs
     * only after the cache holds the new list.
     */
    private fun setFavoriteChurches(favoriteChurches: List<Church>) {
        if (favoriteChurchCache == null) {
            favoriteChurchCache = LinkedHashSet()
        }
        favoriteChurchCache!!.clear()
        favoriteChurchCache!!.addAll(favoriteChurches)

        val fileName = getFavoriteChurchesFileNameForUser()
        if (fileName != null) {
            Utils.writeJsonFileWithType(App.instance, favoriteChurchCache, object : TypeToken<LinkedHashSet<Church>>(){}.type, fileName)
        }

        PushNotifications.checkRegistration(App.instance, retrofit, this, false)
    }

    /**
     * While the cache is null, each read tries the file again, so a missing user id or an
     * unreadable file gives an empty list rather than an error.
     */
    val favoriteChurches: List<Church>
        get() {
            if (favoriteChurchCache == null) {
                val fileName = getFavoriteChurchesFileNameForUser()
                if (fileName != null) {
                    favoriteChurchCache = Utils.readJsonFileWithType(App.instance, object : TypeToken<LinkedHashSet<Church>>(){}.type, fileName)
                }
            }

            // toList hands back a copy, so callers can change their list without touching the
            // cache.
            return favoriteChurchCache?.toList() ?: emptyList()
        }

    val favoriteChurchIds: Collection<Int?>
        get() = favoriteChurches.map { it.id }

    /**
     * indexOf matches with Church.equals, so the updated church takes the old one's place and
     * keeps its position. A church that is not already a favorite is ignored.
     */
    fun updateFavoriteChurch(church: Church) {
        val favoriteChurches = this.favoriteChurches.toMutableList()

        val index = favoriteChurches.indexOf(church)

        if (index > -1) {
            favoriteChurches[index] = church
            setFavoriteChurches(favoriteChurches)
        }
    }

    fun findFavoriteChurchById(id: Int): Church? = favoriteChurches.find { it.id == id }

    fun createUser(userDetails: User, callback: Callback<User>) {
        endpoint1.createUserAccount(userDetails).enqueue(callback)
    }

    /**
     * With only the default account present, this fails at once without a request; otherwise it
     * resolves the user id and then issues the DELETE.
     */
    fun deleteAccount() : Completable {
        return if (AccountUtils.hasNonDefaultAccount(accountManager)) {
            AccountUtils.getUserIdSingle(accountManager)
                    .flatMapCompletable { endpoint1.deleteUserAccount2(it) }
        } else {
            Completable.error(Exception("User not logged in, user can't be deleted"))
        }
    }

    @Throws(IOException::class)
    fun editUserBlocking(id: Int, userDetails: User): User {
        // execute blocks the calling thread, and body() is null for a non-2xx response, so the !!
        // throws a NullPointerException in that case.
        return endpoint1.editUserOnServer2(id, userDetails).execute().body()!!
    }

    fun editUserAsync(id: Int, userDetails: User, callback: Callback<User>) {
        endpoint1.editUserOnServer(id, userDetails).enqueue(callback)
    }

    /**
     * When no user id is found, onFailure is called with a null call and a null throwable, so
     * callbacks must handle both being null.
     */
    fun refreshUser(forceRefresh: Boolean, callback: Callback<User>) {
        AccountUtils.fetchUserId(accountManager) {
            if (it != null) {
                fetchUserFromServer(it, forceRefresh, callback)
            } else {
                callback.onFailure(null, null)
            }
        }
    }

    /**
     * Only the memory cache is dropped here; the previous user's file stays on disk.
     */
    @Subscribe
    fun on(event: UserLogoutEvent) {
        favoriteChurchCache = null
    }

    private fun fetchUserFromServer(userId: Int, forceRefresh: Boolean, callback: Callback<User>) {
        // FORCE_NETWORK makes OkHttp bypass its response cache. Null sends no Cache-Control
        // header, so normal caching applies.
        val cacheControl = if (forceRefresh) CacheControl.FORCE_NETWORK else null
        endpoint1.getUserFromServer(userId, cacheControl).enqueue(callback)
    }

    @Throws(IOException::class)
    fun getSignedUrl(signedUrlRequest: SignedUrl.Request): SignedUrl.Response {
        return endpoint1.getSignedUrlFromServer(signedUrlRequest).execute().body()!!
    }

    fun fetchUserById(userId: Int, callback: Callback<User>) {
        fetchUserFromServer(userId, false, callback)
    }

    fun reportUser(reportedUser: User, currentChurch: Church, selectedGroup: Group, callback: Callback<ResponseBody>) {
        // The report is sent with an empty string as its body; the church and group ids go in the
        // query string.
        endpoint1.reportUserToServer(reportedUser.id, currentChurch.id, selectedGroup.id, "").enqueue(callback)
    }

    fun setCurrentChurch2(userId: Int, deviceId: UUID, request: CurrentChurch.Request): Single<CurrentChurch.Response> {
        return endpoint2.setCurrentChurch(userId, deviceId, request)
    }

    /**
     * The local list changes only after the server call succeeds. ADD inserts at index 0, so for
     * favorites [A, B] adding B gives [B, A, B], and the set built in setFavoriteChurches keeps
     * [B, A], which moves B to the front. REMOVE clears the church's meeting reminders unless it
     * is the selected church, then removes it.
     */
    fun setFavoriteChurch2(context: Context, userId: Int, church: Church, action: FavoriteChurch.Request.Action): Single<GSONDTO<Church>> {
        return endpoint2.setFavoriteChurch(userId, FavoriteChurch.Request(church.id, action))
                .doOnSuccess {
                    val favoriteChurches = favoriteChurches.toMutableList()
                    when (action) {
                        FavoriteChurch.Request.Action.ADD -> {
                            favoriteChurches.add(0, church)
                        }
                        FavoriteChurch.Request.Action.REMOVE -> {
                            if (church != ChurchStore.instance.selectedChurch) {
                                ChurchStore.clearMeetingReminders(context, church)
                            }

                            favoriteChurches.remove(church)
                        }
                        else -> {}
                    }
                    setFavoriteChurches(favoriteChurches)
                }
    }

    /**
     * The limit of -1 is passed through as given. Each returned id is loaded as a full church, and
     * the zip keeps the server's order.
     */
    fun syncFavoriteChurches(): Single<List<Church>> {
        return if (AccountUtils.hasNonDefaultAccount(accountManager)) {
            AccountUtils.getUserIdSingle(accountManager)
                    .flatMap { endpoint2.getFavoriteChurches(it, -1) }
                    .flatMap { partialChurchGsonDto ->
                        partialChurchGsonDto.items
                                .map { ChurchStore.instance.getChurchById2(it.id) }
                                .let { if (it.isEmpty()) Single.just(emptyList<Church>()) else Single.zip(it) { array -> array.map { it as Church } } }
                    }
                    .doOnSuccess { setFavoriteChurches(it) }
        } else {
            Single.error(Exception("User not logged in, can't sync favorite churches"))
        }
    }

    /**
     * Null means the favorites have not been loaded yet, or were dropped at logout.
     */
    private var favoriteChurchCache: LinkedHashSet<Church>? = null
}
