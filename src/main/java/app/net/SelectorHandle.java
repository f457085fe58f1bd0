/*
 * Abstract selector handle that keeps the Transport settings it was built with; subclasses define
 * release, selectKeys, which returns ready entries as an ObjectCollection and may throw
 * IOException, and wakeup.
 */
package app.net;

import java.io.IOException;
import app.util.collect.ObjectCollection;

abstract public class SelectorHandle extends ResourceBase implements Releasable {
  @Override
  abstract public void release();

  //--------------------------------------------------
  
  abstract public ObjectCollection selectKeys() throws IOException;

  //--------------------------------------------------

  abstract public SelectorHandle wakeup();

  //--------------------------------------------------

  protected SelectorHandle(Transport settings) {
    config = settings;
  }

  //--------------------------------------------------

  final protected Transport config;
}
