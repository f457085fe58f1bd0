/*
 * Abstract base for sessions that exchange XML messages through a SeldeLix host. The constructor
 * derives the service name from the URL, adds the host as a child and makes this session the
 * host's listener. An incoming message goes first to the receivers added with takeInput, then to
 * the status-update check, and only then to the subclass's handleCommand. takeInput returns a
 * Runnable that undoes the registration when it runs.
 */
package app.stream;

import app.net.SyncComponent;
import app.net.Handler2;
import app.net.Log;
import app.StatusListener;
import app.buffer.ParseException2;
import app.buffer.SessionState;
import app.buffer.ValueParser;
import app.text.xml.XmlElement;
import app.util.collect.ObjectHashMap;
import app.util.collect.ObjectHashSet;
import app.util.collect.RingList;
import app.seldelix.Sequence;
import app.seldelix.MessageListener;
import app.seldelix.SeldeLix;
import app.streamerror.ErrorFactory;

public abstract class BaseSession extends Handler2 implements MessageListener, Sequence {

	public StatusListener statusListener;
	final SeldeLix host;
	private ObjectHashSet timer;
	RingList xmlHandlers;
	final String logTag;
	protected final String logName;
	final ObjectHashMap handlers;
	protected final String serviceName;
    long lastActivity;
	SessionState eventSource;
	
	
	public BaseSession(String url, SyncComponent env, SeldeLix host, String logTag, String logName) {
		super(env);
		this.lastActivity = -1L;
		this.handlers = new ObjectHashMap();
		int offset = 0;
		// The scheme prefix is matched case-insensitively and skipped. The service name ends
		// before the first '?', so "abc?x=1" has offset 0 and '?' at index 3 and gives "abc".
		if (url.toLowerCase().startsWith("octoshape://")) {
			offset = "octoshape://".length();
		}
		int unescapeIndex = url.indexOf("?");
        // With no prefix and no '?' the URL is kept as it is; otherwise the name runs from the
        // offset to the '?' or to the end.
        if (offset != 0 || unescapeIndex != -1) {
			this.serviceName = unescapeIndex == -1 ? url.substring(offset) : url.substring(offset, unescapeIndex);
		} else {
			this.serviceName = url;
		}
        this.host = host;
        addChild(this.host);
		this.timer = new ObjectHashSet();
		// From here on every host message reaches this session's onMessage, until takeInput with
		// singleTaker replaces the listener.
		this.host.setListener(this);
        this.logName = logName;
        this.logTag = logTag;
        enqueue(new ShutdownRunnable(this));
	}

	/**
	 * Returns true for any message whose cmd is "statusupdate", even when no listener is set or
	 * the permille value fails to parse, so callers treat the message as consumed.
	 */
	protected final boolean handleStatusUpdate(XmlElement xml) {
		boolean handled = false;
		if (xml.getAttribute("cmd", "").equals("statusupdate")) {
			if (this.statusListener!=null) {
				try {
					this.statusListener.onStatus(ValueParser.parseInt(xml.getEntity("permille")));
				} catch (ParseException2 e) {
					// A bad permille value is reported as a local internal error through fail
					// instead of being thrown.
					reportError(new StringBuilder("Could not get permille from statusupdate: ").append(xml.toXmlString()).toString());
				}
			}
			handled = true;
    	}
		return handled;
	}

	protected final void reportError(String description) {
		fail(ErrorFactory.localInternalError(description));
	}

	public abstract boolean isOpen();

	/**
	 * Whether its stream player may go on from this session: true once it has begun, also after it
	 * has closed.
	 */
	final boolean isUsable() {
		return isStarted();
	}

	/**
	 * With singleTaker the receiver replaces this session as the host's listener and gets all
	 * input alone; otherwise it joins the set that onMessage tries first. The returned
	 * ReceiverRunnable reverses whichever of the two was done.
	 */
	protected final Runnable takeInput(Sequence receiver, boolean singleTaker) {
		if (singleTaker) {
			logMessage(new StringBuilder(String.valueOf(this.logName)).append("XmlReceiver is taking all input.").toString());
			this.host.setListener(receiver);
		} else {
			this.timer.add(receiver);
		}
		return new ReceiverRunnable(this, singleTaker, receiver);
	}


    /**
     * Chooses the log target: logName when logTag is null, logTag when logName is null, and
     * otherwise logTag with the message prefixed by logName and ": ".
     */
    protected final void logMessage(String message) {
		if (this.logTag == null) {
			Log.logMessage(message, 0xf, this.logName);
	    } else if (this.logName == null) {
	    	Log.logMessage(message, 0xf, this.logTag);
	    } else {
	    	Log.logMessage(new StringBuilder(String.valueOf(this.logName)).append(": ").append(message).toString(), 0xf, this.logTag);
	    }
	}

	protected final void sendXml(XmlElement xml) {
		this.host.onMessage(xml);
	}
	protected abstract void handleCommand(XmlElement xml);
	@Override
	public final void onMessage(XmlElement xml) {
		// Registered receivers go first; stop once one of them marks the message as handled.
		Object[] listeners = this.timer.values();
		int curListener = 0;
		while (curListener < listeners.length) {
			((Sequence) listeners[curListener]).onMessage(xml);
			// A receiver signals consumption by setting hasBeenHandled="true" on the message
			// itself (compared case-insensitively), as ProbeSession.handleTimeInfo does.
			if (xml.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true")) {
				return;
			}
			curListener++;
		}
		
		// Messages no receiver consumed go to handleCommand only if they are not status updates.
		if (!handleStatusUpdate(xml)) {
			handleCommand(xml);
		}
	}

	public String toString() {
		return this.host.toString();
	}

	static ObjectHashSet getTimer(BaseSession bt) {
		return bt.timer;
	}

	static SeldeLix getHost(BaseSession bt) {
		return bt.host;
	}
}
