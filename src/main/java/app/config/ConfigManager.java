/*
 * Holds the global config's key and ttl. Each refresh queues a new GlobalConfig task with them, so
 * refreshes run one at a time behind other queued tasks.
 */
package app.config;

/**
 * Keeps the global config fresh: a refresh queues the GlobalConfig task on the task manager.
 */
public class ConfigManager {

  private final TaskManager taskManager;
  private final String key;
  private final long ttl;

  public ConfigManager(TaskManager taskManager, String key, long ttl) {
    this.taskManager = taskManager;
    this.key = key;
    this.ttl = ttl;
  }

  static void refresh(ConfigManager owner) {
    owner.taskManager.add(new GlobalConfig(owner.key, owner.ttl));
  }
}
