/*
 * Copies the reward picture at MatchGameCanvas.winnerImagePath into a file with the same name. The
 * file goes into the photo folder, or into the first file system root if there is none. On success
 * run puts the saved url into the canvas alert text and sets canvas state 3. On any exception it
 * shows an alert with messages[20] and the exception text instead.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

// Saves the reward picture that the player uncovered into the phone's file system (JSR-75).
public final class ImageSaver implements Runnable {

    private MatchGameCanvas canvas;

    public ImageSaver(MatchGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            // the phone's photo folder, else its first root
            String folder = System.getProperty("fileconn.dir.photos");
            if (folder == null) {
                folder = "file:///" + FileSystemRegistry.listRoots().nextElement();
            }
            String path = MatchGameCanvas.winnerImagePath;
            // Only the part after the last '/' is kept, so "/rewards/x.png" is written as "x.png".
            String url = folder + path.substring(path.lastIndexOf('/') + 1);

            FileConnection file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (file.exists()) {
                // An existing file is emptied first, so a shorter picture leaves none of the old
                // bytes behind.
                file.truncate(0);
            } else {
                file.create();
            }
            OutputStream out = file.openOutputStream();
            InputStream in = getClass().getResourceAsStream(path);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            file.close();

            canvas.alertText = MatchGameCanvas.messages[14] + " " + url;
            // The alert text is set before the state change, so the text is ready when the new
            // state shows it.
            canvas.setState((byte) 3);
        } catch (Exception e) {
            ErrorLogger.log("ImageSaver " + e.toString());
            canvas.showAlert(MatchGameCanvas.messages[20], e.toString());
        }
    }
}
