/*
 * Holds a silent flag, which is false when the no-argument constructor is used.
 */
package com.evnovik.myparish.event;

public class UserLogoutEvent {
	public boolean silent;

	public UserLogoutEvent() {
		this(false);
	}

	public UserLogoutEvent(boolean silent) {
		this.silent = silent;
	}
}
