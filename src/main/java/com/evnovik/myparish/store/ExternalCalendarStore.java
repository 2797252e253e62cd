/*
 * Fetches the external calendars configured for a church and passes them to a CalendarFragment
 * callback. The constructor asks the app component to inject Retrofit before building the service
 * proxy. The request is asynchronous and always sends limit -1.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.ExternalCalendar;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.ui.fragment.CalendarFragment;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Singleton
public class ExternalCalendarStore {
    
    @Inject
    Retrofit retrofit;
    private Service service;

    @Inject
    public ExternalCalendarStore() {
        App.instance.getAppComponent().injectExternalCalendarStore(this);
        service = retrofit.create(Service.class);
    }

    public void loadExternalCalendars(Church church, final CalendarFragment.CustomCallback callback) {
        Callback<GSONDTO<ExternalCalendar>> call = new Callback<GSONDTO<ExternalCalendar>>() {
            @Override
            public void onResponse(Call<GSONDTO<ExternalCalendar>> call, Response<GSONDTO<ExternalCalendar>> response) {
                // Only 200 counts as success, and the raw Response is passed along with the items.
                // Any other status calls onError with null, so the callback cannot count on a
                // Throwable being present.
                if (response.code() == 200) {
                    GSONDTO<ExternalCalendar> list = response.body();
                    callback.onSuccess(list.items, response);
                } else {
                    callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call<GSONDTO<ExternalCalendar>> call, Throwable t) {
                callback.onError(t);
            }
        };

        // The variable named call is the callback; the request is created and enqueued in one
        // step.
        service.getExternalCalendarListFromServer(church.getId(), -1).enqueue(call);
    }

    interface Service {
        @GET("/churches/{church_id}/calendars")
        Call<GSONDTO<ExternalCalendar>> getExternalCalendarListFromServer(@Path("church_id") int churchId, @Query("limit") Integer limit);
    }
}
