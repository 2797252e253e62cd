/*
 * Fetches resource categories over Retrofit, drops nameless ones, caches the result in a JSON file
 * and hands it to a listener. The cached list is read synchronously before the request is
 * enqueued. If the response is unsuccessful or the call fails, that cached copy goes to onSuccess,
 * and onFailure2 runs only when there is no cache. A successful fetch overwrites the cache, so a
 * later failure returns the latest filtered list.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evnovik.myparish.App;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.model.ResourceCategory;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;

import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ResourceCategoryStore {

    private static ResourceCategoryStore instance;

    @Inject
    Retrofit retrofit;

    /**
     * Built from the injected retrofit in the constructor and reused for every fetch.
     */
    private ResourceCategoryService service;

    /**
     * retrofit is read right after the injection, so it must be set by then or the next line throws.
     */
    private ResourceCategoryStore() {
        App.instance.getAppComponent().injectResourceCategoryStore(this);
        service = retrofit.create(ResourceCategoryService.class);
    }

    public static ResourceCategoryStore getInstance() {
        if (instance == null) {
            instance = new ResourceCategoryStore();
        }
        return instance;
    }

    public void fetchResourceCategories(final Context context, final OnGetResourceCategoriesListener listener) {

        // Read before the request so a fallback exists when the call fails; the null checks below
        // treat null as no cache.
        final List<ResourceCategory> resourceCategories = (List<ResourceCategory>) Utils.readJsonFileWithType(context, new TypeToken<List<ResourceCategory>>() {}.getType(), "RESOURCE_CATEGORY_CACHE.JSON");

        Callback callback = new Callback<GSONDTO<ResourceCategory>>() {
            @Override
            public void onResponse(Call<GSONDTO<ResourceCategory>> call, Response<GSONDTO<ResourceCategory>> response) {
                if (response.isSuccessful()) {
                    GSONDTO<ResourceCategory> result = response.body();

                    // A ListIterator is used so categories can be removed while iterating without
                    // a ConcurrentModificationException.
                    ListIterator<ResourceCategory> resourceCategoryListIterator = result.items.listIterator();

                    while (resourceCategoryListIterator.hasNext()) {
                        ResourceCategory category = resourceCategoryListIterator.next();
                        // Categories for which Strings.isEmpty holds on the name are dropped.
                        if (Strings.isEmpty(category.getName())) {
                            resourceCategoryListIterator.remove();
                        }
                    }

                    // Writes the filtered list under the same file name read above, so the next
                    // fetch's fallback sees it.
                    Utils.writeJsonFileWithType(context, result.items, new TypeToken<List<ResourceCategory>>() {}.getType(), "RESOURCE_CATEGORY_CACHE.JSON");

                    listener.onSuccess(result.items);
                } else {
                    // Success is false
                    if (resourceCategories != null) {
                        listener.onSuccess(resourceCategories);
                    } else {
                        // A null throwable signals an unsuccessful HTTP response rather than a
                        // network failure.
                        listener.onFailure2(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<GSONDTO<ResourceCategory>> call, Throwable t) {
                if (resourceCategories != null) {
                    listener.onSuccess(resourceCategories);
                } else {
                    listener.onFailure2(t);
                }
            }
        };

        // Sends limit=-1 as the query parameter, and the callback runs when the response or
        // failure arrives.
        Call<GSONDTO<ResourceCategory>> call = service.getResourceCategoriesFromServer(-1);
        call.enqueue(callback);

    }

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root of the base URL.
     */
    interface ResourceCategoryService {
        @GET("/resources/categories")
        Call<GSONDTO<ResourceCategory>> getResourceCategoriesFromServer(@Query("limit") Integer limit);
    }

    /**
     * onSuccess receives either the fresh filtered list or the cached one; onFailure2 receives a
     * throwable or null.
     */
    public interface OnGetResourceCategoriesListener {
        void onSuccess(List<ResourceCategory> resources);

        void onFailure2(Throwable throwable);
    }

}
