/*
 * Runs a timed tile-matching game on a MIDP GameCanvas, in which each id on a rows×columns grid
 * appears matchCount times and the player opens tiles to find equal groups. A background thread
 * asks for a repaint every 100 ms, and paint both draws the screen and advances the game: it
 * compares opened tiles after a delay, marks matches and ends the round when the timer runs out.
 * gameState selects the behaviour of paint, keyPressed and pointerPressed, and pointer touches are
 * turned into the same key codes that keyPressed handles. setState releases the shared static
 * images when leaving the board states and loads them lazily for the new state. Named timers in
 * Timers ("GameTimer", "CheckPairsDelay", "StartDelay") carry all the timing between these calls.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MatchGameCanvas extends GameCanvas implements Runnable, CommandListener {

    /* Screen properties */

    // width of the screen in pixels
    public static short screenWidth = 240; // width of the screen in pixels
    // height of the screen in pixels
    public static short screenHeight = 302; // height of the screen in pixels

    /**
     * Y pixel where the first tile row starts; the HUD text sits above it and drawHud draws a line
     * at this height.
     */
    private short            boardOffsetY = 30; // and the offset of the board
    /**
     * 0 shows the menu through MenuScreen, 1 is play, 2 is the time-up screen, 3 shows an alert, 4
     * previews all tile faces, 5 shows the landscape notice.
     */
    public byte             gameState = 0;      // the overall Midlet state

    
    
    /**
     * Used to construct a pseudorandom sequence.
     *
     * A pseudorandom sequence is based on an initial random number which is
     * known as the seed of the sequence.
     *
     * In this instance, we used the 'default constructor' which uses a seed
     * taken from the system clock.
     */
    private static Random random = new Random();
    /**
     * Set once in the constructor from the FileConnection system property; it decides whether
     * Enter on a cleared board starts ImageSaver or shows the error alert.
     */
    private boolean fileConnectionSupported;
    /**
     * Its display is used for every alert and for returning to this canvas, so it must be assigned
     * before any alert is shown.
     */
    static FPP midlet;    
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private SoundController controller;
    /**
     * playSound only reaches the controller while this is true; hideNotify stops the controller
     * whatever its value.
     */
    boolean controllerActive;
    static Settings settings;
    /**
     * Indexes read here are 7 (timer label), 12 and 13 (cleared board), 15 (alert title), 16 and
     * 17 (time-up screen) and 18 (landscape notice).
     */
    static String[] messages = new String[25];
    /**
     * Holds the state that was active before rotating to landscape, so that sizeChanged can
     * restore it on return to portrait.
     */
    private short previousState = -1;
    /**
     * Recomputed by drawBoard on every play frame; while true, the timer and selection frame are
     * hidden and Enter saves the picture.
     */
    private boolean boardCleared = false;
    /**
     * Scratch flag for drawBoard: it stays true only if no cell is closed or face up.
     */
    private boolean boardEmpty = false;
    private String errorTitle = "Failure";
    private String errorMessage = "Unable to save the file!!! File Saving not supported by this device.";
    /**
     * flashFrame, flashAnimating, flashImage, flashX and flashY describe the shrinking flash drawn
     * over the tile that was just opened; keyPressed resets them and paint advances them.
     */
    private short flashFrame = 1;
    private boolean flashAnimating = false;
    private Image flashImage = null;
    private short flashX = 0;
    private short flashY = 0;
    private String timeText = "", secondsText = "";
    /**
     * Text for the state 3 alert that paint builds.
     */
    String alertText;
    /**
     * Linear cursor position, row * columns + col, so 4x4 indexes run from 0 to 15.
     */
    private byte selectedIndex = 0;
    /**
     * Number of tiles currently face up and waiting for comparison; Enter stops opening tiles once
     * it reaches matchCount.
     */
    private byte openedCount = 0;
    /**
     * Round length, set to 60 by initBoard; HUD and time-out checks subtract GameTimer's elapsed
     * milliseconds from it times 1000.
     */
    private long gameDurationSeconds = 0;
    private static Image tileImage = null;  // Holds the cover tile image for all pairs.
    private static Image crossImage = null;
    static String winnerImagePath = null; // Holds full path of the image which is displayed when game is completed.
    /**
     * cellCount is the number of distinct ids, 4 * 4 / 2 = 8, which matches the 8 face images
     * loadImages creates; rows and columns are declared first so their values are set when
     * cellCount is computed.
     */
    private byte matchCount = 2,
            rows = 4,
            columns = 4,
            cellCount = (byte) (this.rows * this.columns / matchCount);
    /**
     * Id of the face under each cell, an index into blockImages.
     */
    private byte[][] blockIds;
    /**
     * Per cell: 1 closed, 0 face up awaiting comparison, -1 solved.
     */
    private byte[][] cellStates;
    /**
     * Working list for initBoard of {id, times used} for ids still below matchCount.
     */
    private byte[][] idCounts;
    /**
     * Shared by the state 3 alert and the save-error alert; commandAction recognises it by
     * identity.
     */
    private Alert alert;
    private Command okCommand = new Command("Ok", Command.OK, 1);
    /**
     * Created by showAlert; its OK command takes a separate path in commandAction from the one for
     * alert.
     */
    private Alert infoAlert;
    private static Image selectionImage = null;
    private static Image winnerImage = null;
    private static Image[] blockImages = null;
    private Thread gameThread = null;

    /**
     * Constructor
     *
     * Initializes the variables.
     */
    public MatchGameCanvas() {

        // calls the super constructor with false value to disable key events
        // being suppressed
        super(false);

        // Fills the entire screen with the GameCanvas.
        setFullScreenMode(true);

        // Font slot numbers used throughout are 0 small, 2 medium and 1 big.
        BitmapFont.load("/smallFont.bin", "/smallFont.png", (byte) 0);
        BitmapFont.load("/mediumFont.bin", "/mediumFont.png", (byte) 2);
        BitmapFont.load("/bigFont.bin", "/bigFont.png", (byte) 1);
        font.stringWidth("");

        // initialises the fields
        gameState = 0;
        // Starts the menu in its own state matching gameState 0.
        MenuScreen.setState(gameState);
        
        controller = new SoundController(this);
        settings = new Settings();
        
        new MenuScreen();
               

        // From here the repaint loop runs in parallel with the rest of the constructor;
        // fileConnectionSupported is only read on key presses, so setting it afterwards is enough.
        gameThread = new Thread(this);
        gameThread.start();

        // Tests that FileConnection API is supported.
        if (System.getProperty("microedition.io.file.FileConnection.version") == null) {
            // FileConnection API is not supported.
            fileConnectionSupported = false;

        } else {
            // FileConnection API is supported.
            fileConnectionSupported = true;

        }
    }

    /**
     * Requests a repaint about ten times a second; since paint performs the game checks, this loop
     * sets their pace. It ends only if an exception escapes, which is logged.
     */
    public final void run() {
        try {
            for (;;) {
                repaint(); // draws screen - calls the paint method
                Thread.sleep(100); // Little rest !
            }
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage());
        }
    }

    /**
     * When the canvas is hidden during play, it acts as if the right soft key was pressed, which
     * pauses the timers and returns to the menu; then it stops sound 0.
     */
    public final void hideNotify() {
        if (gameState == 1) {
            keyPressed(-7);
        }

        controller.stop(0);

    }

    /**
     * Plays sound 0 again when the canvas becomes visible while in the menu.
     */
    public final void showNotify() {

        if (gameState == 0) {
            playSound(0);
        }
    }

    /**
     * Called when user resizes the Canvas. Makes preparations for
     * re/configuring game interface,
     */
    protected final void sizeChanged(int w, int h) {
        // Only the exact sizes 320x240 and 240x320 switch states; any other size is ignored.
        if (w == 0 && h == 0) { // not initialized yet, business as usual
            // nothing needs to be done here
        } else if (w == 320 && h == 240) { // rotating to landscape
            // The guard keeps repeated landscape events from overwriting previousState with 5,
            // which would make a return to portrait stay in landscape.
            if (!(gameState == 5)) { // is not already in landscape state
                previousState = gameState;
                gameState = 5; // goes into the landscape state
            }
        } else if (w == 240 && h == 320 && gameState == 5) { // rotating to portait, and was already in landscape so we set to the previous state
            // Restores the state saved when rotating, only if currently in landscape.
            gameState = (byte) previousState;
        }

    }

    /**
     * Draws the current state of the screen.
     */
    public final void paint(Graphics g) {
        long elapsedTimeMilliSeconds;

        byte openedCellsCounter = 0;
        long timeLeft;

        // Only states 0 to 5 are handled; any other value paints nothing.
        switch (gameState) {
            case 0:
                MenuScreen.paint(g);
                break;
            case 1:
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);

                drawHud(g);

                // drawBoard updates boardCleared, so the selection frame below and the
                // end-of-round checks use this frame's value.
                drawBoard(g);

                // draw selection icon around the selected item
                
                if (!boardCleared)
                    g.drawImage(selectionImage, selectionImage.getWidth() * (selectedIndex % columns), boardOffsetY + tileImage.getHeight() * (selectedIndex / columns), Graphics.TOP | Graphics.LEFT);
                

                // draw flashing animations where user selects eligible to match tiles
                if (flashAnimating) {                
                    // The flash draws the centre of flashImage, inset by offset*flashFrame on each
                    // side, at the same inset over the tile. For a 60x60 tile, offset is 10, frame
                    // 1 draws the 40x40 region from (10,10) at flashX+10, flashY+10.
                    byte offset = (byte)(flashImage.getWidth() / 6);                
                    drawImageRegion(g, flashImage, offset * flashFrame, offset * flashFrame, flashImage.getWidth() - offset*(flashFrame<<1) , flashImage.getHeight() - offset*(flashFrame<<1), flashX + offset * flashFrame, flashY+offset * flashFrame);
                    flashFrame++;                
                    // Stops when flashFrame*3*offset equals the image height exactly; in the 60x60
                    // example flashFrame becomes 2 after the first frame, 2*3*10 = 60, so a single
                    // shrinking frame is shown.
                    if((flashFrame*3*offset)==flashImage.getHeight())
                        flashAnimating = false;
                }
                
                // compare selected tiles' IDs
                if (Timers.elapsed("CheckPairsDelay", false) > 1000 && openedCount >= matchCount) {                   
                   
                    // Runs once the group is complete and "CheckPairsDelay" has passed one second,
                    // so the player sees the opened faces. Face-up cells are collected in
                    // row-major order as {id, row, col} until matchCount are found.
                    byte[][] openedTiles = new byte[matchCount][3];
                    for (byte l = 0, k = 0; l < rows; l++) {
                        for (k = 0; k < columns; k++) {
                            if (cellStates[l][k] == 0) {
                                openedTiles[openedCellsCounter][0] = blockIds[l][k];
                                openedTiles[openedCellsCounter][1] = l;
                                openedTiles[openedCellsCounter][2] = k;
                                openedCellsCounter++;
                                if (openedCellsCounter == matchCount) {
                                    // Every collected id is compared with the first; matched
                                    // counts the equal ones including the first.
                                    byte matched = 1, value = openedTiles[0][0];
                                    for (byte index = 1; index < openedCellsCounter; index++) {
                                        // On any mismatch, every tile in the group is closed again
                                        // and the count reset, so Enter can open new tiles.
                                        if (openedTiles[index][0] != value) { // Selected tile do not match with the others
                                            openedCount = 0;
                                            // Hides the selected and opened tiles
                                            for (byte tile = 0; tile < matchCount; tile++) {
                                                cellStates[openedTiles[tile][1]][openedTiles[tile][2]] = 1;
                                            }
                                        } else {   // given positions have the same value                                           
                                            matched++; // goes checking the others
                                        }
                                    }
                                    // Ids 3 and 3 give matched 2 and are marked solved with sound
                                    // 1; ids 3 and 5 were already closed above.
                                    if (matched == matchCount) {   // All the selected tiles have the same value
                                        openedCount = 0;
                                        // Marks the selected tiles as solved
                                        for (byte tile = 0; tile < matchCount; tile++) {
                                            cellStates[openedTiles[tile][1]][openedTiles[tile][2]] = -1;
                                        }
                                        playSound(1);
                                    }
                                    // Pushing both indexes past their bounds ends the inner and
                                    // outer loops after the first full group.
                                    k = (byte) (columns + 1);
                                    l = (byte) (rows + 1);

                                }
                            }
                        }
                    }

                }                   // is board cleared                      
                // A bar one medium-font line high is drawn centred vertically, behind the centred
                // message.
                if (boardCleared) { // there is no hidden block
                    // draw a black bar
                    g.setColor(0x000000);
                    g.fillRect(0, ((screenHeight - BitmapFont.height((byte) 2)) / 2), screenWidth, BitmapFont.height((byte) 2));

                    // draws the centered message
                    BitmapFont.drawCentered((byte) 2, g, messages[12], screenWidth, screenHeight);

                    // draws the second message across the screen width
                    BitmapFont.drawInWidth((byte) 2, g, messages[13], 0, screenWidth, 0);                  
                } else {
                    // GameTimer's elapsed time is read again here for the time-out check,
                    // separately from the HUD.
                    elapsedTimeMilliSeconds = Timers.elapsed("GameTimer", true);
                    timeLeft = gameDurationSeconds * 1000 - elapsedTimeMilliSeconds;

                    // Integer division ends the round when less than a full second remains: at
                    // 59001 ms elapsed of 60000, timeLeft is 999 and 999 / 1000 is 0.
                    if (timeLeft / 1000 <= 0) {
                        setState((byte) 2);
                    }
                }
                break;
            case 2:
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);

                // draws the centered message
                BitmapFont.drawCentered((byte) 2, g, messages[16], screenWidth, screenHeight);
                // Places messages[17] at the bottom-right corner by subtracting its width and the
                // font height from the screen size.
                BitmapFont.drawString((byte) 2, g, messages[17], screenWidth - BitmapFont.stringWidth((byte) 2, messages[17]), screenHeight - BitmapFont.height((byte) 2));
                break;
            case 3:
                // A new alert is built and made current on each paint while in state 3; its OK
                // command arrives in commandAction as alert.
                alert = new Alert(messages[15]);
                alert.setTimeout(Alert.FOREVER);
                alert.setString(alertText);
                alert.setType(AlertType.INFO);
                alert.addCommand(okCommand);
                alert.setCommandListener(this);

                midlet.display.setCurrent(alert);
                break;
            case 4:
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);

                drawHud(g); 
                
                // Preview shows every face regardless of cellStates.
                drawRevealedBoard(g);
                
                // After two seconds of preview, play starts; removing "StartDelay" keeps the
                // preview timer from carrying over.
                if(Timers.elapsed("StartDelay", true)>2000){
                    setState((byte)1);
                    Timers.remove("StartDelay");
                }
                break;
            case 5:
                g.setColor(0x000000);
                // Fills a fixed 320x240 area because this state is entered only at that size.
                g.fillRect(0, 0, 320, 240);

                BitmapFont.drawWrapped(g, (byte) 0x00, messages[18], 20, 100, 320);
                break;
        }
    }

    /**
     * Fills blockIds so that each id from 0 to cellCount-1 appears exactly matchCount times, then
     * closes every cell and starts a 60 second round. This requires rows*columns to equal
     * cellCount*matchCount (16 = 8*2); otherwise idCounts empties before the last cell is filled.
     */
    public final void initBoard() {
        byte i, j;
        byte[][] counts;
        this.blockIds = new byte[this.rows][this.columns];
        this.cellStates = new byte[this.rows][this.columns];

        this.idCounts = new byte[this.cellCount][2];
        // Every id starts with a count of zero.
        for (i = 0; i < this.cellCount; i++) { // Initialize idCounts array: the id and a zero count.
            idCounts[i][0] = i;
            idCounts[i][1] = 0;
        }

        for (int row = 0; row < this.rows; row++) { // goes row by row
            for (int col = 0; col < this.columns; col++) { // goes col by col                
                // Chooses a pair id randomly.
                this.blockIds[row][col] = this.idCounts[randomInt(0, this.idCounts.length)][0];

                // Updates the count of the chosen id.
                i = 0;
                // j is the id just placed; ids are unique in idCounts, so one entry is
                // incremented.
                j = blockIds[row][col];
                // Scratch array sized to the current list, enough to hold all entries that remain.
                counts = new byte[this.idCounts.length][2];
                for (byte k = 0; k < idCounts.length; k++) {
                    if (idCounts[k][0] == j) {
                        idCounts[k][1]++;
                    }
                }

                // Finds ids whose count is less than matchCount and copies these to the array counts
                for (byte k = 0; k < idCounts.length; k++) {
                    // Ids that reached matchCount are dropped: the second use of id 5 raises its
                    // count to 2, so the list shrinks by one entry.
                    if (idCounts[k][1] < this.matchCount) {
                        counts[i][0] = idCounts[k][0];
                        counts[i][1] = idCounts[k][1];
                        i++;
                    }
                }

                // Replaces idCounts with the filtered array.
                idCounts = null;
                // The list is rebuilt with exactly the i surviving entries, so the next random
                // pick cannot land on a used-up id.
                idCounts = new byte[i][2];
                for (byte k = 0; k < idCounts.length; k++) {
                    idCounts[k][0] = counts[k][0];
                    idCounts[k][1] = counts[k][1];
                }

            }
        }  // for row 

        for (int row = 0; row < rows; row++) { // marks all cells as closed
            for (int col = 0; col < columns; col++) {
                // All cells start closed (1), ready for Enter to open them.
                cellStates[row][col] = 1;
            }
        }

        // Prints the grid to standard output, one comma-separated row per line.
        System.out.println("-----------------------------------------");
        String rowString = null;
        for (int row = 0; row < rows; row++) {
            rowString = "";
            for (int col = 0; col < columns; col++) {
                if (col == 0) {
                    rowString = blockIds[row][col] + "";
                } else {
                    rowString += ", " + blockIds[row][col];
                }

            }
            System.out.println(rowString);
        }
        System.out.println("-----------------------------------------");



        // Resets the round: no cleared board, cursor at the top-left cell, no tiles opened.
        boardCleared = false;
        selectedIndex = 0;
        openedCount = 0;
        gameDurationSeconds = 60;       
        
        // Loads the board images without changing gameState.
        loadImages((byte) 1);
        
        // Starts the timer that drawHud and paint subtract from gameDurationSeconds.
        Timers.start("GameTimer");


    }

    /**
     * Draws the remaining time as minutes and seconds while the board is not cleared, and always
     * draws the close image in the bottom-right corner.
     */
    private void drawHud(Graphics g) {
        // draw timer if board is not cleared
        if (!boardCleared) {
            g.setColor(0);
            g.drawLine(0, boardOffsetY, screenWidth, boardOffsetY);            
            long elapsedTimeMilliSeconds = Timers.elapsed("GameTimer", true);
            long timeLeft = gameDurationSeconds * 1000 - elapsedTimeMilliSeconds;
            
            // Minutes are padded to two digits, and three or more digits show as "00". With 75400
            // ms left, this gives 75 seconds, so "01 : 15".
            secondsText = String.valueOf(timeLeft / 1000 / 60);
            switch (secondsText.length()) {
                case 1:
                    secondsText = "0" + secondsText;
                    break;
                case 2:
                    break;
                default:
                    secondsText = "00";
            }
            timeText = secondsText + " : ";
            
            // Seconds of the current minute are padded the same way.
            secondsText = String.valueOf(timeLeft / 1000 % 60);
            switch (secondsText.length()) {
                case 1:
                    secondsText = "0" + secondsText;
                    break;
                case 2:
                    break;
                default:
                    secondsText = "00";
            }
            timeText = timeText + secondsText;            
            // The timer line is drawn at the top-left in the small font after the label in
            // messages[7].
            BitmapFont.drawString((byte)0, g, messages[7]+timeText, 0, 0);
            
        }
        
        // draw close item image
        g.drawImage(crossImage, screenWidth - crossImage.getWidth(), screenHeight - crossImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws each cell by state: the cover for closed cells, the face for opened ones, and for
     * solved cells the tile-sized slice of winnerImage at the same grid position, so solved cells
     * together reveal that picture. Sets boardCleared when no cell is closed or face up.
     */
    private void drawBoard(Graphics g) {
        try {
            boardEmpty = true;
            for (byte row = 0; row < rows; row++) {
                for (byte col = 0; col < columns; col++) {
                    if (cellStates[row][col] == 1) {
                        g.drawImage(tileImage, tileImage.getWidth() * col, boardOffsetY + tileImage.getHeight() * row, Graphics.TOP | Graphics.LEFT);                                                   
                        boardEmpty = false;
                    } else if (cellStates[row][col] == 0) {
                        MatchGameCanvas.drawBlock(g, blockIds[row][col], tileImage.getWidth() * col, boardOffsetY + tileImage.getHeight() * row);
                        boardEmpty = false;
                    } else if (cellStates[row][col] == -1) {
                        MatchGameCanvas.drawImageRegion(g, winnerImage, col * tileImage.getWidth(), row * tileImage.getHeight(), tileImage.getWidth(), tileImage.getHeight(), tileImage.getWidth() * col, boardOffsetY + tileImage.getHeight() * row);

                    }
                }
            }
            this.boardCleared = this.boardEmpty;
        } catch (Exception e) {
            // An exception, such as an image being null, is logged so paint can finish the frame.
            ErrorLogger.log("drawMatrix : " + e.toString());
        }
    }

    /**
     * Draws the face of every cell for the preview state.
     */
    private void drawRevealedBoard(Graphics g) {
        try {
            for (byte row = 0; row < rows; row++) {
                for (byte col = 0; col < columns; col++) {
                    MatchGameCanvas.drawBlock(g, blockIds[row][col], tileImage.getWidth() * col, boardOffsetY + tileImage.getHeight() * row);
                }
            }
            
            
            
        } catch (Exception e) {
            ErrorLogger.log("drawOpenMatrix : " + e.toString());
        }
    }

    /**
     * index is a blockIds id and must be below blockImages.length (8); failures are logged rather
     * than thrown.
     */
    private static void drawBlock(Graphics g, byte index, int x, int y) {
        try {
            g.drawImage(blockImages[index], x, y, Graphics.TOP | Graphics.LEFT);
            
        } catch (Exception e) {
            ErrorLogger.log("in pairimage " + e.toString());
        }
    }

    /**
     * Handles keys by gameState: the menu passes them to MenuScreen, play moves the cursor, opens
     * tiles or pauses, and states 2 and 3 only answer the right soft key.
     */
    protected final void keyPressed(int keyCode) {

        switch (gameState) {
            case 0:
                MenuScreen.handleKey(keyCode);
                break;
            case 1:
                switch (keyCode) {
                    case -1:
                    case KEY_NUM2: // up
                        // Moving up from the top row wraps to the same column in the bottom row:
                        // in 4x4, index 2 goes to 16 - (4 - 2) = 14.
                        if ((selectedIndex / columns) == 0) { // If at the top row, go to the bottom row.
                            selectedIndex = (byte)(rows * columns - (columns - selectedIndex));
                        } else {
                            selectedIndex -= columns;
                        }
                        System.out.println("inGameSelectedItem " + selectedIndex);
                        break;
                    case -2:
                    case KEY_NUM8: // down
                        // Moving down from the bottom row wraps to the top: index 13 becomes 13 -
                        // 12 = 1.
                        if ((selectedIndex / columns) == rows - 1) { // If at the bottom row, transfer to the top row
                            selectedIndex -= (rows - 1) * columns;
                        } else {
                            selectedIndex += columns;
                        }
                        System.out.println("inGameSelectedItem " + selectedIndex);
                        break;
                    case -3:
                    case KEY_NUM4: //left
                        // Moving left from the first column wraps to the last in the same row:
                        // index 4 becomes 7.
                        if (selectedIndex % columns == 0) { //If it is the first item comes to last  
                            selectedIndex += columns - 1;
                        } else {
                            selectedIndex--;
                        }
                        System.out.println("inGameSelectedItem " + selectedIndex);
                        break;
                    case -4:
                    case KEY_NUM6: //right        
                        // Moving right from the last column wraps to the first in the same row:
                        // index 7 becomes 4.
                        if (selectedIndex % columns == columns - 1) { // If it is the last item goes first
                            selectedIndex -= (columns - 1);
                        } else {
                            selectedIndex += (1);
                        }
                        System.out.println("inGameSelectedItem " + selectedIndex);
                        break;
                    case -5:
                    case KEY_NUM5: // Enter
                        // On a cleared board, Enter saves the picture on its own thread if files
                        // are supported, or shows the failure alert otherwise.
                        if (boardCleared) {
                            if (fileConnectionSupported) {
                                Thread fullImageSaverThread = new Thread(new ImageSaver(this));
                                fullImageSaverThread.start();
                            } else {
                                alert = new Alert(errorTitle);
                                alert.setTimeout(Alert.FOREVER);
                                alert.setString(errorMessage);
                                alert.setType(AlertType.INFO);
                                alert.addCommand(okCommand);
                                alert.setCommandListener(this);

                                midlet.display.setCurrent(alert);
                            }
                            return;
                        } else if (openedCount < matchCount && this.cellStates[selectedIndex / columns][selectedIndex % columns] > 0) {
                            cellStates[selectedIndex / columns][selectedIndex % columns] = 0;
                            openedCount++;                            
                            // starts the flash animation over the opened tile
                            flashFrame = 1;
                            flashImage = tileImage;
                            flashX = (short)(tileImage.getWidth() * (selectedIndex % columns));
                            // Both flash coordinates take the tile width as the step, which
                            // matches the drawn grid for square tiles.
                            flashY = (short)(boardOffsetY + tileImage.getWidth() * (selectedIndex / columns));
                            flashAnimating = true;
                            
                            // "CheckPairsDelay" is started so the comparison happens after a delay once all the required items are chosen by the user
                            if (openedCount == matchCount) { 
                                // The delay starts when the group is full; paint compares the
                                // tiles a second later.
                                Timers.start("CheckPairsDelay");
                            }
                        }
                        break;
                    case -6:
                        break;
                    // Pauses the timers, marks a saved game and returns to menu state 4 with the
                    // first item selected; leaving state 1 through setState releases the board
                    // images.
                    case -7: // Right soft button
                        playSound(0);
                        MenuScreen.menuIndex = 0;
                        MenuScreen.hasSave = true;
                        Timers.setPaused(true);
                        setState((byte) 0);
                        MenuScreen.firstItemIndex = 0;
                        MenuScreen.setState((byte) 4);
                        break;
                }
                break;
            case 2:
                switch (keyCode) {
                    case -7: // Right soft button
                        // In states 2 and 3, the right soft key starts over through the menu
                        // instead of resuming.
                        restartGame();
                        break;
                }
                break;
            case 3:
                switch (keyCode) {
                    case -7: // Right soft button
                        restartGame();
                        break;
                }
                break;

        } // switch gamestates     
    }

    /**
     * Like the pause path, but clears hasSave and selects menu item 1, so the next board load
     * picks a new winner picture.
     */
    private void restartGame() {
        playSound(0);
        MenuScreen.hasSave = false;
        MenuScreen.menuIndex = 1;
        MenuScreen.firstItemIndex = 1;
        Timers.setPaused(true);
        setState((byte) 0);
        MenuScreen.setState((byte) 4);
    }

    /**
     * Images are released when leaving states 1 or 4 and loaded for the new state, so going from 4
     * to 1 releases and reloads every image.
     */
    public final void setState(byte state) {
        byte oldState = gameState;

        try {
            // process the old state to allow for clearing that state specifics
            switch (oldState) {
                case 1:
                case 4:
                    tileImage = null;
                    selectionImage = null;
                    blockImages = null;
                    winnerImage = null;
                    crossImage = null;
                    break;
            }

        } catch (Exception e) {
            ErrorLogger.log(e.toString());
        }

        gameState = state;
        loadImages(state);
    }

    /**
     * Lazily loads the board images for states 1 and 4, creating only those still null; other
     * states load nothing. Any failure is logged and leaves the remaining images null.
     */
    public static void loadImages(byte state){
        try {            
            
            // process the new state to allow for specific initialization
            switch (state) {
                
                case 1:
                case 4:
                    if (tileImage == null) {
                        tileImage = Image.createImage("/cover.png");
                    }
                    if (selectionImage == null) {
                        selectionImage = Image.createImage("/blockSelectionImage.png");
                    }
                    if (blockImages == null) {
                        // Ids 0 to 7 map to files 1.png to 8.png.
                        blockImages = new Image[8];
                        for (byte i = 0; i < blockImages.length; i++) {
                            blockImages[i] = Image.createImage("/blocks/" + (i + 1) + ".png");
                        }
                    }
                    if( winnerImage == null){
                        // A resumed game (hasSave true) keeps the previous winnerImagePath so the
                        // same picture is revealed; otherwise one of three pictures is chosen,
                        // since randomInt(0, 3) + 1 gives 1 to 3.
                        if (!MenuScreen.hasSave) {                            
                            winnerImagePath = "/rewards/winner_image" + (randomInt(0, 3) + 1) + ".png";                            
                        }
                        winnerImage = Image.createImage(winnerImagePath);
                    }
                    if( crossImage == null)
                        crossImage = Image.createImage("/false.png");
                    break;
                
            }

        } catch (Exception e) {
            ErrorLogger.log(e.toString());
        }
    }
    
    /**
     * Plays sound soundId only while the controller is marked active.
     */
    public final void playSound(int soundId) {
        if (controllerActive) {
            controller.play(soundId);
        }
    }

    /**
     * Suspends the controller with id 0; soundId is not passed on.
     */
    public final void suspendController(int soundId) {
        controller.suspend(0);
    }

    /**
     * Generates a random integer from 0 to (bound - 1); min is not used.
     *
     * @return a random integer from 0 to (bound - 1), or 0 when bound is 0.
     *
     * @param bound
     *
     */
    private static int randomInt(final int min, final int bound) {

        if (0 == bound) {           
            return 0;
        }

        // The remainder lies between -(bound-1) and bound-1, and abs maps it to 0 to bound-1: with
        // bound 8 and nextInt -13, -13 % 8 is -5, giving 5.
        return Math.abs(random.nextInt() % bound);
    }
    
    private static void drawImageRegion(Graphics g, Image img, int x, int y, int w, int h, int destX, int destY){
        // Copies the w×h region at (x, y) of img to (destX, destY), untransformed and anchored
        // top-left.
        g.drawRegion(img,x,y,w,h,Sprite.TRANS_NONE,destX,destY, Graphics.TOP | Graphics.LEFT);
    }

    // more intuitive size (width, height) is passed
    private static boolean isPointInside(int width, int height, int x0, int y0, int x1, int y1) {
        // Both bounds are strict, so edge pixels miss: with x0 0 and width 40, x1 values 1 to 39
        // are inside, but 0 and 40 are not.
        if ((x1 > x0) && (x1 < x0 + width)) {
            if ((y1 > y0) && (y1 < y0 + height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a modal info alert whose OK command, via commandAction, moves to state 3 and then
     * restarts through the menu.
     */
    public final void showAlert(String title, String message) {
        infoAlert = new Alert(title);
        infoAlert.setTimeout(Alert.FOREVER);
        infoAlert.setString(message);
        infoAlert.setType(AlertType.INFO);
        infoAlert.addCommand(okCommand);
        infoAlert.setCommandListener(this);

        midlet.display.setCurrent(infoAlert);
    }

    public final void commandAction(Command c, Displayable s) {
        try {
            // OK on alert replays the right soft key in the current state: during play it pauses
            // to the menu, and in state 3 it restarts. The canvas is then shown again.
            if (s == alert) {
                if (c == okCommand) {
                    keyPressed(-7);
                    midlet.display.setCurrent(this);

                }
            } else if (s == infoAlert) {
                if (c == okCommand) {                    

                    // Entering state 3 first makes the simulated right soft key take the restart
                    // path.
                    setState((byte) 3);
                    keyPressed(-7);
                    midlet.display.setCurrent(this);
                }
            }
        } catch (Exception e) {
            System.out.println("Error : " + e.toString());
        }


    }

    /**
     * Turns touches into the key codes keyPressed handles, so touch and keys share one path.
     * Confirm icons are hit-tested over doubled icon sizes in the bottom corners: true at the left
     * (-6), false at the right (-7).
     */
    protected final void pointerPressed(int x, int y) {
        switch (gameState) {
            case 0:
                switch (MenuScreen.state) {
                    case 3:
                        if (isPointInside(2 * MenuScreen.trueIcon.getWidth(), 2 * MenuScreen.trueIcon.getHeight(), 2, screenHeight - 2 * MenuScreen.trueIcon.getHeight(), x, y)) {
                             keyPressed(-6);
                         } else if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                             keyPressed(-7);                            
                        }
                        break;
                    // Menu items are stacked from menuTop with a step of item height plus a third:
                    // height 30 gives a 40 px step, so item 2's top is menuTop + 80. Item 0 can be
                    // hit only when a saved game exists.
                    case 4:
                        if (MenuScreen.hasSave) {
                            MenuScreen.itemIndex = 0;
                            if (isPointInside(MenuScreen.selectedItemImage.getWidth(), MenuScreen.selectedItemImage.getHeight(), screenWidth / 2 - MenuScreen.selectedItemImage.getWidth() / 2, MenuScreen.menuTop + MenuScreen.itemIndex * (MenuScreen.selectedItemImage.getHeight() + (MenuScreen.selectedItemImage.getHeight() / 3)), x, y)) {
                                MenuScreen.menuIndex = 0;
                                keyPressed(-5);
                                // This break leaves the whole switch, so the first item hit wins
                                // and the remaining items are not tested.
                                break;
                            }
                        }
                        MenuScreen.itemIndex = 1;
                        if (isPointInside(MenuScreen.selectedItemImage.getWidth(), MenuScreen.selectedItemImage.getHeight(), screenWidth / 2 - MenuScreen.selectedItemImage.getWidth() / 2, MenuScreen.menuTop + MenuScreen.itemIndex * (MenuScreen.selectedItemImage.getHeight() + (MenuScreen.selectedItemImage.getHeight() / 3)), x, y)) {
                            MenuScreen.menuIndex = 1;
                            keyPressed(-5);
                            break;
                        }
                        MenuScreen.itemIndex = 2;
                        if (isPointInside(MenuScreen.selectedItemImage.getWidth(), MenuScreen.selectedItemImage.getHeight(), screenWidth / 2 - MenuScreen.selectedItemImage.getWidth() / 2, MenuScreen.menuTop + MenuScreen.itemIndex * (MenuScreen.selectedItemImage.getHeight() + (MenuScreen.selectedItemImage.getHeight() / 3)), x, y)) {
                            MenuScreen.menuIndex = 2;
                            keyPressed(-5);
                            break;
                        }
                        MenuScreen.itemIndex = 3;
                        if (isPointInside(MenuScreen.selectedItemImage.getWidth(), MenuScreen.selectedItemImage.getHeight(), screenWidth / 2 - MenuScreen.selectedItemImage.getWidth() / 2, MenuScreen.menuTop + MenuScreen.itemIndex * (MenuScreen.selectedItemImage.getHeight() + (MenuScreen.selectedItemImage.getHeight() / 3)), x, y)) {
                            MenuScreen.menuIndex = 3;
                            keyPressed(-5);
                            break;
                        }
                        MenuScreen.itemIndex = 4;
                        if (isPointInside(MenuScreen.selectedItemImage.getWidth(), MenuScreen.selectedItemImage.getHeight(), screenWidth / 2 - MenuScreen.selectedItemImage.getWidth() / 2, MenuScreen.menuTop + MenuScreen.itemIndex * (MenuScreen.selectedItemImage.getHeight() + (MenuScreen.selectedItemImage.getHeight() / 3)), x, y)) {
                            MenuScreen.menuIndex = 4;
                            keyPressed(-5);
                            break;
                        }
                        MenuScreen.itemIndex = 5;
                        if (isPointInside(MenuScreen.selectedItemImage.getWidth(), MenuScreen.selectedItemImage.getHeight(), screenWidth / 2 - MenuScreen.selectedItemImage.getWidth() / 2, MenuScreen.menuTop + MenuScreen.itemIndex * (MenuScreen.selectedItemImage.getHeight() + (MenuScreen.selectedItemImage.getHeight() / 3)), x, y)) {
                            MenuScreen.menuIndex = 5;
                            keyPressed(-5);
                            break;
                        }
                        break;
                    case 5:
                        if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                            keyPressed(-7);
                            break;
                        }
                        if (isPointInside(2 * MenuScreen.trueIcon.getWidth(), 2 * MenuScreen.trueIcon.getHeight(), 2, screenHeight - 2 * MenuScreen.trueIcon.getHeight(), x, y)) {
                            keyPressed(-6);
                            break;
                        }
                        break;
                    case 6:
                        if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                            keyPressed(-7);
                            break;
                        }
                        break;
                    case 7:
                        if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                            keyPressed(-7);
                            break;
                        }
                        if (isPointInside(2 * MenuScreen.trueIcon.getWidth(), 2 * MenuScreen.trueIcon.getHeight(), 2, screenHeight - 2 * MenuScreen.trueIcon.getHeight(), x, y)) {
                            keyPressed(-6);
                            break;
                        }
                        break;
                    case 9:
                        // Both icons are checked without a break, so a touch inside both areas
                        // sends both keys.
                        if (isPointInside(2 * MenuScreen.trueIcon.getWidth(), 2 * MenuScreen.trueIcon.getHeight(), 2, screenHeight - 2 * MenuScreen.trueIcon.getHeight(), x, y)) {
                            keyPressed(-6);
                        }
                        if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                             keyPressed(-7);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // A touched tile becomes the cursor and is sent as Enter, which opens it or saves
                // the cleared picture.
                for (byte i = 0, j; i < rows; i++) {
                    for (j = 0; j < columns; j++) {
                        if (isPointInside(tileImage.getWidth(), tileImage.getHeight(), tileImage.getWidth() * j, boardOffsetY + tileImage.getHeight() * i, x, y)) {

                            selectedIndex = (byte)(i * columns + j);
                            keyPressed(-5);
                            return;
                        }

                    }

                }

                // The close corner is tested with falseIcon's size at the place where drawHud
                // draws crossImage.
                if (isPointInside(MenuScreen.falseIcon.getWidth(), MenuScreen.falseIcon.getHeight(), screenWidth - MenuScreen.falseIcon.getWidth(), screenHeight - MenuScreen.falseIcon.getHeight(), x, y)) {
                    keyPressed(-7);
                    break;
                }

                // Once the board is cleared, any touch outside tiles and the close corner acts as
                // Enter and saves the picture.
                if (boardCleared) {                    
                        keyPressed(-5);
                        break;                    
                }
                break;
            case 2:
                // The time-up screen answers only touches on the doubled false-icon area in the
                // bottom-right corner.
                if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                    keyPressed(-7);
                    break;
                }
                        if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                             keyPressed(-7);
                             break;
                        }
                        break;
            case 3:
                // In state 3, a touch on the bottom-right icon area restarts through the right
                // soft key.
                if (isPointInside(2 * MenuScreen.falseIcon.getWidth(), 2 * MenuScreen.falseIcon.getHeight(), screenWidth - 2 * MenuScreen.falseIcon.getWidth(), screenHeight - 2 * MenuScreen.falseIcon.getHeight(), x, y)) {
                    keyPressed(-7);
                        }
                break;
        }

    }
}
