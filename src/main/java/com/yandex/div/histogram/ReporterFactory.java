/*
 * Supplies a new Reporter on every get() or create() call; the factory itself is a single
 * instance, built lazily through the holder class the first time instance() is called.
 */
package com.yandex.div.histogram;

import javax.inject.Provider;

public final class ReporterFactory implements Provider<Reporter> {

    private static final class Holder {

        private static final ReporterFactory INSTANCE = new ReporterFactory();
    }

    public static ReporterFactory instance() {
        return Holder.INSTANCE;
    }

    public static Reporter create() {
        return new Reporter();
    }

    @Override // javax.inject.Provider
    public Reporter get() {
        return create();
    }
}
