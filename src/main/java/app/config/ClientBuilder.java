/*
 * Captures the environment's base URL once, so a later change of the setting does not reach a
 * client already built.
 */
package app.config;

/**
 * The settings of an AthenaClient for one environment.
 */
class ClientBuilder {

  /** The most bytes of events one upload carries. */
  static final int UPLOAD_LIMIT = 256 * 1024;

  final String baseUrl;

  private ClientBuilder(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  static ClientBuilder build(Environment environment) {
    return new ClientBuilder(environment.baseUrl);
  }
}
