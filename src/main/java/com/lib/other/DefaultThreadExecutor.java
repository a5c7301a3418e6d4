/*
 * Runs submitted jobs on one process-wide cached thread pool reached through getInstance, and the
 * private constructor keeps that instance single. Threads are made on demand and reused while
 * idle, so jobs run concurrently and in no fixed order.
 */
package com.lib.other;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared background executor for short jobs (saving files and the like).
 */
public class DefaultThreadExecutor implements Executor {

    private static final DefaultThreadExecutor INSTANCE = new DefaultThreadExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DefaultThreadExecutor");
            // Daemon threads do not keep the JVM alive by themselves.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static DefaultThreadExecutor getInstance() {
        return INSTANCE;
    }

    private DefaultThreadExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
