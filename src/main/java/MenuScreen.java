/*
 * Drives the game's front-end screens as a static state machine keyed by state. paint draws the
 * screen for the current state and handleKey reacts to key codes for it. setState first frees the
 * images the old screen used, then has loadImages fetch the images the new screen needs. Splash
 * states 0, 1 and 2 advance themselves from paint after two seconds each and end at the startup
 * prompt 3, which leads to the main menu 4. From the menu the player reaches settings 5,
 * instructions 6, about 7 or the new-game prompt 9, or hands control to the game object held by
 * MatchGameCanvas.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every field is static, so all instances share one menu; creating an instance only applies the
 * current language index to ErrorLogger.
 */
public final class MenuScreen{
      //Stores the state of the main menu
      public static byte state = 0;
      //boolean to denote whether a save game exists
      public static boolean hasSave = false;
      /**
       * Top of the text block on the About screen; paint recomputes it every time state 7 is
       * drawn, so the initial 80 is replaced before it is read.
       */
      private static short titleY = 80;
      /**
       * Labels of the language list on screen 11, drawn as written whatever language is active; a
       * name's position in this array is the languageIndex saved to settings.
       */
      private static String[] languageNames = {"English","French","Italian","German","Spanish","Portuguese"};        
      /**
       * Six main-menu rows; drawMenu overwrites every entry from MatchGameCanvas.messages[1] to
       * [6] on each paint, so these defaults are not what is shown, while the length of 6 still
       * drives the layout arithmetic.
       */
      private static String[] menuLabels = {"Continue","Play","Instructions","Settings","About Us","Exit"};
      /**
       * Chosen row on the language screen, kept between 0 and 5 by the up and down handlers and
       * passed to ErrorLogger.selectLanguage.
       */
      private static short languageIndex = 0;
      
      /**
       * Highlighted main-menu row, 0 to 5; it starts at 1 (Play), and the up handler lets it reach
       * 0 (Continue) only when hasSave is true.
       */
      public static short menuIndex = 1;
      /**
       * Shared loop counter for the drawing loops in paint and drawMenu; outside a loop it holds
       * whatever the last loop left there.
       */
      public static short itemIndex = 0;
      /**
       * drawMenu draws labels starting from this row, so row 0 is labelled only if this value is
       * lowered to 0.
       */
      public static short firstItemIndex = 1; //This represents the "Continue" option
      
      //item images
      public static Image selectedItemImage = null, trueIcon = null, falseIcon = null;
      /**
       * Marker drawn behind each non-highlighted row; its height sets the row pitch of the menu
       * and language lists, so it must be loaded before drawMenu or screen 11 is painted.
       */
      private static Image unselectedItemImage = null;
      
      /**
       * Holds the image of the current splash state only; setState drops it when leaving states 0
       * to 2, and loadImages replaces it for each splash.
       */
      private static Image splashImage = null;
      /**
       * Y of row 0 of the current list, recomputed by drawMenu and by screen 11 on every paint;
       * row i lies at menuTop plus i times (marker height plus a third of it).
       */
      public static short menuTop;
      
      //background images
      private static Image menuBackground = null, gameBackground = null;
      
      public MenuScreen(){
            // Applies whatever languageIndex holds at construction; it starts at 0 and changes
            // only on screen 11.
            ErrorLogger.selectLanguage(languageIndex);
      }
      
