package unnamed;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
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

	/** Waits until the display has handled what was queued so far, screen changes included. */
	protected void settle() {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(done::countDown);
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs n ticks, each followed by the repaint it asked for. */
	protected void tick(int n) {
		for (int i = 0; i < n; ++i) {
			midlet.ticker.run();
			settle();
			Displayable current = midlet.display.getCurrent();
			if (current instanceof Canvas)
				((Canvas) current).serviceRepaints();
		}
	}

	/** Presses a key on the menu canvas and lets it repaint. */
	protected void menuKey(int keyCode) {
		midlet.menu.keyPressed(keyCode);
		tick(1);
	}
}
