/*
 * Runs the game in the emulator with the file system turned on, under a fresh home directory, and
 * clears a board twice. The first save is made by tapping the picture and the second by fire. The
 * test checks that the saved file equals the picture resource byte for byte, that the alert names
 * the file, and that Ok returns to the menu.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 8: after a cleared board, fire saves the reward picture into the phone's file system. */
public class SaveTest {

    @Test
    public void fireSavesThePictureAndOkGoesToTheMenu() throws Exception {
        // A new home under target gives the emulator's file system and record stores an empty
        // start on each run.
        File home = Files.createTempDirectory(Paths.get("target"), "home").toFile();
        System.setProperty("user.home", home.getPath());
        MatchGameCanvas game = Phone.startInEnglish(true);
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.play(game);
        Phone.clearBoard(game);
        // a tap on the picture saves it once, as fire does
        Phone.tapTile(5);
        Phone.waitFor("the alert", 5000, () -> Phone.display().getCurrent() instanceof Alert);
        assertEquals("Picture saved", Phone.display().getCurrent().getTitle());
        Phone.ok();
        // After the first alert, a second round makes fire save from a freshly cleared board.
        Phone.play(game);
        Phone.clearBoard(game);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the alert", 5000, () -> Phone.display().getCurrent() instanceof Alert);

        String name = MatchGameCanvas.winnerImagePath.substring("/rewards/".length());
        File saved = new File(home, ".microemulator/filesystem/c/" + name);
        // The file is in root c or root e, depending on which folder run chose.
        if (!saved.exists()) {
            saved = new File(home, ".microemulator/filesystem/e/" + name);
        }
        byte[] picture;
        try (InputStream in = getClass().getResourceAsStream(MatchGameCanvas.winnerImagePath)) {
            picture = new byte[in.available()];
            // available() is taken as the full size, and the single read must fill it.
            assertEquals(picture.length, in.read(picture));
        }
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        Alert alert = (Alert) Phone.display().getCurrent();
        assertEquals("Picture saved", alert.getTitle());
        assertTrue("says where: " + alert.getString(), alert.getString().endsWith("/" + name));

        Phone.ok();
        // After Ok the canvas is shown again, with the game stopped and the menu open.
        assertSame(game, Phone.display().getCurrent());
        assertEquals(0, game.gameState);
        assertEquals(4, MenuScreen.state);
    }
}
