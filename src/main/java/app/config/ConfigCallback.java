/*
 * Told, for each config id, whether its fetch succeeded; ConfigResultHandler makes this call.
 */
package app.config;

public abstract class ConfigCallback {
  public abstract void onResult(int id, boolean success);
}
