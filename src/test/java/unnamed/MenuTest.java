/*
 * Checks the menu canvas's screens and keys from a fresh start, and the text renderer's pixels on
 * a small image. Screen 2 is the main menu, whose entries menuIndex 0 to 6 select: 1 instructions,
 * 2 sound, 3 top score, 5 about and 6 exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends HostTest {
	@Test
	public void startShowsLogoThenIntroThenMainMenu() {
		assertSame(midlet.menu, current());
		// Fourteen ticks take the start screen on to the intro, screen 1, and select then opens
		// the main menu.
		tick(14);
		assertEquals(1, midlet.menu.screen);
		menuKey(-5);
		assertEquals(2, midlet.menu.screen);
	}

	@Test
	public void upAndDownWrapAndSelectOpensTheEntry() {
		midlet.menu.screen = 2;
		// Up from entry 0 wraps to 6, key 56 (the digit 8) wraps 6 back to 0, and key 53 (the
		// digit 5) acts as select.
		menuKey(-1);
		assertEquals(6, midlet.menu.menuIndex);
		menuKey(56);
		assertEquals(0, midlet.menu.menuIndex);
		menuKey(-2);
		menuKey(53);
		assertEquals(11, midlet.menu.screen);
	}

	@Test
	public void instructionsAndAboutReturnOnSelect() {
		midlet.menu.screen = 2;
		midlet.menu.menuIndex = 1;
		menuKey(-5);
		assertEquals(11, midlet.menu.screen);
		menuKey(-5);
		midlet.menu.menuIndex = 5;
		menuKey(-5);
		assertEquals(15, midlet.menu.screen);
		menuKey(-6);
		assertEquals(2, midlet.menu.screen);
	}

	@Test
	public void textIsCentredOnXInItsStyleWithLowerCaseAsUpper() {
		Image image = Image.createImage(12, 7);
		// "Ii" is 2 × 4 − 1 = 7 px wide, so centring it on x 6 starts it at 3; row 1 then has
		// yellow (-256) at 3 to 5 and 7 to 9 on white (-1), with the lower-case i drawn like the
		// I.
		TextRenderer.drawString(image.getGraphics(), "Ii", 6, 1, 20, 0, TextRenderer.MENU_STYLE);
		int[] row = new int[12];
		image.getRGB(row, 0, 12, 0, 1, 12, 1);
		assertEquals("[-1, -1, -1, -256, -256, -256, -1, -256, -256, -256, -1, -1]", Arrays.toString(row));
	}

	@Test
	public void soundEntryFlipsItsLabelBothWays() {
		midlet.menu.screen = 2;
		midlet.menu.menuIndex = 2;
		// The sound entry flips its label and keeps the main menu showing.
		menuKey(-5);
		assertEquals("Sound OFF", midlet.menu.mainMenu[2]);
		assertEquals(2, midlet.menu.screen);
		menuKey(-5);
		tick(1);
		assertEquals("Sound ON", midlet.menu.mainMenu[2]);
	}

	@Test
	public void topScoreShowsTheSavedTableThatARestartReadsBack() {
		assertEquals("---", midlet.scores.names[4]);
		midlet.scores.names[0] = "Ann";
		midlet.scores.points[0] = 900;
		// save() and then a new SavedScores read the table back through the record store.
		midlet.scores.save();
		SavedScores reloaded = new SavedScores();
		assertEquals("Ann", reloaded.names[0]);
		assertEquals(900, reloaded.points[0]);
		assertEquals(0, reloaded.points[1]);
		midlet.menu.screen = 2;
		midlet.menu.menuIndex = 3;
		menuKey(-5);
		assertEquals(13, midlet.menu.screen);
		menuKey(-5);
		assertEquals(2, midlet.menu.screen);
	}

	@Test
	public void exitFromTheMainMenuEndsTheMidlet() {
		midlet.menu.screen = 2;
		midlet.menu.menuIndex = 6;
		menuKey(-5);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
