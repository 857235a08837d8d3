/*
 * An AsyncTask whose executeOnPool runs tasks on a shared pool of its own instead of AsyncTask's
 * default executor, and falls back to execute below Honeycomb.
 */
package app.util2;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 并行的 AsyncTask，增加了一个 executeOnPool 函数，此函数将任务放在线程池中执行。
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
      return new Thread(r, "WkAsyncTask #" + threadNumber.getAndIncrement());
    }
  };
  private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
  public static final Executor THREAD_POOL_EXECUTOR;

  static {
    // With 4 CPUs, 5 core threads run tasks and the next 128 wait in the queue. Beyond that, up to
    // 4 more threads start, and any further task is dropped silently by DiscardPolicy. Threads
    // above the core count exit after 1 second idle.
    THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, poolWorkQueue,
            threadFactory, new ThreadPoolExecutor.DiscardPolicy());
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public final void executeOnPool(Params... params) {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    } else {
      execute(params);
    }
  }
}
