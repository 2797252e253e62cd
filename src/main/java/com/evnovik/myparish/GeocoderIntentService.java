/*
 * Geocodes an address query sent in an Intent on the IntentService worker thread and reports the
 * outcome on the injected EventBus. A match posts Event.Success with the first address; an empty
 * result or an I/O error posts Event.Failure, while a missing query posts nothing.
 */
package com.evnovik.myparish;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class GeocoderIntentService extends IntentService
{
    @Inject
    EventBus eventBus;
    
    public GeocoderIntentService() {
        super(GeocoderIntentService.class.getSimpleName());
        // The EventBus is injected during construction, so App.instance and its component must
        // exist before the service is created.
        App.instance.getAppComponent().injectGeocoderIntentService(this);
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        final String stringExtra = intent.getStringExtra("EXTRA_ADDRESS_QUERY");
        if (stringExtra == null) {
            return;
        }
        List<Address> fromLocationName;
        try {
            // Asks for at most one match, in the device's default locale.
            fromLocationName = new Geocoder(this, Locale.getDefault()).getFromLocationName(stringExtra, 1);
        }
        catch (IOException ex) {
            Timber.d(ex, "Geocoding service not available: network or other I/O problems");
            // An I/O failure is folded into the no-match path below, so it also ends in
            // Event.Failure.
            fromLocationName = null;
        }
        if (fromLocationName != null && !fromLocationName.isEmpty()) {
            Timber.d("Address found");
            this.eventBus.post(new Event.Success(fromLocationName.get(0)));
            return;
        }
        Timber.e("No Address found");
        this.eventBus.post(new Event.Failure());
    }
    
    public static class Event
    {
        public static class Failure
        {
        }
        
        public static class Success
        {
            public Address address;
            
            Success(final Address address) {
                this.address = address;
            }
        }
    }
}
