/*
 * Session kept in the manager's id map that receives peer messages and flush calls.
 */
package app.seldelix;

import app.net.Executable;
import app.text.xml.XmlElement;

public interface ManagedSession extends Collection, Executable {
    void flush();

    void handleMessage(XmlElement message);
}
