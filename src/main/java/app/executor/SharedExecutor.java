package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.BaseService;

/**
 * getInstance builds the shared object with mode 0, so its lock is a mode-1 delegate.
 */
public final class SharedExecutor extends BaseService {

	/**
	 * Volatile so the unlocked read in getInstance sees a fully constructed instance.
	 */
	public static volatile SharedExecutor instance;

	// Mode 1 holds a plain lock object; any other mode holds a mode-1 delegate.
	public final Object lock;

	// The worker pool, held by the mode-1 instance.
	public ExecutorService executor;

	public SharedExecutor(int mode) {
		super();
		switch (mode) {
			case 1:
				lock = new Object();
				executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
				return;
			default:
				lock = new SharedExecutor(1);
				return;
		}
	}

	public static SharedExecutor getInstance() {
		if (instance != null) {
			return instance;
		}
		// The second check under the lock stops two threads that both saw null from each building
		// one.
		synchronized (SharedExecutor.class) {
            if (instance == null) {
                instance = new SharedExecutor(0);
            }
        }
        return instance;
    }
}
