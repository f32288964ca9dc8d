package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.microemu.app.Headless;

import a.j;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, as the host starts it for users, with a
 * fresh in-memory record store. The MIDlet's own timer is cancelled, and tick() steps its time.
 */
public abstract class HostTest {
	protected SharkAttack40 midlet;

	@Before
	public void startMidlet() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.SharkAttack40" });
		midlet = (SharkAttack40) j.a_3;
		midlet.timer.cancel();
		settle();
	}

	/**
	 * Waits until the display has handled what was queued so far, screen changes included, or
	 * for a second once the MIDlet has ended.
	 */
	protected void settle() {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(done::countDown);
		try {
			done.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected Displayable current() {
		return midlet.display.getCurrent();
	}

	/** Runs n ticks, each followed by the repaint it asked for and what that repaint queued. */
	protected void tick(int n) {
		for (int i = 0; i < n; ++i) {
			midlet.ticker.run();
			settle();
			settle();
		}
	}

	/** Presses a key on the menu canvas and lets it repaint. */
	protected void menuKey(int keyCode) {
		midlet.menu.keyPressed(keyCode);
		tick(1);
	}

	/** Starts a level from the menu's game-start screen. */
	protected SharkAttack40.GameCanvas play(int level) {
		midlet.ticker.state = SharkAttack40.Ticker.MAIN_MENU;
		j.a(midlet.display, midlet.menu);
		midlet.menu.levelIndex = level;
		midlet.menu.screen = 34;
		settle();
		tick(1);
		return midlet.game;
	}

	/** Reads a private field, such as a form's command. */
	protected static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Chooses the form's command that the named field holds. */
	protected static void command(CommandListener form, String name) throws Exception {
		form.commandAction((Command) field(form, name), (Displayable) form);
	}
}
