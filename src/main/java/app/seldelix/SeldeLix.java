/*
 * Endpoint that takes peer messages via onMessage and sends its own to a set listener.
 */
package app.seldelix;

import app.net.Executable;
import app.text.xml.XmlElement;

public interface SeldeLix extends Collection, Sequence, Executable {
    void setListener(Sequence sequence);

    @Override
    void onMessage(XmlElement message);
}
