/*
 * Loads a church's recent bulletins from the server and adds church date titles before handing
 * them to a BulletinsFragment callback. fetchBulletins requests up to six bulletins, newest first,
 * and drops those whose publish time is still ahead. It then passes the list through
 * deliverBulletins to attachChurchDateTitles. That method asks ChurchDatesStore for the dates
 * spanning the list and copies each matching title onto its bulletin. getInstance creates the
 * store lazily, and the constructor builds the Retrofit service after injection.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.App;
import com.evnovik.myparish.http.PathDate;
import com.evnovik.myparish.model.Bulletin;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.ChurchDates;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.ui.fragment.BulletinsFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import timber.log.Timber;

public class BulletinStore {

    interface BulletinService {

        @GET("/churches/{church_id}/bulletins")
        Call<GSONDTO<Bulletin>> getBulletinsFromServer(
                @Path("church_id") Integer church_id,
                @Query("sort_by") String sort_by,
                @Query("sort_dir") String sort_dir,
                @Query("limit") Integer limit,
                @Query("start_date") PathDate before_date);
    }

    private BulletinService bulletinService;

    private static BulletinStore instance;

    @Inject Retrofit retrofit;

    /**
     * Created on the first call and reused afterwards.
     */
    public static BulletinStore getInstance() {
        if (instance == null) {
            instance = new BulletinStore();
        }

        return instance;
    }

    private BulletinStore() {
        // Injection must come before create, since the retrofit field is null until the component
        // sets it.
        App.instance.getAppComponent().injectBulletinStore(this);
        bulletinService = retrofit.create(BulletinService.class);
    }

    static void deliverBulletins(BulletinStore store, List<Bulletin> bulletins,
                                 BulletinsFragment.Callback callback) {
        store.attachChurchDateTitles(bulletins, callback);
    }

    public void fetchBulletins(final Church church, final BulletinsFragment.Callback callback) {
        // start_date is sent as the epoch instant, not the current time.
        PathDate beforeDate = new PathDate(new Date(0));
        // Get only the first 6 results
        int limit = 6;
        retrofit2.Callback<GSONDTO<Bulletin>> bulletinCallback = new retrofit2.Callback<GSONDTO<Bulletin>>() {
            @Override
            public void onResponse(Call<GSONDTO<Bulletin>> call, Response<GSONDTO<Bulletin>> response) {
                // Only status 200 counts as success. Any other code calls onError with a null
                // throwable, while a transport failure passes its own throwable.
                if (response.code() == 200) {
                    GSONDTO<Bulletin> bulletins = response.body();

                    // Don't show bulletins that aren't supposed to be shown yet
                    ListIterator<Bulletin> bulletinIterator = bulletins.items.listIterator();
                    while (bulletinIterator.hasNext()) {
                        Bulletin bulletin = bulletinIterator.next();
                        Date publishOn = bulletin.getPublishOn();
                        // A bulletin with no publish time is kept. One whose publish time is after
                        // now is removed in place through the iterator, which avoids a concurrent
                        // modification error on the list.
                        if (publishOn != null && publishOn.compareTo(new Date()) > 0) {
                            bulletinIterator.remove();
                        }
                    }

                    deliverBulletins(BulletinStore.this, bulletins.items, callback);
                } else {
                    callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call<GSONDTO<Bulletin>> call, Throwable t) {
                callback.onError(t);
            }
        };

        bulletinService.getBulletinsFromServer(church.getId(), "date", "desc", limit, beforeDate).enqueue(
                bulletinCallback);
    }

    private void attachChurchDateTitles(final List<Bulletin> bulletins,
                                        final BulletinsFragment.Callback callback) {
        // A null or empty list, for example when every bulletin was still unpublished, skips the
        // church dates request and succeeds with a null response.
        if (bulletins != null && bulletins.size() > 0) {
            // The list arrives newest first, so the last element gives the earlier bound and the
            // first element the later one. With three bulletins, the range runs from the third's
            // date to the first's.
            ChurchDatesStore.getInstance().getChurchDates(bulletins.get(bulletins.size() - 1).getDate(), bulletins.get(0).getDate(), new Callback<ChurchDates>() {
                @Override
                public void onResponse(Call<ChurchDates> call, Response<ChurchDates> response) {
                    ChurchDates churchDates = response.body();
                    // A missing body still counts as success: the bulletins are delivered without
                    // titles.
                    if (churchDates == null) {
                        callback.onSuccess(bulletins, response);
                        return;
                    }

                    // Loop through bulletins and church church dates. Where they match on the day of the year, attach the church date title.
                    for (Bulletin bulletin : bulletins) {
                        for (ChurchDates.ChurchDate churchDate : churchDates.getChurchDates()) {
                            Calendar bulletinCalendar = Calendar.getInstance();
                            Calendar churchDateCalendar = Calendar.getInstance();
                            bulletinCalendar.setTime(bulletin.getDate());
                            churchDateCalendar.setTime(churchDate.getDate());

                            // Dates match on year and day of year in the default time zone,
                            // ignoring time of day. If several church dates fall on a bulletin's
                            // day, the last one in the list sets the title.
                            if (bulletinCalendar.get(Calendar.YEAR) == churchDateCalendar.get(Calendar.YEAR) && bulletinCalendar.get(Calendar.DAY_OF_YEAR) == churchDateCalendar.get(Calendar.DAY_OF_YEAR)) {
                                bulletin.setDateTitle(churchDate.getTitle());
                            }
                        }
                    }

                    callback.onSuccess(bulletins, response);
                }

                @Override
                public void onFailure(Call<ChurchDates> call, Throwable t) {
                    // A failed title lookup is not an error for the caller. The bulletins are
                    // still delivered, untitled, with a null response.
                    Timber.e(t, "getChurchDates() failed");
                    callback.onSuccess(bulletins, null);
                }
            });
        } else {
            callback.onSuccess(bulletins, null);
        }
    }
}
