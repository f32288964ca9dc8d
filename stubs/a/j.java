/*
 * Stand-in for the obfuscated third-party SDK class a.j, which wraps the MIDlet's start, every
 * screen change and its exit. Only the members the game calls are here; the SDK itself is not
 * available.
 */
package a;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class j {
	/** The MIDlet, set by its constructor. */
	public static MIDlet a_3;

	/** The start hook that startApp calls. */
	public static j a_7 = new j();

	private static boolean ended;

	/** Hands control to the MIDlet's launch(). */
	public void f() {
		ended = false;
		try {
			a_3.getClass().getMethod("launch").invoke(a_3);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** Shows the screen. */
	public static void a(Display display, Displayable next) {
		display.setCurrent(next);
	}

	/** Shows the alert, then the screen. */
	public static void a(Display display, Alert alert, Displayable next) {
		display.setCurrent(alert, next);
	}

	/** Ends the MIDlet, once. */
	public static void c() {
		if (!ended) {
			ended = true;
			a_3.notifyDestroyed();
		}
	}
}
