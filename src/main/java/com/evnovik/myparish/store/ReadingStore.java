/*
 * Saves, lists, checks and deletes Reading rows through the reading DAO of the injected
 * DatabaseHelper, through one lazily created shared instance. Each method catches SQLException and
 * reports it with Utils.showDatabaseError on the given context instead of throwing. It then falls
 * back to an empty list, false, or no effect.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.evnovik.myparish.App;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.model.Reading;
import com.evnovik.myparish.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ReadingStore {

    private static ReadingStore instance;

    @Inject
    DatabaseHelper databaseHelper;

    private ReadingStore() {
        // Fills databaseHelper through the app component before any method can use it.
        App.instance.getAppComponent().injectReadingStore(this);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ReadingStore getInstance() {
        if (instance == null) {
            instance = new ReadingStore();
        }
        return instance;
    }

    public void deleteReading(Context context, Reading reading) {
        try {
            databaseHelper.getReadingDao().delete(reading);
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }
    }

    public List<Reading> getReadings(Context context) {
        List<Reading> readings = new ArrayList<>();
        try {
            // Rows come back ordered by the publishDate column, with true as the ordering flag.
            readings = databaseHelper.getReadingDao().queryBuilder()
                    .orderBy("publishDate", true)
                    .query();
        } catch (SQLException e) {
            // On error the list stays the empty ArrayList created above.
            Utils.showDatabaseError(context, e);
        }
        return readings;
    }

    public boolean isSaved(Context context, Reading reading) {
        boolean isSaved = false;
        try {
            // A null reading returns false without a query. The reading's link serves as the id,
            // so a reading counts as saved once a row with that link exists.
            if (reading != null && databaseHelper.getReadingDao().idExists(reading.getLink())) {
                isSaved = true;
            }
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }
        return isSaved;
    }

    public void saveReading(Context context, Reading reading) {
        try {
            databaseHelper.getReadingDao().createOrUpdate(reading);
        } catch (SQLException e) {
            Utils.showDatabaseError(context, e);
        }
    }


}
