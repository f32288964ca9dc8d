/*
 * A 128x128 game MIDlet in which a shark is steered past swimmers, fish, corals, a boat, a puffer
 * and a bomb, with menus, saved scores and online score exchange. One Ticker on a 60 ms Timer
 * calls into whichever screen its state field names: it repaints the menu, advances the game, or
 * counts down a pending network request. MenuCanvas is a screen state machine whose paint both
 * draws and performs some transitions, so several moves complete on the repaint after a key press.
 * GameCanvas.update changes all game state and paint only reads it. Each switch between menu and
 * game pairs releaseImages on one canvas with loadImages on the other and a new ticker state.
 * Three forms read and write the shared SavedScores and open HTTP connections from the timer
 * thread.
 */
package unnamed;

import a.j;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Holds one instance of each screen, plus the shared Ticker and Timer, as public fields, so the
 * inner classes reach each other through their midlet field; all of them are built on the first
 * launch() call.
 */
public class SharkAttack40 extends MIDlet {
	/**
	 * Guards initialize() so the screens and the score store are built only once, even when
	 * launch() runs again.
	 */
	private boolean started;
	public Ticker ticker;
	public Timer timer;
	public Display display;
	public MenuCanvas menu;
	public TextRenderer textRenderer;
	public SavedScores scores;
	public GlobalScorecard globalScorecard;
	public GameCanvas game;
	public SubmitScore submitScore;
	public SubmitPoints submitPoints;

	public SharkAttack40() {
		j.a_3 = this;
	}

	/**
	 * Order matters: scores is built before submitScore because the SubmitScore constructor reads
	 * scores.entry to fill in its fields, and TextRenderer.init runs before any screen can be
	 * painted.
	 */
	public void initialize() {
		ticker = new Ticker();
		timer = new Timer();
		display = Display.getDisplay(this);
		menu = new MenuCanvas();
		textRenderer = new TextRenderer();
		TextRenderer.init();
		scores = new SavedScores();
		globalScorecard = new GlobalScorecard();
		game = new GameCanvas();
		submitScore = new SubmitScore();
		submitPoints = new SubmitPoints();
	}

	/**
	 * Schedules the Ticker with no delay and a 60 ms period; ticker.state starts at 0, which is
	 * MAIN_MENU, so the menu repaints from the first tick on.
	 */
	public void launch() {
		if(!started){
			started = true;
			initialize();
		}
		timer.schedule(ticker, 0,60);
		j.a(display, menu);

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		j.c();
	}

	public void startApp() {
		j.a_7.f();
    }

	/**
	 * Full-screen menu whose screen field selects what paint shows: 0 logo, 1 intro, 2 main menu,
	 * 3 pause menu, 10 story, 11 instructions, 13 top scores, 14 scorecard notice, 15 about text,
	 * 20 level map, 21 level story, 24 submit prompt; 12, 16 and 30 to 34 are one-shot action
	 * screens carried out inside paint.
	 */
	final class MenuCanvas extends FullCanvas {
		private final SharkAttack40 midlet;

		public Image arrowImage, mapBgImage, logoImage, introImage, buttonImage, mapImage, flagImage;

		/**
		 * page is the story page (0 or 1); menuIndex is the highlighted row of the list shown;
		 * soundOn flips between 0 and 1 on screen 12; levelIndex (0 to 3) selects the level for
		 * the map, the level story and GameCanvas.
		 */
		public int page, screen, menuIndex, soundOn, levelIndex;
		/**
		 * Width in pixels of the loading bar on screen 0; it grows by 5 on each paint.
		 */
		public int logoProgress;
		/**
		 * Row order maps to screens, since confirm sends row k to screen 10 + k: Start Game is 10
		 * and Exit is 16. Entry 0 is relabelled by GameCanvas and entry 2 by the sound toggle.
		 */
		public String[] mainMenu = { "Start Game", "Instructions", "Sound ON",
				"Top Score", "Global Scorecard", "About Coralsoft", "Exit" };
		/**
		 * Row k leads to screen 30 + k: Continue Game 30, New Game 31, Main menu 32, Exit 33.
		 */
		public String[] pauseMenu = { "Continue Game", "New Game", "Main menu",
				"Exit" };
		public String[] submitText = { "Submit your score to",
				"compete with gamers", "all round the globe.", "(This feature will",
				"depend on carrier ", "networks and handset", "compatibility.)" };
		/**
		 * Eighteen lines, shown ten per page by drawScrollList on screen 10.
		 */
		public String[] storyText = { "Since 1976 there", "have 1032 unprovoked",
				"attacks on humans by", "sharks. 86% of these", "have taken place in",
				"Shallow Waters. You", "are a hungry shark,", "attracted to the",
				"warm coastal water", "with an unlimited", "supply of fish and",
				"a high protein diet", "of scuba divers.", "However, humans can",
				"be cruel, so watch", "for shark hunters", "looking for a trophy",
				"to hang on the wall." };
		public String[] instructionsText = { "Control the Shark", "using the keypad.",
				"Watch out for shark", "hunters (though", "they make a tasty",
				"bite) and other", "obstacles. Swimming", "fast consumes your",
				"energy while eating", "fish helps replenish", "it. Good luck and",
				"stay alive." };
		public String[] didYouKnowText = { "Did you know that", "Fugu is a fatal",
				"delicacy? Now", "experience the same", "heart pounding but",
				"yet deliciously", "prepared menu of", "games @", "www.coralsoft.example.",
				"What r u waiting", "for?Get Hooked!" };
		public String[] scorecardText = { "Retrieval of Global", "Scorecard will ",
				"depend on carrier", "networks and handset", "compatibility" };

		/**
		 * Logo and intro are loaded only here and not in loadImages, so they are held only until
		 * the first releaseImages.
		 */
		public MenuCanvas() {
			super();
			midlet = SharkAttack40.this;
			// A failed load is swallowed and leaves that image null.
			try {
				logoImage = Image.createImage("/fuguLogo.png");
				introImage = Image.createImage("/intro.png");
			} catch (Exception ex) {
			}
			loadImages();
		}

		/**
		 * Runs each time control comes back from the game, right after GameCanvas.releaseImages;
		 * all five loads share one try, so the first failure leaves that image and every later one
		 * null.
		 */
		public void loadImages() {
			try {
				arrowImage = Image.createImage("/arrow.png");
				buttonImage = Image.createImage("/pess.png");
				mapBgImage = Image.createImage("/mapBg.png");
				flagImage = Image.createImage("/flag.png");
				mapImage = Image.createImage("/map.png");
			} catch (Exception e) {
			}
		}

		/**
		 * Clears every menu image reference, logo and intro included, before the game loads its
		 * own set, so the two sets are not referenced at the same time.
		 */
		private void releaseImages() {
			logoImage = null;
			introImage = null;
			arrowImage = null;
			buttonImage = null;
			mapImage = null;
			flagImage = null;
			mapBgImage = null;
		}

		/**
		 * Draws each item as a 118x15 bar with its text, rows 16 px apart starting at y = offset;
		 * the selected row gets the lighter colour. With offset 14 and the seven main-menu rows,
		 * the last bar spans y 105 to 120, inside the 128-px screen.
		 */
		private void drawOptions(Graphics g, String[] items, int selection, int offset) {
			for (int i = 0; i < items.length; ++ i) {
				if (i == selection)
					g.setColor(92, 133, 177);
				else
					g.setColor(33, 74, 118);
				g.fillRect(5, offset - 5 + i * 16, 118, 15);
				TextRenderer.drawString(g, items[i], 64, offset + i * 16, 20,
					0, TextRenderer.MENU_STYLE);
			}
		}

		private void drawScrollList(Graphics g, String[] contents, int x, int y, int n) {
			int offset = page * n;
			int rows = contents.length - offset > n ? n : contents.length - offset;
			for (int i = 0; i < rows; ++ i) {
				g.setColor(255, 255, 255);
				TextRenderer.drawString(g, contents[offset ++], x, y + i * 8,
					20 );
			}
			// The arrow shows only on a full page other than page 1, which for the story means
			// page 0.
			if (rows == n && page != 1) {
				g.drawImage(arrowImage, 64, 110, 3);
			}
		}

		/**
		 * Draws every line at a fixed step dy with no paging, so each caller picks y and dy to fit
		 * the list on screen.
		 */
		private void drawLines(Graphics g, String[] lines, int x, int y, int dy) {
			for (int i = 0; i < lines.length; ++ i) {
				TextRenderer.drawString(g, lines[i], x, y + i * dy,
					20);
			}
		}

		/**
		 * Runs on each repaint, which the Ticker requests every 60 ms while its state is
		 * MAIN_MENU. Besides drawing, several cases change screen or start the game, so a key
		 * press often only sets screen and the next paint carries the move out. The full 128x128
		 * area is cleared first.
		 */
		public void paint(Graphics g) {
			DirectUtils.getDirectGraphics(g);
			g.setColor(2, 58, 74);
			g.fillRect(0, 0, 128, 128);

			switch (screen) {
			case 0:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, 128, 128);
				// The bar gains 5 px per paint, so after 14 paints it reaches its full 70 px and
				// the intro follows.
				logoProgress = logoProgress + 5;
				// Anchor 3 is HCENTER | VCENTER, so the logo is centred on (64, 64).
				g.drawImage(midlet.menu.logoImage, 64, 64, 3);
				g.setColor(255, 0, 0);
				g.fillRect(28, 110, 70, 8);
				g.setColor(0, 0, 0);
				g.fillRect(28, 110, logoProgress, 8);

				// Exact equality works only because 70 is a multiple of the 5-px step; any other
				// step would overshoot and the screen would never change.
				if (logoProgress == 70) {
					screen = 1;
					logoProgress = 0;
				}
				break;
			case 1:
				g.drawImage(midlet.menu.introImage, 0, 0,
					20);
				// Anchor 17 is TOP | HCENTER: the button is centred across the screen with its top
				// at y 118.
				g.drawImage(midlet.menu.buttonImage, 64, 118,
					17);
				break;
			case 2:
				drawOptions(g, mainMenu, menuIndex, 14);
				break;
			case 3:
				drawOptions(g, pauseMenu, menuIndex, 14);				
				break;
			// A paused game reaches here through screen 30 with game.resumed still true; instead
			// of the story, the menu images are swapped for the game's and play resumes from its
			// stored state, with no reset.
			case 10:
				if (midlet.game.resumed) {
					midlet.menu.releaseImages();
					midlet.game.loadImages();
					midlet.game.paused = false;
					midlet.ticker.state = Ticker.GAME_ACTIVE;
					midlet.game.resumed = false;
					j.a(midlet.display, midlet.game);
					break;
				}

				// Story pages: the up and down keys change page, and the button image marks the
				// last page.
				drawScrollList(g, storyText, 64, 20, 10);
				if (page == 1)
					g.drawImage(buttonImage, 64, 118,
						17);
				break;
			case 11:
				drawLines(g, instructionsText, 64, 10, 9);
				break;
			case 12:
				// Toggles soundOn and the row label, then goes straight back to screen 2 and
				// repaints, so picking the Sound row has no screen of its own.
				if (soundOn == 0) {
					soundOn = 1;
					mainMenu[2] = "Sound OFF";
					screen = 2;
					repaint();
				} else {
					soundOn = 0;
					mainMenu[2] = "Sound ON";
					screen = 2;
					repaint();
				}
				break;
			// Builds a six-row table from a header row and the five stored entries in stored
			// order; rows are 14 px apart from y 40, with columns centred at x 30, 60 and 96.
			case 13:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 128, 128);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.setColor(255, 255, 255);
				g.drawString("Top Score", 64, 15, 17);

				String[] label = { "Top5", "1", "2", "3", "4", "5" };
				String[] name = { "Name", midlet.scores.names[0], midlet.scores.names[1], 
						midlet.scores.names[2], midlet.scores.names[3], midlet.scores.names[4] };
				String[] score = { "Score", "" + midlet.scores.points[0], "" + midlet.scores.points[1],
						"" + midlet.scores.points[2], "" + midlet.scores.points[3],
						"" + midlet.scores.points[4] };

				g.setColor( 0xffffff);
				g.drawRoundRect(10,35,108,88,30,30);

