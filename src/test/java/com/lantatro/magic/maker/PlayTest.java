/*
 * Exercises dressing through the real activity. Each test gets a fresh Host already in dressing
 * and drives it with drags and taps on the game view, menu clicks and accelerometer readings, then
 * asserts on GameView fields and on what frames draw. The job tests follow user flows; the later
 * tests pin down the rules between categories, skipped man items, wrap-around, scoring and the
 * shake threshold.
 */
package com.lantatro.magic.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The dressing jobs (2 to 7 and 10) run from the activity, then the rules they rest on. The
 * activity's 100 ms gate between accelerometer readings reads System.currentTimeMillis, which in
 * app code is the host's clock only when the app's package is instrumented; reading() moves it on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.lantatro.magic.maker")
public class PlayTest {
	/**
	 * The outfits both figures start with: only slot 3 is set, to 17 for the woman and 0 for the
	 * man, and every other slot is -1 for empty.
	 */
	static final int[] WOMAN = { -1, -1, -1, 17, -1, -1, -1 }, MAN = { -1, -1, -1, 0, -1, -1, -1 };
	Host host;
	GameView game;

	@Before
	public void dressing() {
		host = new Host();
		host.untilDressing();
		game = host.game();
	}

	boolean shows(Bitmap bitmap, int id) {
		// Compares pixels with a freshly decoded resource, so a match means the same drawable, not
		// the same object.
		return bitmap != null && bitmap.sameAs(BitmapFactory.decodeResource(host.activity.getResources(), id));
	}

