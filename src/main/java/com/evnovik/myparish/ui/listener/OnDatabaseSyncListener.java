package com.evnovik.myparish.ui.listener;

/**
 * Receives events from database syncing.
 */
public interface OnDatabaseSyncListener {
	/**
	 * Paired with onSyncComplete for the same sync.
	 */
	void onSyncStarted();

	void onSyncComplete();
}