				for (int i = 0; i < name.length; i++) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g.setColor(255, 255, 255);
					g.drawString(label[i], 30, 40 + i * 14, 17);
					g.drawString(name[i], 60, 40 + i * 14, 17);
					g.drawString(score[i], 96, 40 + i * 14, 17);
					g.setColor(255, 255, 255);
				}
				// Five separators at y 50, 64, 78, 92 and 106 fall between the six rows.
				for (int i = 0; i < name.length - 1; i++) {
					g.drawLine(10, 50 + i * 14, 118, 50 + i * 14);
				}
				break;
			// Notice with Continue drawn on the left and Back on the right; keyPressed maps -6 to
			// Continue and -7 to Back.
			case 14:
				drawLines(g, scorecardText, 64, 40, 10);
				TextRenderer.drawString(g, "Back", 110, 120,
					20);
				TextRenderer.drawString(g, "Continue", 30, 120,
					20);
				break;
			case 15:
				drawLines(g, didYouKnowText, 64, 15, 8);
				break;
			// Reached from the main menu's Exit row and, through screen 33, from the pause menu's
			// Exit row.
			case 16:
				midlet.destroyApp(false);
				j.c();
				break;
			// Map: the flag position and place name follow levelIndex 0 to 3, and keyPressed keeps
			// levelIndex within what scores.levelReached allows.
			case 20:
				g.drawImage(mapImage, 0, 0, 20);
				g.drawImage(mapBgImage, 64, 111, 17);
				switch (levelIndex) {
				case 0:
					g.drawImage(flagImage, 66, 86, 20);
					TextRenderer.drawString(g, "White Sand Beach", 64, 115, 20, 0, TextRenderer.MAP_STYLE);
					break;
				case 1:
					g.drawImage(flagImage, 80, 57, 20);
					TextRenderer.drawString(g, "Coral Bay", 64, 115, 20, 0, TextRenderer.MAP_STYLE);
					break;
				case 2:
					g.drawImage(flagImage, 51, 35, 20);
					TextRenderer.drawString(g, "Sharks Cove", 64, 115, 20, 0, TextRenderer.MAP_STYLE);
					break;
				case 3:
					g.drawImage(flagImage, 75, 10, 20);
					TextRenderer.drawString(g, "North Shore", 64, 115, 20, 0, TextRenderer.MAP_STYLE);
					break;
				}
				break;
			// Story for the chosen level followed by the button image; Select moves on to screen
			// 34, which starts the level.
			case 21:
				switch (levelIndex) {
				case 0:
					TextRenderer.drawString(g, "White Sand Beach", 64, 8, 20, 0, TextRenderer.MENU_STYLE);
					TextRenderer.drawString(g, "The warm waters", 64, 25, 20);
					TextRenderer.drawString(g, "close to shore are", 64, 35, 20);
					TextRenderer.drawString(g, "an ideal spot to", 64, 45, 20);
					TextRenderer.drawString(g, "pick up a tasty", 64, 55, 20);
					TextRenderer.drawString(g, "tourist or two, but", 64, 65, 20);
					TextRenderer.drawString(g, "times are changing,", 64, 75, 20);
					TextRenderer.drawString(g, "the humans are now", 64, 85, 20);
					TextRenderer.drawString(g, "smarter and are", 64, 95, 20);
					TextRenderer.drawString(g, "armed.", 64, 105, 20);
					break;
				case 1:
					TextRenderer.drawString(g, "Coral Bay", 64, 8, 20, 0, TextRenderer.MENU_STYLE);
					TextRenderer.drawString(g, "Coral Bay isn't", 64, 25, 20);
					TextRenderer.drawString(g, "as idyllic as it", 64, 35, 20);
					TextRenderer.drawString(g, "sounds. Shark", 64, 45, 20);
					TextRenderer.drawString(g, "hunters, harpoon", 64, 55, 20);
					TextRenderer.drawString(g, "fishermen and sharp", 64, 65, 20);
					TextRenderer.drawString(g, "corals abound. A", 64, 75, 20);
					TextRenderer.drawString(g, "nightmare for a", 64, 85, 20);
					TextRenderer.drawString(g, "hungry shark looking", 64, 95, 20);
					TextRenderer.drawString(g, "for a peaceful meal.", 64, 105, 20);
					break;
				case 2:
					TextRenderer.drawString(g, "Sharks Cove", 64, 8, 20, 0, TextRenderer.MENU_STYLE);
					TextRenderer.drawString(g, "A wonderful reef", 64, 25, 20);
					TextRenderer.drawString(g, "located close to", 64, 35, 20);
					TextRenderer.drawString(g, "the North Shore is", 64, 45, 20);
					TextRenderer.drawString(g, "home to a large", 64, 55, 20);
					TextRenderer.drawString(g, "variety of of marine", 64, 65, 20);
					TextRenderer.drawString(g, "life including the", 64, 75, 20);
					TextRenderer.drawString(g, "occasional poison", 64, 85, 20);
					TextRenderer.drawString(g, "puffer. Watch out", 64, 95, 20);
					TextRenderer.drawString(g, "for it.", 64, 105, 20);
					break;
				case 3:
					TextRenderer.drawString(g, "North Shore", 64, 8, 20, 0, TextRenderer.MENU_STYLE);
					TextRenderer.drawString(g, "On the northern", 64, 20, 20);
					TextRenderer.drawString(g, "edge of paradise", 64, 30, 20);
					TextRenderer.drawString(g, "island is a", 64, 40, 20);
					TextRenderer.drawString(g, "treasure trove of", 64, 50, 20);
					TextRenderer.drawString(g, "fish. Unfortunately,", 64, 60, 20);
					TextRenderer.drawString(g, "fishermen have", 64, 70, 20);
					TextRenderer.drawString(g, "exploited this by", 64, 80, 20);
					TextRenderer.drawString(g, "dynamiting fish and", 64, 90, 20);
					TextRenderer.drawString(g, "you could get in", 64, 100, 20);
					TextRenderer.drawString(g, "the way...", 64, 110, 20);
					break;
				}
				g.drawImage(buttonImage, 64, 118,
					17);
				break;
			// Shown after the last level is completed or after a game over; Yes is drawn on the
			// left and No on the right, matching keys -6 and -7.
			case 24:
				drawLines(g, submitText, 64, 30, 12);
				g.setColor(255, 0, 0);
				TextRenderer.drawString(g, "No", 110, 120,
					20);
				TextRenderer.drawString(g, "Yes", 20, 120,
					20);
				break;
			// Continue Game: moves to screen 10 with game.resumed still set, where the next paint
			// resumes play.
			case 30:
				screen = 10;
				break;
			// New Game: clearing resumed first makes screen 10 show the story instead of resuming,
			// so a level is picked again from the map.
			case 31:
				midlet.game.resumed = false;
				screen = 10;
				break;
			// Main menu: the highlight returns to the first row.
			case 32:
				menuIndex = 0;
				screen = 2;
				break;
			case 33:
				screen = 16;
				break;
			// Starts the chosen level: menu images are dropped, then reset() loads the game images
			// for levelIndex and sets the game fields; totalScore is left alone, so it adds up
			// over successive levels.
			case 34:
				releaseImages();
				midlet.game.paused = false;
				midlet.game.reset();
				midlet.game.resumed = false;
				midlet.ticker.state = Ticker.GAME_ACTIVE;
				j.a(midlet.display, midlet.game);
				break;
			}
		}

		/**
		 * The whole switch sits inside one try, so any exception thrown by a key action is
		 * discarded.
		 */
		public void keyPressed(int keyCode) {
			try{
			switch (keyCode) {
			case -1:
			case KEY_NUM2:
				// Up and down wrap menuIndex. On the story they only move between pages 0 and 1.
				// On the map, up raises levelIndex as far as scores.levelReached, and down lowers
				// it to 0.
				if (screen == 2)
					menuIndex = menuIndex <= 0 ? menuIndex + (mainMenu.length - 1) : menuIndex - 1;
				else if (screen == 10 && page == 1)
					page--;
				else if (screen == 3)
					menuIndex = menuIndex <= 0 ? menuIndex + (pauseMenu.length - 1) : menuIndex - 1;
				else if (screen == 20) {
					// scores.levelReached is raised by GameCanvas when a level is completed, so
					// only levels reached so far can be picked.
					if (levelIndex < midlet.scores.levelReached)
						levelIndex++;
				}
				break;
			case -2:
			case KEY_NUM8:
				if (screen == 2)
					menuIndex = menuIndex >= mainMenu.length - 1 ? 0 : menuIndex + 1;
				else if (screen == 10 && page == 0)
					page++;
				else if (screen == 3)
					menuIndex = menuIndex >= pauseMenu.length - 1 ? 0 : menuIndex + 1;
				else if (screen == 20) {
					if (levelIndex > 0)
						levelIndex--;
				}
				break;
			// Select, either as key code -5 or the '5' key.
			case -5:
			case KEY_NUM5:
				confirm();
				break;
			// On screen 14 this opens the online scorecard, on screen 24 the score form with
			// online submission on; on any other screen it acts as Select.
			case -6:
				if (screen == 14) {
					try {
						// ticks = 1 starts the scorecard's countdown; its request runs once tick()
						// has counted to 10.
						midlet.globalScorecard.ticks = 1;
						midlet.ticker.state = Ticker.GLOBAL_SCORECARD;
						j.a(midlet.display, midlet.globalScorecard);
					} catch (Exception e) {
					}
				} else if (screen == 24) {
					// submitAllowed = true makes the form send the score online after saving it
					// locally.
					midlet.submitScore.submitAllowed = true;
					j.a(midlet.display, midlet.submitScore);
				}else {
					confirm();
				}
				break;
			// On screen 14 this returns to the main menu; on screen 24 it declines online
			// submission.
			case -7:
				if (screen == 14) {
					screen = 2;
				} else if (screen == 24) {
					// no new high score: skip the entry form
					if (midlet.scores.points[0] >= midlet.game.totalScore && midlet.scores.points[1] >= midlet.game.totalScore
							&& midlet.scores.points[2] >= midlet.game.totalScore && midlet.scores.points[3] >= midlet.game.totalScore
										&& midlet.scores.points[4] >= midlet.game.totalScore) {
								screen = 2;
								break;
							}

							else {
								// The form still opens so a name can be entered for the local
								// table, but with online submission off.
								midlet.submitScore.submitAllowed = false;
								j.a(midlet.display, midlet.submitScore);
								break;
							}


				}
				break;
			}
			}catch (Exception ex){
				
			}
		}

		/**
		 * Select for screens that move on through a plain screen change; screens not listed ignore
		 * Select.
		 */
		private void confirm() {
			switch (screen) {
			case 1:
				screen = 2;
				break;
			case 2:
				// Example: menuIndex 3 (Top Score) gives screen 13; on screen 3, menuIndex 1 (New
				// Game) gives 31.
				screen = 10 + menuIndex;
				break;
			case 3:
				screen = 30 + menuIndex;
				break;
			// Select on the story goes to the map from either page; menuIndex is cleared for the
			// next list shown.
			case 10:
				menuIndex = 0;
				screen = 20;
				break;			
			case 13:
			case 11:
			case 15:
				screen = 2;
				break;
			// Choosing a level zeroes totalScore, so a run's total counts from the level picked
			// here.
			case 20:
				midlet.game.totalScore = 0;
				screen = 21;
				break;
			case 21:
				screen = 34;
				break;
			}
		}

		/**
		 * Called by the Ticker on the timer thread; repaint only requests a paint, which the
		 * platform runs later.
		 */
		public void refresh() {
			repaint();
		}
	}

	/**
	 * update() runs once per tick and ends with repaint. Behaviour switches on
	 * midlet.menu.levelIndex: level 1 adds the boat, harpoons and corals, level 2 the cave and
	 * puffer, and level 3 all of these plus the bomb.
	 */
	final class GameCanvas extends FullCanvas {
		/**
		 * Back reference to the outer MIDlet for reaching the menu, scores, ticker and display.
		 */
		private final SharkAttack40 midlet;

		/**
		 * levelComplete: the finish marker reached 50 and the score sheet is up; levelFinished:
		 * energy hit 0 and the shark is sinking; recentlyHit: a bite is under way and blocks
		 * further bites; damaged: drives a 4-tick blood flash; pufferHit: the puffer was touched
		 * and shows its other sprite for 20 ticks; bombArmed and bombExploded step the bomb
		 * through its drop and blast.
		 */
		public boolean levelComplete, paused, resumed,
			recentlyHit, levelFinished, damaged, pufferHit, bombArmed,
			bombExploded;

		/**
		 * Positions are screen pixels on a 128x128 area, and values such as 210 or 215 park an
		 * object off screen until it respawns. energy runs from 0 to 60, stepCounter cycles 0 to
		 * 29 and animFrame 0 to 3; both counters gate periodic events.
		 */
		public int healthBonus, timeBonus, distance, totalScore, energyTimer,
				frameCounter, minutes, seconds, levelScore, finishX, bombStage,
				bombX, bombY,pufferHitTimer, pufferX, pufferY, boatFlip, flashFrame, arrowX,
				arrowY, arrowState, boatX, boatY, stepCounter, energy, speed, moveDirection,
				bgOffset, prevBg, bgIndex, sharkFrame, animFrame, hitFrame, sharkX, sharkY,
				bleb1X, bleb1Y, bleb2X, bleb2Y, bleb3X, bleb3Y;

		/**
		 * Two swimmers (man*), three fish and four corals; index i names the same object across
		 * its arrays.
		 */
		public int[] manX, manY, manState, manHit, manDirection,
			fishX, fishY, coralX, coralY, coralType;

		/**
		 * Random.nextInt() can be negative, so nextInt() % n ranges from -(n-1) to n-1; Math.abs
		 * is applied wherever only 0 to n-1 is wanted.
		 */
		public Random random = new Random();

		public GameCanvas() {
			super();
			midlet = SharkAttack40.this;
		}

		/**
		 * Loads every game sprite plus a background for menu.levelIndex; only level 2 loads the
		 * rock images that drawBackground draws there. All loads share one try, so the first
		 * failing file leaves it and every later image null.
		 */
		public void loadImages() {
			try {
				sharkBody1 = Image.createImage("/sharkBody1.png");
				sharkBody2 = Image.createImage("/sharkBody2.png");
				sharkBody3 = Image.createImage("/sharkBody3.png");
				sharkHead1 = Image.createImage("/sharkHead1.png");
				sharkHead2 = Image.createImage("/sharkHead2.png");
				sharkHead3 = Image.createImage("/sharkHead3.png");
				sharkHead4 = Image.createImage("/sharkHead4.png");
				sharkHead5 = Image.createImage("/sharkHead5.png");
				bgFish1 = Image.createImage("/BGFish1.png");
				bgFish2 = Image.createImage("/BGFish2.png");
				bgFish3 = Image.createImage("/BGFish3.png");
				bleb1 = Image.createImage("/bleb1.png");
				bleb2 = Image.createImage("/bleb2.png");
				bleb3 = Image.createImage("/bleb3.png");
				bleb4 = Image.createImage("/bleb4.png");
				bleb5 = Image.createImage("/bleb5.png");
				fish1 = Image.createImage("/fish1.png");
				fish2 = Image.createImage("/fish2.png");
				fish3 = Image.createImage("/fish3.png");
				manBody = Image.createImage("/manBody.png");
				manBody1 = Image.createImage("/manBody1.png");
				manBody2 = Image.createImage("/manBody2.png");
				manLeg1 = Image.createImage("/manLeg1.png");
				manLeg2 = Image.createImage("/manLeg2.png");
				manLeg3 = Image.createImage("/manLeg3.png");
				manDie1 = Image.createImage("/manDie1.png");
				manDie2 = Image.createImage("/manDie2.png");
				manHand1 = Image.createImage("/manHand1.png");
				manHand2 = Image.createImage("/manHand2.png");
				blood1 = Image.createImage("/blood1.png");
				blood2 = Image.createImage("/blood2.png");
				blood3 = Image.createImage("/blood3.png");
				blood4 = Image.createImage("/blood4.png");
				blood5 = Image.createImage("/blood5.png");
				blood6 = Image.createImage("/blood6.png");
				boat = Image.createImage("/boat.png");
				boatMan1 = Image.createImage("/boatMan1.png");
				boatMan2 = Image.createImage("/boatMan2.png");
				boatMan3 = Image.createImage("/boatMan3.png");
				coral1 = Image.createImage("/coral1.png");
				coral2 = Image.createImage("/coral2.png");
				coral3 = Image.createImage("/coral3.png");
				arrow1 = Image.createImage("/arrow1.png");
				arrow2 = Image.createImage("/arrow2.png");
				arrow3 = Image.createImage("/arrow3.png");
				spray1 = Image.createImage("/spray1.png");
				spray2 = Image.createImage("/spray2.png");
				fish4 = Image.createImage("/fish4.png");
				fish5 = Image.createImage("/fish5.png");
				bomb = Image.createImage("/bomb.png");
				bomb1 = Image.createImage("/bomb1.png");
				bomb2 = Image.createImage("/bomb2.png");
				bomb3 = Image.createImage("/bomb3.png");
				bomb4 = Image.createImage("/bomb4.png");
				gameBnt = Image.createImage("/gameBnt.png");
				gameBnt1 = Image.createImage("/gameBnt1.png");
				gameBnt2 = Image.createImage("/gameBnt2.png");
				gameOverImage = Image.createImage("/gameOver.png");
				spray3 = Image.createImage("/spray3.png");
				spray4 = Image.createImage("/spray4.png");

				switch (midlet.menu.levelIndex) {
				case 0:
					background = Image.createImage("/gameBg1.png");
					break;
				case 1:
					background = Image.createImage("/gameBg1.png");
					break;
				case 2:
					background = Image.createImage("/gameBg2.png");					
					rockUp1 = Image.createImage("/rockUP1.png");
					rockUp2 = Image.createImage("/rockUP2.png");
					rockUp3 = Image.createImage("/rockUP3.png");
					rockDown2 = Image.createImage("/rockDown2.png");
					rockDown3 = Image.createImage("/rockDown3.png");
					rockDown4 = Image.createImage("/rockDown4.png");
					rockDown5 = Image.createImage("/rockDown5.png");
					break;
				case 3:
					background = Image.createImage("/gameBg1.png");
					break;
				}

			} catch (Exception ex) {
			}
		}

		/**
		 * Clears every image reference, rocks and background included, before the menu reloads its
		 * own images.
		 */
		private void releaseImages() {
			sharkBody1 = null;
			sharkBody2 = null;
			sharkBody3 = null;
			sharkHead1 = null;
			sharkHead2 = null;
			sharkHead3 = null;
			sharkHead4 = null;
			sharkHead5 = null;
			bgFish1 = null;
			bgFish2 = null;
			bgFish3 = null;
			bleb1 = null;
			bleb2 = null;
			bleb3 = null;
			bleb4 = null;
			bleb5 = null;
			fish1 = null;
			fish2 = null;
			fish3 = null;
			manBody = null;
			manBody1 = null;
			manBody2 = null;
			manLeg1 = null;
			manLeg2 = null;
			manLeg3 = null;
			manDie1 = null;
			manDie2 = null;
			manHand1 = null;
			manHand2 = null;
			blood1 = null;
			blood2 = null;
			blood3 = null;
			blood4 = null;
			blood5 = null;
			blood6 = null;
			boat = null;
			boatMan1 = null;
			boatMan2 = null;
			boatMan3 = null;
			coral1 = null;
			coral2 = null;
			coral3 = null;
			arrow1 = null;
			arrow2 = null;
			arrow3 = null;
			spray1 = null;
			spray2 = null;
			fish4 = null;
			fish5 = null;
			bomb = null;
			bomb1 = null;
			bomb2 = null;
			bomb3 = null;
			bomb4 = null;
			gameBnt = null;
			gameBnt1 = null;
			gameBnt2 = null;
			gameOverImage = null;
			spray3 = null;
			spray4 = null;
			background=null;
			rockUp1 = null;
			rockUp2 = null;
			rockUp3 = null;
			rockDown2 = null;
			rockDown3 = null;
			rockDown4 = null;
			rockDown5 = null;
		}

		/**
		 * Called from menu screen 34 before each level: loads images for the current levelIndex,
		 * then restores the clock, energy, flags and object positions to their starting values,
		 * with new arrays each time.
		 */
		public void reset() {
			
			loadImages();
			healthBonus = 0;
			 timeBonus = 0;
			 distance = 0;
			bgOffset = 0;
			prevBg = 0;
			// The first two background strips are 0 (previous) and 1 (current).
			bgIndex = 1;
			 minutes = 0;
			 seconds = 0;
			 arrowState = 0;
			 stepCounter = 0;
			 // 60 is the top value; the energy bar draws energy / 2, so a full bar is 30 px.
			 energy = 60;
			 hitFrame = 0;

			 recentlyHit = false;
			 levelFinished = false;
			 levelComplete = false;
			 bombArmed = false;
			 damaged = false;
			 bombExploded = false;
			 flashFrame = 0;

			 // Starting at x 50, the starting speed is 6 - 50 / 20 = 4.
			 sharkX = 50;
			 sharkY = 60;
			 boatX = 170;
			 boatY = 16;
			 // The bomb hangs 34 px right of and 7 px below the boat's corner, starting at (204,
			 // 23).
			 bombX = boatX + 34;
			 bombY = boatY + 7;
			 bombStage = 0;
			 // The puffer starts 86 px left of the screen and, moving 1 px per tick, reaches x 0
			 // after 86 ticks.
			 pufferX = -86;
			 pufferY = 64;
			 levelScore = 0;
			// The finish marker starts at x 121 and the level ends when it reaches 50, after 71
			// one-pixel steps.
			finishX = 121;
			 speed = 6 - sharkX / 20;
			 pufferHit = false;

			// Both swimmers and all three fish start left of the screen and drift in from there.
			manX = new int[] { -90, -50 };
			manY = new int[] { 60, 83 };
			manState = new int[] { 0, 0 };
			fishX = new int[] { -57, -122, -212 };
			fishY = new int[] { 38, 57, 75 };
			manHit = new int[] { 0, 0 };
			manDirection = new int[] { 0, 0 };
			coralX = new int[] { -30, 23, 87, 129 };
			coralY = new int[] { 94, 99, 94, 96 };
			coralType = new int[] { 0, 0, 0, 2 };
		}

		/**
		 * Draws one 176-px strip of scenery at base + bgOffset - dx. paint draws the previous
		 * strip with dx 0 and the current one with dx 176, so the current strip sits one strip
		 * width to the left and both slide right as bgOffset grows. Example: at bgOffset 100,
		 * strip 0's first fish lands at 187 (off screen) as the previous strip and at 11 as the
		 * current one.
		 */
		private void drawBackground(Graphics g, int bgToDraw, int dx) {
			if(midlet.menu.levelIndex != 2){
				switch (bgToDraw) {
				case 0:
					g.drawImage(bgFish2, 87 + bgOffset - dx, 71, 20);
					g.drawImage(bgFish1, 12 + bgOffset - dx, 83, 20 );
					g.drawImage(bgFish2, 30 + bgOffset - dx, 102, 20 );
					g.drawImage(bgFish3, 165 + bgOffset - dx, 92,
						20 );
					g.drawImage(bgFish1, 154 + bgOffset - dx, 81,
						20 );
					break;
				case 1:
					g.drawImage(bgFish1, 53 + bgOffset - dx, 71, 20 );
					g.drawImage(bgFish2, 8 + bgOffset - dx, 82, 20 );
					g.drawImage(bgFish2, 74 + bgOffset - dx, 103, 20 );
					g.drawImage(bgFish2, 127 + bgOffset - dx, 78,
						20 );
					g.drawImage(bgFish3, 162 + bgOffset - dx, 71,
						20 );
					g.drawImage(bgFish1, 97 + bgOffset - dx, 111, 20 );
					break;
				}
			} else {
				// Level 2 draws rocks along the top at y 8 and near the bottom instead of
				// background fish.
				switch (bgToDraw) {// background for cave
				case 0:
					//draw top rocks
					g.drawImage(rockUp3, bgOffset-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp2, bgOffset+19-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp1, bgOffset+62-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp3, bgOffset+87-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp3, bgOffset+107-dx, 8, Graphics.TOP | Graphics.LEFT);
					
					//draw bottom rocks
					g.drawImage(rockDown3, bgOffset-dx, 87, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockDown5, bgOffset+41-dx, 107, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockDown4, bgOffset+56-dx, 97, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockDown2, bgOffset+91-dx, 91, Graphics.TOP | Graphics.LEFT);
					
					break;
				case 1:
				//draw top rocks
					g.drawImage(rockUp2, bgOffset-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp3, bgOffset+60-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp2, bgOffset+73-dx, 8, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockUp1, bgOffset+139-dx, 8, Graphics.TOP | Graphics.LEFT);
					
				//draw bottom rocks
					g.drawImage(rockDown4, bgOffset-dx, 97, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockDown5, bgOffset+51-dx, 107, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockDown2, bgOffset+74-dx, 91, Graphics.TOP | Graphics.LEFT);
					g.drawImage(rockDown3, bgOffset+116-dx, 87, Graphics.TOP | Graphics.LEFT);
					
					break;
				}
			}
		}

		/**
		 * Picks head and body sprites from the swim frame (the animFrame parameter, which shadows
		 * the field; paint passes sharkFrame) and, while recentlyHit, from hitFrame 0 to 3, which
		 * steps through the bite. blood5 or blood6 marks energy of 25 or less.
		 */
		private void drawShark(Graphics g, int animFrame, int x, int y) {
			switch (animFrame) {
			case 0:
				if (recentlyHit) {
					switch (hitFrame) {
					case 0:
						g.drawImage(sharkHead1, x, y, Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody1, x + 10, y - 10,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 1:
						g.drawImage(sharkHead4, x, y - 1,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody1, x + 10, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(blood1, x - 1, y - 4,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 2:
						g.drawImage(sharkHead5, x + 6, y,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody1, x + 16, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(bleb4, x + 13, y + 6,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(blood2, x + 13, y + 3,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 17, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 3:
						g.drawImage(sharkHead5, x + 6, y,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody1, x + 16, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(bleb5, x + 13, y + 1,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(blood2, x + 13, y + 3,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					}

				} else {
					g.drawImage(sharkHead1, x, y, Graphics.TOP | Graphics.LEFT);
					g.drawImage(sharkBody1, x + 10, y - 10,
						Graphics.TOP | Graphics.LEFT);
					if (energy <= 25) {
						g.drawImage(blood5, sharkX + 11, sharkY - 2, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			case 1:
				if (recentlyHit) {
					switch (hitFrame) {
					case 0:
						g.drawImage(sharkHead2, x, y - 1,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody2, x + 10, y - 10,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 1:
						g.drawImage(sharkHead4, x - 1, y - 1,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody2, x + 10, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(blood1, x - 3, y - 4,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 2:
						g.drawImage(sharkHead5, x + 6, y,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody2, x + 16, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(bleb4, x + 13, y + 6,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(blood2, x + 11, y + 3,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 17, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 3:
						g.drawImage(sharkHead5, x + 6, y,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkBody2, x + 16, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(bleb5, x + 13, y + 1,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(blood2, x + 11, y + 3,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 17, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					}
				} else {
					g.drawImage(sharkHead2, x, y - 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(sharkBody2, x + 11, y - 10,
						Graphics.TOP | Graphics.LEFT);
					if (energy <= 25) {
						g.drawImage(blood6, sharkX + 11, sharkY - 2, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			case 2:
				if (recentlyHit) {
					switch (hitFrame) {
					case 0:
						g.drawImage(sharkBody3, x + 10, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkHead3, x - 2, y, Graphics.TOP |
							Graphics.LEFT);

						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;

					case 1:
						g.drawImage(sharkBody3, x + 10, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkHead4, x - 1, y - 1, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(blood1, x - 3, y - 4,
							Graphics.TOP | Graphics.LEFT);

						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;

					case 2:
						g.drawImage(sharkBody3, x + 16, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkHead5, x + 6, y, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(bleb4, x + 13, y + 6, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(blood2, x + 11, y + 3,
							Graphics.TOP | Graphics.LEFT);

						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 17, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;

					case 3:
						g.drawImage(sharkBody3, x + 16, y - 10,
							Graphics.TOP | Graphics.LEFT);
						g.drawImage(sharkHead5, x + 6, y, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(bleb5, x + 13, y + 1, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(blood2, x + 11, y + 3,
							Graphics.TOP | Graphics.LEFT);

						if (energy <= 25) {
							g.drawImage(blood5, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					}

				} else {
					g.drawImage(sharkBody3, x + 10, y - 10,
						Graphics.TOP | Graphics.LEFT);
					g.drawImage(sharkHead3, x - 2, y, Graphics.TOP |
						Graphics.LEFT);

					if (energy <= 25) {
						g.drawImage(blood5, sharkX + 15, sharkY - 2,
							Graphics.TOP | Graphics.LEFT);
					}
				}
				break;

			case 3:
				if (recentlyHit) {
					switch (hitFrame) {
					case 0:
						g.drawImage(sharkHead2, x - 1, y - 1, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(sharkBody2, x + 10, y - 10, Graphics.TOP
							| Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 1:
						g.drawImage(sharkHead4, x - 1, y - 1, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(sharkBody2, x + 10, y - 10, Graphics.TOP
							| Graphics.LEFT);
						g.drawImage(blood1, x - 3, y - 4,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 11, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 2:
						g.drawImage(sharkHead5, x + 6, y, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(sharkBody2, x + 16, y - 10, Graphics.TOP
							| Graphics.LEFT);
						g.drawImage(bleb4, x + 13, y + 6, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(blood2, x + 11, y + 3,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 17, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					case 3:
						g.drawImage(sharkHead5, x + 6, y, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(sharkBody2, x + 16, y - 10, Graphics.TOP
							| Graphics.LEFT);
						g.drawImage(bleb5, x + 13, y + 1, Graphics.TOP |
							Graphics.LEFT);
						g.drawImage(blood2, x + 11, y + 3,
							Graphics.TOP | Graphics.LEFT);
						if (energy <= 25) {
							g.drawImage(blood6, sharkX + 17, sharkY - 2,
								Graphics.TOP | Graphics.LEFT);
						}
						break;
					}
				} else {
					g.drawImage(sharkHead2, x - 1, y - 1, Graphics.TOP |
						Graphics.LEFT);
					g.drawImage(sharkBody2, x + 10, y - 10,
						Graphics.TOP | Graphics.LEFT);
					if (energy <= 25) {
						g.drawImage(blood6, sharkX + 11, sharkY - 2,
							Graphics.TOP | Graphics.LEFT);
					}
				}
				break;

			}
			// While damaged, blood3 and blood4 alternate with flashFrame parity, one change per
			// tick over the 4-tick flash.
			if (damaged) {
				if (flashFrame % 2 == 0) {
					g.drawImage(blood3, sharkX + 24, sharkY - 5,
						Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(blood4, sharkX + 24, sharkY - 5,
						Graphics.TOP | Graphics.LEFT);
				}
			}
			// Spray shows while the shark is within 7 px of its top limit of 28, except on level
			// 2, and alternates with the frame's parity.
			if (sharkY <= 35 && midlet.menu.levelIndex != 2) {
				if (animFrame % 2 == 0) {
					g.drawImage(spray3, sharkX + 20, 16, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(spray4, sharkX + 20, 17, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		/**
		 * manAction is manState: 0 to 3 are swimming frames, and for 0 and 1 hand chooses between
		 * the two hand sprites; 5 and 6 are the pair of frames entered after a bite on the area
		 * beside the body; 8 is the dead pose. States 4 and 7 draw nothing, and update turns them
		 * into 0 and 5 in the same step.
		 */
		private void drawMan(Graphics g, int manAction, int x, int y, int hand) {
			switch (manAction) {
			case 0:
				g.drawImage(manBody, x, y, Graphics.TOP | Graphics.LEFT);
				g.drawImage(manLeg1, x + 13, y + 1, Graphics.TOP |
					Graphics.LEFT);
				if (hand == 0)
					g.drawImage(manHand1, x + 2, y + 3, Graphics.TOP |
						Graphics.LEFT);
				else
					g.drawImage(manHand2, x - 7, y + 3, Graphics.TOP |
						Graphics.LEFT);
				break;
			case 1:
				g.drawImage(manBody, x, y, Graphics.TOP | Graphics.LEFT);
				g.drawImage(manLeg2, x + 13, y + 2, Graphics.TOP |
					Graphics.LEFT);
				if (hand == 0)
					g.drawImage(manHand1, x + 2, y + 3, Graphics.TOP |
						Graphics.LEFT);
				else
					g.drawImage(manHand2, x - 7, y + 3, Graphics.TOP |
						Graphics.LEFT);
				break;
			case 2:
				g.drawImage(manBody, x, y, Graphics.TOP | Graphics.LEFT);
				g.drawImage(manLeg3, x + 12, y + 1, Graphics.TOP |
					Graphics.LEFT);
				g.drawImage(manHand1, x + 2, y + 3,
					Graphics.TOP | Graphics.LEFT);
				g.drawImage(bleb4, x + 3, y - 5, Graphics.TOP |
					Graphics.LEFT);
				break;
			case 3:
				g.drawImage(manBody, x, y, Graphics.TOP | Graphics.LEFT);
				g.drawImage(manLeg2, x + 13, y + 2, Graphics.TOP |
					Graphics.LEFT);
				g.drawImage(manHand1, x + 2, y + 3, Graphics.TOP |
					Graphics.LEFT);
				g.drawImage(bleb5, x + 3, y - 12, Graphics.TOP |
					Graphics.LEFT);
				break;
			case 5:
				g.drawImage(manBody1, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 6:
				g.drawImage(manBody2, x, y, Graphics.TOP | Graphics.LEFT);
				break;
			case 8:
				g.drawImage(manDie1, x + 2, y + 6, Graphics.TOP |
					Graphics.LEFT);
				g.drawImage(manDie2, x + 12, y, Graphics.TOP |
					Graphics.LEFT);
				break;
			}
		}

		/**
		 * Tests only the four corners of the given rectangle against the bite zone x sharkX+1 to
		 * sharkX+16, y sharkY+3 to sharkY+13. A hit counts only while recentlyHit is false, and
		 * counting it sets recentlyHit, so each call has a side effect and no further bite
		 * registers until recentlyHit clears. Example: shark at (50, 60), fish at x 40 with width
		 * 14 and y 65: the right edge 54 lies in 51 to 66 and 65 lies in 63 to 73, so it is a
		 * bite.
		 */
		private boolean hitsShark(int x, int y, int width, int height) {
			if (x + width >= sharkX + 1 && x + width <= sharkX + 16 && y >= sharkY + 3 && y <= sharkY + 13) {
				if (!recentlyHit) {
					recentlyHit = true;
					return true;
				}
			} else if (x + width >= sharkX + 1 && x + width <= sharkX + 16 && y + height >= sharkY + 3 && y + height <= sharkY + 13) {
				if (!recentlyHit) {
					recentlyHit = true;
					return true;
				}
			} else if (x >= sharkX + 1 && x <= sharkX + 16 && y >= sharkY + 3 && y <= sharkY + 13) {
				if (!recentlyHit) {
					recentlyHit = true;
					return true;
				}
			} else if (x >= sharkX + 1 && x <= sharkX + 16 && y+height >= sharkY + 3 && y+height <= sharkY + 13) {
				if (!recentlyHit) {
					recentlyHit = true;
					return true;
				}
			}

			return false;
		}

		/**
		 * Same four-corner test against the body box sharkX to sharkX+60 by sharkY to sharkY+6,
		 * but with no latch: it reports contact on every tick while a corner stays inside.
		 */
		private boolean hitsBox(int x, int y, int width, int height) {
			if (x + width >= sharkX && x + width <= sharkX + 60 && y >= sharkY && y <= sharkY + 6){
				return true;
			} else if (x + width >= sharkX && x + width <= sharkX + 60 && y + height >= sharkY && y + height <= sharkY + 6) {
				return true;
			} else if (x >= sharkX && x <= sharkX + 60 && y >= sharkY && y <= sharkY + 6) {
				return true;
			} else if (x >= sharkX && x <= sharkX + 60 && y + height >= sharkY && y + height <= sharkY + 6) {
				return true;
			}

			return false;
		}

		/**
		 * Draws one of four views in priority order: the pause box, the level-complete score
		 * sheet, the game-over sheet once the sinking shark has passed y 150, or the running
		 * scene.
		 */
		public void paint(Graphics g) {
			DirectUtils.getDirectGraphics(g);

			if (paused) {
				g.setColor(92, 133, 177);
				g.fillRect(5, 48, 118, 20);
				TextRenderer.drawString(g, "pause", 64, 52, 20,
					0, TextRenderer.MENU_STYLE);
			} else if (levelComplete) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 128, 128);

				switch (midlet.menu.levelIndex) {
				case 0:
					TextRenderer.drawString(g, "White Sand Beach", 64, 30,
						20, 0, TextRenderer.MENU_STYLE);
					break;
				case 1:
					TextRenderer.drawString(g, "Coral Bay", 64, 30, 20,
						0, TextRenderer.MENU_STYLE);
					break;
				case 2:
					
					TextRenderer.drawString(g, "Sharks Cove", 64, 30, 20, 0,
						TextRenderer.MENU_STYLE);
					break;
				case 3:
					
					TextRenderer.drawString(g, "North Shore", 64, 30,
						20, 0, TextRenderer.MENU_STYLE);
					break;
				}
				// These values were computed once in update at the moment the marker reached 50.
				TextRenderer.drawString(g, "Distance: " + distance, 64, 60,
					20);
				TextRenderer.drawString(g, "Time Bonus: " + timeBonus, 64, 70,
					20);
				TextRenderer.drawString(g, "Health Bonus: " + healthBonus, 64, 80,
					20);
				TextRenderer.drawString(g, "Level Score: " + levelScore, 64, 90,
					20);
				TextRenderer.drawString(g, "TOTAL  Score: " + totalScore, 64, 100,
					20);
			} else if (sharkY >= 150 && levelFinished) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 128, 128);
				g.drawImage(gameOverImage, 64, 5, 17);
				TextRenderer.drawString(g, "Distance: " + distance, 64, 75,
					20);
				// Bonuses show as 0 because the death path in update adds only the distance to the
				// score.
				TextRenderer.drawString(g, "Time Bonus: 0",
					64, 85, 20);
				TextRenderer.drawString(g, "Health Bonus: 0", 64, 95,
					20);
				TextRenderer.drawString(g, "Level Score: " + levelScore, 64, 105,
					20);
				TextRenderer.drawString(g, "TOTAL  Score: " + totalScore, 64, 115,
					20);
			} else {
				// Outside level 2 the background strips are drawn under every sprite; on level 2
				// they are drawn after the fish and swimmers, so the rocks cover them.
				if(midlet.menu.levelIndex != 2){ 
					g.drawImage(background, 0, 0, 20 );
					drawBackground(g, prevBg, 0);
					drawBackground(g, bgIndex, 176);
				} else {
					g.drawImage(background, 0, 16, 20);
					
				}
				drawShark(g, sharkFrame, sharkX, sharkY);

				drawMan(g, manState[0], manX[0], manY[0], manHit[0]);
				drawMan(g, manState[1], manX[1], manY[1], manHit[1]);

				g.drawImage(fish1, fishX[0], fishY[0],
					Graphics.TOP | Graphics.LEFT);
				g.drawImage(fish2, fishX[1], fishY[1],
					Graphics.TOP | Graphics.LEFT);
				g.drawImage(fish3, fishX[2], fishY[2],
					Graphics.TOP | Graphics.LEFT);

				// Each bubble has a fixed base position plus the drift and jitter that update
				// applies.
				g.drawImage(bleb1, 0 + bleb1X, 48 + bleb1Y, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bleb2, -35 + bleb2X, 102 + bleb2Y, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bleb3, -50 + bleb3X, 69 + bleb3Y, Graphics.TOP | Graphics.LEFT);

				// Level 2 rocks go on top of the shark, swimmers, fish and bubbles drawn above.
				if(midlet.menu.levelIndex == 2){
					//draw the background
					drawBackground(g, prevBg, 0);
					drawBackground(g, bgIndex, 176);
				}

				switch (midlet.menu.levelIndex) {
				case 1:
					g.drawImage(boat, boatX, boatY, Graphics.TOP | Graphics.LEFT);
					if (animFrame % 2 == 0)
						g.drawImage(spray1, boatX, boatY + 6,
							Graphics.TOP | Graphics.LEFT);
					else
						g.drawImage(spray2, boatX, boatY + 6,
							Graphics.TOP | Graphics.LEFT);
					// The boatman sprite follows the same gap test as the arrow choice in update:
					// boatMan2 while the shark is less than 25 px right of boatX+35, boatMan1 when
					// further right, and boatMan3 when the shark is at or left of that point or at
					// y 60 or deeper.
					if (sharkY < 60 && boatX + 35 < sharkX) {
						if (boatX + 35 < sharkX
							&& sharkX - boatX - 35 < 25) {
							g.drawImage(boatMan2, boatX + 35, boatY - 8,
								Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawImage(boatMan1, boatX + 35, boatY - 8,
								Graphics.TOP | Graphics.LEFT);
						}
					} else {
						g.drawImage(boatMan3, boatX + 35, boatY - 8,
							Graphics.TOP | Graphics.LEFT);
					}
					// Arrow sprite per flight path: 1 (straight down) uses arrow3, 2 (diagonal)
					// arrow2, 3 (flat) arrow1; 0 draws none.
					switch (arrowState) {
					case 1:
						g.drawImage(arrow3, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						g.drawImage(arrow2, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						g.drawImage(arrow1, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						break;
					}

					for (int i = 0; i < 4; i++) {
						switch (coralType[i]) {
						case 0:
							g.drawImage(coral1, coralX[i], coralY[i], Graphics.TOP | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(coral2, coralX[i], coralY[i], Graphics.TOP | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(coral3, coralX[i], coralY[i], Graphics.TOP | Graphics.LEFT);
							break;

						}
					}

					break;

				case 2:
					if (pufferHit)
						g.drawImage(fish5, pufferX, pufferY, Graphics.TOP |
							Graphics.LEFT);
					else
						g.drawImage(fish4, pufferX, pufferY, Graphics.TOP |
							Graphics.LEFT);
					break;
				case 3:
					g.drawImage(boat, boatX, boatY, Graphics.TOP | Graphics.LEFT);
					if (animFrame % 2 == 0)
						g.drawImage(spray1, boatX, boatY + 6,
							Graphics.TOP | Graphics.LEFT);
					else
						g.drawImage(spray2, boatX, boatY + 6,
							Graphics.TOP | Graphics.LEFT);
					if (sharkY < 60 && boatX + 35 < sharkX) {
						if (boatX + 35 < sharkX && sharkX - boatX - 35 < 25) {
							g.drawImage(boatMan2, boatX + 35, boatY - 8, Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawImage(boatMan1, boatX + 35, boatY - 8,
								Graphics.TOP | Graphics.LEFT);
						}
					} else {
						g.drawImage(boatMan3, boatX + 35, boatY - 8, Graphics.TOP | Graphics.LEFT);
					}
					switch (arrowState) {
					case 1:
						g.drawImage(arrow3, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						g.drawImage(arrow2, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						g.drawImage(arrow1, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
						break;
					}

					for (int i = 0; i < 4; i++) {
						switch (coralType[i]) {
						case 0:
							g.drawImage(coral1, coralX[i], coralY[i], Graphics.TOP | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(coral2, coralX[i], coralY[i], Graphics.TOP | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(coral3, coralX[i], coralY[i], Graphics.TOP | Graphics.LEFT);
							break;

						}
					}

					if (pufferHit)
						g.drawImage(fish5, pufferX, pufferY, Graphics.TOP |
							Graphics.LEFT);
					else
						g.drawImage(fish4, pufferX, pufferY, Graphics.TOP |
							Graphics.LEFT);

					// Stage 0 is the hanging or falling bomb; stages 1 to 4 are blast frames drawn
					// further up and left as the blast grows.
					switch (bombStage) {
					case 0:
						g.drawImage(bomb, bombX, bombY, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						g.drawImage(bomb1, bombX - 4, bombY - 5, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						g.drawImage(bomb2, bombX - 10, bombY - 11,
							Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						g.drawImage(bomb3, bombX - 10, bombY - 18,
							Graphics.TOP | Graphics.LEFT);
						break;
					case 4:
						g.drawImage(bomb4, bombX - 3, bombY - 15,
							Graphics.TOP | Graphics.LEFT);
						break;
					}
					break;
				}

				//control buttons
				g.drawImage(gameBnt, 0, 114, Graphics.TOP | Graphics.LEFT);
				// gameBnt2 is drawn at finishX, so it slides left from 121 toward 50 as the level
				// advances.
				g.drawImage(gameBnt1, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(gameBnt2, finishX, 1, Graphics.TOP |
					Graphics.LEFT);

				g.setColor(255, 0, 19);
				// Energy 0 to 60 maps to a width of 0 to 30 px inside the 30-px outline; energy
				// 25, for example, gives 12 px.
				g.fillRect(5, 122, energy / 2, 4);

				//draw the energy bar
				g.setColor(255, 255, 255);
				g.drawRect(5, 122, 30, 4);

				TextRenderer.drawString(g, "energy", 22, 116, 20);
				TextRenderer.drawString(g, "Time", 62, 116, 20);

				TextRenderer.drawString(g, "score", 106, 116,
					Graphics.TOP | Graphics.LEFT);

				TextRenderer.drawString(g, "distance", 25, 2,
					Graphics.TOP | Graphics.LEFT);

				// Minutes and seconds are not zero-padded: one minute five seconds shows as "1:5".
				TextRenderer.drawString(g, minutes + ":" + seconds, 62, 122,
					Graphics.TOP | Graphics.LEFT);
				TextRenderer.drawString(g, ""+levelScore, 106, 122,
					Graphics.TOP | Graphics.LEFT);
			}
		}

		/**
		 * Key presses only set moveDirection or change screens; update applies the movement on the
		 * next tick.
		 */
		public void keyPressed(int keyCode) {
			switch (keyCode) {
			// The -1..-4 codes and the keys '2', '4', '6', '8' both steer: 1 is up, 2 down, 3 right
			// and 4 left.
			case -4:
			case KEY_NUM6:
				moveDirection = 3;
				break;
			case -3:
			case KEY_NUM4:
				moveDirection = 4;
				break;
			case -2:
			case KEY_NUM8:
				moveDirection = 2;
				break;
			case -1:
			case KEY_NUM2:
				moveDirection = 1;
				break;
			case -5:
			case KEY_NUM5:
				// For levels 0 to 2, Select stores the next levelIndex in scores.levelReached,
				// which caps levelIndex on the map, and shows that level's story. After level 3 it
				// shows the submit prompt instead.
				if (levelComplete) {
					if (midlet.menu.levelIndex < 3) {	
						releaseImages();
						midlet.menu.loadImages();
						midlet.menu.levelIndex++;
						midlet.scores.levelReached = midlet.menu.levelIndex;
						midlet.scores.save();
						midlet.menu.screen = 21;
					} else {
						releaseImages();
						midlet.menu.loadImages();
						midlet.menu.mainMenu[0] = "Start Game";
						midlet.menu.menuIndex = 0;
						midlet.scores.levelReached = midlet.menu.levelIndex;
						midlet.menu.screen = 24;
					}
					midlet.ticker.state = Ticker.MAIN_MENU;
					j.a(midlet.display, midlet.menu);
				} else if (sharkY >= 150 && levelFinished) {
					paused = true;
					releaseImages();
					midlet.menu.loadImages();
					midlet.menu.menuIndex = 0;
					midlet.menu.mainMenu[0] = "Start Game";
					midlet.menu.screen = 24;
					midlet.ticker.state = Ticker.MAIN_MENU;
					j.a(midlet.display, midlet.menu);
				}
				break;
			// Leaves for the pause menu: game images are released, resumed marks the game to be
			// continued, and the main menu's first row is renamed. Through Main menu, that
			// Continue Game row still leads to screen 10 with resumed set, so it resumes too.
			case -6:
				paused = true;
				releaseImages();
				midlet.menu.loadImages();
				resumed = true;
				midlet.menu.menuIndex = 0;
				midlet.menu.mainMenu[0] = "Continue Game";
				midlet.menu.screen = 3;
				midlet.ticker.state = Ticker.MAIN_MENU;
				j.a(midlet.display, midlet.menu);
				break;
			// Toggles pause in place. update returns at once while paused and requests no repaint,
			// so this repaint is what shows or removes the pause box.
			case -7:
				paused = !paused;
				this.repaint();
				break;
			}
		}

		/**
		 * Releasing any of the direction keys sets moveDirection to 0, even if another direction
		 * key is still held down.
		 */
		public void keyReleased(int keyCode) {
			switch (keyCode) {
			case -4:
			case KEY_NUM6:
				moveDirection = 0;
				break;
			case -3:
			case KEY_NUM4:
				moveDirection = 0;
				break;
			case -2:
			case KEY_NUM8:
				moveDirection = 0;
				break;
			case -1:
			case KEY_NUM2:
				moveDirection = 0;
				break;
			}

		}

		/**
		 * Called by the Ticker every 60 ms while its state is GAME_ACTIVE. Within a tick: clock,
		 * finish check, death check, steering, bubble drift, level hazards, fish and swimmers,
		 * background, energy drain, then counters; each stage sees what the earlier ones changed.
		 */
		public void update() {
			if (paused)
				return;

			// After death only the sinking runs: 3 px per tick, so from y 60 the shark passes 150
			// after 30 ticks, and paint then shows the game-over sheet.
			if (levelFinished) {
				if (sharkY < 150)
					sharkY += 3;
			} else if (!levelComplete) {
				// Ten calls make one displayed second; 59 seconds roll over into a minute.
				frameCounter++;
				if (frameCounter == 10) {
					if (seconds != 59) {
						seconds = seconds + 1;
					} else {
						minutes = minutes + 1;
						seconds = 0;
					}
					frameCounter = 0;
				}

				// stepCounter cycles 0 to 29, so each of 18, 20, 22 and 24 moves the marker once
				// per 30 ticks, and every level takes 71 moves, about 2130 ticks. Example:
				// finishing at 3:33 with 60 energy gives distance 710, time bonus 600 - 180 - 33 =
				// 387 and health bonus 600, so levelScore grows by 1697. Past 10:00 the time bonus
				// drops below 0.
				switch (midlet.menu.levelIndex) {
				case 0:	

					//move the finish marker closer
					if (stepCounter == 18)
					finishX--;

				if (finishX <= 50) {
						// levelComplete is set right after, so the score is added only once; from
						// the next tick update skips this whole branch.
						if (!levelComplete) {
							distance = (121 - finishX) * 10;
							timeBonus = 600 - minutes * 60 - seconds;
							healthBonus = energy * 10;
							levelScore += distance + timeBonus + healthBonus;
							totalScore += levelScore;
						}
						levelComplete = true;
					}
					break;
				case 1:	

					//move the finish marker closer
					if (stepCounter == 20)
					finishX--;

				if (finishX <= 50) {
						if (!levelComplete) {
							distance = (121 - finishX) * 10;
							timeBonus = 600 - minutes * 60 - seconds;
							healthBonus = energy * 10;
							levelScore += distance + timeBonus + healthBonus;
							totalScore += levelScore;
						}
						levelComplete = true;
					}				
					break;
				case 2:	

					//move the finish marker closer
					if (stepCounter == 22)
					finishX--;

				if (finishX <= 50) {
						if (!levelComplete) {
							distance = (121 - finishX) * 10;
							timeBonus = 600 - minutes * 60 - seconds;
							healthBonus = energy * 10;
							levelScore += distance + timeBonus + healthBonus;
							totalScore += levelScore;
						}
						levelComplete = true;
					}				
					break;
				case 3:
					//move the finish marker closer
					if (stepCounter == 24)
					finishX--;

				if (finishX <= 50) {
						if (!levelComplete) {
							distance = (121 - finishX) * 10;
							timeBonus = 600 - minutes * 60 - seconds;
							healthBonus = energy * 10;
							levelScore += distance + timeBonus + healthBonus;
							totalScore += levelScore;
						}
						levelComplete = true;
					}
				break;
						
				}

				if (energy == 0) {
					if (!levelFinished) {
						// Example: dying with finishX at 100 gives distance (121 - 100) * 10 =
						// 210.
						distance = (121 - finishX) * 10;
						levelScore += distance;
						totalScore += levelScore;
					}
					levelFinished = true;
				}
				// Each held direction moves the shark 2 px per tick, limited to y 28 to 110 and x
				// -10 to 90. Horizontal moves recompute speed: x 90 gives 6 - 4 = 2, while x -10
				// and 0 to 19 give 6, because integer division truncates toward zero.
				switch (moveDirection) {
				case 1:
					sharkY -= 2;
					if (sharkY < 28)
						sharkY = 28;
					break;
				case 2:
					sharkY += 2;
					if (sharkY > 110)
						sharkY = 110;
					break;
				case 3:
					sharkX += 2;
					if (sharkX > 90)
						sharkX = 90;
					speed = 6 - sharkX / 20;
					break;
				case 4:
					sharkX -= 2;
					if (sharkX < -10)
						sharkX = -10;
					speed = 6 - sharkX / 20;
					break;
				}

				// The three bubbles drift at speed + 6, + 5 and + 4 and wrap at 128, 156 and 176,
				// each with a fresh vertical jitter of up to ±7, ±15 and ±24.
				bleb1X += speed + 6;
				if (bleb1X > 128) {
					bleb1X = 0;
					bleb1Y = random.nextInt() % 8;
				}

				bleb2X += speed + 5;
				if (bleb2X > 156) {
					bleb2X = 0;
					bleb2Y = random.nextInt() % 16;
				}

				bleb3X += speed + 4;
				if (bleb3X > 176) {
					bleb3X = 0;
					bleb3Y = random.nextInt() % 25;
				}
				switch (midlet.menu.levelIndex) {
				case 1:

					// Corals move at speed + 1, faster than the fish at speed - 1.
					coralX[0] += speed + 1;
					coralX[1] += speed + 1;
					coralX[2] += speed + 1;
					coralX[3] += speed + 1;

					// An arrow needs the shark above y 60 and at or right of boatX, and can only
					// start when stepCounter is 10 and a random int is even, so at most once per
					// 30 ticks with about even odds. Example: boatX 10, sharkX 50: 45 < 50 and the
					// gap 5 is under 25, so arrowState 2 starts at (53, 17).
					if (sharkY < 60 && boatX <= sharkX) {
						if (arrowState == 0) {
							if (random.nextInt() % 2 == 0) {
								if (stepCounter == 10) {
									if (boatX + 35 >= sharkX) {
										arrowState = 1;
										arrowX = boatX + 41;
										arrowY = boatY;
									} else {
										if (boatX + 35 < sharkX
											&& sharkX - boatX - 35 < 25) {
											arrowState = 2;
											arrowX = boatX + 43;
											arrowY = boatY + 1;
										} else {
											arrowState = 3;
											arrowX = boatX + 44;
											arrowY = boatY;
										}
									}
								}
							}
						}
					}

					// Each path moves 2 px down per tick (and 0, 2 or 4 px right) and ends past
					// 150; touching the body box ends the arrow, costs 5 energy and starts the
					// blood flash.
					switch (arrowState) {
					case 1:
						arrowY += 2;
						if (arrowY > 150)
							arrowState = 0;
						if (hitsBox(arrowX, arrowY + 1, 4, 16)) {
							arrowState = 0;
							damaged = true;
							energy -= 5;
							if (energy <= 0) {
								energy = 0;
							}
						}
						break;
					case 2:
						arrowX += 2;
						arrowY += 2;
						if (arrowY > 150 || arrowX > 150)
							arrowState = 0;
						if (hitsBox(arrowX + 1, arrowY + 1, 9, 13)) {
							arrowState = 0;
							damaged = true;
							energy -= 5;
							if (energy <= 0) {
								energy = 0;
							}
						}
						break;
					case 3:
						arrowX += 4;
						arrowY += 2;
						if (arrowY > 150 || arrowX > 150)
							arrowState = 0;
						if (
							hitsBox(arrowX + 1, arrowY + 1, 13, 7)) {
							arrowState = 0;
							damaged = true;
							energy -= 5;
							if (energy <= 0) {
								energy = 0;
							}
						}
						break;
					}
					// Coral contact costs 5 energy on every tick it lasts and lifts the shark to
					// 15 px above the coral's top; the inner break only leaves the switch early.
					for (int i = 0; i < 4; i++) {
						switch (coralType[i]) {
						case 0:
							if (hitsBox(coralX[i], coralY[i], 25, 33)) {
								energy -= 5;
								sharkY = coralY[i] - 15;
								if (energy <= 0) {
									energy = 0;
									break;
								}
							}
							break;
						case 1:
							if (hitsBox(coralX[i], coralY[i], 25, 26)) {
								energy -= 5;
								sharkY = coralY[i] - 15;
								if (energy <= 0) {
									energy = 0;
									break;
								}
							}
							break;
						case 2:
							if (hitsBox(coralX[i], coralY[i], 35, 34)) {
								energy -= 5;
								sharkY = coralY[i] - 15;
								if (energy <= 0) {
									energy = 0;
									break;
								}
							}
							break;
						}
					}

					// A coral past x 150 gets a random type 0 to 2 and restarts at -42 minus a
					// multiple of 30. For coral 0 the multiple is 0 to 7, giving -42 down to -252;
					// corals 1, 2 and 3 reach -282, -312 and -222.
					if (coralX[0] > 150) {
						coralType[0] = Math.abs(random.nextInt() % 3);
						coralX[0] = (Math.abs(random.nextInt() % 8) * 30) * -1 - 42;
					}
					if (coralX[1] > 150) {
						coralType[1] = Math.abs(random.nextInt() % 3);
						coralX[1] = (Math.abs(random.nextInt() % 9) * 30) * -1 - 42;
					}
					if (coralX[2] > 150) {
						coralType[2] = Math.abs(random.nextInt() % 3);
						coralX[2] = (Math.abs(random.nextInt() % 10) * 30) * -1 - 42;
					}
					if (coralX[3] > 150) {
						coralType[3] = Math.abs(random.nextInt() % 3);
						coralX[3] = (Math.abs(random.nextInt() % 7) * 30) * -1 - 42;
					}

					// At stepCounter 29 a coin flip sets boatFlip; while it is 0 the boat moves 1
					// px left per tick, so it travels in 30-tick spells, and below -100 it wraps
					// to 200.
					if (stepCounter == 29) {
						boatFlip = Math.abs(random.nextInt() % 2);
					}

					if (boatFlip == 0) {
						boatX--;
						if (boatX < -100)
							boatX = 200;
					}
					break;
				case 2:

					// A bite sends the puffer to 210 and costs 5 energy; the += 1 below makes x
					// 211 in the same tick, so it restarts at -86 at once.
					if (!recentlyHit && hitsShark(pufferX, pufferY, 19, 14)) {
						pufferX = 210;
						energy -= 5;
						if (energy <= 0) {
							energy = 0;
						}
					}

					// Touching the body box once switches the puffer sprite, starts the flash and
					// costs 5 energy; pufferHit blocks a repeat until it clears.
					if (!recentlyHit && !pufferHit && hitsBox(pufferX, pufferY, 19, 14)) {
						pufferHit = true;
						damaged = true;
						energy -= 5;
						if (energy <= 0) {
							energy = 0;
						}
					}

					// pufferHit lasts 20 ticks.
					if (pufferHit) {
						pufferHitTimer++;
						if (pufferHitTimer == 20) {
							pufferHitTimer = 0;
							pufferHit = false;
						}
					}

					pufferX += 1;
					if (pufferX > 210) {
						pufferX = -86;
						// pufferY becomes 50 plus a remainder of -14 to 14, so 36 to 64.
						pufferY = 50 + random.nextInt() % 15;
					}

					break;
				case 3:
					coralX[0] += speed + 1;
					coralX[1] += speed + 1;
					coralX[2] += speed + 1;
					coralX[3] += speed + 1;

					if (sharkY < 60 && boatX <= sharkX) {
						if (arrowState == 0) {
							if (random.nextInt() % 2 == 0) {
								if (stepCounter == 10) {
									if (boatX + 35 >= sharkX) {
										arrowState = 1;
										arrowX = boatX + 41;
										arrowY = boatY;
									} else {
										if (boatX + 35 < sharkX && sharkX - boatX - 35 < 25) {
											arrowState = 2;
											arrowX = boatX + 43;
											arrowY = boatY + 1;
										} else {
											arrowState = 3;
											arrowX = boatX + 44;
											arrowY = boatY;
										}
									}
								}
							}
						}
					}

					switch (arrowState) {
					case 1:
						arrowY += 2;
						if (arrowY > 150)
							arrowState = 0;
						if (hitsBox(arrowX, arrowY + 1, 4, 16)) {
							arrowState = 0;
							damaged = true;
							energy -= 5;
							if (energy <= 0) {
								energy = 0;
							}
						}
						break;
					case 2:
						arrowX += 2;
						arrowY += 2;
						if (arrowY > 150 || arrowX > 150)
							arrowState = 0;
						if (hitsBox(arrowX + 1, arrowY + 1, 9, 13)) {
							arrowState = 0;
							damaged = true;
							energy -= 5;
							if (energy <= 0) {
								energy = 0;
							}
						}
						break;
					case 3:
						arrowX += 4;
						arrowY += 2;
						if (arrowY > 150 || arrowX > 150)
							arrowState = 0;
						if (hitsBox(arrowX + 1, arrowY + 1, 13, 7)) {
									
								arrowState = 0;
								damaged = true;
								energy -= 5;
								if (energy <= 0) {
									energy = 0;
								}
							}
						break;
					}
					for (int i = 0; i < 4; i++) {
						switch (coralType[i]) {
						case 0:
							if (hitsBox(coralX[i], coralY[i], 25, 33)) {
								energy -= 5;
								sharkY = coralY[i] - 15;
								if (energy <= 0) {
									energy = 0;
									break;
								}
							}
							break;
						case 1:
							if (hitsBox(coralX[i], coralY[i], 25, 26)) {
								energy -= 5;
								sharkY = coralY[i] - 15;
								if (energy <= 0) {
									energy = 0;
									break;
								}
							}
							break;
						case 2:
							if (hitsBox(coralX[i], coralY[i], 35, 34)) {
								energy -= 5;
								sharkY = coralY[i] - 15;
								if (energy <= 0) {
									energy = 0;
									break;
								}
							}
							break;
						}
					}

					if (coralX[0] > 150) {
						coralType[0] = Math.abs(random.nextInt() % 3);
						coralX[0] = (Math.abs(random.nextInt() % 8) * 30) * -1 - 42;
					}
					if (coralX[1] > 150) {
						coralType[1] = Math.abs(random.nextInt() % 3);
						coralX[1] = (Math.abs(random.nextInt() % 9) * 30) * -1 - 42;
					}
					if (coralX[2] > 150) {
						coralType[2] = Math.abs(random.nextInt() % 3);
						coralX[2] = (Math.abs(random.nextInt() % 10) * 30) * -1 - 42;
					}
					if (coralX[3] > 150) {
						coralType[3] = Math.abs(random.nextInt() % 3);
						coralX[3] = (Math.abs(random.nextInt() % 7) * 30) * -1 - 42;
					}

									
					if (stepCounter == 29) {
						boatFlip = Math.abs(random.nextInt() % 2);
					}

					// While the bomb is still hanging (stage 0) it moves with the boat, and it is
					// re-hung under the boat when the boat wraps.
					if (boatFlip == 0) {
						boatX--;
						if(bombStage == 0)
						bombX--;
						
						if (boatX < -100){
							boatX = 200;
							bombX = boatX + 34;
						}
						
					}

					// On this level a bite on the puffer also pushes energyTimer back 10 ticks.
					if (!recentlyHit && hitsShark(pufferX, pufferY, 19, 14)) {
						pufferX = 210;
						energyTimer -= 10;
						if (energyTimer < 0) {
							energyTimer = 0;
						}
						energy -= 5;
						if (energy <= 0) {
							energy = 0;
						}
					}

					if (!recentlyHit && !pufferHit && hitsBox(pufferX, pufferY, 19, 14)) {
						pufferHit = true;
						damaged = true;
						energy -= 5;
						if (energy <= 0) {
							energy = 0;
						}
					}

					if (pufferHit) {
						pufferHitTimer++;
						if (pufferHitTimer == 20) {
							pufferHitTimer = 0;
							pufferHit = false;
						}
					}

					pufferX += 1;
					if (pufferX > 210) {
						pufferX = -86;
						pufferY = 50 + random.nextInt() % 15;
					}

					// The bomb can only arm at stepCounter 25 and only while bombX lies between 6
					// and 99.
					if (!bombArmed && stepCounter == 25) {
						if (bombX > 5 && bombX < 100) {
							bombArmed = true;
						}
					}

					// The armed bomb falls 1 px per tick; from y 23 it reaches 101 after 78 ticks
					// and explodes.
					if (bombArmed) {
						if (bombY <= 100) 
							bombY++;
					}

					if (bombY > 100) {
						bombExploded = true;
					}

					// Direct contact with the body box explodes the bomb and costs 10 energy, but
					// only before a blast and while bombX is between 6 and 159.
					if (!bombExploded && bombX > 5 && bombX < 160) {
						if (bombStage == 0) {
							if (hitsBox(bombX, bombY, 14, 9)) {
								bombExploded = true;
								energy -= 10;
								if (energy <= 0) {
									energy = 0;
								}
							}
						}
					}

					// The blast advances one stage each time animFrame is 3, so every 4 ticks; on
					// stage 5 the bomb resets under the boat, disarmed.
					if (bombExploded && animFrame == 3) {
						bombStage++;
						if (bombStage == 5) {
							bombStage = 0;
							bombArmed = false;
							bombX = boatX + 34;
							bombY = boatY + 7;
							bombExploded = false;
						}
					}
					break;
				}

				// Fish move at speed - 1, e.g. 3 px per tick at speed 4, until x 140, then wait
				// parked at 210.
				for (int i = 0; i < 3; i++) {
					if (fishX[i] < 140) {
						fishX[i] += speed - 1;
					} else {
						fishX[i] = 210;
					}
				}

				// Per swimmer: move, then test a body bite, a side bite and contact with the
				// shark's body, in that order.
				for (int i = 0; i < 2; i++) {
					if (manState[i] == 8) {
						manY[i] += 3;
						if (manY[i] > 158) {
							manY[i] = 215;
						}
					} else if (manState[i] < 5) {
						// A swimmer within 5 px of the shark's height and 30 to 50 px to its right
						// steps 1 px left whatever its direction.
						if (manY[i] - sharkY < 5 && manY[i] - sharkY > -5 && manX[i] - sharkX > 30 && manX[i] - sharkX < 50) {
							manX[i]--;
						} else {
							if (manDirection[i] == 0)
								manX[i]++;
							else
								manX[i]--;
							// Leaving either edge parks the swimmer at y 215, which the respawn
							// check below looks for.
							if ((manDirection[i] == 0 && manX[i] > 158) || (manDirection[i] == 1 && manX[i] < -50)) {
								manY[i] = 215;
							}
						}
					} else if (manState[i] >= 5 && manState[i] != 8) {
						manX[i]--;
						if (random.nextInt() % 2 == 0)
							manY[i]++;
						else
							manY[i]--;
						if (manX[i] < -40) {
							manY[i] = 215;
						}
					}

					// Bite on the swimmer's body: +10 score, energy +5 up to 60, the energy drain
					// pushed back 10 ticks, and state 8 starts the sinking body. Because hitsShark
					// latches, the side test below cannot also score in this tick.
					if (manState[i] != 8 && hitsShark(manX[i], manY[i], 13, 17)) {
						levelScore += 10;
						energyTimer -= 10;
						if (energyTimer < 0) {
							energyTimer = 0;
						}
						manState[i] = 8;
						energy = energy + 5;
						if (energy > 60) {
							energy = 60;
						}
					}

					// Side bite on the 22x5 area starting 13 px right of manX; it moves the
					// swimmer to states 5 and 6.
					if (manState[i] < 5 && hitsShark(manX[i] + 13, manY[i] + 3, 22, 5)) {
						levelScore += 10;
						manState[i] = 5;
						energyTimer -= 10;
						if (energyTimer < 0) {
							energyTimer = 0;
						}
						energy = energy + 5;
						if (energy > 60) {
							energy = 60;
						}
					}

					// Contact between a living swimmer and the body box hurts the shark once;
					// manHit stays 1 until the swimmer's frame wraps from 3 to 0.
					if (!recentlyHit && manHit[i] == 0 && manState[i] < 5 && hitsBox(manX[i], manY[i], 13, 17)) {
						manHit[i] = 1;
						damaged = true;
						energy -= 5;
						if (energy <= 0) {
							energy = 0;
						}
					}

				}

				// Only once both swimmers are parked do both respawn. Direction 0 starts at -100,
				// -165 or -230 moving right; direction 1 at 180, 206 or 232 moving left. Heights
				// are 30, 60 or 90, plus 15 for the second swimmer.
				if (manY[0] == 215 && manY[1] == 215) {
					for (int i = 0; i < 2; i++) {
						manDirection[i] = Math.abs(random.nextInt() % 2);
						manState[i] = 0;
						if (manDirection[i] == 0) {
							manX[i] = -100 + (Math.abs(random.nextInt() % 3) * 65) * -1;
						} else {
							manX[i] = 180 + Math.abs(random.nextInt() % 3) * 26;
						}
						manY[i] = 30 + Math.abs(random.nextInt() % 3) * 30 + i * 15;
					}
				}

				// Eating a fish: energy +5 up to 60, drain pushed back 10 ticks, +5 score, fish
				// parked. The bite latch means at most one of these, or of the swimmer bites
				// above, registers per tick.
				if (hitsShark(fishX[0], fishY[0], 14, 6)) {
					energyTimer -= 10;
					if (energyTimer < 0) {
						energyTimer = 0;
					}
					energy += 5;
					if (energy > 60) {
						energy = 60;
					}
					levelScore += 5;
					fishX[0] = 210;
				}

				if (hitsShark(fishX[1], fishY[1], 14, 8)) {
					energyTimer -= 10;
					if (energyTimer < 0) {
						energyTimer = 0;
					}
					energy += 5;
					if (energy > 60) {
						energy = 60;
					}
					levelScore += 5;
					fishX[1] = 210;
				}

				if (hitsShark(fishX[2], fishY[2], 25, 9)) {
					energyTimer -= 10;
					if (energyTimer < 0) {
						energyTimer = 0;
					}
					energy += 5;
					if (energy > 60) {
						energy = 60;
					}
					levelScore += 5;
					fishX[2] = 210;
				}

				// Once all three fish are parked they restart at x 0, -60 and -120 with height 62
				// + 30k for a random k of 0 to 4, e.g. 92 for k = 1.
				if (fishX[0] == 210 && fishX[1] == 210 && fishX[2] == 210) {
					for (int i = 0; i < 3; i++) {
						fishY[i] = 62 + Math.abs(random.nextInt() % 5) * 30;
						fishX[i] = (i * 60) * -1;
					}
				}

				// When a full 176-px strip has scrolled by, the current strip becomes the previous
				// one and a random strip 0 or 1 follows.
				bgOffset += speed;
				if (bgOffset >= 176) {
					prevBg = bgIndex;
					bgIndex = Math.abs(random.nextInt() % 2);
					bgOffset = 0;
				}

				// Every 140 ticks (8.4 s at 60 ms) energy drops by 5; each meal subtracts 10 from
				// energyTimer and so delays the next drop by 10 ticks.
				energyTimer++;
				if (energyTimer == 140) {
					energyTimer = 0;
					energy -= 5;
				}

				stepCounter++;
				if (stepCounter == 30)
					stepCounter = 0;

				if (damaged) {
					flashFrame++;
					if (flashFrame == 4) {
						flashFrame = 0;
						damaged = false;
					}
				}

				// Every 4 ticks: sharkFrame advances 0 to 3, each living swimmer's frame advances
				// (3 wraps to 0, 6 to 5), and a bite steps hitFrame; after hitFrame 3 recentlyHit
				// clears, about 16 ticks after the bite.
				animFrame++;
				if (animFrame == 4) {
					sharkFrame++;

					for (int i = 0; i < 2; i++) {
						if (manState[i] != 8) {
							manState[i]++;
						}
						if (manState[i] == 4) {
							manState[i] = 0;
							if (manHit[i] == 1)
								manHit[i] = 0;
						}
						if (manState[i] == 7) {
							manState[i] = 5;
						}
					}

					if (recentlyHit) {
						hitFrame++;
						if (hitFrame == 4) {
							hitFrame = 0;
							recentlyHit = false;
						}
					}

					if (sharkFrame == 4)
						sharkFrame = 0;
					animFrame = 0;
				}
			}
			// Reached on every unpaused tick, including after death or completion, so the sinking
			// shark and the score sheets are drawn.
			repaint();
		}

		/**
		 * Sprites are set by loadImages and cleared by releaseImages; paint uses them only while
		 * the game screen is shown between those calls.
		 */
		public Image bomb3;
		public Image rockUp1;
		public Image rockUp2;
		public Image rockUp3;
		public Image rockDown2;
		public Image rockDown3;
		public Image rockDown4;
		public Image rockDown5;
		public Image bleb1;
		public Image bleb2;
		public Image bleb3;
		public Image bleb4;
		public Image bleb5;
		public Image blood1;
		public Image blood2;
		public Image blood3;
		public Image blood4;
		public Image blood5;
		public Image blood6;
		public Image bgFish1;
		public Image bgFish2;
		public Image bgFish3;
		public Image fish1;
		public Image fish2;
		public Image fish3;
		public Image sharkBody1;
		public Image sharkBody2;
		public Image sharkBody3;
		public Image sharkHead1;
		public Image sharkHead2;
		public Image sharkHead3;
		public Image sharkHead4;
		public Image sharkHead5;
		public Image manBody1;
		public Image manBody2;
		public Image manBody;
		public Image manLeg1;
		public Image manLeg2;
		public Image manLeg3;
		public Image manDie1;
		public Image manDie2;
		public Image manHand1;
		public Image manHand2;
		public Image boat;
		public Image boatMan1;
		public Image boatMan2;
		public Image boatMan3;
		public Image coral1;
		public Image coral2;
		public Image coral3;
		public Image arrow1;
		public Image arrow2;
		public Image arrow3;
		public Image spray1;
		public Image spray2;
		public Image fish4;
		public Image fish5;
		public Image bomb;
		public Image bomb1;
		public Image bomb2;
		public Image bomb4;
		public Image gameBnt;
		public Image gameBnt1;
		public Image gameBnt2;
		public Image gameOverImage;
		public Image spray3;
		public Image spray4;
		public Image background;
	}

	/**
	 * Dispatches each timer tick to one screen chosen by state; every screen change shown sets
	 * state before changing what is displayed. It runs on the Timer's thread, so update, tick and
	 * the HTTP calls inside them run there too.
	 */
	final class Ticker extends TimerTask {
		/**
		 * Values for state: menu repaint, game update, scorecard countdown and submission
		 * countdown.
		 */
		public static final int MAIN_MENU = 0;
		public static final int GAME_ACTIVE = 1;
		public static final int GLOBAL_SCORECARD = 2;
		public static final int SUBMIT_POINTS = 3;
		private final SharkAttack40 midlet;

		public int state;

		public Ticker() {
			super();
			midlet = SharkAttack40.this;
		}

		public void run() {
			switch (state) {
			case MAIN_MENU:
				midlet.menu.refresh();
				break;
			case GAME_ACTIVE:
				midlet.game.update();
				break;
			case GLOBAL_SCORECARD:
				midlet.globalScorecard.tick();
				break;
			case SUBMIT_POINTS:
				midlet.submitPoints.tick();
				break;
			}
		}
	}

	/**
	 * Form for name, email and country. It is built once in initialize, so the fields are filled
	 * from scores.entry only at startup.
	 */
	final class SubmitScore extends Form implements CommandListener {
		private Command okCommand;
		private Command cancelCommand;
		/**
		 * Set by MenuCanvas before the form is shown; true sends the score online after OK, false
		 * only records it locally.
		 */
		public boolean submitAllowed;
		private TextField nameField;
		private TextField emailField;
		public String email;
		private TextField countryField;
		public String country;
		
		private String saved;
		/**
		 * Holds up to four segments cut from the saved entry.
		 */
		private String[] parts = new String[4];
		public int points;
		public String name;

		public SubmitScore() {
			super("Submit your score");
			midlet = SharkAttack40.this;

			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			nameField = new TextField("Your name:", "", 15, TextField.ANY);
			emailField = new TextField("Email:", "", 30, TextField.ANY);
			countryField = new TextField("Country:", "", 15, TextField.ANY);

			// saved entry has the form name::email::country::
			if (midlet.scores.entry != null && midlet.scores.entry != "") {
				saved = midlet.scores.entry;

				// Each pass cuts the text before the next "::" into parts[counter]; for
				// "p::q@r::s::" the parts become p, q@r and s, and the loop stops on the empty
				// remainder.
				int counter = 0;
				while (!(saved.indexOf("::") == -1)) {
					parts[counter] = saved.substring(0, saved.indexOf("::"));
					saved = saved.substring(saved.indexOf("::") + 2);
					++counter;
				}

				// The name is only pre-filled; email and country are also copied to the public
				// fields that SubmitPoints reads.
				nameField.setString(parts[0]);
				emailField.setString(parts[1]);
				email = parts[1];
				countryField.setString(parts[2]);
				country = parts[2];
			}

			this.addCommand(okCommand);
			this.addCommand(cancelCommand);

			this.append(nameField);
			this.append(emailField);
			this.append(countryField);

			this.setCommandListener(this);
		}

		private final SharkAttack40 midlet;

		/**
		 * Finds the first slot whose score is strictly below totalScore; the inner loop swaps slot
		 * i with each later slot in turn, which shifts the tail down one place and drops the last
		 * entry. Example: 50,40,30,20,10 with 35: i = 2, the swaps give 50,40,20,30,10 then
		 * 50,40,10,30,20, and storing 35 yields 50,40,35,30,20. A tie ranks below the existing
		 * score; if no slot is lower, nothing changes.
		 */
		private void insertScore() {
			for (int i = 0; i < midlet.scores.points.length; ++i)
				if (midlet.scores.points[i] < midlet.game.totalScore) {
					for (int j = i; j < midlet.scores.points.length - 1; ++j) {
						int tmpS = midlet.scores.points[j + 1];
						String tmpN = midlet.scores.names[j + 1];

						midlet.scores.points[j + 1] = midlet.scores.points[i];
						midlet.scores.names[j + 1] = midlet.scores.names[i];
						midlet.scores.points[i] = tmpS;
						midlet.scores.names[i] = tmpN;
					}

					midlet.scores.points[i] = midlet.game.totalScore;
					midlet.scores.names[i] = name;
					return;
				}
		}

		/**
		 * OK stores the entry and goes on either to online submission or to the main menu; Cancel
		 * goes to the main menu with nothing saved.
		 */
		public void commandAction(Command c, Displayable d) {
			if (c == okCommand) {
				// An empty name leaves the form open with nothing saved.
				if (nameField.getString().length() == 0) return;
				this.points = midlet.game.totalScore;
				this.name = nameField.getString();
				this.email = emailField.getString();
				this.country = countryField.getString();

				// The local table is updated before scores.entry is written and scores.save() is
				// called.
				insertScore();
				midlet.scores.entry = name + "::" + email + "::" + country + "::";
				midlet.scores.save();

				// setResult must run before the form is shown, as it fills in the summary and adds
				// the OK command.
				if (submitAllowed) {
					midlet.ticker.state = Ticker.SUBMIT_POINTS;
					midlet.submitPoints.setResult(this.points, name);
					j.a(midlet.display, midlet.submitPoints);
				} else {
					midlet.menu.screen = 2;
					j.a(midlet.display, midlet.menu);
				}
			} else if (c == cancelCommand) {
				midlet.menu.screen = 2;
				j.a(midlet.display, midlet.menu);
			}
		}
	}

	/**
	 * Shows the entry to send; after OK, nine ticks pass before one HTTP request sends it, and a
	 * failure offers Try Again.
	 */
	final class SubmitPoints extends Form implements CommandListener {
		private Command okCommand;
		private Command cancelCommand;
		private Command retryCommand;
		private int points;
		/**
		 * 0 means idle; once set to 1 it counts up each tick, submit runs at 10, and it then keeps
		 * rising, so submit runs once per press.
		 */
		public int pendingTicks;
		/**
		 * Counts OK and Try Again presses; only the press that makes it 1 acts, until setResult or
		 * a failure sets it back to 0.
		 */
		private int submitCount;
		private String playerName;

		public SubmitPoints() {
			super("Submit Points");
			midlet = SharkAttack40.this;
			okCommand = new Command("OK", Command.SCREEN, 1);
			retryCommand = new Command("Try Again", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);

			this.addCommand(cancelCommand);
			this.setCommandListener(this);
		}

		private final SharkAttack40 midlet;

		/**
		 * Called by the Ticker while its state is SUBMIT_POINTS, so the request runs on the timer
		 * thread after the wait text has been added.
		 */
		public void tick() {
			if (this.pendingTicks > 0) pendingTicks++;
			if (this.pendingTicks == 10) submit();
		}

		// percent-encodes a value for the query string
		private String encode(String value) {
			// A null value is sent as the text "null".
			if (value == null) return "null";
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
						|| ch == '-' || ch == '_' || ch == '.' || ch == '@') {
					buf.append(ch);
				} else {
					// The two hex digits come from the low 8 bits and are lower-case: a space
					// becomes %20 and '+' becomes %2b.
					buf.append('%').append(Integer.toHexString((ch >> 4) & 0xF)).append(Integer.toHexString(ch & 0xF));
				}
			}
			return buf.toString();
		}

		/**
		 * Sends the score with a single GET and returns to the main menu on success; on failure it
		 * stays on this form.
		 */
		private void submit() {
			HttpConnection connection = null;
			try {
				// Spaces in the name become '_' before encoding; the score is sent as a plain
				// decimal number.
				String url = "http://www.coralsoft.example/backend/scoresubmission.asp?game=SharkAttack&name=" +
					encode(this.playerName.replace(' ', '_')) + "&score=" + this.points + "&series=N40" + "&email=" +
					encode(midlet.submitScore.email) + "&country=" + encode(midlet.submitScore.country);

				connection = (HttpConnection)Connector.open(url);
				// Reading the response code makes the request go out; any code is taken as
				// success, after which the form is emptied and its commands removed.
				connection.getResponseCode();

				while (this.size() > 0) this.delete(this.size() - 1);
				this.removeCommand(okCommand);
				this.removeCommand(retryCommand);

				midlet.menu.screen = 2;
				midlet.ticker.state = Ticker.MAIN_MENU;
				j.a(midlet.display, midlet.menu);
			} catch (Exception ex) {
				// On failure OK is swapped for Try Again, and the form then shows only the failure
				// text.
				ex.printStackTrace();
				this.removeCommand(okCommand);
				this.addCommand(retryCommand);
				while (this.size() >= 1) this.delete(this.size() - 1);

				// Resetting the press count lets the next Try Again act.
				submitCount = 0;
				this.append("Connection Failed\n");
			} finally {
				try {
					if (connection != null) connection.close();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Cancel empties the form and returns to the main menu; OK and Try Again start the wait
		 * countdown.
		 */
		public void commandAction(Command c, Displayable d) {
			if (c == cancelCommand) {
				while (this.size() > 0) this.delete(this.size() - 1);
				this.removeCommand(okCommand);
				this.removeCommand(retryCommand);

				submitCount = 0;
				midlet.menu.screen = 2;
				midlet.ticker.state = Ticker.MAIN_MENU;
				j.a(midlet.display, midlet.menu);
			} else if (c == okCommand) {
				submitCount++;
				// Only the first press counts; later presses during the wait are ignored.
				if (submitCount != 1) return;
				pendingTicks = 1;
				this.append("Submiting your score please wait...");
			} else if (c == retryCommand) {
				submitCount++;
				if (submitCount != 1) return;
				// Restarts the countdown; the deletion keeps the first item, the failure text, and
				// the wait line is added below it.
				pendingTicks = 1;
				while (this.size() > 1) this.delete(this.size() - 1);
				this.append("Submiting your score please wait...");
			}
		}

		/**
		 * Called by SubmitScore just before this form is shown; it resets both counters, appends a
		 * summary of what will be sent and adds OK.
		 */
		public void setResult(int points, String name) {
			this.points = points;
			this.pendingTicks = 0;
			this.submitCount = 0;
			this.playerName = name;

			this.append("Name: " + name + "\nEmail: " + midlet.submitScore.email + "\nContrystr: " + 
					midlet.submitScore.country + "\nScore: " + this.points + "\n");
			this.addCommand(okCommand);
		}
	}

	/**
	 * Downloads and lists the online top ten; the menu sets ticks to 1, and the Ticker then calls
	 * tick() until the request is done.
	 */
	final class GlobalScorecard extends Form implements CommandListener {
		private Command backCommand;
		private Alert errorAlert;
		/**
		 * 0 is idle; the first tick adds the wait text, the tenth runs fetch, and parse sets it
		 * back to 0.
		 */
		public int ticks;
		private String raw;

		private String[][] table;

		public GlobalScorecard() {
			super("Global Scorecard");
			midlet = SharkAttack40.this;
			backCommand = new Command("Back", Command.BACK, 1);
			errorAlert = new Alert("Connection Error");

			errorAlert.setString("Couldn't retrieve data from the server.");
			errorAlert.setType(AlertType.ERROR);
			errorAlert.setTimeout(3000);

			this.setCommandListener(this);
		}

		private final SharkAttack40 midlet;

		/**
		 * Checks run before the increment, so fetch happens on the tick that finds 10. After a
		 * failure ticks keeps rising past 10, so the request is not repeated.
		 */
		public void tick() {
			if (ticks == 10) this.fetch();
			if (ticks == 1) this.append("Please wait while retrieving online scores...");
			if (ticks > 0) ticks++;
		}

		/**
		 * Reads the whole response into raw and hands it to parse; any exception returns to the
		 * main menu behind an error alert lasting 3 seconds and clears this form.
		 */
		private void fetch() {
			HttpConnection httpConn = null;
			InputStream is = null;
			try {
				// Eleven rows, because the separator after the tenth score opens an eleventh,
				// empty row.
				table = new String[11][2];
				raw = "";

				String url = "http://www.coralsoft.example/backend/globalhighscore.asp?game=SharkAttack&series=N40&top=10";

				httpConn=(HttpConnection)Connector.open(url);
				is = httpConn.openInputStream();

				httpConn.getType();
				// getLength returns -1 when the length is unknown, which selects the read-to-end
				// branch below.
				int length = (int)httpConn.getLength();
				httpConn.getResponseCode();

				// A known length is read into one array until it is full; otherwise bytes are
				// read until end of stream. Each byte becomes one char.
				if(length>0){
					byte data[]=new byte[length];
					// read may return fewer bytes than asked, so the loop continues from offset n
					// until the array is full or read returns 0 or less.
					for(int n=0,r;n<length&&(r=is.read(data,n,length-n))>0;n+=r);
					for(int b=0;b<data.length;b++)
						raw+=(char)data[b];
				}else{
					int ch;
					while( (ch = is.read()) != -1) {
						raw+=(char)ch;
					}
				}
				parse();
			} catch (Exception e) {
				// Setting screen and ticker state before the alert makes the menu resume normal
				// repaints once the alert closes.
				midlet.menu.screen = 2;
				midlet.ticker.state = Ticker.MAIN_MENU;
				j.a(midlet.display, errorAlert, midlet.menu);
				while (this.size() > 0) this.delete(this.size() - 1);
				e.printStackTrace();
			} finally {
				try {
					if (is != null) is.close();
					if (httpConn != null) httpConn.close();
				} catch (Exception e) {
				}
			}
		}

		// response is name~~score~~name~~score...
		private void parse() {
			try {

				// Removes the wait text added by tick().
				this.delete(0);
				// line is the table row and row is the column: 0 for the name, 1 for the score.
				int line = 0, row = 0;
				table[0][0] = "";

				for (int i = 0; i < raw.length(); ++i) {
					// Example: "A~~100~~B~~90~~" gives {A, 100} and {B, 90}, and the trailing
					// separator opens row 2 as {"", null}.
					if (raw.charAt(i) == '~' && raw.charAt(i + 1) == '~') {
						if (row == 1) {
							line++;
							row = 0;
						}
						else row++;
						table[line][row] = "";
						i++;
					} else table[line][row] += raw.charAt(i);
				}

				try {
				while (this.size() > 0) this.delete(this.size() - 1);
				this.append("Top 10 scores\n");
				// Rows with no name, or an empty name and no score, such as the trailing {"",
				// null}, are left out; only the first ten rows are shown.
				for (int i = 0; i < 10; ++i) if (table[i][0] != null && (table[i][0].length() != 0 || table[i][1] != null))
						this.append((i + 1) + ". " + table[i][0] + " - " + table[i][1] + "\n");
				} catch (Exception e) {
					e.printStackTrace();
				}

				this.addCommand(backCommand);

				// Stops tick() from counting now that the list is shown.
				ticks = 0;
			} catch (Exception ex) {
			}
		}

		/**
		 * Back returns to the main menu and empties the form and its commands, so the next visit
		 * starts from a blank form.
		 */
		public void commandAction(Command c, Displayable d) {
			if (c == backCommand) {
				midlet.menu.screen = 2;
				midlet.ticker.state = Ticker.MAIN_MENU;
				j.a(midlet.display, midlet.menu);
				while (this.size() > 0) this.delete(this.size() - 1);
				this.removeCommand(backCommand);
			}
		}
	}
}
