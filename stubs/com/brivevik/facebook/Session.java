// Stand-in for the outside Facebook SDK (not the real one): a sign-in session. Signing in or asking
// for more permissions starts a sign-in screen with startActivityForResult; the answer that comes
// back through onActivityResult opens the session. An opened session is kept in the private
// preferences file "fb_session", as the real SDK keeps its token. Nothing talks to any server.
package com.brivevik.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	/** Request code of the sign-in screen started with startActivityForResult. */
	public static final int SIGN_IN_REQUEST_CODE = 64206;

	static final String PREFS_NAME = "fb_session";
	static final String KEY_OPENED = "opened";
	static final String KEY_PERMISSIONS = "permissions";
	static final String EXTRA_PERMISSIONS = "permissions";

	private static volatile Session activeSession;

	private Context context;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();
	/** The permissions of a sign-in screen that has not answered yet, or null. */
	private List<String> askedPermissions;

	/**
	 * The SDK's constructor loads any cached token into state CREATED_TOKEN_LOADED; this one
	 * always starts CREATED with no permissions.
	 */
	public Session(Context context) {
		this.context = appContext(context);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		// The SDK also closes the previous active session and broadcasts the change; this stub
		// only swaps the reference.
		activeSession = session;
	}

	/**
	 * Returns a new opened session with the permissions kept in the preferences, or null when no
	 * opened session is kept.
	 */
	public static Session restoreKeptSession(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!prefs.getBoolean(KEY_OPENED, false)) {
			return null;
		}
		Session session = new Session(context);
		String kept = prefs.getString(KEY_PERMISSIONS, "");
		for (String permission : kept.split(",")) {
			if (permission.length() > 0) {
				session.permissions.add(permission);
			}
		}
		session.state = SessionState.OPENED;
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	/** The granted permissions; never null. */
	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/**
	 * Starts the sign-in screen from the request's Activity, asking for the granted permissions
	 * plus the new ones. A session that is not open yet becomes OPENING; an open one stays open
	 * until the answer comes.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// The SDK throws UnsupportedOperationException for a session that is not open or already
		// has a pending request; this stub accepts both and starts a new sign-in.
		List<String> asked = new ArrayList<String>(permissions);
		for (String permission : request.permissions) {
			if (!asked.contains(permission)) {
				asked.add(permission);
			}
		}
		askedPermissions = asked;
		if (!state.isOpened()) {
			state = SessionState.OPENING;
		}
		if (context == null) {
			context = appContext(request.activity);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/dialog/oauth"));
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(asked));
		request.activity.startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
	}

	/**
	 * Takes the answer of the sign-in screen (any request code). RESULT_OK opens the session with
	 * the asked permissions and keeps it in the preferences. Any other result leaves a session that
	 * was signing in CLOSED_LOGIN_FAILED; an already open session keeps its old permissions.
	 * Returns false when no sign-in screen was waiting for an answer.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (askedPermissions == null) {
			return false;
		}
		List<String> asked = askedPermissions;
		askedPermissions = null;
		if (resultCode == Activity.RESULT_OK) {
			permissions = new ArrayList<String>(asked);
			state = SessionState.OPENED;
			if (activity != null) {
				context = appContext(activity);
			}
			keep();
		} else if (!state.isOpened()) {
			state = SessionState.CLOSED_LOGIN_FAILED;
		}
		return true;
	}

	/** Closes the session. What is kept in the preferences stays. */
	public void close() {
		askedPermissions = null;
		state = SessionState.CLOSED;
	}

	/** Closes the session and forgets its permissions and what is kept in the preferences. */
	public void closeAndClearTokenInformation() {
		// The SDK also clears Facebook cookies here; this stub clears only the preferences.
		if (context != null) {
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		}
		permissions = new ArrayList<String>();
		close();
	}

	private static Context appContext(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			return context;
		}
		return context.getApplicationContext();
	}

	private void keep() {
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_OPENED, true);
			editor.putString(KEY_PERMISSIONS, String.join(",", permissions));
			editor.commit();
		}
	}

	@Override
	public String toString() {
		return "Session{state:" + state + ", permissions:" + permissions + "}";
	}

	public static class NewPermissionsRequest {
		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
		}
	}
}