	/** An accelerometer reading sent to the registered listeners once the clock has moved on by ms. */
	void reading(long ms, float x, float y, float z) {
		// The clock moves first, so the reading passes or fails the activity's 100 ms gate by the
		// gap chosen here.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, z })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** At rest (the axes summing to 9.8), shaken by change, at rest again: 110 ms apart. */
	void shake(float change) {
		reading(110, 0, 0, 9.8f);
		// The change is on x only, so the axis sum jumps from 9.8 to 9.8 + change and back.
		reading(110, change, 0, 9.8f);
		reading(110, 0, 0, 9.8f);
	}

	/** A drag across the top panel (dx < 0: to the left), and the frames the carousel slides. */
	void category(int dx) {
		int y = game.toppanel.getHeight() / 2;
		host.touch(Cont.w / 2, y, Cont.w / 2 + dx, y);
		// The strip shifts by Cont.w / 4 per category (see job2), and w/40 + 1 frames are drawn
		// for it: 13 on a 480-pixel screen.
		host.frames(Cont.w / 40 + 1);
	}

	/** A drag across the preview (dx < 0: to the left, the next item), outside the tap area. */
	void item(int dx) {
		// Centres the drag on w * 3 / 4: for dx = -100 on a 480-pixel screen it runs from 410 to
		// 310.
		float x = Cont.w * 3 / 4 - dx / 2;
		host.touch(x, Cont.h / 2, x + dx, Cont.h / 2);
		host.frame();
	}

	void tap() {
		// Mid-height at w/4 is inside the preview's tap area; the same tap at 3w/4 puts nothing on
		// (see job4).
		host.touch(Cont.w / 4, Cont.h / 2, Cont.w / 4, Cont.h / 2);
		host.frame();
	}

	/** Taps item i of category c on, with the category and item set as browsing leaves them. */
	void put(int c, int i) {
		game.firstIndex = c;
		game.secondIndex = i;
		tap();
	}

	void scoreScreen() {
		host.click(R.id.btn_imdone);
		host.until(() -> host.activity.btn_lplayagain.getVisibility() == View.VISIBLE);
	}

	int vibrated() {
		// The shadow vibrator keeps the length of the last vibration: a shake gives 300, and no
		// shake leaves 0.
		return (int) shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void job2_dragAcrossTopPanelSlidesCarouselAndStepsCategory() {
		int strip = game.topMoveds1;
		item(-100);
		// The item step first puts secondIndex at 1, so the next assert proves the category change
		// resets it.
		category(-100);
		assertEquals(6, game.firstIndex);
		assertEquals(strip - Cont.w / 4, game.topMoveds1);
		assertEquals("the preview restarts at item 0", 0, game.secondIndex);
		assertTrue(shows(game.showPic, R.drawable.wg1));
		assertTrue(host.frame().contains(game.strbtn[6]));
		category(100);
		assertEquals(5, game.firstIndex);
		assertEquals(strip, game.topMoveds1);
	}

	@Test
	public void job3_dragAcrossPreviewStepsItem() {
		// A 79-pixel drag is too short to step and 80 is enough, so the threshold sits at 80.
		item(-79);
		assertEquals(0, game.secondIndex);
		item(-80);
		item(-80);
		assertEquals(2, game.secondIndex);
		assertTrue(shows(game.showPic, R.drawable.wf3));
		// w/32 frames let the slide finish: the new item rests at -totalds after a left drag and
		// at +totalds after a right one.
		host.frames(Cont.w / 32);
		assertEquals("the new item comes to rest in the middle", -game.totalds, game.moveds);
		assertFalse(game.clothesTouch);
		item(100);
		assertEquals(1, game.secondIndex);
		assertTrue(shows(game.showPic, R.drawable.wf2));
		host.frames(Cont.w / 32);
		assertEquals(game.totalds, game.moveds);
		assertFalse(game.clothesTouch);
		assertArrayEquals("a drag wears nothing", WOMAN, game.womanClothesIndex);
	}

	@Test
	public void job4_tapOnPreviewWearsItem() {
		item(-100);
		host.touch(Cont.w * 3 / 4, Cont.h / 2, Cont.w * 3 / 4, Cont.h / 2);
		assertEquals("a tap outside the preview", -1, game.womanClothesIndex[5]);
		tap();
		assertEquals(1, game.womanClothesIndex[5]);
		assertTrue(shows(game.wmtopPic, R.drawable.wf2));
		assertTrue(host.frame().contains(game.wmtopPic));
	}

	@Test
	public void job5_shakeDressesCurrentFigureAtRandom() {
		assertTrue(shadowOf((SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE))
				.hasListener(host.activity));
		// A change of 20 over 110 ms scores 20 / 110 * 10000, about 1818, well over the 1300 that
		// shakeThreshold brackets.
		shake(20);
		assertEquals(300, vibrated());
		int[] w = game.womanClothesIndex;
		// Every slot but 5, the top, gets an item, and the man's outfit stays as it was.
		assertTrue(w[0] >= 0 && w[1] >= 0 && w[2] >= 0 && w[3] >= 0 && w[4] >= 0 && w[6] >= 0);
		assertNotNull(game.wmaccPic);
		assertNotNull(game.wmweaPic);
		assertArrayEquals(MAN, game.manClothesIndex);
		assertTrue("the sparkle", host.frame().contains(game.effect[0]));
		// After 20 frames the sparkle is over and animTime rests at -1.
		host.frames(20);
		assertEquals(-1, game.animTime);
	}

	@Test
	public void job6_imDoneTwiceScoresAndRevealsIt() {
		host.click(R.id.btn_imdone);
		assertEquals(1, game.gender);
		assertEquals(0, GameView.levelchange);
		assertTrue(host.frame().contains(game.manPic));
		host.click(R.id.btn_imdone);
		assertEquals(1, GameView.levelchange);
		assertEquals(View.GONE, host.activity.btn_imdone.getVisibility());
		assertEquals(View.GONE, host.activity.show.getVisibility());
		assertTrue(host.frame().contains("Please wait..."));
		host.until(() -> GameView.levelchange == 2);
		host.until(() -> host.activity.btn_lplayagain.getVisibility() == View.VISIBLE);
		List<Object> drawn = host.frame();
		assertTrue(drawn.contains("SCORE:" + game.score));
		assertEquals(game.stari, Collections.frequency(drawn, game.star1));
		assertEquals(10 - game.stari, Collections.frequency(drawn, game.star0));
		assertEquals(View.VISIBLE, host.activity.btn_getRated.getVisibility());
		assertEquals(View.VISIBLE, host.activity.leftLight.getVisibility());
		assertNotNull(host.activity.rightLight.getAnimation());
		assertFalse(host.activity.isOnGame);
	}

	void assertDefaults() {
		assertEquals(0, GameView.levelchange);
		assertEquals(0, game.gender);
		assertArrayEquals(WOMAN, game.womanClothesIndex);
		assertArrayEquals(MAN, game.manClothesIndex);
		assertTrue(shows(game.wmharPic, R.drawable.wd18));
		assertTrue(shows(game.mharPic, R.drawable.md1));
		assertNull(game.wmtopPic);
		assertNull(game.mtopPic);
		assertTrue(host.activity.isOnGame);
		assertEquals(View.VISIBLE, host.activity.btn_imdone.getVisibility());
	}

	@Test
	public void job7_playAgainAndCreateNewResetBothOutfits() {
		// Dresses both figures so the reset has something to undo: first through PLAY AGAIN, then
		// through Create New from the menu.
		tap();
		host.click(R.id.btn_imdone);
		tap();
		scoreScreen();
		host.click(R.id.btn_lplayagain);
		host.frame();
		assertDefaults();
		assertEquals(View.GONE, host.activity.leftLight.getVisibility());
		tap();
		host.click(R.id.btn_imdone);
		tap();
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text11);
		host.frame();
		assertDefaults();
		assertEquals(View.GONE, host.activity.menu.getVisibility());
	}

	@Test
	public void job10_instructionsFromMenuTurnAndTouchEntersDressing() {
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text12);
		assertEquals(4, GameView.levelchange);
		assertEquals(View.GONE, host.activity.btn_imdone.getVisibility());
		// The instructions start on ints1 and turn to ints2 once 100 frames in all have been
		// drawn.
		assertTrue(host.frame().contains(game.inst1));
		assertTrue(shows(game.inst1, R.drawable.ints1));
		host.frames(99);
		assertTrue(shows(game.inst1, R.drawable.ints2));
		host.touch(100, 200, 100, 200);
		host.frame();
		assertEquals(0, GameView.levelchange);
		assertTrue(host.activity.isOnGame);
		assertEquals(View.VISIBLE, host.activity.btn_imdone.getVisibility());
	}

