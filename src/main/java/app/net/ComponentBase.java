/*
 * Base for scheduler parts bound to one SyncComponent. Both factory methods wrap this object, an
 * int code and a value into a ShutdownCall runnable.
 */
package app.net;

public abstract class ComponentBase extends ShutdownStatus implements Scheduler {
  public final SyncComponent component;

  public ComponentBase(final SyncComponent syncTSComponent) {
    this.component = syncTSComponent;
  }

  public Runnable createRunnable(final Tagged reason) {
    // The reason's tag key becomes the code and its tag value the callback object.
    return new ShutdownCall(this, reason.getTagKey(), reason.getTagValue());
  }

  @Override
  public final SyncComponent getComponent() {
    return this.component;
  }

  protected final Runnable makeTask(final int code, final Object shutdownCallback) {
    return new ShutdownCall(this, code, shutdownCallback);
  }
}
