/*
 * Base for queued background work. Subclasses implement execute, and the owner sets a priority and
 * attaches a handler and a completion callback through init. run then executes the work, logs and
 * swallows any exception, and reports completion.
 */
package app.config;

import android.os.Handler;
import android.util.Log;

public abstract class PriorityTask<T> implements Runnable, Comparable {
  protected int priority = 1;
  protected Handler handler;
  private TaskCallback callback;

  void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * The callback (the TaskManager, or null) is told when run ends.
   */
  void init(Handler handler, TaskCallback callback) {
    this.handler = handler;
    this.callback = callback;
  }

  public abstract T execute();

  @Override
  public int compareTo(Object o) {
    if (!(o instanceof PriorityTask)) {
      return -1;
    }
    int otherPriority = ((PriorityTask) o).priority;
    if (otherPriority > priority) {
      return 1;
    } else if (otherPriority == priority) {
      return 0;
    } else {
      return -1;
    }
  }

  protected String describePriority() {
    return Integer.toString(priority);
  }

  @Override
  public void run() {
    try {
      // The result is discarded, and a thrown exception still lets the completion callback below
      // run.
      execute();
    } catch (Exception e) {
      AthenaUtils.logger.error(Log.getStackTraceString(e));
    }

    // 任务完成回调.
    if (callback != null) {
      callback.complete(this);
    }
  }
}