	// The rules these jobs rest on.

	@Test
	public void exclusionRules() {
		// For each woman top, bottom 3 goes on and then the top. Tops 9, 11, 16 and 18 take the
		// bottom off, and putting bottom 3 back then takes those tops off.
		for (int top = 0; top < game.wf.length; top++) {
			boolean alone = top == 9 || top == 11 || top == 16 || top == 18;
			put(1, 3);
			put(5, top);
			assertEquals("woman top " + top, alone ? -1 : 3, game.womanClothesIndex[1]);
			assertEquals(alone, game.wmbotPic == null);
			put(1, 3);
			assertEquals("woman top " + top, alone ? -1 : top, game.womanClothesIndex[5]);
		}
		host.click(R.id.btn_imdone);
		for (int acc = 0; acc < game.ma.length; acc++) {
			boolean bald = acc >= 7 && acc <= 11 || acc >= 13;
			// Items 5 and 6 of category 0 are skipped for the man (see manSkippedIndicesBothWays).
			// Accessories 7 to 11, and 13 on, take slot 3 off.
			if (acc != 5 && acc != 6) {
				put(3, 2);
				put(0, acc);
				assertEquals("man accessory " + acc, bald ? -1 : 2, game.manClothesIndex[3]);
				assertEquals(bald, game.mharPic == null);
			}
		}
		for (int bottom = 0; bottom < game.mb.length; bottom++) {
			boolean barefoot = bottom == 1 || bottom == 4 || bottom == 6 || bottom == 13 || bottom == 14;
			// Bottom 7 is skipped for the man. Bottoms 1, 4, 6, 13 and 14 clear slot 4, and
			// putting slot 4 back clears them.
			if (bottom != 7) {
				put(4, 5);
				put(1, bottom);
				assertEquals("man bottom " + bottom, barefoot ? -1 : 5, game.manClothesIndex[4]);
				put(4, 5);
				assertEquals("man bottom " + bottom, barefoot ? -1 : bottom, game.manClothesIndex[1]);
				assertEquals(barefoot, game.mbotPic == null);
			}
		}
	}

	@Test
	public void manSkippedIndicesBothWays() {
		game.firstIndex = 0;
		game.secondIndex = 4;
		item(-100);
		assertEquals("the woman skips nothing", 5, game.secondIndex);
		host.click(R.id.btn_imdone);
		// Each row is a category, a start item, and where one left drag lands: man category 0
		// jumps from 4 to 7, 1 from 6 to 8, 5 from 7 to 9, and 6 from 9 to 11.
		int[][] gaps = { { 0, 4, 7 }, { 1, 6, 8 }, { 5, 7, 9 }, { 6, 9, 11 } };
		for (int[] gap : gaps) {
			game.firstIndex = gap[0];
			game.secondIndex = gap[1];
			item(-100);
			assertEquals("man category " + gap[0], gap[2], game.secondIndex);
			item(100);
			assertEquals("man category " + gap[0], gap[1], game.secondIndex);
		}
		assertTrue(shows(game.showPic, R.drawable.mg10));
	}

