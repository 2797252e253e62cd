/*
 * Wraps the group endpoints of the REST API behind callback-style methods. The constructor asks
 * the app component to inject the Retrofit and AccountManager fields, then builds a GroupService
 * that every method uses to enqueue an asynchronous call. The three list methods first ask
 * AccountUtils for the signed-in user's id and build the query map inside that callback, so the
 * request goes out only once the id, or null, is delivered. loadMembers also caches the fetched
 * members and total on the Group object itself, and later calls are answered from that object
 * without a request.
 */
package com.evnovik.myparish.store;

import android.accounts.AccountManager;

import com.evnovik.myparish.App;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.http.PathDate;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.GroupJoinRequest;
import com.evnovik.myparish.model.GroupJoinResponse;
import com.evnovik.myparish.model.GroupNotificationSubscriptionRequest;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.ui.fragment.GroupsFragment;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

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
import retrofit2.http.QueryMap;

import androidx.core.util.Pair;

@Singleton
public class GroupStore extends BaseStore<Group, Integer> {
    /**
     * Package-private so GroupStore_MembersInjector in the same package can assign it; the
     * constructor reads it to build the service.
     */
    @Inject
    Retrofit retrofit;
    @Inject
    AccountManager accountManager;

    /**
     * Created once in the constructor and shared by every request method.
     */
    private GroupService service;

    @Inject
    public GroupStore() {
        // Must run before retrofit.create below, because that line reads the injected retrofit
        // field.
        App.instance.getAppComponent().injectGroupStore(this);

        this.service = retrofit.create(GroupService.class);
    }

    /**
     * Reports a Pair of member list and total count. When the Group already holds users, the
     * cached pair is returned whatever sortBy is given, with a null Response; otherwise members
     * are fetched with a limit of 5 and the server's Response is passed along.
     */
    public void loadMembers(final Group group, final String sortBy, final GroupsFragment.GroupCallback groupCallback) {
        Callback<GSONDTO<User>> callback = new Callback<GSONDTO<User>>() {
            @Override
            public void onResponse(Call<GSONDTO<User>> call, Response<GSONDTO<User>> response) {
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // reaches onError with a null Throwable, while transport failures pass their
                // Throwable.
                if (response.code() == 200) {
                    GSONDTO<User> dto = response.body();
                    // Storing on the group sends later calls down the cached branch; e.g. a page
                    // of 5 users with meta.total 42 leaves userCount at 42 although only 5 users
                    // are held.
                    group.setUsers(dto.items);
                    group.setUserCount(dto.meta.total);
                    Pair result = new Pair<>(dto.items, dto.meta.total);
                    groupCallback.onSuccess(result, response);
                } else {
                    groupCallback.onError(null);
                }
            }

            @Override
            public void onFailure(Call<GSONDTO<User>> call, Throwable t) {
                groupCallback.onError(t);
            }
        };
        // Null, not an empty list, marks "not loaded yet", so an empty list from the server is
        // cached and not fetched again.
        if (group.getUsers() == null) {
            service.getGroupMembersFromServer(group.getId(), 5, sortBy).enqueue(callback);
        } else {
            groupCallback.onSuccess(new Pair<>(group.getUsers(), group.userCount), null);
        }
    }

    /**
     * Lists the visible groups of one church, sorted by name, up to 200. diocese_id is added only
     * when the church has one. With a user id the query also carries app_sort, user_id and
     * new_since, the moment one month before now formatted by PathDate; without one those three
     * keys are left out.
     */
    public void getChurchGroups(final Church church, final Callback<GSONDTO<Group>> callback) {
        AccountUtils.getUserId(accountManager, new AccountUtils.UserIdCallback() {
            @Override
            public void onUserId(Integer userId) {
                Map<String, String> params = new HashMap<>();
                params.put("is_deleted", "false");
                params.put("is_hidden", "false");
                params.put("is_global", "true");
                params.put("church_id", String.valueOf(church.getId()));
                if (church.getDioceseId() != null) {
                    params.put("diocese_id", church.getDioceseId().toString());
                }
                params.put("sort_by", "name");
                params.put("sort_dir", "asc");
                params.put("limit", "200");
                if (userId != null) {
                    params.put("app_sort", "true");
                    params.put("new_since", new PathDate(DateTime.now().minusMonths(1).toDate()).toString());
                    params.put("user_id", userId.toString());
                }

                service.getGroupListFromServer(params).enqueue(callback);
            }
        });
    }

