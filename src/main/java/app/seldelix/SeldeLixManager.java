/*
 * Multiplexes many XML sessions over one message stream, keyed by each element's id attribute.
 * Incoming elements enter onMessage and go either to a registered session or, for an open with an
 * unknown id, to a new peer-initiated ConnectSession. createSession makes locally initiated
 * XmlConnectSessions. All outgoing elements, already stamped with their id, leave through send to
 * the public listener, which must be set before any session sends.
 */
package app.seldelix;

import app.net.Assert;
import app.net.SyncComponent;
import app.net.Handler2;
import app.net.Log;
import app.buffer.LongCounter;
import app.buffer.ValueParser;
import app.text.xml.XmlElement;
import app.util.collect.ObjectHashMap;
import app.streamerror.Problem;
import app.streamerror.ErrorFactory;

public final class SeldeLixManager extends Handler2 implements Collection, Sequence, SessionFactory {
    /**
     * Static, so one counter is shared by every manager in the process.
     */
    private static final LongCounter idGenerator = new LongCounter();
    public SessionFactory sessionFactory;
    public Sequence listener;
    private final ObjectHashMap sessions;
    private final String prefix;

    public SeldeLixManager(SyncComponent context) {
        super(context);
        this.sessions = new ObjectHashMap();
        this.prefix = "s";
    }

    @Override
    public final void onMessage(XmlElement message) {
        String id = ValueParser.getString(message, "id");
        if(id == null) {
            this.shutdown(ErrorFactory.localProtocolError("no id attribute"));
        } else {
            ManagedSession session = (ManagedSession)this.sessions.get(id);
            if(session != null) {
                session.handleMessage(message);
            } else if("open".equals(message.getAttribute("cmd", null))) {
                String typeName = message.getAttribute("type", null);
                // An open needs both a type and a factory; otherwise the peer gets an immediate
                // close with an unknownType problem, and typeName may be null there.
                if(typeName != null && this.sessionFactory != null) {
                    ObjectHashMap params = new ObjectHashMap();
                    params.put(SessionFactory.FLAG, message);
                    SeldeLix newSession = this.sessionFactory.createSession(typeName);
                    this.register(new ConnectSession(this, id, newSession, message), id);
                } else {
                    XmlElement errorMessage = new XmlElement("e").setAttribute("id", id).setAttribute("cmd", "close");
                    Problem.writeTo(errorMessage, ErrorFactory.unknownType(typeName));
                    this.send(errorMessage);
                }
            } else {
                // Elements whose id is neither registered nor opening are dropped, such as late
                // messages for a session that was already unregistered.
                Log.logMessage("Recieved xml for unknown session " + id + "; ignores it.", 10, "xmlcon");
            }

        }
    }

    static ObjectHashMap getSessions(SeldeLixManager manager) {
        return manager.sessions;
    }

    public final void send(XmlElement element) {
        this.listener.onMessage(element);
    }

    private void register(ManagedSession session, String sessionName) {
        this.attachChild(session);
        this.sessions.put(sessionName, session);
    }

    final void unregister(String sessionId) {
        Log.logMessage(this.prefix + " unregisters session " + sessionId, 15, "xmlcon");
        this.sessions.remove(sessionId);
    }

    @Override
    public final SeldeLix createSession(String sessionType) {
        // With prefix "s" and a counter value of 7, the id is "s7".
        String sessionId = this.prefix + idGenerator.next();
        XmlConnectSession sess = new XmlConnectSession(this, sessionType, sessionId);
        this.register(sess, sessionId);
        return sess;
    }

    public final void connect() {
        if(!this.isDone()) {
            // connect requires the manager to be done already; otherwise the assertion is
            // triggered.
            Assert.assertTrue(false, "examplecast.client.xml.exchange.SeldeLixFactoryExchangeFromXmlExchange.java(SeldeLixFactoryExchangeFromXmlExchange.java:78)");
        }

        // The flush runs later through the component's scheduler, not inside this call.
        this.component.scheduleLogged(new SessionFlusher(this));
    }
}
