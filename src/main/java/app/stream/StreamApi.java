package app.stream;

import app.stream.api.MultiStreamInfoListener;
import app.stream.api.StreamConfigurationListener;
import app.stream.api.StreamInfoListener;
import app.stream.api.StreamListener;
import app.stream.api.StreamSignalListener;
import app.text.xml.XmlNode;

/**
 * What a pull session and its play sessions tell their stream player, and ask of it.
 */
public interface StreamApi extends StreamListener, StreamSignalListener, MultiStreamInfoListener,
        StreamInfoListener, StreamConfigurationListener {
    /** The player validation method, or "" */
    String getSessionId();

    /** The player validation value for the nonce, or "" */
    String getProperty(String nonce);

    void setCallback(ListenInfoHandler handler);

    /** True when the command was taken */
    boolean sendMessage(String command, XmlNode message);
}
