/*
 * Links a VideoPlayerViewHardware to a bound service. Connecting stores a Messenger for the
 * binder, marks the view bound and sends it message 1; disconnecting clears both.
 */
package com.akamai.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerServiceConnection implements ServiceConnection {
    final VideoPlayerViewHardware view;

    MessengerServiceConnection(VideoPlayerViewHardware videoplayerviewhardware) {
        this.view = videoplayerviewhardware;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        this.view.serviceMessenger = new Messenger(ibinder);
        // This is set after serviceMessenger, so HardwareWaitRunnable, which polls this flag,
        // finds the messenger already stored.
        this.view.serviceBound = true;
        this.view.sendMessage(1, 0);
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        this.view.serviceMessenger = null;
        this.view.serviceBound = false;
    }
}
