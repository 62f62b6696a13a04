package app.core.util.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs submitted tasks in the order they were submitted, one at a time, on a single background
 * thread.
 */
public class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();

    private final ExecutorService executor;

    private TaskRunner() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // A daemon thread, so pending tasks never keep the process alive.
                Thread thread = new Thread(runnable, "TaskRunner");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
