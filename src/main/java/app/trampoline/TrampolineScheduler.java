/*
 * Runs RxJava work on the thread that asks for it instead of on a pool: direct schedules run at
 * once, and a delayed direct schedule blocks the caller for the delay first. Each worker keeps a
 * priority queue of TimedRunnable entries ordered by due time, then by a per-worker sequence
 * number. The enqueue call that finds the worker idle becomes the drainer and runs queued tasks in
 * a loop. Calls made during that loop, such as a task scheduling more work, only add to the queue
 * and get back a handle that removes their entry. Delayed worker tasks are wrapped in
 * SleepingRunnable, which sleeps the draining thread until the due time.
 */
package app.trampoline;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class TrampolineScheduler extends Scheduler {
    /**
     * Single shared scheduler; it holds no state, and all per-task state lives in the workers it
     * creates.
     */
    private static final TrampolineScheduler instance = new TrampolineScheduler();

    TrampolineScheduler() {
    }

    public static TrampolineScheduler getInstance() {
        return instance;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // The task runs to completion before this returns, so the returned handle has nothing left
        // to cancel.
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        // Blocks the calling thread for the whole delay; if interrupted, the task never runs, the
        // interrupt flag is restored and the exception goes to the RxJava error handler.
        try {
            timeUnit.sleep(delay);
            RxJavaPlugins.onSchedule(runnable).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
        /**
         * Shared by the drainer and any thread that enqueues; poll returns the entry with the
         * earliest due time, and among equal times the one queued first.
         */
        final PriorityBlockingQueue queue = new PriorityBlockingQueue();
        /**
         * Sequence source that breaks ties between entries with the same due time, keeping them in
         * enqueue order.
         */
        final AtomicInteger counter = new AtomicInteger();
        /**
         * Counts enqueue calls the drain loop has not yet accounted for; the call that moves it up
         * from 0 becomes the only drainer.
         */
        private final AtomicInteger wip = new AtomicInteger();
        volatile boolean disposed;

        TrampolineWorker() {
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            // Due time on the worker clock in milliseconds, e.g. now 10,000 and a 2-second delay
            // give 12,000; the same value orders the queue and tells the SleepingRunnable how long
            // to wait.
            long execTime = now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(delay);
            return enqueue(new SleepingRunnable(runnable, this, execTime), execTime);
        }

        /**
         * Queues the task; the first caller drains the queue on its own thread.
         */
        Disposable enqueue(Runnable runnable, long execTime) {
            // After dispose, new tasks are dropped without running.
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable timedRunnable = new TimedRunnable(runnable, execTime, this.counter.incrementAndGet());
            this.queue.add(timedRunnable);
            // A caller that finds wip above 0 leaves its task to the drainer already running,
            // which may be on this same thread further up the stack.
            if (this.wip.getAndIncrement() == 0) {
                // Number of enqueue calls this drain pass has taken responsibility for, starting
                // with its own.
                int missed = 1;
                while (!this.disposed) {
                    TimedRunnable next = (TimedRunnable) this.queue.poll();
                    if (next == null) {
                        // When the queue looks empty, the counted calls are given back; a nonzero
                        // result means others added tasks meanwhile, e.g. missed 1 with two
                        // concurrent adds leaves 2, so the loop keeps polling and now owns those
                        // 2.
                        int remaining = this.wip.addAndGet(-missed);
                        if (remaining == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        missed = remaining;
                    } else if (!next.disposed) {
                        next.runnable.run();
                    }
                }
                // Reached only after dispose: pending tasks are dropped, and wip is left nonzero.
                this.queue.clear();
                return EmptyDisposable.INSTANCE;
            }
            // A non-drainer gets a handle that cancels its entry; the drainer returns an empty
            // handle because its own task has already been processed by then.
            return Disposables.fromRunnable(new AppendToQueueTask(timedRunnable));
        }

        @Override
        public void dispose() {
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        final class AppendToQueueTask implements Runnable {
            final TimedRunnable timedRunnable;

            AppendToQueueTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                // The flag covers an entry the drainer may already hold, which removing it from
                // the queue cannot reach.
                this.timedRunnable.disposed = true;
                TrampolineWorker.this.queue.remove(this.timedRunnable);
            }
        }
    }

    static final class SleepingRunnable implements Runnable {
        private final Runnable runnable;
        private final long time;
        private final TrampolineWorker worker;

        SleepingRunnable(Runnable runnable, TrampolineWorker worker, long time) {
            this.runnable = runnable;
            this.worker = worker;
            this.time = time;
        }

        @Override
        public void run() {
            // The worker is checked before and after the sleep, so a dispose during the wait keeps
            // the task from running.
            if (!this.worker.disposed) {
                long now = this.worker.now(TimeUnit.MILLISECONDS);
                long time = this.time;
                if (time > now) {
                    try {
                        Thread.sleep(time - now);
                    } catch (InterruptedException e) {
                        // On interrupt the wrapped task is skipped, the flag is restored and the
                        // exception is reported.
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(e);
                        return;
                    }
                }
                if (!this.worker.disposed) {
                    this.runnable.run();
                }
            }
        }
    }

    /**
     * Uses raw Comparable and casts its argument, so it compares only with other TimedRunnable
     * entries.
     */
    static final class TimedRunnable implements Comparable {
        final int count;
        volatile boolean disposed;
        final long execTime;
        final Runnable runnable;

        TimedRunnable(Runnable runnable, Long execTime, int count) {
            this.runnable = runnable;
            this.execTime = execTime.longValue();
            this.count = count;
        }

        @Override
        public int compareTo(Object obj) {
            return compareTimed((TimedRunnable) obj);
        }

        public int compareTimed(TimedRunnable other) {
            // E.g. two entries due at 12,000 with counts 3 and 4 compare equal on time, so count 3
            // sorts first.
            int result = ObjectHelper.compare(this.execTime, other.execTime);
            if (result == 0) {
                return ObjectHelper.compare(this.count, other.count);
            }
            return result;
        }
    }
}
