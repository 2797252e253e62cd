/*
 * Keeps one lazily built store whose constructor asks the app component to inject a Retrofit
 * instance and then creates the category service from it, so injection has to finish before create
 * runs. loadMessageCategories queues an asynchronous GET of one church's message categories and
 * passes the parsed result or failure to the caller's callback.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.MessageCategory;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class MessageCategoryStore {
  private static MessageCategoryStore instance;
  private MessageCategoryService service;

  @Inject
  Retrofit retrofit;

  private MessageCategoryStore() {
    App.instance.getAppComponent().injectMessageCategoryStore(this);

    this.service = retrofit.create(MessageCategoryService.class);
  }

  public static MessageCategoryStore getInstance() {
    if (instance == null) {
      instance = new MessageCategoryStore();
    }

    return instance;
  }

  public void loadMessageCategories(Church church, Callback<MessageCategory.MessageCategories> callback) {
    // church must not be null; its id fills the {church_id} path segment, e.g. id 7 gives
    // /churches/7/messagecategories.
    this.service.getMessageCategories(church.getId()).enqueue(callback);
  }

  interface MessageCategoryService {
    @GET("/churches/{church_id}/messagecategories")
    Call<MessageCategory.MessageCategories> getMessageCategories(
            @Path("church_id") Integer churchId
    );
  }
}
