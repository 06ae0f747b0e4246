// Stand-in for the outside Facebook SDK (not the real one): starts the sign-in of a new Session with
// the "publish_actions" permission, and on attach brings back the session kept in the preferences
// so that sessionTracker.getOpenSession() answers it after an app restart.
package com.brivevik.facebook.widget;

import android.app.Activity;
import android.content.Context;

import com.brivevik.facebook.Session;

import java.util.Arrays;
import java.util.List;

public class LoginManage {

	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	public final SessionTracker sessionTracker = new SessionTracker();

	private final Context context;

	public LoginManage(Context context) {
		this.context = context;
	}

	/** Makes the kept session active and open when there is no open active session. */
	public void onAttachedToWindow() {
		Session active = Session.getActiveSession();
		if (active == null || !active.isOpened()) {
			Session kept = Session.restoreKeptSession(context);
			if (kept != null) {
				Session.setActiveSession(kept);
			}
		}
	}

	/**
	 * Makes a new Session the active one (OPENING) and starts the sign-in screen from the context,
	 * which must be an Activity.
	 */
	public void onOpen() {
		Session session = new Session(context);
		Session.setActiveSession(session);
		session.requestNewPublishPermissions(new Session.NewPermissionsRequest((Activity) context, PUBLISH_PERMISSIONS));
	}

	/** Stops tracking. The stand-in keeps no listeners, so there is nothing to undo. */
	public void onDetachedFromWindow() {
	}

	public static class SessionTracker {

		/** The active session if it is open, else null. */
		public Session getOpenSession() {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				return session;
			}
			return null;
		}
	}
}
