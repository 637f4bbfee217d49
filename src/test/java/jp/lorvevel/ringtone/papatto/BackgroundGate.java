package jp.lorvevel.ringtone.papatto;

import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A gate in the queue of the app's background tasks (AsyncTasks run one after another): the tasks
 * queued after it wait until it opens, so a test can change the screen while a task waits. Also
 * records what those tasks throw, which ends the app on a phone.
 */
public final class BackgroundGate {
    /**
     * Copy-on-write because background threads add while the test thread reads.
     */
    private static final List<Throwable> thrown = new CopyOnWriteArrayList<>();
    private static Thread.UncaughtExceptionHandler usualHandler;

    private final CountDownLatch reached = new CountDownLatch(1);
    private final CountDownLatch opened = new CountDownLatch(1);

    /** Queued behind the tasks queued so far. */
    public BackgroundGate() {
        // The serial executor runs one task at a time, so everything queued after this runnable
        // waits while it blocks. After 20 s the wait gives up, and the tasks behind it run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            reached.countDown();
            await(opened);
        });
    }

    /** Waits until the tasks queued before the gate have run. */
    public void awaitReached() {
        await(reached);
    }

    public void open() {
        opened.countDown();
    }

    /** Waits until the queued tasks, and the tasks they queue in turn, have run. */
    public static void drain() {
        // Each round waits for everything queued before it, so tasks that queue further tasks are
        // followed up to five levels deep.
        for (int i = 0; i < 5; i++) {
            BackgroundGate marker = new BackgroundGate();
            marker.awaitReached();
            marker.open();
        }
    }

    /** From now on, what a background thread throws is kept for {@link #thrown()}. */
    public static void recordThrown() {
        thrown.clear();
        usualHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Records instead of letting the thread end the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    }

    /** What was thrown, after a moment for a failing thread to report; recording stops. */
    public static List<Throwable> thrown() throws InterruptedException {
        // Waits at most 20 × 50 = 1000 ms, and stops as soon as something is recorded.
        for (int i = 0; i < 20 && thrown.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.setDefaultUncaughtExceptionHandler(usualHandler);
        return thrown;
    }

    private static void await(CountDownLatch latch) {
        try {
            // Bounded, so a gate that is never reached fails the test instead of hanging it.
            if (!latch.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("background tasks did not get there");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
