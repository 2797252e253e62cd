/*
 * Keeps the local resource table in step with the server for one church at a time, and reads it
 * back either by id or grouped by category. Construction injects the database, preference and HTTP
 * dependencies, migrates the stored sync dates, and then builds both REST clients. Both sync
 * methods ask the server only for what changed since the church's last stored sync date and merge
 * each item into the DAO, keeping the user's favourite and unfavorited-premium state. They store
 * the new date only when every row is written. Both merges run under this instance's lock, so they
 * never interleave.
 */
package com.evnovik.myparish.store

import android.content.Context

import com.evernote.android.job.Job
import com.evnovik.myparish.App
import com.evnovik.myparish.database.DatabaseHelper
import com.evnovik.myparish.http.PathDate
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.GSONDTO
import com.evnovik.myparish.model.Resource
import com.evnovik.myparish.model.ResourceCategory
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener
import com.evnovik.myparish.util.Utils

import io.reactivex.Single

import java.sql.SQLException
import java.util.ArrayList
import java.util.Date
import java.util.TreeMap

import javax.inject.Inject

import retrofit.RestAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

import timber.log.Timber

class ResourceStore private constructor() {

    @Inject lateinit var databaseHelper: DatabaseHelper
    @Inject lateinit var restAdapter: RestAdapter
    @Inject lateinit var retrofit: Retrofit

    @Inject lateinit var preferenceStore: PreferenceStore

    private val resourceService: ResourceService
    private val resourceService2: ResourceService2

    /**
     * Injection must run first because every lateinit field is read below, and the sync dates are
     * migrated before any sync method can read them.
     */
    init {
        App.instance.appComponent.injectResourceStore(this)

        preferenceStore.migrateResourceSyncDates()

        resourceService = retrofit.create(ResourceService::class.java)
        resourceService2 = restAdapter.create(ResourceService2::class.java)
    }

    interface OnGetResourceCategoriesListener {
        fun onSuccess(resourceMap: Map<ResourceCategory, List<Resource>>)

        fun onError(error: Throwable)
    }

    interface ResourceService {
        @GET("/resources")
        fun getResourceListFromServerAsync(@Query("church_id") churchId: Int?, @Query("count") count: Int?,
                                           @Query("updated_since") updatedSince: PathDate?, @Query("include_deleted") includeDeleted: Boolean?): Call<GSONDTO<Resource>>
    }

    interface ResourceService2 {
        @retrofit.http.GET("/resources")
        fun getResourceList(@retrofit.http.Query("church_id") churchId: Int?, @retrofit.http.Query("count") count: Int?,
                @retrofit.http.Query("updated_since") updatedSince: PathDate?, @retrofit.http.Query("include_deleted") includeDeleted: Boolean?): Single<GSONDTO<Resource>>
    }

    /**
     * Runs one query per category, matching this church, that category and rows not marked
     * deleted. A category whose query returns no rows, or whose query fails, is left out of the
     * map. On a database error the error is shown and the list stays empty, so that category is
     * skipped. The TreeMap orders the keys by ResourceCategory's natural ordering.
     */
    private fun buildResourceMap(context: Context, church: Church,
                                 resourceCategories: List<ResourceCategory>): Map<ResourceCategory, List<Resource>> {
        val groupedResources = TreeMap<ResourceCategory, List<Resource>>()

        for (category in resourceCategories) {
            var resources: List<Resource> = ArrayList()

            try {
                val where = databaseHelper.resourceDao.queryBuilder().where()
                where.eq("churchId", church.id)
                where.and().eq("categoryId", category.id)
                where.and().eq("isDeleted", false)
                resources = where.query()
            } catch (e: SQLException) {
                Utils.showDatabaseError(context, e)
            }

            if (resources.size != 0) {
                groupedResources[category] = resources
            }
        }

        return groupedResources
    }

    /**
     * Returns null both when no row has that id and when the query throws. The exception is only
     * logged. For example, resource 12 in church 3 is looked up as "12:3".
     */
    fun findResource(churchId: Int, resourceId: Int): Resource? {
        var resource: Resource? = null

        try {
            val resourceDao = databaseHelper.resourceDao
            // database ids have the form "resourceId:churchId"
            resource = resourceDao.queryForId("$resourceId:$churchId")
        } catch (e: SQLException) {
            Timber.e(e, "Database exception")
        }

        return resource
    }

    /**
     * Categories are fetched first, and the map is built inside the success callback. A failure
     * with no exception still reaches the listener as a generic error.
     */
    fun loadResourcesForChurch(context: Context, church: Church, listener: OnGetResourceCategoriesListener) {
        val resourceCategoryStore = ResourceCategoryStore.getInstance()
        resourceCategoryStore.fetchResourceCategories(context, object : ResourceCategoryStore.OnGetResourceCategoriesListener {
            override fun onFailure2(exception: Throwable?) {
                listener.onError(exception ?: Exception("No resource categories"))
            }

            override fun onSuccess(resourceCategoryList: List<ResourceCategory>) {
                listener.onSuccess(buildResourceMap(context, church, resourceCategoryList))
            }
        })
    }

