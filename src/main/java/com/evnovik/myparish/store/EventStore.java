/*
 * Keeps a local ORMLite table of events in step with the server and answers queries from it. A
 * lazily created singleton has Retrofit, the database helper and the preference store injected,
 * migrates stored sync dates, and builds the service proxy. syncEvents fetches one of two ranges:
 * a six-month window on a church's first sync, or only the changes since the recorded sync date.
 * It then upserts each returned event and records the new sync date. listEventsForChurch reads
 * only published, not-deleted, recent events for the church or its diocese.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.evnovik.myparish.App;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.http.PathDate;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Event;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener;
import com.evnovik.myparish.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import timber.log.Timber;

public class EventStore {

    private static EventStore instance;
    @Inject
    Retrofit retrofit;
    @Inject
    DatabaseHelper databaseHelper;
    @Inject
    PreferenceStore preferenceStore;
    private EventService eventService;

    private EventStore() {
        App.instance.getAppComponent().injectEventStore(this);
        // The migration runs in the constructor, so it completes before syncEvents reads any sync
        // date through this instance.
        preferenceStore.migrateEventSyncDates();
        eventService = retrofit.create(EventService.class);
    }

    public static EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    /**
     * Returns an empty list, never null, when the query throws; the exception goes to
     * Utils.showDatabaseError.
     */
    public List<Event> listEventsForChurch(Context context, Church church) {
        List<Event> listOfEvents = new ArrayList<>();

        try {
            Dao<Event, Integer> eventDao = databaseHelper.getEventDao();
            QueryBuilder<Event, Integer> queryBuilder = eventDao.queryBuilder();
            // Events come back earliest start first. The filter keeps events starting six months
            // ago or later, the same window the first sync downloads.
            queryBuilder.orderBy("startDate", true);
            Where<Event, Integer> where = queryBuilder.where();

            // the query we construct will be:
            //    WHERE (publishDate <= :publishDate AND wasDeletedOnServer = :wasDeletedOnServer AND startDate >= :startDate) AND (churchId = :churchId OR dioceseId = :dioceseId)
            where.and(
                    where.le("publishDate", DateTime.now().toDate()),
                    where.eq("wasDeletedOnServer", false),
                    where.ge("startDate", DateTime.now().minusMonths(6).toDate())
            );
            where.and();
            // Diocese-wide events appear for every church in that diocese; for example, a church
            // with id 7 in diocese 3 sees events whose churchId is 7 or whose dioceseId is 3. A
            // church with no diocese matches on its own id only.
            if(church.getDioceseId() != null) {
                where.or(
                        where.eq("churchId", church.getId()),
                        where.eq("dioceseId", church.getDioceseId())
                );
            } else {
                where.eq("churchId", church.getId());
            }

            listOfEvents = where.query();
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return listOfEvents;
    }

    /**
     * Returns null when no row has the id, or when the lookup throws, since the exception is only
     * logged.
     */
    public Event getEventById(int id) {
        Event event = null;

        try {
            Dao<Event, Integer> eventDao = databaseHelper.getEventDao();
            event = eventDao.queryForId(id);
        } catch (SQLException e) {
            Timber.e(e, "Database exception");
        }

        return event;
    }

    /**
     * The listener may be null. When present, it hears onSyncComplete after every event has been
     * written, and onSyncStarted on each failure path: database error, non-200 status, or network
     * failure.
     */
    public void syncEvents(final Context context, final Church church,
                           final OnDatabaseSyncListener onDatabaseSyncListener) {

        // timestamp the start of this sync operation before sending any network request
        // this ensures that any events updated right when this sync checked if there was new data
        // will be picked up the next sync operation
        final Date programSyncStart = new Date();
        // A null date means this church has never completed a sync, and that selects the
        // first-sync request below.
        final Date programSyncDate = preferenceStore.getEventSyncDate(church);

        Callback<GSONDTO<Event>> retrofitCallback = new Callback<GSONDTO<Event>>() {
            @Override
            public void onResponse(Call<GSONDTO<Event>> call, Response<GSONDTO<Event>> response) {
                if (response.code() == 200) {
                    List<Event> listOfEvents = response.body().items;

                    // Locking on the store makes the upsert loops of overlapping sync responses
                    // run one after another instead of interleaving.
                    synchronized (EventStore.this) {
                        Timber.i("Start event database sync");

                        try {
                            Dao<Event, Integer> eventDao = databaseHelper.getEventDao();

                            // Each event is looked up by id, then created or updated, so stored
                            // events take the server's version. This includes events the server
                            // flags as deleted, which the list query then filters out.
                            for (Event event : listOfEvents) {
                                Event existingEvent = eventDao.queryForId(event.getId());
                                if (existingEvent == null) {
                                    eventDao.create(event);
                                    Timber.d("created Event: %s", event);
                                } else {
                                    eventDao.update(event);
                                    Timber.d("updated Event: %s", event);
                                }
                            }

                            // The sync date advances only after every event was written. If a
                            // write throws, the date stays where it was and the next sync asks for
                            // the same range again.
                            preferenceStore.setEventSyncDate(church, programSyncStart);

                            Timber.i("End event database sync");

                            if (onDatabaseSyncListener != null) {
                                onDatabaseSyncListener.onSyncComplete();
                            }
                        } catch (SQLException e) {
                            Utils.showDatabaseError(context, e);
                            if (onDatabaseSyncListener != null) {
                                onDatabaseSyncListener.onSyncStarted();
                            }
                        }
                    }
                } else {
                    // A non-200 status leaves the sync date unchanged, so the next sync repeats
                    // the same request.
                    Timber.e("getEventListFromServer() failed");
                    if (onDatabaseSyncListener != null) {
                        onDatabaseSyncListener.onSyncStarted();
                    }
                }
            }

            @Override
            public void onFailure(Call<GSONDTO<Event>> call, Throwable t) {
                Timber.e(t, "getEventListFromServer() failed");

                if (onDatabaseSyncListener != null) {
                    onDatabaseSyncListener.onSyncStarted();
                }
            }
        };

        // First sync sends no updated_since, a start date six months back, and include_deleted
        // false. Later syncs send updated_since set to the last sync start, no start date, and
        // include_deleted true, so server-side deletions reach the local table. Retrofit leaves
        // null query values out of the URL, and limit is -1 in both cases.
        boolean isFirstSync = (programSyncDate == null);
        Call<GSONDTO<Event>> eventCall = eventService.getEventListFromServer(
                church.getId(),
                isFirstSync ? null : new PathDate(programSyncDate),
                -1,
                programSyncDate != null,
                isFirstSync ? new PathDate(DateTime.now().minusMonths(6).toDate()) : null
        );
        eventCall.enqueue(retrofitCallback);
    }

    public void saveEvent(Context context, Event event) {
        try {
            // Inserts or replaces the row by id; failures go to Utils.showDatabaseError instead of
            // to the caller.
            databaseHelper.getEventDao().createOrUpdate(event);
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }
    }

    interface EventService {
        @GET("/events")
        Call<GSONDTO<Event>> getEventListFromServer(@Query("church_id") Integer churchId,
                                                    @Query("updated_since") PathDate updatedSince,
                                                    @Query("limit") Integer limit,
                                                    @Query("include_deleted") Boolean includeDeleted,
                                                    @Query("event_start_date") PathDate startDate);
    }
}
