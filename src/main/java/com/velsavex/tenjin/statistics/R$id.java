/*
 * Declares no view id resources; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$id {
    private R$id() {
    }
}