    /**
     * Blocking: execute() runs the request on the calling thread, so the returned Single is
     * already resolved. With no stored date it sends a null updated_since and
     * include_deleted=false, which asks for the full list. Once a date exists it asks for a delta
     * that includes deleted rows, so their isDeleted flags get updated.
     */
    fun syncChurchResources(context: Context, church: Church): Single<Job.Result> {
        // Taken before the request, so the next delta starts no later than the moment this fetch
        // began.
        val now = Date()
        val lastSyncDate = preferenceStore.getResourceSyncDate(church)
        val pathDate = if (lastSyncDate == null) null else PathDate(lastSyncDate)

        try {
            // A response with no body makes !! throw. The outer catch turns that, and any network
            // error, into FAILURE.
            val dto: GSONDTO<Resource> = resourceService.getResourceListFromServerAsync(church.id, -1, pathDate, lastSyncDate != null).execute().body()!!

            synchronized(this) {
                Timber.i("Start resource database sync for church #%d, %s", church.id, church.name)
                try {
                    val dao = databaseHelper.resourceDao

                    for (resource in dto.items) {
                        // Set before the lookup because the database id combines resource id and
                        // church id.
                        resource.churchId = church.id

                        val existingResource: Resource? = dao.queryForId(resource.getDatabaseId())

                        if (existingResource == null) {
                            resource.setUserUnfavoritedPremium(false)
                            dao.create(resource)
                        } else {
                            // The server copy replaces the stored row, so the local favourite flag
                            // is carried over first.
                            resource.isFavorite = existingResource.isFavorite

                            // Special case:
                            // If a resource changes from non-premium to premium,
                            // "unfavorited premium" is reset to false
                            if (existingResource.isPremium != resource.isPremium && resource.isPremium) {
                                resource.setUserUnfavoritedPremium(false)
                            } else {
                                // Any other case, including premium to non-premium, keeps the
                                // user's earlier choice.
                                resource.setUserUnfavoritedPremium(existingResource.userUnfavoritedPremium())
                            }
                            dao.update(resource)
                        }
                    }

                    // Saved only after every item is written. If a SQLException aborts the loop
                    // the date stays old, and the next sync asks for the same window again.
                    preferenceStore.setResourceSyncDate(church, now)

                    Timber.i("End resource database sync for church #%d, %s", church.id, church.name)

                    return Single.just(Job.Result.SUCCESS)
                } catch (e: SQLException) {
                    // After a database error, control falls out of the lock to the FAILURE below.
                    Utils.showDatabaseError(context, e)
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
            return Single.just(Job.Result.FAILURE)
        }

        return Single.just(Job.Result.FAILURE)
    }

    /**
     * The same merge as syncChurchResources, but run asynchronously through enqueue. The listener
     * gets onSyncComplete only after a successful merge. A non-200 code, a database error or a
     * network failure all end in onSyncStarted instead.
     */
    fun syncResourcesFromServer(context: Context, church: Church, listener: OnDatabaseSyncListener?) {
        val now = Date()
        val lastSyncDate = preferenceStore.getResourceSyncDate(church)
        val pathDate = if (lastSyncDate == null) null else PathDate(lastSyncDate)

        val call = resourceService
                .getResourceListFromServerAsync(church.id, -1, pathDate, lastSyncDate != null)

        call.enqueue(object : Callback<GSONDTO<Resource>> {

            override fun onResponse(call: Call<GSONDTO<Resource>>, response: Response<GSONDTO<Resource>>) {

                if (response.code() == 200) {
                    // Qualified with @ResourceStore because a plain this would be the callback
                    // object. This way the lock is shared with syncChurchResources.
                    synchronized(this@ResourceStore) {
                        Timber.i("Start resource database sync for church #%d, %s", church.id, church.name)
                        try {
                            val dao = databaseHelper.resourceDao

                            for (resource in response.body()!!.items) {
                                resource.churchId = church.id

                                val existingResource: Resource? = dao.queryForId(resource.getDatabaseId())

                                if (existingResource == null) {
                                    resource.setUserUnfavoritedPremium(false)
                                    dao.create(resource)
                                } else {
                                    resource.isFavorite = existingResource.isFavorite

                                    // Special case:
                                    // If a resource changes from non-premium to premium,
                                    // "unfavorited premium" is reset to false
                                    if (existingResource.isPremium != resource.isPremium && resource.isPremium) {
                                        resource.setUserUnfavoritedPremium(false)
                                    } else {
                                        resource.setUserUnfavoritedPremium(existingResource.userUnfavoritedPremium())
                                    }
                                    dao.update(resource)
                                }
                            }

                            preferenceStore.setResourceSyncDate(church, now)

                            Timber.i("End resource database sync for church #%d, %s", church.id, church.name)

                            listener?.onSyncComplete()
                            // Returning here skips the onSyncStarted call at the end of
                            // onResponse.
                            return
                        } catch (e: SQLException) {
                            Utils.showDatabaseError(context, e)
                        }
                    }
                }

                listener?.onSyncStarted()
            }

            override fun onFailure(call: Call<GSONDTO<Resource>>, t: Throwable) {
                Timber.e(t, "getResourceListFromServer() failed")
                listener?.onSyncStarted()
            }
        })
    }

    /**
     * createOrUpdate inserts the row when its id is new and otherwise overwrites the stored one.
     */
    fun saveResource(context: Context, updatedResource: Resource) {
        try {
            val dao = databaseHelper.resourceDao
            dao.createOrUpdate(updatedResource)
        } catch (e: SQLException) {
            Utils.showDatabaseError(context, e)
        }
    }

    companion object {

        /**
         * Holds the instance created on the first access to instance.
         */
        private var cachedInstance: ResourceStore? = null

        /**
         * The first access constructs the store, which runs injection and builds the clients, then
         * caches it. Later accesses return the cached object.
         */
        @JvmStatic
        val instance: ResourceStore
            get() {
                var store = cachedInstance

                if (store == null) {
                    store = ResourceStore()
                }

                if (cachedInstance == null) {
                    cachedInstance = store
                }

                return store
            }
    }
}
