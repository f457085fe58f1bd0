/*
 * Opens a TCP connection to the given host on port 8080 and sends one handle element carrying the
 * session, org and window ids. If the server answers with at least one character, it writes
 * fifteen NUL characters and waits for one more character before closing. The constructor sets
 * every field, and only run reads them. Any connect, write or read failure, including a read
 * timeout, ends the task without reporting anything, and the socket is still closed.
 */
package com.dalsalio.TrustDefenderMobile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Task to complete server handle phase of profiling.
 * Must be run on background thread.
 */
class HandshakeTask implements Runnable
{
    private static final String logTag = HandshakeTask.class.getName();
    private String host = null;
    private String orgId = null;
    private String sessionId = null;
    private String winId = null;
    /**
     * The constructor always overwrites this value, so every run uses the timeout the caller
     * passes in.
     */
    private int timeoutMs = 10000; // handshake timeout of 10 seconds

    public HandshakeTask(String host, String orgId, String sessionId, String winId, int timeoutMs)
    {
        this.host = host;
        this.orgId = orgId;
        this.sessionId = sessionId;
        this.winId = winId;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run()
    {
        //Socket setup
        Socket socket = null;

        try
        {
            socket = new Socket(this.host, 8080);
            // SO_TIMEOUT limits only each blocking read. The connect in the line above has already
            // finished without it. A read that waits longer throws SocketTimeoutException, which
            // is an IOException and is caught below.
            socket.setSoTimeout(this.timeoutMs);

            OutputStream outputStream = socket.getOutputStream();

            BufferedWriter outputWriter = new BufferedWriter(new PrintWriter(outputStream));
            BufferedReader rawBufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            //Handshake initiation
            String sigmsg = "<handle sig=FF44EE55 session_id=" + sessionId + " org_id=" + orgId + " w=" + winId + " />";

            outputWriter.write(sigmsg);
            // Without this flush the message would stay in the BufferedWriter, the server would
            // never reply, and the read below would wait until the timeout.
            outputWriter.flush();

            //Handshake receipt and clearance
            int c = rawBufferedReader.read();

            // A value of -1 means the server closed the stream without sending anything, so no
            // further bytes are sent.
            if (c != -1)
            {
                char[] xmltext = { 0 }; //Single NUL char, written 15 times
                for (int i = 0; i < 15; i++)
                {
                    outputWriter.write(xmltext);
                }
                outputWriter.flush();
                // The result is discarded. This read only blocks until one character arrives, the
                // stream closes or the timeout expires.
                rawBufferedReader.read(); //Read the server's reply
            }
        }
        catch (UnknownHostException e)
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
            // The socket is null when the Socket constructor threw, for example for an unknown
            // host or a refused connection. Closing the socket also closes both of its streams.
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
}
