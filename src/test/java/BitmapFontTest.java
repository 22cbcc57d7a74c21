import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The rule that the text rests on: a long text is broken at spaces into lines that each fit the width. */
public class BitmapFontTest {

    /**
     * The text is long enough to need several lines at 100 px.
     */
    private static final String TEXT = "Find the pairs! The board is shown open for two seconds, then hidden.";

    @Test
    public void wrappedAndBoxedLinesFitTheWidth() {
        // The fonts are loaded by the MIDlet's own start.
        Phone.start(false); // loads the fonts
        byte font = 0;
        int lineHeight = BitmapFont.height(font);

        // drawWrapped: from x = 10, no wider than 100, from the top down
        int[] rows = textBounds(image(g -> BitmapFont.drawWrapped(g, font, TEXT, 10, 0, 100)));
        assertTrue("drawn from x", rows[0] >= 10);
        assertTrue("no wider than the width", rows[1] < 110);
        // A bottom row past two line heights means at least three lines.
        assertTrue("on several lines", rows[3] > 2 * lineHeight);

        // drawTextBox: the lines centred in the width of the box at x = 20, and together in its height
        rows = textBounds(image(g -> BitmapFont.drawTextBox(g, font, TEXT, 20, 0, 100, 200)));
        assertTrue(rows[0] >= 20);
        assertTrue(rows[1] < 120);
        // The top margin and the bottom margin (199 is the last row) differ by at most one line.
        assertTrue("centred in the height", Math.abs(rows[2] - (199 - rows[3])) <= lineHeight);

        // a single line that fits stays one line
        rows = textBounds(image(g -> BitmapFont.drawWrapped(g, font, "Time", 0, 0, 100)));
        // The word fits in its own width from x = 0, on a single line.
        assertTrue(rows[1] < BitmapFont.stringWidth(font, "Time"));
        assertTrue(rows[3] < lineHeight);
    }

    interface Drawing {
        void draw(Graphics g);
    }

    private static Image image(Drawing drawing) {
        Image image = Image.createImage(240, 200);
        Graphics g = image.getGraphics();
        // The default colour is black, so every pixel that is not black is text.
        g.fillRect(0, 0, 240, 200);
        drawing.draw(g);
        return image;
    }

    /** The leftmost and rightmost column and the top and bottom row that hold a text pixel. */
    private static int[] textBounds(Image image) {
        int[] rgb = new int[240 * 200];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 200);
        // The starting values lie outside the image, so the first text pixel replaces them. With
        // no text the bounds stay {240, -1, 200, -1}.
        int[] bounds = {240, -1, 200, -1};
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is masked off; only the colour counts.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                bounds[0] = Math.min(bounds[0], i % 240);
                bounds[1] = Math.max(bounds[1], i % 240);
                bounds[2] = Math.min(bounds[2], i / 240);
                bounds[3] = Math.max(bounds[3], i / 240);
            }
        }
        return bounds;
    }
}
