package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's own text renderer: a 3 x 5 pixel font, small enough for the 6 and 8 px line pitch
 * of the 128 x 128 screens. Each string is centred on x with its top at y; lower case is drawn as
 * upper case and characters outside the font as a space.
 */
public class TextRenderer {
	/** The style, that is the colour, of menu entries and titles. */
	public static final int MENU_STYLE = 0xFFFF00;
	/** The style of the level name on the map. */
	public static final int MAP_STYLE = 0x000000;
	/** The colour of plain text. */
	private static final int PLAIN = 0xFFFFFF;

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,?!':-+()/%@_";
	// One octal digit per row, top row first; 4 is the left pixel, 1 the right.
	private static final int[] ROWS = { 025755, 065656, 034443, 065556, 074647, 074644, 034553,
			055755, 072227, 011152, 055655, 044447, 057755, 065555, 025552, 065644, 025563, 065655,
			034216, 072222, 055557, 055552, 055775, 055255, 055222, 071247, 075557, 026227, 061247,
			061216, 055711, 074616, 034757, 071222, 075757, 075716, 000002, 000024, 061202, 022202,
			022000, 002020, 000700, 002720, 012221, 042224, 011244, 051245, 025743, 000007 };

	private static int[] glyphs;

	/** Prepares the glyph table, once at start. */
	public static void init() {
		glyphs = new int[128];
		for (int i = 0; i < CHARS.length(); ++i) {
			glyphs[CHARS.charAt(i)] = ROWS[i];
			glyphs[Character.toLowerCase(CHARS.charAt(i))] = ROWS[i];
		}
	}

	/** Draws s in plain text. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		drawString(g, s, x, y, anchor, 0, PLAIN);
	}

	/** Draws s in the given style, with spacing extra pixels between characters. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int spacing, int style) {
		int advance = 4 + spacing;
		int left = x - (s.length() * advance - 1 - spacing) / 2;
		g.setColor(style);
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			int rows = ch < 128 ? glyphs[ch] : 0;
			for (int row = 0; row < 5; ++row) {
				int bits = (rows >> (3 * (4 - row))) & 7;
				for (int col = 0; col < 3; ++col)
					if ((bits & (4 >> col)) != 0)
						g.fillRect(left + i * advance + col, y + row, 1, 1);
			}
		}
	}
}
