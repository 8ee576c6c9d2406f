/*
 * Declares no integer resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$integer {
    private R$integer() {
    }
}
