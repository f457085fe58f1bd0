// Stand-in for CastCompanionLibrary (not published to any registry) and the cast device behind it:
// no cast device or receiver is reached.
package com.google.sample.castcompanionlibrary.cast.callbacks;

/**
 * Told what happens on the cast device.
 */
public interface IVideoCastConsumer {
    void onDeviceConnected();

    void onDeviceDisconnected();

    void onPlaybackStatusChanged();

    void onMediaChanged();
}
