/*
 * Posts comment replies and comment reports to the server and, through BaseStore, reads Comment
 * rows from the local database. Because CommentStore directly extends BaseStore<Comment, Integer>,
 * the BaseStore constructor finds Comment as the model class from the generic superclass. The
 * constructor injects fields before creating the Retrofit service. Each request method enqueues
 * its call, so the caller's callback receives the result.
 */
package com.evnovik.myparish.store;

import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Comment;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.Report;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * A repository for {@link Comment} objects.
 */
@SuppressWarnings("unused")
@Singleton
public class CommentStore extends BaseStore<Comment, Integer> {
    interface CommentService {

        @POST("/comments/{comment_id}/report")
        @Headers("Content-Type: application/json")
        Call<ResponseBody> reportCommentToServer(@Path("comment_id") int commentId, @Body Report reason);

        @POST("/comments/{comment_id}/replies")
        @Headers("Content-Type: application/json")
        Call<Comment> postCommentReplyToServer(@Path("comment_id") int commentId, @Body Comment comment);

    }

    private CommentService commentService;

    @Inject Retrofit retrofit;

    @Inject
    public CommentStore() {
        // This must come before create, since retrofit is null until the component sets it.
        App.instance.getAppComponent().injectCommentStore(this);

        commentService = retrofit.create(CommentService.class);
    }

    public void postCommentReply(Comment parentComment,
                                 Comment comment,
                                 Callback<Comment> commentCallback) {
        commentService.postCommentReplyToServer(parentComment.getId(), comment).enqueue(commentCallback);
    }

    public void reportComment(Comment comment,
                              Church church,
                              Group group,
                              Callback<ResponseBody> callback) {
        // The report body carries only the church and group ids. The comment id goes in the path.
        commentService.reportCommentToServer(comment.getId(), new Report(church.getId(), group.getId())).enqueue(callback);
    }

}
