/*
 * Drives SyncComponent on a live thread from EngineContext. It covers posted and delayed tasks,
 * cancelling a pending task, blocking work handed to another thread, and stopping with children.
 * Tasks run on the component's thread and report back through latches and synchronized lists,
 * because the test thread reads what they wrote.
 */
package app.net;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SyncComponentTest {
    private static void await(CountDownLatch latch) throws InterruptedException {
        // The 10 s bound turns a task that never runs into a failure instead of a hung test.
        assertTrue("timed out", latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void postedTasksRunInOrderOnTheComponentsThread() throws Exception {
        SyncComponent component = EngineContext.startComponent("posted");
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            int n = i;
            // scheduleMT returns true while the component accepts work.
            assertTrue(component.scheduleMT(() -> {
                order.add(n);
                threads.add(Thread.currentThread());
                assertTrue(component.isCurrentThread());
                done.countDown();
            }));
        }
        await(done);
        assertEquals(List.of(0, 1, 2, 3, 4), order);
        // All five tasks ran on one thread, and that thread is not the test's.
        assertEquals(1, threads.stream().distinct().count());
        assertNotSame(Thread.currentThread(), threads.get(0));
        // Stops the component so its main task does not outlive the test.
        component.accept(StopReason.STOP);
    }

    @Test
    public void delayedTasksRunAtTheirTimesAndInOrderForEqualTimes() throws Exception {
        SyncComponent component = EngineContext.startComponent("delayed");
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        long[] elapsed = new long[3];
        CountDownLatch done = new CountDownLatch(3);
        // Scheduled from the component's thread so the start time and all three delays share one
        // moment; the equal delays must then run in the order they were given.
        component.scheduleMT(() -> {
            long start = System.nanoTime();
            String[] names = {"a", "b", "c"};
            for (int i = 0; i < 3; i++) {
                int n = i;
                component.scheduleDelayed(150, () -> {
                    elapsed[n] = (System.nanoTime() - start) / 1000000L;
                    order.add(names[n]);
                    done.countDown();
                });
            }
        });
        await(done);
        assertEquals(List.of("a", "b", "c"), order);
        // The engine's clock counts whole milliseconds, so a task may run up to 1 ms before 150 ms by nanoTime.
        for (long ms : elapsed)
            assertTrue("ran after " + ms + " ms", ms >= 149);
        component.accept(StopReason.STOP);
    }

    @Test
    public void cancelledDelayedTaskDoesNotRunAndCanBeScheduledAgain() throws Exception {
        SyncComponent component = EngineContext.startComponent("cancel");
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        Runnable task = () -> ran.add("task");
        component.scheduleMT(() -> {
            component.scheduleDelayed(50, task);
            // The first check finds the task pending and removes it, so the second check finds
            // nothing, and the 50 ms run never happens.
            assertTrue(component.hasPendingTask(task));
            assertFalse(component.hasPendingTask(task));
            component.scheduleDelayed(100, task);
            // The 200 ms marker fires after the rescheduled 100 ms run, so ran holds exactly one
            // entry only if the removed run was dropped.
            component.scheduleDelayed(200, done::countDown);
        });
        await(done);
        assertEquals(List.of("task"), ran);
        component.accept(StopReason.STOP);
    }

    @Test
    public void blockingOperationRunsOffTheThreadAndFinishesOnIt() throws Exception {
        SyncComponent component = EngineContext.startComponent("blocking");
        Thread[] ran = new Thread[2];
        Tagged result = ReasonFactory.makeNamedReason(40003, "looked up");
        CountDownLatch done = new CountDownLatch(1);
        BlockingOp[] op = new BlockingOp[1];
        component.scheduleMT(() -> {
            // createOp runs on another thread and finish runs back on the component's thread; the
            // Tagged that createOp returns becomes the op's result and sets its code.
            op[0] = new BlockingOp(component, "lookup") {
                @Override
                protected Tagged createOp() {
                    ran[0] = Thread.currentThread();
                    return result;
                }

                @Override
                protected void finish() {
                    ran[1] = Thread.currentThread();
                    done.countDown();
                }
            };
            new TimedTaskQueue(component).enqueue(op[0]);
        });
        await(done);
        assertNotNull(ran[0]);
        assertNotSame(ran[1], ran[0]);
        assertTrue(component.scheduleMT(() -> assertSame(Thread.currentThread(), ran[1])));
        // The op takes its code, 40003, from the result made by makeNamedReason.
        assertEquals(40003, op[0].getCode());
        assertSame(result, op[0].getResult());
        component.accept(StopReason.STOP);
    }

    @Test
    public void stoppingAComponentStopsItsChildrenAndReportsTheReason() throws Exception {
        // The component is created but not started, so the handlers, the child link and the
        // callbacks are all in place before the main task begins.
        SyncComponent component = SyncComponent.create(new EngineContext(), "stopping", ServiceLocator.EMPTY);
        Handler2 main = new Handler2(component) {
        };
        Handler2 child = new Handler2(component) {
        };
        LifecycleTask cached = new LifecycleTask(component);
        main.attachChild(child);
        CountDownLatch ended = new CountDownLatch(1);
        Object[] reported = new Object[2];
        child.enqueue(() -> reported[0] = child.getResult());
        component.addCallback(() -> {
            reported[1] = component.getResult();
            ended.countDown();
        });
        component.start(main);
        CountDownLatch created = new CountDownLatch(1);
        component.scheduleMT(() -> {
            // getOrCreate hands back the object the factory gives.
            assertSame(cached, component.getOrCreate(c -> cached));
            created.countDown();
        });
        await(created);
        assertTrue(main.isStarted());

        StopReason reason = new StopReason("test stop");
        component.accept(reason);
        await(ended);
        // The object from getOrCreate ends with the component, along with the main task and its
        // child.
        assertTrue(child.isDone() && main.isDone() && cached.isDone());
        // The child and the component both report the stop reason in wrapped form, and unwrap
        // gives back the same instance.
        assertSame(reason, ReasonFactory.unwrap(reported[0]));
        assertSame(reason, ReasonFactory.unwrap(reported[1]));
        // A stopped component refuses new tasks.
        assertFalse(component.scheduleMT(() -> { }));
    }
}
