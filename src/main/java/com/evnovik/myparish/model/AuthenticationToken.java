/*
 * Holds a token type, a token value and a user id that Gson maps from the JSON key user_id.
 */
package com.evnovik.myparish.model;

import com.google.gson.annotations.SerializedName;

public class AuthenticationToken {

	public static final String KEY_USER_ID = "KEY_USER_ID";

	private String type;
	private String token;
	@SerializedName("user_id")
	private Integer userId;

	public Integer getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		// Joins type and token with one space, so type "Bearer" and token "abc" give "Bearer abc";
		// a null part prints as null.
		return String.format("%s %s", type, token);
	}
}
