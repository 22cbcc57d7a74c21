/*
 * Checks the named timers: an unknown name reads as zero and is started only when asked, and a
 * pause freezes the timers already running while one started during the pause keeps counting.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of the named timers that the splash screens, the round and the pause rest on. */
public class TimersTest {

    @Test
    public void aMissingTimerIsStartedOnlyWhenAsked() {
        assertEquals(0, Timers.elapsed("missing", false));
        Phone.sleep(50);
        assertEquals("still missing", 0, Timers.elapsed("missing", false));
        // Passing true starts the missing timer, yet this first call still reports zero.
        assertEquals(0, Timers.elapsed("missing", true));
        Phone.sleep(50);
        assertTrue("started", Timers.elapsed("missing", false) >= 50);
        // After remove, the name counts as missing again, so a lookup without starting gives zero.
        Timers.remove("missing");
        assertEquals(0, Timers.elapsed("missing", false));
    }

    @Test
    public void aTimerStartedWhilePausedRunsAndThePausedOnesGoOnFromWhereTheyStood() {
        Timers.start("paused");
        Phone.sleep(100);
        Timers.setPaused(true);
        long frozen = Timers.elapsed("paused", false);
        Timers.start("new board");
        Phone.sleep(1000);
        assertEquals("frozen", frozen, Timers.elapsed("paused", false));
        assertTrue("runs", Timers.elapsed("new board", false) >= 1000);
        Timers.setPaused(false);
        Phone.sleep(100);
        long resumed = Timers.elapsed("paused", false);
        // Had the 1000 ms pause counted, resumed would be at least frozen + 1100, so the bound of
        // 900 proves it was skipped.
        assertTrue("goes on from where it stood", resumed >= frozen + 100 && resumed < frozen + 900);
    }
}
