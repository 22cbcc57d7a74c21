import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the sounds through MMAPI: 0 the menu music (looping), 1 a solved pair.
public final class SoundController {

    private MatchGameCanvas canvas;
    /**
     * ids are 0 and 1 only. Any other id is logged by play and suspend, and throws from stop.
     */
    Player[] players = new Player[2];

    public SoundController(MatchGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void play(int id) {
        try {
            // A new player is made on first use and after stop or anything else closed it.
            if (players[id] == null || players[id].getState() == Player.CLOSED) {
                players[id] = Manager.createPlayer(canvas.getClass().getResourceAsStream("/sound" + id + ".mid"), "audio/midi");
                // -1 loops the music until it is stopped; 1 plays the pair sound once.
                players[id].setLoopCount(id == 0 ? -1 : 1);
            }
            // A running player is left alone, so repeated calls don't restart the music.
            if (players[id].getState() != Player.STARTED) {
                players[id].start();
            }
        } catch (Exception e) {
            ErrorLogger.log("play " + id + " " + e.toString());
        }
    }

    // stops the sound so that play starts it again
    public final void suspend(int id) {
        try {
            if (players[id] != null) {
                players[id].stop();
                // Rewinding makes the next play start from the beginning, not from where it
                // stopped.
                players[id].setMediaTime(0);
            }
        } catch (Exception e) {
            ErrorLogger.log("suspend " + id + " " + e.toString());
        }
    }

    // stops the sound and frees its player
    public final void stop(int id) {
        if (players[id] != null) {
            players[id].close();
            // null makes play build a new player; a closed one can't be started.
            players[id] = null;
        }
    }
}
