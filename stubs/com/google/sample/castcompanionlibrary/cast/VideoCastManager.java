// Stand-in for CastCompanionLibrary (not published to any registry) and the cast device behind it:
// no cast device or receiver is reached. The media route button connects to one stand-in device,
// which plays what it is given and writes each load to the log.
package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import org.json.JSONObject;

import java.util.Vector;

/**
 * Keeps the device's connection, media and player state in its own fields and tells mini
 * controllers and consumers of each change at once, in the caller's thread, whereas the real
 * manager learns of changes later from the device's status messages.
 */
public class VideoCastManager implements MenuItem.OnMenuItemClickListener {
    private final Vector<IVideoCastConsumer> consumers = new Vector<IVideoCastConsumer>();
    private final Vector<MiniController> miniControllers = new Vector<MiniController>();
    private boolean connected = false;
    private MediaInfo media = null;
    private int state = MediaStatus.PLAYER_STATE_IDLE;
    private int loadPosition = 0;
    private long loadedAt = 0;
    private int uiCounter = 0;

    public VideoCastManager(Context context) {
    }

    public boolean isConnected() {
        return connected;
    }

    public void addMiniController(MiniController controller) {
        miniControllers.add(controller);
        controller.setOnMiniControllerChangedListener(this);
        controller.setText(media == null ? null : media.toString());
    }

    public void removeMiniController(MiniController controller) {
        miniControllers.remove(controller);
    }

    /**
     * The menu item becomes the route button: it connects to the device, or disconnects.
     */
    public void addMediaRouterButton(Menu menu, int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(true);
            item.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        connected = !connected;
        Log.i("VideoCastManager", connected ? "connected" : "disconnected");
        if (!connected) {
            setMedia(null, MediaStatus.PLAYER_STATE_IDLE);
        }
        for (IVideoCastConsumer consumer : new Vector<IVideoCastConsumer>(consumers)) {
            if (connected) {
                consumer.onDeviceConnected();
            } else {
                consumer.onDeviceDisconnected();
            }
        }
        return true;
    }

    public void addVideoCastConsumer(IVideoCastConsumer consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(IVideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    /**
     * Only counts here; in the real library the count of visible screens starts and stops device
     * discovery.
     */
    public void incrementUiCounter() {
        uiCounter++;
    }

    public void decrementUiCounter() {
        uiCounter--;
    }

    /**
     * The device keeps nothing of a screen, so there is nothing to clear.
     */
    public void clearContext(Context context) {
    }

    public void loadMedia(MediaInfo info, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        Log.i("VideoCastManager", "loadMedia() - " + info + " at " + position + " ms");
        loadPosition = position;
        loadedAt = SystemClock.elapsedRealtime();
        // The state is set to playing or paused at once; a real device passes through buffering
        // first.
        setMedia(info, autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    /**
     * Where the device is in its media: the position it was loaded at, plus the time it has played.
     */
    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        return state == MediaStatus.PLAYER_STATE_PLAYING ? loadPosition + SystemClock.elapsedRealtime() - loadedAt : loadPosition;
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        return media != null;
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        if (media == null) {
            throw new CastException("Nothing is playing");
        }
        setMedia(media, MediaStatus.PLAYER_STATE_IDLE);
    }

    public int getPlaybackStatus() {
        return state;
    }

    private void checkConnected() throws NoConnectionException {
        if (!connected) {
            throw new NoConnectionException("No cast device is connected");
        }
    }

    private void setMedia(MediaInfo info, int newState) {
        final boolean changed = info != media;
        media = info;
        state = newState;
        for (MiniController controller : miniControllers) {
            controller.setText(media == null ? null : media.toString());
        }
        for (IVideoCastConsumer consumer : new Vector<IVideoCastConsumer>(consumers)) {
            if (changed) {
                consumer.onMediaChanged();
            }
            consumer.onPlaybackStatusChanged();
        }
    }
}
