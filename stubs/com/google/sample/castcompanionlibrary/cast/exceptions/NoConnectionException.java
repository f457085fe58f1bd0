// Stand-in for CastCompanionLibrary (not published to any registry) and the cast device behind it:
// no cast device or receiver is reached.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
    public NoConnectionException(String message) {
        super(message);
    }
}
