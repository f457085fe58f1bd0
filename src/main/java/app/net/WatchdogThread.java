/*
 * Runs one shared watchdog thread that regularly asks each attached SyncComponent, through
 * checkBusyLoop, whether it has been busy too long. attach creates and starts the thread on first
 * use and adds components to the watched set. stopWorker holds the loop: it checks every component
 * and waits about 30 seconds. When no component was flagged, it parks on lock3 until tryWake
 * records a culprit and notifies it.
 */
package app.net;

import app.buffer.ValueParser;
import app.text.xml.XmlNode;
import app.util.collect.ObjectHashSet;

public final class WatchdogThread extends WorkerThreadContext {

    private static WatchdogThread instance;
    private static final WaitableMonitor creationTag = WaitableMonitor.create("WatchdogThread creation");

    private final WaitableMonitor lock3 = WaitableMonitor.create(this);
    private final ObjectHashSet watched = new ObjectHashSet();
    private boolean sleeping = false;
    private final TimeSource clock = new SystemClock();

    /**
     * Component flagged during the current round, set from checkBusyLoop results or by tryWake and
     * collected when the round ends.
     */
    private SyncComponent stalled;

	@Override
    public final void stopWorker() {
		int count = 0;
		SyncComponent candidate = null;

		while (true) {
			boolean force = false;
			long startTime = clock.getTimestamp();
			this.sleep(300L);

			round:
			while (true) {
				Log.logMessage("Watchdog thread walks its round" + (candidate == null ? "" : " (" + candidate.name + " has been active)"), 100, "watchdog");

				Object[] set;
				synchronized (lock3) {
					set = watched.values();
				}

				long endTime = clock.getTimestamp();
				// duration is measured from the round's reference start. force is false on the
				// first pass after a start or restart and true on later passes.
				int duration = (int) (endTime - startTime);
				for (int i = 0; i < set.length; ++i) {
					SyncComponent ctx = (SyncComponent) set[i];
					if (ctx.checkBusyLoop(duration, force)) {
						synchronized (lock3) {
							stalled = ctx;
						}
					}
				}

				force = true;

				long lastCheckAt = endTime;
				for (int i = 0; i < 6; ++i) {
					this.sleep(5000L);
					long now = clock.getTimestamp();
					// a sleep took much longer than asked: start a fresh round
					if (now - lastCheckAt > 6666L) {
						// The restart waits out the rest of 30 seconds from endTime. For example,
						// endTime 0 and now 12000 leave 18000 ms to sleep; with 300 ms or less
						// left, it sleeps 300 ms instead.
						long remaining = 30000L + endTime - now;
						if (remaining > 300L) {
							this.sleep(remaining);
							force = false;
							startTime = endTime;
							continue round;
						}

						this.sleep(300L);
						force = false;
						startTime = endTime;
						continue round;
					}
					lastCheckAt = now;
				}

				synchronized (lock3) {
					candidate = stalled;
					stalled = null;

					// A flagged component resets the idle count and keeps the rounds going. With
					// none, the count check passes and the thread waits on lock3 with sleeping
					// set, so tryWake knows to notify it; it then breaks out and restarts after
					// 300 ms.
					if (candidate != null) {
						count = 0;

					} else {
						++count;
						if (count >= 0) {
							Log.logMessage("Watchdog thread is bored and goes to sleep", 100, "watchdog");
							sleeping = true;
							lock3.waitFor2(0L);
							sleeping = false;
							break;
						}
					}

					startTime = endTime;
				}
			}
		}
	}

	static ObjectHashSet getWatched(WatchdogThread thread) {
		return thread.watched;
	}

    public static WatchdogThread attach(SyncComponent context) {
		XmlNode xml = context.owner.getLogConfig();
		String serviceType = context.owner.getLimits().parts[3];
		WatchdogThread result;

		// On by default except for three service types; a UseWatchdogThread entry can override it.
		if (ValueParser.getBoolean(xml, "UseWatchdogThread", serviceType != Services.GRIDSERVER_SERVICE && serviceType != Services.BOOSTER_SERVICE && serviceType != Services.UNICAST_SERVICE)) {
			synchronized (creationTag) {
				if (instance == null) {
					instance = new WatchdogThread();
					instance.start();
				}
			}

			WatchdogThread setInstance = instance;

			synchronized (setInstance.lock3) {
				setInstance.watched.add(context);
			}

			context.addCallback(new ConnectionCloser(setInstance, context));
			result = instance;

		} else {
			result = null;
		}

		return result;
	}

	WatchdogThread() {
		super("watchdog", (byte) 0);
	}

	final boolean tryWake(SyncComponent culprit) {
		synchronized (lock3) {
			// Only one culprit is kept at a time; a call made before the round collects the first
			// one returns false.
			if (stalled != null) {
				return false;
			}

			stalled = culprit;

			if (sleeping) {
				Log.logMessage("Watchdog thread awakened by " + culprit, 100, "watchdog");
				lock3.notify();
			}

			return true;
		}
	}

	static WaitableMonitor getLock(WatchdogThread thread) {
		return thread.lock3;
	}
}
