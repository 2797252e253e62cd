/*
 * Loads confession information from the server, keeping a copy in a JSON cache file and falling
 * back to it when the request doesn't succeed. fetchConfessionInfo reads the cache before sending
 * the request. The callback then does one of three things: writes the fresh body to the cache and
 * delivers it, delivers the cached copy, or reports an error if there is no copy. getInstance
 * creates the store lazily, and the constructor builds the Retrofit service after injection.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.ConfessionInfo;
import com.evnovik.myparish.ui.fragment.ConfessionFragment;
import com.evnovik.myparish.util.Utils;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import timber.log.Timber;

public class ConfessionInfoStore {

    private static ConfessionInfoStore instance;

    interface ConfessionInfoService {
        @GET("/confession_info")
        Call<ConfessionInfo> getConfessionInfoFromServer();
    }

    @Inject Retrofit retrofit;
    private ConfessionInfoService confessionInfoService;

    public static ConfessionInfoStore getInstance() {
        if (instance == null) {
            instance = new ConfessionInfoStore();
        }

        return instance;
    }

    private ConfessionInfoStore() {
        App.instance.getAppComponent().injectConfessionInfoStore(this);
        confessionInfoService = retrofit.create(ConfessionInfoService.class);
    }

    public void fetchConfessionInfo(final Context context,
                                    final ConfessionFragment.ConfessionCallback callback) {
        // The cache is read on the calling thread before the request, so any fallback uses this
        // snapshot even if a later response rewrites the file.
        final ConfessionInfo confessionInfoFromFile =
                Utils.readJsonFile(context, ConfessionInfo.class, "CONFESSION_INFO_CACHE.JSON");

        Callback<ConfessionInfo> confessionCallback = new Callback<ConfessionInfo>() {
            @Override
            public void onResponse(Call<ConfessionInfo> call, Response<ConfessionInfo> response) {
                // Only status 200 updates the cache. Any other status uses the earlier copy, or
                // reports an error with a fixed message if there is none.
                if (response.code() == 200) {
                    ConfessionInfo confessionInfo = response.body();

                    // Write confession info to file
                    Utils.writeJsonFile(context, confessionInfo, "CONFESSION_INFO_CACHE.JSON");

                    callback.onLoaded(confessionInfo);
                } else {
                    if (confessionInfoFromFile != null) {
                        callback.onLoaded(confessionInfoFromFile);
                    } else {
                        callback.onError(new Exception("confessionInfoFromFile was null"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfessionInfo> call, Throwable t) {
                Timber.e(t, "couldn't retrieve ConfessionInfo from server");

                // A transport failure is logged, then handled like a non-200 response, except that
                // the original throwable is passed on when no cached copy exists.
                if (confessionInfoFromFile != null) {
                    callback.onLoaded(confessionInfoFromFile);
                } else {
                    callback.onError(t);
                }
            }
        };

        confessionInfoService.getConfessionInfoFromServer().enqueue(confessionCallback);
    }
}
