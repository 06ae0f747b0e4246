/*
 * Has no assertions: the test fails only if Host throws while starting the app, drawing frames or
 * saving the picture.
 */
package com.lantatro.magic.maker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: `mvn -B test -Dtest=Start`. Robolectric plays Android, the window
 * is drawn frame by frame until the loading bar hands over to the intro screen, and that screen
 * is written to target/intro.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.untilIntro();
		host.frame();
		host.save("target/intro.png");
		System.out.println("The intro screen is in target/intro.png");
	}
}
