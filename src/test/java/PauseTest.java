import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 6: pause to the menu, Continue with the time that was left, Play while paused asks first. */
public class PauseTest {

    @Test
    public void pauseContinueAndNewGameWhilePaused() throws Exception {
        MatchGameCanvas game = Phone.startInEnglish(false);
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.play(game);
        Object board = Phone.field(game, "blockIds");
        // The game timer runs for a second before the pause.
        Phone.sleep(1000);

        // the right soft key pauses: the menu with Continue on top
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, game.gameState);
        assertEquals(4, MenuScreen.state);
        assertEquals("Continue is selected", 0, MenuScreen.menuIndex);
        // The timer is frozen here; the 2 s in the menu must not add to it.
        long atPause = Timers.elapsed("GameTimer", false);
        Phone.sleep(2000);

        // Continue: the same board, with the time that was left
        Phone.key(Phone.FIRE);
        assertEquals(1, game.gameState);
        assertSame(board, Phone.field(game, "blockIds"));
        long resumed = Timers.elapsed("GameTimer", false);
        // 500 ms of slack covers key handling and scheduling.
        assertTrue("the time in the menu is not counted", resumed - atPause < 500);
        Phone.sleep(600);
        // After 600 ms, more than 400 must have been counted.
        assertTrue("and goes on after Continue", Timers.elapsed("GameTimer", false) - resumed > 400);

        // a tap on the close icon pauses too; Play then asks first, and no goes back to the menu
        Phone.tap(228, 290);
        assertEquals(4, MenuScreen.state);
        // DOWN moves from Continue (0) to Play (1).
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("start a new game?", 9, MenuScreen.state);
        // The right soft key answers no.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(4, MenuScreen.state);

        // yes starts a new board, its time from the start
        Phone.key(Phone.FIRE);
        // FIRE on Play asks again; the left soft key answers yes.
        Phone.key(Phone.LEFT_SOFT);
        assertEquals("the open board", 4, game.gameState);
        assertNotSame(board, Phone.field(game, "blockIds"));
        assertTrue(Timers.elapsed("GameTimer", false) < 500);
    }
}
