package app.buffer;

import java.io.File;

/**
 * Names a source file for locations.
 */
public final class FileRef {
    public FileRef(String path, byte unused) {
        this.label = path;
        this.file = new File(path);
    }

    public final String label;
    public final File file;
}
