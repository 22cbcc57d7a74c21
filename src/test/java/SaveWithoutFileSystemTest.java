import javax.microedition.lcdui.Alert;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job 8 on a phone without the file system: the "unable to save" alert, and Ok goes to the menu. */
public class SaveWithoutFileSystemTest {

    @Test
    public void fireShowsUnableToSaveAndOkGoesToTheMenu() throws Exception {
        // No JSR-75 file system on this phone.
        MatchGameCanvas game = Phone.startInEnglish(false);
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.play(game);
        Phone.clearBoard(game);
        Phone.key(Phone.FIRE);
        // Read at once, without waitFor: the alert must already be current when the key's events
        // have been flushed.
        Alert alert = (Alert) Phone.display().getCurrent();
        assertEquals("Unable to save the file!!! File Saving not supported by this device.", alert.getString());

        Phone.ok();
        assertSame(game, Phone.display().getCurrent());
        assertEquals(0, game.gameState);
        assertEquals(4, MenuScreen.state);
    }
}
