/*
 * Manages a persisted "share on facebook" toggle and the posting of a status update. The toggle
 * lives in the "save_fb" preferences under "FBchecked"; the constructor loads it and SaveSFB
 * writes it. onOpenFB turns a set toggle off, but when it is unset it shows an opt-in dialog. That
 * dialog's button starts OpenThread, which checks that facebook.com answers before opening login
 * through LoginManage. onSharFB, with the toggle set, shows a progress dialog and calls
 * performPublish, which records a pending action and either posts at once or first requests the
 * publish permission.
 */
package com.brivevik.facebook.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.facebook.FacebookRequestError;
import com.brivevik.facebook.Request;
import com.brivevik.facebook.Response;
import com.brivevik.facebook.Session;
import com.brivevik.facebook.android.R;
import com.brivevik.facebook.internal.Utility;
import com.brivevik.facebook.model.GraphObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each public entry point replaces mContext with the context it is given, so later dialogs, toasts
 * and threads use the most recent caller's context.
 */
public class SharObject {
	/**
	 * Progress dialog created by showPDialog and dismissed by the publish, result and OpenThread
	 * paths; the publish paths call dismiss on it without a null check, so showPDialog must have
	 * run first.
	 */
	private Dialog dialog;
	private LoginManage lmanage;
	/**
	 * In-memory copy of the stored toggle: read by getSFB in the constructor and written only
	 * through SaveSFB.
	 */
	private boolean FBchecked;

	Date date;
	SimpleDateFormat dateFormat;
	SharedPreferences sharedata;
	SharedPreferences.Editor sharedataEditor;
	private AlertDialog.Builder alertDialog;
	private AlertDialog.Builder builder;
	private String LOG="SharObject";
	private Context mContext;
	
	/**
	 * With a null context nothing is loaded and FBchecked keeps its default of false.
	 */
	public SharObject(Context context) {
		this.mContext = context;
		getSFB(); 
	}
	
	/**
	 * commit() writes the preference synchronously before returning.
	 */
	void SaveSFB() {
		if (mContext != null) {
			sharedata = mContext.getSharedPreferences("save_fb",
					Activity.MODE_PRIVATE);
			sharedataEditor = sharedata.edit();
			sharedataEditor.putBoolean("FBchecked", FBchecked);
			sharedataEditor.commit();
		}
	}

	/**
	 * A missing key reads as false, so a fresh install starts with sharing off.
	 */
	void getSFB() {
		if (mContext != null) {
			sharedata = mContext.getSharedPreferences("save_fb",
					mContext.MODE_PRIVATE);
			FBchecked = sharedata.getBoolean("FBchecked", false);
		}
	}

