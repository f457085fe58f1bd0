/*
 * Case-sensitive filename filter that accepts names ending with a given suffix; CrashReporter uses
 * it to count existing .txt reports.
 */
package com.eldelin.fuugo.utils;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilenameFilter implements FilenameFilter {
    final String suffix;

    SuffixFilenameFilter(String suffix) {
        super();
        this.suffix = suffix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }
}
