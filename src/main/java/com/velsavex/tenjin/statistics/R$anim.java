/*
 * Declares no animation resource ids; the private constructor prevents instantiation.
 */
package com.velsavex.tenjin.statistics;

public final class R$anim {
    private R$anim() {
    }
}
