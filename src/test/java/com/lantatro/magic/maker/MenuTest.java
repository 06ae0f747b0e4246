/*
 * Each test starts a fresh activity through Host and asserts on public fields of
 * SuperHeroMagicMakerActivity and GameView after menu clicks, checking which overlays show and
 * hide together. quit() traps System.exit, so the end of the process can be observed without
 * ending the test JVM.
 */
package com.lantatro.magic.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.AdView;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The menu, the shake help, about, sound and the banner, run from the activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	Host host;
	SuperHeroMagicMakerActivity app;

	@Before
	public void launch() {
		host = new Host();
		app = host.activity;
	}

	@Test
	public void job8_menuOpensAndCloses() {
		host.untilDressing();
		host.click(R.id.btn_showMenu);
		assertEquals(View.VISIBLE, app.menu.getVisibility());
		assertEquals(View.GONE, app.show.getVisibility());
		assertEquals(View.GONE, app.btn_rshow.getVisibility());
		host.click(R.id.btn_close);
		assertEquals(View.GONE, app.menu.getVisibility());
		assertEquals(View.VISIBLE, app.show.getVisibility());
		assertEquals(View.VISIBLE, app.btn_rshow.getVisibility());
	}

	@Test
	public void job9_shakeHelpOpensAndCloses() {
		host.untilDressing();
		host.click(R.id.btn_rshow);
		assertEquals(View.VISIBLE, app.shakeInst.getVisibility());
		assertEquals(View.GONE, app.btn_imdone.getVisibility());
		assertEquals(View.GONE, app.show.getVisibility());
		host.click(R.id.btn_rclose);
		assertEquals(View.GONE, app.shakeInst.getVisibility());
		assertEquals(View.VISIBLE, app.btn_imdone.getVisibility());
		assertEquals(View.VISIBLE, app.show.getVisibility());
	}

	@Test
	public void job11_aboutShowsTheAboutText() {
		host.untilDressing();
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text18);
		assertEquals(3, GameView.levelchange);
		List<Object> drawn = host.frame();
		assertTrue(drawn.contains("About"));
		for (String line : host.game().abouttext) {
			assertTrue(line, drawn.contains(line));
		}
		assertEquals(View.GONE, app.btn_imdone.getVisibility());
		assertEquals(View.GONE, app.menu.getVisibility());
		assertEquals(View.VISIBLE, app.show.getVisibility());
	}

	@Test
	public void job12_soundTogglesAndFollowsPauseAndResume() {
		host.untilDressing();
		// Sound starts off on entering dressing; the menu entry toggles it and also closes the
		// menu.
		assertFalse(app.sound.isPlaying());
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text17);
		assertTrue(app.sound.isPlaying());
		assertEquals("SOUND ON", app.soundcontrol.getText().toString());
		assertEquals(View.GONE, app.menu.getVisibility());
		// Pause stops the music, and resume starts it again only while sound is switched on, as
		// the final pause and resume pair shows.
		host.controller.pause();
		assertFalse(app.sound.isPlaying());
		host.controller.resume();
		assertTrue(app.sound.isPlaying());
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text17);
		assertFalse(app.sound.isPlaying());
		assertEquals("SOUND OFF", app.soundcontrol.getText().toString());
		host.controller.pause().resume();
		assertFalse(app.sound.isPlaying());
	}

	void assertBanner(int visibility, float y) {
		assertEquals(visibility, app.adView.getVisibility());
		if (visibility == View.VISIBLE) {
			assertEquals(0, app.adView.getX(), 0);
			assertEquals(y, app.adView.getY(), 0);
		}
	}

	@Test
	public void job21_eachScreenPlacesTheBanner() {
		host.untilIntro();
		assertBanner(View.INVISIBLE, 0);
		host.click(R.id.intro);
		host.frame();
		assertEquals(4, GameView.levelchange);
		assertBanner(View.INVISIBLE, 0);
		GameView game = host.game();
		host.touch(100, 200, 100, 200);
		host.frame();
		// The expected y is computed in int arithmetic before it becomes a float: a 140-pixel top
		// panel gives 140 * 5 / 7 = 100.
		assertBanner(View.VISIBLE, game.toppanel.getHeight() * 5 / 7);
		host.click(R.id.btn_imdone);
		// The first press moves to the man and the second scores; the banner is hidden during the
		// wait.
		host.click(R.id.btn_imdone);
		host.frame();
		assertBanner(View.INVISIBLE, 0);
		host.until(() -> GameView.levelchange == 2);
		// The position is checked on every frame while the reveal runs, not only at its end, up to
		// the frame that shows PLAY AGAIN.
		while (app.btn_lplayagain.getVisibility() != View.VISIBLE) {
			host.frame();
			assertBanner(View.VISIBLE, (game.top_mask.getHeight() - game.tempm1) * 7 / 8);
		}
		host.click(R.id.btn_lplayagain);
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text18);
		host.frame();
		// On the about screen the banner sits at a fixed y of 5.
		assertBanner(View.VISIBLE, 5);
	}

	/**
	 * Destroys the activity as Android does and returns the status it ends the process with. A
	 * security manager turns System.exit into an exception, so the test run goes on.
	 */
	int quit(Host quitting) {
		// A value of -1 means no exit was attempted.
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing keeps System.exit from ending the JVM; the exception unwinds out of the
				// activity's destroy.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			quitting.controller.pause().stop().destroy();
		} catch (RuntimeException e) {
			// Only a failure with no recorded exit is a real error; the SecurityException raised
			// for an exit is expected.
			if (status[0] < 0) {
				throw e;
			}
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void job22_quitStopsTheMusicDestroysTheBannerAndEndsTheProcess() {
		// Quitting is checked twice, each time with a new Host: once before anything has loaded,
		// and once from dressing with the music on.
		assertEquals("quit while the loading bar fills", 0, quit(host));
		host = new Host();
		app = host.activity;
		host.untilDressing();
		host.click(R.id.btn_showMenu);
		host.click(R.id.id_text17);
		AdView banner = app.adView;
		assertEquals(0, quit(host));
		assertFalse(app.sound.isPlaying());
		assertTrue(banner.toString(), banner.toString().endsWith("destroyed=true}"));
	}
}
