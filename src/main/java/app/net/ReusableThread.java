/*
 * A daemon worker owned by a ThreadPool that runs one WorkerThreadContext at a time. assign hands
 * over a task under lock and wakes the thread. run waits up to 30 seconds for work, runs it, marks
 * the context finished and notifies its waiters. It then either parks itself at the head of the
 * pool's idle list or finishes and retires from the pool. The state field is 0 when idle, 1 when a
 * task is assigned and 2 when finished, and 2 is never left.
 */
package app.net;

import app.platform.PlatformFactory;
import app.util.collect.LinkedNodeList;
import app.util.collect.Node;

public final class ReusableThread extends Thread {

    long lastUsed;

    private WorkerThreadContext task;

    private boolean reuse;

    private final WaitableMonitor lock;

    private final ThreadPool pool;

    /**
     * Guarded by lock: 0 means waiting, 1 means a task is assigned, 2 means finished. run leaves
     * its loop the first time it sees any value other than 1 after the wait.
     */
    private int state;

    @Override
    final public void run() {
        try {
            PlatformFactory.getInstance();
            this.lastUsed = -1L;

            try {
                PlatformFactory.getInstance();
            } catch (Throwable t) {
                System.err.println("In octothread (0): " + StackTraces.stackTrace(t));
            }

            do {
                synchronized (this.lock) {
                    // Waits only while idle. If assign already set state 1, the notify is not
                    // missed because the check and the wait share the lock.
                    if (this.state == 0) {
                        try {
                            this.lock.wait(30000L);
                        } catch (InterruptedException interruptedexception) {
                            System.err.println("Unexpected interrupt in OctoThread: " + interruptedexception);
                        }
                    }

                    // A timeout, a spurious wakeup or a release all end here. The thread marks
                    // itself finished, so any later assign returns false.
                    if (this.state != 1) {
                        state = 2;
                        break;
                    }
                }

                // Runs outside lock, so currentTask does not block while the task runs.
                try {
                    this.task.stopWorker();
                } catch (Throwable t) {
                    Throwable throwable = t;

                    if (throwable instanceof ExceptionInInitializerError) {
                        throwable = throwable.getCause();
                    }

                    Log.log(throwable, "Caught on toplevel in reusablethread " + WorkerThreadContext.currentThreadName(), 5, "octothread");
                    ThreadErrorHandler.handleUncaught(throwable);
                }

                // interrupted() also clears the flag, so the next task does not start interrupted.
                if (interrupted()) {
                    Log.log("Terminated OctoThread was in interrupted state", null, 5, "octothread");
                }

                WorkerThreadContext finished = this.task;

                // Marks the context finished under its own lock and wakes every thread waiting on
                // it.
                synchronized (finished.lock) {
                    finished.runner.setName("Sleeping OctoThread");
                    finished.state = 2;
                    finished.lock.notifyAll();
                }

                // Back to idle before joining the idle list, so an assign coming from the pool
                // finds state 0 rather than 1.
                synchronized (this.lock) {
                    this.task = null;
                    this.state = 0;
                }

                if (reuse) {
                    ThreadPool threadPool = this.pool;

                    // Whether to park or to finish is decided under the pool lock, so the running
                    // check and the list update happen together.
                    synchronized (threadPool.lock) {
                        // park this thread at the head of the pool's idle list
                        if (threadPool.running) {
                            LinkedNodeList idle = threadPool.idle;
                            Node node = idle.newNode(this);

                            // The list is circular and doubly linked. The node goes between the
                            // tail (head.prev) and head and then becomes head, so the most
                            // recently idle thread comes first.
                            if (idle.head == null) {
                                idle.linkFirst(node);
                            } else {
                                node.next = idle.head;
                                node.prev = idle.head.prev;
                                idle.head.prev.next = node;
                                idle.head.prev = node;
                                idle.head = node;
                            }
                        } else {
                            // The pool has stopped. release sets state 2, so the next loop pass
                            // skips the wait and exits.
                            release();
                        }

                        continue;
                    }
                }

                // Not reusable, so the same exit path is taken as for a stopped pool.
                release();
            } while (true);
        } catch (Throwable throwable1) {
            // Any throwable escaping the loop is printed, and finally still retires the thread
            // from the pool.
            try {
                System.err.println("In octothread (1): " + StackTraces.stackTrace(throwable1));
            } finally {
                try {
                    PlatformFactory.getInstance();
                } catch (Throwable t2) {
                    System.err.println("In octothread (2): " + StackTraces.stackTrace(t2));
                }

                pool.retire(this);
            }

            return;
        }

        // The normal exit after the loop breaks.
        try {
            PlatformFactory.getInstance();
        } catch (Throwable t) {
            System.err.println("In octothread (2): " + StackTraces.stackTrace(t));
        }

        pool.retire(this);
    }

    /**
     * Returns false once the thread has finished, so the caller must use another one. Any state
     * other than 0 or 2 means it is busy, and Assert.fail is called.
     */
    final boolean assign(WorkerThreadContext newTask) {
        boolean ok = true;

        synchronized (this.lock) {
            if (this.state == 2) {
                ok = false;
            } else {
                if (this.state != 0) {
                    Assert.fail("Not in waiting state");
                }

                this.task = newTask;
                this.state = 1;
                this.lock.notify();
            }

            return ok;
        }
    }

    /**
     * Called from run after a task. State 1 at that point would mean a task was assigned that will
     * never run.
     */
    private void release() {
        synchronized (this.lock) {
            if (this.state == 1) {
                Assert.fail("octoshape.lang.ReuseableThread.java(ReuseableThread.java:100)");
            }

            this.state = 2;
            this.lock.notify();
        }
    }

    final WorkerThreadContext currentTask() {
        synchronized (this.lock) {
            return this.task;
        }
    }

    /**
     * Starts idle with reuse on. It is a daemon, so it does not keep the JVM alive, and its
     * priority comes from pool.limit.
     */
    ReusableThread(ThreadPool pool) {
        this.reuse = true;
        this.lock = WaitableMonitor.create(this);
        this.pool = pool;
        this.setPriority(this.pool.limit);
        this.setDaemon(true);
        this.state = 0;
    }
}
