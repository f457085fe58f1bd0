package app.net;

import app.buffer.CountingLock;
import app.buffer.DelayQueue;
import app.buffer.DurationFormat;
import app.buffer.Locatable;
import app.buffer.RunnableListener;
import app.buffer.Runnables;
import app.buffer.TextBuilder;
import app.buffer.TimestampFormatter;
import app.util.collect.ObjectHashMap;
import app.util.collect.Orderings;
import app.util.collect.PriorityMap;
import app.util.collect.RingList;

/**
 * Single-threaded task runner. Each component has one working thread, created in start, and
 * several queues. Code on that thread schedules straight into taskQueue, delayQueue or the
 * time-ordered scheduledRunnables map. Other threads use scheduleMT, which adds to mtTaskQueue
 * under lock2 and then calls the idler. Status starts at 10003, start swaps it to 10000, and
 * accept swaps it to 10007. checkBusyLoop compares slice and task counters between calls so that a
 * stalled worker is logged and reported to WatchdogChecker. The static accessors expose private
 * state to the rest of the package.
 */
public final class SyncComponent extends LockedShutdown implements Clock, Tag, TimeSource {
  final ApplicationContext owner;
  public final String name;
  private final ServiceLocator executorKey;
  final ParentLink parent;
  final TimedMonitor lock2;
  private SocketContext socketContext;
  private TimedWaiter idler;

  /**
   * One TimedMonitor serves as the shutdown lock, as lock2 and as the first idler; the status
   * starts at 10003 and the component is attached to WatchdogThread.
   */
  private SyncComponent(ApplicationContext owner, String name, int build, TimedMonitor lock2, ServiceLocator executorKey) {
    super(lock2);
    this.lock2 = lock2;
    this.idler = lock2;
    this.priority = build;
    this.owner = owner;
    this.name = name;
    this.executorKey = executorKey;
    this.parent = null;
    int status = 10003;
    swapStatus(status);
    this.shutdownHandle = WatchdogThread.attach(this);
  }

  /**
   * Off the working thread this only logs at level 5 and does not throw, so the caller carries on.
   */
  public final void checkWorkingThread(Object task) {
    if (!isCurrentThread()) Log.logMessage("Wrong working thread '" + WorkerThreadContext.currentThreadName() + "' for " + task + " in synctscomponent " + this, 5, "syncts");
  }

  @Override
  public final String toString() {
    return "component '" + name + "'";
  }

  static boolean blockedBy(final SyncComponent syncTSComponent, final Tagged reason) {
    return syncTSComponent.blockShutdown(reason);
  }

  /**
   * Returns false before start (status 10003 or no working thread). With skipStopCheck set and
   * sliceCount unchanged since the last call, it logs the slices and tasks counted since the last
   * check and raises busyLoopCount; e.g. sliceCountMirror 120 against 100 at the last check
   * reports 20 slices. Any progress resets the count.
   */
  final boolean checkBusyLoop(int duration, final boolean skipStopCheck) {
    if (statusCode == 10003 || workingThread == null) return false;
    synchronized (lock2) {
      if (skipStopCheck && sliceCount == lastSeenSlices) {
        String state = workingThread.describeState();
        Log.logMessage(this + " seems to be busy looping.\n" + 
            (sliceCountMirror - lastBusyCheckSlices) + " slices in last " + duration + " ms." + 
            "\n" + (taskStartCount - lastBusyCheckTasks) + " tasks started in last " + duration + " ms." + 
            (waiting ? "\nWorking thread claims to be idling" : "") + 
            "\nIdler is " + idler + 
            "\nLast task started is " + lastTaskStarted + 
            (state == null ? "" : "\n" + state + "\n(Deobfuscation file: android-sdk-1505140@v328.map)"), 12, "syncts");
        this.busyLoopCount += 1;
        // The last argument tells WatchdogChecker whether no task has started since the previous
        // check.
        WatchdogChecker.checkWatchdog(this, state, this.busyLoopCount, taskStartCount == lastBusyCheckTasks); 
      } else {
        busyLoopCount = 0;
      }
      // Snapshots are taken on every call, so each report covers only the interval since the
      // previous check.
      lastSeenSlices = sliceCount;
      lastBusyCheckSlices = sliceCountMirror;
      lastBusyCheckTasks = taskStartCount;
      // While the worker is waiting, the same idler call that scheduleMT makes is issued; the
      // result is true only when the worker was not waiting.
      if (waiting) idler.isFinished();
      return waiting != true;
    }
  }

  /**
   * Created on the first call, with the owner's dispatcher as its SocketSystem.
   */
  public final SocketContext getSocketContext() {
    if (socketContext == null)
      socketContext = new SocketContext(owner.getDispatcher(), this);
    return socketContext;
  }

