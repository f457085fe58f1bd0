package app.net;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class LogTest {
    @Test
    public void logLinesComeOutThroughTheConsoleFormatter() {
        // The platform probe that writes stack traces logs its choice once, when first used.
        StackTraces.stackTrace(new Throwable());
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        System.setOut(new PrintStream(stdout, true));
        System.setErr(new PrintStream(stderr, true));
        try {
            Log.logMessage("first line\nsecond line", 15, "tag");
            Log.log(new IllegalStateException("broken"), "While testing", 5, "tag");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Each line carries the column of context and tag; errors go to stderr with their stacks.
        assertTrue(stdout.toString(), stdout.toString().contains("[defbr     tag  ]  first line\n[defbr     tag  ]  second line\n"));
        String error = stderr.toString();
        assertTrue(error, error.contains("[defbr     tag  ]  While testing\n[defbr     tag  ]  java.lang.IllegalStateException: broken\n"));
        assertTrue(error, error.contains("[defbr     tag  ]  Auto-stacktrace:\n"));
        assertFalse(stdout.toString().contains("broken"));
    }
}
