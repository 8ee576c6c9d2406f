/*
 * Declares no dimension resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$dimen {
    private R$dimen() {
    }
}
