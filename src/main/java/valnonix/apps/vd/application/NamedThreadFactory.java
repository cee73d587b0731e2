/*
 * Makes non-daemon threads named "<name>-pool-thread-N", where N counts from 1 for each factory.
 * The threads go in the security manager's thread group, or in the creating thread's group when
 * there is no security manager.
 */
package valnonix.apps.vd.application;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

  private final ThreadGroup group;
  private final AtomicInteger threadNumber;
  private final String namePrefix;
  private final int priorityOffset;

  public NamedThreadFactory(String name) {
    this(name, 0);
  }

  public NamedThreadFactory(String name, int priorityOffset) {
    SecurityManager s = System.getSecurityManager();
    group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
    namePrefix = name + "-pool-thread-";
    threadNumber = new AtomicInteger(1);
    this.priorityOffset = priorityOffset;
  }

  @Override
  public final Thread newThread(Runnable r) {
    final Thread t;
    // A stack size of 0 lets the VM pick its default.
    t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
    t.setDaemon(false);
    // Priority is NORM_PRIORITY plus the offset, with MIN_PRIORITY as the floor. For example, an
    // offset of -1 gives 4 and an offset of -10 gives 1.
    t.setPriority(Math.max(Thread.MIN_PRIORITY, priorityOffset + Thread.NORM_PRIORITY));
    return t;
  }

}