      /**
       * Loads the images a state needs, keyed by the state number passed as caller. The splash
       * cases replace splashImage on every call. The other cases create an image only when its
       * field is null, so repeated calls cost nothing once loaded. An exception, such as a missing
       * resource, is logged and ends the case, so images listed after the failing one stay null
       * until a later call loads them.
       */
      private static void loadImages(byte caller){
            try{
                  switch(caller){
                        //called 1st time
                        case 0:
                              // Clearing menuBackground lets it be collected while the first
                              // splash shows; the menu cases reload it through their null checks.
                              menuBackground = null;
                              // Case 0 is the first splash, which drawSplashScreen draws at the
                              // screen origin.
                              splashImage = Image.createImage("/"+"hero"+".puzzle"+".png");
                              break;
                        //logo splash
                        case 1:
                              splashImage = Image.createImage("/"+"logo"+".png");
                              break;
                        //DA splash
                        case 2:
                              splashImage = Image.createImage("/"+"DA-splash"+".png");                                          
                              break;
                        //startup prompt, settings, instructions, about us & new game screens
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                              // Screens 3, 5, 6, 7 and 9 share one image set: the two backgrounds
                              // plus the accept and back icons drawn in the bottom corners.
                              if(gameBackground==null)
                                    gameBackground = Image.createImage("/"+"bgImage"+".png");
                              if(menuBackground==null)
                                    menuBackground = Image.createImage("/"+"menuBG"+".png");
                              if(trueIcon==null)
                                    trueIcon = Image.createImage("/"+"true"+".png");
                              if(falseIcon==null)
                                    falseIcon = Image.createImage("/"+"false"+".png");
                              break; 
                        //called to load main menu items
                        case 4:
                              // The main menu needs the row markers and menuBackground. It also
                              // reloads the two icons, which setState dropped on the way here,
                              // though drawMenu itself does not draw them.
                              if(selectedItemImage==null)
                                    selectedItemImage = Image.createImage("/"+"menuSelectionImage"+".png");
                              if(unselectedItemImage==null)
                                    unselectedItemImage = Image.createImage("/"+"menuNotSelectionImage"+".png");
                              if(menuBackground==null)
                                    menuBackground = Image.createImage("/"+"menuBG"+".png");                              
                              if(trueIcon==null)
                                    trueIcon = Image.createImage("/"+"true"+".png");
                              if(falseIcon==null)
                                    falseIcon = Image.createImage("/"+"false"+".png");
                              break; 
                        //selection screen
                        case 11:
                              // The language screen needs only the markers and menuBackground; the
                              // icons are not drawn there.
                              if(selectedItemImage==null)
                                    selectedItemImage = Image.createImage("/"+"menuSelectionImage"+".png");
                              if(unselectedItemImage==null)
                                    unselectedItemImage = Image.createImage("/"+"menuNotSelectionImage"+".png");
                              if(menuBackground==null)
                                    menuBackground = Image.createImage("/"+"menuBG"+".png");                              
                              
                              break; 
                              
                  }
            }
            catch(Exception e){  
                  // The failure is logged and swallowed, so the caller continues and any field not
                  // yet loaded stays null.
                  ErrorLogger.log(e.toString());
            }
      }
      
