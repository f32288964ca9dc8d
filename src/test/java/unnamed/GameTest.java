/*
 * Plays the game canvas through the HostTest helpers. play() starts a level; each test then sets
 * positions, energy and counters straight in the canvas fields, runs tick() and checks energy,
 * score and the screen that follows. Key -5 selects, -1 and -2 move up and down, -6 opens the
 * pause menu, and -7, the right soft key, freezes the game. The screens seen here are 2 the main
 * menu, 3 the pause menu, 10 the story, 20 where the level is chosen, 21 the map and 24 the submit
 * prompt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest extends HostTest {
	@Test
	public void startGameLeadsThroughStoryAndMapToTheLevel() {
		midlet.menu.screen = 2;
		// Select on the first main-menu entry opens the story, whose pages the down and up keys
		// turn.
		menuKey(-5);
		assertEquals(10, midlet.menu.screen);
		menuKey(-2);
		assertEquals(1, midlet.menu.page);
		menuKey(-1);
		assertEquals(0, midlet.menu.page);
		menuKey(-5);
		assertEquals(20, midlet.menu.screen);
		// With only level 0 reached, up leaves the choice at 0; once levelReached is raised to 1,
		// the same key can reach level 1.
		menuKey(-1);
		assertEquals(0, midlet.menu.levelIndex);
		midlet.scores.levelReached = 1;
		menuKey(-1);
		menuKey(-1);
		assertEquals(1, midlet.menu.levelIndex);
		menuKey(-5);
		assertEquals(21, midlet.menu.screen);
		// Select on screen 21 hands the display to the game canvas, and ten ticks count as one
		// second.
		menuKey(-5);
		assertSame(midlet.game, current());
		tick(10);
		assertEquals(1, midlet.game.seconds);
	}

	@Test
	public void keysSteerAndEatingFishAndMenRaisesEnergyAndScore() {
		SharkAttack40.GameCanvas game = play(0);
		// Holding the key for one tick and releasing it on the next leaves the shark at x 52.
		game.keyPressed(-4);
		tick(1);
		game.keyReleased(-4);
		tick(1);
		assertEquals(52, game.sharkX);
		game.energy = 40;
		// The fish is placed so that one tick's move brings it to the shark: eating it raises
		// energy from 40 to 45 and the score from 0 to 5.
		game.fishX[0] = game.sharkX - 4 - (game.speed - 1);
		game.fishY[0] = game.sharkY + 5;
		tick(1);
		assertEquals(45, game.energy);
		assertEquals(5, game.levelScore);
		game.recentlyHit = false;
		game.manX[0] = game.sharkX - 10;
		game.manY[0] = game.sharkY + 5;
		// A man eaten on the next tick takes state 8, raising energy from 45 to 50 and the score
		// from 5 to 15.
		tick(1);
		assertEquals(8, game.manState[0]);
		assertEquals(50, game.energy);
		assertEquals(15, game.levelScore);
	}

	@Test
	public void eachLevelsHazardsCostEnergy() {
		SharkAttack40.GameCanvas game = play(1);
		// Coral in the shark's path costs 5 energy and leaves the shark 15 px above the coral's y;
		// an arrow then costs 5 more.
		game.coralX[0] = game.sharkX + 10 - (game.speed + 1);
		game.coralY[0] = game.sharkY + 2;
		tick(1);
		assertEquals(55, game.energy);
		assertEquals(game.coralY[0] - 15, game.sharkY);
		game.arrowState = 1;
		game.arrowX = game.sharkX + 10;
		game.arrowY = game.sharkY - 3;
		tick(1);
		assertEquals(50, game.energy);

		// Level 2's puffer fish and level 3's bomb cost energy in the same way, and on level 3 an
		// energy timer at 139 takes 5 more on the next tick.
		game = play(2);
		game.pufferX = game.sharkX + 30;
		game.pufferY = game.sharkY + 2;
		tick(1);
		assertEquals(55, game.energy);

		game = play(3);
		game.bombX = game.sharkX + 20;
		game.bombY = game.sharkY + 2;
		tick(1);
		assertEquals(50, game.energy);
		game.energyTimer = 139;
		tick(1);
		assertEquals(45, game.energy);
	}

	@Test
	public void reachingTheFinishGivesTheSummaryAndUnlocksTheNextLevel() {
		SharkAttack40.GameCanvas game = play(0);
		// The finish, step counter and clock are set so that a single tick ends the level.
		game.finishX = 51;
		game.stepCounter = 18;
		game.seconds = 59;
		game.frameCounter = 9;
		game.energy = 40;
		tick(1);
		assertTrue(game.levelComplete);
		assertEquals(710, game.distance);
		assertEquals(0, game.seconds);
		assertEquals(540, game.timeBonus);
		assertEquals(400, game.healthBonus);
		// The total is the sum of its three parts: 710 distance + 540 time bonus + 400 health
		// bonus = 1650.
		assertEquals(1650, game.totalScore);
		game.keyPressed(-5);
		settle();
		assertSame(midlet.menu, current());
		assertEquals(21, midlet.menu.screen);
		assertEquals(1, midlet.menu.levelIndex);
		// A fresh SavedScores reads levelReached 1 back, so the unlock reached the record store.
		midlet.scores = new SavedScores();
		assertEquals(1, midlet.scores.levelReached);
		midlet.new SubmitScore();

		// Finishing level 3 leads to the submit prompt, screen 24, rather than to a next map.
		game = play(3);
		game.finishX = 51;
		game.stepCounter = 24;
		tick(1);
		game.keyPressed(-5);
		settle();
		assertEquals(24, midlet.menu.screen);
	}

	@Test
	public void energyAtZeroSinksTheSharkThenSelectOpensTheSubmitPrompt() {
		SharkAttack40.GameCanvas game = play(0);
		// With energy at 0 the level ends at once; select is ignored while the shark sinks, and
		// after 30 ticks, with the shark at y 150, it opens the submit prompt.
		game.energy = 0;
		tick(1);
		assertTrue(game.levelFinished);
		game.keyPressed(-5);
		settle();
		assertSame(game, current());
		tick(30);
		assertEquals(150, game.sharkY);
		game.keyPressed(-5);
		settle();
		assertSame(midlet.menu, current());
		assertEquals(24, midlet.menu.screen);
	}

	@Test
	public void pauseMenuContinueRestoresTheGameAndTheRightSoftKeyFreezesIt() {
		SharkAttack40.GameCanvas game = play(0);
		// Continue from the pause menu brings back the same canvas with its shark position and
		// energy unchanged.
		game.sharkX = 70;
		game.energy = 40;
		game.keyPressed(-6);
		settle();
		assertSame(midlet.menu, current());
		assertEquals(3, midlet.menu.screen);
		menuKey(-5);
		tick(1);
		assertSame(game, current());
		assertEquals(70, game.sharkX);
		assertEquals(40, game.energy);
		// While the right soft key has the game frozen, ticks leave frameCounter unchanged; a
		// second press lets it count again.
		game.keyPressed(-7);
		int frame = game.frameCounter;
		tick(3);
		assertEquals(frame, game.frameCounter);
		game.keyPressed(-7);
		tick(1);
		assertEquals(frame + 1, game.frameCounter);
	}

	@Test
	public void pauseMenuLeadsToNewGameAndToAMainMenuThatContinues() {
		SharkAttack40.GameCanvas game = play(0);
		// The pause menu's second entry starts a new game at story page 0; its third returns to a
		// main menu whose first entry reads Continue Game and resumes the same canvas.
		game.keyPressed(-6);
		menuKey(-2);
		menuKey(-5);
		tick(1);
		assertEquals(10, midlet.menu.screen);
		assertEquals(0, midlet.menu.page);

		game.keyPressed(-6);
		menuKey(-2);
		menuKey(-2);
		menuKey(-5);
		assertEquals(2, midlet.menu.screen);
		assertEquals("Continue Game", midlet.menu.mainMenu[0]);
		menuKey(-5);
		tick(1);
		assertSame(game, current());
	}

	@Test
	public void exitFromThePauseMenuEndsTheMidlet() {
		SharkAttack40.GameCanvas game = play(0);
		game.keyPressed(-6);
		// Up from the first pause-menu entry wraps to Exit, and after select the MIDlet is no
		// longer the running one.
		menuKey(-1);
		menuKey(-5);
		tick(1);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
