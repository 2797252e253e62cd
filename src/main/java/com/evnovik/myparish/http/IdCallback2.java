/*
 * Retrofit 2 version of the tagged callback: it holds a random UUID per instance that setId can
 * replace, and its onResponse and onFailure do nothing until a subclass overrides them.
 */
package com.evnovik.myparish.http;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdCallback2<T> implements Callback<T> {
    private UUID requestId;

    public IdCallback2() {
        this.requestId = UUID.randomUUID();
    }

    public UUID getId() {
        return requestId;
    }

    public void setId(UUID id) {
        requestId = id;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {

    }
}
