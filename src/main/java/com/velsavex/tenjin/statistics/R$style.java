/*
 * Declares no style resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$style {
    private R$style() {
    }
}
