/*
 * Checks the ending rules of NoOpTask. A parent ends only after its children have ended and every
 * preventer has been released. Once a status has ended, later shutdown calls are refused.
 */
package app.net;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ShutdownRulesTest {
    @Test
    public void completionWaitsForChildrenAndPreventers() {
        NoOpTask parent = new NoOpTask();
        NoOpTask child = new NoOpTask();
        List<String> events = new ArrayList<>();
        assertTrue(parent.attachChild(child));
        child.enqueue(() -> events.add("child done"));
        parent.enqueue(() -> events.add("parent done"));
        assertTrue(parent.preventShutdown("hold"));

        // The shutdown is accepted, but only the child ends now; the parent's callback waits on
        // the hold.
        assertTrue(parent.shutdownWithCode(40003));
        assertEquals(List.of("child done"), events);
        // The child ends with 40004, not with the parent's 40003.
        assertEquals(40004, child.getCode());
        parent.allowShutdown("hold");
        assertEquals(List.of("child done", "parent done"), events);

        // A child that comes after the end is stopped at once.
        NoOpTask late = new NoOpTask();
        assertFalse(parent.attachChild(late));
        assertTrue(late.isDone());
    }

    @Test
    public void statusEndsOnceAndOnlyWithAnEndingCode() {
        NoOpTask running = new NoOpTask();
        NoOpTask follower = new NoOpTask();
        assertTrue(running.isActive());
        // Taking over from an object still running ends with an internal error.
        assertTrue(follower.takeOverStatus(running, "copy"));
        assertEquals(40025, follower.getCode());

        // The call is accepted, yet the code reads 40025 rather than 10000, and the later call
        // with 40001 is refused.
        assertTrue(running.shutdownWithCode(10000));
        assertEquals(40025, running.getCode());
        assertFalse(running.shutdownWithCode(40001));
        assertFalse(running.isOk());
    }
}
