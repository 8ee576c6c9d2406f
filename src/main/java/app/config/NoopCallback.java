/*
 * Status callback that ignores both success and failure; the owner passed to its constructor is
 * not kept.
 */
package app.config;

import base.sdk.service.api.StatusCallback;

class NoopCallback implements StatusCallback {

  NoopCallback(ConfigHolder owner) {}

  @Override
  public void onFailure(String message) {}

  @Override
  public void onSuccess() {}
}
