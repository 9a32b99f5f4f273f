// Replacement for the maker's android.common library: the shared pool of background threads.
package android.common.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BOAsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BOAsyncTask");
        thread.setDaemon(true);
        return thread;
    });
}
