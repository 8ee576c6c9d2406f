/*
 * Reads the base URL from a JVM system property on every current() call, so a value set later is
 * seen by the next client built.
 */
package app.config;

/**
 * The Athena service the SDK talks to: its base URL is the setting "athena.url" (a system
 * property), empty while unset.
 */
class Environment {

  static final String URL_SETTING = "athena.url";

  final String baseUrl;

  private Environment(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  static Environment current() {
    return new Environment(System.getProperty(URL_SETTING, ""));
  }
}
