/*
 * Drives the game under Robolectric from launch to the submit form and checks what pressing the
 * Facebook share button leads to in each case: a PNG screenshot in the SuperHeroMagicMaker folder
 * of external storage, its upload to the server that Host.server() returns, the "share on
 * facebook" question, a sign-in started for result, and the status update that
 * Request.executeAsync logs under the tag "Request". Every test calls Host.server() first and
 * reaches the form through toShare before it clicks. The helpers read Robolectric's record of
 * shown dialogs, log lines, toasts and started activities rather than app fields. goToFacebook
 * must be given the dialog that untilQuestion returned, and its Intent is what receiveResult
 * needs.
 */
package com.lantatro.magic.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.brivevik.facebook.Session;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 20: SHARE in the submit form, up to the status update on Facebook. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFacebookTest {
	/**
	 * Captures the stored file name that follows the upload path in a status, e.g. "3.png";
	 * upload(name) on the server looks the bytes up by that name.
	 */
	private static final Pattern REPLY = Pattern.compile("http://upload\\.example/share/files/(\\d+\\.png)");

	/**
	 * A full first share: no post while the question is up, a screenshot that decodes at the game
	 * view's size, and after a RESULT_OK sign-in one post with the share text, the upload link and
	 * a time stamp, plus FBchecked saved as true.
	 */
	@Test
	public void firstShareUploadsAsksSignsInAndPosts() throws Exception {
		Host.server();
		Host host = toShare();
		// Read before the click; the status must begin with this text, two spaces and the upload
		// path.
		String text = host.activity.getString(R.string.shar_FB);

		host.click(R.id.sharefb);
		AlertDialog question = untilQuestion(host);
		// The question is already showing but nothing is logged as a status yet, so no post goes
		// out before the user answers.
		assertTrue(statusUpdates().isEmpty());

		File png = screenshot();
		byte[] bytes = Files.readAllBytes(png.toPath());
		// decodeByteArray returns null for bytes that are not an image, which the assertNotNull
		// catches; the size must match the game view exactly.
		Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertNotNull("a PNG is written", picture);
		assertEquals(host.game().getWidth(), picture.getWidth());
		assertEquals(host.game().getHeight(), picture.getHeight());

		Intent signIn = goToFacebook(host, question);
		assertEquals(0, ShadowToast.shownToastCount());
		// receiveResult finds the request code by the Intent that was started, so it must be the
		// very Intent goToFacebook returned.
		shadowOf(host.activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
		// Request.executeAsync logs the status at once but posts its callback to the main looper
		// for later, so both the log and the toast are awaited together.
		host.until(() -> statusUpdates().size() == 1
				&& "Posted successfully on facebook".equals(ShadowToast.getTextOfLatestToast()));

		String status = statusUpdates().get(0);
		assertTrue(status, status.startsWith(text + "  http://upload.example/share/files/"));
		Matcher reply = REPLY.matcher(status);
		assertTrue(status, reply.find());
		// The status must end with the file's ".png", two spaces and a time stamp whose hours,
		// minutes and seconds are joined by dots.
		assertTrue(status, status.matches(".*\\.png  \\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d"));
		// The server must hold byte for byte what was written to disk, looked up by the name the
		// pattern captured.
		assertArrayEquals("the stand-in got the PNG's bytes",
				bytes, Host.server().upload(reply.group(1)));
		// Mode 0 is MODE_PRIVATE; the false default makes a missing key fail this check.
		assertTrue(host.activity.getSharedPreferences("save_fb", 0).getBoolean("FBchecked", false));
	}

	/**
	 * After one share has gone through, a second click must post again with a fresh upload, and no
	 * second question or sign-in.
	 */
	@Test
	public void sharingAlreadyEnabledGoesStraightToThePost() throws Exception {
		Host.server();
		Host host = toShare();
		host.click(R.id.sharefb);
		Intent signIn = goToFacebook(host, untilQuestion(host));
		shadowOf(host.activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
		host.until(() -> statusUpdates().size() == 1
				&& "Posted successfully on facebook".equals(ShadowToast.getTextOfLatestToast()));
		// The toast count after the first post, so the wait below can tell a new toast from the
		// earlier one.
		int toasts = ShadowToast.shownToastCount();

		host.click(R.id.sharefb);
		host.until(() -> statusUpdates().size() == 2 && ShadowToast.shownToastCount() > toasts);

		assertEquals("no second question", 1, questions().size());
		// getNextStartedActivityForResult removes what it returns, and goToFacebook already took
		// the first sign-in, so null means none was started since.
		assertNull("no new sign-in", shadowOf(host.activity).getNextStartedActivityForResult());
		String status = statusUpdates().get(1);
		Matcher reply = REPLY.matcher(status);
		// A status may hold more than one upload link, so the last match is kept; if none matches,
		// last stays null, upload(null) gives null and the array check fails.
		String last = null;
		while (reply.find()) {
			last = reply.group(1);
		}
		assertArrayEquals("the second upload is in the post",
				Files.readAllBytes(screenshot().toPath()), Host.server().upload(last));
		assertEquals("Posted successfully on facebook", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With the server stopped once the form is reached, the upload gets no answer: the screenshot
	 * is still written, but no question, sign-in, post or toast follows, and FBchecked is never
	 * stored.
	 */
	@Test
	public void uploadNotAnsweringAsksNothingAndPostsNothing() throws Exception {
		Host.server();
		Host host = toShare();
		Host.stopServer();

		host.click(R.id.sharefb);
		// The null check makes the wait pass only once sharobject has created its dialog and that
		// dialog has closed again; isShowing alone would fail on null.
		host.until(() -> host.activity.sharobject.dialog != null && !host.activity.sharobject.dialog.isShowing());
		// Extra frames give late work a chance to show a question or toast before the checks that
		// nothing appeared.
		host.frames(5);

		assertTrue("the screenshot was still taken", screenshot().length() > 0);
		assertTrue("no question", questions().isEmpty());
		assertNull("no sign-in", shadowOf(host.activity).getNextStartedActivityForResult());
		assertTrue(statusUpdates().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
		// contains rather than getBoolean: the key must be absent, not merely false.
		assertFalse(host.activity.getSharedPreferences("save_fb", 0).contains("FBchecked"));
	}

	/**
	 * A cancelled sign-in leaves no post, toast or saved preference, and sharobject's FBchecked
	 * field stays false.
	 */
	@Test
	public void cancelledSignInSavesNothingAndPostsNothing() throws Exception {
		Host.server();
		Host host = toShare();
		host.click(R.id.sharefb);
		Intent signIn = goToFacebook(host, untilQuestion(host));

		shadowOf(host.activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		host.frames(10);

		// The activity logs the result code under the tag "main"; this shows the result was
		// delivered, so the empty checks below mean nothing was done with it.
		assertTrue(logged("main", "resultCode=" + Activity.RESULT_CANCELED));
		assertTrue(statusUpdates().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(host.activity.getSharedPreferences("save_fb", 0).contains("FBchecked"));
		assertFalse(host.activity.sharobject.FBchecked);
	}

	/**
	 * A plain file holding the screenshot folder's name means no PNG can be written inside it; the
	 * dialog must still close, and nothing is asked or posted.
	 */
	@Test
	public void screenshotThatCannotBeWrittenClosesTheDialogAndSharesNothing() throws Exception {
		Host.server();
		Host host = toShare();
		// createNewFile returns false when that name already exists, which would fail the test at
		// this point.
		assertTrue("a file stands where the folder goes",
				new File(Environment.getExternalStorageDirectory(), "SuperHeroMagicMaker").createNewFile());

		host.click(R.id.sharefb);
		host.until(() -> host.activity.sharobject.dialog != null && !host.activity.sharobject.dialog.isShowing());
		host.frames(5);

		assertTrue("no question", questions().isEmpty());
		assertTrue(statusUpdates().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/**
	 * With the server stopped after the question is up, answering "go to facebook" must show a
	 * "Connection Error" alert instead of starting a sign-in.
	 */
	@Test
	public void facebookNotAnsweringWarnsOfAConnectionError() throws Exception {
		Host.server();
		Host host = toShare();
		host.click(R.id.sharefb);
		AlertDialog question = untilQuestion(host);
		Host.stopServer();
		try {
			question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// getLatestAlertDialog keeps returning the question until another alert is shown, so
			// the wait asks for a different dialog that is showing.
			host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != question
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("Connection Error",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull("no sign-in", shadowOf(host.activity).getNextStartedActivityForResult());
		} finally {
			// Runs even when an assertion above throws, so the server call that every test starts
			// with follows the stop here as well.
			Host.server();
		}
	}

	/**
	 * After a first post, clearing the session makes the next click start a sign-in again without
	 * the question, and the post follows once the result is OK.
	 */
	@Test
	public void signedOutAfterEnablingSharingSignsInAgainAndPosts() throws Exception {
		Host.server();
		Host host = toShare();
		host.click(R.id.sharefb);
		shadowOf(host.activity).receiveResult(goToFacebook(host, untilQuestion(host)), Activity.RESULT_OK, new Intent());
		host.until(() -> statusUpdates().size() == 1);
		// This clears the fb_session preferences and closes the session, so restoreKeptSession
		// finds nothing and getOpenSession returns null.
		Session.getActiveSession().closeAndClearTokenInformation();

		host.click(R.id.sharefb);
		ShadowActivity activity = shadowOf(host.activity);
		// peek leaves the request in the queue; get below removes it, and its Intent is the one
		// handed back to receiveResult.
		host.until(() -> activity.peekNextStartedActivityForResult() != null);
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		host.until(() -> statusUpdates().size() == 2
				&& "Posted successfully on facebook".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("no second question", 1, questions().size());
	}

	/** As a player: launch, I'M DONE twice, wait for the score, GET RATED: the submit form. */
	private static Host toShare() {
		Host host = new Host();
		host.untilDressing();
		host.click(R.id.btn_imdone);
		host.frame();
		host.click(R.id.btn_imdone);
		host.until(() -> host.activity.findViewById(R.id.btn_getrated).getVisibility() == View.VISIBLE);
		host.click(R.id.btn_getrated);
		host.frame();
		// Every test relies on the submit form being visible before it presses share.
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.wholeSubmitFrame).getVisibility());
		return host;
	}

	private static AlertDialog untilQuestion(Host host) {
		// Exactly one question, still showing; a second question would keep this condition false.
		host.until(() -> questions().size() == 1 && questions().get(0).isShowing());
		return questions().get(0);
	}

	/** The "share on facebook" questions shown so far. */
	private static List<AlertDialog> questions() {
		List<AlertDialog> questions = new ArrayList<AlertDialog>();
		// Robolectric keeps every dialog shown during this test, dismissed or not, so the tests'
		// counts are how many questions were ever asked; String.valueOf turns a null title into
		// "null", which never matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog
					&& "share on facebook".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				questions.add((AlertDialog) dialog);
			}
		}
		return questions;
	}

	/** Answers "go to facebook" and returns the sign-in that LoginManage started. */
	private static Intent goToFacebook(Host host, AlertDialog question) {
		Button go = question.getButton(DialogInterface.BUTTON_POSITIVE);
		// The button text confirms that this is the expected question before it is pressed.
		assertEquals("go to facebook", go.getText().toString());
		go.performClick();
		ShadowActivity activity = shadowOf(host.activity);
		host.until(() -> activity.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
		// This must be the code Session.requestNewPublishPermissions starts its sign-in screen
		// with.
		assertEquals(Session.SIGN_IN_REQUEST_CODE, signIn.requestCode);
		return signIn.intent;
	}

	/** The newest PNG that takeScreenShot wrote (its name is the time). */
	private static File screenshot() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "SuperHeroMagicMaker").listFiles();
		// listFiles returns null when the path is missing or is a plain file.
		assertNotNull("the screenshot folder exists", files);
		File newest = null;
		for (File f : files) {
			assertTrue(f.getName(), f.getName().endsWith(".png"));
			// Every entry must be a PNG, and the greatest name by String.compareTo wins, e.g.
			// "2.png" over "1.png".
			if (newest == null || f.getName().compareTo(newest.getName()) > 0) {
				newest = f;
			}
		}
		assertNotNull("a screenshot is written", newest);
		return newest;
	}

	/**
	 * Request.executeAsync writes one such line per request before it checks the session, so this
	 * counts attempted posts in log order, not successful ones.
	 */
	private static List<String> statusUpdates() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Request")) {
			if (item.msg.startsWith("status update: ")) {
				messages.add(item.msg.substring("status update: ".length()));
			}
		}
		return messages;
	}

	private static boolean logged(String tag, String msg) {
		// The whole message must match; a longer message with the same start does not count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}
}
