package com.evnovik.myparish.model;

import D1.c_2;

/**
 * Pairs a church id with a group id; both are fixed at construction.
 */
@SuppressWarnings("UnusedDeclaration")
public final class Report {
  @c_2("group_id")
  private final int groupId;
  @c_2("church_id")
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
