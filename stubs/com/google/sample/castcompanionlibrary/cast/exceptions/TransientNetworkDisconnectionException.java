// Stand-in for CastCompanionLibrary (not published to any registry) and the cast device behind it:
// no cast device or receiver is reached.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
    public TransientNetworkDisconnectionException(String message) {
        super(message);
    }
}
