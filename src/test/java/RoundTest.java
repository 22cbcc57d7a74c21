import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: a round, from the open board to the win screen, and a round whose time runs out. */
public class RoundTest {

    @Test
    public void aRoundToTheWinScreenThenOneThatRunsOutOfTime() throws Exception {
        MatchGameCanvas game = Phone.startInEnglish(false);
        Phone.toMenu(Phone.RIGHT_SOFT);
        MenuScreen.menuIndex = 1;
        Phone.key(Phone.FIRE);
        assertEquals("the open board", 4, game.gameState);
        long shown = System.currentTimeMillis();
        Phone.waitFor("the hidden board", 3000, () -> game.gameState == 1);
        // Over 1500 ms, with slack, for a board that stays open about 2 s.
        assertTrue("shown about 2 s", System.currentTimeMillis() - shown > 1500);

        // the selection wraps around with the keys
        int[] keys = {Phone.LEFT, Phone.UP, Phone.DOWN, Phone.RIGHT, Phone.DOWN};
        // Selection starts at 0 and wraps within its row or column: LEFT from 0 gives 3, UP from 3
        // gives 15.
        int[] selected = {3, 15, 3, 0, 4};
        for (int i = 0; i < keys.length; i++) {
            Phone.key(keys[i]);
            assertEquals(selected[i], ((Byte) Phone.field(game, "selectedIndex")).intValue());
        }

        // two different tiles, opened by fire and by a tap, close again about a second later
        byte[][] ids = (byte[][]) Phone.field(game, "blockIds");
        byte[][] states = (byte[][]) Phone.field(game, "cellStates");
        // A tile whose id differs from the selected tile 4 (row 1, column 0), so the two can't
        // match.
        int other = 0;
        while (ids[other / 4][other % 4] == ids[1][0]) {
            other++;
        }
        // FIRE opens the selected tile; the tap then opens the other and moves the selection
        // there.
        Phone.key(Phone.FIRE);
        Phone.tapTile(other);
        assertEquals(other, ((Byte) Phone.field(game, "selectedIndex")).intValue());
        assertEquals("open", 0, states[1][0]);
        assertEquals("open", 0, states[other / 4][other % 4]);
        // 1.5 s is enough for the close after about a second.
        Phone.sleep(1500);
        Phone.flush();
        assertEquals("closed again", 1, states[1][0]);
        assertEquals("closed again", 1, states[other / 4][other % 4]);

        // eight matching pairs clear the board: the win screen, with the time left shown until then
        assertTrue(((String) Phone.field(game, "timeText")).startsWith("00 : 5"));
        Phone.clearBoard(game);

        // a new board (Play asks first, the cleared round counts as paused) whose 60 s run out
        Phone.key(Phone.RIGHT_SOFT);
        MenuScreen.menuIndex = 1;
        Phone.key(Phone.FIRE);
        // The left soft key answers yes to starting a new game.
        Phone.key(Phone.LEFT_SOFT);
        // 65 s covers the 60 s round plus the open board.
        Phone.waitFor("the time-up screen", 65000, () -> game.gameState == 2);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals("back to the menu", 0, game.gameState);
        assertEquals(4, MenuScreen.state);
    }
}
