/*
 * Loads a church's homilies from the server and falls back to a JSON cache file when the request
 * does not succeed. A lazily created single instance holds a Retrofit service built after the app
 * component injects the retrofit field. Successful responses are sorted newest first and written
 * to one cache file shared by all churches, and that file is used as a fallback only when its
 * first homily belongs to the requested church. Results go to HomiliesFragment.Callback, where a
 * null Response marks data that came from the cache.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Homilies;
import com.evnovik.myparish.ui.fragment.HomiliesFragment;
import com.evnovik.myparish.util.Utils;

import java.util.Collections;
import java.util.Comparator;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

import timber.log.Timber;

public class HomiliesStore {

    static interface HomiliesService {
        @GET("/churches/{church_id}/homilies") Call<Homilies> getHomiliesFromServer(@Path("church_id") Integer id);
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HomiliesStore instance;

    @Inject
    Retrofit retrofit;

    private HomiliesService service;

    public static HomiliesStore getInstance() {
        if (instance == null) {
            instance = new HomiliesStore();
        }

        return instance;
    }

    /**
     * Private so instances come only from getInstance; injection must precede retrofit.create,
     * which reads the injected field.
     */
    private HomiliesStore () {
        App.instance.getAppComponent().injectHomiliesStore(this);

        this.service = retrofit.create(HomiliesService.class);
    }

    public void loadHomilies(final Context context, final Church church, final HomiliesFragment.Callback callback) {
        Callback<Homilies> homiliesCallback = new Callback<Homilies>() {
            @Override
            public void onResponse(Call<Homilies> call, Response<Homilies> response) {
                // Only status 200 is treated as success; any other status drops to the cache
                // branch.
                if (response.code() == 200) {
                    Homilies homilies = response.body();

                    // Sort by newest first
                    Collections.sort(homilies.getHomilies(), new Comparator<Homilies.Homily>() {
                        @Override
                        public int compare(Homilies.Homily o1, Homilies.Homily o2) {
                            // Comparing o2 to o1 reverses the natural order: with h1 published
                            // earlier than h2, compare(h1, h2) is positive, so h2 comes first.
                            return o2.getPublishedDate().compareTo(o1.getPublishedDate());
                        }
                    });

                    // Overwrites the single cache file on every success, so it holds the most
                    // recently loaded church's homilies.
                    Utils.writeJsonFile(context, homilies, "HOMILIES_CACHE.JSON");

                    callback.onSuccess(homilies, response);

                } else {
                    Homilies homilies = Utils.readJsonFile(context, Homilies.class, "HOMILIES_CACHE.JSON");
                    Timber.e("couldn't retrieve Homilies from server");

                    // The cache may belong to another church, so the first homily's church id is
                    // compared; a missing file, an empty list or another church all end in
                    // onFailure, here with a null Throwable.
                    if (homilies != null && Utils.isNotEmpty(homilies.getHomilies()) &&
                            homilies.getHomilies().get(0).getChurchId().equals(church.getId())) {
                        callback.onSuccess(homilies, null);
                    } else {
                        Timber.w("Cache file is for another church");
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Homilies> call, Throwable t) {
                // Same fallback as a non-200 status, except that the transport error is logged and
                // passed to onFailure when the cache can't be used.
                Homilies homilies = Utils.readJsonFile(context, Homilies.class, "HOMILIES_CACHE.JSON");
                Timber.e(t, "couldn't retrieve Homilies from server");

                if (homilies != null && Utils.isNotEmpty(homilies.getHomilies()) &&
                        homilies.getHomilies().get(0).getChurchId().equals(church.getId())) {
                    callback.onSuccess(homilies, null);
                } else {
                    Timber.w("Cache file is for another church");
                    callback.onFailure(t);
                }
            }
        };

        service.getHomiliesFromServer(church.getId()).enqueue(homiliesCallback);
    }
}
