/*
 * Child handler of a play session that asks for time information and waits for the matching reply.
 * onStart sends a "probetime" message tagged with this probe's tid. handleTimeInfo accepts only a
 * "timeinfo" reply that carries the same tid and arrives while the probe is not done. It marks
 * that reply handled, parses it into a TimeInfo and shuts the probe down.
 */
package app.stream;

import app.net.Handler2;
import app.buffer.ParseException2;
import app.buffer.ValueParser;
import app.text.xml.XmlElement;
import app.text.xml.XmlNode;
import app.seldelix.MessageListener;
import app.streamerror.ErrorFactory;

public final class ProbeSession extends Handler2 implements MessageListener {

    public boolean logAll;
    private PlaySession source;
    String pid;
    private String tid;
    @Override
    protected final void onStart() {
		// pid must be set before start; otherwise the probe fails at once and sends nothing.
		if (this.pid == null) {
			fail(ErrorFactory.internalError("Pid of probetime must be set before calling start."));
		} else {
            XmlElement e = new XmlElement("e");
            e.setAttribute("cmd", "probetime");
            e.setAttribute("tid", this.tid);
            // Unless logAll is set, the request carries logsua and logpm set to "false".
            if (!this.logAll) {
                e.setAttribute("logsua", "false");
                e.setAttribute("logpm", "false");
            }
            this.source.sendXml(e);
        }
    }


    protected static TimeInfo parseTimeInfo(XmlElement info) throws ParseException2 {
        long clock = ValueParser.getLong(info, "wallclock");
        // A "VOD" child selects on-demand info read from that child; without one, the element
        // itself is read as live info.
        XmlNode vod = info.findChildNode("VOD");
        return vod == null ? new LiveTimeInfo(clock, info) : new OndemandTimeInfo(clock, vod);
    }

    protected ProbeSession(PlaySession source, String tid) {
        super(null);
        this.source = source;
        this.tid = tid;
    }

    public final boolean handleTimeInfo(XmlElement info) {
		boolean handled = false;
    	if (!isDone()) {
	        if (info.getAttribute("cmd", "").equals("timeinfo") && info.getAttribute("tid", "").equals(this.tid)) {
				TimeInfo i;
				// The flag is set before parsing, so the message counts as consumed even when
				// parsing fails.
				info.setAttribute("hasBeenHandled", "true");
    			try {
    				i = ProbeSession.parseTimeInfo(info);
    			} catch (ParseException2 e) {
    				fail(ErrorFactory.localInternalError(new StringBuilder("Could not parse timeinfo message: ").append(e.getMessage()).toString()));
    				// A parse failure ends the probe with fail plus code 40099, and a success ends
    				// it with code 40001; both paths return true.
    				shutdownWithCode(40099);
    				return true;
    			}
	            this.source.log(new StringBuilder("timeinfo: Got ").append(i).toString(), 15);
	            shutdownWithCode(40001);
	            handled = true;
	        }
		}
		return handled;
	}
}
