/*
 * Drives an uncaught exception from a component task through the engine's handler under
 * Robolectric. ShadowProcess records the process kill the handler performs, and the test reads
 * what the handler wrote to stderr.
 */
package app.net;

import static org.junit.Assert.*;

import android.os.Process;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FatalErrorTest {
    @Test
    public void aTaskThatThrowsReachesTheErrorHandlerInsteadOfKillingTheWorker() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        // Autoflush is on so each line reaches the buffer before the kill is checked.
        System.setErr(new PrintStream(stderr, true));
        try {
            SyncComponent component = EngineContext.startComponent("failing");
            component.scheduleMT(() -> {
                throw new IllegalStateException("task fails");
            });
            // The handler ends the app's process once the log is flushed.
            long deadline = System.currentTimeMillis() + 10000;
            // Polls for up to 10 s because the handler runs on the component's thread, not on the
            // test's.
            while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < deadline)
                Thread.sleep(20);
        } finally {
            // Restored in finally so that a failure still leaves System.err pointing at the
            // console for later tests.
            System.setErr(err);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String log = stderr.toString();
        assertTrue(log, log.contains("Caught in OctoThread /failing"));
        assertTrue(log, log.contains("In OctoThread default uncaughtException handler"));
    }
}