	@Test
	public void wrapArounds() {
		// Starting at category 5, two steps left pass 6 and wrap to 0; one step right wraps back
		// to 6.
		category(-100);
		category(-100);
		assertEquals(0, game.firstIndex);
		category(100);
		assertEquals(6, game.firstIndex);
		for (int gender = 0; gender < 2; gender++) {
			int[][] rows = gender == 0 ? game.onwomanx : game.onmanx;
			for (int c = 0; c < 7; c++) {
				int last = rows[c].length - 1;
				game.firstIndex = c;
				game.secondIndex = last;
				item(-100);
				assertEquals("figure " + gender + " category " + c, 0, game.secondIndex);
				item(100);
				assertEquals("figure " + gender + " category " + c, last, game.secondIndex);
			}
			if (gender == 0) {
				assertTrue(shows(game.showPic, R.drawable.wg13));
				host.click(R.id.btn_imdone);
			}
		}
		assertTrue(shows(game.showPic, R.drawable.mg18));
	}

	@Test
	public void scoreForDefaultAndFullOutfits() {
		host.click(R.id.btn_imdone);
		scoreScreen();
		assertEquals("default outfit: (50 + 97) / 140", 1, game.stari);
		// In each case score is ten times stari: 1 gives 10, 5 gives 50 and 10 gives 100.
		assertEquals(10, game.score);
		host.click(R.id.btn_lplayagain);
		for (int c = 0; c < 7; c++) {
			put(c, game.onwomanx[c].length - 1);
		}
		host.click(R.id.btn_imdone);
		scoreScreen();
		assertEquals("full woman: (50 + 700 + 7) / 140", 5, game.stari);
		assertEquals(50, game.score);
		host.click(R.id.btn_lplayagain);
		for (int gender = 0; gender < 2; gender++) {
			for (int c = 0; c < 7; c++) {
				put(c, (gender == 0 ? game.onwomanx : game.onmanx)[c].length - 1);
			}
			host.click(R.id.btn_imdone);
		}
		assertEquals("both full: (50 + 700 + 774) / 140", 10, game.stari);
		assertEquals(100, game.score);
	}

	@Test
	public void shakeThreshold() {
		shake(14.2f);
		assertEquals("14.2 / 110 ms * 10000 = 1291, below 1300", 0, vibrated());
		// Only 50 ms after the last reading, so even a jump of about 30 is discarded by the 100 ms
		// gate.
		reading(50, 0, 0, 40);
		assertEquals("a reading within 100 ms counts for nothing", 0, vibrated());
		reading(110, 0, 0, 9.8f);
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		host.controller.pause();
		assertFalse("no readings while paused", shadowOf(sensors).hasListener(host.activity));
		// Sent while paused: the listener is gone, so this shake never reaches the activity.
		shake(30);
		host.controller.resume();
		assertTrue(shadowOf(sensors).hasListener(host.activity));
		assertEquals("paused", 0, vibrated());
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text12);
		shake(30);
		assertEquals("on the instructions screen", 0, vibrated());
		host.touch(100, 200, 100, 200);
		host.frame();
		assertArrayEquals(WOMAN, game.womanClothesIndex);
		assertEquals(-1, game.animTime);
		shake(14.4f);
		assertEquals("14.4 / 110 ms * 10000 = 1309", 300, vibrated());
		// The first shake dressed the woman and started the sparkle; a second, stronger shake
		// before any frame is drawn changes nothing.
		int[] shaken = game.womanClothesIndex.clone();
		shake(30);
		assertArrayEquals("not while the sparkle runs", shaken, game.womanClothesIndex);
		assertEquals(20, game.animTime);
	}

	@Test
	public void instructionsTurnEveryHundredFrames() {
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text12);
		int[] ints = { R.drawable.ints1, R.drawable.ints2, R.drawable.ints3, R.drawable.ints4, R.drawable.ints5 };
		for (int turn = 0; turn < 6; turn++) {
			// 99 frames keep the current page and the hundredth turns it; after ints5 it wraps to
			// ints1, from turn 4 to turn 5.
			host.frames(99);
			assertTrue("turn " + turn, shows(game.inst1, ints[turn % 5]));
			host.frame();
			assertTrue("turn " + turn, shows(game.inst1, ints[(turn + 1) % 5]));
		}
	}
}
