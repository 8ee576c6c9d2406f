package com.yandex.div.histogram;

/**
 * A histogram reporter, as ReporterFactory hands them out.
 */
public class Reporter {
}
