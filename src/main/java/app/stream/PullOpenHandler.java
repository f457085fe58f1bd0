/*
 * Opens a pull session. On start it takes over all of the session's XML input and builds an "open"
 * message from the link, the variant, the options map and the extra link options. It then sends
 * the message directly or through the session's event queue. onMessage then waits for "isopen": a
 * reply with protocol2="true" ends the handler with code 40001, and one without it fails with a
 * protocol error. Until that reply arrives, status updates go to the session and other commands
 * are only logged.
 */
package app.stream;

import app.net.Handler2;
import app.buffer.QueuedTask;
import app.buffer.ReleaseTask;
import app.buffer.SessionState;
import app.buffer.StringUtil;
import app.text.xml.XmlElement;
import app.util.collect.Cursor;
import app.util.collect.EntrySet;
import app.util.collect.ObjectHashMap;
import app.util.collect.ReadableMap;
import app.seldelix.Sequence;
import app.seldelix.MessageListener;
import app.streamerror.ErrorFactory;

public final class PullOpenHandler extends Handler2 implements
        MessageListener, Sequence {

    final ObjectHashMap options;
    String authId;
    long openTime;
    long isOpenTime;
    private PullSession owner;
    private final String variant;
    private final String unexpandedLink;
    private final XmlElement linkOptions;
    @Override
    protected final void onStart() {
    	owner.logMessage("Pull session open message is taking all xml input for the session.");
    	// takeInput makes this handler the host's sole listener; the undo Runnable it returns is
    	// enqueued on this handler rather than run now.
    	enqueue(owner.takeInput(this, true));
        XmlElement e = new XmlElement("e");
        e.setAttribute("cmd", "open");
        e.setAttribute("type", "pull");
        e.setAttribute("protocol2", "true");
        e.setAttribute("unexpandedoctolink", this.unexpandedLink);
        e.setAttribute("externalplayer", "false");
        if (variant!=null) {
        	e.setAttribute("variant", variant);        		
        }
        // Every entry of options becomes an attribute of the open message, with keys and values
        // cast to String.
        EntrySet i = this.options.keyIterator();
        while (i.hasNext()) {
            e.setAttribute((String) i.next(), (String) i.current());
        }
        String osaVersion = "v328";
        if ("head".equalsIgnoreCase(osaVersion)) {
        	String[] buildVersion = StringUtil.split(
        			"1505140@v328", '@',
        			false);
        	if (buildVersion.length == 2) {
        		osaVersion = buildVersion[1];
        	} else {
        		osaVersion = null;
        	}
        } 
        if (osaVersion==null) {
        	osaVersion = "head";
        }
        e.setAttribute("osaversion", "1505140" + '@' + "v328");
        e.setAttribute("protocolversion", osaVersion);
        e.addChild(this.linkOptions);
        // openTime records when the open message was built; isOpenTime is stamped when "isopen"
        // arrives.
        this.openTime = System.currentTimeMillis();
        BaseSession session = this.owner;
        Runnable sender = new PullOpenRunnable(this, e);
        QueuedTask task;
        // Without an event queue the open message is sent right away, otherwise it is queued.
        if (session.eventSource == null) {
            sender.run();
            task = null;
        } else {
            // The sender is wrapped in a QueuedTask with a ReleaseTask queued on it, added to the
            // state's cache, and the state's callback is scheduled on the main thread; the task is
            // then attached as a child of this handler.
            SessionState state = session.eventSource;
            task = new QueuedTask(state, state.owner, sender);
            task.enqueue(new ReleaseTask(state, task));
            state.cache.add(task, false);
            state.owner.scheduleMT(state.callback);
        }
        if (task != null) {
            attachChild(task);
        }
    }

    @Override
    public final void onMessage(XmlElement xml) {
		// Once the handler is done, incoming messages are only logged.
		if (isDone()) {
			this.owner.logMessage("(open) Got xml, but we are shut down.");
	    } else {
    	String command = xml.getAttribute("cmd", "");
	        if (command.equals("isopen")) {
			    this.owner.logMessage("Pull session got isopen cmd.");
			    this.isOpenTime = System.currentTimeMillis();
	            // authId stays null when the reply has no authid attribute.
	            this.authId = xml.getAttribute("authid", null);
	            if (xml.getAttribute("protocol2", "false").equalsIgnoreCase("true")) {
	                shutdownWithCode(40001);
	            } else {
	                fail(ErrorFactory.protocolFailure("isopen had no protocol2=true attribute"));
	            }
	        } else if (!this.owner.handleStatusUpdate(xml)) {
				this.owner.logMessage(new StringBuilder(String.valueOf(this.owner)).append("got cmd ").append(command).append(" while waiting for isopen").toString());
	        }
	    } 
	}

    /**
     * Copies every key and value of the map onto the extralinkoptions element; a null map is
     * ignored.
     */
    public final void addOptions(ReadableMap map) {
        if (map!=null) {
            Cursor cursor = map.cursor();
            while (cursor.hasNext()) {
                String key = (String) cursor.next();
                String value = (String) cursor.current();
                this.linkOptions.setAttribute(key, value);
            }
        }
    }

	public PullOpenHandler(PullSession owner, String unexpandedLink, String variant, String stat) {
		super(owner.component);
        this.options = new ObjectHashMap();
        this.authId = null;
        this.openTime = -1L;
        this.isOpenTime = -1L;
		this.owner = owner;
		this.variant = variant;
		this.unexpandedLink = unexpandedLink;
		this.linkOptions = new XmlElement("extralinkoptions");
		// statid is added only when a stat value is given.
		if (stat!=null) {
    		this.linkOptions.setAttribute("statid", stat);
    	}
	}

	static PullSession getOwner(PullOpenHandler bk) {
		return bk.owner;
	}
}
