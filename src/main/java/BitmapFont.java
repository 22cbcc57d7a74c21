/*
 * Loads up to three bitmap fonts into static arrays indexed by id and draws text with them. load
 * reads the characters and one width byte per glyph, turns the widths into running x positions in
 * the glyph strip, then loads the strip image. Each draw looks up a character's glyph, copies the
 * strip region between its two x positions, and moves right by that width. lines breaks text at
 * spaces, and drawWrapped and drawTextBox draw those lines one image height apart. load must have
 * run for an id before any other call uses it.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Bitmap fonts: a .png strip of glyphs and a .bin that holds the characters (writeUTF) and a width byte each.
public final class BitmapFont {

    /**
     * One slot per font id, so ids run from 0 to 2.
     */
    private static String[] characters = new String[3];
    private static int[][] offsets = new int[3][];
    private static Image[] images = new Image[3];

    public static void load(String binPath, String pngPath, byte id) {
        try {
            DataInputStream in = new DataInputStream(BitmapFont.class.getResourceAsStream(binPath));
            characters[id] = in.readUTF();
            // One more entry than there are characters, so glyph i spans offsets[i] to offsets[i +
            // 1] and offsets[0] stays 0; widths 5 and 3 give 0, 5, 8.
            offsets[id] = new int[characters[id].length() + 1];
            for (int i = 0; i < characters[id].length(); i++) {
                offsets[id][i + 1] = offsets[id][i] + in.readUnsignedByte();
            }
            in.close();
            images[id] = Image.createImage(pngPath);
        } catch (Exception e) {
            // Failures are logged, not thrown, so the caller goes on without this font.
            ErrorLogger.log("BitmapFont.load " + binPath + " " + e.toString());
        }
    }

    public static int height(byte id) {
        return images[id].getHeight();
    }

    // the glyph of a character, '?' for one the font lacks
    private static int glyph(byte id, char c) {
        int index = characters[id].indexOf(c);
        return index < 0 ? characters[id].indexOf('?') : index;
    }

    public static int stringWidth(byte id, String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int index = glyph(id, text.charAt(i));
            // A glyph's width is the gap between its start and the next glyph's start.
            width += offsets[id][index + 1] - offsets[id][index];
        }
        return width;
    }

    // one line, its top left at x, y
    public static void drawString(byte id, Graphics g, String text, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            int index = glyph(id, text.charAt(i));
            int width = offsets[id][index + 1] - offsets[id][index];
            // The region is the full image height, so every glyph shares one top row.
            g.drawRegion(images[id], offsets[id][index], 0, width, height(id), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += width;
        }
    }

    // one line centred between x and x + width
    public static void drawInWidth(byte id, Graphics g, String text, int x, int width, int y) {
        // Width 100 and text 60 wide start the text at x + 20; text wider than width starts left
        // of x.
        drawString(id, g, text, x + (width - stringWidth(id, text)) / 2, y);
    }

    // the text broken at spaces into lines no wider than width
    private static Vector lines(byte id, String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // The test is <= so that the last word, after the final space, is still read; for empty
        // text the loop runs once and yields one empty line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A line that is still empty takes the next word even when that word alone is too
            // wide, so a long word gets its own line and is never split.
            if (line.length() > 0 && stringWidth(id, joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            // For "ab cd" where only "ab" fits, "ab" is stored when "cd" overflows, start goes to
            // 6, the loop ends, and "cd" is added after it.
            start = end + 1;
        }
        lines.addElement(line);
        return lines;
    }

    public static void drawWrapped(Graphics g, byte id, String text, int x, int y, int width) {
        Vector lines = lines(id, text, width);
        for (int i = 0; i < lines.size(); i++) {
            drawString(id, g, (String) lines.elementAt(i), x, y + i * height(id));
        }
    }

    // each line centred in the box's width, the lines together centred in its height
    public static void drawTextBox(Graphics g, byte id, String text, int x, int y, int width, int height) {
        Vector lines = lines(id, text, width);
        // 3 lines of height 20 in a box 200 high start at y + 70; more lines than fit start above
        // y.
        int top = y + (height - lines.size() * height(id)) / 2;
        for (int i = 0; i < lines.size(); i++) {
            drawInWidth(id, g, (String) lines.elementAt(i), x, width, top + i * height(id));
        }
    }

    public static void drawCentered(byte id, Graphics g, String text, int width, int height) {
        // The box is at the origin, so the text is centred in the area from 0, 0 to width, height.
        drawTextBox(g, id, text, 0, 0, width, height);
    }
}
