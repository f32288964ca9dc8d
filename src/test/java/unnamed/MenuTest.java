package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MenuTest extends HostTest {
	@Test
	public void startShowsLogoThenIntroThenMainMenu() {
		assertSame(midlet.menu, midlet.display.getCurrent());
		tick(14);
		assertEquals(1, midlet.menu.screen);
		menuKey(-5);
		assertEquals(2, midlet.menu.screen);
	}

	@Test
	public void upAndDownWrapAndSelectOpensTheEntry() {
		midlet.menu.screen = 2;
		menuKey(-1);
		assertEquals(6, midlet.menu.menuIndex);
		menuKey(56);
		assertEquals(0, midlet.menu.menuIndex);
		menuKey(-2);
		menuKey(53);
		assertEquals(11, midlet.menu.screen);
	}
}
