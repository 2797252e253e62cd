/*
 * Keeps one lazily built store that gets Retrofit by injection and then creates the response
 * service from it, so injection has to finish before create runs. sendResponse queues an
 * asynchronous POST of one message response to /responses with an explicit JSON content type. It
 * returns the raw response body, or a failure, to the caller's callback.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.MessageResponse;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class MessageResponseStore {
  private static MessageResponseStore instance;
  private MessageResponseService service;

  @Inject
  Retrofit retrofit;

  private MessageResponseStore() {
    App.instance.getAppComponent().injectMessageResponseStore(this);

    this.service = retrofit.create(MessageResponseService.class);
  }

  public static MessageResponseStore getInstance() {
    if (instance == null) {
      instance = new MessageResponseStore();
    }

    return instance;
  }

  /**
   * Nothing is stored locally; the caller learns the outcome only through the callback.
   */
  public void sendResponse(MessageResponse messageResponse, Callback<ResponseBody> callback) {
    this.service.sendMessageResponseToServer(messageResponse).enqueue(callback);
  }

  interface MessageResponseService {
    @Headers({"Content-Type: application/json"})
    @POST("/responses")
    Call<ResponseBody> sendMessageResponseToServer(
            @Body MessageResponse messageResponse
    );
  }
}
