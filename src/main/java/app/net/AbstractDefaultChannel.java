/*
 * Session base for socket listeners that shares one DefaultSocketFactory instance.
 */
package app.net;

public abstract class AbstractDefaultChannel extends AbstractSessionBase implements SocketListener {
  public static final SocketFactory DEFAULT_FACTORY = new DefaultSocketFactory();
}
