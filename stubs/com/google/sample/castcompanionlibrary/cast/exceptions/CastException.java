// Stand-in for CastCompanionLibrary (not published to any registry) and the cast device behind it:
// no cast device or receiver is reached.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class CastException extends Exception {
    public CastException(String message) {
        super(message);
    }
}