      /**
       * Draws one frame for the current state. The splash states also advance state from inside
       * this call, so the splash sequence moves on only while frames are being painted.
       */
      public static void paint(Graphics g){
            switch(state){
                  //first splash
                  case 0: 
                        // States 0 to 2 all go to drawSplashScreen, which uses state itself to
                        // choose the placement and the next state.
                        drawSplashScreen(g); 
                        break;
                  //logo splash
                  case 1: 
                        drawSplashScreen(g);  
                        break;
                  //DA splash
                  case 2: 
                        drawSplashScreen(g);  
                        break;                      
                  //startup prompt
                  case 3: 
                        //draw background image
                        g.drawImage(menuBackground,0,0,0);
                        // gameBackground is drawn over menuBackground at the same origin, so
                        // menuBackground shows only where gameBackground is transparent or smaller
                        // than the screen.
                        g.drawImage(gameBackground,0,0,0);
                        //print the message
                        BitmapFont.drawCentered(
                                    (byte)1,
                                    g,
                                    MatchGameCanvas.messages[0],
                                    MatchGameCanvas.screenWidth,
                                    MatchGameCanvas.screenHeight);
                        // Accept icon sits 2 pixels from the left edge with its bottom on the
                        // screen's bottom edge; the region is the icon's full width and height, so
                        // the whole icon is drawn.
                        drawImageRegion(
                                    g,
                                    trueIcon,
                                    0,
                                    0,
                                    trueIcon.getWidth(),
                                    trueIcon.getHeight(),
                                    2,
                                    MatchGameCanvas.screenHeight-trueIcon.getHeight());
                        // Back icon sits in the bottom-right corner: x is screen width minus icon
                        // width, e.g. 240 - 40 = 200 for a 40-pixel icon.
                        drawImageRegion(
                                    g,
                                    falseIcon,
                                    0,
                                    0,
                                    falseIcon.getWidth(),
                                    falseIcon.getHeight(),
                                    MatchGameCanvas.screenWidth-falseIcon.getWidth(),
                                    MatchGameCanvas.screenHeight-falseIcon.getHeight());                        
                        break;
                  //Draw the main menu
                  case 4: 
                        // drawMenu reads selectedItemImage and unselectedItemImage, which
                        // loadImages(4) fetches when setState enters this state.
                        drawMenu(g); 
                        break;   
                  //settings
                  case 5: 
                        //draw background image
                        g.drawImage(menuBackground,0,0,0);
                        // Settings reuses the startup prompt's layout and messages[0], but draws
                        // the text in font 2 instead of font 1.
                        g.drawImage(gameBackground,0,0,0);
                        //print the message
                        BitmapFont.drawCentered(
                                    (byte)2,
                                    g,
                                    MatchGameCanvas.messages[0],
                                    MatchGameCanvas.screenWidth,
                                    MatchGameCanvas.screenHeight);
                        drawImageRegion(
                                    g,
                                    trueIcon,
                                    0,
                                    0,
                                    trueIcon.getWidth(),
                                    trueIcon.getHeight(),
                                    2,
                                    MatchGameCanvas.screenHeight-trueIcon.getHeight());
                        drawImageRegion(
                                    g,
                                    falseIcon,
                                    0,
                                    0,
                                    falseIcon.getWidth(),
                                    falseIcon.getHeight(),
                                    MatchGameCanvas.screenWidth-falseIcon.getWidth(),
                                    MatchGameCanvas.screenHeight-falseIcon.getHeight());                        
                        break;                      
                  //Instructions
                  case 6:  
                        //draw background image
                        g.drawImage(menuBackground,0,0,0);
                        // Instructions text is wrapped into a box inset 10 pixels from the
                        // top-left corner; only the back icon appears, because this state's key
                        // handler reacts only to -7.
                        g.drawImage(gameBackground,0,0,0);
                        //print the instructions
                        BitmapFont.drawTextBox(g, (byte)0, MatchGameCanvas.messages[8],
                                    10,10,
                                    MatchGameCanvas.screenWidth-10,MatchGameCanvas.screenHeight-10);
                        drawImageRegion(
                                    g,
                                    falseIcon,
                                    0,
                                    0,
                                    falseIcon.getWidth(),
                                    falseIcon.getHeight(),
                                    MatchGameCanvas.screenWidth-falseIcon.getWidth(),
                                    MatchGameCanvas.screenHeight-falseIcon.getHeight());                        
                        break;      
                  //About us
                  case 7: 
                        //draw background image
                        g.drawImage(menuBackground,0,0,0);
                        g.drawImage(gameBackground,0,0,0);
                        //Calculate the y position of the title
                        titleY = (short)((MatchGameCanvas.screenHeight-10*(BitmapFont.height((byte)0)))/2);
                        //Draw game name and version number                        
                        BitmapFont.drawWrapped(g, 
                                    (byte)0,
                                    MatchGameCanvas.midlet.getAppProperty("MIDlet-Name")+"Game "+
                                    MatchGameCanvas.midlet.getAppProperty("MIDlet-Version"),
                                    (MatchGameCanvas.screenWidth/2-
                                    BitmapFont.stringWidth(
                                    (byte)0, 
                                    MatchGameCanvas.midlet.getAppProperty("MIDlet-Name")+"Game "+
                                    MatchGameCanvas.midlet.getAppProperty("MIDlet-Version"))/2),
                                    titleY,MatchGameCanvas.screenWidth);
                        //Let's print Copyrights information of third parties
                        BitmapFont.drawTextBox(g, 
                                    (byte)0,                             
                                    "(c) and TM 2011 Sample Licensor",
                                    0,
                                    titleY+2*(BitmapFont.height((byte)0)),
                                    MatchGameCanvas.screenWidth,
                                    2*(BitmapFont.height((byte)0)));                        
                        //Let's display this text in the center of the screen
                        BitmapFont.drawWrapped(g, 
                                    (byte)0,MatchGameCanvas.messages[9],
                                    (MatchGameCanvas.screenWidth/2-
                                    BitmapFont.stringWidth(
                                    (byte)0, 
                                    MatchGameCanvas.messages[9])/2),
                                    titleY+5*(BitmapFont.height((byte)0)),
                                    MatchGameCanvas.screenWidth);
                        //Developed by
                        BitmapFont.drawTextBox(g, 
                                    (byte)0,                             
                                    "Example Studio",
                                    0,
                                    titleY+6*(BitmapFont.height((byte)0)),
                                    MatchGameCanvas.screenWidth,
                                    2*(BitmapFont.height((byte)0)));                        
                        BitmapFont.drawTextBox(g, 
                                    (byte)0,
                                    MatchGameCanvas.messages[10],
                                    0,
                                    titleY+8*(BitmapFont.height((byte)0)),
                                    MatchGameCanvas.screenWidth,
                                    2*(BitmapFont.height((byte)0)));                        
                        //Print the bottom line
                        BitmapFont.drawString(
                                    (byte)0,
                                    g,MatchGameCanvas.messages[11],
                                    1,
                                    MatchGameCanvas.screenHeight-(BitmapFont.height(
                                    (byte)0)));
                        //back icon
                        drawImageRegion(
                                    g,
                                    falseIcon,
                                    0,
                                    0,
                                    falseIcon.getWidth(),
                                    falseIcon.getHeight(),
                                    MatchGameCanvas.screenWidth-falseIcon.getWidth(),
                                    MatchGameCanvas.screenHeight-falseIcon.getHeight());                        
                        // Only the back icon is drawn, though the handler for this state also
                        // reacts to -6 by calling platformRequest.
                        break; 
                  // Confirmation shown when Play is chosen while a save exists: messages[19] fills
                  // the whole screen box, with the accept icon bottom-left and the back icon
                  // bottom-right.
                  case 9:                        
                              //draw background image
                              g.drawImage(menuBackground,0,0,0);
                              g.drawImage(gameBackground,0,0,0);
                              //Print the message
                              BitmapFont.drawTextBox(
                                          g,
                                          (byte)0,
                                          MatchGameCanvas.messages[19],
                                          0,
                                          0,
                                          MatchGameCanvas.screenWidth,
                                          MatchGameCanvas.screenHeight);
                              drawImageRegion(
                                          g,
                                          trueIcon,
                                          0,
                                          0,
                                          trueIcon.getWidth(),
                                          trueIcon.getHeight(),
                                          2,
                                          MatchGameCanvas.screenHeight-trueIcon.getHeight());
                              drawImageRegion(
                                          g,
                                          falseIcon,
                                          0,
                                          0,
                                          falseIcon.getWidth(),
                                          falseIcon.getHeight(),
                                          MatchGameCanvas.screenWidth-falseIcon.getWidth(),
                                          MatchGameCanvas.screenHeight-falseIcon.getHeight());                        
                        break;
                  case 11:                        
                              // Calling loadImages on every paint is cheap once the images exist,
                              // because case 11 loads only null fields; it also covers entry into
                              // this state by direct assignment to the public state field.
                              loadImages(state);
                              // Black fill first, so any area menuBackground does not cover is
                              // cleared of the previous frame.
                              g.setColor(0);
                        g.fillRect(0,0,MatchGameCanvas.screenWidth,MatchGameCanvas.screenHeight);
                        // Centres six rows: six markers plus five gaps of a third of a marker.
                        // With a 320-pixel screen and 30-pixel markers, (320 - (180 + 50)) / 2 + 4
                        // = 49, giving rows at 49, 89, and so on up to 249.
                        menuTop = (short)((MatchGameCanvas.screenHeight-((menuLabels.length)*(unselectedItemImage.getHeight())+((menuLabels.length-1)*unselectedItemImage.getHeight()/3)))/2+4);
                        //draw background image
                        g.drawImage(menuBackground,0,0,0);
                        //draw the item markers
                        for(itemIndex=0;itemIndex<languageNames.length;itemIndex++){
                              // Every row first gets the unselected marker; the selected marker
                              // drawn after the loop covers the one at languageIndex.
                              drawImageRegion(
                                          g,
                                          unselectedItemImage,
                                          0,
                                          0,
                                          unselectedItemImage.getWidth(),
                                          unselectedItemImage.getHeight(),
                                          MatchGameCanvas.screenWidth/2-unselectedItemImage.getWidth()/2,
                                          menuTop+itemIndex*(unselectedItemImage.getHeight()+unselectedItemImage.getHeight()/3));
                        }
                        drawImageRegion(
                                    g,
                                    selectedItemImage,
                                    0, 
                                    0,
                                    selectedItemImage.getWidth(), 
                                    selectedItemImage.getHeight(), 
                                    MatchGameCanvas.screenWidth/2-selectedItemImage.getWidth()/2, 
                                    menuTop+languageIndex*(selectedItemImage.getHeight()+selectedItemImage.getHeight()/3));
                        //print the language names
                        for(itemIndex=0;itemIndex<menuLabels.length;itemIndex++){
                              // Each name is drawn within the full screen width and lowered to the
                              // middle of its marker: with a 30-pixel marker and a 12-pixel font
                              // 2, it starts 15 - 6 = 9 pixels below its row top.
                              BitmapFont.drawInWidth(
                                          (byte)2,
                                          g,
                                          languageNames[itemIndex],
                                          0,
                                          MatchGameCanvas.screenWidth,
                                          menuTop+selectedItemImage.getHeight()/2-BitmapFont.height((byte)2)/2+                                                                                                    
                                          itemIndex*(selectedItemImage.getHeight()+selectedItemImage.getHeight()/3));
                                    }
                              break;                        
            }                                          
      }
      
