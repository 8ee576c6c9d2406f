/*
 * An AppConfig that also carries what ConfigResultHandler needs: the AppIdConfig to update, its
 * version, cache time, loader and callback. Both execute and fetchConfig fetch through AppConfig
 * and then post a ConfigResultHandler to the front of the inherited handler's queue. The result is
 * applied there, ahead of other queued work, and the raw result is still returned.
 */
package app.config;

import lib.core.track.api.impl.config.AppIdConfig;

class RemoteAppConfig extends AppConfig {

  final AppIdConfig config;
  final int version;
  final long cacheTime;
  final ConfigLoader loader;
  final ConfigCallback configCallback;

  RemoteAppConfig(
      ConfigLoader loader, int id, String appKey, long ttl, AppIdConfig config,
      int version, long cacheTime, ConfigCallback configCallback) {
    super(id, appKey, ttl);
    this.loader = loader;
    this.config = config;
    this.version = version;
    this.cacheTime = cacheTime;
    this.configCallback = configCallback;
  }

  @Override
  public Object execute() {
    Result<String> result = super.fetchConfig();
    handler.postAtFrontOfQueue(new ConfigResultHandler(this, result));
    return result;
  }

  @Override
  public Result<String> fetchConfig() {
    Result<String> result = super.fetchConfig();
    handler.postAtFrontOfQueue(new ConfigResultHandler(this, result));
    return result;
  }
}
