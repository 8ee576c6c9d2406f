/*
 * A priority-2 task that requests one app configuration. Execute builds the request JSON from
 * RequestParams, with the config id as a string under "sname", and passes it with the app key and
 * ttl to ConfigHelper.makeResult. Equality and hashing use only configId, so two tasks for the
 * same id count as duplicates whatever their key or ttl.
 */
package app.config;

import android.util.Log;

import java.util.Objects;

import lib.core.track.api.impl.config.RequestParams;

import org.json.JSONObject;

public class AppConfig extends PriorityTask {

  private int configId;

  private String appKey;

  private long ttl;

  public AppConfig(int configId, String appKey, long ttl) {
    this.configId = configId;
    this.appKey = appKey;
    this.ttl = ttl;
    setPriority(2);
  }

  @Override
  public Object execute() {
    return fetchConfig();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof AppConfig) {
      return configId == ((AppConfig) obj).configId;
    }
    return false;
  }

  @Override
  public String describePriority() {
    return AppConfig.class.getSimpleName() + "-" + this.configId;
  }

  @Override
  public int hashCode() {
    return Objects.hash(configId);
  }

  public Result<String> fetchConfig() {
    String json = "";
    // If building the params fails, json stays empty and makeResult is still called with that
    // empty body.
    try {
      JSONObject params = RequestParams.create();
      params.put("sname", String.valueOf(configId));
      json = params.toString();
    } catch (Exception e) {
      AthenaUtils.logger.error(Log.getStackTraceString(e));
    }
    return ConfigHelper.makeResult(appKey, json, ttl);
  }
}
