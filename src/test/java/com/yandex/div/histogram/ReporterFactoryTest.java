/*
 * Checks that ReporterFactory.instance() always returns one shared Provider, while both that
 * provider's get() and ReporterFactory.create() build a distinct Reporter on every call, compared
 * by reference identity.
 */
package com.yandex.div.histogram;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.inject.Provider;

import org.junit.Test;

/** J18: the one factory hands a caller a new reporter each time. */
public class ReporterFactoryTest {

    @Test
    public void factoryGivesNewReporters() {
        Provider<Reporter> provider = ReporterFactory.instance();
        assertSame(provider, ReporterFactory.instance());
        assertNotSame(provider.get(), provider.get());
        assertNotSame(ReporterFactory.create(), ReporterFactory.create());
    }
}
