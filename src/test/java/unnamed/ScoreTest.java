/*
 * Runs score entry, online submission and the global score list against a ScoreServer on a free
 * local port, which the http.proxy properties make the MIDlet's HTTP requests reach. enter() fills
 * the entry form's three fields, sets whether online submission is allowed and chooses OK, and
 * tick(9) gives each request time to finish. Screen 24 is the submit prompt and 14 the global
 * score prompt, both answered with -6 or -7.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import a.j;
import scoreserver.ScoreServer;

public class ScoreTest extends HostTest {
	private ScoreServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which port() then reports for the proxy
		// setting.
		server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Fills the entry form and chooses OK, as after a game with this total. */
	private void enter(String name, int total, boolean online) throws Exception {
		midlet.game.totalScore = total;
		midlet.submitScore.submitAllowed = online;
		((TextField) midlet.submitScore.get(0)).setString(name);
		((TextField) midlet.submitScore.get(1)).setString(name + "@example.org");
		((TextField) midlet.submitScore.get(2)).setString("Peru");
		command(midlet.submitScore, "okCommand");
		settle();
	}

	@Test
	public void submitPromptYesAndNo() {
		// -7 with no total returns to the main menu; with a total of 100 it opens the entry form
		// for local saving only, and -6 allows online submission.
		midlet.menu.screen = 24;
		menuKey(-7);
		assertEquals(2, midlet.menu.screen);
		assertSame(midlet.menu, current());
		midlet.game.totalScore = 100;
		midlet.menu.screen = 24;
		menuKey(-7);
		assertSame(midlet.submitScore, current());
		assertFalse(midlet.submitScore.submitAllowed);
		midlet.menu.screen = 24;
		menuKey(-6);
		assertTrue(midlet.submitScore.submitAllowed);
	}

	@Test
	public void entryFormKeepsAnEmptyNameThenRanksTheTotalAndSavesTheDetails() throws Exception {
		midlet.scores.points = new int[] { 50, 40, 30, 20, 10 };
		j.a(midlet.display, midlet.submitScore);
		// An empty name keeps the form showing and the table unchanged; with "Ann", 35 ranks
		// third, 30 and 20 move down and 10 drops out.
		enter("", 35, false);
		assertSame(midlet.submitScore, current());
		assertEquals(30, midlet.scores.points[2]);
		enter("Ann", 35, false);
		assertSame(midlet.menu, current());
		assertEquals(2, midlet.menu.screen);

		// A fresh SavedScores and a new entry form read the table, the last name and the country
		// back from the store.
		midlet.scores = new SavedScores();
		assertEquals("[50, 40, 35, 30, 20]", java.util.Arrays.toString(midlet.scores.points));
		assertEquals("Ann", midlet.scores.names[2]);
		SharkAttack40.SubmitScore again = midlet.new SubmitScore();
		assertEquals("Ann", ((TextField) again.get(0)).getString());
		assertEquals("Peru", ((TextField) again.get(2)).getString());
	}

	@Test
	public void onlineSubmissionSendsTheScoreThenReturnsToTheMenu() throws Exception {
		enter("Ann Lee", 1234, true);
		assertSame(midlet.submitPoints, current());
		command(midlet.submitPoints, "okCommand");
		tick(9);
		assertSame(midlet.menu, current());
		@SuppressWarnings("unchecked")
		Map<String, String> sent = ((List<Map<String, String>>) field(server, "submissions")).get(0);
		// The space in the name reaches the server as _ in the name parameter but is kept in the
		// email.
		assertEquals("Ann_Lee", sent.get("name"));
		assertEquals("1234", sent.get("score"));
		assertEquals("Ann Lee@example.org", sent.get("email"));
		assertEquals("Peru", sent.get("country"));
	}

	@Test
	public void globalScorecardListsTheSubmittedScoresAndBackReturns() throws Exception {
		midlet.menu.screen = 14;
		// -7 leaves the global score prompt for the main menu; -6 shows the list as numbered
		// lines, highest first, and Back empties the form.
		menuKey(-7);
		assertEquals(2, midlet.menu.screen);
		enter("Bob", 700, true);
		command(midlet.submitPoints, "okCommand");
		tick(9);
		enter("Cy", 900, true);
		command(midlet.submitPoints, "okCommand");
		tick(9);

		midlet.menu.screen = 14;
		menuKey(-6);
		assertSame(midlet.globalScorecard, current());
		tick(9);
		assertEquals("1. Cy - 900\n", ((StringItem) midlet.globalScorecard.get(1)).getText());
		assertEquals("2. Bob - 700\n", ((StringItem) midlet.globalScorecard.get(2)).getText());
		command(midlet.globalScorecard, "backCommand");
		settle();
		assertSame(midlet.menu, current());
		assertEquals(0, midlet.globalScorecard.size());
	}

	@Test
	public void serverDownShowsTheErrorsAndTryAgainSendsLater() throws Exception {
		// With the server stopped, fetching the list shows a Connection Error alert over the main
		// menu and a submission shows Connection Failed; Try Again, once a new server listens,
		// sends the score exactly once.
		server.stop();
		midlet.menu.screen = 14;
		menuKey(-6);
		tick(9);
		assertEquals("Connection Error", ((Alert) current()).getTitle());
		assertEquals(2, midlet.menu.screen);

		enter("Ann", 500, true);
		command(midlet.submitPoints, "okCommand");
		tick(9);
		assertEquals("Connection Failed\n", ((StringItem) midlet.submitPoints.get(0)).getText());
		server = new ScoreServer(0);
		System.setProperty("http.proxyPort", "" + server.port());
		command(midlet.submitPoints, "retryCommand");
		tick(9);
		assertSame(midlet.menu, current());
		assertEquals(1, ((List<?>) field(server, "submissions")).size());
	}
}
