/*
 * Calls ConfigManager.refresh for its owner each time it is run.
 */
package app.config;

class ConfigRunnable implements Runnable {

  final ConfigManager owner;

  ConfigRunnable(ConfigManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    ConfigManager.refresh(owner);
  }
}
