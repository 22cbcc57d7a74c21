/*
 * log prints a message to standard output. selectLanguage reads the resource /messages<index>.txt
 * as UTF-8 and stores one line in each entry of MatchGameCanvas.messages, in order.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ErrorLogger {

    public static void log(String message) {
        System.out.println(message);
    }

    // loads the messages of a language, one a line, into MatchGameCanvas.messages
    public static void selectLanguage(int index) {
        try {
            InputStream stream = ErrorLogger.class.getResourceAsStream("/messages" + index + ".txt");
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c, i = 0;
            // Reading stops once the array is full, so extra lines are ignored.
            while ((c = reader.read()) != -1 && i < MatchGameCanvas.messages.length) {
                if (c == '\n') {
                    MatchGameCanvas.messages[i++] = line.toString();
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            // This keeps a last line that has no newline after it; entries past the file's line
            // count keep their old values.
            if (i < MatchGameCanvas.messages.length) {
                MatchGameCanvas.messages[i] = line.toString();
            }
            reader.close();
        } catch (Exception e) {
            log("selectLanguage " + e.toString());
        }
    }
}
