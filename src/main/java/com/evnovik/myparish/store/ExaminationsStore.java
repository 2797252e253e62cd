/*
 * Loads the examination list from the server while keeping the user's marked flags, which are held
 * in a local JSON cache. The cache is read on the calling thread before the request is enqueued.
 * On a 200 response, the server's details take the cached marks by id, and the merged result is
 * cached and delivered. Any failure falls back to the cached copy, or reports an error when there
 * is none.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Examinations;
import com.evnovik.myparish.ui.fragment.ConfessionFragment;
import com.evnovik.myparish.util.Utils;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import timber.log.Timber;

public class ExaminationsStore {

    private static ExaminationsStore instance;
    @Inject
    Retrofit retrofit;
    private ExaminationsService examinationsService;

    private ExaminationsStore() {
        App.instance.getAppComponent().injectExaminationsStore(this);
        examinationsService = retrofit.create(ExaminationsService.class);
    }

    public static ExaminationsStore getInstance() {
        if (instance == null) {
            instance = new ExaminationsStore();
        }
        return instance;
    }

    public void loadExaminations(final Context context, final ConfessionFragment.ExaminationsCallback callback) {
        // Read before enqueueing, so the callback works with the cache as it was when loading
        // started.
        final Examinations examinationsFromFile = Utils.readJsonFile(context, Examinations.class, "EXAMINATIONS_CACHE.JSON");

        Callback<Examinations> retrofitCallback = new Callback<Examinations>() {
            @Override
            public void onResponse(Call<Examinations> call, Response<Examinations> response) {
                if (response.code() == 200) {
                    Examinations serverExaminations = response.body();

                    // With no cache, the server data is delivered but not written to the cache by
                    // this path.
                    if (examinationsFromFile == null) {
                        callback.onLoaded(serverExaminations);
                    } else {

                        // update server examinations marked value with cached values
                        for (Examinations.Examination.Details.Detail detailFromServer : serverExaminations.getExaminationDetailList()) {
                            for (Examinations.Examination.Details.Detail detailFromFile : examinationsFromFile.getExaminationDetailList()) {
                                if (detailFromServer.getId().equals(detailFromFile.getId())) {
                                    detailFromServer.setMarked(detailFromFile.getMarked());
                                }
                            }
                        }

                        ExaminationsStore.this.cacheExaminations(context, serverExaminations);
                        callback.onLoaded(serverExaminations);
                    }
                } else {
                    // Non-200 responses and network failures both prefer the cached copy, and
                    // report an error only when no cache was read.
                    if (examinationsFromFile == null) {
                        callback.onError(new Exception("examinationsFromFile was null"));
                    } else {
                        callback.onLoaded(examinationsFromFile);
                    }
                }
            }

            @Override
            public void onFailure(Call<Examinations> call, Throwable t) {
                Timber.e(t, "couldn't retrieve Examinations from server");
                if (examinationsFromFile == null) {
                    callback.onError(t);
                } else {
                    callback.onLoaded(examinationsFromFile);
                }
            }
        };

        Call<Examinations> call = examinationsService.getExaminationsFromServer();
        call.enqueue(retrofitCallback);
    }

    /**
     * Overwrites the whole cache file with the given object; called after a merge, and public so
     * other callers can use it.
     */
    public void cacheExaminations(Context context, Examinations examinations) {
        Utils.writeJsonFile(context, examinations, "EXAMINATIONS_CACHE.JSON");
    }

    interface ExaminationsService {
        @GET("/examinations")
        Call<Examinations> getExaminationsFromServer();
    }

    public interface OnGetExaminationsListener {

    }
}
