/*
 * Declares no boolean resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$bool {
    private R$bool() {
    }
}
