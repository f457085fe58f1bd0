package app.buffer;

import java.io.File;

/**
 * CURRENT_DIR is a relative path, so it resolves against the process working directory.
 */
public final class FileConstants {

    /** Path to the current directory ('.'). */
    public static final File CURRENT_DIR = new File(".");
}
