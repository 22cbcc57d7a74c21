import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 7 and 9: Instructions and About Us, and turning the phone to landscape and back. */
public class TextTest {

    @Test
    public void instructionsAboutAndLandscape() throws Exception {
        MatchGameCanvas game = Phone.startInEnglish(false);
        Phone.toMenu(Phone.RIGHT_SOFT);

        MenuScreen.menuIndex = 2;
        Phone.key(Phone.FIRE);
        assertEquals("Instructions", 6, MenuScreen.state);
        // More than 500 text pixels in the band at rows 40 to 250 shows the text was drawn.
        assertTrue("the instructions show", Phone.textPixels(game, 40, 250) > 500);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, MenuScreen.state);

        // About: name and version from the manifest; the left soft key asks the phone to open the address
        MenuScreen.menuIndex = 4;
        Phone.key(Phone.FIRE);
        assertEquals("About Us", 7, MenuScreen.state);
        // The name and the version from the manifest, with "Game " between them, must read
        // "MatchGame 1.0.0".
        assertEquals("MatchGame 1.0.0", MatchGameCanvas.midlet.getAppProperty("MIDlet-Name") + "Game "
                + MatchGameCanvas.midlet.getAppProperty("MIDlet-Version"));
        assertTrue("the About text shows", Phone.textPixels(game, 40, 250) > 300);
        Phone.key(Phone.LEFT_SOFT);
        // The left soft key keeps About Us on screen.
        assertEquals(7, MenuScreen.state);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, MenuScreen.state);

        // landscape in play shows the message; portrait again resumes the round
        Phone.play(game);
        // A 320 by 240 size counts as landscape and sets state 5.
        Phone.onPhone(() -> game.sizeChanged(320, 240));
        assertEquals("the landscape message", 5, game.gameState);
        assertTrue("the landscape message shows", Phone.textPixels(game, 100, 115) > 50);
        Phone.onPhone(() -> game.sizeChanged(240, 320));
        assertEquals("the round again", 1, game.gameState);
        // The time is drawn in the top rows, 0 to 15.
        assertTrue("the time shows", Phone.textPixels(game, 0, 15) > 20);
    }
}