      /**
       * Changes screen in two steps: drop the images tied to the state being left, then store
       * newState and have loadImages fetch what the new screen needs. States 3 to 9 drop the two
       * icons, and each of those states reloads them. Moving between menu screens therefore
       * reloads the icons from resources each time.
       */
      public static void setState(byte newState){
            byte previousState = state;            
            try{
                  // Images are released according to the state being left, not the one entered.
                  // For example, going from 0 to 1 drops the hero splash, and loadImages(1) then
                  // loads the logo.
                  switch(previousState){
                        case 0:
                        case 1:
                        case 2:
                              splashImage=null; 
                              break;
                        //Game menus
                        case 3: 
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                              trueIcon = null; 
                              falseIcon = null;                                 
                              break;
                        case 4: 
                              trueIcon = null; 
                              falseIcon = null;                                 
                              break;
                  }                  
            }
            catch(Exception e){                        
                  ErrorLogger.log(e.toString());
            } 
            // loadImages is passed the new state, so it loads the images of the screen being
            // entered.
            state = newState;
            loadImages(state);
      }
      
      /**
       * Maps a key code to actions for the current state. Alongside the Canvas number keys, the
       * handlers use the negative device codes this way: -1 and -2 move up and down, -5 fires, -6
       * accepts and -7 goes back. Splash states ignore keys, and state 2 has no case at all, so
       * keys pressed during the last splash are dropped too.
       */
      public static void handleKey(int key){
            switch(state){
                  //first splash
                  case 0: 
                        break;
                  //logo splash
                  case 1:   
                        break;
                   //startup prompt
                  case 3:
                        // Startup prompt: both answers lead to the main menu; -6 sets
                        // controllerActive and plays sound 0, while -7 clears it.
                        switch(key){
                              case -7:
                                    MatchGameCanvas.midlet.game.controllerActive = false;
                                    MenuScreen.setState((byte)4);      
                                    break;

                              case -6:
                                    MatchGameCanvas.midlet.game.controllerActive = true;
                                    MatchGameCanvas.midlet.game.playSound(0);
                                    MenuScreen.setState((byte)4);      
                                    break;                                                                        
                        }
                        break; 
                  //Handle key events
                  //For Main Menu options
                  case 4:                        
                        //Handle key events
                        switch(key){
                              //UP & 2 keys
                              case -1:
                              case Canvas.KEY_NUM2:
                                    //the first item is "Continue" only if a save game exists
                                    if(hasSave ? menuIndex!=0 : menuIndex!=1)
                                          menuIndex--;
                                    break;
                              //DOWN & 8 keys
                              case -2:
                              case Canvas.KEY_NUM8:
                                    // Down stops at row 5 (Exit); the menu does not wrap around.
                                    if(menuIndex!=5)
                                          menuIndex++;
                                    break;  
                              //Fire & 5 keys
                              case -5:
                              case -6:
                              case Canvas.KEY_NUM5:                                    
                                    // Fire acts on menuIndex; -6 is accepted here as well as -5
                                    // and key 5.
                                    switch(menuIndex){
                                          //Continue option
                                          case 0:
                                                // Continue resumes the game: timers are unpaused,
                                                // the game object's gameState becomes 1 and the
                                                // canvas loads its play images. MenuScreen.state
                                                // stays 4, so the menu's own fields are unchanged
                                                // when play returns here.
                                                Timers.setPaused(                          
                                                            false);
                                                //Change canvas state
                                                MatchGameCanvas.midlet.game.gameState = 1;
                                                //Initialize resources required for playing the game
                                                MatchGameCanvas.loadImages((byte)1);
                                                MatchGameCanvas.midlet.game.suspendController(0);
                                                //Let's set the gameBackground to null
                                                gameBackground = null;
                                                break;
                                          //Play option
                                          case 1:
                                                // With a save, Play first shows confirmation screen
                                                // 9; without one, it sets gameState 4 and
                                                // initialises the board at once.
                                                if (hasSave)
                                                      setState((byte)9);
                                                else{
                                                      MatchGameCanvas.midlet.game.gameState = 4;
                                                      MatchGameCanvas.midlet.game.initBoard();
                                                      MatchGameCanvas.midlet.game.suspendController(0);
                                                }
                                                break;
                                          //Instructions option
                                          case 2:
                                                setState((byte)6);
                                                break;
                                          //Settings option
                                          case 3:
                                                setState((byte)5);
                                                break;
                                          //About Us option
                                          case 4:
                                                setState((byte)7);
                                                break;                                            
                                          //Exit option
                                          case 5:
                                                MatchGameCanvas.midlet.exitMidlet();
                                                break;
                                    }    
                  }
                  break;
                  //Settings
                  case 5:
                        // Settings: -5, -6 and key 5 turn controllerActive on and play sound 0
                        // only when it was off; -7 turns it off and calls suspendController(0).
                        // Both return to the main menu.
                        switch(key){
                              case -5:
                              case -6:
                              case Canvas.KEY_NUM5:
                                    if (!MatchGameCanvas.midlet.game.controllerActive){
                                          MatchGameCanvas.midlet.game.controllerActive = true;
                                          MatchGameCanvas.midlet.game.playSound(0);
                                    }                                          
                                    MenuScreen.setState((byte)4);
                                    break;                                          
                              case -7:
                                    MatchGameCanvas.midlet.game.controllerActive = false;
                                    MatchGameCanvas.midlet.game.suspendController(0);
                                    MenuScreen.setState((byte)4);
                                    break;                                           
                        }                              
                        break;
                  // Instructions react only to -7, which returns to the menu.
                  case 6:
                        //Handle back event(Soft Key)
                        if(key==-7)
                              MenuScreen.setState((byte)4);                        
                        break;
                  //About us
                  case 7:
                        switch(key){
                              // -6 asks the device to open a web address through the MIDP
                              // platformRequest call; any exception is printed and the screen
                              // stays on state 7.
                              case -6:
                                    try{
                                          MatchGameCanvas.midlet.platformRequest("http://mobile.example");
                                    }
                                    catch(Exception e){
                                 System.out.println("Error : " + e.toString());
                                    }                                                
                                    break;
                              case -7:
                                                      MenuScreen.setState((byte)4);                                    
                                    break;                                                          
                        }
                        break;
                  // New-game confirmation: -6 starts a fresh board, as Play does without a save,
                  // and -7 returns to the menu. Both drop gameBackground. On -7 this happens after
                  // setState(4), and loadImages(4) does not load it, so it stays null until a
                  // screen that needs it is entered.
                  case 9:
                        switch(key){
                              case -6:
                                    MatchGameCanvas.midlet.game.gameState = 4;
                                    MatchGameCanvas.midlet.game.initBoard();
                                    MatchGameCanvas.midlet.game.suspendController(0);
                                    gameBackground = null;                                    
                                    break;
                              case -7:
                                    MenuScreen.setState((byte)4);
                                    gameBackground = null;
                                    break;                                          
                        }                            
                        break;
                  // Language screen: fire stores the choice, applies it and restarts at the first
                  // splash; up and down move languageIndex within 0 to 5.
                  case 11:                        
                              switch(key){
                                    //Fire & 5 keys
                                    case -5:
                                    case Canvas.KEY_NUM5:   
                                          System.out.println("in fire "+languageIndex);
                                          // The old record is deleted before the new one is
                                          // written under the same key.
                                          MatchGameCanvas.settings.deleteRecord("puzzleSelectionPointer");
                                          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytes);
                        try {
                        // The index is stored as text through writeUTF; index 3, for example,
                        // becomes a two-byte length of 1 followed by the character '3'.
                        out.writeUTF(String.valueOf(languageIndex));
                        }catch(IOException e){
                               e.printStackTrace();
                        }
                        byte[] record=bytes.toByteArray();
                        MatchGameCanvas.settings.saveRecord("puzzleSelectionPointer", record);
                        ErrorLogger.selectLanguage(languageIndex);
                        // state is assigned directly rather than through setState, so no images
                        // are dropped and loadImages(0) is not run here.
                        state = 0;
                                          break;

                                    //UP & 2 keys
                                    case -1:
                                    case Canvas.KEY_NUM2:                                          
                                          if(languageIndex!=0)
                                                languageIndex--;
                                          break;
                                    //DOWN & 8 keys
                                    case -2:
                                    case Canvas.KEY_NUM8:
                                                // 5 is the index of the last of the six
                                                // languageNames.
                                                if(languageIndex!=5)
                                                      languageIndex++;
                                          break;  
                                                
                              }
                        break;      
            }
      }
      
      /**
       * Draws the main menu. menuTop centres the rows that can be shown. With a save, that is six
       * rows of marker height h and five gaps of h/3. Without one, it is five rows and four gaps,
       * moved up one pitch (h + h/3) so that row 1 lands where the block starts. With a 320-pixel
       * screen and h = 30, a save gives (320 - 230) / 2 + 4 = 49; no save gives (320 - 190) / 2 -
       * 40 + 4 = 29, so row 1 sits at 69.
       */
      private static void drawMenu(Graphics g){
            // Label i comes from messages[i + 1], so a change of language reaches the menu on the
            // next paint.
            menuLabels[0]=MatchGameCanvas.messages[1];
            menuLabels[1]=MatchGameCanvas.messages[2];
            menuLabels[2]=MatchGameCanvas.messages[3];
            menuLabels[3]=MatchGameCanvas.messages[4];
            menuLabels[4]=MatchGameCanvas.messages[5];
            menuLabels[5]=MatchGameCanvas.messages[6];
            //Calculate the top of the menu based on whether a save exists or not
              if (hasSave)
                    menuTop = (short)((MatchGameCanvas.screenHeight-((menuLabels.length)*(unselectedItemImage.getHeight())+
                                (menuLabels.length-1)*unselectedItemImage.getHeight()/3))/2+4);
              else
                    menuTop = (short)((MatchGameCanvas.screenHeight-((menuLabels.length-1)*(unselectedItemImage.getHeight())+
                                (menuLabels.length-2)*unselectedItemImage.getHeight()/3))/2-
                                (unselectedItemImage.getHeight()+unselectedItemImage.getHeight()/3)+4);
              //draw background image
              g.drawImage(menuBackground,0,0,0);
            //Draw the selected item marker image
            g.drawImage(selectedItemImage, MatchGameCanvas.screenWidth/2-selectedItemImage.getWidth()/2,
                        menuTop+menuIndex*(selectedItemImage.getHeight()+selectedItemImage.getHeight()/3),0);              
            //draw the item markers and the menu labels
            for(itemIndex = firstItemIndex;itemIndex<menuLabels.length;itemIndex++){
                    //Draw the item marker image for all other items except the selected item
                    if(menuIndex!=itemIndex)
                          g.drawImage(unselectedItemImage, MatchGameCanvas.screenWidth/2-selectedItemImage.getWidth()/2,
                                      menuTop+itemIndex*(selectedItemImage.getHeight()+selectedItemImage.getHeight()/3),0);
                    // Labels are drawn for rows firstItemIndex to 5, each lowered to the middle of
                    // its marker by half the marker height minus half the font-1 height. The
                    // selected marker is drawn before the loop and skipped inside it, so no
                    // unselected marker covers the highlighted row.
                    BitmapFont.drawInWidth(
                            (byte)1,
                            g,
                            menuLabels[itemIndex],
                            0,
                            MatchGameCanvas.screenWidth,
                            menuTop+selectedItemImage.getHeight()/2-
                            BitmapFont.height((byte)1)/2+                                                                                                    
                    itemIndex*(selectedItemImage.getHeight()+selectedItemImage.getHeight()/3));
                  }
      }
      
      /**
       * Draws a w by h region copied from the image's top-left corner, with no transform, at dx,
       * dy using anchor 0. Exceptions from drawRegion, such as a region larger than the image, are
       * logged so the rest of paint still runs.
       */
      private static void drawImageRegion(Graphics g,Image image,int sx,int sy,int w,int h,int dx,int dy){
            try{
                  g.drawRegion(
                              image,
                              0,
                              0,
                              w,
                              h,
                              Sprite.TRANS_NONE,
                              dx,
                              dy,
                              0);                              
            }
            catch(Exception e){
                  ErrorLogger.log("clipImage : "+e.toString());
            }                        
      }      

      //draw the splash screens
      private static void drawSplashScreen(Graphics g){
            // Each splash draws its image and checks menuTimer on every paint; once the elapsed
            // value exceeds 2000, it moves on through setState, which also swaps in the next
            // splash image.
            try{
                  switch(state){
                        //first splash screen
                        case 0:
                              //draw the splash image
                              g.drawImage(splashImage,0,0,0);
                              //Switch to the logo splash after 2 seconds
                              if(Timers.elapsed("menuTimer",true)>2000){
                                    //Change the state of the splash screens
                                    setState((byte)1);
                                    //Remove the menuTimer
                                    Timers.remove("menuTimer");
                              }
                              break;
                        // Logo splash on a white background, centred; a 100-pixel-wide logo on a
                        // 240-pixel screen, for example, starts at x = 120 - 50 = 70.
                        case 1:
                              //Clean screen
                              g.setColor(0x00ffffff);
                              g.fillRect(0, 0, MatchGameCanvas.screenWidth, MatchGameCanvas.screenHeight);
                              //Draw the splash image
                              g.drawImage(splashImage,MatchGameCanvas.screenWidth/2-splashImage.getWidth()/2,
                                          MatchGameCanvas.screenHeight/2-splashImage.getHeight()/2,0);
                              //switch to the next splash after 2 seconds
                              if(Timers.elapsed("menuTimer",true)>2000){
                                    //Change the state of the splash screens
                                    setState((byte)2);
                                    //Remove the menuTimer
                                    Timers.remove("menuTimer");
                              }      
                              break;
                        // Last splash, centred on a black background; when its time is up, it
                        // moves to startup prompt 3.
                        case 2:
                              //Clean screen
                              g.setColor(0x00000000);
                              g.fillRect(0, 0, MatchGameCanvas.screenWidth, MatchGameCanvas.screenHeight);
                              //draw the splash image
                              g.drawImage(splashImage,MatchGameCanvas.screenWidth/2-splashImage.getWidth()/2,
                                          MatchGameCanvas.screenHeight/2-splashImage.getHeight()/2,0);                            
                              //Switch to the startup prompt after 2 seconds
                              if(Timers.elapsed("menuTimer",true)>2000){
                                    //Change the state
                                    setState((byte)3);
                              }
                              break;                            
                  }                              
            }
            catch(Exception e){
                                                      // Any failure while drawing a splash, such as a null
                                                      // splashImage reaching drawImage, is logged, so
                                                      // paint returns normally.
                                                      ErrorLogger.log("drawSplashScreen "+e.toString());
            }                        
      }
}
