/*
 * Writes a string to a file in the app's private files directory on an AsyncTask worker thread,
 * taking the context, content and file name from a FileWriteRequest. Existing content is replaced
 * because the FileWriter is opened without append. FileUtils.readFileContents reads from the same
 * directory.
 */
package com.eldelin.fuugo.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileWriteTask extends AsyncTask {

    public FileWriteTask() {
        super();
    }

    // The byte parameter is not used; it only gives this public constructor its own signature.
    public FileWriteTask(byte ignored) {
        this();
    }

    @Override

    protected final Object doInBackground(Object[] params) {
        // Only the first execute argument is used, and it must be a FileWriteRequest. Executing
        // with no arguments fails with an index error.
        return writeToFile((FileWriteRequest) params[0]);
    }

    /**
     * Always returns null as the task result. An I/O error is printed rather than thrown, and the
     * writer is closed whenever it was opened.
     */
    private static Void writeToFile(FileWriteRequest... fileWriteRequests) {
        FileWriteRequest fileWriteRequest = fileWriteRequests[0];
        Context context = fileWriteRequest.context;
        String content = fileWriteRequest.content;
        String fileName = fileWriteRequest.fileName;

        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(context.getFilesDir(), fileName));
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
