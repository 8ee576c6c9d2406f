package app.config;

import lib.core.track.api.impl.config.AppIdConfig;

class RemoteAppConfig extends AppConfig {

  final AppIdConfig config;
  final int version;
  final long cacheTime;
  final ConfigLoader loader;
  final ConfigCallback callback2;

  RemoteAppConfig(
      ConfigLoader loader, int id, String appKey, long ttl, AppIdConfig config,
      int version, long offset, ConfigCallback callback2) {
    super(id, appKey, ttl);
    this.loader = loader;
    this.config = config;
    this.version = version;
    this.cacheTime = offset;
    this.callback2 = callback2;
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