  /**
   * Sets lastTimeSeenCached to -1 so that the next nanoTime call reads the clock source again.
   */
  final long updateTime() {
    lastTimeSeenCached= -1;
    return this.currentTime= lock2.getTimestamp();
  }

  /**
   * swapStatus returns the previous status, so only a start from 10003 proceeds and later calls
   * only log. The worker thread starts only when blockShutdown(this) returns true.
   */
  public final void start(final Executable startReason) {
    if (swapStatus(10000) != 10003) {
      Log.logMessage(this + " is started twice or shutdown already: " + getMessage(), 5, "syncts");
    } else {
      clockSource = owner.getScheduler();
      this.startReason = startReason;
      workingThread = new SyncTSWorker(this);
      if (blockShutdown(this)) workingThread.start();
    }
  }

  /**
   * Each logged schedule call uses one unit of pendingLogCount, and nothing is logged once it
   * reaches 0.
   */
  public final void scheduleAfterDelay(Runnable runnable) {
    Assert.requireNonNull(runnable);
    checkThread();
    if (pendingLogCount > 0) {
      Log.logMessage("Scheduling " + runnable + " in " + name, 148, "syncts");
      pendingLogCount--;
    }
    delayQueue.schedule(3, runnable);
  }

  /**
   * taskQueue is changed without lock2, so cross-thread callers go through scheduleMT.
   */
  public final void scheduleLogged(Runnable runnable) {
    checkThread();
    if (pendingLogCount > 0) {
      Log.logMessage("Scheduling " + runnable + " in " + name, 148, "syncts");
      pendingLogCount--;
    }
    taskQueue.add(runnable);
  }

  /**
   * Due times are kept strictly increasing: e.g. currentTime 1000 with delay 0 gives 1000, and a
   * second call in the same tick gives 1001 because 1000 <= lastScheduledTime. Negative delays
   * count as 0. Delays above 2592000000 ms (30 days) reach Assert.assertTrue(false, ...).
   */
  public final void scheduleDelayed(long delay, final Runnable runnable) {
    checkThread();
    if (delay > 2592000000L) Assert.assertTrue(false, "Attempt to schedule with a delay of " + DurationFormat.formatFull(delay));
    if (delay < 0L) delay = 0L;
    var until = currentTime + delay;
    if (until <= lastScheduledTime) until = lastScheduledTime + 1;
    lastScheduledTime = until;
    scheduledRunnables.put(runnable, new Long(until));
  }

  @Override
  protected final Object prepareShutdown(int flags, Object reason) {
    if (immortal) Log.logMessage(this + " should be immortal but shuts down now with " + reason, 5, "syncts");
    if (startReason != null) scheduleMT(Runnables.stopSilently(startReason));
    return super.prepareShutdown(flags, reason);
  }

  /**
   * True once the status has left 10003.
   */
  public final boolean isActive2() {
    return statusCode != 10003;
  }

  /**
   * Caches one Route per factory and rebuilds it when it is missing or inactive. In that case,
   * once shutdownRequested is set, null is returned and nothing is built. A null from the factory
   * is not cached.
   */
  public final Route getOrCreate(final ComponentFactory factory) {
    checkThread();
    Route result = (Route) componentCache.get(factory);
    if (result == null || !result.isActive()) {
      if (shutdownRequested)
        result = null;
      else {
        result = factory.create(this);
        if (result != null) componentCache.put(factory, result);
      }
    }
    return result;
  }

  public final boolean isCurrentThread() {
    if (WorkerThreadContext.current() == workingThread) return true;
    return false;
  }

  public final RunnableTask scheduleHandleOf(final Runnable activation) {
    return new DelegatingRunnable(this, activation);
  }

  // Removes the runnable from the delayed schedule; true if it was scheduled.
  public final boolean hasPendingTask(final Runnable activation) {
    PriorityMap scheduled = this.scheduledRunnables;
    // The entry is looked up and removed through the index first, then taken out of the heap; its
    // due time is read before the entry is recycled.
    Locatable entry = (Locatable) scheduled.index.remove(activation);
    Object value;
    if (entry == null) {
      value = null;
    } else {
      scheduled.heap.remove(entry);
      value = entry.getValue();
      scheduled.recycle(entry);
    }
    return value != null;
  }

  @Override
  public final void accept(final StopReason cb) {
    // The swap to 10007 happens first, so a repeated accept sees 10007 and returns; an error
    // status also returns early.
    final int statusWas = swapStatus(10007);
    if (StatusMessages.isErrorCode(statusWas) != false || statusWas == 10007) return;
    Log.logMessage(this + " was stopped", 15, "syncts");
    // A component still at 10003 shuts down at once; a started one defers the callback through
    // scheduleMT.
    if (statusWas == 10003)
      shutdown(cb);
    else 
      scheduleMT(new DeferredCallback(this, cb));
  }

