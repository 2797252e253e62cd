/*
 * Fetches church dates between two days from the server, sending both bounds as formatted query
 * strings. getInstance creates the store lazily, and the constructor builds the Retrofit service
 * after injection.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.ChurchDates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ChurchDatesStore {

    private static ChurchDatesStore instance;

    public static ChurchDatesStore getInstance() {
        if(instance == null) {
            instance = new ChurchDatesStore();
        }

        return instance;
    }

    @Inject Retrofit retrofit;
    interface ChurchDatesService {
        @GET("/church_dates")
        Call<ChurchDates> getChurchDatesFromServer(@Query("first_date") String firstDateString, @Query("last_date") String lastDateString);
    }

    private ChurchDatesService churchDatesService;

    private ChurchDatesStore() {
        App.instance.getAppComponent().injectChurchDatesStore(this);
        churchDatesService = retrofit.create(ChurchDatesService.class);
    }

    public void getChurchDates(Date firstDate, Date lastDate, Callback<ChurchDates> callback) {
        // Get Church Dates between the two dates
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Dates are formatted as year-month-day in the default time zone with Locale.US, so time
        // of day is dropped. A fresh formatter per call means the formatter, which is not
        // thread-safe, is never shared.
        String firstDateString = isoDateFormat.format(firstDate);
        String lastDateString = isoDateFormat.format(lastDate);
        // The callback receives the parsed ChurchDates asynchronously. BulletinStore treats a null
        // body as having no titles.
        churchDatesService.getChurchDatesFromServer(firstDateString, lastDateString).enqueue(callback);
    }
}
