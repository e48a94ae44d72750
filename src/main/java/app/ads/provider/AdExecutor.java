/*
 * Runs submitted ad tasks one at a time, in the order they arrive, on a single shared daemon
 * thread.
 */
package app.ads.provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs ad loads on one background thread.
 */
public class AdExecutor {
    /**
     * Built once when the class loads. The daemon flag lets the process exit with tasks still
     * queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ad-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
