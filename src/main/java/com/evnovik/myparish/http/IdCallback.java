/*
 * Retrofit 1 callback that carries a request id and ignores both outcomes unless a subclass
 * overrides success or failure.
 */
package com.evnovik.myparish.http;

import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IdCallback<T> implements Callback<T> {
    private UUID requestId;

    public IdCallback() {
        // Each instance gets its own random UUID unless setId replaces it.
        this.requestId = UUID.randomUUID();
    }

    public UUID getId() {
        return requestId;
    }

    public void setId(UUID id) {
        requestId = id;
    }

    @Override
    public void success(T t, Response response) {

    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