  @Override
  public final long getTimestamp() {
    checkThread();
    return this.currentTime;
  }

  /**
   * The clock source is read at most once per updateTime cycle, and lastTimeSeenCached is reused
   * until updateTime resets it to -1. A reading below the previous one is logged with both values
   * and still returned.
   */
  @Override
  public final long nanoTime() {
    checkThread();
    if (lastTimeSeenCached < 0L) {
      lastTimeSeenCached = clockSource.nanoTime();
    }
    if (lastTimeSeenCached < lastTimeSeen) {
      var desc = new TextBuilder();
      desc.append("Octotime went backwards from: " + TimestampFormatter.formatTimestamp(lastTimeSeen) + " (" + lastTimeSeen + ") to: " + TimestampFormatter.formatTimestamp(lastTimeSeenCached) + "(" + lastTimeSeenCached + ")");
      desc.append("\n" + clockSource + " does not keep logging information");
      Log.logMessage(desc, 5, "syncts");
    }
    lastTimeSeen = lastTimeSeenCached;
    return lastTimeSeenCached;
  }

  /**
   * Reports true, whereas Clock.DEFAULT reports false.
   */
  @Override
  public final boolean isRealTime() {
    return true;
  }

  /**
   * Only logs through checkWorkingThread; never throws.
   */
  public final void checkThread() {
    if (isCurrentThread() != false) return;
    checkWorkingThread(null);
  }

  /**
   * On the working thread this is plain scheduleLogged. From other threads the isDone check and
   * the add happen together under lock2: a component that is already done logs, drops the task and
   * returns false. Otherwise the task goes into mtTaskQueue and the idler is called.
   */
  public final boolean scheduleMT(Runnable task) {
    boolean result = true;
    if (isCurrentThread()) {
      scheduleLogged(task);
    } else {
      if (pendingLogCount > 0) {
        Log.logMessage("Scheduling(MT) " + task + " in " + name, 148, "syncts");
        pendingLogCount--;
      }
      synchronized (lock2) {
        if (isDone()) {
          Log.logMessage("Someone did a scheduleMT after " + this + " is shutdown: " + task, 10, "syncts");
          result = false;
        } else {
          mtTaskQueue.add(task);
          idler.isFinished();
        }
      }
    }
    return result;
  }

  /**
   * Only removes the runnable from cfHolder.pending when that set is non-null; nothing is queued.
   */
  public final void scheduleNow(final Runnable runnable) {
    checkThread();
    RunnableListener holder = this.cfHolder;
    if (holder.pending != null) holder.pending.remove(runnable);
  }

  static void notifyFailure(final SyncComponent syncTSComponent) {
    // Wakes the watchdog so it walks its round with the failed component.
    if (syncTSComponent.shutdownHandle != null) syncTSComponent.shutdownHandle.tryWake(syncTSComponent);
  }

  static void setCurrent(final SyncComponent syncTSComponent, final Object current) {
    syncTSComponent.current = current;
  }

  static int getNumber(final SyncComponent syncTSComponent) {
    return syncTSComponent.stateCounter;
  }

  /**
   * Sets shutdownRequested, which stops getOrCreate from building new routes.
   */
  static void markDone(final SyncComponent syncTSComponent) {
    syncTSComponent.checkThread();
    syncTSComponent.shutdownRequested = true;
  }

  /**
   * build defaults to 0.
   */
  public static final SyncComponent create(final ApplicationContext owner, final String name, final ServiceLocator executorKey) {
    return create(owner, name, 0, executorKey);
  }

  /**
   * The executor key is derived in the private create.
   */
  public static final SyncComponent create(final ApplicationContext owner, final String name, final int build) {
    return create(owner, name, build, null);
  }

  /**
   * Each component gets its own DefaultShutdownSource as lock; a missing executor key is derived
   * from the owner's limits with part 5 and the component name.
   */
  private static SyncComponent create(final ApplicationContext owner, final String name, final int build, ServiceLocator executorKey) {
    TimedMonitor lock = new DefaultShutdownSource(owner);
    if (executorKey == null) executorKey = owner.getLimits().withPart(5, name);
    return new SyncComponent(owner, name, build, lock, executorKey);
  }

  static void setWaiting(final SyncComponent syncTSComponent, final boolean waiting) {
    syncTSComponent.waiting = waiting;
  }

  static ObjectHashMap getSharedCounter() {
    return sharedCounter;
  }

  static void setLastStarted(final SyncComponent syncTSComponent, final long startTime) {
    syncTSComponent.startTime = startTime;
  }

  static CountingLock sharedStats() {
    return sharedStats;
  }

  static TimedWaiter getIdlerOf(final SyncComponent syncTSComponent) {
    return syncTSComponent.idler;
  }

