import java.util.Enumeration;
import java.util.Hashtable;

// Named timers: each holds {start time, milliseconds run when paused, paused flag}.
public final class Timers {

    private static Hashtable timers = new Hashtable();

    // the timer counts from zero now
    public static void start(String name) {
        // Starting an existing name resets it, even a paused one.
        timers.put(name, new long[] {System.currentTimeMillis(), 0, 0});
    }

    // milliseconds the timer has run; a missing timer answers 0 and is started when autoStart
    public static long elapsed(String name, boolean autoStart) {
        long[] timer = (long[]) timers.get(name);
        if (timer == null) {
            if (autoStart) {
                start(name);
            }
            return 0;
        }
        // A paused timer answers its frozen value; a running one answers the time since its start.
        return timer[2] == 1 ? timer[1] : System.currentTimeMillis() - timer[0];
    }

    public static void remove(String name) {
        timers.remove(name);
    }

    // freezes every timer, or lets them go on from where they stood
    public static void setPaused(boolean paused) {
        long now = System.currentTimeMillis();
        for (Enumeration e = timers.elements(); e.hasMoreElements();) {
            long[] timer = (long[]) e.nextElement();
            // Only running timers are frozen, so a second pause keeps the first value.
            if (paused && timer[2] == 0) {
                timer[1] = now - timer[0];
                timer[2] = 1;
            } else if (!paused && timer[2] == 1) {
                // Moving the start back by the frozen time continues from it. Frozen at 5000 and
                // resumed at now = 20000, the start becomes 15000.
                timer[0] = now - timer[1];
                timer[2] = 0;
            }
        }
    }
}
