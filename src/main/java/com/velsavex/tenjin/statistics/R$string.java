/*
 * Declares no string resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$string {
    private R$string() {
    }
}
