/*
 * Locally initiated session created by SeldeLixManager.createSession. Local messages pass through
 * handle, which makes open come first and only once, stamps type and id, and sends them. Peer
 * messages pass through handleMessage, which expects exactly one isopen before other commands and
 * forwards them to the listener. Sending open holds off shutdown until a close from the peer or a
 * flush releases it; on completion ConnectCloser tells the peer, and a queued SessionUnregister
 * removes the id.
 */
package app.seldelix;

import app.net.Assert;
import app.net.Log;
import app.buffer.ParseException2;
import app.text.xml.XmlElement;
import app.streamerror.Problem;
import app.streamerror.ErrorFactory;

public final class XmlConnectSession extends AbstractSeldeLix implements ManagedSession {
    private boolean opened;
    private boolean closed;
    private boolean openReceived;
    private SeldeLixManager manager;
    private String sessionId;
    private String type;

    public XmlConnectSession(SeldeLixManager manager, String type, String sessionId) {
        super(manager.component);
        this.opened = false;
        this.closed = false;
        this.openReceived = false;
        this.manager = manager;
        this.sessionId = sessionId;
        this.type = type;
        this.addChildCompletion(new ConnectCloser(this, sessionId, manager));
        this.enqueue(new SessionUnregister(this, manager, sessionId));
    }

    @Override
    public final void handle(XmlElement message) throws ParseException2 {
        boolean isOpen = false;
        String cmd = message.getAttribute("cmd", null);
        if("close".equals(cmd)) {
            throw new ParseException2(message, "User should not send close messages");
        }

        if("open".equals(cmd)) {
            isOpen = true;
        }

        // Commands starting with "status" and elements without cmd skip the ordering check.
        // Otherwise isOpen must differ from opened: a first "open" gives true vs false and passes,
        // a first "data" gives false vs false and fails, and a second "open" gives true vs true
        // and fails.
        if(cmd != null && !cmd.startsWith("status") && isOpen == this.opened) {
            throw new ParseException2(message, "An open message must be sent as the first message only; we were about to send an unexpected " + cmd + " message to peer");
        }

        if(isOpen) {
            message.setAttribute("type", this.type);
            this.opened = true;
            Assert.assertTrue(this.preventShutdown(this), "examplecast.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
        }

        message.setAttribute("id", "" + this.sessionId);
        this.manager.send(message);
    }

    @Override
    public final void flush() {
        if(!this.isDone()) {
            Assert.assertTrue(false, "examplecast.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
        }

        // allowShutdown(this) happens only if opened, matching the preventShutdown(this) done on
        // open. closed keeps it from running twice here or in handleMessage.
        if(this.opened && !this.closed) {
            this.closed = true;
            this.allowShutdown(this);
        }

    }

    @Override
    public final void handleMessage(XmlElement message) {
        if(this.closed) {
            Log.logMessage("We received a packet from remote after a close", 10, "xmlcon");
        } else {
            String cmd = message.getAttribute("cmd", null);
            if("close".equals(cmd)) {
                this.closed = true;
                // A shutdown already under way is not restarted, but closed and the shutdown hold
                // are still settled.
                if(!this.isDone()) {
                    this.shutdown(Problem.parse(message, true));
                }

                if(this.opened) {
                    this.allowShutdown(this);
                }
            } else {
                if(cmd != null && !cmd.startsWith("status")) {
                    // The same check for the peer side: a first "isopen" passes and sets
                    // openReceived, after which other commands pass. Any other first command, or a
                    // second isopen, shuts the session down.
                    if("isopen".equals(cmd) == this.openReceived) {
                        this.shutdown(ErrorFactory.localProtocolError("We expect to receive an isopen message exacly once; we received unexpected message " + cmd + " from peer"));
                        return;
                    }

                    this.openReceived = true;
                }

                this.forward(message);
            }

        }
    }

    @Override
    public final String toString() {
        return this.sessionId;
    }

    static boolean isOpened(XmlConnectSession session) {
        return session.opened;
    }
}
