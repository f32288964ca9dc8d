/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves. The game only asks for
 * the direct graphics of a Graphics and draws with the Graphics itself, so it is handed back.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
	public static Graphics getDirectGraphics(Graphics g) {
		return g;
	}
}
