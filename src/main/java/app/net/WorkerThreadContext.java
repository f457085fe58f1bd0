/*
 * Named unit of work that runs on a pooled ReusableThread rather than on its own Thread. Static
 * pools exist for priorities 1 to 10, and start takes a thread from the pool for this context's
 * priority. lookup maps the current Java thread back to its context, either through the
 * ReusableThread itself or through a map guarded by threadLock. Each context shares the NamedRef
 * of the creating thread's context, or otherwise names a new one after that thread.
 */
package app.net;

import app.buffer.IdCounter;
import app.buffer.TextBuilder;
import app.platform.PlatformFactory;
import app.util.CollectionDebug;
import app.util.collect.ObjectHashMap;

public class WorkerThreadContext {
    /**
     * Eleven slots let a priority index the array directly; slot 0 stays null, and describePool
     * skips it.
     */
    private static final ThreadPool[] pool = new ThreadPool[11];
    static final IdCounter sharedLock;
    private static final ObjectHashMap threadLocals;
    private static final WaitableMonitor threadLock;
    private static ThreadErrorHandler registry;
    ReusableThread runner;
    final WaitableMonitor lock;
    int state;
    private final int priority;
    NamedRef context;
    private final String suffix;
    String name;
    private Task listener;
    private Thread runningThread;

    public static void sleep(long millis) {
        // Negative durations are reported, and zero returns without calling the platform.
        if (millis < 0L) {
            Assert.assertTrue(false, "Negative sleep parameter");
        }

        if (millis != 0L) {
            PlatformFactory.getInstance().sleep((int)millis);
        }

    }

    private WorkerThreadContext(String baseName) {
        this.lock = WaitableMonitor.create(this);
        this.state = 0;
        this.runningThread = null;
        // A counter value is appended to the base name, for example base-7.
        this.suffix = "-" + sharedLock.next();
        this.name = baseName + this.suffix;
        this.priority = 5;
        Thread thread = Thread.currentThread();
        WorkerThreadContext parent = lookup(thread);
        if (parent != null) {
            this.context = parent.getContext();
        } else {
            String threadName = thread.getName();
            // 32 is the space character, so a thread named "main worker" yields "main"; a name
            // starting with a space is kept whole.
            int space = threadName.indexOf(32);
            if (space > 0) {
                threadName = threadName.substring(0, space);
            }

            this.context = new NamedRef(threadName);
        }
    }

    private static WorkerThreadContext lookup(Thread thread) {
        WorkerThreadContext found;
        if (thread instanceof ReusableThread) {
            // Pooled threads know their current task, so no map lookup or lock is needed.
            found = ((ReusableThread)thread).currentTask();
        } else {
            synchronized(threadLock) {
                found = (WorkerThreadContext)threadLocals.get(thread);
                if (found == null) {
                    found = null;
                }
            }
        }

        return found;
    }

    public static String describePool() {
        TextBuilder text = new TextBuilder();

        for(int i = 0; i < pool.length; ++i) {
            if (pool[i] != null) {
                text.appendNullable(pool[i].dumpThreads());
            }
        }

        return text.toString();
    }

    /**
     * listener is set only by the (String, Task) constructor.
     */
    public void stopWorker() {
        this.listener.run();
    }

    public static String currentName() {
        WorkerThreadContext current = lookup(Thread.currentThread());
        // Falls back to defbr when the current thread has no context.
        return current != null ? current.contextName() : "defbr";
    }

    final String qualifiedName() {
        // Example: context main and name base-7 give main/base-7; without a context name the
        // result is just base-7.
        return this.context != null && this.context.name != null ? this.context.name + "/" + this.name : this.name;
    }

    private String contextName() {
        synchronized(this.lock) {
            return this.context.name;
        }
    }

    private NamedRef getContext() {
        synchronized(this.lock) {
            return this.context;
        }
    }

    public static String currentThreadName() {
        Thread thread = Thread.currentThread();
        WorkerThreadContext current = lookup(thread);
        // Threads outside this scheme report their Java name.
        return current != null ? current.getName() : thread.getName();
    }

    public final void start() {
        synchronized(this.lock) {
            // start may succeed only once; any later call throws IllegalThreadStateException.
            if (this.state != 0) {
                throw new IllegalThreadStateException();
            } else {
                this.state = 1;

                ReusableThread thread;
                // A pooled thread can refuse the assignment, so acquiring repeats until one
                // accepts.
                do {
                    // priority is always 5 here, so only that pool is used.
                    this.runner = pool[this.priority].acquire();
                    thread = this.runner;
                    this.qualifiedName();
                } while(!thread.assign(this));

            }
        }
    }

    public static WorkerThreadContext current() {
        return lookup(Thread.currentThread());
    }

    public static void pause() {
        PlatformFactory.getInstance().sleep(30000);
    }

    public final String getName() {
        synchronized(this.lock) {
            return this.name;
        }
    }

    @Override
    public final String toString() {
        return "OctoThread " + this.name;
    }

    public final String describeState() {
        synchronized(this.lock) {
            // A running context reports the pooled runner's info, falling back to runningThread
            // when no runner is set.
            return this.state == 1 ? (this.runner == null ? CollectionDebug.threadInfo(this.runningThread) : CollectionDebug.threadInfo(this.runner)) : "NOT RUNNING";
        }
    }

    public WorkerThreadContext(String baseName, Task listener) {
        this(baseName, (byte)0);
        this.listener = listener;
    }

    public WorkerThreadContext(String baseName, byte flag) {
        this(baseName);
    }

    static {
        // Pools are built for priorities 1 to 10 only.
        for(int i = 1; i <= 10; ++i) {
            pool[i] = new ThreadPool(i);
        }

        sharedLock = new IdCounter();
        threadLocals = new ObjectHashMap();
        threadLock = WaitableMonitor.create("javaToOctoThread");
        registry = new ThreadErrorHandler();
    }
}
