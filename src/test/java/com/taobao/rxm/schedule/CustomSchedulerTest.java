/*
 * Checks CustomScheduler over a Handler and over an ExecutorService. On the handler, actions wait
 * in a queue until the main looper runs. They then execute highest priority first, equal
 * priorities in scheduling order, and the queue size drops to zero. Every action appends to the
 * shared ran list, so the executor case is checked as the fourth entry after the three handler
 * actions.
 */
package com.taobao.rxm.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomSchedulerTest {
    private final List<String> ran = new ArrayList<>();

    /**
     * Builds an action that only appends its name to ran, so the list order is the execution
     * order.
     */
    private ScheduledAction action(String name, int priority) {
        return new ScheduledAction(priority) {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void runsQueuedActionsByPriorityThenOrder() throws Exception {
        CustomScheduler onMain = new CustomScheduler(new Handler(Looper.getMainLooper()));
        onMain.schedule(action("low", 1));
        onMain.schedule(action("high", 5));
        onMain.schedule(action("high again", 5));
        assertEquals(3, onMain.getQueueSize());
        shadowOf(Looper.getMainLooper()).idle();
        // Priority 5 runs before 1, and the two priority-5 actions keep the order they were
        // scheduled in.
        assertEquals(List.of("high", "high again", "low"), ran);
        assertEquals(0, onMain.getQueueSize());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        new CustomScheduler(executor).schedule(action("on executor", 0));
        // shutdown then awaitTermination blocks, up to 5 s, until the single worker has run the
        // action, so ran.get(3) is read only after it has been added.
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals("on executor", ran.get(3));
    }
}
