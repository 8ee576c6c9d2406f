/*
 * Keeps a queue of PriorityTasks with at most one running. add and complete share one lock, so the
 * running slot and the queue always change together.
 */
package app.config;

import android.os.Handler;

import java.util.PriorityQueue;

/**
 * Runs PriorityTasks one at a time on its handler: a task added while none runs starts at once,
 * and when one completes the waiting task of highest priority runs next.
 */
public class TaskManager implements TaskCallback {

  private final Handler handler;
  private final PriorityQueue<PriorityTask> waiting = new PriorityQueue<>();
  private PriorityTask running;

  public TaskManager(Handler handler) {
    this.handler = handler;
  }

  public synchronized void add(PriorityTask task) {
    // init gives the task the handler and this manager as its callback. Once a task runs, the
    // queue advances only when complete is called.
    task.init(handler, this);
    waiting.add(task);
    if (running == null) {
      runNext();
    }
  }

  @Override
  public synchronized void complete(PriorityTask task) {
    // The slot is cleared whichever task is passed in.
    running = null;
    runNext();
  }

  private void runNext() {
    running = waiting.poll();
    if (running != null) {
      AthenaUtils.logger.debug("run task " + running.describePriority());
      handler.post(running);
    }
  }
}