    /**
     * Same request shape as getChurchGroups, but filtered by membership instead of by church;
     * user_id is sent only when known.
     */
    public void getMyGroups(final Callback<GSONDTO<Group>> callback) {
        AccountUtils.getUserId(accountManager, new AccountUtils.UserIdCallback() {
            @Override
            public void onUserId(Integer userId) {
                Map<String, String> params = new HashMap<>();
                params.put("is_deleted", "false");
                params.put("is_hidden", "false");
                params.put("is_member", "true");
                params.put("sort_by", "name");
                params.put("sort_dir", "asc");
                params.put("limit", "200");
                if (userId != null) {
                    params.put("user_id", userId.toString());
                }

                service.getGroupListFromServer(params).enqueue(callback);
            }
        });
    }

    /**
     * Unlike the other list methods, sends no is_deleted, is_hidden or sort parameters, so the
     * server's defaults apply to those.
     */
    public void getModeratedGroups(final Callback<GSONDTO<Group>> callback) {
        AccountUtils.getUserId(accountManager, new AccountUtils.UserIdCallback() {
            @Override
            public void onUserId(Integer userId) {
                Map<String, String> params = new HashMap<>();

                params.put("is_member", "true");
                params.put("is_moderator", "true");
                params.put("limit", "200");
                if (userId != null) {
                    params.put("user_id", userId.toString());
                }

                service.getGroupListFromServer(params).enqueue(callback);
            }
        });
    }

    public void removeMember(int groupId, int userId, Callback<ResponseBody> callback) {
        service.removeGroupMemberFromServer(groupId, userId).enqueue(callback);
    }

    public void submitJoinRequest(GroupJoinRequest groupJoinRequest, Callback<GroupJoinResponse> callback) {
        service.submitGroupJoinRequestToServer(groupJoinRequest).enqueue(callback);
    }

    /**
     * Maps the boolean onto the request's SUBSCRIBE or UNSUBSCRIBE action and posts it.
     */
    public void setSubscription(int groupId, boolean subscribe, Callback<ResponseBody> callback) {
        GroupNotificationSubscriptionRequest subscriptionRequest =
                new GroupNotificationSubscriptionRequest(groupId,
                        subscribe ? GroupNotificationSubscriptionRequest.Action.SUBSCRIBE : GroupNotificationSubscriptionRequest.Action.UNSUBSCRIBE);
        service.submitGroupNotificationSubscriptionRequestToServer(subscriptionRequest).enqueue(callback);
    }

    /**
     * Retrofit turns these annotated methods into HTTP calls; the leading slash makes each path
     * relative to the host of the base URL rather than to any path the base URL holds.
     */
    interface GroupService {
        @GET("/groups/{group_id}")
        void getGroupFromServer(@Path("group_id") Integer groupId, Callback<Group> callback);

        /**
         * All three list queries share this endpoint; each map entry becomes one query parameter.
         */
        @GET("/groups")
        Call<GSONDTO<Group>> getGroupListFromServer(@QueryMap Map<String, String> params);

        @DELETE("/groups/{group_id}/members/{user_id}")
        Call<ResponseBody> removeGroupMemberFromServer(@Path("group_id") int groupId, @Path("user_id") int userId);

        @GET("/groups/{group_id}/members")
        Call<GSONDTO<User>> getGroupMembersFromServer(@Path("group_id") Integer groupId, @Query("limit") Integer limit, @Query("sort_by") String sortBy);

        /**
         * Both POST methods send their request object as the body with an explicit JSON content
         * type.
         */
        @Headers("Content-Type: application/json")
        @POST("/groups/join_requests")
        Call<GroupJoinResponse> submitGroupJoinRequestToServer(@Body GroupJoinRequest groupJoinRequest);

        @Headers("Content-Type: application/json")
        @POST("/groups/subscriptions")
        Call<ResponseBody> submitGroupNotificationSubscriptionRequestToServer(@Body GroupNotificationSubscriptionRequest      subscriptionRequest);
    }
}
