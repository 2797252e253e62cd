/*
 * Holds a silent flag, which is false when the no-argument constructor is used.
 */
package com.evnovik.myparish.event;

public class UserLoginEvent {
	public boolean silent;

	public UserLoginEvent() {
		this(false);
	}

	public UserLoginEvent(boolean silent) {
		this.silent = silent;
	}
}
