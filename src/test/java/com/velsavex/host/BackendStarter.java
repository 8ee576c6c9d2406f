/*
 * Hooks the start of a JUnit run to set up the JDK's TLS classes first and then start the
 * analytics backend if it is not already listening.
 */
package com.velsavex.host;

import example.analytics.AnalyticsBackend;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the analytics backend stand-in before a test run (the test and the start command) when
 * nothing listens on its port yet; it ends with the run's JVM. Registered in pom.xml (surefire).
 */
public class BackendStarter extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // The JDK's TLS classes are set up here, before Robolectric puts Conscrypt first among the
        // security providers: their set-up fails on Conscrypt's EC parameters.
        SSLContext.getDefault().createSSLEngine();
        // testRunStarted runs once per run, before any test class starts Robolectric.
        AnalyticsBackend.startIfNotRunning();
    }
}
