/*
 * Shared fixed-size executors. The cpu pool uses half the processors (at least one), the network
 * pool twice that, and the thumbnail pool the cpu size with threads one priority step lower. The
 * cpu and network queues are unbounded and reject by throwing. The thumbnail queue holds 32 tasks
 * and quietly drops any beyond that.
 */
package valnonix.apps.vd.application;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

  private static final int cpuCount = Runtime.getRuntime().availableProcessors();

  /**
   * For example, 8 processors give 4 cpu threads and 8 network threads, and 1 processor gives 1
   * and 2.
   */
  private static final int poolSize = Math.max(1, cpuCount / 2);

  private static final BlockingQueue cpuQueue = new LinkedBlockingQueue();
  private static final BlockingQueue networkQueue = new LinkedBlockingQueue();
  private static final BlockingQueue thumbnailQueue = new LinkedBlockingQueue(32);

  private static final ThreadFactory cpuFactory = new NamedThreadFactory("cpu");
  private static final ThreadFactory networkFactory = new NamedThreadFactory("network");
  private static final ThreadFactory thumbnailFactory = new NamedThreadFactory("thumbnail", -1);

  public static final Executor cpuExecutor = createExecutor(poolSize, cpuQueue, cpuFactory,
      new ThreadPoolExecutor.AbortPolicy());
  public static final Executor networkExecutor = createExecutor(2 * poolSize, networkQueue, networkFactory,
      new ThreadPoolExecutor.AbortPolicy());
  public static final Executor thumbnailExecutor = createExecutor(poolSize, thumbnailQueue, thumbnailFactory,
      new ThreadPoolExecutor.DiscardPolicy());

  private static Executor createExecutor(int poolSize, BlockingQueue queue, ThreadFactory factory,
                                         RejectedExecutionHandler handler) {
    final ThreadPoolExecutor executor;
    executor = new ThreadPoolExecutor(poolSize, poolSize, 10L, TimeUnit.SECONDS, queue, factory, handler);
    // Core threads also time out after 10 seconds idle, so an idle pool shrinks to zero threads
    // and creates new ones when work arrives.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }
}
