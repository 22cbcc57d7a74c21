import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 3: sound on or off, at the sound prompt and on Settings; menu music and the sound of a solved pair. */
public class SoundTest {

    @Test
    public void promptAndSettingsTurnTheSoundsOnAndOff() throws Exception {
        MatchGameCanvas game = Phone.startInEnglish(false);
        // The test reads players straight from the game's controller field: slot 0 holds the menu
        // music and slot 1 the sound of a solved pair.
        SoundController sound = (SoundController) Phone.field(game, "controller");

        // the prompt's no keeps every sound off
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.play(game);
        Phone.solvePair(game);
        // After a solved pair, the right soft key leads back to the menu.
        Phone.key(Phone.RIGHT_SOFT);
        // Both slots stay null, so with sound off not even a player is made.
        assertNull(sound.players[0]);
        assertNull(sound.players[1]);

        // Settings' yes starts the menu music
        MenuScreen.menuIndex = 3;
        Phone.key(Phone.FIRE);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(Player.STARTED, sound.players[0].getState());

        // a round stops it, a solved pair sounds, the way back to the menu starts it again
        MenuScreen.menuIndex = 0;
        Phone.key(Phone.FIRE);
        // The music player is kept, only stopped, so its state can still be read here.
        assertNotEquals(Player.STARTED, sound.players[0].getState());
        Phone.solvePair(game);
        assertNotNull("the sound of a solved pair", sound.players[1]);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(Player.STARTED, sound.players[0].getState());

        // Settings' no stops it
        MenuScreen.menuIndex = 3;
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT_SOFT);
        assertNotEquals(Player.STARTED, sound.players[0].getState());
    }
}
