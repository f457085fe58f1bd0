/*
 * Base for session endpoints that take peer XML through onMessage and pass their own XML on
 * through forward. Subclasses supply handle; a ParseException2 thrown from it shuts the handler
 * down instead of propagating. Both entry points do nothing once the handler is done.
 */
package app.seldelix;

import app.net.SyncComponent;
import app.net.Handler2;
import app.buffer.ParseException2;
import app.text.xml.XmlElement;
import app.util.collect.ObjectHashMap;
import app.streamerror.ErrorFactory;

public abstract class AbstractSeldeLix extends Handler2 implements SeldeLix {
    private Sequence listener;
    private final ObjectHashMap commandLog = new ObjectHashMap();

    public AbstractSeldeLix(SyncComponent context) {
        super(context);
    }

    @Override
    public final void onMessage(XmlElement msg) {
        if(!this.isDone()) {
            String cmd = msg.getAttribute("cmd", msg.name);
            this.commandLog.get(cmd);

            try {
                this.handle(msg);
            } catch(ParseException2 parseError) {
                this.shutdown(ErrorFactory.fromThrowable(parseError));
            }

        }
    }

    public abstract void handle(XmlElement message) throws ParseException2;

    /**
     * setListener must be called before the first forward, since the listener is used without a
     * null check.
     */
    public final void forward(XmlElement msg) {
        if(!this.isDone()) {
            this.listener.onMessage(msg);
        }
    }

    @Override
    public final void setListener(Sequence listener) {
        this.listener = listener;
    }
}
