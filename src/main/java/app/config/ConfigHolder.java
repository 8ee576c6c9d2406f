package app.config;

/**
 * The owner of the config part's callbacks (TidChangeListener, NoopCallback).
 */
class ConfigHolder {
}
