/*
 * Runnable that hands its wrapped task to the owner's runNow. Equality needs the same owner
 * instance and an equal task, and the hash, fixed at construction, mixes both hash codes, counting
 * a null owner or task as 0.
 */
package app.net;

import app.buffer.HashAccumulator;

final public class UnregisterTask implements Runnable {
  @Override
  public final  boolean equals(Object o) {
    if (!(o instanceof UnregisterTask))
      return false;

    UnregisterTask that = (UnregisterTask) o;
    return (that.owner == owner) && that.task.equals(task);
  }

  //--------------------------------------------------  

  @Override
  public final void run() {
    owner.runNow(task);
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final String toString() {
    return "UnregisterRunnableChild for " + owner;
  }

  //--------------------------------------------------  

  UnregisterTask(ImmediateShutdown sc, Runnable task, byte unused) {
    // The byte argument is ignored.
    this(sc, task);
  }

  private UnregisterTask(ImmediateShutdown sc, Runnable task) {
    owner = sc;
    this.task = task;
    hash = HashAccumulator.mixHash(sc == null ? 0 : sc.hashCode(),
                                   task == null ? 0 : task.hashCode());
  }

  //--------------------------------------------------  

  private final Runnable task;
  final ImmediateShutdown owner;
  private final int hash;
}
