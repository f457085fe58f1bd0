/*
 * Monitor object that wraps Object.wait.
 */
package app.net;

public abstract class WaitableMonitor {
  /**
   * The caller must hold this object's monitor. A timeout of 0 waits until notified, and an
   * interrupt is logged and swallowed.
   */
  public final void waitFor2(long timeout) {
    if(timeout < 0L) {
      Assert.assertTrue(false, "Negative wait parameter");
    }

    try {
      this.wait(timeout);
    } catch (InterruptedException e) {
      Log.log(e, null, 5, "Unexpected interrupt");
    }

  }

  public static WaitableMonitor create(Object target) {
    return new LockKey(target);
  }

}
