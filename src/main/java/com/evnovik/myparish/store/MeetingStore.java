/*
 * Keeps a local ORMLite table of a church's meetings in step with the server and answers queries
 * from that table. syncMeetings fetches every meeting of one church, carries the locally kept
 * reminder flag over to the fetched objects and deletes local rows the server no longer returns,
 * cancelling their reminders and raising a changed flag in SharedPreferences; it then stores the
 * fetched list and posts a sticky MeetingsUpdatedEvent. The query methods read only the database,
 * so they reflect the last completed sync. A single instance is created lazily and gets its
 * database helper, Retrofit and EventBus from the app component before it builds its service.
 */
package com.evnovik.myparish.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.evnovik.myparish.App;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.event.MeetingsUpdatedEvent;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Meeting;
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener;
import com.evnovik.myparish.util.MeetingNotifications;
import com.evnovik.myparish.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import timber.log.Timber;

public class MeetingStore {

    /**
     * syncMeetings passes a null type; Retrofit leaves out null query values, so the request asks
     * for meetings of every type.
     */
    static interface MeetingService {
        @GET("/churches/{church_id}/meetings") Call<Meeting.Meetings> getMeetingListFromServer(@Path("church_id") Integer id, @Query("type") String type);
    }

    private static MeetingStore instance;

    /**
     * Resets the shared changed flag to false; it stays false until syncMeetings next removes a
     * meeting that had a reminder.
     */
    public static void clearMeetingsWithRemindersFlag(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("MEETINGS_WITH_REMINDERS_HAVE_BEEN_CHANGED_KEY", false).commit();
    }

