/*
 * One-shot queue of runnables. Registrations wait in a set until run fires; after that the queue
 * is null and each later registration runs at once inside the register call.
 */
package app.net;

import app.util.collect.HashArraySet;

public final class RunnableQueue implements Runnable {
  private HashArraySet queue;

  public RunnableQueue() {
    queue = new HashArraySet(4);
  }

  public final boolean unregister(Runnable runnable) {
    // Assert.assertTrue(false) runs on a null argument before the queue is checked.
    if (runnable == null) Assert.assertTrue(false, "Asked to unregister a null pointer?");
    if (queue == null)
      return false;
    return queue.remove(runnable);
  }

  public final boolean isDone() {
    // Done means run has already fired and dropped the set.
    if (queue == null) return true;
    return false;
  }

  @Override
  public final void run() {
    if (queue != null) {
      if (queue.isEmpty()) {
        // The queue is set to null before any entry runs, so runnables registered by those entries
        // run at once and are not added to a set that is being drained.
        queue = null;
      } else if (queue.size == 1) {
        Runnable r = (Runnable) queue.first();
        // A single entry is taken out directly, with no iterator.
        queue = null;
        r.run();
      } else {
        final var it = queue.iterator3();
        queue = null;
        while (it.hasNext())
          ((Runnable) it.next()).run();
      }
    }
  }

  public final boolean registerNow(Runnable runnable) {
    if (runnable == null) Assert.fail("Cannot add an null as runnable");
    if (queue == null) {
      runnable.run();
      // false here means the runnable already ran and was not queued.
      return false;
    }
    return queue.add(runnable, true);
  }

  public final boolean registerLater(final Runnable submit) {
    if (submit == null) Assert.fail("Cannot add an null pointer as runnable");
    if (queue == null)
      submit.run();
    else
      return queue.add(submit, false);
    return false;
  }
}
