/*
 * Provides a lazily created, process-wide task pool. getDefaultPool builds its TaskExecutor under
 * a lock on first use. The TaskExecutor builds the underlying ThreadPoolExecutor on its first
 * execute call, and again whenever the previous one has been shut down.
 */
package oms.mmc.app.baziyunshi.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static Object sDefaultLock = new Object();
    private static TaskExecutor sDefaultExecutor;

    private static Object sBackgroundLock = new Object();
    private static TaskExecutor sBackgroundExecutor;

    private static Object sNetworkLock = new Object();
    private static TaskExecutor sNetworkExecutor;

    private static Map<String, TaskExecutor> sExecutors = new HashMap<String, ThreadPools.TaskExecutor>();
    private static Object sExecutorLock = new Object();

    public static TaskExecutor getDefaultPool() {
        synchronized (sDefaultLock) {
            if (sDefaultExecutor == null) {
                sDefaultExecutor = new TaskExecutor(5, 5, 5L);
            }
            return sDefaultExecutor;
        }
    }

    public static class TaskExecutor {
        private int corePoolSize;

        private int maxPoolSize;

        private long keepAliveTime;

        private ThreadPoolExecutor executor;

        /**
         * keepAliveTime is read as milliseconds when the executor is built.
         */
        private TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Null tasks are ignored. The method is synchronized so two callers cannot each create an
         * executor. The queue is unbounded, so threads grow only to corePoolSize and extra tasks
         * wait; for the default pool, at most five tasks run at once.
         */
        public synchronized void execute(Runnable task) {
            if (task == null)
                return;
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(task);
        }
    }
}
