/*
 * Immutable pair of a group id and a user id, with no getters.
 */
package com.evnovik.myparish.model;

public final class GroupJoinRequest {

	private final int groupId;
	private final int userId;

	public GroupJoinRequest(int groupId, int userId) {
		this.groupId = groupId;
		this.userId = userId;
	}
}