	/**
	 * Both branches close the active session, clear its token and clear the Facebook cookies, so
	 * the next login starts from nothing; only the set branch also flips the toggle to false and
	 * persists it.
	 */
	public void onOpenFB(Context context) {
		this.mContext = context;
		if (mContext != null) {
		if (FBchecked) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
				Session.getActiveSession().close();
			}
			Utility.clearFacebookCookies(mContext.getApplicationContext());
			FBchecked = false;
			SaveSFB();

		} else {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
				Session.getActiveSession().close();
			}
			Utility.clearFacebookCookies(mContext.getApplicationContext());
			// This branch leaves FBchecked unchanged; it only offers the login dialog.
			showOptDialog("share on facebook");

		}	
		}
		
	}
	
	
	/**
	 * Wraps the context in Theme_Light for the dialog, inflates dialog_shareopt for its body, and
	 * hands the positive button's work to a new OpenThread so the network check stays off the main
	 * thread.
	 */
	void showOptDialog(final String title) {
		if (mContext != null) {
		Context dialogContext = new ContextThemeWrapper(mContext,
				android.R.style.Theme_Light);
		builder = new AlertDialog.Builder(dialogContext);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View textEntryView = inflater.inflate(R.layout.dialog_shareopt, null);
		final TextView textView = (TextView) textEntryView.findViewById(R.id.dialog_shareopt_TextView);
		textView.setText("Hi, You will now be taken to the Facebook login page to pre-register so that you save precious time in event.");
		builder.setTitle(title);
		builder.setView(textEntryView);
		builder.setPositiveButton("go to facebook",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.v(LOG, "title=" + title);

						OpenThread rub = new OpenThread();
						rub.start();
					}
				});
		builder.setNegativeButton("not now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.show();

	}
	}
	

	/**
	 * LoginManage is created once and reused; the progress dialog is shown before publishing
	 * because performPublish and the request callback dismiss it.
	 */
	public void onSharFB(Context context) {
		this.mContext = context;
		if (mContext != null) {
		if (FBchecked) {
			if (lmanage == null) {
				lmanage = new LoginManage(context);
			}
			lmanage.onAttachedToWindow();
			// The session is null when the tracker has none open.
			Session session = lmanage.sessionTracker.getOpenSession();
			Log.v(LOG, "session=" + session);
			showPDialog(context, "Loading", "Please wait...");
			onClickPostStatusUpdate();

		} else {
			showalertdilog(context, "Warning",
					"Please enable share on facebook first.", "OK");
		}
		}
	}
	
	
	/**
	 * Work waiting on a publish permission; in handlePendingAction POST_PHOTO only dismisses the
	 * progress dialog.
	 */
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * The single permission requested and checked before posting.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Starts as NONE; set by performPublish and postStatusUpdate, cleared by handlePendingAction.
	 */
	private PendingAction pendingAction = PendingAction.NONE;

	private void onClickPostStatusUpdate() {
		Log.e("onClickPostStatusUpdate", "PendingAction.POST_STATUS_UPDATE");
		performPublish(PendingAction.POST_STATUS_UPDATE);
	}

	/**
	 * With no active session this returns without storing the action or posting anything.
	 */
	private void performPublish(PendingAction action) {

		Session session = Session.getActiveSession();

		if (session != null) {
			pendingAction = action;
			Log.v(LOG, "hasPublishPermission()=" + hasPublishPermission());
			System.out.println("hasPublishPermission()="
					+ hasPublishPermission());
			if (hasPublishPermission()) {
				// We can do the action right away.
				handlePendingAction();
				return;
			} else {
				// The progress dialog is closed because the permission request takes over the
				// screen; the cast needs mContext to be an Activity.
				dialog.dismiss();
				// We need to request the publish permission first.
				if (mContext != null) {
					System.out.println("PERMISSIONS=" + PERMISSIONS);
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							(Activity) mContext, PERMISSIONS));
				}

				return;
			}
		}
	}

	/**
	 * True only when there is an active session whose permissions contain "publish_actions".
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		Log.v(LOG, "Session.getActiveSession()=" + Session.getActiveSession());
		Log.v(LOG, "session.getPermissions()=" + session.getPermissions());
		System.out.println();

		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	/**
	 * Copies the action, then resets it to NONE before running it, so it runs once unless
	 * postStatusUpdate stores it again.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but
		// we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;
		System.out.println("previouslyPendingAction=" + previouslyPendingAction);
		switch (previouslyPendingAction) {
		case POST_PHOTO:
			dialog.dismiss();

			break;
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		case NONE:
		default:
			break;
		}
	}

	/**
	 * Checks the permission again, since it can be reached after a permission request; the message
	 * is the shar_FB string followed by getTime()'s timestamp.
	 */
	private void postStatusUpdate() {

		if (hasPublishPermission()) {
			if (mContext == null) {
				dialog.dismiss();
			} else {

				final String message = mContext.getString(R.string.shar_FB)
						+ getTime();

				Request request = Request.newStatusUpdateRequest(
						Session.getActiveSession(), message,
						new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								showPublishResult(message,
										response.getGraphObject(),
										response.getError());
							}
						});
				// The request runs asynchronously; its callback goes to showPublishResult, which
				// dismisses the progress dialog and reports the outcome.
				request.executeAsync();
				Log.v(LOG, "request=" + request);
			}
		} else {
			// Without the permission the post is recorded as pending instead of sent.
			dialog.dismiss();
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}

	}

	/**
	 * Builds a new formatter on each call and keeps the date and formatter in fields; the result
	 * is year-month-day then hours, minutes and seconds separated by dots, in the device's default
	 * time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		date = new Date(System.currentTimeMillis());
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

		return dateFormat.format(date);

	}

	/**
	 * Success or failure is decided only by whether error is null.
	 */
	private void showPublishResult(String message, GraphObject result,
			FacebookRequestError error) {
		dialog.dismiss();
		if (mContext != null) {
			if (error == null) {

				Toast.makeText(mContext, "Posted successfully on facebook",
						Toast.LENGTH_LONG).show();

			} else {

				Toast.makeText(mContext, "Posting failed on facebook",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Alert with a single negative button labelled by string; pressing it only closes the dialog.
	 */
	void showalertdilog(Context context, String title, String message,
			String string) {
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setNegativeButton(string,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	/**
	 * Background thread that requests facebook.com and opens the login flow only on a 200 reply.
	 */
	private class OpenThread extends Thread {

		public OpenThread() {
			
		}

		@Override
		public void run() {
			if(mContext!=null){
				String basePath = "http://www.facebook.com/";
				Log.e("aa", basePath);
				try {

					URLEncoder.encode(basePath, "UTF-8");

					// HTTP Get
					HttpGet httpRequest = new HttpGet(basePath);

					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// 若状态码为200 ok
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						if (dialog != null) dialog.dismiss();
						System.out.println("开始加载登入页面");
						if (lmanage == null) {
							lmanage = new LoginManage(mContext);
						}
						// LoginManage is attached, asked to open and detached in this order around
						// a single login attempt.
						lmanage.onAttachedToWindow();
						lmanage.onOpen();
						lmanage.onDetachedFromWindow();
					}

				} catch (Exception e1) {
					// Any failure, including a network error, closes the progress dialog and shows
					// a warning.
					if (dialog != null) dialog.dismiss();
					// The warning is a dialog, so it is shown from the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							showalertdilog(mContext, "Warning", "Connection Error", "OK");
						}
					});
				}
			}
			}
	}
	
	/**
	 * Not cancelable, so it stays up until code dismisses it; each call replaces the dialog field.
	 */
	void showPDialog(Context context, String title, String message) {
		dialog = ProgressDialog.show(context, title, message);
		dialog.setCancelable(false);
	}

	/**
	 * Renders a view's drawing cache as a PNG, posts the raw bytes to path, and reports an integer
	 * "msg" through the handler: 3 for a 200 reply with a non-empty body, 102 for an empty body or
	 * a non-200 status, 100 for an exception.
	 */
	private class takeScreenShot extends Thread {
		View camera_view;
		Handler handler;
		String path;
		HttpURLConnection conn;

		public takeScreenShot(View view, String url, Handler mhandler) {
			camera_view = view;
			handler = mhandler;
			path = "http://uploads.example/share/file.aspx?ext=";
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			camera_view.setDrawingCacheEnabled(true);
			camera_view.buildDrawingCache();
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type",
						"application/octet-stream");

				// The bitmap is streamed straight into the request body, so the cache must already
				// have been built.
				camera_view.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100,
						conn.getOutputStream());

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] getdata = readStream(conn.getInputStream());
					String strResult = new String(getdata, "UTF-8");
					if (strResult == null || strResult.equals("")) {
						b.putInt("msg", 102);
					} else {
						b.putInt("msg", 3);
					}
					msg.setData(b);
					handler.sendMessage(msg);
				} else {
					b.putInt("msg", 102);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				b.putInt("msg", 100);
				msg.setData(b);
				handler.sendMessage(msg);
			} finally {
				// Runs on success and failure alike, releasing the drawing cache the upload used.
				camera_view.destroyDrawingCache();
			}
			System.gc();
		}

		/**
		 * Reads in 1024-byte chunks until read returns -1, then closes both streams and returns
		 * every byte read.
		 */
		public byte[] readStream(InputStream inStream) throws Exception {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			return outStream.toByteArray();
		}
		

	}

}
