// Stand-in for the outside Facebook SDK (not the real one): a status update request. Nothing is
// sent anywhere; the status text is logged (tag "Request") and the callback is answered on the
// main thread, with success only when the session is open and holds publish_actions.
package com.brivevik.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivevik.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private static final AtomicLong NEXT_ID = new AtomicLong(1000);

	private final Session session;
	private final String message;
	private final Callback callback;

	private Request(Session session, String message, Callback callback) {
		this.session = session;
		this.message = message;
		this.callback = callback;
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback);
	}

	/**
	 * Logs the status text and answers the callback later on the main thread. The session is
	 * checked now, when the request is executed.
	 */
	public void executeAsync() {
		Log.i("Request", "status update: " + message);
		final Response response;
		// The SDK leaves the permission check to the server and returns a RequestAsyncTask from
		// executeAsync; this stub decides locally and returns nothing.
		if (session != null && session.isOpened()
				&& session.getPermissions().contains("publish_actions")) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("id", String.valueOf(NEXT_ID.incrementAndGet()));
			properties.put("message", message);
			response = new Response(GraphObject.Factory.create(properties), null);
		} else if (session == null || !session.isOpened()) {
			response = new Response(null, new FacebookRequestError("The session is not open."));
		} else {
			response = new Response(null, new FacebookRequestError("The publish_actions permission is missing."));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	@Override
	public String toString() {
		return "Request{status update: " + message + "}";
	}
}
