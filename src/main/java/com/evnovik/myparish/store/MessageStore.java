/*
 * Keeps a local ORMLite copy of church and diocese messages in step with a REST API and serves
 * filtered lists from it. One lazily built store gets its database helper, Retrofit, event bus and
 * preference store by injection, migrates saved sync dates, then creates the HTTP service.
 * syncMessages picks a date window from the per-church sync date and fetches asynchronously. Its
 * callback merges server messages into the table while keeping user flags, records the sync date
 * and posts a sticky update event. A shared-preferences boolean marks that a sync stored a message
 * not seen before.
 */
package com.evnovik.myparish.store;

import android.content.Context;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.evnovik.myparish.App;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.event.MessagesUpdatedEvent;
import com.evnovik.myparish.http.PathDate;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Message;
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener;
import com.evnovik.myparish.util.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import timber.log.Timber;

public class MessageStore {
  private static MessageStore instance;
  private MessageService service;
  /**
   * Key for the new-messages flag in the default shared preferences; the static flag methods use
   * it without building the store.
   */
  private static final String MESSAGE_DATABASE_NEW_MESSAGES_PREF = "MESSAGE_DATABASE_NEW_MESSAGES_PREF";

  /**
   * Injection has to run first: the migration and service creation below both use injected fields,
   * which stay null until the component fills them.
   */
  private MessageStore() {
    App.instance.getAppComponent().injectMessageStore(this);

    preferenceStore.migrateMessageSyncDates();

    this.service = retrofit.create(MessageService.class);
  }

  /**
   * commit writes synchronously, so a hasNewMessages call right after this returns false.
   */
  public static void clearNewMessagesFlag(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(MESSAGE_DATABASE_NEW_MESSAGES_PREF, false)
            .commit();
  }

  /**
   * Defaults to false when the key was never written.
   */
  public static boolean hasNewMessages(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(MESSAGE_DATABASE_NEW_MESSAGES_PREF, false);
  }

  public static MessageStore getInstance() {
    if (instance == null) {
      instance = new MessageStore();
    }

    return instance;
  }

  /**
   * syncMessages sets this when it creates a row with no earlier copy; converting or updating
   * existing rows leaves it alone.
   */
  public static void setNewMessagesFlag(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(MESSAGE_DATABASE_NEW_MESSAGES_PREF, true)
            .commit();
  }

  @Inject
  DatabaseHelper databaseHelper;

  @Inject
  Retrofit retrofit;

  @Inject
  EventBus eventBus;

  @Inject
  PreferenceStore preferenceStore;

  /**
   * Sends only the message, as the JSON body of a POST to /messages; nothing is written to the
   * local table.
   */
  public void createMessage2(Church church, Message message, Callback<ResponseBody> callback) {
    this.service.createMessage(message).enqueue(callback);
  }

  /**
   * Deletes on the server by the message's cross-church messageId; the local row is untouched
   * here.
   */
  public void deleteMessage(Message message, Callback<ResponseBody> callback) {
    this.service.deleteMessageForAll(message.getMessageId()).enqueue(callback);
  }

  /**
   * Returns this church's visible messages, plus its diocese's when it has one, favorites first
   * and then newest publish date first. Rows deleted by the user or on the server are always
   * excluded. On a database error, the error is shown and the empty list built at the start is
   * returned.
   */
  public List<Message> getMessages2(Context context, Church church, boolean onlyPublishedMessages) {
    List<Message> messages = new ArrayList<Message>();

    try {
      QueryBuilder<Message, String> queryBuilder = databaseHelper.getMessageDao().queryBuilder();
      queryBuilder.orderBy("isFavorite", false);
      queryBuilder.orderBy("publishDate", false);

      Where<Message, String> where = queryBuilder.where();

      // With a diocese, the filter is (churchId = id OR dioceseId = diocese) AND not deleted by
      // user AND not deleted on server.
      if (church.getDioceseId() != null) {
        where.and(
                where.or(
                        where.eq("churchId", church.getId()),
                        where.eq("dioceseId", church.getDioceseId())
                ),
                where.eq("wasDeletedByUser", false),
                where.eq("wasDeletedOnServer", false)
        );
      } else {
        // Church has no Diocese
        where.and(
                where.eq("churchId", church.getId()),
                // AND
                where.eq("wasDeletedByUser", false),
                where.eq("wasDeletedOnServer", false)
        );
      }

      // Adds AND publishDate <= now, so scheduled messages stay hidden; e.g. a message dated
      // tomorrow is listed only when onlyPublishedMessages is false.
      if (onlyPublishedMessages) {
        where.and().le("publishDate", new Date());
      }

      messages = where.query();

    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }

    return messages;
  }

