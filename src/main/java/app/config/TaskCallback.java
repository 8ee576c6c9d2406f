/*
 * Lets a task hand control back to whoever runs it.
 */
package app.config;

/**
 * Told by a PriorityTask that it has run.
 */
interface TaskCallback {
  void complete(PriorityTask task);
}
