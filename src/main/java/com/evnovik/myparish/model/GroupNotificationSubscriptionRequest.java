/*
 * Pairs a group id with a subscribe or unsubscribe action; through SerializedName, Gson writes
 * each action as the lowercase word.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

public class GroupNotificationSubscriptionRequest {
    public Action action;

    public int groupId;

    public GroupNotificationSubscriptionRequest(int groupId, Action action) {
        this.groupId = groupId;
        this.action = action;
    }

    public enum Action {
        @SerializedName("subscribe") SUBSCRIBE,
        @SerializedName("unsubscribe") UNSUBSCRIBE
    }
}
