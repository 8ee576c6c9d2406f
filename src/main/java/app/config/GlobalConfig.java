/*
 * A priority-3 task that fetches the global configuration by calling ConfigHelper.makeResult with
 * its key, an empty body and its ttl. Unlike AppConfig, two tasks are equal only when both key and
 * ttl match, so the same key with a different ttl counts as a separate task.
 */
package app.config;

import java.util.Objects;

public class GlobalConfig extends PriorityTask<Result<String>> {

  private String configKey;
  private long ttl;

  public GlobalConfig(String key, long ttl) {
    this.configKey = key;
    this.ttl = ttl;
    setPriority(3);
  }

  @Override
  public Result<String> execute() {
    return fetchGlobalConfig();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof GlobalConfig) {
      GlobalConfig other = (GlobalConfig) obj;
      return Objects.equals(configKey, other.configKey) && ttl == other.ttl;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(configKey, ttl);
  }

  public Result<String> fetchGlobalConfig() {
    return ConfigHelper.makeResult(configKey, "", ttl);
  }

  @Override
  public String describePriority() {
    return GlobalConfig.class.getSimpleName();
  }
}
