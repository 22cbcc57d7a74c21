import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 4 and 10: the splash screens, the sound prompt, the main menu by keys and taps, Exit. */
public class StartTest {

    @Test
    public void splashScreensPromptMenuAndExit() throws Exception {
        MatchGameCanvas game = Phone.startInEnglish(false);
        long start = System.currentTimeMillis();
        assertEquals("the first splash screen", 0, MenuScreen.state);
        Phone.waitFor("the logo splash", 3000, () -> MenuScreen.state == 1);
        Phone.waitFor("the third splash", 3000, () -> MenuScreen.state == 2);
        Phone.waitFor("the sound prompt", 3000, () -> MenuScreen.state == 3);
        // Three splash screens at about 2 s each must take over 5000 ms in all.
        assertTrue("about 2 s each", System.currentTimeMillis() - start > 5000);

        // a tap on the no icon at the bottom right: the menu, without sound
        Phone.tap(230, 290);
        assertEquals("the main menu", 4, MenuScreen.state);
        assertEquals(false, game.controllerActive);

        // keys: Play is the first item while no game is paused, Exit the last
        Phone.key(Phone.UP);
        assertEquals(1, MenuScreen.menuIndex);
        for (int i = 0; i < 6; i++) {
            Phone.key(Phone.DOWN);
        }
        // From 1, six DOWN presses end on 5, not on a wrapped index, so DOWN stops at Exit.
        assertEquals(5, MenuScreen.menuIndex);
        Phone.key(Phone.UP);
        // One UP from Exit selects About Us, screen 7.
        Phone.key(Phone.FIRE);
        assertEquals("About Us", 7, MenuScreen.state);
        Phone.key(Phone.RIGHT_SOFT);

        // taps on the items: Instructions, Settings, then Play
        int[] screens = {6, 5};
        for (int item = 2; item <= 3; item++) {
            // Items are 40 pixels apart and each tap lands 15 below an item's top, e.g. item 2 at
            // menuTop + 95 opens Instructions (6) and item 3 opens Settings (5).
            Phone.tap(120, MenuScreen.menuTop + item * 40 + 15);
            assertEquals(screens[item - 2], MenuScreen.state);
            Phone.tap(230, 290);
            assertEquals(4, MenuScreen.state);
        }
        // Item 1 is Play, at menuTop + 55.
        Phone.tap(120, MenuScreen.menuTop + 40 + 15);
        assertEquals("the open board", 4, game.gameState);

        // Exit ends the MIDlet
        Phone.waitFor("the hidden board", 3000, () -> game.gameState == 1);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.exit();
    }
}
