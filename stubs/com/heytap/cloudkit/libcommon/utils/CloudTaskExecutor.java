// Stand-in for the cloud SDK: the SDK's background task pool.
package com.heytap.cloudkit.libcommon.utils;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class CloudTaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "CloudKit-Task");
        thread.setDaemon(true);
        return thread;
    });

    /** The pool of the init checks, made on first use by CloudInitManager. */
    public static volatile ExecutorService executor;

    public static class TaskPool extends ThreadPoolExecutor {
        public TaskPool(int poolSize, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue,
                        ThreadFactory threadFactory, RejectedExecutionHandler handler) {
            super(poolSize, poolSize, keepAlive, unit, queue, threadFactory, handler);
            allowCoreThreadTimeOut(true);
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CloudKit-" + name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    /** A task the full pool can't take is dropped with a log line. */
    public static class RejectHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            CloudLogger.warn("CloudTaskExecutor", "task rejected " + runnable);
        }
    }

    public static class InitCheckRunnable implements Runnable {
        private final Runnable task;

        public InitCheckRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }
    }

    private CloudTaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }

    public static void runTask(Runnable task) {
        POOL.execute(task);
    }
}
