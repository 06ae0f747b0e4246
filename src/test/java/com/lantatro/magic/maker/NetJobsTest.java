/*
 * Runs the online jobs end to end. The activity talks over HTTP to the static ScoreServer from
 * Host, and tests use Host.until to wait for worker threads to finish and for GameView.levelchange
 * to reach 5, the browse screen. The server is shared across tests and keeps earlier designs, so
 * every name carries this instance's id. Tests that count results restart the server first.
 */
package com.lantatro.magic.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 13 to 19: submit, popular, latest, my designs, search, browse and rate, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetJobsTest {
	/**
	 * System.nanoTime in base 36 is letters and digits only and differs per test instance, so it
	 * is also valid unencoded in send's query.
	 */
	private final String id = Long.toString(System.nanoTime(), 36);
	private Host host;
	private GameView g;

	@Test
	public void submitPrefillsSavesAndSendsThenCloses() throws Exception {
		Host.server();
		play(false);
		host.click(R.id.btn_getrated);
		assertEquals("", text(R.id.entername));
		assertEquals("Name Your Superheroes", field(R.id.entername).getHint().toString());
		submit("Sub" + id, id + "@x");
		assertTrue(shown(R.id.btn_getrated) && shown(R.id.btn_lplayagain));
		SharedPreferences saved = host.activity.getSharedPreferences("SuperHeroMagicMaker", 0);
		assertEquals("Sub" + id, saved.getString("Name", null));
		assertEquals(id + "@x", saved.getString("Email", null));
		host.click(R.id.btn_getrated);
		assertEquals("Sub" + id, text(R.id.entername));
		assertEquals(id + "@x", text(R.id.enteremail));
	}

	@Test
	public void popularShowsTheBestRatedDesignFirstWithBothOutfits() throws Exception {
		// Restarted so that ctotal counts only this test's two designs.
		Host.stopServer();
		Host.server();
		play(true);
		// Dressed in the last top, the round scores 2 stars, against 1 for an undressed round, so
		// Pop ranks above Low.
		assertEquals(2, g.stari);
		submit("Pop" + id, id + "@x");
		host.click(R.id.btn_lplayagain);
		play(false);
		submit("Low" + id, id + "@x");
		list(R.id.id_text15);
		assertEquals(2, g.ctotal);
		assertEquals("Pop" + id, g.dname);
		// Slot 5 holds 22 in both outfits, the top play(true) put on each figure. Slot 3 keeps its
		// default item, and slot 0 stays empty, so its image is null.
		assertEquals(22, g.gst[0][5]);
		assertEquals(22, g.bst[0][5]);
		assertNotNull(g.imggshow[5]);
		assertNotNull(g.imgbshow[5]);
		assertNotNull(g.imggshow[3]);
		assertNull(g.imggshow[0]);
		assertEquals(2, stars());
		assertTrue(shown(R.id.btn_ratenow) && shown(R.id.btn_playagain));
	}

	@Test
	public void latestShowsTheNewestDesign() throws Exception {
		Host.server();
		play(false);
		submit("Lat" + id, id + "@x");
		list(R.id.id_text14);
		// Latest lists newest first, so this round's design is entry 0 even on a shared server.
		assertEquals("Lat" + id, g.names[0]);
		assertEquals("Lat" + id, g.dname);
		assertNotNull(g.imggshow[3]);
		assertNotNull(g.imgbshow[3]);
		assertNull(g.imgbshow[5]);
		assertEquals(1, stars());
	}

	@Test
	public void myDesignsNeedASavedNameAndEmail() throws Exception {
		Host.server();
		host = new Host();
		host.untilDressing();
		g = host.game();
		menu(R.id.id_text13);
		// With nothing ever submitted, the entry goes straight to NO DESIGN FOUND on the browse
		// screen.
		host.until(() -> "NO DESIGN FOUND".equals(g.text) && GameView.levelchange == 5);
		assertNull("nothing saved: nothing asked", host.activity.ns.responseText);
		menu(R.id.id_text11);
		play(false);
		submit("Mine" + id, id + "@x");
		list(R.id.id_text13);
		assertEquals(1, g.ctotal);
		assertEquals("Mine" + id, g.dname);
	}

	@Test
	public void searchFindsByNameWarnsOnEmptyAndReportsNoMatch() throws Exception {
		Host.server();
		play(false);
		submit("Find" + id, id + "@x");
		NetSupport sent = host.activity.ns;
		search("");
		assertEquals("Please fill in search name",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertSame("nothing sent", sent, host.activity.ns);
		search(id);
		assertEquals(1, g.ctotal);
		assertEquals("Find" + id, g.dname);
		host.click(R.id.btn_playagain);
		search("none" + id);
		// A search with no match reports through g.text and leaves ctotal at 0, unlike the -1 left
		// by a failed request.
		assertEquals("NO DESIGN FOUND", g.text);
		assertEquals(0, g.ctotal);
	}

	@Test
	public void dragBrowsesNextAndPreviousWrappingButNotSearchResults() throws Exception {
		Host.server();
		play(false);
		submit("BrA" + id, id + "@x");
		host.click(R.id.btn_lplayagain);
		play(false);
		submit("BrB" + id, id + "@x");
		list(R.id.id_text14);
		assertEquals("BrB" + id, g.dname);
		// drag(-1) drags leftwards and steps to the next, older entry; drag(1) steps back.
		drag(-1);
		assertEquals("BrA" + id, g.dname);
		drag(1);
		assertEquals("BrB" + id, g.dname);
		// Stepping back from entry 0 wraps to the last entry, however many designs the shared
		// server holds.
		drag(1);
		assertEquals(g.ctotal - 1, g.cselect);
		assertEquals(g.names[g.ctotal - 1], g.dname);
		drag(-1);
		assertEquals(0, g.cselect);
		assertEquals("BrB" + id, g.dname);
		host.click(R.id.btn_playagain);
		search(id);
		assertEquals(2, g.ctotal);
		// Search results do not page: the selection stays at 0 even with two matches.
		drag(-1);
		assertEquals(0, g.cselect);
	}

	@Test
	public void rateSendsTheTappedStarAndShowsTheReply() throws Exception {
		Host.server();
		play(false);
		submit("Rate" + id, id + "@x");
		list(R.id.id_text14);
		assertEquals("Rate" + id, g.dname);
		// Star 3 counted from the bottom is a vote of 4; integer averaging with the earlier rate
		// of 1 gives 2.
		rate(3, 4);
		assertEquals("(1 + 4) / 2", 2, g.rates[0]);
		assertEquals(2, stars());
	}

	@Test
	public void submitWithoutNameOrEmailWarnsAndSendsNothing() throws Exception {
		Host.server();
		play(false);
		host.click(R.id.btn_getrated);
		String[][] forms = { { "NoMail" + id, "" }, { "", id + "@x" } };
		for (String[] form : forms) {
			field(R.id.entername).setText(form[0]);
			field(R.id.enteremail).setText(form[1]);
			host.click(R.id.submit);
			assertEquals("Please fill in the name and email",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull("nothing sent", host.activity.ns);
			assertTrue(shown(R.id.wholeSubmitFrame));
		}
		assertEquals("", host.activity.getSharedPreferences("SuperHeroMagicMaker", 0).getString("Name", ""));
	}

	@Test
	public void serverNotAnsweringShowsConnectionErrorAndNothingIsFound() throws Exception {
		play(false);
		Host.stopServer();
		try {
			host.click(R.id.btn_getrated);
			field(R.id.entername).setText("Lost" + id);
			field(R.id.enteremail).setText(id + "@x");
			host.click(R.id.submit);
			host.until(() -> GameView.levelchange == 5);
			// A failed submit shows CONNECTION ERROR, a failed list shows Connection Error, and
			// neither leaves the progress dialog open.
			assertEquals("CONNECTION ERROR", g.text);
			assertFalse(host.activity.dialog.isShowing());
			menu(R.id.id_text15);
			host.until(() -> "Connection Error".equals(g.text) && GameView.levelchange == 5);
			host.frame();
			assertFalse(host.activity.dialog.isShowing());
			assertEquals(View.GONE, host.activity.findViewById(R.id.menu).getVisibility());
			assertEquals("state 5 draws the text", -1, g.ctotal);
		} finally {
			Host.server();
		}
		menu(R.id.id_text13);
		host.until(() -> "NO DESIGN FOUND".equals(g.text));
		// responseText is now empty rather than null, so this time a request did go out and got an
		// empty body back.
		assertEquals("", host.activity.ns.responseText);
	}

	@Test
	public void serverAnsweringAnErrorStatusShowsConnectionError() throws Exception {
		Host.server();
		play(false);
		submit("Busy" + id, id + "@x");
		list(R.id.id_text14);
		Host.stopServer();
		// Binds the address the score server used and answers every path with 503 and no body,
		// which the -1 length means.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		busy.createContext("/", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		busy.start();
		try {
			rate(3, 4);
			assertEquals("Connection Error", g.text);
			assertEquals(-1, g.ctotal);
			for (int entry : new int[] { R.id.id_text15, R.id.id_text14 }) {
				host.click(R.id.btn_playagain);
				menu(entry);
				host.until(() -> GameView.levelchange == 5 && !host.activity.dialog.isShowing());
				assertEquals("Connection Error", g.text);
			}
		} finally {
			busy.stop(0);
			Host.server();
		}
	}

	@Test
	public void shortOutfitGivesNoDesignAndATenRatingShowsTenStars() throws Exception {
		Host.server();
		send("Short" + id, "1|2|3", 5);
		// Fourteen values, seven per figure, matching the default outfits WOMAN and MAN in
		// PlayTest.
		send("Ten" + id, "-1|-1|-1|17|-1|-1|-1|-1|-1|-1|0|-1|-1|-1", 10);
		try {
			host = new Host();
			host.untilDressing();
			g = host.game();
			search("Short" + id);
			assertEquals(-1, g.ctotal);
			host.click(R.id.btn_playagain);
			search("Ten" + id);
			assertEquals(10, stars());
			// Star 9, the top one, votes 10; averaged with the stored 10 it stays 10.
			rate(9, 10);
			assertEquals("(10 + 10) / 2", 10, g.rates[0]);
			assertEquals(10, stars());
		} finally {
			// A short outfit in a list empties every list it is in: a fresh server for the rest.
			Host.stopServer();
			Host.server();
		}
	}

	/** Launches on the first call, optionally dresses each figure, and presses I'M DONE twice. */
	private void play(boolean dress) {
		// The first call creates the host and later calls reuse it, so all of a test's rounds
		// share one activity.
		if (host == null) {
			host = new Host();
			host.untilDressing();
			g = host.game();
		}
		for (int i = 0; i < 2; i++) {
			if (dress) {
				// The preview starts on tops, item 0: a drag right steps back to the last one,
				// a tap puts it on.
				host.touch(20, g.h / 2, 120, g.h / 2);
				host.frames(20);
				host.touch(g.w / 4, g.h / 2, g.w / 4, g.h / 2);
			}
			host.click(R.id.btn_imdone);
		}
		host.until(() -> shown(R.id.btn_getrated));
	}

	private void submit(String name, String email) {
		host.click(R.id.btn_getrated);
		field(R.id.entername).setText(name);
		field(R.id.enteremail).setText(email);
		host.click(R.id.submit);
		// Waiting for the form to hide lets the submit's worker thread finish before the next
		// step.
		host.until(() -> !shown(R.id.wholeSubmitFrame));
	}

	private void menu(int entry) {
		host.click(R.id.btn_showMenu);
		host.click(entry);
	}

	/** Opens a list from the menu and waits for its first design on the browse screen. */
	private void list(int entry) {
		menu(entry);
		// Waits for both levelchange 5 and the closed progress dialog before the list is
		// inspected.
		host.until(() -> GameView.levelchange == 5 && !host.activity.dialog.isShowing());
	}

	private void search(String name) {
		menu(R.id.id_text16);
		field(R.id.searchName).setText(name);
		host.click(R.id.btn_search);
		if (!name.isEmpty()) {
			host.until(() -> !shown(R.id.searchfreame) && GameView.levelchange == 5);
		}
	}

	/** RATE NOW, a tap on star i (0 is the lowest), DONE, until the reply is shown. */
	private void rate(int star, int vote) {
		host.click(R.id.btn_ratenow);
		assertTrue(shown(R.id.btn_done));
		float[] p = star(star);
		host.touch(p[0], p[1], p[0], p[1]);
		// vrate is the star index plus one, as rate(3, 4) and rate(9, 10) show.
		assertEquals(vote, g.vrate);
		assertEquals(vote, stars());
		host.click(R.id.btn_done);
		host.until(() -> shown(R.id.btn_ratenow));
	}

	private void drag(int dir) {
		// Each drag is 120 pixels centred on the view; for dir -1 it runs from w/2 + 60 to w/2 -
		// 60, leftwards.
		host.touch(g.w / 2 - dir * 60, g.h / 2, g.w / 2 + dir * 60, g.h / 2);
		host.frame();
	}

	private float[] star(int i) {
		// x is centred in ratebg at the right edge. y starts at the bottom of the vertically
		// centred ratebg, less starhi, and climbs one star1 height plus stardi per index.
		return new float[] { g.w - (g.ratebg.getWidth() - g.starwi) / 2,
				g.h / 2 + g.ratebg.getHeight() / 2 - g.starhi - (g.star1.getHeight() + g.stardi) * i };
	}

	/** How many of the ten star slots the browse screen draws lit. */
	private int stars() {
		Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
		g.draw(new Canvas(b));
		// The lit colour is the centre pixel of star1. A slot counts when the drawn frame has
		// exactly that colour at the slot's point, so star0 must differ there.
		int lit = g.star1.getPixel(g.star1.getWidth() / 2, g.star1.getHeight() / 2), n = 0;
		for (int i = 0; i < 10; i++) {
			float[] p = star(i);
			if (b.getPixel((int) p[0], (int) p[1]) == lit)
				n++;
		}
		return n;
	}

	/** Another player's design, sent straight to the server. */
	private static void send(String name, String d, int rate) throws Exception {
		// Only d is URL-encoded; name goes in raw, which the base-36 id keeps valid.
		new URL("http://scores.example/starcouple/sub.aspx?name=" + name + "&email=o%40x&d="
				+ URLEncoder.encode(d, "UTF-8") + "&rate=" + rate + "&game=SuperHeroMagicMaker").openStream().close();
	}

	private boolean shown(int viewId) {
		return host.activity.findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	private EditText field(int viewId) {
		return (EditText) host.activity.findViewById(viewId);
	}

	private String text(int viewId) {
		return field(viewId).getText().toString();
	}
}
