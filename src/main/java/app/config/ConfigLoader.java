/*
 * Queues one RemoteAppConfig task per app-id fetch on the shared TaskManager and bumps the pending
 * counter first. applyConfig is the step that writes fetched text into the AppIdConfig.
 */
package app.config;

import java.util.concurrent.atomic.AtomicInteger;

import lib.core.track.api.impl.config.AppIdConfig;

/**
 * Fetches app-id configs, each as a RemoteAppConfig on the task manager; pending counts the
 * fetches not yet answered.
 */
public class ConfigLoader {

  final AtomicInteger pending = new AtomicInteger();
  private final TaskManager taskManager;

  public ConfigLoader(TaskManager taskManager) {
    this.taskManager = taskManager;
  }

  /**
   * Fetches the app key's config for that app id; once answered it is at the given version and
   * kept for cacheTime ms.
   */
  public void load(AppIdConfig config, String appKey, long ttl, int version, long cacheTime,
      ConfigCallback callback) {
    // The counter is raised before add, because add may start the task at once.
    pending.incrementAndGet();
    taskManager.add(new RemoteAppConfig(
        this, config.getId(), appKey, ttl, config, version, cacheTime, callback));
  }

  static void applyConfig(ConfigLoader loader, AppIdConfig config, String data) {
    config.setConfig(data);
  }
}
