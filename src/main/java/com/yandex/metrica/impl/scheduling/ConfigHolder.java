/*
 * Nests the scheduler's settings: a holder wraps Settings, which wraps one Configuration of token
 * and delay factor, all fixed at construction.
 */
package com.yandex.metrica.impl.scheduling;

/**
 * Holds the settings whose configuration gives CallbackScheduler its token and delay factor.
 */
class ConfigHolder {
    final Settings settings;

    ConfigHolder(Settings settings) {
        this.settings = settings;
    }

    static class Settings {
        private final Configuration configuration;

        Settings(Configuration configuration) {
            this.configuration = configuration;
        }

        Configuration getConfiguration() {
            return configuration;
        }
    }

    /**
     * The token tags the scheduled callback; the delay factor counts 500 ms steps, null when not
     * configured.
     */
    static class Configuration {
        private final Object token;
        /**
         * For example, a factor of 4 means 4 × 500 = 2000 ms. The factor may be null, and unboxing
         * a null factor throws NullPointerException.
         */
        private final Integer delayFactor;

        Configuration(Object token, Integer delayFactor) {
            this.token = token;
            this.delayFactor = delayFactor;
        }

        Object getToken() {
            return token;
        }

        Integer getDelayFactor() {
            return delayFactor;
        }
    }
}
