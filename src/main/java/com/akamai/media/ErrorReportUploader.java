/*
 * Uploads a diagnostic report for VideoPlayerViewHardware on a separate thread. run formats a
 * header of device identity, build fields, screen size, average FPS, stream URL, stream info and
 * last HTTP error. It sends that header and the player's log lines as a multipart POST to
 * debugUrl. Nothing is sent when debugUrl is null, and the player is never modified.
 */
package com.akamai.media;

import android.os.Build;

import com.akamai.utils.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ErrorReportUploader
extends Thread {

    ErrorReportUploader(final VideoPlayerViewHardware player) {
        this.player = player;
    }

    @Override
    public final void run() {
        final String androidId = Utils.getAndroidId(player.context);
        // The header is built before the debugUrl check, so the player's getters are called even
        // when no upload follows.
        final String header = String.format("Id: %s\r\nDevice: %s\r\nModel: %s\r\nAndroid Os: %s\r\nCpu Abi: %s\r\nScreen: %dx%d\r\nAvg FPS: %d\r\nUrl: %s\r\nStreams:\r\n%s\r\nError: %d", androidId, Build.DEVICE, Build.MODEL, Build.VERSION.RELEASE, Build.CPU_ABI, player.getWidth(), player.getHeight(), player.getAvgFPS(), player.streamUrl, player.getStreamsInfo(), player.getLastHttpErrorCode());
        if (player.debugUrl != null) {
            try {
                final String boundary = "*****";
                String url = player.debugUrl;
                // Placeholders are replaced everywhere they appear: %DEVICE with the Android id,
                // %TIME with current epoch milliseconds, %ERRORCODE with the last HTTP status as a
                // decimal number.
                url = url.replace("%DEVICE", androidId);
                url = url.replace("%TIME", new StringBuilder().append(System.currentTimeMillis()).toString());
                url = url.replace("%ERRORCODE", new StringBuilder().append(player.getLastHttpErrorCode()).toString());
                final URL connectUrl = new URL(url);
                final HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
                try {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The boundary set here must match the one written into the body below, or the
                // server cannot split the part.
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                final DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                try {
                // The part has no headers of its own, just a blank line, followed by the header
                // text, a log banner, the log lines and the closing boundary. writeBytes drops the
                // high byte of each char.
                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("\r\n");
                dos.writeBytes(header);
                dos.writeBytes("\r\n");
                dos.writeBytes("\n\n\n********* LOG **********\n");
                dos.writeBytes(player.getLogLines());
                dos.writeBytes("--" + boundary + "--" + "\r\n");
                dos.flush();
                // Reading the response is what forces HttpURLConnection to transmit the request
                // and complete the exchange.
                conn.getResponseMessage();
                new StringBuilder().append(conn.getResponseCode());
                } finally {
                    dos.close();
                }
                } finally {
                    conn.disconnect();
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    final VideoPlayerViewHardware player;
}
