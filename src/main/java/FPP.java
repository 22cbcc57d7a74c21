/*
 * Starts the game as a MIDlet. The first startApp sets MatchGameCanvas.midlet and creates the
 * canvas. It then loads the saved language or sends the menu to its first-run state, and shows the
 * canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class FPP extends MIDlet {

    Display display;
    MatchGameCanvas game;

    protected final void startApp() {
        // startApp also runs again after a pause, and this check keeps that call from building a
        // second canvas.
        if (game == null) { // the first start
            MatchGameCanvas.midlet = this;
            display = Display.getDisplay(this);
            game = new MatchGameCanvas();

            // the language chosen at an earlier start, else the language screen
            byte[] record = MatchGameCanvas.settings.loadRecord("puzzleSelectionPointer");
            if (record == null) {
                MenuScreen.state = 11;
            } else {
                try {
                    // The record holds the language index as a writeUTF string, which is parsed
                    // into an int here.
                    ErrorLogger.selectLanguage(Integer.parseInt(new DataInputStream(new ByteArrayInputStream(record)).readUTF()));
                } catch (Exception e) {
                    ErrorLogger.log(e.toString());
                }
            }
            // The canvas is shown even when reading the language fails.
            display.setCurrent(game);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }
}
