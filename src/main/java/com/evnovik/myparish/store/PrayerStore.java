/*
 * Mirrors the server's prayer list into a local ORMLite table and keeps the user's prayer
 * reminders beside it. One lazily built store gets its database helper and Retrofit by injection,
 * then creates the HTTP service. syncPrayers fetches the list asynchronously, and its callback
 * deletes local prayers missing from the server together with their reminders and notifications.
 * It then writes every server prayer and ensures a prayer-time prayer exists. Reads report SQL
 * errors through a shared helper and fall back to an empty list or null.
 */
package com.evnovik.myparish.store;

import android.content.Context;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.model.Prayer;
import com.evnovik.myparish.model.PrayerReminder;
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener;
import com.evnovik.myparish.util.PrayerNotifications;
import com.evnovik.myparish.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import timber.log.Timber;

public class PrayerStore {
  private static PrayerStore instance;
  private PrayerService service;

  /**
   * Set true when sync deletes a reminder; nothing here clears it.
   */
  private static final String PRAYERS_WITH_REMINDERS_HAVE_BEEN_CHANGED_KEY = "PRAYERS_WITH_REMINDERS_HAVE_BEEN_CHANGED_KEY";

  @Inject
  DatabaseHelper databaseHelper;

  @Inject
  Retrofit retrofit;

  private PrayerStore() {
    App.instance.getAppComponent().injectPrayerStore(this);

    this.service = retrofit.create(PrayerService.class);
  }

  /**
   * Removes only the reminder row; cancelling its notification is left to the caller.
   */
  public void deleteReminder(Context context, PrayerReminder prayerReminder) {
    try {
      databaseHelper.getPrayerReminderDao().delete(prayerReminder);
    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }
  }

  public static PrayerStore getInstance() {
    if (instance == null) {
      instance = new PrayerStore();
    }

    return instance;
  }

  public static void setPrayerRemindersHaveBeenRemovedFlag(Context context) {
    // commit writes synchronously, before the reminder row is deleted.
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(PRAYERS_WITH_REMINDERS_HAVE_BEEN_CHANGED_KEY, true)
            .commit();
  }

  public List<PrayerReminder> getReminders(Context context) {
    List<PrayerReminder> prayerReminders = new ArrayList<>();

    try {
      // An empty list is returned if the query fails.
      prayerReminders = databaseHelper.getPrayerReminderDao().queryForAll();
    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }

    return prayerReminders;
  }

  public List<Prayer> getPrayers(Context context) {
    List<Prayer> prayers = new ArrayList<>();

    try {
      // Ascending by the order column; syncPrayers also uses this list as its snapshot of local
      // rows.
      prayers = databaseHelper.getPrayerDao().queryBuilder()
              .orderBy("order", true)
              .query();
    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }

    return prayers;
  }

  public PrayerReminder getReminder(Context context, int id) {
    PrayerReminder prayerReminder = null;

    try {
      // Null when no reminder has that id or the query failed.
      prayerReminder = databaseHelper.getPrayerReminderDao().queryForId(id);
    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }

    return prayerReminder;
  }

  /**
   * Non-200 responses, network failures and SQL errors all report through onSyncStarted; only a
   * finished merge calls onSyncComplete.
   */
  public void syncPrayers(final Context context, final OnDatabaseSyncListener syncListener) {
    Callback<Prayer.Prayers> callback = new Callback<Prayer.Prayers>() {
      @Override
      public void onResponse(Call<Prayer.Prayers> call, Response<Prayer.Prayers> response) {
        // The lock covers the whole response, so overlapping prayer syncs cannot interleave their
        // deletes and writes.
        synchronized (PrayerStore.this) {
          Timber.i("Start prayer database sync");

          if (response.code() == 200) {
            Prayer.Prayers prayerResponse = response.body();

            try {
              Dao<Prayer, Integer> prayerDao = databaseHelper.getPrayerDao();
              Dao<PrayerReminder, Integer> prayerReminderDao = databaseHelper.getPrayerReminderDao();

              // If this read fails, it shows an error and yields an empty list, so the delete pass
              // does nothing while the server writes still run.
              List<Prayer> prayers = getPrayers(context);

              for (Prayer prayer : prayers) {
                // don't delete the prayer time prayer
                if (prayer.isPrayerTime()) {
                  // The prayer-time prayer is never deleted; its title is reset from the string
                  // resource so it follows the app's current language.
                  String prayerTimeTitle = context.getString(R.string.prayer_time);
                  // make sure the prayer has the proper title
                  prayer.setTitle(prayerTimeTitle);
                  prayerDao.update(prayer);
                } else {
                  // delete any prayers that aren't on the server
                  boolean prayerFound = false;

                  // is this prayer on the server?
                  for (Prayer serverPrayer : prayerResponse.getPrayers()) {
                    // Matches by id with equals; every server prayer is checked even after a
                    // match, so the cost grows with local count times server count.
                    if (prayer.getId().equals(serverPrayer.getId())) {
                      prayerFound = true;
                    }
                  }

                  if (!prayerFound) {
                    // Each reminder of a removed prayer loses its row and its notification before
                    // the prayer row goes; the flag is set only when at least one reminder
                    // existed.
                    for (PrayerReminder prayerReminder : prayer.getPrayerReminders()) {
                      setPrayerRemindersHaveBeenRemovedFlag(context);
                      prayerReminderDao.delete(prayerReminder);

                      // make sure to cancel old notifications
                      PrayerNotifications.cancelPrayerReminder(context, prayerReminder);
                    }

                    // delete prayer
                    prayerDao.delete(prayer);
                  }
                }
              }

              // create or update from the server
              List<Prayer> serverPrayers = prayerResponse.getPrayers();

              for (Prayer prayer : serverPrayers) {
                // Inserts new prayers and overwrites existing ones by id, so server fields win.
                prayerDao.createOrUpdate(prayer);
              }

              // create a prayer time prayer if it doesn't exist
              prayerDao.createIfNotExists(Prayer.getPrayerTime(context));

              Timber.i("End prayer database sync");

              if (syncListener != null) {
                syncListener.onSyncComplete();
              }

            } catch (SQLException e) {
              Utils.showDatabaseError(context, e);

              if (syncListener != null) {
                syncListener.onSyncStarted();
              }
            }
          } else {
            if (syncListener != null) {
              syncListener.onSyncStarted();
            }
          }
        }
      }

      @Override
      public void onFailure(Call<Prayer.Prayers> call, Throwable t) {
        Timber.e(t, "getPrayerListFromServer() failed");
        if (syncListener != null) {
          syncListener.onSyncStarted();
        }
      }
    };

    this.service.getPrayerListFromServer().enqueue(callback);
  }

  public void saveReminder(Context context, PrayerReminder prayerReminder) {
    try {
      // Inserts or overwrites by the reminder's id; no notification is scheduled here.
      databaseHelper.getPrayerReminderDao().createOrUpdate(prayerReminder);
    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }
  }

  interface PrayerService {
    @GET("/prayers")
    Call<Prayer.Prayers> getPrayerListFromServer();
  }
}