  /**
   * Takes the head of the published list, so the favorites-first order applies: a favorite from
   * last week is returned ahead of an unstarred message from today. Returns null when nothing
   * matches or the query failed.
   */
  public Message getLatestMessage(Context context, Church church) {
    List<Message> messages = getMessages2(context, church, true);

    if (messages.size() > 0) {
      return messages.get(0);
    } else {
      return null;
    }
  }

  /**
   * Returns as soon as the request is queued, and the listener hears back from the Retrofit
   * callback. The first sync for a church sends start_date and no updated_since, while later syncs
   * send updated_since and no start_date.
   */
  public void syncMessages(final Context context, final Church church, final OnDatabaseSyncListener syncListener) {
    Date lastSyncDate = preferenceStore.getMessageSyncDate(church);

    // Two calendar months before now, the floor for the date window.
    Calendar twoMonthsAgo = Calendar.getInstance();
    twoMonthsAgo.add(Calendar.MONTH, -2);

    Date startSyncDate = null;

    // On the first sync, the window starts two months back, or at the oldest stored publish date
    // for this church if a row exists. E.g. a row from five months ago widens the window to five
    // months, and one from last week narrows it to a week.
    if (lastSyncDate == null) {
      // we've never synced before. get the earliest message date as the start date.
      startSyncDate = twoMonthsAgo.getTime();

      try {
        Message earliestMessage = databaseHelper.getMessageDao().queryBuilder()
                .orderBy("publishDate", true)
                .where()
                .eq("churchId", church.getId())
                .queryForFirst();

        if (earliestMessage != null) {
          Date earliestMessageDate = earliestMessage.getPublishDate();
          Timber.i("Message sync: startSyncDate = earliest Message publish date of %s", earliestMessageDate);
          startSyncDate = earliestMessageDate;
        }
      } catch (SQLException e) {
        // The error is shown, but the sync still goes ahead with the two-months-ago start.
        Utils.showDatabaseError(context, e);
      }

    } else {
      // we've synced before
      Calendar twoMonthsEarlierCalendar = Calendar.getInstance();
      twoMonthsEarlierCalendar.setTime(lastSyncDate);
      twoMonthsEarlierCalendar.add(Calendar.MONTH, -2);

      // make sure we aren't going back more than 2 months
      if (twoMonthsEarlierCalendar.before(twoMonthsAgo)) {
        lastSyncDate = twoMonthsAgo.getTime();
      }
    }

    Callback<Message.Messages> callback = new Callback<Message.Messages>() {
      @Override
      public void onResponse(Call<Message.Messages> call, Response<Message.Messages> response) {
        if (response.code() == 200) {
          Message.Messages messages = response.body();
          List<Message> serverMessages = messages.getMessages();

          // Holds the store's monitor for the whole merge, so callbacks for different churches
          // write the table one at a time.
          synchronized (MessageStore.this) {
            Timber.i("Start message database sync for church #%d, %s", church.getId(), church.getName());

            try {
              Dao<Message, String> dao = databaseHelper.getMessageDao();

              for (Message serverMessage : serverMessages) {
                // Looks the row up by the server message's database id, which is the table key.
                Message existingMessage = dao.queryForId(serverMessage.getDatabaseId());

                // A diocese message may replace earlier church copies of the same message, so this
                // branch also searches by messageId.
                if (serverMessage.isDioceseMessage()) {
                  // The message provided by the API is a DioceseMessage.
                  if (existingMessage != null) {
                    // DioceseMessage exists, update it with new data while retaining user-set flags.
                    serverMessage.setIsFavorite(existingMessage.isFavorite());
                    serverMessage.setWasRepliedTo(existingMessage.wasRepliedTo());
                    serverMessage.setWasDeletedByUser(existingMessage.wasDeletedByUser());

                    dao.update(serverMessage);
                    Timber.d("updated Diocese Message: %s", serverMessage);

                  } else {
                    // DioceseMessage does not exist, we need to convert any matching ChurchMessages.
                    // List all existing Messages with the same cross-church ID.
                    List<Message> sameChurchMessages = dao.queryBuilder().where().eq("messageId", serverMessage.getMessageId()).query();

                    if (sameChurchMessages != null && !sameChurchMessages.isEmpty()) {
                      // At least one church message exists. Gather their flags then delete them.
                      Boolean isFavorite = false;
                      Boolean wasRepliedTo = false;
                      Boolean wasDeletedByUser = false;

                      // Flags are OR-ed across copies: if one copy is a favorite and another was
                      // deleted by the user, the single diocese row is both a favorite and
                      // deleted.
                      for (Message sameChurchMessage : sameChurchMessages) {
                        isFavorite = isFavorite || sameChurchMessage.isFavorite();
                        wasRepliedTo = wasRepliedTo || sameChurchMessage.wasRepliedTo();
                        wasDeletedByUser = wasDeletedByUser || sameChurchMessage.wasDeletedByUser();
                      }

                      serverMessage.setIsFavorite(isFavorite);
                      serverMessage.setWasRepliedTo(wasRepliedTo);
                      serverMessage.setWasDeletedByUser(wasDeletedByUser);

                      // delete all existing church-specific messages
                      for (Message sameChurchMessage : sameChurchMessages) {
                        dao.delete(sameChurchMessage);
                      }

                      // save the new diocesan message
                      dao.create(serverMessage);
                      Timber.d("converted multiple Church Messages into a single Diocese Message: %s", serverMessage);

                    } else {
                      // no conflicts exist with church-specific messages, so simply save the new message
                      dao.create(serverMessage);
                      Timber.d("created Diocese Message: %s", serverMessage);
                      MessageStore.setNewMessagesFlag(context);
                    }
                  }

                } else {
                  // Church messages match only by database id; no messageId search happens in this
                  // branch.
                  if (existingMessage == null) {
                    // Message does not exist in database yet
                    dao.create(serverMessage);
                    Timber.d("created Church Message: %s", serverMessage);
                    MessageStore.setNewMessagesFlag(context);
                  } else {
                    // Message exists in database. Overwrite it but keep the user-set flags
                    serverMessage.setIsFavorite(existingMessage.isFavorite());
                    serverMessage.setWasRepliedTo(existingMessage.wasRepliedTo());
                    serverMessage.setWasDeletedByUser(existingMessage.wasDeletedByUser());

                    dao.update(serverMessage);
                    Timber.d("updated Church Message: %s", serverMessage);
                  }
                }
              }


              // Reached only when every write succeeded; after an SQLException the saved date
              // stays put, so the next sync asks for the same window again.
              preferenceStore.setMessageSyncDate(church, new Date());
              Timber.i("End message database sync for church #%d, %s", church.getId(), church.getName());

              if (!serverMessages.isEmpty()) {
                // Sticky, so a subscriber that registers later still receives the last update;
                // skipped when the server returned no messages.
                eventBus.postSticky(new MessagesUpdatedEvent());
              }

              if (syncListener != null) {
                syncListener.onSyncComplete();
              }

            } catch (SQLException e) {
              // This failure path and the two below call onSyncStarted, never onSyncComplete.
              Utils.showDatabaseError(context, e);

              if (syncListener != null) {
                syncListener.onSyncStarted();
              }
            }
          }
        } else {
          // Any status other than 200 leaves the table and the sync date untouched.
          if (syncListener != null) {
            syncListener.onSyncStarted();
          }
        }
      }

      @Override
      public void onFailure(Call<Message.Messages> call, Throwable t) {
        Timber.e(t, "getMessageListFromServer() failed");
        if (syncListener != null) {
          syncListener.onSyncStarted();
        }
      }
    };

    // count -1 is sent as given, and end_date, type, page and not_deleted are null; Retrofit
    // leaves null query parameters out of the URL.
    service.getMessageListFromServer(church.getId(),
                    // updated_since: null if this is the first sync
                    lastSyncDate == null ? null : new PathDate(lastSyncDate),
                    // start_date: only set on the first sync
                    startSyncDate != null ? new PathDate(startSyncDate) : null,
                    // end_date
                    null,
                    // type
                    null,
                    // count
                    -1,
                    // page
                    null,
                    // not_deleted
                    null
            )
            .enqueue(callback);
  }

  public void saveMessage(Context context, Message message) {
    try {
      // createOrUpdate inserts or overwrites by the row's id, replacing stored flags with those on
      // message.
      databaseHelper.getMessageDao().createOrUpdate(message);
    } catch (SQLException e) {
      Utils.showDatabaseError(context, e);
    }
  }

  /**
   * Each leading slash makes the path resolve from the host root of the injected Retrofit's base
   * URL.
   */
  interface MessageService {
    @GET("/messages")
    Call<Message.Messages> getMessageListFromServer(
            @Query("church_id") Integer churchId,
            @Query("updated_since") PathDate lastSyncDate,
            @Query("start_date") PathDate startSyncDate,
            @Query("end_date") PathDate endSyncDate,
            @Query("type") String type,
            @Query("count") Integer count,
            @Query("page") Integer page,
            @Query("not_deleted") Boolean notDeleted
    );

    @Headers({"Content-Type: application/json"})
    @POST("/messages")
    Call<ResponseBody> createMessage(
            @Body Message message
    );

    /**
     * messageId fills the path segment, e.g. 42 gives DELETE /messages/42.
     */
    @DELETE("/messages/{messageId}")
    Call<ResponseBody> deleteMessageForAll(
            @Path("messageId") int messageId
    );
  }
}