  static WaitableMonitor allComponentsKey() {
    return ALL_COMPONENTS_KEY;
  }

  /**
   * Shuts the component down with code 40025 and returns shutdownWithCode's result.
   */
  static boolean hasStopped(final SyncComponent syncTSComponent) {
    return syncTSComponent.shutdownWithCode(40025);
  }

  /**
   * Returns errorHandler, the FatalErrorHandler bound to this component.
   */
  static ErrorHandler getIdler(final SyncComponent syncTSComponent) {
    return syncTSComponent.errorHandler;
  }

  static void markStopping(final SyncComponent syncTSComponent) {
    syncTSComponent.stopping = true;
  }

  static long getLastStarted(final SyncComponent syncTSComponent) {
    return syncTSComponent.startTime;
  }

  static long refreshTime(final SyncComponent syncTSComponent) {
    return syncTSComponent.updateTime();
  }

  static boolean isStopping(final SyncComponent syncTSComponent) {
    return syncTSComponent.stopping;
  }

  static void release(final SyncComponent syncTSComponent, final Object key) {
    syncTSComponent.releaseShutdownLock(key);
  }

  static boolean isWaiting(final SyncComponent syncTSComponent) {
    return syncTSComponent.waiting;
  }

  static ServiceLocator getExecutorKey(final SyncComponent syncTSComponent) {
    return syncTSComponent.executorKey;
  }

  static boolean takeOver(final SyncComponent syncTSComponent, final Status v, final String context) {
    return syncTSComponent.takeOverStatus(v, context);
  }

  private int stateCounter = 0;
  private boolean stopping = false;
  private long startTime;
  private ErrorHandler errorHandler = new FatalErrorHandler(this);
  /**
   * Assigned from owner.getScheduler() in start; nanoTime reads through it.
   */
  Buffer2 clockSource;
  final RunnableListener cfHolder = new RunnableListener();
  /**
   * Delayed runnables keyed by runnable, each with its due time as a Long; scheduleDelayed fills
   * it and hasPendingTask removes single entries.
   */
  final PriorityMap scheduledRunnables = new PriorityMap(Orderings.DEFAULT);
  /**
   * Filled only from the working thread through scheduleLogged.
   */
  final RingList taskQueue = new RingList(16, (byte)0);
  /**
   * Filled from other threads under lock2 through scheduleMT.
   */
  final RingList mtTaskQueue = new RingList(16, (byte)0);
  final DelayQueue delayQueue = new DelayQueue();
  final RingList secondaryQueue = new RingList(0, (byte)0);
  /**
   * Last value returned by nanoTime, used to detect a clock that goes backwards.
   */
  long lastTimeSeen = -1;
  /**
   * -1 until the clock source is read after the last updateTime.
   */
  long lastTimeSeenCached = -1;
  boolean shutdownRequested = false;
  boolean immortal = false;
  Executable startReason;
  /**
   * One Route per ComponentFactory, kept for getOrCreate.
   */
  final ObjectHashMap componentCache = new ObjectHashMap(5, (byte)0);
  int priority;
  public Runnable lastTaskStarted = null;
  boolean busyReported = false;
  WorkerThreadContext workingThread;
  String debugName;
  final WatchdogThread shutdownHandle;
  long reservedTime;
  /**
   * Compared against lastSeenSlices to decide whether the worker stalled.
   */
  long sliceCount = 0;
  /**
   * With taskStartCount, gives the deltas that the busy-loop log reports.
   */
  long sliceCountMirror = 0;
  long taskStartCount = 0;
  /**
   * Last due time handed out, which keeps scheduleDelayed times strictly increasing.
   */
  long lastScheduledTime;
  /**
   * Time cached by updateTime; getTimestamp and scheduleDelayed read it without touching the
   * clock.
   */
  long currentTime;
  /**
   * Number of schedule calls still to be logged; 0 means none.
   */
  int pendingLogCount = 0;
  /**
   * Starts at -1, so the first checkBusyLoop call never matches sliceCount, which starts at 0.
   */
  private long lastSeenSlices = -1;
  private boolean waiting = false;
  boolean busyFlag = false;
  boolean tracing = false;
  Object current;
  long lastDeferredFlush;
  /**
   * Consecutive stalled checks; reset to 0 on any progress.
   */
  private int busyLoopCount = 0;
  private long lastBusyCheckSlices;
  private long lastBusyCheckTasks;
  private WatchdogChecker threadPolicy = WatchdogChecker.INSTANCE;
  private static final ObjectHashMap sharedCounter = new ObjectHashMap();
  private static final CountingLock sharedStats = new CountingLock();
  private static final WaitableMonitor ALL_COMPONENTS_KEY = WaitableMonitor.create("SyncTSComponent.allComponents");

}
