/*
 * Drives the real activity under Robolectric so tests can act as a user and inspect what was
 * drawn. The constructor prepares the shadows and starts the activity. frame() is the step every
 * other helper relies on: it flushes the main looper, lays the window out to Cont.w by Cont.h and
 * records draw calls. The score server is static, so one instance outlives single tests until
 * stopServer drops it.
 */
package com.lantatro.magic.maker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.scores.ScoreServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host's part for the tests and the start: the device parts Robolectric lacks (the
 * intro music, the accelerometer), the activity started as Android starts it, and the window
 * drawn frame by frame.
 */
public class Host {
	public final ActivityController<SuperHeroMagicMakerActivity> controller;
	public final SuperHeroMagicMakerActivity activity;
	private Bitmap frame;

	public Host() {
		// Registered before the activity is built, so the intro MediaPlayer opened from this
		// raw-resource URI can prepare. 1000 is the duration in ms and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.intro),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		// Without this the shadow SensorManager offers no accelerometer for the activity to listen
		// to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(SuperHeroMagicMakerActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Runs what the main looper holds, then draws the whole window once. Returns what the views
	 * drew with drawText and drawBitmap: texts and bitmaps, in order.
	 */
	public List<Object> frame() {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// Lays out only when something asked for it or the decor has never been sized; a width of
		// 0 catches the first frame.
		if (decor.isLayoutRequested() || decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(Cont.w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(Cont.h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, Cont.w, Cont.h);
		}
		// The bitmap is reused across frames and rebuilt only when the decor's size changes;
		// save() writes whichever frame was drawn last.
		if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
			frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		}
		List<Object> drawn = new ArrayList<>();
		// Only the drawText(String, float, float, Paint) and drawBitmap(Bitmap, float, float,
		// Paint) overloads are recorded. Text or bitmaps drawn through any other overload still
		// paint but are missing from the list.
		decor.draw(new Canvas(frame) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn.add(bitmap);
				super.drawBitmap(bitmap, left, top, paint);
			}
		});
		// Runs work the draw posted, so the caller sees its effects before checking state.
		shadowOf(Looper.getMainLooper()).idle();
		return drawn;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Draws frames until the loading view has handed over to the intro screen. */
	public void untilIntro() {
		// Gives up silently after 200 frames; callers that need the intro must check for
		// R.id.intro themselves.
		for (int i = 0; i < 200 && activity.findViewById(R.id.intro) == null; i++) {
			frame();
		}
	}

	/** Launch as a player: through the intro and the instructions into dressing. */
	public void untilDressing() {
		untilIntro();
		activity.findViewById(R.id.intro).performClick();
		frame();
		// A still tap at the screen centre is what takes the instructions screen into dressing.
		touch(Cont.w / 2, Cont.h / 2, Cont.w / 2, Cont.h / 2);
		frame();
	}

	/** A touch on the game view: down at (x0, y0), a move to (x1, y1), up there. */
	public void touch(float x0, float y0, float x1, float y1) {
		View game = activity.findViewById(R.id.gameV);
		long t = SystemClock.uptimeMillis();
		// All three events share down time t. The move is sent only when the points differ, so
		// equal points make a plain tap.
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		if (x0 != x1 || y0 != y1) {
			game.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		}
		game.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Draws frames, letting worker threads run between them, until the condition holds. */
	public void until(BooleanSupplier condition) {
		// Real elapsed time bounds the wait, not the shadow clock, because the loop sleeps to let
		// worker threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in time");
			}
			frame();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static ScoreServer server;

	/** The stand-in score and upload server on 127.0.0.1:80, started once for all tests. */
	public static synchronized ScoreServer server() throws IOException {
		if (server == null) {
			server = ScoreServer.start(80);
		}
		return server;
	}

	/** Stops the stand-in server, so that the app's requests find nobody answering. */
	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			// Cleared, so the next server() call starts a new instance instead of returning the
			// stopped one.
			server = null;
		}
	}

	public void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public GameView game() {
		return (GameView) activity.findViewById(R.id.gameV);
	}

	public void save(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Needs at least one earlier frame() call, since that is the only place the bitmap is
			// created.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
