import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs the real MIDlet FPP in MicroEmulator's headless phone and presses its keys as a player would. */
class Phone {

    /**
     * These are the key codes MicroEmulator passes for the arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** The record store: "memory", or "file" under ~/.microemulator. */
    static String rms = "memory";

    /** Starts FPP, with the JSR-75 file system when asked, and waits for its canvas to show. */
    static MatchGameCanvas start(boolean fileSystem) {
        // The JSR-75 file system is present only when asked; without it saving has to fail.
        String impl = fileSystem ? "--impl org.microemu.cldc.file.FileSystem " : "";
        // The system class loader lets the test read the same statics the MIDlet sets. 240x320 is
        // the screen that the tap coordinates assume.
        Headless.main(("--appclassloader system --rms " + rms + " " + impl
                + "--resizableDevice 240 320 FPP --propertiesjad target/classes/META-INF/MANIFEST.MF").split(" "));
        // The condition waits until FPP has built its canvas and made it current.
        waitFor("the game shows", 10000, () -> MatchGameCanvas.midlet != null && MatchGameCanvas.midlet.game != null
                && display().getCurrent() == MatchGameCanvas.midlet.game);
        return MatchGameCanvas.midlet.game;
    }

    /** Starts FPP and chooses the first language, English, on the language screen. */
    static MatchGameCanvas startInEnglish(boolean fileSystem) {
        MatchGameCanvas game = start(fileSystem);
        // FIRE takes the first entry of the language screen, so it expects that screen to be
        // shown.
        key(FIRE);
        return game;
    }

    /** Goes from the splash screens through the sound prompt (answered with the given soft key) to the menu. */
    static void toMenu(int promptKey) {
        waitFor("the sound prompt", 10000, () -> MenuScreen.state == 3);
        key(promptKey);
        waitFor("the menu", 2000, () -> MenuScreen.state == 4);
    }

    /** Play from the menu, then waits for the hidden board. */
    static void play(MatchGameCanvas game) {
        // The selection is set directly; 1 is Play.
        MenuScreen.menuIndex = 1;
        key(FIRE);
        // 4 s covers the board that stays open for about 2 s.
        waitFor("the hidden board", 4000, () -> game.gameState == 1);
    }

    /** Exit from the menu: the MIDlet ends and the phone's launcher takes its place. */
    static void exit() {
        // 5 is Exit.
        MenuScreen.menuIndex = 5;
        display().keyPressed(FIRE);
        // This ends once the phone no longer runs FPP.
        waitFor("the MIDlet to end", 3000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof FPP));
    }

    /** Taps two hidden tiles of the same id and waits until they are solved. */
    static void solvePair(MatchGameCanvas game) {
        // Cell states: 1 hidden, 0 open, -1 solved. Index a is row a / 4, column a % 4.
        byte[][] ids = (byte[][]) field(game, "blockIds");
        byte[][] states = (byte[][]) field(game, "cellStates");
        for (int a = 0; a < 16; a++) {
            for (int b = a + 1; b < 16; b++) {
                if (states[a / 4][a % 4] == 1 && states[b / 4][b % 4] == 1 && ids[a / 4][a % 4] == ids[b / 4][b % 4]) {
                    tapTile(a);
                    tapTile(b);
                    // The lambda needs an effectively final copy of a.
                    int tile = a;
                    waitFor("a solved pair", 3000, () -> states[tile / 4][tile % 4] == -1);
                    flush(); // the paint that solved it has ended
                    return;
                }
            }
        }
        // There is no hidden pair left on the board.
        throw new AssertionError("no hidden pair");
    }

    /** Solves the eight pairs of the board shown and waits for the win screen. */
    static void clearBoard(MatchGameCanvas game) {
        for (int pair = 0; pair < 8; pair++) {
            solvePair(game);
        }
        waitFor("the win screen", 1000, () -> Boolean.TRUE.equals(field(game, "boardCleared")));
    }

    /** Taps the tile at an index, row by row, of the 4x4 board below its 30 px bar. */
    static void tapTile(int index) {
        // Tiles are 60 px, and taps hit their centres. Index 5 (row 1, column 1) is tapped at (90,
        // 120).
        tap(index % 4 * 60 + 30, 30 + index / 4 * 60 + 30);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        // Flushing lets the key's effects be seen when key returns.
        flush();
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        flush();
    }

    /** Runs on the phone's event thread, after every event before it, and waits for it. */
    static void onPhone(Runnable runnable) {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after every event already queued on the phone's event thread.
        MatchGameCanvas.midlet.display.callSerially(() -> {
            runnable.run();
            done.countDown();
        });
        try {
            // A stuck event thread fails the test after 5 s instead of hanging it.
            assertTrue("the phone's event thread answers", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the events queued so far, then for those that they queued, such as setCurrent. */
    static void flush() {
        onPhone(() -> { });
        // The second round runs the events that the first round's events queued.
        onPhone(() -> { });
    }

    /** Presses the first command of the screen shown, an alert's Ok. */
    static void ok() throws Exception {
        Displayable shown = display().getCurrent();
        // getCommands is not public, hence reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command ok = (Command) ((Vector) commands.invoke(shown)).elementAt(0);
        // The command runs on the event thread, as a real press would.
        onPhone(() -> display().commandAction(ok, shown));
        flush();
    }

    /** Paints the game as the phone does, letting any error through, and counts the white text pixels between two rows. */
    static int textPixels(MatchGameCanvas game, int top, int bottom) {
        Image screen = Image.createImage(320, 320);
        // The default colour is black, so only drawn pixels can be white.
        screen.getGraphics().fillRect(0, 0, 320, 320);
        onPhone(() -> game.paint(screen.getGraphics()));
        // Rows run from top inclusive to bottom exclusive.
        int[] rgb = new int[320 * (bottom - top)];
        screen.getRGB(rgb, 0, 320, 0, top, 320, bottom - top);
        int white = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Only pure white is counted; alpha is masked off.
            white += (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        return white;
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // Polling every 20 ms, the wait fails with its reason once the time is up.
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so callers need no throws.
            throw new AssertionError(e);
        }
    }

    /** A private field of the game. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the owner's own class, not on a
            // superclass.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
