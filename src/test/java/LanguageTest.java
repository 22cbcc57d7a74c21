import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the first start asks for the language and keeps it for the next start. */
public class LanguageTest {

    @Test
    public void firstStartAsksForTheLanguageAndKeepsIt() throws Exception {
        // record stores in files, in a home of this test's own
        System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toString());
        Phone.rms = "file";
        Phone.start(false);
        assertEquals("the language screen comes first", 11, MenuScreen.state);
        // Three DOWNs and FIRE choose the fourth language, whose messages the asserts expect.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("the splash screens follow", 0, MenuScreen.state);
        Phone.toMenu(Phone.RIGHT_SOFT);
        assertEquals("Spielen", MatchGameCanvas.messages[2]);
        assertNotNull(MatchGameCanvas.settings.loadRecord("puzzleSelectionPointer"));

        // Exit, then the next start goes straight to the splash screens in German
        MatchGameCanvas.messages[2] = null;
        Phone.exit();
        // the phone starts a MIDlet in a new VM; this JVM keeps the statics of the first start
        MatchGameCanvas.midlet = null;
        // Timers are static too; removing this one makes the splash timing start again at the
        // restart.
        Timers.remove("menuTimer");
        Phone.start(false);
        assertEquals("the first splash screen", 0, MenuScreen.state);
        assertEquals("Spielen", MatchGameCanvas.messages[2]);
    }

    @Test
    public void everyLanguageHasEveryMessageTheGameShows() {
        for (int language = 0; language < 6; language++) {
            // Nulls make a missing line fail instead of passing with the text of the language
            // before.
            Arrays.fill(MatchGameCanvas.messages, null);
            ErrorLogger.selectLanguage(language);
            for (int index = 0; index <= 20; index++) {
                assertTrue(language + ": " + index, MatchGameCanvas.messages[index].trim().length() > 0);
            }
        }
        // After the loop the messages are those of language 5; the accented letters prove UTF-8
        // decoding.
        assertEquals("read as UTF-8", "Instruções", MatchGameCanvas.messages[3]);
    }
}