    public static MeetingStore getInstance() {
        if (instance == null) {
            instance = new MeetingStore();
        }

        return instance;
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isMeetingsWithRemindersChanged(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("MEETINGS_WITH_REMINDERS_HAVE_BEEN_CHANGED_KEY", false);
    }

    /**
     * Called from syncMeetings during the database sync; all three flag methods share this one
     * preference key.
     */
    public static void setMeetingsWithRemindersHaveBeenRemovedFlag(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("MEETINGS_WITH_REMINDERS_HAVE_BEEN_CHANGED_KEY", true).commit();
    }

    /**
     * Package-private so MeetingStore_MembersInjector can assign them; the constructor reads them
     * after its injection call.
     */
    @Inject
    DatabaseHelper databaseHelper;

    @Inject
    Retrofit retrofit;

    @Inject
    EventBus eventBus;

    private MeetingService service;

    /**
     * Injection must come first because retrofit.create reads the injected field.
     */
    private MeetingStore () {
        App.instance.getAppComponent().injectMeetingStore(this);

        this.service = retrofit.create(MeetingService.class);
    }

    /**
     * Will query for meetings by church, type, and hasReminderSet as true
     */
    private List<Meeting> queryMeetingsByType(Context context, Church church, String type) {

        // If the query throws, the error is shown and this empty list is returned, so callers
        // never get null; no orderBy is set, so rows come back in the database's order.
        List<Meeting> meetings = new ArrayList<>();

        try {
            meetings = databaseHelper.getMeetingDao().queryBuilder()
                    .where()
                    .eq("churchId", church.getId())
                    .and()
                    .eq("type", type)
                    .and()
                    .eq("hasReminderSet", Boolean.TRUE)
                    .query();

        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return meetings;
    }

    /**
     * Get adoration meetings
     */
    public List<Meeting> getAdorationMeetings(Context context, Church church) {
        List<Meeting> meetings = new ArrayList<Meeting>();

        try {
            // Sorted by startTime ascending; on SQLException the empty list is returned after the
            // error is shown.
            meetings = databaseHelper.getMeetingDao().queryBuilder()
                    .orderBy("startTime", true)
                    .where()
                    .eq("churchId", church.getId())
                    .and()
                    .eq("type", "adoration")
                    .query();
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return meetings;
    }

    /**
     * Gets a list of adoration meetings for a particular day
     */
    public List<Meeting> getAdorationMeetingsOnDay(Context context, Church church, int day) {
        // day is compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday 7; a meeting
        // whose next start date falls on a Wednesday yields 4 and matches Calendar.WEDNESDAY. The
        // test uses getNextStartDate in the device's default time zone, and the startTime order is
        // kept.
        List<Meeting> meetings = getAdorationMeetings(context, church);
        List<Meeting> returnedMeetings = new ArrayList<Meeting>();

        for (Meeting meeting : meetings) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(meeting.getNextStartDate());

            if (calendar.get(Calendar.DAY_OF_WEEK) == day) {
                returnedMeetings.add(meeting);
            }
        }

        return returnedMeetings;
    }

    /**
     * Return adoration meetings with a reminder set for the given church
     */
    public List<Meeting> getAdorationMeetingsWithReminders(Context context, Church church) {
        return queryMeetingsByType(context, church, "adoration");
    }

    /**
     * Get confession meetings
     */
    public List<Meeting> getConfessionMeetings(Context context, Church church) {
        List<Meeting> meetings = new ArrayList<Meeting>();

        try {
            meetings = databaseHelper.getMeetingDao().queryBuilder()
                    .orderBy("startTime", true)
                    .where()
                    .eq("churchId", church.getId())
                    .and()
                    .eq("type", "confession")
                    .query();
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return meetings;
    }

    /**
     * Gets a list of confession meetings for a particular day
     */
    public List<Meeting> getConfessionMeetingsOnDay(Context context, Church church, int day) {
        // Same day filter as for adoration meetings, applied to confession meetings.
        List<Meeting> meetings = getConfessionMeetings(context, church);
        List<Meeting> returnedMeetings = new ArrayList<Meeting>();

        for (Meeting meeting : meetings) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(meeting.getNextStartDate());

            if (calendar.get(Calendar.DAY_OF_WEEK) == day) {
                returnedMeetings.add(meeting);
            }
        }

        return returnedMeetings;
    }

    /**
     * Return confession meetings with a reminder set for the given church
     */
    public List<Meeting> getConfessionMeetingsWithReminders(Context context, Church church) {
        return queryMeetingsByType(context, church, "confession");
    }

    /**
     * Get mass meetings
     */
    public List<Meeting> getMassMeetings(Context context, Church church) {
        List<Meeting> meetings = new ArrayList<Meeting>();

        try {
            meetings = databaseHelper.getMeetingDao().queryBuilder()
                    .orderBy("startTime", true)
                    .where()
                    .eq("churchId", church.getId())
                    .and()
                    .eq("type", "mass")
                    .query();
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return meetings;
    }

    /**
     * Gets a list of mass meetings for a particular day
     */
    public List<Meeting> getMassMeetingsOnDay(Context context, Church church, int day) {
        // Same day filter, applied to mass meetings.
        List<Meeting> meetings = getMassMeetings(context, church);
        List<Meeting> returnedMeetings = new ArrayList<Meeting>();

        for (Meeting meeting : meetings) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(meeting.getNextStartDate());

            if (calendar.get(Calendar.DAY_OF_WEEK) == day) {
                returnedMeetings.add(meeting);
            }
        }

        return returnedMeetings;
    }

    /**
     * Return mass meetings with a reminder set for the given church
     */
    public List<Meeting> getMassMeetingsWithReminders(Context context, Church church) {
        return queryMeetingsByType(context, church, "mass");
    }

    public List<Meeting> getAllMeetings(Context context) {
        List<Meeting> meetings = new ArrayList<Meeting>();

        try {
            // Rows of every church and type, with no filter or ordering.
            meetings = databaseHelper.getMeetingDao().queryForAll();
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return meetings;
    }

    /**
     * Return a particular meeting with the given id or null
     */
    public Meeting getMeetingById(Context context, int id) {
        Meeting meeting = null;

        try {
            // ORMLite returns null when no row has this id; null is also returned after a database
            // error.
            meeting = databaseHelper.getMeetingDao().queryForId(id);
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return meeting;
    }

    public boolean meetingExists(Context context, Meeting meeting) {

        try {
            // Checks by id only; false both when the row is absent and after a database error.
            return databaseHelper.getMeetingDao().idExists(meeting.getId());
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }

        return false;
    }

    /**
     * Replaces the church's local meetings with the server's list while keeping reminders. The
     * listener, when given, gets onSyncComplete after a stored sync, and onSyncStarted after a
     * failed status, a network failure or a database error.
     */
    public void syncMeetings(final Context context, final Church church, final OnDatabaseSyncListener syncListener) {
        Callback<Meeting.Meetings> callback = new Callback<Meeting.Meetings>() {
            @Override
            public void onResponse(Call<Meeting.Meetings> call, Response<Meeting.Meetings> response) {

                // Any 2xx status counts as success here, unlike the 200-only checks in the other
                // stores.
                if (response.isSuccessful()) {
                    List<Meeting> meetings = response.body().getMeetings();

                    // Locking on the store keeps two syncs from interleaving their reads, deletes
                    // and writes to the meeting table.
                    synchronized (MeetingStore.this) {

                        Timber.i("Start meeting database sync for church #%d, %s", church.getId(), church.getName());

                        try {
                            Dao<Meeting, Integer> dao = databaseHelper.getMeetingDao();

                            List<Meeting> existingMeetings = dao.queryBuilder()
                                    .where()
                                    .eq("churchId", church.getId())
                                    .query();

                            // Transfer reminder flag from local meeting object to the new meeting objects fetched from the api
                            for (Meeting existingMeeting : existingMeetings) {
                                // Example: local ids 1, 2 and 3 with a reminder on 2, and the
                                // server returns 1, 3 and 4. Meetings 1 and 3 take their local
                                // flags, 4 keeps its parsed value, and 2 is unmatched, so its
                                // alarm is cancelled, the changed flag is set and its row is
                                // deleted.
                                boolean matched = false;

                                for (Meeting newMeeting : meetings) {

                                    if (existingMeeting.getId().equals(newMeeting.getId())) {
                                        // This must happen before createOrUpdate below, or the
                                        // stored rows would take the flag as parsed from the
                                        // response and lose reminders set on this device.
                                        newMeeting.setHasReminderSet(existingMeeting.hasReminderSet());
                                        matched = true;
                                    }
                                }

                                if (!matched) {

                                    // Did we know about and eventually remove a local reminder?
                                    if (existingMeeting.hasReminderSet()) {

                                        // Set the meetings with reminders have been removed flag
                                        setMeetingsWithRemindersHaveBeenRemovedFlag(context);

                                        // Cancel any alarms that we've set previously
                                        MeetingNotifications.cancelMeetingReminder(context, existingMeeting);
                                    }

                                    // Only unmatched rows are deleted; matched rows are
                                    // overwritten by createOrUpdate below.
                                    dao.delete(existingMeeting);
                                    Timber.i("Meeting deleted on server, deleted locally: %s", existingMeeting);
                                }
                            }

                            for (Meeting meeting : meetings) {
                                // Inserts new ids and overwrites existing rows with the server
                                // data plus the carried-over reminder flag.
                                dao.createOrUpdate(meeting);
                            }

                            Timber.i("End meeting database sync for church #%d, %s", church.getId(), church.getName());
                            // An empty server list still deletes every local meeting of the church
                            // but posts no event.
                            if (!meetings.isEmpty()) {
                                // Sticky, so subscribers that register later still receive the
                                // latest update.
                                eventBus.postSticky(new MeetingsUpdatedEvent());
                            }

                            if (syncListener != null) {
                                syncListener.onSyncComplete();
                            }
                        } catch (SQLException e) {
                            // The error is shown and the listener told through onSyncStarted, as
                            // on the other failure paths.
                            Utils.showDatabaseError(context, e);

                            if (syncListener != null) {
                                syncListener.onSyncStarted();
                            }
                        }
                    }
                } else {
                    Timber.e("getMeetingListFromServer() failed");

                    if (syncListener != null) {
                        syncListener.onSyncStarted();
                    }
                }
            }

            @Override
            public void onFailure(Call<Meeting.Meetings> call, Throwable t) {
                Timber.e(t, "getMeetingListFromServer() failed");

                if (syncListener != null) {
                    syncListener.onSyncStarted();
                }
            }
        };

        // Fetches meetings of all types for the church; the callback runs when the response
        // arrives.
        service.getMeetingListFromServer(church.getId(), null).enqueue(callback);
    }

    public void updateMeeting(Context context, Meeting meeting) {
        try {
            // Writes the meeting's current fields over the row with its id; syncMeetings later
            // reads hasReminderSet from these rows to keep reminders across syncs.
            databaseHelper.getMeetingDao().update(meeting);
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }
    }
}
