/*
 * Applies a fetched app-config result when posted. Code 0 applies the data, notifies Tracker's
 * listener and schedules the next fetch. Code 1 only stamps the version and next fetch time, and
 * any other code adds one to the fail count. The callback runs in every case, and the loader's
 * pending counter is decremented last.
 */
package app.config;

import com.transsion.ga.Tracker;

class ConfigResultHandler implements Runnable {

  final Result<String> result;
  final RemoteAppConfig remoteConfig;

  ConfigResultHandler(RemoteAppConfig remoteConfig, Result<String> result) {
    this.remoteConfig = remoteConfig;
    this.result = result;
  }

  @Override
  public void run() {
    boolean success = false;
    if (result.code == 0) {
      success = true;
      AthenaUtils.logger.debug("appConfig = " + result.data);
      ConfigLoader.applyConfig(remoteConfig.loader, remoteConfig.config,
          result.data);
      if (Tracker.getConfigListener() != null) {
        Tracker.getConfigListener().onAppConfigChanged(remoteConfig.config);
      }
      remoteConfig.config.setVersion(remoteConfig.version);
      remoteConfig.config
          .setNextFetchTime(System.currentTimeMillis() + remoteConfig.cacheTime);
    } else if (result.code == 1) {
      remoteConfig.config.setVersion(remoteConfig.version);
      remoteConfig.config
          .setNextFetchTime(System.currentTimeMillis() + remoteConfig.cacheTime);
    } else {
      remoteConfig.config.setFailCount(
          remoteConfig.config.getFailCount() + 1);
    }
    if (remoteConfig.configCallback != null) {
      remoteConfig.configCallback.onResult(remoteConfig.config.getId(), success);
    }
    remoteConfig.loader.pending.decrementAndGet();
  }
}
