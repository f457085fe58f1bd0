package com.eldelin.fuugo.utils;

import android.content.Context;

/**
 * Content and file name that FileWriteTask writes under the app files directory.
 */
public final class FileWriteRequest {
    final Context context;
    final String content;
    final String fileName;

    // The byte parameter is not used; it only gives this public constructor its own signature.
    public FileWriteRequest(Context context, String content, String fileName, byte ignored) {
        this(context, content, fileName);
    }

    public FileWriteRequest(Context context, String content, String fileName) {
        this.context = context;
        this.content = content;
        this.fileName = fileName;
    }
}
