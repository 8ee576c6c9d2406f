/*
 * Declares no drawable resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$drawable {
    private R$drawable() {
    }
}
