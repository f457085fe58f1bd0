/*
 * Runs once as a background thread to send a diagnostic report for a VideoPlayerViewNativeBasic.
 * It formats device and build fields, view size, average FPS, stream URL, stream info and the last
 * HTTP error code into text. If debugUrl is set, it fills that URL's placeholders and POSTs the
 * text, followed by the view's log lines, as a multipart body.
 */
package com.akamai.media;

import android.os.Build;

import com.akamai.utils.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class NativeLogUploader extends Thread {
    final VideoPlayerViewNativeBasic playerView;

    NativeLogUploader(VideoPlayerViewNativeBasic playerview) {
        super();
        this.playerView = playerview;
    }

    public final void run() {
        String id = Utils.getAndroidId(this.playerView.context);

        String report = String.format(
                "Id: %s\r\nDevice: %s\r\nModel: %s\r\nAndroid Os: %s\r\nCpu Abi: %s\r\nScreen: %dx%d\r\nAvg FPS: %d\r\nUrl: %s\r\nStreams:\r\n%s\r\nError: %d",
                id, Build.DEVICE, Build.MODEL, Build.VERSION.RELEASE, Build.CPU_ABI,
                Integer.valueOf(this.playerView.getWidth()), Integer.valueOf(this.playerView.getHeight()),
                Long.valueOf(this.playerView.getAvgFPS()), this.playerView.streamUrl, this.playerView.getStreamsInfo(),
                Integer.valueOf(this.playerView.getLastHttpErrorCode()));
        if (this.playerView.debugUrl != null) {
            try {
                // %DEVICE becomes the Android id, %TIME the current epoch milliseconds and
                // %ERRORCODE the last HTTP error code. For example, a template ending e=%ERRORCODE
                // with error 404 ends e=404.
                String reportUrl = this.playerView.debugUrl.replace("%DEVICE", id).replace("%TIME",
                        new StringBuilder(
                                String.valueOf(System.currentTimeMillis())).toString()).replace("%ERRORCODE",
                        new StringBuilder(String.valueOf(this.playerView
                                .getLastHttpErrorCode())).toString());
                HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl).openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The boundary is the five-asterisk string, which is written again as the body's
                // first and last markers.
                conn.setRequestProperty("Content-Type", new StringBuilder(
                        "multipart/form-data;boundary=").append("*****")
                        .toString());

                try {
                DataOutputStream outputstream = new DataOutputStream(
                        conn.getOutputStream());
                try {
                // The body runs: opening boundary, blank line, report, line break, a log banner
                // with the log lines, then the closing boundary with trailing dashes.
                outputstream.writeBytes(new StringBuilder("--").append("*****")
                        .append("\r\n").toString());
                outputstream.writeBytes("\r\n");
                outputstream.writeBytes(report);
                outputstream.writeBytes("\r\n");

                outputstream.writeBytes("\n\n\n********* LOG **********\n");
                outputstream.writeBytes(this.playerView.getLogLines());

                outputstream.writeBytes(new StringBuilder("--").append("*****")
                        .append("--").append("\r\n").toString());

                outputstream.flush();
                // Reading the response makes HttpURLConnection send the request and wait for the
                // server.
                conn.getResponseMessage();
                new StringBuilder(String.valueOf(conn.getResponseCode()))
                        .toString();
                } finally {
                    // The stream is closed before the connection is released, even when a write
                    // throws.
                    outputstream.close();
                }
                } finally {
                    conn.disconnect();
                }
            } catch (MalformedURLException exception) {
                // A bad URL or any I/O failure, including request setup, is printed and ends the
                // thread without a retry.
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }
}
