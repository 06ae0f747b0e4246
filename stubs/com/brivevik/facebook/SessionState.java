// Stand-in for the outside Facebook SDK (not the real one): the states of a sign-in Session.
package com.brivevik.facebook;

public enum SessionState {
	/**
	 * No CREATED_TOKEN_LOADED, unlike the SDK.
	 */
	CREATED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
