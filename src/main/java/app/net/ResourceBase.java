/*
 * A base type holding the last TransportError. The static active flag starts true, and timestamp
 * clears it for every subclass at once.
 */
package app.net;

public abstract class ResourceBase {


    private static boolean active = true;

    public TransportError lastError;

    @Override
    protected final void finalize() {
    }

    public static void timestamp() {
        active = false;
    }

}
