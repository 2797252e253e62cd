/*
 * Immutable pair of a church ID and a group ID, which Gson writes as church_id and group_id.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("UnusedDeclaration")
public final class Report {
  @SerializedName("group_id")
  private final int groupId;
  @SerializedName("church_id")
  private final int churchId;

  public Report(int churchId, int groupId) {
    this.churchId = churchId;
    this.groupId = groupId;
  }

  public final int getChurchId() {
    return churchId;
  }

  public final int getGroupId() {
    return groupId;
  }
}
