/*
 * AsyncTask that downloads and parses the master playlist off the main thread, then reports the
 * variant list to the client as message 4.
 */
package com.akamai.media.hls;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

final class PlaylistLoader extends AsyncTask<String, Void, VariantItem[]> {
    final AkamaiHLSService service;
    private AkamaiHLSService listener;

    public PlaylistLoader(AkamaiHLSService service, AkamaiHLSService listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    protected final VariantItem[] doInBackground(String... params) {
        // params[0] is the server url that message 3 passes to execute.
        return listener.playlistManager.loadVariants(params[0]);
    }

    @Override
    protected final void onPostExecute(VariantItem[] result) {
        Message msg;
        // Uses listener rather than the service field; ServiceHandler passes the same service for
        // both.
        AkamaiHLSService service = listener;

        msg = Message.obtain(null, 4);

        if(result != null) {
            msg.arg1 = 0;
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("Bandwidths", result);
            msg.setData(bundle);
            // Message 5 refuses to start playback unless the state is IS_MAIN_PLAY_LIST_OBTAINED.
            service.state = ServiceState.IS_MAIN_PLAY_LIST_OBTAINED;
        } else {
            msg.arg1 = 1;
            // On failure arg1 is 1 and arg2 carries the error code that loadVariants stored
            // through setLastErrorCode.
            msg.arg2 = service.lastErrorCode;
        }

        if (service.clientMessenger != null) {
            try {
                service.clientMessenger.send(msg);
            } catch (RemoteException e) {
                // An undeliverable result resets the state to stopped.
                service.state = ServiceState.IS_STOPPED;
            }
        }

        super.onPostExecute(result);
    }
}
