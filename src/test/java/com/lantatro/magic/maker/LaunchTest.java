/*
 * Checks start-up end to end through the activity. Loading hands over to the intro, and a click on
 * the intro opens the instructions at levelchange 4 with I'M DONE hidden. A tap anywhere on the
 * game view then enters dressing at levelchange 0, with the three play buttons shown.
 */
package com.lantatro.magic.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	@Test
	public void loadingHandsOverToIntroThenInstructionsThenDressing() {
		Host host = new Host();
		host.untilIntro();
		assertNotNull("the intro screen follows the loading bar", host.activity.findViewById(R.id.intro));

		host.activity.findViewById(R.id.intro).performClick();
		host.frame();
		assertEquals(4, GameView.levelchange);
		assertEquals(View.GONE, host.activity.findViewById(R.id.btn_imdone).getVisibility());

		host.touch(100, 200, 100, 200);
		host.frame();
		assertEquals(0, GameView.levelchange);
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.btn_imdone).getVisibility());
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.btn_showMenu).getVisibility());
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.btn_rshow).getVisibility());
	}
}
