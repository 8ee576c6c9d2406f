/*
 * Declares no attribute resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$attr {
    private R$attr() {
    }
}
