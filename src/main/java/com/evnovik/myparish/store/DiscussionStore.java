/*
 * Bridges discussions between the local ORMLite table, reached through the inherited BaseStore
 * helpers, and the REST API. saveDiscussion carries over the stored last-read date, and
 * updateLastReadDate stamps that date directly in the database. The remaining methods build
 * Retrofit calls and enqueue them, leaving success and failure handling to the caller's Callback.
 * The constructor asks the app component for Retrofit before creating the service proxy, which
 * every network method relies on.
 */
package com.evnovik.myparish.store;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Comment;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.NewDiscussion;
import com.evnovik.myparish.model.Report;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import timber.log.Timber;

@Singleton
public class DiscussionStore extends BaseStore<Discussion, Integer> {

    @Inject
    Retrofit retrofit;
    private DiscussionService discussionService;

    @Inject
    public DiscussionStore() {
        App.instance.getAppComponent().injectDiscussionStore(this);
        discussionService = retrofit.create(DiscussionService.class);
    }

    /**
     * Before the write, the stored row's lastReadOn is copied onto the incoming object, so a save
     * never replaces the local read date with whatever the incoming object holds. A discussion not
     * yet stored keeps its own value.
     */
    public Dao.CreateOrUpdateStatus saveDiscussion(Discussion discussion) throws SQLException {
        Discussion storedDiscussion = getById(discussion.getId());
        if(storedDiscussion != null)
            discussion.setLastReadOn(storedDiscussion.getLastReadOn());

        return super.createOrUpdate2(discussion);
    }

    public void getDiscussion2(int discussionId, Callback<Discussion> callback) {
        Call<Discussion> call = discussionService.getDiscussion(discussionId);
        call.enqueue(callback);
    }

    /**
     * Requests one page, newest first by creation date; for example, limit 20 with offset 40 asks
     * for the third page of 20. Every value is sent as a string in the query map.
     */
    public void getDiscussions2(int groupId, int limit, int offset, final Callback<GSONDTO<Discussion>> callback) {
        Map<String, String> options = new HashMap<>();
        options.put("group_id", "" + groupId);
        options.put("sort_by", "created_at");
        options.put("sort_dir", "desc");
        options.put("limit", "" + limit);
        options.put("offset", "" + offset);

        Call<GSONDTO<Discussion>> call = discussionService.getDiscussions(options);
        call.enqueue(callback);
    }

    public void postDiscussionReply(Discussion discussion, Comment comment, Callback<Comment> callback) {
        // The discussion id goes in the path and the Comment is sent as the JSON body.
        Call<Comment> call = discussionService.postDiscussionReplyToServer(discussion.getId(), comment);
        call.enqueue(callback);
    }

    public void postNewDiscussion(NewDiscussion newDiscussion, Callback<Discussion> callback) {
        Call<Discussion> call = discussionService.postNewDiscussionToServer(newDiscussion);
        call.enqueue(callback);
    }

    public void reportDiscussion(Discussion discussion, Church church, Group group, Callback<ResponseBody> callback) {
        // The report body holds only the church and group ids; the path identifies the discussion.
        Report report = new Report(church.getId(), group.getId());
        Call<ResponseBody> call = discussionService.reportDiscussionToServer(discussion.getId(), report);
        call.enqueue(callback);
    }

    /**
     * Issues a single UPDATE setting lastReadOn to the current time WHERE id equals discussionId,
     * without loading the row. Returns the number of rows changed: 0 when no row matches, and also
     * 0 when the update throws, since the exception is only logged.
     */
    public int updateLastReadDate(int discussionId) {
        int numRowsChanged = 0;

        try {
            UpdateBuilder<Discussion, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("id", discussionId);
            updateBuilder.updateColumnValue("lastReadOn", new Date());
            numRowsChanged = updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "Unable to update last read date for discussion #%d", discussionId);
        }

        return numRowsChanged;
    }

    /**
     * Each POST declares a JSON content type; the GETs take either an id in the path or filters as
     * a query map.
     */
    interface DiscussionService {
        @GET("/discussions/{discussion_id}")
        Call<Discussion> getDiscussion(@Path("discussion_id") int discussionId);

        @GET("/discussions")
        Call<GSONDTO<Discussion>> getDiscussions(@QueryMap Map<String, String> options);

        @Headers("Content-Type: application/json")
        @POST("/discussions")
        Call<Discussion> postNewDiscussionToServer(@Body NewDiscussion newDiscussion);

        @Headers("Content-Type: application/json")
        @POST("/discussions/{discussion_id}/replies")
        Call<Comment> postDiscussionReplyToServer(@Path("discussion_id") int id, @Body Comment comment);

        @Headers("Content-Type: application/json")
        @POST("/discussions/{discussion_id}/report")
        Call<ResponseBody> reportDiscussionToServer(@Path("discussion_id") int id, @Body Report report);
    }
}
