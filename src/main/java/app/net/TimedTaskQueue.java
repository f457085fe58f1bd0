/*
 * Runs BlockingOps through a queue. A task starts at once only while pendingCount is zero;
 * otherwise it waits in the queue, and a poll task is scheduled 200 units later. runNext starts
 * the next waiting task that is not done, and shutdown completes every queued task with STOP.
 */
package app.net;

import app.util.collect.ObjectCollection;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;

public final class TimedTaskQueue extends ImmediateShutdown
{
    final RingList queue = new RingList();
    int pendingCount;
    boolean scheduled;
    private final Runnable pollTask = new StopTask(this);
    private final Runnable doneTask = new CompletionTask(this);

    @Override
    protected final void onShutdown()
    {
        this.setScheduled(false);
        ObjectCollection tasks = this.queue;
        StopReason reason = StopReason.STOP;
        SizedIterator iterator = tasks.iterator();
        while (iterator.hasNext())
            ((Callback) iterator.next()).accept(reason);
        this.queue.clear();
    }

    public TimedTaskQueue(SyncComponent component)
    {
        super(component);
    }

    static void runNext(TimedTaskQueue owner)
    {
        if (!owner.isDone())
        {
            do
            {
                if (owner.queue.isEmpty())
                {
                    owner.setScheduled(false);
                    return;
                }
                BlockingOp task = (BlockingOp) owner.queue.getMessage();
                // Tasks that finished while waiting are dropped rather than started.
                if (task.isDone())
                    continue;
                owner.start(task);
                break;
            } while (true);
        }
    }

    private void start(BlockingOp task)
    {
        // The poll stays scheduled only while more tasks wait behind this one.
        this.setScheduled(!this.queue.isEmpty());
        this.pendingCount++;
        task.begin();
        task.enqueue(this.doneTask);
    }

    private void setScheduled(boolean flag)
    {
        // Only a change of state touches the component, so repeated calls with the same flag never
        // schedule the poll twice.
        if (this.scheduled != flag)
        {
            if (flag)
                this.component.scheduleDelayed(200L, this.pollTask);
            else
                this.component.hasPendingTask(this.pollTask);
            this.scheduled = flag;
        }
    }

    public final void enqueue(BlockingOp task)
    {
        // A task that is already done is ignored; after shutdown, a new task is completed with
        // STOP instead of being queued.
        if (!task.isDone())
            if (this.isDone())
            {
                task.accept(StopReason.STOP);
            } else
            {
                if (this.pendingCount != 0)
                {
                    this.queue.addLast(task);
                    this.setScheduled(true);
                } else
                {
                    this.start(task);
                }
            }
    }

    static Runnable getPollTask(TimedTaskQueue owner)
    {
        return owner.pollTask;
    }
}
