/*
 * Ties an owner's shutdown to an essential scheduler. When run, it drops itself from the
 * essential's queue if the owner is already done; otherwise the essential must be done, and it
 * calls owner.runNow with itself, logs, and passes the essential's status to the owner under the
 * given name.
 */
package app.net;

import app.buffer.HashAccumulator;

final public class ShutdownTask implements Runnable {
  @Override
  public final void run() {
    if (owner.isDone()) {
      essential.dequeue(this);
      return;
    }

    if (!essential.isDone())
      Assert.assertTrue(false, "octoshape.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:167)");

    owner.runNow(this);
    Log.logMessage(owner + " shuts down("
                         + essential.getMessage()
                         + ") because so did essential "
                         + essential,
                         15,
                         "ImmShutdwn");
    owner.takeOverStatus(essential, this.name);
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof ShutdownTask)) return false;
    ShutdownTask other = (ShutdownTask) o;
    // Equality, like the hash mixed once in the constructor, uses only the owner and essential
    // instances, so tasks for the same pair match whatever their names.
    return other.owner == owner && other.essential == essential;
  }

  @Override
  public final String toString() {
    return "[[" + essential + " is essential for " + owner + "]]";
  }

  //--------------------------------------------------

  ShutdownTask(ImmediateShutdown owner, Scheduler essential, String name, byte unused) {
    this(owner, essential, name);
  }

  private ShutdownTask(ImmediateShutdown owner, Scheduler essential, String name) {
    this.essential = essential;
    this.owner = owner;
    hash = HashAccumulator.mixHash(owner.hashCode(), this.essential.hashCode());
    this.name = name;
  }

  //--------------------------------------------------

  private final String name;
  private final Scheduler essential;
  private final ImmediateShutdown owner;
  private final int hash;
}
