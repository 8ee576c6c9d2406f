/*
 * Declares no layout resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$layout {
    private R$layout() {
    }
}
